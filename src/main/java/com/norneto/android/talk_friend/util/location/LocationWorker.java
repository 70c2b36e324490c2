/*
 * A WorkManager job takes the newest last-known location from any provider, saves it to the
 * idx_value12 preferences and posts it with the stored member index to member/update_gps. It
 * returns success on every path, including no location and any network failure, so a failed run is
 * not retried.
 */
package com.norneto.android.talk_friend.util.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 주기 작업: 기기의 마지막 위치를 저장하고 서버(member/update_gps)에 보낸다. 위치가 없으면 보내지 않고 끝난다.
 */
public class LocationWorker extends Worker {

    public LocationWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Location location = lastLocation(context);
        if (location == null) {
            return Result.success();
        }

        // Coordinates are stored as strings; commit writes synchronously, which doWork can afford
        // because a Worker runs off the main thread.
        SharedPreferences prefs = context.getSharedPreferences("idx_value12", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("longitude", "" + location.getLongitude());
        editor.putString("latitude", "" + location.getLatitude());
        editor.commit();

        HttpURLConnection conn = null;
        try {
            // The member index comes from the same preferences; if it was never saved, it is sent
            // as an empty value.
            String body = "my_idx=" + URLEncoder.encode(prefs.getString("idx_value", ""), "UTF-8")
                    + "&longitude=" + URLEncoder.encode("" + location.getLongitude(), "UTF-8")
                    + "&latitude=" + URLEncoder.encode("" + location.getLatitude(), "UTF-8");
            conn = (HttpURLConnection) new URL("http://app-server.example/member/update_gps").openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();
            int code = conn.getResponseCode();
            // Responses of 400 and up are read from the error stream, which can be null; either
            // body is drained and closed before disconnecting.
            InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (is != null) {
                while (is.read() != -1) ;
                is.close();
            }
            Log.d("위치작업", "update_gps " + code);
        } catch (Exception e) {
            Log.d("위치작업", "" + e);
        } finally {
            if (conn != null) conn.disconnect();
        }
        return Result.success();
    }

    /**
     * Asks every provider, enabled or not, for its cached location and keeps the one with the
     * newest timestamp. A provider that throws SecurityException, as happens without location
     * permission, is skipped, so without permission the result is null.
     */
    private Location lastLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        Location best = null;
        for (String provider : lm.getAllProviders()) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException e) {
            }
        }
        return best;
    }
}
