package com.norneto.android.talk_friend.friend;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norneto.android.talk_friend.MainActivity;
import com.norneto.android.talk_friend.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendActivity extends TabActivity {
    static public TabHost tabHost;

    public static Context context;

    AQuery aQuery;
    BadgeView badge1;
    BadgeView badge_main;
    BadgeView badge_chat;

    Handler handler=new Handler();
    String myIdx;

    SharedPreferences pref,pref_idx,badge_pf;
    SharedPreferences.Editor editor,ed_ba;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);


        context = this;

        aQuery = new AQuery(this);

        badge_pf=getSharedPreferences("badge", Activity.MODE_PRIVATE);
        pref = getSharedPreferences("Friend_tab", Activity.MODE_PRIVATE);
        editor = pref.edit();

        // 고유키 가져오기
        pref_idx = getSharedPreferences("idx_value12", Activity.MODE_PRIVATE);

        ed_ba=badge_pf.edit();
        myIdx = pref_idx.getString("idx_value", "");

        Log.d("zzzzzzzz",myIdx);

        MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_p);

        Log.d("-----onStart5",badge_pf.getInt("friend",0)+";\';;;;;;");

        setTab();
        setTab_click();
    }

    public void setTab(){
        tabHost = getTabHost();
        tabHost.getTabWidget().setDividerDrawable(null);

        TabHost.TabSpec tabSpec = tabHost.newTabSpec("11").setIndicator("").setContent(new Intent(this, IngActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        tabHost.addTab(tabSpec);
        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("22").setIndicator("").setContent(new Intent(this, SendActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        tabHost.addTab(tabSpec2);
        TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("33").setIndicator("").setContent(new Intent(this, ReceiveActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        tabHost.addTab(tabSpec3);

        //탭 높이 조절
        int screenHeight;
        final DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);// 디바이스의 metrics를 가져옴
        screenHeight=metrics.heightPixels;
        for (int i=0;i<3;i++){
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height
                    = 16*screenHeight/300;
        }

        if (badge_pf.getInt("friend",0)!=0){
            badge1 = new BadgeView(this, tabHost.getTabWidget().getChildAt(2));
            badge1.setText(badge_pf.getInt("friend",0)+"");
            badge1.toggle();
        }


        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("idx", myIdx);

        aQuery.ajax("http://api.example/friend/ask_send_list",params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                Log.d("받은신청_하늘씨----++",object);
                Log.d("받은신청_보람----++",params.toString());

                try {

                    JSONObject jsonObject=new JSONObject(object);

                    JSONArray idx_array=new JSONArray(jsonObject.getString("idx"));

                    JSONArray ifread_array=new JSONArray(jsonObject.getString("ifread"));


                    int unreadRequests=0;
                    Log.d("푸시체크----++","87786");
                    for (int z=0;z<idx_array.length();z++){

                        if (ifread_array.getInt(z)==0){
                            unreadRequests=unreadRequests+1;
                        }
                    }

                    Log.d("푸시체크_Fr","총 수1 : "+unreadRequests);
                    Log.d("푸시체크_Fr","총 수2 : "+badge_pf.getInt("friend",0));

                    badge1 = new BadgeView(FriendActivity.this, tabHost.getTabWidget().getChildAt(2));

                    if (badge_pf.getInt("friend",0)!=unreadRequests) {
                        badge_main = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));

                        if (unreadRequests == 0) {
                            badge1.hide();
                            ed_ba.putInt("friend",0);
                            ed_ba.commit();
                        } else {
                            badge_main = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));

                            badge_main.setText(unreadRequests + "");
                            badge_main.show();

                            badge1.setText(unreadRequests + "");
                            badge1.show();

                            ed_ba.putInt("friend",unreadRequests);
                            ed_ba.commit();
                        }
                    }else{
                        if (badge_pf.getInt("friend",0)!=0) {
                            badge_main = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));

                            badge_main.setText(badge_pf.getInt("friend",0) + "");
                            badge_main.show();

                            badge1.setText(badge_pf.getInt("friend",0) + "");
                            badge1.show();
                        }else {
                            badge_main = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge_main.hide();
                        }
                    }

                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setOnClickListener((new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.tabHost.setCurrentTab(1);
                        }
                    }));
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_p);

                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor8);
                    FriendActivity.this.getTabHost().getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tabHost.setCurrentTab(2);
                        }
                    });
                    if (pref.getInt("Friend_tab_get",0)==2){
                        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f3_p);
                    }else {
                        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f3_n);
                    }
                }catch (JSONException e){
                    badge1 = new BadgeView(FriendActivity.this, tabHost.getTabWidget().getChildAt(2));
                    badge_main = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(1));

                    badge1.hide();
                    badge_main.hide();

                    ed_ba.putInt("friend",0);
                    ed_ba.commit();

                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setOnClickListener((new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.tabHost.setCurrentTab(1);
                        }
                    }));
                    MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_p);

                    if (pref.getInt("Friend_tab_get",0)==2){
                        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f3_p);
                    }else {
                        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f3_n);
                    }

                    tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tabHost.setCurrentTab(2);
                        }
                    });

                }
            }
        });

        final Map<String, Object> params1 = new HashMap<String, Object>();
        params1.put("my_idxa", myIdx);

        aQuery.ajax("http://api.example/chatroom/room_list/",params1, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                Log.d("채팅리스트_하늘씨",object);
                Log.d("채팅리스트_보람",params1.toString());

                try {
                    JSONObject jsonObject=new JSONObject(object);

                    JSONArray nikname_array=new JSONArray(jsonObject.getString("nickname"));

                    JSONArray reaad_array=new JSONArray(jsonObject.getString("reaadread"));

                    int unreadRooms=0;
                    for (int y=0;y<nikname_array.length();y++){
                        if (reaad_array.getInt(y)>0){
                            unreadRooms=unreadRooms+1;
                        }
                    }

                    Log.d("푸시체크_Fr","총 수1 : "+unreadRooms);
                    Log.d("푸시체크_Fr","총 수2 : "+badge_pf.getInt("chatting",0));
                    if (badge_pf.getInt("chatting",0)!=unreadRooms) {
                        badge_chat = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));

                        if (unreadRooms == 0) {
                            badge_chat.hide();
                            ed_ba.putInt("chatting",0);
                            ed_ba.commit();
                        } else {
                            badge_chat = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));

                            badge_chat.setText(unreadRooms + "");
                            badge_chat.show();

                            ed_ba.putInt("chatting",unreadRooms);
                            ed_ba.commit();
                        }
                    }else{
                        if (badge_pf.getInt("chatting",0)!=0) {
                            badge_chat = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));

                            badge_chat.setText(badge_pf.getInt("chatting",0) + "");
                            badge_chat.show();
                        }else {
                            badge_chat = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge_chat.hide();
                        }
                    }

                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setOnClickListener((new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.tabHost.setCurrentTab(2);
                        }
                    }));
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);

                }catch (JSONException e){
                    badge_chat = new BadgeView(FriendActivity.this, MainActivity.tabHost.getTabWidget().getChildAt(2));

                    badge_chat.hide();

                    ed_ba.putInt("chatting",0);
                    ed_ba.commit();

                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setOnClickListener((new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.tabHost.setCurrentTab(2);
                        }
                    }));
                    MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);

                }
            }
        });


        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.img_seletor6);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor7);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor8);


        FriendActivity.this.getTabHost().getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(2);
            }
        });

        try {
            tabHost.setCurrentTab(pref.getInt("Friend_tab_get",0));
        }catch (Exception e){
            tabHost.setCurrentTab(0);
        }


    }

    public void setTab_click(){

        FriendActivity.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                int number_id=0;
                Log.d("친구탭클릭",tabId);
                tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor8);

                if (tabId.equals("11")){
                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f3_n);
                    number_id=0;
                }
                else if (tabId.equals("22")){
                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f3_n);
                    number_id=1;
                }
                else if (tabId.equals("33")) {
                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f3_p);
                    number_id=2;
                }

                editor.putInt("Friend_tab_get",number_id);
                editor.commit();


            }
        });
    }
}
