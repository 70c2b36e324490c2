/*
 * On open, asks the server whether the stored member is paid and sets pay_state from the pay_ok2
 * number. The pay_shop button opens an external shop page.
 */
package com.norneto.android.talk_friend.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norneto.android.talk_friend.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayActivity extends AppCompatActivity {

    AQuery aQuery;
    SharedPreferences pref;
    String myIdx;
    TextView pay_state;
    /**
     * Kept as a field, though in this class only the callback sets and reads it.
     */
    int pay_ok2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        aQuery = new AQuery(this);
        // Mode 0 is MODE_PRIVATE; this is the same idx_value12 file the other screens read.
        pref = getSharedPreferences("idx_value12", 0);
        myIdx = pref.getString("idx_value", "");

        pay_state = findViewById(R.id.pay_state);

        //유료회원 여부
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("my_idx", myIdx);
        aQuery.ajax("http://app-server.example/member/select_pay2", params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                Log.d("유료회원_받은값", "" + object);
                Log.d("유료회원_보낸값", params.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    // Any value above zero shows the member text, and zero or less shows the
                    // other. A missing key or a non-JSON reply throws and is swallowed, so
                    // pay_state keeps its layout text.
                    pay_ok2 = jsonObject.getInt("pay_ok2");
                    if (pay_ok2 > 0) {
                        pay_state.setText(R.string.pay_member);
                    } else {
                        pay_state.setText(R.string.pay_not_member);
                    }
                } catch (Exception e) {
                }
            }
        });

        //결제는 상점 페이지에서
        findViewById(R.id.pay_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets whichever installed app handles https links open the page.
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://shop.example/product/detail.html?product_no=79")));
            }
        });
    }
}
