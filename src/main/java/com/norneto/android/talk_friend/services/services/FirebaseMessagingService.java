package com.norneto.android.talk_friend.services.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norneto.android.talk_friend.MainActivity;
import com.norneto.android.talk_friend.R;
import com.norneto.android.talk_friend.chat.ChattingActivity;
import com.norneto.android.talk_friend.friend.BadgeView;
import com.norneto.android.talk_friend.friend.FriendActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static final String TAG = "FirebaseMsgService";

    AQuery aQuery;

    String aaa, notRead, minus;

    SharedPreferences pref, tab_pf, pref_ff;

    SharedPreferences.Editor editor, editor_ff;

    String myIdx;

    String senderInfo = "", room = "";

    int badge;

    SharedPreferences badge_pf;

    Bitmap bigPicture;

    String friendsIdx = "";
    String idx111 = "";

    String nickname_name = "";
    String room_name = "";

    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            aQuery = new AQuery(FirebaseMessagingService.this);

            badge_pf = getSharedPreferences("badge", Activity.MODE_PRIVATE);
            tab_pf = getSharedPreferences("tab_2", Activity.MODE_PRIVATE);
            pref_ff = getSharedPreferences("Friend_tab", Activity.MODE_PRIVATE);
            editor_ff = pref_ff.edit();
            editor = badge_pf.edit();

            pref = getSharedPreferences("idx_value12", Activity.MODE_PRIVATE);
            myIdx = pref.getString("idx_value", "");

            final Map<String, Object> params = new HashMap<>();
            params.put("my_idx", myIdx);

            aQuery.ajax("http://talk-server.example/friend/receive_count", params, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String json, AjaxStatus status) {
                    Log.d("푸시테스트_FCM_홍길동씨", json);
                    Log.d("푸시테스트_FCM_김철수", params.toString());

                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        notRead = jsonObject.getString("notread");
                        minus = jsonObject.getString("minus");
                        Log.e("아모르_뱃지테스트2", notRead);
                        Log.e("아모르_뱃지테스트3", minus);

                        editor.putInt("friend", Integer.parseInt(minus));
                        editor.putInt("chatting", Integer.parseInt(notRead));
                        editor.commit();

                        if (Integer.parseInt(notRead) > 0) {
                            BadgeView badge = new BadgeView(FirebaseMessagingService.this, MainActivity.tabHost.getTabWidget().getChildAt(2));
                            badge.setText("" + notRead);
                            badge.show();
                            MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                            MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                            MainActivity.tabHost.getTabWidget().getChildAt(2)
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            MainActivity.tabHost.setCurrentTab(2);
                                        }
                                    });

                            Log.d("zzzzzzzzzzzzz", "" + tab_pf.getInt("tab", 0));

                            if (tab_pf.getInt("tab", 0) == 2) {
                                MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_p);
                            } else if (tab_pf.getInt("tab", 0) == 1) {
                                MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_p);
                            }
                        }

                        if (Integer.parseInt(minus) > 0) {

                            BadgeView badge = new BadgeView(FirebaseMessagingService.this, MainActivity.tabHost.getTabWidget().getChildAt(1));
                            badge.setText("" + minus);
                            badge.show();

                            MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
                            MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
                            MainActivity.tabHost.getTabWidget().getChildAt(1)
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            MainActivity.tabHost.setCurrentTab(1);
                                        }
                                    });

                            if (tab_pf.getInt("tab", 0) == 2) {
                                MainActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_p);
                            } else if (tab_pf.getInt("tab", 0) == 1) {
                                MainActivity.tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_p);
                            }


                            BadgeView badge1 = new BadgeView(FirebaseMessagingService.this, FriendActivity.tabHost.getTabWidget().getChildAt(2));
                            badge1.setText("" + minus);
                            badge1.show();

                            FriendActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor8);
                            FriendActivity.tabHost.getTabWidget().getChildAt(2)
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            FriendActivity.tabHost.setCurrentTab(2);
                                        }
                                    });

                            if (pref_ff.getInt("Friend_tab_get", 0) == 2) {
                                FriendActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f3_p);
                            } else {
                                FriendActivity.tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f3_n);
                            }
                            Log.d("546465464654 : 1", "" + pref_ff.getInt("Friend_tab_get", 0));
                            Log.d("546465464654 : 2", "" + tab_pf.getInt("tab", 0));

                        }
                    } catch (JSONException e) {

                    }
                }
            });
        }
    };


    Vibrator vibrator;

    String img = "";
    String room_idx;

    SharedPreferences check_pf;
    Boolean check;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        room = remoteMessage.getData().get("room");
        senderInfo = remoteMessage.getData().get("img");

        room_name = remoteMessage.getData().get("room_name");

        type = remoteMessage.getData().get("type");

        if ("image".equals(type)) {
            sendNotificationImg(remoteMessage.getData().get("message"), remoteMessage.getData().get("imgurllink"));
        } else {
            sendNotification(remoteMessage.getData().get("message"));
        }

        Log.d("sfsdfsdfsafsdafa", remoteMessage.getData().get("message") + "-----");

    }

    private void sendNotification(final String messageBody) {

        new Thread() {
            public void run() {
                handler.sendMessage(handler.obtainMessage());
            }
        }.start();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); // 진동

        Intent intent;

        try {

            JSONObject json;
            json = new JSONObject(senderInfo);

            String friendName = "";
            String friendProfile = "";

            friendName = json.getString("nickname");
            friendProfile = json.getString("profile");

            // "[방번호,친구번호]" 형태의 문자열을 분리
            room = room.replace("\"", "");
            room = room.replace("[", "");
            room = room.replace("]", "");
            String[] array = room.split(",");

            intent = new Intent(this, ChattingActivity.class);

            intent.putExtra("friend_name", friendName);
            intent.putExtra("friend_profile", friendProfile);
            intent.putExtra("room_name", room_name);
            intent.putExtra("room_idx", array[0]);
            intent.putExtra("friend_idx", array[1]);
            intent.putExtra("push", "ok");

        } catch (Exception e) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("tab_push", 1);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        SharedPreferences prefPushRing = getSharedPreferences("prefPushRing", MODE_PRIVATE);

        String defaults = prefPushRing.getString("prefPushRing", "");

        check_pf = getSharedPreferences("idx_value12", MODE_PRIVATE);
        String title = getString(R.string.talk_friend);

        check = check_pf.getString("onoff", "0").equals("1");


        if (check) {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder notificationBuilder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.e("오레오", "오레오오레오");

                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel("andokdcapp_vibrate", "andokdcapp", importance);
                notificationChannel.setVibrationPattern(new long[]{0, 500}); // 오레오부터는 알림 진동을 채널이 정한다

                notificationManager.createNotificationChannel(notificationChannel);

                notificationBuilder = new NotificationCompat.Builder(this, notificationChannel.getId());

            } else {
                notificationBuilder = new NotificationCompat.Builder(this);
            }

            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(messageBody))
                    .setContentText(messageBody)
                    .setAutoCancel(true);

            notificationBuilder.setVibrate(new long[]{0, 500});

            notificationBuilder.setContentIntent(pendingIntent);

            notificationBuilder.setAutoCancel(true);

            notificationManager.notify(0, notificationBuilder.build());

        } else {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder notificationBuilder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.e("오레오", "오레오오레오");

                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel("andokdcapp", "andokdcapp", importance);

                notificationManager.createNotificationChannel(notificationChannel);

                notificationBuilder = new NotificationCompat.Builder(this, notificationChannel.getId());

            } else {
                notificationBuilder = new NotificationCompat.Builder(this);
            }

            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(messageBody))
                    .setContentText(messageBody)
                    .setAutoCancel(true).setVibrate(null)
                    .setSound(null);

            notificationBuilder.setVibrate(null);
            notificationBuilder.setSound(null);

            notificationBuilder.setContentIntent(pendingIntent);

            notificationBuilder.setAutoCancel(true);

            notificationManager.notify(0, notificationBuilder.build());
        }

    }

    private void sendNotificationImg(final String messageBody, String imagr_string) {
        Intent intent;

        intent = new Intent(this, MainActivity.class);


        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);


        bigPicture = null;
        try {
            URL url = new URL(imagr_string);
            // Download bitmap for the big picture
            URLConnection conn = url.openConnection();
            InputStream input = conn.getInputStream();
            bigPicture = BitmapFactory.decodeStream(input);
            input.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String title = getString(R.string.talk_friend);

        NotificationManager notificationManager
                = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("오레오", "오레오오레오");

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("andokdcapp", "andokdcapp", importance);

            notificationManager.createNotificationChannel(notificationChannel);

            notificationBuilder = new NotificationCompat.Builder(this, notificationChannel.getId());

        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        notificationBuilder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(getString(R.string.check_alarm))
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bigPicture)
                        .setBigContentTitle(title)
                        .setSummaryText(messageBody))
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent);


        notificationManager.notify(0, notificationBuilder.build());
    }


    String type = "";
}
