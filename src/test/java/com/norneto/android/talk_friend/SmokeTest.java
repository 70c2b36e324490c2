package com.norneto.android.talk_friend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;
import com.norneto.android.talk_friend.people.PeopleActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void signUpReachesMain() {
        Host.start();
        Intent main = Host.signUp("철수");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(Host.myIdx().isEmpty());
        MainActivity m = Host.launch(MainActivity.class, main);
        Host.settle();
        TabHost th = m.getTabHost();
        assertEquals(5, th.getTabWidget().getTabCount());
        for (int i = 0; i < 5; i++) { th.setCurrentTab(i); Host.idle(); System.out.println("TAB " + i + " " + m.getLocalActivityManager().getCurrentActivity()); }
        assertTrue(m.getLocalActivityManager().getActivity("11") instanceof PeopleActivity);
    }
}
