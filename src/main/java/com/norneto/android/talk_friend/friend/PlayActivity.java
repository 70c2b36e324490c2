/*
 * After one hour, sets "ad" to 0 through CheckActivity's shared editor on the handler's thread,
 * then cancels the timer.
 */
package com.norneto.android.talk_friend.friend;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class PlayActivity {
    static Timer timer;
    /**
     * Created when the class loads and bound to that thread's Looper, which must exist; the reset
     * is posted there rather than run on the timer thread.
     */
    static Handler handler = new Handler();

    static TimerTask timerTask;


    static void removeAd() {
        timerTask = new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        CheckActivity.editor.putInt("ad", 0);
                        CheckActivity.editor.commit();
                        timer.cancel();
                    }
                });
            }
        };
        timer = new Timer();
        // The first run comes after 3600000 ms, one hour. The 60000 ms period is set, but the task
        // that run posts cancels the timer.
        timer.schedule(timerTask, 3600000, 60000);
    }

}
