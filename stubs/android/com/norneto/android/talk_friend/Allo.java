// Stand-in for the ad-mediation library's logger: Allo.i writes to the Android log.
package com.norneto.android.talk_friend;

import android.util.Log;

public class Allo {
    private Allo() {
    }

    public static void i(String message) {
        Log.i("Allo", message);
    }
}
