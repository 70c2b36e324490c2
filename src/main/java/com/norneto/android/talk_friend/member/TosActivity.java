/*
 * Terms-of-consent step that finishes a sign-up begun on an earlier screen. onCreate reads the
 * sign-up values from the launching intent and the saved push token. The two agreement toggles
 * must both be checked before confirming. Confirming posts the member data to an insert endpoint.
 * If that request succeeds, a second request updates the connection, then the nickname, idx and
 * auto-login flag are saved and MainActivity opens. A "withdrawaldate" result instead shows the
 * wait time and returns to LoginActivity, and declining closes the screen without sending
 * anything.
 */
package com.norneto.android.talk_friend.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.util.TypedValue;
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
import com.norneto.android.talk_friend.util.language.LanguageKeyValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TosActivity extends AppCompatActivity {

    AQuery aQuery;


    /**
     * pref receives the login state written after a successful sign-up, and tokenPref is read only
     * for the push token.
     */
    SharedPreferences pref, tokenPref;
    SharedPreferences.Editor editor;
    /**
     * Defaults to empty, so the push_token parameter is "" when no token was saved.
     */
    String pushToken = "";

    String nickname_str = "";
    String gender_str = "";
    String year_str = "";
    String location_str = "";
    String country_str = "";
    String uuid_str = "";

    /**
     * These fields are filled from server responses inside the callbacks, and idx is read later by
     * the nested callback.
     */
    String signUpResult = "";
    String hour = "";
    String idx = "";

    /**
     * Assigned by TosActivity_ViewBinding during ButterKnife.bind in onCreate.
     */
    ToggleButton btn1;
    ToggleButton btn2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tos);
        // Must follow setContentView, because the binding looks its views up in the window's decor
        // view; it also routes the button clicks to onClick.
        ButterKnife.bind(this);

        aQuery = new AQuery(this);

        pref = getSharedPreferences("idx_value12", MODE_PRIVATE);
        editor = pref.edit();

        tokenPref = getSharedPreferences("prefToken", MODE_PRIVATE);
        pushToken = tokenPref.getString("Token", "");

        // The launching intent must carry extras, since getExtras() returns null otherwise; any
        // key that is absent leaves its string null.
        Intent intent = getIntent();
        nickname_str = intent.getExtras().getString("nickname");
        gender_str = intent.getExtras().getString("gender");
        year_str = intent.getExtras().getString("year");
        location_str = intent.getExtras().getString("location");
        country_str = intent.getExtras().getString("country");
        uuid_str = intent.getExtras().getString("uuid");
    }

    /**
     * Package-private because it is called only by the listeners in TosActivity_ViewBinding, which
     * pass the clicked view.
     */
    void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn1:

                // The ToggleButton has already flipped its checked state before the listener runs,
                // so this branch only makes the background match the new state.
                if(btn1.isChecked()){
                    btn1.setBackgroundResource(R.drawable.bt_agree_p);
                    btn1.setChecked(true);
                }else{
                    btn1.setBackgroundResource(R.drawable.bt_agree_n);
                    btn1.setChecked(false);
                }

                break;
            case R.id.btn2:

                if(btn2.isChecked()){
                    btn2.setBackgroundResource(R.drawable.bt_agree_p);
                    btn2.setChecked(true);
                }else{
                    btn2.setBackgroundResource(R.drawable.bt_agree_n);
                    btn2.setChecked(false);
                }
                break;
            // Declining shows the under-18 notice and closes the screen without contacting the
            // server.
            case R.id.no:
                Toast.makeText(TosActivity.this, R.string.not_use_under_18, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.ok:

                // Both agreements are required; otherwise the agree_all toast is shown and nothing
                // is sent.
                if(btn1.isChecked() && btn2.isChecked()) {

                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("nickname", nickname_str);
                    // Gender, country and location are sent as the values that LanguageKeyValue
                    // maps the displayed strings to, not as the displayed strings themselves.
                    params.put("gender", LanguageKeyValue.getInstance(TosActivity.this).getKeyValue().get(gender_str));
                    params.put("year", year_str);
                    params.put("country", LanguageKeyValue.getInstance(TosActivity.this).getKeyValue().get(country_str));
                    params.put("location", LanguageKeyValue.getInstance(TosActivity.this).getKeyValue().get(location_str));

                    params.put("push_token", pushToken);
                    params.put("uuid", uuid_str);


                    String url = "http://api.example/member/insert";

                    // The request runs asynchronously, and the callback receives the response body
                    // as a string.
                    aQuery.ajax(url, params, String.class, new AjaxCallback<String>(){

                        @Override
                        public void callback(String url, String json, AjaxStatus status) {
                            Log.d("로그인_받은값", json);
                            Log.d("로그인_보낸값", params.toString());

                            try{
                                // A body that is not JSON, or that lacks "result", "h" or "idx",
                                // raises JSONException; it is only printed, and the user stays on
                                // this screen.
                                JSONObject object = new JSONObject(json);

                                signUpResult = object.getString("result");

                                // The server refused the sign-up; its "h" value replaces {#hour}
                                // in the message, so an h of "12" shows 12 in the text.
                                if(signUpResult.equals("withdrawaldate")){

                                    hour =  object.getString("h");

                                    ContextThemeWrapper ctw = new ContextThemeWrapper(TosActivity.this, R.style.AlertDialogTheme_h);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

                                    builder.setMessage(getString(R.string.exit_no_re_enter_alert).replace("{#hour}" ,hour));
                                    // The dialog cannot be cancelled, so confirm is the only way
                                    // out; it opens LoginActivity without keeping it in history
                                    // and closes this screen.
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent intent = new Intent(TosActivity.this, LoginActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            TosActivity.this.startActivity(intent);
                                            finish();

                                        }
                                    });
                                    AlertDialog alert = builder.show();

                                    // The message TextView exists only after show(), which is why
                                    // its size is set here.
                                    TextView tv = alert.findViewById(android.R.id.message);
                                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                                }else{

                                    // Any result other than "withdrawaldate" is treated as success
                                    // and must carry an idx.
                                    idx = object.getString("idx");

                                    // This map shadows the outer params inside this block and
                                    // holds only the new idx.
                                    final Map<String, String> params = new HashMap<String, String>();
                                    params.put("idx", idx);

                                    String connectUrl = "http://api.example/member/update_connect";


                                    // The callback saves the login state and moves on whatever the
                                    // update response contains; "" + json keeps the log call from
                                    // receiving a null string.
                                    aQuery.ajax(connectUrl, params, String.class, new AjaxCallback<String>(){

                                        @Override
                                        public void callback(String url, String json, AjaxStatus status) {
                                            Log.d("로그인_idx_받는값", "" + json);
                                            Log.d("로그인_idx_보내는값", params.toString());

                                            //닉페임이랑 idx를 xml로 저장해놓음
                                            editor.putString("nickname", nickname_str);
                                            editor.putString("idx_value", idx);
                                            editor.putBoolean("auto_login", true);
                                            // commit writes synchronously, so the saved idx and
                                            // auto-login flag are stored before MainActivity
                                            // starts.
                                            editor.commit();

                                            Intent intent = new Intent(TosActivity.this, MainActivity.class);
                                            startActivity(intent);

                                            finish();
                                        }
                                    });

                                }

                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                        }
                    });
                }else{
                    Toast.makeText(TosActivity.this, R.string.agree_all, Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }
}
