/*
 * Sends the stored member index to point/select_point through AQuery and hands the listener the
 * response's point field as a string. The listener is called once per callback, whatever the
 * outcome.
 */
package com.norneto.android.talk_friend.util.point;

import android.content.Context;
import android.content.SharedPreferences;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 내 남은 포인트를 서버에서 읽어 온다. 실패하면 빈 문자열을 넘긴다.
 */
public class PointProvider {

    public interface RemainPointListener {
        void receivePoint(String point);
    }

    public static void getRemainPoint(Context context, AQuery aQuery, final RemainPointListener listener) {
        SharedPreferences pref = context.getSharedPreferences("idx_value12", Context.MODE_PRIVATE);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("idx", pref.getString("idx_value", ""));
        aQuery.ajax("http://app-server.example/point/select_point", params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                // If the body is missing, is not JSON or lacks point, the exception is swallowed
                // and the empty string is passed on.
                String point = "";
                try {
                    point = new JSONObject(object).getString("point");
                } catch (Exception e) {
                }
                listener.receivePoint(point);
            }
        });
    }
}
