package com.norneto.android.talk_friend.services;

import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {

        //1. 설치된 기기에 FCM을 통해 푸쉬를 수신 받기 위한 토큰이 생성될 때 호출 메소드 입니다.

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        SharedPreferences prefToken = getSharedPreferences("prefToken", MODE_PRIVATE);
        SharedPreferences.Editor editorToken = prefToken.edit();

        editorToken.putString("Token", refreshedToken);
        editorToken.commit();

        SharedPreferences sf = getSharedPreferences("ring16", MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sf.edit();

        editor2.putString("ring", "on");
        editor2.commit();


        //2. 생성된 토큰을 앱서버에 보내 저장합니다.

        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String token) {

        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("Token", token)
                .add("package", "com.norneto.android.talk_friend")
                .build();

        final Request request = new Request.Builder()
                .url("http://push.talk-server.example/push/?type=action&value=reg")
                .post(body)
                .build();
        try {
            client.newCall(request).execute().close();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }
}
