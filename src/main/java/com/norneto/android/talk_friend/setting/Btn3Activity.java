/*
 * Only inflates the activity_btn3 layout; it holds no state and makes no server calls.
 */
package com.norneto.android.talk_friend.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norneto.android.talk_friend.R;

//이용약관
public class Btn3Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btn3);
    }
}
