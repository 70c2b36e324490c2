package com.norneto.android.talk_friend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.startup.InitializationProvider;
import org.robolectric.RuntimeEnvironment;

import com.norneto.android.talk_friend.member.LoginActivity;
import com.norneto.android.talk_friend.member.TosActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stub.server.BackEnd;

/** What the host does for the tests: starts the back-end stand-in and the app, idles, signs up, clicks. */
public final class Host {

    private Host() {
    }

    /** A fresh back end and WorkManager started as the app's InitializationProvider starts it. */
    public static BackEnd start() {
        BackEnd backEnd = BackEnd.start();
        backEnd.reset();
        ReflectionHelpers.setStaticField(androidx.startup.AppInitializer.class, "sInstance", null);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance", null);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.norneto.android.talk_friend.androidx-startup");
        return backEnd;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (AQuery's callbacks arrive there). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Waits a moment for calls that should change nothing (a refused action). */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent started(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs up through LoginActivity and TosActivity as a user does; returns the intent for MainActivity. */
    public static Intent signUp(String nickname) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_nickname)).setText(nickname);
        click(login, R.id.login_ok);
        TosActivity tos = launch(TosActivity.class, shadowOf(login).getNextStartedActivity());
        click(tos, R.id.btn1);
        click(tos, R.id.btn2);
        click(tos, R.id.ok);
        return started(tos);
    }

    /** My idx, as the app keeps it. */
    public static String myIdx() {
        return context().getSharedPreferences("idx_value12", 0).getString("idx_value", "");
    }

    /** The app acts as this member from now on (its prefs hold the idx). */
    public static void useAs(String idx) {
        context().getSharedPreferences("idx_value12", 0).edit().putString("idx_value", idx).commit();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Two members who are friends: he asked, she accepted. */
    public static void befriend(String he, String she) {
        post("friend/ask_insert", "my_idx", he, "friend_idx", she, "message", "안녕");
        post("friend/friend_insert", "my_idx", she, "friend_idx", he);
    }

    /** Another member joins, straight through the back end. Returns the idx. */
    public static String member(String nickname, String gender, String year) {
        return post("member/insert", "nickname", nickname, "gender", gender, "year", year,
                "country", "대한민국", "location", "서울", "uuid", "uuid-" + nickname).optString("idx");
    }

    /** What another member's app uploads: a multipart POST of idx and a small PNG for each file field. */
    public static void upload(String path, String idx, String... fileFields) {
        try {
            String b = "b0undary";
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"idx\"\r\n\r\n" + idx + "\r\n").getBytes("UTF-8"));
            for (String field : fileFields) {
                body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + field
                        + ".png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
                ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", body);
                body.write("\r\n".getBytes("UTF-8"));
            }
            body.write(("--" + b + "--\r\n").getBytes("UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL("http://app-server.example/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toByteArray());
            }
            c.getInputStream().readAllBytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What another member's app sends: a form POST to the back end, its JSON reply. */
    public static JSONObject post(String path, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://app-server.example/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(reply);
            }
            String text = reply.toString("UTF-8");
            return text.startsWith("{") ? new JSONObject(text) : new JSONObject().put("text", text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
