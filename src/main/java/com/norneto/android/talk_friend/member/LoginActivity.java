/*
 * Signup screen. With auto_login true and a stored idx it goes straight to MainActivity. Otherwise
 * it ensures a per-install uuid, fills the birth-year and city spinners, and on confirm passes the
 * chosen values and the uuid to TosActivity, then closes. setCity keeps the city spinner in step
 * with the country spinner through CITY_ARRAYS.
 */
package com.norneto.android.talk_friend.member;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.norneto.android.talk_friend.MainActivity;
import com.norneto.android.talk_friend.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class LoginActivity extends AppCompatActivity {

    // 나라(R.array.city) 순서대로의 도시 목록
    static final int[] CITY_ARRAYS = {R.array.city1, R.array.city2, R.array.city3, R.array.city4, R.array.city5,
            R.array.city6, R.array.city7, R.array.city8, R.array.city9};

    SharedPreferences pref;
    SharedPreferences uuidPref;

    EditText login_nickname;
    Spinner login_gender;
    Spinner login_year;
    Spinner login_country;
    Spinner login_location;
    Button login_ok;

    String uuid_str = "";
    /**
     * -1 matches no position, so the first setCity call always builds the city adapter.
     */
    int cityPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pref = getSharedPreferences("idx_value12", MODE_PRIVATE);

        //자동로그인
        if (pref.getBoolean("auto_login", false) && !TextUtils.isEmpty(pref.getString("idx_value", ""))) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_login);

        //기기 고유값 (탈퇴해도 지워지지 않도록 따로 저장)
        uuidPref = getSharedPreferences("uuid_value", MODE_PRIVATE);
        uuid_str = uuidPref.getString("uuid", "");
        if (TextUtils.isEmpty(uuid_str)) {
            uuid_str = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = uuidPref.edit();
            editor.putString("uuid", uuid_str);
            // commit writes synchronously, so the uuid is stored before the code below uses it.
            editor.commit();
        }

        login_nickname = findViewById(R.id.login_nickname);
        login_gender = findViewById(R.id.login_gender);
        login_year = findViewById(R.id.login_year);
        login_country = findViewById(R.id.login_country);
        login_location = findViewById(R.id.login_location);
        login_ok = findViewById(R.id.login_ok);

        //태어난 해 (만 18세 이상)
        int thisYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
        ArrayList<String> years = new ArrayList<>();
        // Newest year first, so the spinner's default is the latest allowed year; with current
        // year Y the list runs from Y-18 down to 1950.
        for (int y = thisYear - 18; y >= 1950; y--) {
            years.add("" + y);
        }
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, years);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        login_year.setAdapter(yearAdapter);

        // Fills the city spinner before the listener exists; when the spinner later reports its
        // first selection, setCity sees the same position and does nothing.
        setCity(login_country.getSelectedItemPosition());
        login_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setCity(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        login_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = login_nickname.getText().toString().trim();
                // A nickname of only spaces counts as empty after trim.
                if (nickname.equals("")) {
                    Toast.makeText(LoginActivity.this, R.string.input_nickname, Toast.LENGTH_SHORT).show();
                    return;
                }

                //화면에 보이는 값 그대로 넘김 (TosActivity에서 키값으로 바꿈)
                Intent intent = new Intent(LoginActivity.this, TosActivity.class);
                intent.putExtra("nickname", nickname);
                // "" + getSelectedItem() gives the text "null" when a spinner has nothing
                // selected.
                intent.putExtra("gender", "" + login_gender.getSelectedItem());
                intent.putExtra("year", "" + login_year.getSelectedItem());
                intent.putExtra("location", "" + login_location.getSelectedItem());
                intent.putExtra("country", "" + login_country.getSelectedItem());
                intent.putExtra("uuid", uuid_str);
                startActivity(intent);
                // finish removes this screen, so back from TosActivity does not return here.
                finish();
            }
        });
    }

    //나라에 맞는 도시 목록
    void setCity(int position) {
        // Out-of-range positions, including -1 for no selection or a country past the nine arrays,
        // fall back to the first list.
        if (position < 0 || position >= CITY_ARRAYS.length) {
            position = 0;
        }
        // Rebuilding the adapter would reset the chosen city to the first item, so a repeat of the
        // same country is ignored.
        if (cityPos == position) {
            return;
        }
        cityPos = position;
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(CITY_ARRAYS[position]));
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        login_location.setAdapter(cityAdapter);
    }
}
