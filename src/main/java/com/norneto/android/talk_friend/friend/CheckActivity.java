/*
 * Shows another member's profile and runs the friend-request workflow with that member through
 * form-encoded requests to the app server. On creation it reads the user's index and stored
 * coordinates from shared preferences and marks a pending request from this member as read.
 * setSetting then chains the profile and album requests into setresult, which fills the views and
 * picks the visible panel from the relationship and status codes in the response. Button clicks in
 * onClick send, accept, cancel, block, report, delete or open a chat, and switch panels in place.
 * Album photos after the first two stay blurred and locked unless the viewer is a friend, has a
 * paid account, or has the preference flag that onRewarded sets after a rewarded video.
 */
package com.norneto.android.talk_friend.friend;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norneto.android.talk_friend.R;
import com.norneto.android.talk_friend.chat.ChattingActivity;
import com.norneto.android.talk_friend.util.language.LanguageKeyValue;
import com.norneto.android.talk_friend.util.location.LocationCalUtil;
import com.norneto.android.talk_friend.util.point.PointProvider;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the rewarded-video listener itself so the ad callbacks below can unlock photos;
 * onCreate registers the instance.
 */
public class CheckActivity extends AppCompatActivity implements RewardedVideoAdListener {
    @BindView(R.id.myPoint) TextView myPoint;
    @BindView(R.id.send_cancel) TextView send_cancel;
    @BindView(R.id.receive_nickname) TextView receive_nickname;
    @BindView(R.id.delete_text) TextView delete_text;
    @BindView(R.id.mainview) LinearLayout mainview;
    @BindView(R.id.sendview) LinearLayout sendview;
    @BindView(R.id.receiveview) LinearLayout receiveview;
    @BindView(R.id.ingview) LinearLayout ingview;
    @BindView(R.id.tqtq) LinearLayout block_report_view;
    @BindView(R.id.deleteview) LinearLayout deleteview;
    @BindView(R.id.delete_btn) Button delete_btn;
    @BindView(R.id.friend_okay) TextView friend_okay;
    @BindView(R.id.friend_nickname) TextView friend_nickname;
    @BindView(R.id.album_linear) LinearLayout album_linear;
    @BindView(R.id.etc_linear) LinearLayout etc_linear;
    @BindView(R.id.friendview) LinearLayout friendview;
    @BindView(R.id.friend_public_view) LinearLayout friend_public_view;
    @BindView(R.id.friend_public_info_view) LinearLayout friend_public_info_view;
    @BindView(R.id.album_linear_con) LinearLayout album_linear_con;
    @BindView(R.id.etc_linear_con) LinearLayout etc_linear_con;
    @BindView(R.id.album_se) LinearLayout album_se;
    @BindView(R.id.main_item_1) TextView main_item_1;
    @BindView(R.id.main_item_2) TextView main_item_2;
    @BindView(R.id.main_item_3) TextView main_item_3;
    @BindView(R.id.main_item_4) TextView main_item_4;
    @BindView(R.id.main_item_5) TextView main_item_5;
    @BindView(R.id.main_item_6) TextView main_item_6;
    @BindView(R.id.time) TextView time;
    @BindView(R.id.send_text) TextView send_text;
    @BindView(R.id.receive_text) TextView receive_text;
    @BindView(R.id.friend_public) TextView friend_public;
    @BindView(R.id.friend_public_info) TextView friend_public_info;
    @BindView(R.id.friend_public_ect) TextView friend_public_ect;
    @BindView(R.id.distance) TextView distance;
    @BindView(R.id.chat) TextView chat;
    @BindView(R.id.mainprolfile) ImageView mainprolfile;
    @BindView(R.id.send_profile) ImageView send_profile;
    @BindView(R.id.ing_img) ImageView ing_img;
    @BindView(R.id.receive_img) ImageView receive_img;
    @BindView(R.id.friend_edit) EditText friend_edit;
    /**
     * Rows, titles and texts for the extra profile entries are looked up by name in onCreate for
     * slots 1 to 6 only, so slot 0 of these three arrays stays null.
     */
    LinearLayout[] ect_row = new LinearLayout[7];
    TextView[] title = new TextView[7];
    TextView[] text = new TextView[7];
    /**
     * Eight album thumbnails, bound in onCreate by the resource names album_img0 to album_img7.
     */
    ImageView[] album_img = new ImageView[8];
    /**
     * Filled in setresult from the keys ect1 to ect6 and their _content keys; slot 0 is never
     * written, which is why a fully empty set prints with a leading null.
     */
    String[] ect = new String[7];
    String[] ect_content = new String[7];
    AQuery aQuery;
    /**
     * Except myIdx, which comes from preferences, these hold the other member's fields as parsed
     * from the profile response; longitude and latitude here are that member's coordinates, not
     * the viewer's.
     */
    String myIdx, nickname, gender, year, country, location, introduce, profile, connect, message, gpstime, latitude
            , longitude, deny, duplicate, friend_idx;
    String cc;
    ProgressDialog pdLoading;
    /**
     * Codes from the profile response: ck selects the send, receive or friend panel, publica the
     * album visibility, and the status values switch to the delete panel; rejected and removed are
     * set by button actions on this screen.
     */
    int outfriendnum, blocknum, singo, withdrawal, ck, removed, pos, rejected, Choose, publica,pay_ok;
    ArrayList<String> album_image = new ArrayList<>();
    SharedPreferences pref;
    /**
     * Editor for the same preferences file as pref, created in onCreate; onRewarded writes the ad
     * flag through it.
     */
    static SharedPreferences.Editor editor;
    Timer timer;
    /**
     * 500.0 lies outside every valid latitude and longitude, so it marks the viewer's position as
     * unknown until onCreate parses stored values; setresult computes a distance only when both
     * differ from it.
     */
    private double myLongitude = 500.0;
    private double myLatitude = 500.0;

    /**
     * Drops any inserted chunk made up only of the characters . , / ; : = ' and the double quote;
     * returning an empty string discards the chunk and returning null keeps it unchanged. Typing a
     * single "." is rejected, but pasting "a." is kept because the whole chunk must match.
     */
    protected InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The anchors plus the + quantifier mean the match succeeds only when the chunk is
            // non-empty and every character is in the set.
            Pattern pattern = Pattern.compile("^[.,/;:='\"]+$");
            Matcher ms = pattern.matcher(source);
            if (ms.matches()) {
                return "";
            }
            return null;
        }
    };
    /**
     * Rewarded video instance, obtained in onCreate; the activity forwards its resume, pause and
     * destroy calls to it.
     */
    RewardedVideoAd mAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        // Binding has to follow setContentView and come before any annotated view field is used.
        ButterKnife.bind(this);
        aQuery = new AQuery(this);
        pdLoading = new ProgressDialog(this);
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        // The dialog cannot be cancelled and stays up until setresult finishes, a request in
        // setSetting returns no body, or an ad opens.
        pdLoading.show();
        // One preferences file holds the user's index, the stored coordinates and the ad flag read
        // when gating album photos; an absent index becomes an empty string.
        pref = getSharedPreferences("idx_value12",0);
        myIdx = pref.getString("idx_value","");
        editor=pref.edit();
        // This activity becomes the listener of the shared rewarded-video instance, so the
        // callbacks below fire for ads loaded from this screen.
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);

        timer = new Timer();

        Intent intent = getIntent();
        // getExtras is assumed non-null: the starting intent must carry friend_idx and position,
        // otherwise this line throws.
        friend_idx = intent.getExtras().getString("friend_idx");
        pos = intent.getExtras().getInt("position");

        // Same filter as the report dialog's input, applied to the request message box.
        friend_edit.setFilters(new InputFilter[]{filter});
        // Thumbnails are found by generated id name; getIdentifier returns 0 for an unknown name,
        // so the layout must define all eight.
        for (int i = 0; i < album_img.length; i++) {
            int resID = getResources().getIdentifier("album_img" + i, "id",
                    getPackageName());
            album_img[i] = findViewById(resID);
        }

        // Starts at 1 to match the server keys ect1 to ect6, leaving slot 0 empty.
        for (int i = 1; i < ect_row.length; i++) {
            int rowId = getResources().getIdentifier("eee" + i, "id",
                    getPackageName());
            int titleId = getResources().getIdentifier("title" + i, "id",
                    getPackageName());
            int textId = getResources().getIdentifier("text" + i, "id",
                    getPackageName());
            ect_row[i] = findViewById(rowId);
            title[i] = findViewById(titleId);
            text[i] = findViewById(textId);
        }

        Map params_name = new HashMap<String, String>();
        params_name.put("idx", myIdx);
        // Fetches the viewer's list of requests so that a request from this member can be marked
        // read; it runs independently of setSetting, which is started at the end of onCreate.
        aQuery.ajax("http://app-server.example/friend/ask_send_list", params_name, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("친구정보", object);


                Map params_cad = new HashMap<String, String>();
                params_cad.put("idx", friend_idx); //친구번호을 넣음

                aQuery.ajax("http://app-server.example/member/view_img", params_cad, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object2, AjaxStatus status) {
                        try {
                            // The outer response, captured from the enclosing callback, is parsed
                            // here; idx and ifread arrive as strings holding JSON arrays and are
                            // parsed into two parallel arrays, where position ni of each describes
                            // the same request.
                            JSONObject jo = new JSONObject(object);

                                JSONArray friendid = new JSONArray(jo.getString("idx"));
                                JSONArray ifread = new JSONArray(jo.getString("ifread"));
                                for (int ni = 0; ni < friendid.length(); ni++) {
                                    // Only the entry for the member being viewed matters; an
                                    // ifread of 0 leads to an ask_read call for that pair and a
                                    // badge decrement.
                                    if (friendid.getString(ni).equals(friend_idx)) {
                                        Log.d("------check1","같은친구idx");
                                        if (ifread.getInt(ni) == 0) {
                                            Map map_read = new HashMap<String, String>();
                                            map_read.put("my_idx", myIdx);
                                            map_read.put("friend_idx", friend_idx);
                                            aQuery.ajax("http://app-server.example/friend/ask_read", map_read, String.class, new AjaxCallback<String>() {
                                                @Override
                                                public void callback(String url, String object3, AjaxStatus status) {
                                                    //앱뱃지처리
                                                    SharedPreferences badge = getSharedPreferences("badge",MODE_PRIVATE);
                                                    // Lowers the stored friend badge count but never
                                                    // below zero: a count of 3 becomes 2, while 0 is
                                                    // left alone.
                                                    int friendss = badge.getInt("friend",0);
                                                    if(friendss!=0){
                                                        SharedPreferences.Editor editor = badge.edit();
                                                        friendss = friendss-1;
                                                        editor.putInt("friend",friendss);
                                                        Log.d("--*chatting99999*--",friendss+"");
                                                        editor.commit();
                                                    }
                                                }
                                            });

                                            Log.d("------check2",ifread.getInt(ni) + "");
                                        } else {
                                            Log.d("------check3",ifread.getInt(ni) + "");
                                        }
                                    } else {
                                        Log.d("------check4","다른친구idx");
                                    }
                                }
                        } catch (JSONException e) {
                        }

                    }
                });


            }
        });


        // Locals that shadow the fields of the same name; these are the viewer's own coordinates
        // from preferences, while the fields hold the other member's.
        String longitude = pref.getString("longitude","");
        String latitude = pref.getString("latitude","");
        // Both values must be present, otherwise the 500.0 markers stay and no distance is shown;
        // a stored value that is not a number makes parseDouble throw here.
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            myLongitude = Double.parseDouble(longitude);
            myLatitude = Double.parseDouble(latitude);
        }

        // Started last, so the profile load runs alongside the ask_send_list request above.
        setSetting();
    }

    /**
     * Requests the member's profile, then the album, and passes both responses to setresult only
     * when both bodies arrived; a null body at either step just dismisses the loading dialog and
     * leaves the views unfilled. The viewer's remaining points are fetched alongside and shown in
     * myPoint.
     */
    public void setSetting() {
        Map params_set = new HashMap<String, String>();
        params_set.put("my_idx", myIdx);
        params_set.put("idx", friend_idx); //친구번호을 넣음

        // my_idx is sent with the member's idx so the response can carry fields relative to the
        // viewer, such as ck, deny and blocknum.
        aQuery.ajax("http://app-server.example/friend/view", params_set, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object == null) {
                    pdLoading.dismiss();
                    return;
                }
                Log.d("친구정보", object);


                Map params_cad = new HashMap<String, String>();
                params_cad.put("idx", friend_idx); //친구번호을 넣음

                // Chained inside the profile callback so setresult receives both responses
                // together.
                aQuery.ajax("http://app-server.example/member/view_img", params_cad, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object2, AjaxStatus status) {
                        if (object2 == null) {
                            pdLoading.dismiss();
                            return;
                        }
                        Log.d("친구이미지", object2);
                        setresult(object, object2);
                    }
                });
                
            }
        });

        // Runs independently of the profile requests; an empty point string leaves myPoint
        // unchanged.
        PointProvider.getRemainPoint(this, aQuery, new PointProvider.RemainPointListener() {
            @Override
            public void receivePoint(String pointStr) {
                if(!TextUtils.isEmpty(pointStr)) {
                    // The remaining points are placed into the my_remain_point format string.
                    myPoint.setText(String.format(getString(R.string.my_remain_point), pointStr));
                }
            }
        });

    }

    /**
     * Parses the profile JSON in object and the album JSON in ob, fills the views and decides
     * which panel is visible. The status checks run in a fixed order and each later one overrides
     * the visibility set by earlier ones, so the last matching condition wins. Any missing key
     * throws JSONException, which skips the rest of the try and shows the no-photos message,
     * keeping whatever was already set; the distance is computed after the try in both cases.
     */
    public void setresult(String object, String ob) {
        try {
            JSONObject jo = new JSONObject(object);
            // getString and getInt throw on a missing key, so every field read here must be
            // present in the response.
            nickname = jo.getString("nickname");
            gender = jo.getString("gender");
            year = jo.getString("year");
            country = jo.getString("country");

            location = jo.getString("location");
            introduce = jo.getString("introduce");
            profile = jo.getString("profile");
            message = jo.getString("message");
            connect = jo.getString("connect");
            deny = jo.getString("deny");
            message = jo.getString("message");
            // These are read as ints, so a value that is not a number also throws and ends parsing
            // at this point.
            pay_ok = jo.getInt("pay_ok");
            ck = jo.getInt("ck");
            outfriendnum = jo.getInt("outfriendnum");
            blocknum = jo.getInt("blocknum");

            singo = jo.getInt("singo");
            withdrawal = jo.getInt("withdrawal");
            publica = jo.getInt("public");

            longitude = jo.getString("longitude");
            latitude = jo.getString("latitude");
            gpstime = jo.getString("gpstime");

            // An entry whose title and content are both empty has its row hidden; only slots 1 to
            // 6 are checked.
            for (int i = 1; i < ect.length; i++) {
                ect[i] = jo.getString("ect" + i);
                ect_content[i] = jo.getString("ect" + i + "_content");
                if(ect[i].equals("")&&ect_content[i].equals("")){
                    ect_row[i].setVisibility(View.GONE);
                }
            }
            // Compares the printed arrays with the form that has null in slot 0 and six empty
            // strings, which only happens when every extra entry is empty; the whole extras
            // section is then replaced by its placeholder.
            if(Arrays.deepToString(ect).equals
                    ("[null, , , , , , ]") && Arrays.deepToString(ect_content).equals
                    ("[null, , , , , , ]")){
                    etc_linear_con.setVisibility(View.GONE);
                    etc_linear.setVisibility(View.VISIBLE);
            }

            //언어번역
            main_item_1.setText(nickname);
            // Gender, country and location arrive from the server as keys and are turned into
            // display text through the value-to-text map; nickname, year and introduce are shown
            // as sent.
            main_item_2.setText(LanguageKeyValue.getInstance(this).getValueKey().get(gender));
            main_item_3.setText(year);
            main_item_4.setText(LanguageKeyValue.getInstance(this).getValueKey().get(country));
            main_item_5.setText(LanguageKeyValue.getInstance(this).getValueKey().get(location));
            main_item_6.setText(introduce);

            String connectText = "";
            if(connect != null) {
                // Each of the five connect-time keys in the server text is replaced by its
                // localized string; getKeyValue maps the localized string back to the server key,
                // which is the text being searched for.
                connectText = connect.replace(LanguageKeyValue.getInstance(this).getKeyValue().get(getString(R.string.connect_1)), getString(R.string.connect_1))
                        .replace(LanguageKeyValue.getInstance(this).getKeyValue().get(getString(R.string.connect_2)), getString(R.string.connect_2))
                        .replace(LanguageKeyValue.getInstance(this).getKeyValue().get(getString(R.string.connect_3)), getString(R.string.connect_3))
                        .replace(LanguageKeyValue.getInstance(this).getKeyValue().get(getString(R.string.connect_4)), getString(R.string.connect_4))
                        .replace(LanguageKeyValue.getInstance(this).getKeyValue().get(getString(R.string.connect_5)), getString(R.string.connect_5));
            }
            time.setText(connectText);
            receive_text.setText(message);


            for (int i = 1; i < title.length; i++) {
                title[i].setText(ect[i]);
                text[i].setText(ect_content[i]);

            }

            // The same profile path is loaded into the images of all four panels with a corner
            // radius of 10; the box_profile drawable is shown when loading fails.
            Glide.with(this).load("http://app-server.example" + profile).bitmapTransform(new RoundedCornersTransformation(
                    this, 10, 0, RoundedCornersTransformation.CornerType.ALL)).error(R.drawable.box_profile).into(mainprolfile);

            Glide.with(this).load("http://app-server.example" + profile).bitmapTransform(new RoundedCornersTransformation(
                    this, 10, 0, RoundedCornersTransformation.CornerType.ALL)).error(R.drawable.box_profile).into(send_profile);

            Glide.with(this).load("http://app-server.example" + profile).bitmapTransform(new RoundedCornersTransformation(
                    this, 10, 0, RoundedCornersTransformation.CornerType.ALL)).error(R.drawable.box_profile).into(ing_img);

            Glide.with(this).load("http://app-server.example" + profile).bitmapTransform(new RoundedCornersTransformation(
                    this, 10, 0, RoundedCornersTransformation.CornerType.ALL)).error(R.drawable.box_profile).into(receive_img);

            // ck 2 switches to the send panel with the request-pending texts and ck 3 to the
            // receive panel; ck 1 is handled after the publica check below.
            if (ck == 2) {
                mainview.setVisibility(View.GONE);
                sendview.setVisibility(View.VISIBLE);
                send_text.setText(R.string.request_friend_ing);
                send_cancel.setText(R.string.request_cancel);
                block_report_view.setVisibility(View.VISIBLE);
            } else if (ck == 3) {
                mainview.setVisibility(View.GONE);
                receiveview.setVisibility(View.VISIBLE);
                receive_nickname.setText(nickname);
                block_report_view.setVisibility(View.VISIBLE);
            }

            // publica 2 hides the album and extras behind the open-only-to-friends text for every
            // viewer at this point.
            if (publica == 2) {
                album_linear.setVisibility(View.GONE);
                album_linear_con.setVisibility(View.VISIBLE);
                friend_public_view.setVisibility(View.GONE);
                etc_linear_con.setVisibility(View.GONE);
                etc_linear.setVisibility(View.VISIBLE);
                friend_public_info_view.setVisibility(View.VISIBLE);
                friend_public.setText(R.string.open_only_friend);
                friend_public_ect.setText(R.string.open_only_friend);
                friend_public_info.setText(R.string.open_only_friend);
                block_report_view.setVisibility(View.VISIBLE);
            }

            // Because this runs after the publica 2 block, ck 1 together with publica 2 ends with
            // the album and extras visible and the friend panel shown.
            if (ck == 1) {
                friend_nickname.setText(nickname);
                mainview.setVisibility(View.GONE);
                ingview.setVisibility(View.VISIBLE);
                friend_public_view.setVisibility(View.VISIBLE);
                album_linear.setVisibility(View.VISIBLE);
                album_linear_con.setVisibility(View.GONE);
                etc_linear_con.setVisibility(View.VISIBLE);
                etc_linear.setVisibility(View.GONE);
                friend_public_info_view.setVisibility(View.GONE);
                block_report_view.setVisibility(View.VISIBLE);
            }
            // Because this runs after the ck 1 block, publica 3 hides the album and extras even
            // from a friend and shows the not-open text.
            if(publica==3){
                friend_public_view.setVisibility(View.GONE);
                album_linear.setVisibility(View.GONE);
                album_linear_con.setVisibility(View.VISIBLE);
                etc_linear_con.setVisibility(View.GONE);
                etc_linear.setVisibility(View.VISIBLE);
                friend_public_info_view.setVisibility(View.VISIBLE);
                friend_public.setText(R.string.open_not);
                friend_public_ect.setText(R.string.open_not);
                friend_public_info.setText(R.string.open_not);
                block_report_view.setVisibility(View.VISIBLE);

            }

            // From here each status swaps the current panel for the delete panel; a denied request
            // keeps the block and report row visible.
            if (deny.equals("1")) {
                mainview.setVisibility(View.GONE);
                receiveview.setVisibility(View.GONE);
                sendview.setVisibility(View.GONE);
                ingview.setVisibility(View.GONE);
                deleteview.setVisibility(View.VISIBLE);
                delete_btn.setVisibility(View.VISIBLE);

                // The {#nickname} placeholder in the resource text is replaced by the member's
                // nickname.
                delete_text.setText(getString(R.string.reject_friend).replace("{#nickname}", nickname));
                block_report_view.setVisibility(View.VISIBLE);
            }
            // Cut or blocked relations hide the block and report row; when several statuses apply,
            // delete_text ends with the last matching one, so withdrawal outranks report, which
            // outranks block.
            if(outfriendnum==1||blocknum==1){
                //친구끊기 및 친구차단
                mainview.setVisibility(View.GONE);
                sendview.setVisibility(View.GONE);
                ingview.setVisibility(View.GONE);
                receiveview.setVisibility(View.GONE);
                deleteview.setVisibility(View.VISIBLE);
                delete_btn.setVisibility(View.VISIBLE);
                block_report_view.setVisibility(View.GONE);
                delete_text.setText(R.string.cant_request);
            }
            if (singo==1) {
                //친구신고처리
                mainview.setVisibility(View.GONE);
                receiveview.setVisibility(View.GONE);
                sendview.setVisibility(View.GONE);
                ingview.setVisibility(View.GONE);
                deleteview.setVisibility(View.VISIBLE);
                delete_btn.setVisibility(View.VISIBLE);
                block_report_view.setVisibility(View.GONE);
                delete_text.setText(R.string.report_member);
            }
            if (withdrawal==1) {
                //탈퇴회원처리
                mainview.setVisibility(View.GONE);
                sendview.setVisibility(View.GONE);
                ingview.setVisibility(View.GONE);
                receiveview.setVisibility(View.GONE);
                deleteview.setVisibility(View.VISIBLE);
                delete_btn.setVisibility(View.VISIBLE);
                block_report_view.setVisibility(View.GONE);
                delete_text.setText(R.string.exit_member);
            }


            // Album paths are read from img.url; each entry is stored as a string and later
            // appended to the server base address when loaded.
            JSONObject obj = new JSONObject(ob);
            JSONObject obj2 = obj.getJSONObject("img");
            JSONArray urls = obj2.getJSONArray("url");
            for (int i = 0; i < urls.length(); i++) {
                album_image.add(urls.get(i) + "");
            }
            // The extra album row is shown only when there are more than four photos.
            if(album_image.size()>4){
                album_se.setVisibility(View.VISIBLE);
            }

            // Each thumbnail gets a click handler and an image; the index i is copied into finalI
            // so the handler can use it.
            for (int i = 0; i < album_image.size(); i++) {
                final int finalI = i;
                album_img[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!album_image.equals("")||album_image!=null){
                            if((album_image.size()>finalI)) {
                                // Photos 0 and 1 always open; later ones open only with the ad
                                // flag, a friend relation or a paid account, and otherwise a
                                // rewarded video is loaded. For a non-friend without the flag,
                                // tapping the third photo (index 2) loads an ad instead of opening
                                // it.
                                if (finalI <= 1 || pref.getInt("ad", 0) == 1 || ck == 1 || pay_ok == 1) {
                                    Intent intent = new Intent(CheckActivity.this, ImageActivity.class);
                                    intent.putExtra("image", album_image.get(finalI));
                                    intent.putExtra("pay_ok2", pay_ok);
                                    startActivity(intent);
                                } else {
                                    loadRewardedVideo();
                                }
                            }
                        }
                    }
                });

                Log.d("사집첩체크1", pref.getInt("ad", 0) +"");
                Log.d("사집첩체크2", ck +"");
                Log.d("사집첩체크3", i +"");
                Log.d("사집첩체크4", pay_ok +"");
                // Glide replaces a pending request when another load targets the same view, so the
                // branch below decides what is finally shown.
                Glide.with(this).load("http://app-server.example" + album_image.get(i)).bitmapTransform(new RoundedCornersTransformation(
                        this, 8, 0, RoundedCornersTransformation.CornerType.ALL))
                        .into(album_img[i]);

                //세 번째 사진부터는 친구, 광고 시청, 유료 회원이 아니면 흐리게 표시
                if ((i>=2) && (ck!=1)) {
                    // With the ad flag or a paid account the photo is shown sharp even to a
                    // non-friend.
                    if((pref.getInt("ad", 0)==1) || (pay_ok==1)){
                        Glide.with(this).load("http://app-server.example" + album_image.get(i)).bitmapTransform(
                                new RoundedCornersTransformation(this, 8, 0,
                                        RoundedCornersTransformation.CornerType.ALL))
                                .into(album_img[i]);
                    } else{
                        // A blur with radius 10 and sampling 2 is applied first, then the rounded
                        // corners.
                        Glide.with(this).load("http://app-server.example" + album_image.get(i)).bitmapTransform(
                                new BlurTransformation(this, 10, 2),
                                new RoundedCornersTransformation(this, 8, 0,
                                        RoundedCornersTransformation.CornerType.ALL))
                                .into(album_img[i]);
                    }
                } else {
                    Glide.with(this).load("http://app-server.example" + album_image.get(i)).bitmapTransform(
                            new RoundedCornersTransformation(this, 8, 0,
                                    RoundedCornersTransformation.CornerType.ALL))
                            .into(album_img[i]);
                }
            }
            // On success the dialog is dismissed only after the album is set up; the catch
            // dismisses it on failure.
            pdLoading.dismiss();
        } catch (JSONException e) {
            // Reached for any parse failure, including a response without img.url; the album
            // section is replaced by its placeholder with the no-photos text.
            album_linear.setVisibility(View.GONE);
            album_linear_con.setVisibility(View.VISIBLE);
            friend_public.setText(R.string.no_regist_pic);
            pdLoading.dismiss();
            e.printStackTrace();
        }

        // Needs the member's coordinates and a known viewer position; if parsing failed before the
        // coordinates were read, the fields are still null and the distance stays empty.
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude) && myLatitude != 500.0 && myLongitude != 500.0) {
            double kilometer = LocationCalUtil.distanceInKmBetweenEarthCoordinates(myLatitude, myLongitude,
                    Double.parseDouble(latitude), Double.parseDouble(longitude));
            // The distance is truncated to whole kilometres, so 12.9 shows as "12km".
            distance.setText((int)kilometer+"km");
        } else {
            distance.setText("");
        }
    }

    /**
     * One handler serves every bound button, chosen by view id.
     */
    @OnClick({R.id.chat, R.id.delete_btn, R.id.friend, R.id.friend_block, R.id.friend_cancel, R.id.friend_okay,
            R.id.friend_singo, R.id.ing_delete, R.id.ing_img, R.id.profile, R.id.receive_cancel, R.id.receive_img,
            R.id.receive_okay, R.id.send_cancel, R.id.send_profile})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat: {
                // Re-fetches the profile for the nickname and photo, then asks for the chat room,
                // then sends inck for that room, and opens the chat screen only after all three
                // have answered; a parse failure at any step quietly ends the chain.
                Map params_cad = new HashMap<String, String>();
                params_cad.put("my_idx", myIdx); //나를 넣음
                params_cad.put("idx", friend_idx); //친구번호을 넣음
                aQuery.ajax("http://app-server.example/friend/view", params_cad, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object3, AjaxStatus status) {
                        try {
                            JSONObject jo = new JSONObject(object3);
                            final String nickname = jo.getString("nickname");
                            final String profile = jo.getString("profile");

                            Map params_chat = new HashMap<String, String>();
                            params_chat.put("my_idx", myIdx);
                            params_chat.put("friend_idx", friend_idx);

                            aQuery.ajax("http://app-server.example/chatroom/room_insert", params_chat, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String object, AjaxStatus status) {
                                    Log.d("친구목록_채팅_민호씨", object);
                                    Log.d("친구목록_채팅_서연", params_chat.toString());

                                    try {
                                        JSONObject jo = new JSONObject(object);
                                        // The room name and room_idx both come from room_insert
                                        // and are passed to the chat screen with push set to no.
                                        final String room = jo.getString("room");
                                        final String room_idx = jo.getString("room_idx");

                                        Map params_inck = new HashMap<String, String>();
                                        params_inck.put("room_idx", room_idx);
                                        params_inck.put("my_idx", myIdx);

                                        aQuery.ajax("http://app-server.example/chatroom/inck", params_inck, String.class, new AjaxCallback<String>() {
                                            @Override
                                            public void callback(String url, String object, AjaxStatus status) {
                                                Intent intent = new Intent(CheckActivity.this, ChattingActivity.class);
                                                intent.putExtra("friend_name", nickname);
                                                intent.putExtra("friend_profile", profile);
                                                intent.putExtra("room_name", room);
                                                intent.putExtra("room_idx", room_idx);
                                                intent.putExtra("friend_idx", friend_idx);
                                                intent.putExtra("push", "no");
                                                startActivity(intent);
                                            }
                                        });

                                    } catch (JSONException e) {
                                        return;
                                    }
                                }
                            });

                        } catch (JSONException e) {
                            return;
                        }
                    }
                });
                break;
            }
            case R.id.delete_btn: {
                // Sends outfriend_insert; on a non-null reply the button is hidden and the text
                // shows the deletion, and the screen stays open.
                Map params_de = new HashMap<String, String>();
                params_de.put("my_idx", myIdx);
                params_de.put("friend_idx", friend_idx);


                aQuery.ajax("http://app-server.example/friend/outfriend_insert", params_de, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        if (object == null) return;
                        Log.d("삭제_민호씨", object);
                        Log.d("삭제_서연", params_de.toString());
                        delete_btn.setVisibility(View.GONE);
                        delete_text.setText(R.string.deleted);
                        removed = 1;
                    }
                });
                break;
            }
            // Only switches to the request form; nothing is sent until friend_okay is tapped.
            case R.id.friend:
                mainview.setVisibility(View.GONE);
                friendview.setVisibility(View.VISIBLE);
                break;
            case R.id.friend_block: {
                // Blocking is sent only after confirmation; a non-null reply shows a toast and
                // finishes the screen with RESULT_OK.
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Map params = new HashMap<String, String>();
                        params.put("my_idx",myIdx);
                        params.put("block_idx",friend_idx);

                        aQuery.ajax("http://app-server.example/friend/block_insert", params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {
                                if (object == null) return;
                                Log.d("친구차단_민호씨", object);
                                Log.d("친구차단_서연", params.toString());
                                Toast.makeText(CheckActivity.this, R.string.blocked, Toast.LENGTH_SHORT).show();
                                removed = 1;
                                CheckActivity.this.setResult(RESULT_OK, new Intent());
                                finish();
                            }
                        });
                    }
                });
                ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                ad.setMessage(R.string.blocked_confirm);
                ad.setCancelable(false);
                ad.show();
                break;
            }
            case R.id.friend_cancel:
                mainview.setVisibility(View.VISIBLE);
                friendview.setVisibility(View.GONE);
                break;
            case R.id.friend_okay:
                // A blank or whitespace-only message shows a prompt and sends nothing.
                if("".equals(friend_edit.getText().toString().trim())){
                    AlertDialog.Builder ad6 = new AlertDialog.Builder(this);
                    ad6.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    ad6.setMessage(R.string.input_content);
                    ad6.setCancelable(false);
                    ad6.show();
                }else{
                    // The button stays hidden while the point check and request run, so repeated
                    // taps cannot start further requests; it is shown again only on the low-points
                    // path.
                    friend_okay.setVisibility(View.GONE);
                    PointProvider.getRemainPoint(this, aQuery, new PointProvider.RemainPointListener() {
                        @Override
                        public void receivePoint(String pointStr) {
                            if(!TextUtils.isEmpty(pointStr)) {
                                int point = Integer.parseInt(pointStr);
                                // At least 50 points are needed: 49 shows the need-point message
                                // and restores the button, while 50 continues; parseInt throws if
                                // the point string is not a number.
                                if (point < 50) {
                                    Toast.makeText(CheckActivity.this, R.string.need_point, Toast.LENGTH_SHORT).show();
                                    friend_okay.setVisibility(View.VISIBLE);
                                    return;
                                }

                                final Map params_edit = new HashMap<String, String>();
                                params_edit.put("my_idx", myIdx);
                                params_edit.put("friend_idx", friend_idx);
                                params_edit.put("message", friend_edit.getText().toString());

                                // Once the request is stored, the send panel replaces the form,
                                // then use_request_point is called and the points are fetched
                                // again to refresh myPoint.
                                aQuery.ajax("http://app-server.example/friend/ask_insert", params_edit, String.class, new AjaxCallback<String>() {
                                    @Override
                                    public void callback(String url, String object, AjaxStatus status) {
                                        Log.d("친구신청_민호씨", object);
                                        Log.d("친구신청_서연", params_edit.toString());
                                        sendview.setVisibility(View.VISIBLE);
                                        friendview.setVisibility(View.GONE);
                                        send_text.setText(R.string.request_friend_ing);
                                        send_cancel.setText(R.string.request_cancel);
                                        Map map = new HashMap<String, String>();
                                        map.put("idx", myIdx);
                                        aQuery.ajax("http://app-server.example/point/use_request_point", map, String.class, new AjaxCallback<String>() {
                                            @Override
                                            public void callback(String url, String object, AjaxStatus status) {
                                                PointProvider.getRemainPoint(CheckActivity.this, aQuery, new PointProvider.RemainPointListener() {
                                                    @Override
                                                    public void receivePoint(String pointStr) {
                                                        if (!TextUtils.isEmpty(pointStr)) {
                                                            myPoint.setText(String.format(getString(R.string.my_remain_point), pointStr));
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                }
                break;
            case R.id.friend_singo: {
                AlertDialog.Builder ad2 = new AlertDialog.Builder(this);

                // The report box uses the same punctuation filter as the request message.
                final EditText edit_singo = new EditText(this);
                edit_singo.setFilters(new InputFilter[]{filter});

                ad2.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String content = edit_singo.getText().toString().trim();
                        // The confirm button closes the report dialog in any case, so an empty
                        // report only shows a second prompt and the report must be started again.
                        if("".equals(content)){
                            AlertDialog.Builder ad6 = new AlertDialog.Builder(CheckActivity.this);
                            ad6.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    return;
                                }
                            });
                            ad6.setMessage(R.string.input_content);
                            ad6.setCancelable(false);
                            ad6.show();
                        }else {
                            Map params = new HashMap<String, String>();
                            params.put("my_idx",myIdx);
                            params.put("friend_idx",friend_idx);
                            params.put("content", content);

                            aQuery.ajax("http://app-server.example/singo/insert_singo", params, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String object, AjaxStatus status) {
                                    Log.d("친구신고_민호씨", object);
                                    Log.d("친구신고_서연", params.toString());

                                    try {
                                        JSONObject jo = new JSONObject(object);
                                        // The result is kept in the duplicate field; a value of
                                        // duplicate only shows a toast, and any other value shows
                                        // the report-registered dialog and a toast.
                                        duplicate = jo.getString("result");

                                        if (duplicate.equals("duplicate")) {
                                            Toast.makeText(CheckActivity.this, R.string.report_member, Toast.LENGTH_SHORT).show();

                                        } else {
                                            AlertDialog.Builder resultad = new AlertDialog.Builder(CheckActivity.this);
                                            resultad.setTitle(R.string.report_result);
                                            resultad.setMessage(R.string.report_regist_msg).setCancelable(false);
                                            resultad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            resultad.show();
                                            Toast.makeText(CheckActivity.this, R.string.reported, Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (JSONException e) {
                                        return;

                                    }
                                }
                            });
                        }
                    }
                });
                ad2.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                ad2.setMessage(R.string.can_report);
                ad2.setCancelable(false);
                ad2.setView(edit_singo);

                ad2.show();
                break;
            }
            case R.id.ing_delete: {
                // Deleting an existing friend also needs confirmation; on a non-null reply the
                // friend panel is replaced by the delete panel with the deleted-friend text.
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Map params = new HashMap<String, String>();
                        params.put("my_idx",myIdx);
                        params.put("friend_idx",friend_idx);

                        aQuery.ajax("http://app-server.example/friend/outfriend_insert", params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {

                                if (object == null) return;
                                Log.d("친구삭제_민호씨", object);
                                Log.d("친구삭제_서연", params.toString());

                                Toast.makeText(CheckActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();

                                ingview.setVisibility(View.GONE);
                                deleteview.setVisibility(View.VISIBLE);
                                delete_text.setText(R.string.deleted_friend);
                                removed = 1;
                            }
                        });
                    }
                });
                ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                ad.setMessage(R.string.deleted_confirm);
                ad.setCancelable(false);
                ad.show();
                break;
            }
            case R.id.ing_img: {
                // The image screen receives the profile path that setresult parsed; before
                // setresult has run the path is null.
                Intent called2 = new Intent(this, ImageActivity.class);
                called2.putExtra("image", profile);
                startActivity(called2);
                break;
            }
            case R.id.profile: {
                Intent called2 = new Intent(this, ImageActivity.class);
                called2.putExtra("image", profile);
                startActivity(called2);
                break;
            }
            case R.id.receive_cancel:
                // The rejection is only local here: rejected is set and the send panel shows the
                // reject text with an undo button; the deny request itself is sent from
                // onBackPressed.
                rejected = 1;
                sendview.setVisibility(View.VISIBLE);
                receiveview.setVisibility(View.GONE);
                send_text.setText(R.string.reject_about_friend_request);
                send_cancel.setText(R.string.cancel_reject);

                break;
            case R.id.receive_img: {
                Intent called2 = new Intent(this, ImageActivity.class);
                called2.putExtra("image", profile);
                startActivity(called2);
                break;
            }
            case R.id.receive_okay: {
                Map params_ok = new HashMap<String, String>();
                params_ok.put("my_idx", myIdx);
                params_ok.put("friend_idx", friend_idx);

                // Accepts the request; on a non-null reply the friend panel is shown with the
                // nickname parsed by setresult.
                aQuery.ajax("http://app-server.example/friend/friend_insert", params_ok, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {

                        if (object == null) return;
                        Log.d("친구신청승인_민호씨", object);
                        Log.d("친구신청승인_서연", params_ok.toString());

                        receiveview.setVisibility(View.GONE);
                        friend_nickname.setText(nickname);
                        ingview.setVisibility(View.VISIBLE);

                    }
                });
                break;
            }
            case R.id.send_cancel: {
                // The button has two roles, told apart by its text: after a local rejection it
                // undoes it, clearing rejected and returning to the receive panel without any
                // request; otherwise it cancels the viewer's own request through ask_del.
                if (send_cancel.getText().toString().contains(getString(R.string.cancel_reject))) {
                    rejected = 0;
                    sendview.setVisibility(View.GONE);
                    receiveview.setVisibility(View.VISIBLE);
                    receive_nickname.setText(nickname);
                    break;
                }

                Map params_cancel = new HashMap<String, String>();
                params_cancel.put("my_idx", myIdx);
                params_cancel.put("friend_idx", friend_idx); //친구번호을 넣음

                aQuery.ajax("http://app-server.example/friend/ask_del", params_cancel, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        if (object == null) return;
                        Log.d("친구신청취소_민호씨", object);
                        Log.d("친구신청취소_서연", params_cancel.toString());
                        // After a cancelled request the main panel returns, so a new request can
                        // be started from it.
                        mainview.setVisibility(View.VISIBLE);
                        sendview.setVisibility(View.GONE);
                    }

                });
                break;
            }
            case R.id.send_profile: {
                Intent called2 = new Intent(this, ImageActivity.class);
                called2.putExtra("image", profile);
                startActivity(called2);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A pending rejection is sent first, and the screen finishes only from the reply's
        // callback, so pressing back has no visible effect until the server answers.
        if (rejected == 1) {
            Map params = new HashMap<String, String>();
            params.put("my_idx", myIdx);
            params.put("friend_idx", friend_idx); //친구번호을 넣음

            aQuery.ajax("http://app-server.example/friend/ask_deny", params, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {
                    Log.d("친구거절_민호씨", object);
                    Log.d("친구거절_서연", params.toString());
                    CheckActivity.this.setResult(RESULT_OK, new Intent());
                    finish();
                }

            });
        }else {
            // Every exit path in this method returns RESULT_OK with an empty intent.
            setResult(RESULT_OK, new Intent());
            finish();
        }

    }
    /**
     * Loading is asynchronous; the ad is shown from onRewardedVideoAdLoaded once it is ready,
     * using the adPlay string as the ad unit id.
     */
    private void loadRewardedVideo() {
        mAd.loadAd(getString(R.string.adPlay),
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        try {
            // Checking isLoaded first means show is only called on an ad that is ready.
            if (mAd.isLoaded()) {
                mAd.show();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // Dismisses the loading dialog if it is still up when the ad screen opens.
        pdLoading.dismiss();

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Sets the ad flag that the album click gate and the blur choice read; commit writes it
        // synchronously, before recreate runs.
        editor.putInt("ad", 1);
        editor.commit();
        AlertDialog.Builder ad_photo = new AlertDialog.Builder(this);
        ad_photo.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // recreate builds a new instance, so onCreate and setresult run again and the
                // later photos load without blur.
                recreate();
            }
        });
        ad_photo.setMessage(R.string.delete_one_hour_fog);
        ad_photo.setCancelable(false);
        ad_photo.show();
        PlayActivity.removeAd();
    }
    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
    @Override
    public void onResume() {
        // Lifecycle calls are forwarded so the ad instance pauses and resumes with this screen.
        mAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The ad instance is released for this context before the activity itself is destroyed.
        mAd.destroy(this);
        super.onDestroy();
    }
}
