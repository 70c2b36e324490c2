package com.norneto.android.talk_friend.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norneto.android.talk_friend.MainActivity;
import com.norneto.android.talk_friend.R;
import com.norneto.android.talk_friend.friend.BadgeView;
import com.norneto.android.talk_friend.lib.RangeSeekBar;
import com.norneto.android.talk_friend.member.LoginActivity;
import com.norneto.android.talk_friend.util.language.LanguageKeyValue;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends Activity {
    TextView main_item_1;
    TextView main_item_2;
    TextView main_item_3;
    TextView main_item_4;
    TextView main_item_5;

    String gender;
    String year_u;
    String year_d;
    String country;
    String location;
    String push1;
    String push2;
    String push3;

    String myIdx;
    ToggleButton btn1;
    ToggleButton btn2;
    ToggleButton btn3;
    ToggleButton btn4;
    AQuery aQuery;
    int Choose = 0;
    // the gender, age and city dialogs keep their own choice: their lists differ in length from the nations'
    int chooseGender = 0;
    int chooseAge = 0;
    int chooseCity = 0;
    int city = 0;

    int yearUIndex = 0;
    int yearDIndex = 0;
    //dialog 스트링값
    String gender_str = "";
    String country_str = "";
    String location_str = "";
    String u_str = "";
    String d_str = "";
    String ua = "";
    String da = "";

    SharedPreferences.Editor editor;
    SharedPreferences pushPref;
    String btn_a = "ok";
    String age_ok = "ok";

    ContextThemeWrapper themeWrapper;
    SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy");
    final String now = sdfNow.format(new Date(System.currentTimeMillis()));
    final ArrayList<String> ListItems = new ArrayList<>();
    CharSequence[] items;
    ArrayList<String> newList = new ArrayList<String>();
    SharedPreferences badge_pf;
    SharedPreferences.Editor badge_ed;
    SharedPreferences idPref;
    BadgeView badge_main;//아이템 뱃지
    BadgeView badge_chat;
    View visit;
    int pay_ok3;
    private long backKeyPressedTime = 0;
    int yage = 18;
    int oage = 65;

    private InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {

        if(pay_ok3 == 0){
            if(System.currentTimeMillis() > backKeyPressedTime + 2000){
                backKeyPressedTime = System.currentTimeMillis();
                Toast.makeText(this,R.string.back_finish_msg,Toast.LENGTH_SHORT).show();
            }
            else if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {

                interstitialAd = new InterstitialAd(this);
                // set the ad unit ID
                interstitialAd.setAdUnitId(getResources().getString(R.string.adID));

                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                // Load ads into Interstitial Ads
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        finish();
                    }

                    public void onAdOpened() {
                        finish();
                    }

                    public void onAdClicked() {
                        finish();
                    }

                    public void onAdLeftApplication() {
                        finish();
                    }

                    public void onAdClosed() {
                        finish();
                    }
                });
                setResult(999);
            }
        }
        else{
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                Toast.makeText(this, R.string.back_finish_msg, Toast.LENGTH_SHORT).show();
            }
            else if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                setResult(999);
                finish();
            }

        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        ButterKnife.bind(this);

        aQuery = new AQuery(SetActivity.this);

        idPref = getSharedPreferences("idx_value12", 0);
        myIdx = idPref.getString("idx_value", "");
        //뱃지

        badge_pf = getSharedPreferences("badge", MODE_PRIVATE);
        badge_ed = badge_pf.edit();

        themeWrapper = new ContextThemeWrapper(SetActivity.this, R.style.AlertDialogTheme);

        pushPref = getSharedPreferences("push", MODE_PRIVATE);

        editor = idPref.edit();
        myIdx = idPref.getString("idx_value", "");

        //유료버전가져오기
        {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("my_idx", myIdx);
            aQuery.ajax("http://talk-server.example/member/select_pay2", params, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {
                    try {
                        JSONObject jStringt = new JSONObject(object);

                        pay_ok3 = jStringt.getInt("pay_ok2");

                    } catch (Exception e) {
                    }
                }
            });
        }
        int minYearsBack = 10;
        int maxYearsBack = 52;
        int firstYear = Integer.parseInt(now) - maxYearsBack;
        int endYear = Integer.parseInt(now) - minYearsBack;
        String age = "";
        for (int i = firstYear; i < endYear; i++) {
            age = String.valueOf(Integer.parseInt(now) - i + 1);
            String tens = age.substring(0, 1);
            String ones = age.substring(1);

            if (ones.equals("0") || ones.equals("1") || ones.equals("2")) {
                ListItems.add(getString(R.string.age_range_1).replace("{#age}", tens));
            } else if (ones.equals("3") || ones.equals("4") || ones.equals("5") || ones.equals("6")) {
                ListItems.add(getString(R.string.age_range_2).replace("{#age}", tens));
            } else if (ones.equals("7") || ones.equals("8") || ones.equals("9")) {
                ListItems.add(getString(R.string.age_range_3).replace("{#age}", tens));
            }
        }
        ListItems.add(getString(R.string.no_select));

        Collections.reverse(ListItems);

        for (int i = 0; i < ListItems.size(); i++) {
            if (!newList.contains(ListItems.get(i))) {
                newList.add(ListItems.get(i));
            }
        }
        items = newList.toArray(new String[newList.size()]);

        setSetting();

        //저장된 상태값 반영
        if (idPref.getString("onoff", "0").equals("1")) {
            btn4.setBackgroundResource(R.drawable.push_p);
            btn4.setChecked(true);
        } else {
            btn4.setBackgroundResource(R.drawable.push_n);
            btn4.setChecked(false);
        }

        //신청받은리스트----
        {
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("idx", "" + myIdx);
            aQuery.ajax("http://talk-server.example/friend/ask_send_list", params, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {
                    Log.d("받은신청_민수씨----++", object);
                    Log.d("받은신청_하늘----++", params.toString());
                    try {
                        JSONObject jStringt = new JSONObject(object);

                        JSONArray ja_idx = new JSONArray(jStringt.getString("idx"));
                        JSONArray ja_ifread = new JSONArray(jStringt.getString("ifread"));

                        int cnt_badge = 0;
                        Log.d("푸시체크----++", "87786");
                        for (int i = 0; i < ja_idx.length(); i++) {
                            if (ja_ifread.getInt(i) == 0) {
                                cnt_badge = cnt_badge + 1;
                            }
                        }

                        Log.d("푸시체크_Fr", "총 수1 : " + cnt_badge);
                        Log.d("푸시체크_Fr", "총 수2 : " + badge_pf.getInt("friend", 0));

                        //뱃지생성---- 기존 친구 뱃지 없거나 같지 않을때
                        if (badge_pf.getInt("friend", 0) != cnt_badge) {
                            //아이템 뱃지
                            badge_main = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            //값이 0일때
                            if (cnt_badge == 0) {
                                badge_main.hide();
                                badge_ed.putInt("friend", 0);
                                badge_ed.commit();
                            } else {
                                //아이템 뱃지
                                badge_main = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                                badge_main.setText("" + cnt_badge);
                                badge_main.show();
                                //    뱃지 담기
                                badge_ed.putInt("friend", cnt_badge);
                                badge_ed.commit();
                            }
                        } else { //카운트 같을때
                            //기존값 0이 아닐때
                            if (badge_pf.getInt("friend", 0) != 0) {
                                //아이템 뱃지
                                badge_main = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                                badge_main.setText("" + badge_pf.getInt("friend", 0));
                                badge_main.show();
                            } else {   //같은값 0일때
                                badge_main = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                                badge_main.hide();
                            }

                        }

                        //친구탭 이미지
                        MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                        //친구탭 이동 클릭 이벤트
                        MainActivity.tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.tabHost.setCurrentTab(1);
                            }
                        });

                    } catch (JSONException e) {
                        //아이템 뱃지
                        badge_main = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                        badge_main.hide();
                        badge_ed.putInt("friend", 0);
                        badge_ed.commit();

                        //친구탭 이미지
                        MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                        //친구탭 이동 클릭 이벤트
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

        }
        //채팅리스트 읽은리스트----
        {
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("my_idxa", "" + myIdx);
            aQuery.ajax("http://talk-server.example/chatroom/room_list/", params, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {
                    Log.d("채팅리스트_민수씨", object);
                    Log.d("채팅리스트_하늘", params.toString());
                    try {
                        JSONObject jStringt = new JSONObject(object);
                        JSONArray ja_name = new JSONArray(jStringt.getString("nickname"));
                        JSONArray ja_ifread = new JSONArray(jStringt.getString("reaadread"));
                        int cnt_badge = 0;
                        for (int i = 0; i < ja_name.length(); i++) {
                            if (ja_ifread.getInt(i) > 0) {
                                cnt_badge = cnt_badge + 1;
                            }
                        }

                        Log.d("푸시체크_Fr", "총 수1 : " + cnt_badge);
                        Log.d("푸시체크_Fr", "총 수2 : " + badge_pf.getInt("chatting", 0));

                        //뱃지생성---- 기존 채팅 뱃지 없거나 같지 않을때
                        if (badge_pf.getInt("chatting", 0) != cnt_badge) {
                            //아이템 뱃지
                            badge_chat = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            //값이 0일때
                            if (cnt_badge == 0) {
                                badge_chat.hide();
                                badge_ed.putInt("chatting", 0);
                                badge_ed.commit();
                            } else {
                                //아이템 뱃지
                                badge_chat = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                                badge_chat.setText("" + cnt_badge);
                                badge_chat.show();
                                //    뱃지 담기
                                badge_ed.putInt("chatting", cnt_badge);
                                badge_ed.commit();
                            }
                        } else { //카운트 같을때
                            //기존값 0이 아닐때
                            if (badge_pf.getInt("chatting", 0) != 0) {
                                //아이템 뱃지
                                badge_chat = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                                badge_chat.setText("" + badge_pf.getInt("chatting", 0));
                                badge_chat.show();
                            } else {   //같은값 0일때
                                badge_chat = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                                badge_chat.hide();
                            }

                        }
                        //채팅탭 이미지
                        MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                        //채팅탭 이동 클릭 이벤트
                        MainActivity.tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.tabHost.setCurrentTab(2);
                            }
                        });

                        //채팅탭 이미지
                        MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);
                    } catch (JSONException e) {
                        //아이템 뱃지
                        badge_chat = new BadgeView(SetActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                        badge_chat.hide();
                        badge_ed.putInt("chatting", 0);
                        badge_ed.commit();
                        //채팅탭 이미지
                        MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                        //채팅탭 이동 클릭 이벤트
                        MainActivity.tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.tabHost.setCurrentTab(2);
                            }
                        });

                        //채팅탭 이미지
                        MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);

                    }

                }
            });
        }

    }

    public void setSetting() {
        {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("idx", "" + myIdx);
            aQuery.ajax("http://talk-server.example/setting/view_setting/", params, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {
                    Log.d("설정", object);
                    try {
                        JSONObject jStringt = new JSONObject(object);
                        gender = jStringt.getString("gender");
                        year_u = jStringt.getString("age_y");
                        year_d = jStringt.getString("age_o");
                        country = jStringt.getString("country");
                        location = jStringt.getString("location");

                        if (year_u.equals("")) {
                            year_u = getString(R.string.no_select);
                        }

                        if (year_d.equals("")) {
                            year_d = getString(R.string.no_select);
                        }

                        if (country.equals("")) {
                            country = getString(R.string.no_select);
                        }

                        if (gender.equals("")) {
                            gender = getString(R.string.no_select);
                        }

                        main_item_1.setText(LanguageKeyValue.getInstance(SetActivity.this).getValueKey().get(gender));
                        main_item_3.setText(year_d);
                        main_item_4.setText(LanguageKeyValue.getInstance(SetActivity.this).getValueKey().get(country));
                        main_item_5.setText(LanguageKeyValue.getInstance(SetActivity.this).getValueKey().get(location));

                        push1 = jStringt.getString("receive_friend");
                        push2 = jStringt.getString("push_ok_");
                        push3 = jStringt.getString("push_ok");

                        if (!year_u.equals("") && !year_u.equals(getString(R.string.no_select))) {
                            if (year_u.length() > 2)
                                yage = Integer.parseInt(now) - Integer.parseInt(year_u) + 1;
                            else
                                yage = Integer.parseInt(year_u);
                        }
                        if (!year_d.equals("") && !year_d.equals(getString(R.string.no_select))) {

                            if (year_d.length() > 2)
                                oage = Integer.parseInt(now) - Integer.parseInt(year_d) + 1;
                            else
                                oage = Integer.parseInt(year_d);
                        }

                        main_item_2.setText(yage + " - " + oage);


                        yearUIndex = newList.indexOf(year_u);
                        yearDIndex = newList.indexOf(year_d);

                        if (push1.equals("1")) {

                            btn1.setBackgroundResource(R.drawable.push_p);
                            btn1.setChecked(true);
                        } else {
                            btn1.setBackgroundResource(R.drawable.push_n);
                            btn1.setChecked(false);
                        }

                        if (push2.equals("1")) {

                            btn2.setBackgroundResource(R.drawable.push_p);
                            btn2.setChecked(true);
                        } else {
                            btn2.setBackgroundResource(R.drawable.push_n);
                            btn2.setChecked(false);
                        }

                        if (push3.equals("1")) {

                            btn3.setBackgroundResource(R.drawable.push_p);
                            btn3.setChecked(true);
                        } else {
                            btn3.setBackgroundResource(R.drawable.push_n);
                            btn3.setChecked(false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    void onClick(View src) {
        switch (src.getId()) {
            case R.id.pay:
                startActivity(new Intent(this, PayActivity.class));
                break;
            case R.id.visit: {
                Map<String, Object> params1 = new HashMap<String, Object>();
                params1.put("idx", "" + myIdx);
                aQuery.ajax("http://talk-server.example/point/insert_visit_point", params1, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        try {
                            JSONObject jStringt = new JSONObject(object);
                            String result = jStringt.getString("result");

                            switch (result) {
                                case "already_visit":
                                    Toast.makeText(SetActivity.this, R.string.visit_only_one_per_day, Toast.LENGTH_SHORT).show();
                                    break;
                                case "false":
                                    break;
                                default:
                                    if(!TextUtils.isEmpty(result)) {
                                        Toast.makeText(SetActivity.this, String.format(getString(R.string.point_added), result), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }

                        } catch (Exception e) {
                        }
                    }
                });
                break;
            }
            case R.id.del:
                final AlertDialog.Builder exit = new AlertDialog.Builder(themeWrapper);
                exit.setMessage(R.string.exit_confirm);
                exit.setCancelable(false);
                exit.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Map<String, Object> params = new HashMap<String, Object>();
                        params.put("idx", "" + myIdx);
                        aQuery.ajax("http://talk-server.example/setting/del_member", params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {
                                if (object == null) {
                                    return; // the request failed: the account and the login stay
                                }
                                Log.d("탈퇴받는값", object);
                                Log.d("탈퇴보내는값", params.toString());
                                editor.clear();
                                editor.commit();

                                Toast.makeText(SetActivity.this, R.string.exited, Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                finish();
                            }
                        });

                    }
                });
                exit.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                exit.show();
                break;
            case R.id.btn1:
                if (btn1.isChecked()) {
                    final Map<String, Object> params = new HashMap<String, Object>();
                    params.put("idx", myIdx);
                    aQuery.ajax("http://talk-server.example/setting/update_receive_friend", params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            Log.d("푸시_하늘", params.toString());
                            Log.d("푸시_민수씨", object);
                            btn1.setBackgroundResource(R.drawable.push_p);
                        }
                    });
                } else {
                    final Map<String, Object> params = new HashMap<String, Object>();
                    params.put("idx", myIdx);
                    aQuery.ajax("http://talk-server.example/setting/update_receive_friend", params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            Log.d("푸시_하늘", params.toString());
                            Log.d("푸시_민수씨", object);
                            btn1.setBackgroundResource(R.drawable.push_n);
                        }
                    });
                }
                break;
            case R.id.btn2:
                if (btn2.isChecked()) {
                    final Map<String, Object> params = new HashMap<String, Object>();
                    params.put("my_idx", myIdx);
                    aQuery.ajax("http://talk-server.example/member/update_push_ok_", params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            Log.d("푸시_하늘", params.toString());
                            Log.d("푸시_민수씨", object);
                            btn2.setBackgroundResource(R.drawable.push_p);
                        }
                    });
                } else {
                    final Map<String, Object> params = new HashMap<String, Object>();
                    params.put("my_idx", myIdx);
                    aQuery.ajax("http://talk-server.example/member/update_push_ok_", params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            Log.d("푸시_하늘", params.toString());
                            Log.d("푸시_민수씨", object);
                            btn2.setBackgroundResource(R.drawable.push_n);
                        }
                    });
                }

                break;
            case R.id.btn3:
                if (btn3.isChecked()) {
                    final Map<String, Object> params = new HashMap<String, Object>();
                    params.put("my_idx", myIdx);
                    aQuery.ajax("http://talk-server.example/member/update_push_ok", params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            Log.d("푸시_하늘", params.toString());
                            Log.d("푸시_민수씨", object);
                            btn3.setBackgroundResource(R.drawable.push_p);
                        }
                    });
                } else {
                    final Map<String, Object> params = new HashMap<String, Object>();
                    params.put("my_idx", myIdx);
                    aQuery.ajax("http://talk-server.example/member/update_push_ok", params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            Log.d("푸시_하늘", params.toString());
                            Log.d("푸시_민수씨", object);
                            btn3.setBackgroundResource(R.drawable.push_n);
                        }
                    });
                }
                break;
            case R.id.btn4:
                if (btn4.isChecked()) {
                    btn4.setBackgroundResource(R.drawable.push_p);
                    editor.putString("onoff", "1");
                    editor.commit();
                } else {
                    btn4.setBackgroundResource(R.drawable.push_n);
                    editor.putString("onoff", "0");
                    editor.commit();
                }
                break;
            case R.id.cate1:

                new AlertDialog.Builder(themeWrapper)
                        .setSingleChoiceItems(R.array.gender_s, chooseGender, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                chooseGender = which;

                            }
                        }
                        )
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                String[] array = getResources().getStringArray(R.array.gender_s);

                                main_item_1.setText(array[chooseGender]);
                                gender_str = array[chooseGender];
                                if (gender_str.equals(getString(R.string.no_select))) {
                                    gender_str = "";
                                }

                                final Map<String, Object> params = new HashMap<String, Object>();
                                params.put("idx", "" + myIdx);
                                params.put("select_gender", LanguageKeyValue.getInstance(SetActivity.this).getKeyValue().get(gender_str));
                                aQuery.ajax("http://talk-server.example/setting/update_select_gender", params, String.class, new AjaxCallback<String>() {
                                    @Override
                                    public void callback(String url, String object, AjaxStatus status) {
                                        Log.d("성별", object);

                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setTitle(R.string.choose_gender).setCancelable(false).show();
                break;
            case R.id.cate2: {

                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View inflate = inflater.inflate(R.layout.range_select, null);

                final RangeSeekBar<Integer> rsb = inflate.findViewById(R.id.range_seek_bar);
                rsb.setSelectedMinValue(yage);
                rsb.setSelectedMaxValue(oage);

                AlertDialog.Builder alert = new AlertDialog.Builder(themeWrapper);

                alert.setCancelable(false)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {

                                final int min = rsb.getSelectedMinValue();
                                final int max = rsb.getSelectedMaxValue();

                                Log.d("min/max", min + "/" + max);

                                yage = min;
                                oage = max;

                                main_item_2.setText(min + " - " + max);

                                {
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("idx", "" + myIdx);
                                    params.put("select_age_y", "" + min);
                                    params.put("select_age_o", "" + max);

                                    aQuery.ajax("http://talk-server.example/setting/update_select_age_range", params, String.class, new AjaxCallback<String>() {
                                        @Override
                                        public void callback(String url, String object, AjaxStatus status) {

                                        }
                                    });
                                }

                            }
                        })
                        .setView(inflate);

                alert.create().show();

                break;
            }
            case R.id.cate3: {

                new AlertDialog.Builder(themeWrapper)
                        .setSingleChoiceItems(items, chooseAge, new DialogInterface.OnClickListener() {

                                    public void onClick(final DialogInterface dialog, int which) {
                                        yearDIndex = which;

                                        if (yearUIndex != 0) {
                                            if (yearDIndex != 0) {
                                                if (yearDIndex < yearUIndex) {
                                                    {
                                                        yearUIndex = newList.indexOf(year_u);
                                                        yearDIndex = newList.indexOf(year_d);

                                                        age_ok = "no";

                                                        AlertDialog.Builder warning = new AlertDialog.Builder(themeWrapper);
                                                        warning.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface alertDialog, int which) {
                                                                // closes the warning and the age list behind it
                                                                alertDialog.dismiss();
                                                                dialog.dismiss();

                                                            }
                                                        });
                                                        warning.setMessage(R.string.age_alert);
                                                        warning.setCancelable(false);
                                                        warning.show();
                                                    }
                                                } else {
                                                    age_ok = "ok";
                                                    chooseAge = which;
                                                }
                                            } else {
                                                age_ok = "ok";
                                                chooseAge = which;
                                            }
                                        } else {
                                            age_ok = "ok";
                                            chooseAge = which;
                                        }
                                    }
                                }
                        )
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (age_ok.equals("ok")) {
                                    main_item_3.setText(items[chooseAge]);
                                    d_str = items[chooseAge].toString();
                                    if (d_str.contains(getString(R.string.age_range_1_must))) {
                                        da = String.valueOf(Integer.parseInt(now) - Integer.parseInt(d_str.substring(0, 2)) - 1);
                                    } else if (d_str.contains(getString(R.string.age_range_2_must))) {
                                        da = String.valueOf(Integer.parseInt(now) - Integer.parseInt(d_str.substring(0, 2)) - 5);
                                    } else if (d_str.contains(getString(R.string.age_range_3_must))) {
                                        da = String.valueOf(Integer.parseInt(now) - Integer.parseInt(d_str.substring(0, 2)) - 8);
                                    } else {
                                        da = "";
                                    }


                                    final Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("idx", "" + myIdx);
                                    params.put("select_age_o", "" + da);
                                    aQuery.ajax("http://talk-server.example/setting/update_select_age_o", params, String.class, new AjaxCallback<String>() {
                                        @Override
                                        public void callback(String url, String object, AjaxStatus status) {
                                            Log.d("나이아래", object);

                                        }
                                    });
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setTitle(R.string.age_alert).setCancelable(false).show();
                break;
            }

            case R.id.cate4: {
                new AlertDialog.Builder(themeWrapper)
                        .setSingleChoiceItems(R.array.city, Choose, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Choose = which;

                            }
                        }
                        )
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                String[] array = getResources().getStringArray(R.array.city);

                                main_item_4.setText(array[Choose]);
                                country_str = array[Choose];

                                main_item_5.setText(R.string.no_select);
                                location_str = getString(R.string.no_select);
                                chooseCity = 0;

                                final Map<String, Object> params = new HashMap<String, Object>();
                                params.put("idx", "" + myIdx);
                                params.put("select_country", LanguageKeyValue.getInstance(SetActivity.this).getKeyValue().get(country_str));
                                aQuery.ajax("http://talk-server.example/setting/update_select_country", params, String.class, new AjaxCallback<String>() {
                                    @Override
                                    public void callback(String url, String object, AjaxStatus status) {

                                        Log.d("국가", object);
                                        {
                                            Map<String, Object> p = new HashMap<String, Object>();
                                            p.put("idx", "" + myIdx);
                                            p.put("select_location", "");
                                            aQuery.ajax("http://talk-server.example/setting/update_select_location", p, String.class, new AjaxCallback<String>() {
                                                @Override
                                                public void callback(String url, String object, AjaxStatus status) {

                                                }
                                            });
                                        }

                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setTitle(R.string.choose_nation).setCancelable(false).show();
                break;
            }
            case R.id.cate5:
                //지역
                {

                    if (main_item_4.getText().toString().equals(getString(R.string.no_select))) {
                        Toast.makeText(SetActivity.this, R.string.choose_nation, Toast.LENGTH_SHORT).show();
                    } else if (main_item_4.getText().toString().equals(getString(R.string.nation_korea))) {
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
                }


                break;
            case R.id.ca1: {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + "contact@mail.example")));
            }
            break;
            case R.id.ca2:
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + "contact@mail.example")));
                break;
            case R.id.ca3:
                startActivity(new Intent(SetActivity.this, Btn3Activity.class));

            default:
                break;
        }

    }

    private void setCity() {
        new AlertDialog.Builder(themeWrapper)
                .setSingleChoiceItems(city, chooseCity, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        chooseCity = which;

                    }
                }
                )
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String[] array = getResources().getStringArray(city);

                        main_item_5.setText(array[chooseCity]);
                        location_str = array[chooseCity];

                        final Map<String, Object> params = new HashMap<String, Object>();
                        params.put("idx", "" + myIdx);
                        params.put("select_location", LanguageKeyValue.getInstance(SetActivity.this).getKeyValue().get(location_str));
                        aQuery.ajax("http://talk-server.example/setting/update_select_location", params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {

                                Log.d("나라", object);
                                Log.d("나라123123", params.toString());

                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setTitle(R.string.choose_nation).setCancelable(false).show();


    }


}
