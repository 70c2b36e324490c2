// Stand-in for the ad-mediation library's settings: with no mediation server, rotateConfig puts the app's own
// ad settings (banner front from its resources, interstitial frequency) into the store named md5(package).
package com.norneto.android.talk_friend;

import android.content.Context;
import android.content.SharedPreferences;

import com.github.allo.Aero;

public class AlloData {
    public void rotateConfig(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Aero.md5(context.getPackageName()), Context.MODE_PRIVATE);
        preferences.edit()
                .putString("banner-front", context.getString(R.string.banner_front))
                .putInt("interstitial-frequency", preferences.getInt("interstitial-frequency", 1))
                .apply();
        Allo.i("rotateConfig stored [" + preferences.getString("banner-front", "") + "]");
    }
}
