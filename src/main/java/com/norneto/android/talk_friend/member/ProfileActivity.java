/*
 * Shows the signed-in member's profile and lets them edit it, posting each edit with AQuery
 * together with the member idx read from shared preferences. onCreate shows a loading dialog, asks
 * whether interstitial ads apply, finds the six extra rows, calls setSetting, and refreshes the
 * friend and chat badges on MainActivity's tab host. setSetting fetches the profile and then its
 * image list, and passes both replies to setresult. setresult fills the views, wires the extra-row
 * editors and downloads the album pictures in order on a single-thread executor. A picture choice
 * runs through the camera or album picker, a crop and onActivityResult into setFile, where ch
 * decides whether it becomes the profile image or an album entry. picArr, imagePath, files and pos
 * are shared by setFile, setresult and gridAdapter, and must keep one index per album picture.
 */
package com.norneto.android.talk_friend.member;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norneto.android.talk_friend.MainActivity;
import com.norneto.android.talk_friend.R;
import com.norneto.android.talk_friend.friend.BadgeView;
import com.norneto.android.talk_friend.util.graphic.BitmapUtil;
import com.norneto.android.talk_friend.util.language.LanguageKeyValue;
import com.norneto.android.talk_friend.util.point.PointProvider;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends Activity {
    /**
     * Index of the nation last tapped in the R.array.city dialog. It is kept across openings, so
     * the dialog reopens with that row checked. It changes on every tap, even when the dialog is
     * then cancelled.
     */
    int chooseNation = 0;
    // the open range and city dialogs keep their own choice: their lists are shorter than the nations'
    int choosePublic = 0;
    /**
     * Index into the current nation's city array. Confirming a nation resets it to 0, because an
     * index left from a longer city list could point past the end of the next one.
     */
    int chooseCity = 0;
    //도시 배열
    int city = 0;
    /**
     * The last values the user confirmed for nickname, introduction, nation and city. country_str
     * and location_str hold the displayed, localized names, which are mapped to server keys before
     * sending.
     */
    String nickname_str = "";
    String info_str = "";
    String country_str = "";
    String location_str = "";
    //-------------------변경 이름 case들--------------------
    @OnClick({R.id.profile_pu, R.id.cate1,
            R.id.cate4, R.id.cate5, R.id.mainprofile,
            R.id.cate6, R.id.album_img})
    void onClick(View v){
        // Each bound view id opens its own editor. The text and choice editors update the screen
        // at once and post one field with the member idx. The two picture cases only set ch and
        // start the camera-or-album chooser.
        switch (v.getId()){
            //-------------------국가 설정 다이얼로그-------------------
            case R.id.cate4:
                // The checked row starts at chooseNation, and taps only move that index; nothing
                // is shown or sent until the confirm button.
                new AlertDialog.Builder(ctw).setSingleChoiceItems(R.array.city, chooseNation, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chooseNation = which;
                    }
                }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The label is read back from the same array the dialog listed, so
                        // chooseNation indexes it directly; for example, choosing the third row
                        // shows nations[2].
                        String[] nations = getResources().getStringArray(R.array.city);
                        main_item_4.setText(nations[chooseNation]);
                        country_str = nations[chooseNation];
                        // A city belongs to one nation, so a new nation clears the city label and
                        // its stored value. The cleared city is not sent to the server here.
                        main_item_5.setText(R.string.no_select);
                        location_str = getString(R.string.no_select);
                        chooseCity = 0;

                        //Run DB
                        String url = "http://app-server.example/member/update_country";

                        Map<String, Object> params = new HashMap<String, Object>();

                        // The displayed nation is localized, so LanguageKeyValue's key map turns
                        // the name back into the key the server stores; setresult does the reverse
                        // with getValueKey when the profile loads.
                        params.put("country", LanguageKeyValue.getInstance(ProfileActivity.this).getKeyValue().get(country_str));
                        params.put("idx", str);
                        // The reply is only logged. The label was changed before sending, and
                        // nothing in the callback restores it.
                        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {

                                Log.d("test_pro_object", object);
                                Log.d("test_pro_post", params.toString());



                            }
                        });
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                }).setTitle(R.string.choose_nation).setCancelable(false).show();

                break;

            //-----------------------도시 설정--------------------------
            case R.id.cate5:

                // The city list is chosen by comparing the nation label with each localized nation
                // name; for example, a label equal to nation_japan selects R.array.city2. With no
                // nation chosen a toast asks for one, and a label matching none of the names opens
                // no dialog.
                if (main_item_4.getText().toString().equals(getString(R.string.no_select))) {

                    Toast.makeText(this, R.string.choose_nation, Toast.LENGTH_SHORT).show();

                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_korea))) {

                    // city holds the resource id of a string array, not an index. setCity lists
                    // that array and reads it back on confirm, so city must be set before setCity
                    // is called.
                    city = R.array.city1;

                    setCity();

                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_japan))) {

                    city = R.array.city2;

                    setCity();

                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_us))) {

                    city = R.array.city3;

                    setCity();

                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_aust))) {

                    city = R.array.city4;

                    setCity();

                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_canada))) {

                    city = R.array.city5;

                    setCity();

                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_china))) {

                    city = R.array.city6;

                    setCity();

                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_india))) {

                    city = R.array.city7;

                    setCity();

                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_taipan))) {

                    city = R.array.city8;

                    setCity();

                } else if (main_item_4.getText().toString().equals(getString(R.string.nation_british))) {

                    city = R.array.city9;

                    setCity();

                }

                break;

            //--------------------닉네임 변경----------------------
            case R.id.cate1:

                // The editor starts from nickname as setresult loaded it. Confirming updates
                // nickname_str and the label but not nickname, so reopening after a change shows
                // the loaded name again.
                final AlertDialog.Builder builder2 = new AlertDialog.Builder(ctw);

                final EditText et = new EditText(this);

                // InputFilters run in order on each insertion. LengthFilter(10) caps the text at
                // 10 characters, then filter drops any inserted chunk made only of the listed
                // punctuation, so typing a single "." is rejected but pasting "a.b" is kept.
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), filter});

                et.setText(nickname);

                builder2.setView(et);

                builder2.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The text is trimmed before the empty check, so a name of only spaces
                        // counts as empty and shows the input_nickname toast without sending a
                        // request.
                        if (!et.getText().toString().trim().equals("")) {

                            main_item_1.setText(et.getText().toString().trim());
                            nickname_str = et.getText().toString().trim();

                            String url = "http://app-server.example/member/update_nickname";

                            Map<String, Object> params = new HashMap<String, Object>();

                            params.put("nickname", nickname_str);
                            params.put("idx", str);
                            aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String object, AjaxStatus status) {

                                    if (object == null) {
                                        return; // the request failed: not told as changed
                                    }
                                    Log.d("프로파일_닉네임수정_지훈씨", object);
                                    Log.d("프로파일_닉네임수정_수아", params.toString());
                                    Toast.makeText(ProfileActivity.this, R.string.changed, Toast.LENGTH_SHORT).show();

                                }
                            });

                        } else {

                            Toast.makeText(ProfileActivity.this, R.string.input_nickname, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder2.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });
                builder2.setMessage(R.string.input_nickname);
                builder2.setCancelable(false);
                builder2.show();
                break;


            //-------------------자기소개 설정-------------------------
            case R.id.cate6:

                final AlertDialog.Builder builder6 = new AlertDialog.Builder(ctw);

                final EditText et_info = new EditText(this);

                // The introduction allows 30 characters and, unlike the nickname, is sent even
                // when it trims to an empty string.
                et_info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30), filter});

                et_info.setText(introduce);

                builder6.setView(et_info);

                builder6.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        main_item_6.setText(et_info.getText().toString().trim());
                        info_str = et_info.getText().toString().trim();

                        String url = "http://app-server.example/member/update_introduce";

                        Map<String, Object> params = new HashMap<String, Object>();

                        params.put("introduce", info_str);
                        params.put("idx", str);
                        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {

                                if (object == null) {
                                    return; // the request failed: not told as changed
                                }
                                Log.d("프로파일_자기소개수정_지훈씨", object);
                                Log.d("프로파일_자기소개수정_수아", params.toString());
                                Toast.makeText(ProfileActivity.this, R.string.changed, Toast.LENGTH_SHORT).show();


                            }
                        });
                    }
                });
                builder6.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

                builder6.setMessage(R.string.input_introduce);
                builder6.setCancelable(false);
                builder6.show();

                break;

            //프로필이미지 변경
            case R.id.mainprofile:
                // ch tells setFile where the finished picture goes: "pro" replaces the profile
                // image and "alb" appends to the album grid. It must be set before the chooser
                // opens, because the picture comes back later through onActivityResult.
                ch = "pro";
                final CharSequence[] items = {getString(R.string.take_a_picture),getString(R.string.choose_album),getString(R.string.cancel)};
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ProfileActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is matched by comparing its label with the same resource
                        // strings the list was built from, rather than by the index in which.
                        String items_str = items[which].toString();
                        if (items_str.equals(getString(R.string.take_a_picture))){
                            if(Build.VERSION.SDK_INT > 23){
                                Photo_Up();
                            }else{
                                Photo_down();
                            }
                        }
                        else if(items_str.equals(getString(R.string.choose_album))){
                            if(Build.VERSION.SDK_INT > 23){
                                Album_Up();
                            }else{
                                Album_down();
                            }
                        }
                        else if(items_str.equals(getString(R.string.cancel))){
                            dialog.dismiss();
                        }
                    }
                });
                builder.create().show();

                break;

            case R.id.album_img:
                // The album button sets "alb", so the picture reaches the grid through the same
                // chooser and result flow as the profile picture.
                ch = "alb";
                final CharSequence[] items1 = {getString(R.string.take_a_picture),getString(R.string.choose_album),getString(R.string.cancel)};
                android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(ProfileActivity.this);
                builder1.setItems(items1, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        String items_str = items1[which].toString();
                        if (items_str.equals(getString(R.string.take_a_picture))){
                            if(Build.VERSION.SDK_INT > 23){
                                Photo_Up();
                            }else{
                                Photo_down();
                            }
                        }
                        else if(items_str.equals(getString(R.string.choose_album))){
                            if(Build.VERSION.SDK_INT > 23){
                                Album_Up();
                            }else{
                                Album_down();
                            }
                        }
                        else if(items_str.equals(getString(R.string.cancel))){
                            dialog.dismiss();
                        }
                    }
                });
                builder1.create().show();
                break;

            case R.id.profile_pu:
                final AlertDialog.Builder builder3 = new AlertDialog.Builder(ctw);
                builder3.setTitle(R.string.select_open_range);
                builder3.setCancelable(false);
                // choosePublic survives between openings, so the dialog reopens at the last tapped
                // range. It starts at 0 and is not set from the loaded publica.
                builder3.setSingleChoiceItems(R.array.pro , choosePublic , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        choosePublic = which;

                    }
                });builder3.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Declared final so the reply callback can read the labels again after the
                        // request returns.
                        final String[] openRanges = getResources().getStringArray(R.array.pro);
                        profile_pu.setText(openRanges[choosePublic]);
                        // publica first takes the label and is then replaced by its server code:
                        // open_all becomes "1", open_only_friend "2" and open_not "3". A label
                        // matching none of them would be sent as the label text itself.
                        publica = openRanges[choosePublic];

                        if(publica.equals(getString(R.string.open_all))){
                            publica = String.valueOf(1);
                        }else if(publica.equals(getString(R.string.open_only_friend))){
                            publica = String.valueOf(2);
                        }else if(publica.equals(getString(R.string.open_not))){
                            publica = String.valueOf(3);
                        }

                        String url = "http://app-server.example/member/update_public";

                        Map<String, Object> params = new HashMap<String, Object>();

                        params.put("publica", publica);
                        params.put("idx", str);
                        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {

                                Log.d("프로파일_공개범위수정_지훈씨", object);
                                Log.d("프로파일_공개범위수정_수아",params.toString());

                                // A toast appears only when the reply parses and its result field
                                // is the string "true". An unparsable reply is swallowed, leaving
                                // the label already set above.
                                try {
                                    JSONObject jsonObject = new JSONObject(object);
                                    if (jsonObject.getString("result").equals("true")) {
                                        Toast.makeText(ProfileActivity.this, R.string.changed, Toast.LENGTH_SHORT).show();

                                        if(publica.equals("1")){

                                            profile_pu.setText(openRanges[choosePublic]);


                                        }else if(publica.equals("2")){
                                            profile_pu.setText(openRanges[choosePublic]);

                                        }else if(publica.equals("3")){

                                            profile_pu.setText(openRanges[choosePublic]);

                                        }
                                    }
                                } catch (JSONException e) {

                                }




                            }
                        });
                    }
                }); builder3.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }); builder3.show(); break;
        }
    }
    /**
     * Shows the city dialog for the array in city, starting at chooseCity. On confirm it shows the
     * name, keeps it in location_str and posts its server key, found through LanguageKeyValue as
     * for nations.
     */
    private void setCity() {

        new AlertDialog.Builder(ctw).setSingleChoiceItems(city, chooseCity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                chooseCity = which;

            }
        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The array is looked up again from city, so it matches the nation that set city
                // most recently.
                String[] location1 = getResources().getStringArray(city);

                main_item_5.setText(location1[chooseCity]);
                location_str = location1[chooseCity];


                String url = "http://app-server.example/member/update_location";

                Map<String, Object> params = new HashMap<String, Object>();

                params.put("location", LanguageKeyValue.getInstance(ProfileActivity.this).getKeyValue().get(location_str));
                params.put("idx", str);
                aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {

                        Log.d("test_pro_object", object);
                        Log.d("test_pro_post", params.toString());


                    }
                });
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        }).setTitle(R.string.choose_nation).setCancelable(false).show();
    }

    /**
     * One AQuery bound to this activity serves each request built here. AQuery delivers ajax
     * callbacks on the main thread, so the callbacks set views directly.
     */
    AQuery aQuery;
    /**
     * It is not cancelable, so it covers the screen from onCreate until one of three things
     * happens: the profile request fails, setresult throws, or the executor's final task runs.
     * While it shows, no chooser can open, so ch stays "".
     */
    ProgressDialog pdLoading;

    ImageView mainprofile;
    /**
     * main_item_1 to main_item_6 show nickname, gender, year, nation, city and introduction, in
     * that order. profile_pu shows the open range and myPoint the remaining points.
     */
    TextView main_item_1,main_item_2,main_item_3,main_item_4,
            main_item_5,main_item_6,profile_pu,myPoint;
    /**
     * These arrays have seven slots, but only indexes 1 to 6 are used. They match the view ids
     * eee1 to eee6, title1 to title6 and text1 to text6, and the JSON keys ect1 to ect6; slot 0
     * stays null.
     */
    LinearLayout[] etcRows = new LinearLayout[7];
    TextView[] title = new TextView[7];
    TextView[] text = new TextView[7];
    ImageView album_img;
    String[] ect = new String[7];
    String[] ect_content = new String[7];
    GridView grid_main;
    FrameLayout frame_main;

    String publica;
    /**
     * Request codes for API 24 and later: CAMERA and Album both lead to a crop that returns as
     * CROP.
     */
    private static final int CAMERA = 1;
    private static final int Album = 2;
    private static final int CROP = 3;
    //카메라 사진 찍었을때의 리절트값
    private static final int CAMERA_D = 4;
    //앨범에서 사진을 가져왔을때의 리절트값
    private static final int Album_D = 5;
    //크롭한이미지값 변수
    private static final int CROP_D = 6;
    /**
     * photoURI is the capture target and the crop input. For album picks it is replaced by the
     * picked or copied image's URI before cropping.
     */
    Uri photoURI;

    /**
     * Crop output for the API 24+ album path, made by createCacheFile; CropIntent uses it when
     * isAlbum is true.
     */
    Uri   albumURI;
    /**
     * The file most recently made by getFileUri, createImageUri or createCacheFile. Its size in
     * bytes picks the decode sample size after cropping.
     */
    File file;
    Bitmap bitmap;
    /**
     * Path of the image to decode or the one just saved. Several methods overwrite it, and setFile
     * does so last.
     */
    String imgPath;
    String ch = "";
    /**
     * picArr is the grid's model: the album items followed by one empty placeholder. imagePath and
     * files hold one entry per album item in the same order, so a grid position also indexes them,
     * and the delete handler relies on that.
     */
    ArrayList<ProfileData> picArr = new ArrayList<>();
    ArrayList<String> imagePath = new ArrayList<>();
    /**
     * Server-relative image paths from setresult's reply. They are prefixed with the server
     * address before loading or downloading.
     */
    ArrayList<String> image = new ArrayList<>();
    ArrayList<File> files = new ArrayList<>();
    /**
     * Index of the placeholder in picArr, which equals the number of album items. addItem raises
     * it and the delete handler lowers it.
     */
    int pos;
    gridAdapter adapter;

    /**
     * Profile values as the server sent them. gender, country and location are keys that are
     * turned into display names through getValueKey.
     */
    String nickname,gender,year,country,location,introduce,profile;
    SharedPreferences pref;
    /**
     * The member idx from the idx_value12 preferences, empty when none is stored. Each request
     * built in this class sends it to identify the member.
     */
    String str;

    ContextThemeWrapper ctw;

    //--------------------광고 뿌리기(백버튼)--------------------
    private InterstitialAd interstitialAd;
    /**
     * Set from the select_pay2 reply. Its default of 0, kept when the reply is missing or
     * unparsable, makes the back button load an interstitial before finishing.
     */
    int pay_ok2;


    /**
     * Time of the back press that opened the current two-press exit window.
     */
    private long backKeyPressedTime = 0;

    /**
     * Keeps an inserted chunk only when every character is a Latin letter, a digit, a Hangul
     * consonant from ㄱ to ㅎ or a Hangul syllable; otherwise it drops the whole chunk. A deletion
     * passes an empty source, which fails the pattern and is replaced by "", so deleting still
     * works.
     */
    protected InputFilter filterKoEnNum = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String ps = "^[a-zA-Z0-9ㄱ-ㅎ가-힣]+$";
            Pattern pattern =  Pattern.compile(ps);
            Matcher matcher = pattern.matcher(source);
            if (!matcher.matches()){
                return "";
            }
            return null;
        }
    };

    //점이나 쉼표 제거
    protected InputFilter filter = new InputFilter() {
        // Returns "" to drop an insertion made up only of . , / ; : = ' and ", and null to keep it
        // unchanged. The whole chunk must match, so punctuation mixed with other characters
        // passes.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[.,/;:='\"]+$");
            if (ps.matcher(source).matches()) return "";
            return null;
        }
    };

    /**
     * Two presses within 2000 ms close the screen with result 999. A first press, or one after the
     * window has lapsed, only restarts the window and shows a toast. For example, a press at
     * 10,000 ms followed by one at 11,500 ms closes the screen, while one at 12,500 ms just
     * restarts the window.
     */
    @Override
    public void onBackPressed() {


        // When pay_ok2 is 0 the second press goes through an interstitial. The activity finishes
        // when the ad fails to load, opens, is clicked, leaves the app or closes, so one of those
        // events must fire before the screen goes away.
        if (pay_ok2 ==0){
        if(System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            Toast.makeText(this, R.string.back_finish_msg, Toast.LENGTH_SHORT).show();


            return;
        }
        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {

            // 광고초기화


            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.adID));

            // 광고요청
            AdRequest adrequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adrequest);
            interstitialAd.setAdListener(new AdListener() {
                                             @Override
                                             public void onAdLoaded() {
                                                 super.onAdLoaded();

                                                 interstitialAd.show();
                                             }

                                             @Override
                                             public void onAdFailedToLoad(int i) {

                                                 finish();
                                             }

                                             @Override
                                             public void onAdOpened() {


                                                 finish();
                                             }

                                             @Override
                                             public void onAdClicked() {

                                                 finish();
                                             }

                                             @Override
                                             public void onAdLeftApplication() {

                                                 finish();
                                             }

                                             @Override
                                             public void onAdClosed() {

                                                 finish();
                                             }
                                         }
            );

            // The result is set at once, before any ad event, so it is already in place whichever
            // listener method calls finish.
            setResult(999);
        }

        }else{
            // Other pay_ok2 values use the same 2000 ms window but finish directly, with no ad.
            if(System.currentTimeMillis() > backKeyPressedTime + 2000){
                backKeyPressedTime = System.currentTimeMillis();
                Toast.makeText(this,R.string.back_finish_msg,Toast.LENGTH_SHORT).show();
                return;
            }
            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {

                setResult(999);
                finish();
            }
        }



    }

    BadgeView badge_chat;
    BadgeView badge_main;
    SharedPreferences badge_pf;
    SharedPreferences.Editor badge_ed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        //바인드 선언
        ButterKnife.bind(this);


        aQuery = new AQuery(this);
        pref = getSharedPreferences("idx_value12", Activity.MODE_PRIVATE);
        str = pref.getString("idx_value", "");
        // The support AlertDialog builders here all take ctw, so their look comes from
        // R.style.AlertDialogTheme. The android.app builders used for the picture chooser take the
        // activity itself.
        ctw = new ContextThemeWrapper(this, R.style.AlertDialogTheme);

        // Shown before any request starts, so the editors cannot be opened while the profile and
        // album lists are still empty.
        pdLoading = new ProgressDialog(this);
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        pdLoading.show();

        //------------------------------배지 파일----------------------------------------------
        badge_pf = getSharedPreferences("badge",Activity.MODE_PRIVATE);
        // badge_pf keeps the last friend and chat counts shown, under the keys friend and
        // chatting. These counts decide whether a badge is redrawn.
        badge_ed = badge_pf.edit();
        //------------------------------------------------------------------------------------


        // Get value
        str = pref.getString("idx_value", "");

        //-------------------------------광고 미가입자 전면 허용-----------------------------
        String url_pay_ok2 = "http://app-server.example/member/select_pay2";

        Map<String,Object> params_pay_ok2 = new HashMap<String,Object>();

        params_pay_ok2.put("my_idx",str);

        // The value only matters later in onBackPressed, so the screen does not wait for this
        // reply.
        aQuery.ajax(url_pay_ok2, params_pay_ok2, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                try {
                    JSONObject jsonObject_pay_ok2 = new JSONObject(object);
                    pay_ok2 = jsonObject_pay_ok2.getInt("pay_ok2");

                }catch (Exception e){

                }



            }
        });

        //----------------------------------------------------------------------------------------

        frame_main.setVisibility(View.VISIBLE);
        // The empty frame stays visible and the grid hidden until setresult has queued the album
        // items.
        grid_main.setVisibility(View.GONE);

        // pos starts at 0, so the first addItem puts the first item at index 0 and the placeholder
        // at 1.
        adapter = new gridAdapter();
        grid_main.setAdapter(adapter);
        pos = 0;

        // The six extra rows' views are found by building id names at run time, so row i uses eee
        // i, title i and text i. Index 0 is skipped to match the 1-based JSON keys.
        for (int i =1; i <etcRows.length; i++){
            int resId = getResources().getIdentifier("eee" + i, "id", getPackageName());
            int resId2 = getResources().getIdentifier("title"+i, "id", getPackageName());
            int resId3 = getResources().getIdentifier("text"+i, "id", getPackageName());

            etcRows[i] = findViewById(resId);
            title[i] = findViewById(resId2);
            text[i] = findViewById(resId3);

        }
        // Called after the row views are found, because setresult writes into title and text and
        // attaches listeners to etcRows.
        setSetting();

        //배지표시----------------------------------------------------
        //배지__친구-----
        String url = "http://app-server.example/friend/ask_send_list";
        final Map<String,Object> params = new HashMap<String,Object>();

        params.put("idx",str);
        // Friend-request badge for tab 1 of MainActivity's tab host. The reply holds parallel idx
        // and ifread arrays, and each entry whose ifread is 0 counts as unread.
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                Log.d("받은신청_지훈씨----++", object);
                Log.d("받은신청_수아----++", params.toString());
                try {
                    JSONObject jsonObject_friend = new JSONObject(object);
                    JSONArray jsonArray_idx = new JSONArray(jsonObject_friend.getString("idx"));
                    JSONArray jsonArray_ifread = new JSONArray(jsonObject_friend.getString("ifread"));
                    Log.d("푸시체크----++", "87786");

                    int count = 0;
                    for(int i = 0; i < jsonArray_idx.length(); i++){
                        if(jsonArray_ifread.getInt(i) == 0){
                            count ++;
                        }
                    }
                    Log.d("푸시체크_Fr","총 수1 : "+count);
                    Log.d("푸시체크_Fr","총 수2 : "+badge_pf.getInt("friend",0));

                    // The badge is redrawn from the server count only when that count differs from
                    // the stored one. For example, with 2 stored and 3 unread it shows "3" and
                    // stores 3, and with 0 unread it hides and stores 0. An equal count re-shows
                    // the stored number.
                    if(badge_pf.getInt("friend",0) != count){
                        badge_main = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));

                        if(count == 0){
                            badge_main.hide();
                            badge_ed.putInt("friend",0);
                            badge_ed.commit();

                        }else{
                            badge_main = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.setText(count+"");
                            badge_main.show();

                            badge_ed.putInt("friend",count);
                            badge_ed.commit();
                        }

                    }else {
                        if (badge_pf.getInt("friend",0) != 0) {
                            badge_main = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.setText(badge_pf.getInt("friend",0)+"");
                            badge_main.show();
                        }else{
                            badge_main = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.hide();
                        }
                    }

                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.tabHost.setCurrentTab(1);
                        }
                    });

                }catch (JSONException e){
                    // An unparsable reply is treated as no unread requests: the badge hides and
                    // the stored friend count becomes 0.
                    badge_main = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                    badge_main.hide();
                    badge_ed.putInt("friend",0);
                    badge_ed.commit();
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.tabHost.setCurrentTab(1);
                        }
                    });
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_n);
                }

            }
        });
        //배지__채팅-----
        String url_chat = "http://app-server.example/chatroom/room_list/";
        final Map<String,Object> params1 = new HashMap<String,Object>();

        params1.put("my_idxa",str);
        // Chat badge for tab 2. Each room whose reaadread value is above 0 counts once, and the
        // stored chatting count follows the same compare-then-store rule as the friend badge.
        aQuery.ajax(url_chat, params1, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                Log.d("채팅리스트_지훈씨", object);
                Log.d("채팅리스트_수아", params1.toString());
                try {
                    JSONObject jsonObject_chat = new JSONObject(object);
                    JSONArray jsonArray_nick = new JSONArray(jsonObject_chat.getString("nickname"));
                    JSONArray jsonArray_read = new JSONArray(jsonObject_chat.getString("reaadread"));

                    int count = 0;
                    for(int i = 0; i < jsonArray_nick.length(); i++){
                        if(jsonArray_read.getInt(i) > 0){
                            count ++;
                        }
                    }

                    Log.d("푸시체크_Fr","총 수1 : "+count);
                    Log.d("푸시체크_Fr","총 수2 : "+badge_pf.getInt("chatting",0));

                    if(badge_pf.getInt("chatting",0) != count){
                        badge_chat = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));

                        if(count == 0){
                            badge_chat.hide();
                            badge_ed.putInt("chatting",0);
                            badge_ed.commit();

                        }else{
                            badge_chat = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.setText(count+"");
                            badge_chat.show();

                            badge_ed.putInt("chatting",count);
                            badge_ed.commit();
                        }

                    }else {

                        if (badge_pf.getInt("chatting",0) != 0) {
                            badge_chat = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.setText(badge_pf.getInt("chatting",0)+"");
                            badge_chat.show();

                        }else{
                            badge_chat = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.hide();
                        }
                    }

                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.tabHost.setCurrentTab(2);
                        }
                    });
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);

                }catch (JSONException e){
                    // On a parse failure the chat badge hides and the stored chatting count resets
                    // to 0.
                    badge_chat = new BadgeView(ProfileActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                    badge_chat.hide();
                    badge_ed.putInt("chatting",0);
                    badge_ed.commit();
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.tabHost.setCurrentTab(2);
                        }
                    });
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);

                }

            }
        });





    }


    //------------------------------------내 프로필 정보 셋팅 ---------------------
    public void setSetting() {

        // The image list is requested only inside the profile callback, so setresult receives both
        // replies together. A failed profile request dismisses the loading dialog and loads no
        // images.
        String url = "http://app-server.example/member/view";


        Map<String, Object> params = new HashMap<String, Object>();

        //넘길 값들 정리하는 부분
        params.put("idx", str);


        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {


            //성공
            @Override
            public void callback(String url, final String object, AjaxStatus status) {
                if (object == null) {
                    pdLoading.dismiss();
                    return;
                }
                Log.d("내정보", object);

                String url_img = "http://app-server.example/member/view_img";

                Map<String, Object> params = new HashMap<String, Object>();

                params.put("idx", str);

                aQuery.ajax(url_img, params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object1, AjaxStatus status) {
                        if (object1 == null) object1 = ""; // a failed request: the profile shows, setresult ends in its catch
                        Log.d("내이미지", object1);
                       setresult( object ,object1);
                    }
                });
            }
        });

        // Remaining points load independently of the profile. An empty value leaves myPoint's text
        // as it was, and a non-empty one is formatted through my_remain_point.
        PointProvider.getRemainPoint(this, aQuery, new PointProvider.RemainPointListener() {
            @Override
            public void receivePoint(String remainPoint) {
                if(!TextUtils.isEmpty(remainPoint)) {
                    remainPoint = String.format(getString(R.string.my_remain_point), remainPoint);
                    myPoint.setText(remainPoint);
                }
            }
        });
    }
    /**
     * Fills the screen from the profile JSON, wires the extra-row editors, then parses the image
     * JSON and queues the downloads. getString throws on a missing key, so one absent field jumps
     * to the catch and skips everything after it, including the grid.
     */
    public void setresult(String object, String object1) {
        try {
            JSONObject jsonObject = new JSONObject(object);


            nickname = jsonObject.getString("nickname");
            gender = jsonObject.getString("gender");
            year = jsonObject.getString("year");
            country = jsonObject.getString("country");
            location = jsonObject.getString("location");
            introduce = jsonObject.getString("introduce");
            profile = jsonObject.getString("profile");
            publica = jsonObject.getString("public");

            for (int j = 1; j < ect.length; j++) {
                ect[j] = jsonObject.getString("ect" + j);
                ect_content[j] = jsonObject.getString("ect" + j + "_content");

            }
            //출력하는 부분
            if(publica.equals("2")){
                // Only the codes "2" and "3" change profile_pu; for "1" or any other code the
                // label keeps its text from the layout.
                profile_pu.setText(R.string.open_only_friend);
            }else if(publica.equals("3")){
                profile_pu.setText(R.string.open_not);
            }

            main_item_1.setText(nickname);


            // gender, country and location arrive as keys and are shown through the value map, the
            // reverse of the key map used when nation and city are sent.
            main_item_2.setText(LanguageKeyValue.getInstance(ProfileActivity.this).getValueKey().get(gender));
            main_item_3.setText(year);

            main_item_4.setText(LanguageKeyValue.getInstance(ProfileActivity.this).getValueKey().get(country));

            main_item_5.setText(LanguageKeyValue.getInstance(ProfileActivity.this).getValueKey().get(location));
            main_item_6.setText(introduce);


            for (int j = 1; j < title.length; j++) {
                title[j].setText(ect[j]);
                text[j].setText(ect_content[j]);
            }



            // The stored profile value is a server-relative path appended to the server address.
            // Corners are rounded with radius 10, and R.drawable.pro is shown if loading fails.
            Glide.with(ProfileActivity.this).load("http://app-server.example"+profile).bitmapTransform(new RoundedCornersTransformation(ProfileActivity.this, 10, 0, RoundedCornersTransformation.CornerType.ALL)).error(R.drawable.pro).into(mainprofile);


            // Each row listener captures its own index in finalI. Row 3, for example, edits ect[3]
            // and ect_content[3] and posts to the update endpoint ending in 3 with the keys ect3
            // and ect3_content.
            for (int i = 1; i < etcRows.length; i++) {

                final int finalI = i;
                etcRows[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // activity_dialog's et_username and et_password fields serve as the label
                        // and content inputs of the extra row.
                        View view = getLayoutInflater().inflate(R.layout.activity_dialog, null);
                        final EditText edit_left = view.findViewById(R.id.et_username);
                        final EditText edit_right = view.findViewById(R.id.et_password);


                        AlertDialog.Builder dlg = new AlertDialog.Builder(ctw);
                        if (view != null) {
                            ((ViewGroup) view).removeView(view);
                        }
                        dlg.setTitle(R.string.input_etc_content);
                        // Label and content are each limited to 7 characters and to the same
                        // punctuation filter as the nickname.
                        edit_left.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7),filter});
                        edit_right.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7),filter});

                        dlg.setView(view);
                        dlg.setCancelable(false);

                        edit_left.setText(ect[finalI]);
                        edit_right.setText(ect_content[finalI]);


                        if (edit_left.getParent() != null) {
                            dlg.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both values are trimmed, then shown and cached before
                                    // sending, so the next opening of this row starts from them.
                                    String leftBtnStr = edit_left.getText().toString().trim();
                                    String rightBtnStr = edit_right.getText().toString().trim();
                                    title[finalI].setText(leftBtnStr);
                                    ect[finalI] = leftBtnStr;
                                    text[finalI].setText(rightBtnStr);
                                    ect_content[finalI] = rightBtnStr;

                                    String url = "http://app-server.example/member/update_ect" + finalI;
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("ect" + finalI, ect[finalI]);
                                    params.put("ect" + finalI + "_content", ect_content[finalI]);
                                    params.put("idx", str);

                                    aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
                                        @Override
                                        public void callback(String url, String object, AjaxStatus status) {

                                            if (object == null) {
                                                return; // the request failed: not told as changed
                                            }
                                            Log.d("프로파일_기타사항수정_지훈씨", object);
                                            Log.d("프로파일_기타사항수정_수아", params.toString());
                                            Toast.makeText(ProfileActivity.this, R.string.changed, Toast.LENGTH_SHORT).show();

                                        }
                                    });


                                }
                            });
                        }
                        dlg.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }
                        });
                        dlg.show();
                    }
                });
            }

            JSONObject jsonObject1 = new JSONObject(object1);
            // The list sits under img.url, and each entry is a server-relative path that is kept
            // in image.
            JSONArray array_img = jsonObject1.getJSONObject("img").getJSONArray("url");


            for (int j = 0; j < array_img.length(); j++){
                image.add(array_img.get(j)+"");

            }


            if(!image.equals("") && image != null){

                // one after another, so that files keeps the order of the grid; the loading dialog stays until the
                // last one is in, so that no photo is added or deleted before files holds the whole album
                ExecutorService downloads = Executors.newSingleThreadExecutor();
                for (int k = 0; k < image.size(); k++){
                    // Grid items are added at once with a null bitmap, so getView loads them from
                    // their URL with Glide. The background download only supplies the local file
                    // for imagePath and files.
                    adapter.addItem(null, "http://app-server.example"+image.get(k));
                    final int finalK = k;
                    downloads.execute(new Runnable(){
                        public void run(){
                            try {
                                // This runs on the executor's thread. setFile takes its last
                                // branch because ch is still "", and that branch touches only the
                                // lists, not views.
                                URL url = new URL("http://app-server.example" +image.get(finalK));
                                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                                conn.setDoInput(true);
                                conn.connect();
                                Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                                conn.disconnect();
                                setFile(bitmap);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                downloads.execute(new Runnable(){
                    public void run(){
                        runOnUiThread(new Runnable(){
                            public void run(){
                                // The last queued task runs after every download and posts the
                                // dismiss to the main thread. isDestroyed skips it when the
                                // activity is already gone.
                                if (!isDestroyed()) {
                                    pdLoading.dismiss();
                                }
                            }
                        });
                    }
                });
                // shutdown lets the queued downloads and the dismiss task run but accepts no new
                // tasks.
                downloads.shutdown();
            }


            // The grid replaces the empty frame before any download finishes, since its items
            // already show by URL.
            frame_main.setVisibility(View.GONE);
            grid_main.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();



        } catch (JSONException e) {
            pdLoading.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * True when at least one installed activity handles ACTION_IMAGE_CAPTURE. The album pickers
     * check it too, so without a camera app neither choice starts.
     */
    public boolean IsCameraAvailable() {

        PackageManager pm = getPackageManager();
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (list.size() > 0) {
            return true;

        } else {
            return false;
        }
    }
    //카메라 촬영이미지 주소값을 uri로 저장(일반)
    private void Photo_down(){

        if(IsCameraAvailable()){
            // Pre-API-24 capture: the camera writes to a file URI on external storage made by
            // createImageUri, and the result returns as CAMERA_D.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoURI = createImageUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT,photoURI);
            startActivityForResult(intent, CAMERA_D);
        }
    }
    private void Photo_Up(){
        // API 24+ capture: the target is a FileProvider content URI for a file in the app's files
        // directory, and the result returns as CAMERA.
        if(IsCameraAvailable()){
            Uri uri = getFileUri();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoURI = uri;
            intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            startActivityForResult(intent, CAMERA);
        }
    }
    /**
     * Creates files/TALK_IMG when needed and a millisecond-timestamp .jpg name in it, setting file
     * and imgPath. The authority is the package name plus ".fileprovider", and getUriForFile
     * throws IllegalArgumentException when no provider path covers the file.
     */
    private Uri getFileUri(){

        File path = new File(getFilesDir(),"TALK_IMG");

        if(!path.exists()){
            path.mkdirs();
        }

        file = new File(path, System.currentTimeMillis()+".jpg");
        imgPath = file.getAbsolutePath();

        return FileProvider.getUriForFile(this,getApplicationContext().getPackageName()+".fileprovider",file);
    }

    /**
     * Both album methods start the same picker and differ only in request code, which decides how
     * onActivityResult prepares the crop.
     */
    public void Album_down(){
        if(IsCameraAvailable()){
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, Album_D);

        }
    }
    public void Album_Up(){
        if(IsCameraAvailable()){
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, Album);

        }
    }

    /**
     * Makes a file URI for a new timestamp .jpg under TALK_IMG on external storage and sets file
     * but not imgPath; the pre-24 paths read the path back from photoURI instead.
     */
    private Uri createImageUri(){

        File path = new File(Environment.getExternalStorageDirectory(), "TALK_IMG");

        if(!path.exists()){
            path.mkdirs();
        }

        file = new File(path, System.currentTimeMillis()+".jpg");

        return Uri.fromFile(file);
    }


    //카메라 촬영이미지 주소값을 uri로 저장(누가)
    private File createImageFile() throws IOException{
        File path = new File(getFilesDir(), "TALK_IMG");

        if(!path.exists()){
            path.mkdirs();
        }

        File file = new File(path, System.currentTimeMillis()+".jpg");
        File imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "TALK_IMG" + file);
        imgPath = imgFile.getAbsolutePath();

        return imgFile;

    }


    /**
     * Like createImageUri, but it also sets imgPath. On the API 24+ album path it becomes the crop
     * output, and the CROP case then decodes imgPath and sizes the sample by file.
     */
    public Uri createCacheFile(){
        File path = new File(Environment.getExternalStorageDirectory(), "TALK_IMG");

        if(!path.exists()){
            path.mkdirs();
        }

        file = new File(path, System.currentTimeMillis()+".jpg");

        imgPath = file.getPath();

        return Uri.fromFile(file);
    }



    //앨범에서 가져온 이미지의 주소값을 가져오는 부분
    private File getImageFile(Uri uri){

        // Looks up the DATA path column of the given image. With a null URI it queries every
        // external image newest first, so the first row is the most recently modified one. Returns
        // null when the cursor is null or empty, and the cursor is closed on both paths.
        String[] projection = {MediaStore.Images.Media.DATA};

        if(uri == null){
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if(cursor != null && cursor.getCount() >= 1){
            int colum_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String imgPath = cursor.getString(colum_index); //이미지 주소값

            if(cursor != null){
                cursor.close();
            }
            return new File(imgPath);
        }
        if(cursor != null){
            cursor.close();
        }

        return null;
    }



    /**
     * Returns true only when the whole copy succeeds. The source stream is closed in finally, and
     * an IOException from opening or copying gives false.
     */
    public static boolean copyFile(File sourceFile, File destinationFile){
        boolean result = false;

        try{
            InputStream in = new FileInputStream(sourceFile);

            try {
                result = copyToFile(in, destinationFile);

            }finally {
                in.close();

            }
        }catch (IOException e){
            result = false;
        }

        return result;
    }
    /**
     * Copies in 4096-byte chunks until read returns -1; a 10,000-byte file is usually read as
     * 4096, 4096 and 1808 bytes. The destination is closed in finally, and a failure returns false
     * with the destination possibly half written.
     */
    private static boolean copyToFile(InputStream is, File destinationFile){
        try {
            OutputStream out = new FileOutputStream(destinationFile);

            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while((bytesRead = is.read(buffer))>=0){
                    out.write(buffer, 0, bytesRead);
                }

            }finally {
                out.close();
            }
        }catch (IOException e){
            return false;
        }

        return true;
    }

    //파일 카피 끝------------------------------------------------
    boolean isAlbum = false;
    /**
     * Starts the crop action on photoURI with a 1:1 aspect and scaling, granting the crop app read
     * and write access. The output goes back to photoURI for camera shots and to albumURI for
     * album picks, chosen by isAlbum, which onActivityResult sets first.
     */
    public void CropIntent(){

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoURI, "image/*");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        if(!isAlbum){
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        }else if(isAlbum){
            intent.putExtra(MediaStore.EXTRA_OUTPUT, albumURI);
        }
        startActivityForResult(intent, CROP);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCOde, Intent data){
        // Any result other than RESULT_OK, such as a cancelled camera or crop, is ignored, so no
        // picture is added and ch keeps its value.
        if(resultCOde == RESULT_OK){
            switch (requestCode){
                // The photo is already in photoURI's file, so it is cropped in place and returns
                // as CROP, which decodes the imgPath that getFileUri set.
                case CAMERA:
                    isAlbum = false;
                    Log.d("---카메라_오류1",""+photoURI);
                    CropIntent();
                    Log.d("---카메라_오류2",""+photoURI);
                    break;
                // The picked image is cropped into a new file from createCacheFile, leaving the
                // gallery original unchanged; photoURI becomes the picked URI only as the crop
                // input.
                case Album:
                    isAlbum = true;
                    File imageFile = null;
                    try {
                        imageFile = createImageFile();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                    if(imageFile != null){
                        albumURI = createCacheFile();
                    }
                    photoURI = data.getData();

                    CropIntent();
                    break;
                // Older path: crops the captured file onto itself and continues in CROP_D.
                case CAMERA_D:
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(photoURI, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                    startActivityForResult(intent, CROP_D);
                    break;
                /*
                가져온사진을 크롭한다
                ->크롭한 이미지를 보냄
                -> 그렇게 세팅한 메시지의 정보가 onactivity에서 받아올수있게 설정한다
                */
                case CROP:
                    try {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(new File(imgPath));
                        String path = contentUri.getPath();
                        BitmapFactory.Options options = new BitmapFactory.Options();

                        // The sample size follows the byte size of file: above 2,500,000 bytes it
                        // is 5, above 2,000,000 it is 4, above 1,000,000 it is 3, and otherwise
                        // the image decodes at full size. BitmapFactory rounds a sample size down
                        // to a power of two, so 3 acts as 2 and 5 as 4; a 4000 by 3000 image
                        // sampled by 4 decodes to 1000 by 750.
                        if(file.length() > 2500000){
                            options.inSampleSize = 5;

                        }else if(file.length() > 2000000){
                            options.inSampleSize = 4;

                        }else if(file.length() > 1000000){
                            options.inSampleSize = 3;
                        }

                        // The decoded bitmap goes to setFile, which saves a copy and routes it by
                        // ch. The media scan broadcasts then let gallery apps index the files.
                        bitmap = BitmapFactory.decodeFile(path, options);
                        setFile(bitmap);
                        Intent mediaScanIntent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                        sendBroadcast(mediaScanIntent1);

                        mediaScanIntent.setData(contentUri);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (Exception e) {
                        Log.d("=============", e.toString());
                    }
                    break;

                case CROP_D:
                    BitmapFactory.Options options_D = new BitmapFactory.Options();
                    Log.d("카메라경로5",""+file.length());

                    if(file.length() > 2500000){
                        options_D.inSampleSize = 5;
                    }else if(file.length() > 2000000){
                        options_D.inSampleSize = 4;
                    }else if(file.length() > 1000000){
                        options_D.inSampleSize = 3;
                    }
                    // The pre-24 crop wrote back into photoURI's file, so its path is decoded with
                    // the same size-based sampling as CROP.
                    bitmap = BitmapFactory.decodeFile(photoURI.getPath(), options_D);
                    setFile(bitmap); //가져온 파일들을 핸들링해주는 부분

                    Intent mediaScanIntent_D = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                    sendBroadcast(mediaScanIntent_D);

                    break;
                case Album_D: // 앨범사진을 고르면 호출된다.

                    // The picked image's path is found through the media store and copied into a
                    // new external file from createImageUri, so the crop writes into the copy and
                    // not the user's original; it continues in CROP_D.
                    photoURI = data.getData();
                    Log.d("카메라경로1",""+photoURI);
                    //핸드폰 사진 저장 주소를 URI 변수로 등록
                    Uri uri = data.getData();
                    File pickedFile = getImageFile(uri);
                    Log.d("카메라경로2",""+pickedFile);
                    photoURI = createImageUri();
                    Log.d("카메라경로3",""+photoURI);
                    File copiedFile = new File(photoURI.getPath());
                    Log.d("카메라경로4",""+copiedFile);
                    copyFile(pickedFile, copiedFile);
                    //앨범에서 새로만들기----------------

                    Intent intent_resize = new Intent("com.android.camera.action.CROP");
                    intent_resize.setDataAndType(photoURI, "image/*");
                    intent_resize.putExtra("aspectX", 1);
                    intent_resize.putExtra("aspectY", 1);
                    intent_resize.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(intent_resize, CROP_D);

                    break;

            }
        }
    }
    /**
     * Saves b as a PNG, despite the .jpg name, in the cache directory under a timestamp name,
     * records the path in imgPath and routes it by ch. Returns b on success and null on any
     * exception, in which case nothing is shown or uploaded.
     */
    private Bitmap setFile(Bitmap b ){

        try{
            File sdPath = new File(getCacheDir(), System.currentTimeMillis()+".jpg");
            sdPath.createNewFile();

            ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();


                b.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, bitmapStream);
                byte[] bitmapdata = bitmapStream.toByteArray();

                FileOutputStream fos = new FileOutputStream(sdPath);

                fos.write(bitmapdata);
                fos.flush();
                fos.close();

            imgPath = sdPath.getAbsolutePath();



                BitmapUtil.setProfileScaleImageInfo(imgPath);

                File file;
                file = new File(imgPath);
                // "pro" shows the new file in the profile view at once and posts it as the profile
                // parameter; the reply is only logged.
                if (ch.equals("pro")){

                    Glide.with(ProfileActivity.this).load(file).bitmapTransform(new RoundedCornersTransformation(ProfileActivity.this, 10, 0, RoundedCornersTransformation.CornerType.ALL)).into(mainprofile);
                    String url = "http://app-server.example/member/update_profile";

                    final Map<String, Object> params = new HashMap<String, Object>();

                    params.put("profile", file );
                    params.put("idx", str);

                    aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {

                            Log.d("카메라_수정_지훈씨", object);
                            Log.d("카메라_수정_수아", params.toString());


                        }
                    });
                }else if (ch.equals("alb")){


                    // "alb" puts the bitmap in the grid before the placeholder and appends the
                    // path and file to the parallel lists, keeping their indexes aligned with the
                    // grid.
                    adapter.addItem(b, imgPath);



                    adapter.notifyDataSetChanged();
                    imagePath.add(imgPath);

                    files.add(file);
                    frame_main.setVisibility(View.GONE);
                    grid_main.setVisibility(View.VISIBLE);

                    String aurl = "http://app-server.example/member/update_img";

                    final Map<String, Object> params_img = new HashMap<String, Object>();

                    Log.d("---카메라1", ""+imagePath.size());
                    Log.d("---카메라2", ""+files);
                    Log.d("---카메라3", ""+imgPath);
                    // The upload sends the whole album, not just the new picture: files[i] goes as
                    // img[i], so with three pictures the request holds img[0] to img[2] plus idx.
                    for (int i = 0; i < imagePath.size(); i++){

                        params_img.put("img["+i+"]", files.get(i));

                    }
                    params_img.put("idx", str);
                    aQuery.ajax(aurl , params_img, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {

                            Log.d("---카메라_받은값", object);
                            Log.d("---카메라_보낸값", params_img.toString());

                        }
                    });





                }else {
                    // Any other ch, such as "" during setresult's downloads, only records the
                    // file, so later uploads and deletes include the existing pictures.
                    imagePath.add(imgPath);
                    files.add(file);
                }


            return b;
        }catch(IOException e){
            e.printStackTrace();
            return null;
        }

        catch (Exception e){
            return null;
        }
    }
    /**
     * Adapter over picArr, with a delete button on each picture and a chooser on the trailing
     * placeholder.
     */
    class gridAdapter extends BaseAdapter {
        public gridAdapter(){


        }
        /**
         * Replaces the placeholder at pos with the new item and puts a fresh placeholder after it.
         * From empty, remove(0) fails and is ignored, the item lands at 0, the placeholder at 1,
         * and pos becomes 1. The next call removes index 1 and ends with pos 2.
         */
        void addItem(Bitmap bit, String url) {
            try{
                picArr.remove(pos);
            }catch (Exception e){
            }

            ProfileData item = new ProfileData();
            item.bit = bit;
            item.url = url;
            picArr.add(pos, item);


            ProfileData item1 = new ProfileData();
            item1.bit = null;
            item1.url=null;
            picArr.add(pos+1,item1);
            pos++;
        }
        @Override
        public int getCount(){
            return picArr.size();
        }
        @Override
        public Object getItem(int i){
            return picArr.get(i);
        }
        @Override
        public long getItemId(int i){
            return i;
        }
        /**
         * Reuses the row view through its ViewHolder. A bitmap item shows directly, and an item
         * with only a URL loads through Glide with rounded corners.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent){

            ViewHolder viewHolder;

            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_profile, null);

                viewHolder = new ViewHolder();

                viewHolder.img = convertView.findViewById(R.id.imageview0);
                viewHolder.back_img = convertView.findViewById(R.id.close_imageview0);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            for (int i = 0; i < picArr.size(); i++) {

                if(picArr.get(position).bit==null){
                    Glide.with(ProfileActivity.this).load(picArr.get(position).url).bitmapTransform(new RoundedCornersTransformation(ProfileActivity.this, 10, 0, RoundedCornersTransformation.CornerType.ALL)).into(viewHolder.img);

                }else{
                    viewHolder.img.setImageBitmap(picArr.get(position).bit);

                }
            }
            // Only the placeholder, which has neither bitmap nor URL, hides its delete button.
            if(picArr.get(position).bit==null&&picArr.get(position).url==null){
                viewHolder.back_img.setVisibility(View.GONE);
            }else{
                viewHolder.back_img.setVisibility(View.VISIBLE);
            }

            // Removes the same index from picArr, imagePath and files and lowers pos. For example,
            // with [A, B, placeholder] and pos 2, deleting A leaves [B, placeholder] and pos 1. At
            // pos 0 only the placeholder remains, so the empty frame comes back.
            viewHolder.back_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    picArr.remove(position);
                    imagePath.remove(position);
                    files.remove(position);
                    pos--;
                    if (pos == 0) {
                        frame_main.setVisibility(View.VISIBLE);
                        grid_main.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();

                    // The remaining album is uploaded in full with the same img[i] keys as an
                    // addition, so the server receives the list as it stands after the deletion.
                    String aurl = "http://app-server.example/member/update_img";

                    final Map<String, Object> params_img = new HashMap<String, Object>();


                    for (int i = 0; i < imagePath.size(); i++){
                        params_img.put("img["+i+"]", files.get(i));
                    }
                    params_img.put("idx", str);
                    aQuery.ajax(aurl , params_img, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {

                            Log.d("프로파일_카메라_삭제_지훈씨", object);
                            Log.d("프로파일_카메라_삭제_수아", params_img.toString());


                        }
                    });
                }
            });


            viewHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the placeholder opens the chooser, with ch set to "alb" so the result
                    // joins the album; tapping a picture does nothing.
                    if (picArr.get(position).bit == null&&picArr.get(position).url==null){
                        ch = "alb";
                        final CharSequence[] items1 = {getString(R.string.take_a_picture),getString(R.string.choose_album),getString(R.string.cancel)};

                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ProfileActivity.this);
                        builder.setItems(items1, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String items_str = items1[which].toString();
                                if (items_str.equals(getString(R.string.take_a_picture))){

                                    if(Build.VERSION.SDK_INT > 23){
                                        Photo_Up();
                                    }else{
                                        Photo_down();
                                    }
                                }
                                else if(items_str.equals(getString(R.string.choose_album))){
                                    if(Build.VERSION.SDK_INT > 23){
                                        Album_Up();
                                    }else{
                                        Album_down();
                                    }
                                }
                                else if(items_str.equals(getString(R.string.cancel))){
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder.create().show();
                    }
                }
            });





            return convertView;
        }
        /**
         * Holds the picture and its delete button so a reused row skips findViewById.
         */
        private class ViewHolder {
            public ImageView img;
            public ImageView back_img;

        }
    }
}
