/*
 * Robolectric tests that drive MainActivity, PayActivity and LocationWorker against the BackEnd
 * from Host. Each test first calls Host.start(), which resets the back end and WorkManager, so it
 * must come before any Host.post. Most tests then get a member and the MainActivity intent from
 * Host.signUp and seed other members or data with Host.post. They launch the screen and use
 * Host.waitFor to idle the main looper until asynchronous replies have landed. The private helpers
 * read what the app left behind: preference files, the tab widget's BadgeView children, the latest
 * dialog, and WorkManager's work info.
 */
package com.norneto.android.talk_friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.norneto.android.talk_friend.chat.ChatActivity;
import com.norneto.android.talk_friend.friend.BadgeView;
import com.norneto.android.talk_friend.friend.FriendActivity;
import com.norneto.android.talk_friend.member.LoginActivity;
import com.norneto.android.talk_friend.member.ProfileActivity;
import com.norneto.android.talk_friend.people.PeopleActivity;
import com.norneto.android.talk_friend.setting.PayActivity;
import com.norneto.android.talk_friend.setting.SetActivity;
import com.norneto.android.talk_friend.util.location.LocationWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.server.BackEnd;

/** Main screen, paid membership, background location. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Mode 0 is private mode; the tests open the same files the app writes ("idx_value12",
     * "badge", "tab_2"), so reads see the app's committed values.
     */
    private static SharedPreferences prefs(String name) {
        return Host.context().getSharedPreferences(name, 0);
    }

    /**
     * BackEnd.member takes an int, so the stored idx string is parsed; before any sign-up the
     * stored value is "" and Integer.parseInt throws NumberFormatException.
     */
    private static int me() {
        return Integer.parseInt(Host.myIdx());
    }

    /** The text of the visible badge over tab i, or null. */
    private static String badge(MainActivity main, int tab) {
        // Only the direct children of the tab indicator are scanned, and only a VISIBLE BadgeView
        // counts, so null means either no badge or a hidden one; if the indicator is not a
        // ViewGroup, the loop never runs.
        View child = main.getTabHost().getTabWidget().getChildAt(tab);
        for (int i = 0; child instanceof ViewGroup && i < ((ViewGroup) child).getChildCount(); i++) {
            View v = ((ViewGroup) child).getChildAt(i);
            if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) return ((TextView) v).getText().toString();
        }
        return null;
    }

    /**
     * android.R.id.message is the TextView an AlertDialog puts its message in.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The cast assumes the app builds support-library AlertDialogs; idling afterwards runs
     * anything the click handler posted, such as finishing the activity, before the caller
     * asserts.
     */
    private static void confirm(Dialog dialog) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /**
     * The provider matches the one deviceIsAt simulates on, and the fix carries the current time.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Both fine and background location are granted to the application, so the activity path and
     * the worker path can both read a location; with null the permissions are still granted but no
     * fix is simulated, which is what the no-location worker test relies on.
     */
    private static void deviceIsAt(Location location) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        if (location != null) {
            shadowOf((LocationManager) Host.context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        }
    }

    /**
     * Blocks on WorkManager's future and turns any failure into an AssertionError, so callers
     * inside waitFor lambdas need not handle checked exceptions.
     */
    private static WorkInfo.State state(java.util.UUID id) {
        try {
            return WorkManager.getInstance(Host.context()).getWorkInfoById(id).get().getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- main screen

    @Test
    public void returningMemberGetsTheMainScreenWithItsFiveTabs() throws Exception {
        BackEnd backEnd = Host.start();
        // a member who joined on an earlier launch and kept auto_login: only the main screen marks the connect
        String idx = Host.member("철수", "남자", "1990");
        // These preferences make the member look already signed in, so the test expects
        // LoginActivity to start MainActivity directly; Host.started hands back that intent.
        prefs("idx_value12").edit().putString("idx_value", idx).putString("nickname", "철수").putBoolean("auto_login", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = Host.launch(MainActivity.class, Host.started(login));
        // A non-empty "connect" field on the back end is the sign that the main screen reported
        // this member as connected.
        Host.waitFor(() -> !backEnd.member(Integer.parseInt(idx)).get("connect").isEmpty());

        // The first tab's child activity is registered under "11"; the loop below checks the other
        // four.
        assertTrue(main.getLocalActivityManager().getActivity("11") instanceof PeopleActivity);
        Class<?>[] tabs = {FriendActivity.class, ChatActivity.class, ProfileActivity.class, SetActivity.class};
        for (int i = 1; i <= 4; i++) {
            Host.click(main.getTabHost().getTabWidget().getChildAt(i));
            assertEquals(i, main.getTabHost().getCurrentTab());
            // The leading "" makes this string concatenation rather than addition: for i = 3 it
            // gives "4" then "44", not 8, matching the doubled-digit ids of tabs 2 to 5.
            assertTrue(tabs[i - 1].isInstance(main.getLocalActivityManager().getActivity("" + (i + 1) + (i + 1))));
            // Each tab change is recorded under key "tab" in "tab_2"; the default -1 makes a
            // missing write fail the assertion.
            assertEquals(i, prefs("tab_2").getInt("tab", -1));
        }

        // Starting the main screen registers one unique periodic work named "locationJob".
        // WorkManager tags each request with its worker's class name, and periodic work stays
        // unfinished between runs.
        List<WorkInfo> job = WorkManager.getInstance(Host.context()).getWorkInfosForUniqueWork("locationJob").get();
        assertEquals(1, job.size());
        assertTrue(job.get(0).getTags().contains(LocationWorker.class.getName()));
        assertFalse(job.get(0).getState().isFinished());
        // nothing granted yet: the location itself is asked for, not only its background use
        assertTrue(java.util.Arrays.asList(shadowOf((Activity) main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void badgesCountUnreadRequestsAndRoomsWithUnreadMessages() {
        Host.start();
        Intent intent = Host.signUp("철수");
        String me = Host.myIdx();
        String a = Host.member("영희", "여자", "1995"), b = Host.member("민지", "여자", "1996"), c = Host.member("수진", "여자", "1997");
        for (String other : new String[]{a, b, c}) {
            Host.post("friend/ask_insert", "my_idx", other, "friend_idx", me, "message", "안녕");
        }
        // Three requests arrive but c's is marked read, so two remain unread; the friend badge is
        // expected to show "2".
        Host.post("friend/ask_read", "my_idx", me, "friend_idx", c);
        String roomA = Host.post("chatroom/room_insert", "my_idx", a, "friend_idx", me).optString("room_idx");
        Host.post("chatroom/last_chat_insert", "my_idx", a, "room_idx", roomA, "last_chat", "안녕");
        Host.post("chatroom/last_chat_insert", "my_idx", a, "room_idx", roomA, "last_chat", "뭐해");
        String roomB = Host.post("chatroom/room_insert", "my_idx", b, "friend_idx", me).optString("room_idx");
        Host.post("chatroom/last_chat_insert", "my_idx", b, "room_idx", roomB, "last_chat", "반가워");
        // Room A has two unread messages and room B's one is marked read, so the chatting badge
        // counts rooms, not messages: "1".
        Host.post("chatroom/inck", "my_idx", me, "room_idx", roomB);

        SharedPreferences badge = prefs("badge");
        MainActivity main = Host.launch(MainActivity.class, intent);
        // The counts are stored in the "badge" preferences before the tab badges are drawn, so the
        // wait polls the stored values and then reads the views.
        Host.waitFor(() -> badge.getInt("friend", 0) == 2 && badge.getInt("chatting", 0) == 1);
        assertEquals("2", badge(main, 1));
        assertEquals("1", badge(main, 2));

        // all read: the next start clears the stored counts
        Host.post("friend/ask_read", "my_idx", me, "friend_idx", a);
        Host.post("friend/ask_read", "my_idx", me, "friend_idx", b);
        Host.post("chatroom/inck", "my_idx", me, "room_idx", roomA);
        MainActivity again = Host.launch(MainActivity.class, intent);
        // The default here is -1, so the wait only passes once the app has written 0, not when the
        // keys are merely absent.
        Host.waitFor(() -> badge.getInt("friend", -1) == 0 && badge.getInt("chatting", -1) == 0);
        assertNull(badge(again, 1));
        assertNull(badge(again, 2));
    }

    @Test
    public void suspendedMemberIsToldAndTheAppCloses() {
        Host.start();
        Intent intent = Host.signUp("철수");
        String me = Host.myIdx();
        for (int i = 0; i < 5; i++) {
            // Each report comes from a newly created member, so the five reports have five
            // distinct reporters against the same target.
            Host.post("singo/insert_singo", "my_idx", Host.member("신고" + i, "여자", "1990"), "friend_idx", me, "content", "욕설");
            if (i == 2) {
                // After the third report (i == 2) the main screen should show the three-day
                // suspension; confirming it finishes the activity.
                MainActivity main = Host.launch(MainActivity.class, intent);
                Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
                assertEquals(main.getString(R.string.stop_for_three_days), message(ShadowDialog.getLatestDialog()));
                assertFalse(main.isFinishing());
                confirm(ShadowDialog.getLatestDialog());
                assertTrue(main.isFinishing());
            }
        }
        // The earlier dialog is kept so that the wait below only passes once a new dialog appears,
        // not on the old one.
        Dialog first = ShadowDialog.getLatestDialog();
        MainActivity main = Host.launch(MainActivity.class, intent);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != first);
        assertEquals(main.getString(R.string.stop_for_all_days), message(ShadowDialog.getLatestDialog()));
        confirm(ShadowDialog.getLatestDialog());
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateIsOfferedOnlyWhenTheStoreHasANewerVersion() throws Exception {
        BackEnd backEnd = Host.start();
        Intent intent = Host.signUp("철수");
        backEnd.setPublishedVersion("1.0");
        MainActivity same = Host.launch(MainActivity.class, intent);
        // MarketThread does the store version check; joining it, with a 20 s cap, ensures the
        // check has finished before settle() looks for a dialog.
        same.MarketThread.join(20000);
        Host.settle();
        // With the published version equal to the app's, no dialog may appear.
        assertNull(ShadowDialog.getLatestDialog());

        backEnd.setPublishedVersion("2.0");
        MainActivity main = Host.launch(MainActivity.class, intent);
        main.MarketThread.join(20000);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(main.getString(R.string.new_update_msg), message(ShadowDialog.getLatestDialog()));
        confirm(ShadowDialog.getLatestDialog());
        // Confirming the update dialog opens the store page for this package through an
        // ACTION_VIEW market URI.
        Intent store = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }

    @Test
    public void deviceLocationIsSavedAndSentAtStart() throws Exception {
        BackEnd backEnd = Host.start();
        Intent intent = Host.signUp("철수");
        // the background job was enqueued on an earlier start and is not due, so only the main screen sends now
        WorkManager.getInstance(Host.context()).enqueueUniquePeriodicWork("locationJob", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(LocationWorker.class, 15, TimeUnit.MINUTES).setInitialDelay(1, TimeUnit.HOURS).build())
                .getResult().get();
        // With the job already enqueued under KEEP and delayed one hour, the main screen's own
        // enqueue keeps that job, so any location sent now comes from the main screen itself.
        deviceIsAt(at(37.5665, 126.978));
        Host.launch(MainActivity.class, intent);
        // The back end stores the text it received, so longitude is compared as the string
        // "126.978"; latitude and the app's copies in "idx_value12" are checked only after this
        // arrives.
        Host.waitFor(() -> "126.978".equals(backEnd.member(me()).get("longitude")));
        assertEquals("37.5665", backEnd.member(me()).get("latitude"));
        assertEquals("126.978", prefs("idx_value12").getString("longitude", ""));
        assertEquals("37.5665", prefs("idx_value12").getString("latitude", ""));
    }

    @Test
    public void bannerShowsAndATabChangeShowsTheLoadedInterstitial() {
        Host.start();
        MainActivity main = Host.launch(MainActivity.class, Host.signUp("철수"));
        LinearLayout banner = main.findViewById(R.id.layout_banner);
        // The ad state is private, so interstitialStatus is read by reflection; the wait needs the
        // banner visible with one child and an interstitial loaded.
        Host.waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.getChildCount() == 1
                && (boolean) ReflectionHelpers.getField(main, "interstitialStatus"));
        assertEquals("광고", ((TextView) banner.getChildAt(0)).getText().toString());

        Host.click(main.getTabHost().getTabWidget().getChildAt(3));
        // After a tab change the loaded interstitial has been used: the field is cleared and the
        // status reset to false.
        assertNull(ReflectionHelpers.getField(main, "interstitial"));
        assertFalse(ReflectionHelpers.getField(main, "interstitialStatus"));
    }

    /** The BACK key, pressed and released, sent to the main screen's window. */
    private static void back(MainActivity main) {
        // Both down and up events go through the decor view, so the activity's key handling sees a
        // complete BACK press.
        View window = main.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle();
    }

    @Test
    public void firstBackWarnsAndTheSecondQuitsOnThePeopleAndChatTabs() {
        Host.start();
        Intent intent = Host.signUp("철수");
        // Tabs 0 and 2 are the people and chat tabs; each pass launches a fresh MainActivity so
        // the first press always starts from a clean state.
        for (int tab : new int[]{0, 2}) {
            MainActivity main = Host.launch(MainActivity.class, intent);
            Host.click(main.getTabHost().getTabWidget().getChildAt(tab));
            int toasts = ShadowToast.shownToastCount();
            back(main);
            assertEquals(main.getString(R.string.message_quitback), ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
            back(main);
            // Only the first press toasts; the second finishes without showing another one.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertTrue(main.isFinishing());
        }
    }

    // ---------------------------------------------------------------- paid membership

    @Test
    public void payButtonShowsMembershipStateAndOpensTheShop() {
        BackEnd backEnd = Host.start();
        MainActivity main = Host.launch(MainActivity.class, Host.signUp("철수"));
        Host.click(main, R.id.gopay);
        Intent toPay = Host.started(main);
        assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
        PayActivity pay = Host.launch(PayActivity.class, toPay);
        TextView state = pay.findViewById(R.id.pay_state);
        // PayActivity fills pay_state asynchronously, so the test waits for the not-member text
        // before pressing the shop button.
        Host.waitFor(() -> state.getText().toString().equals(pay.getString(R.string.pay_not_member)));
        Host.click(pay, R.id.pay_shop);
        Intent shop = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.example/product/detail.html?product_no=79", shop.getDataString());

        // A fresh PayActivity is launched with the same intent after the back end marks the member
        // paid, and its state should read as member.
        backEnd.setPaid(me(), 1);
        PayActivity paid = Host.launch(PayActivity.class, toPay);
        TextView paidState = paid.findViewById(R.id.pay_state);
        Host.waitFor(() -> paidState.getText().toString().equals(paid.getString(R.string.pay_member)));
    }

    // ---------------------------------------------------------------- background location

    private static WorkInfo.State runLocationWorker() {
        // A one-time request runs the same worker at once, without the periodic schedule.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(LocationWorker.class).build();
        WorkManager.getInstance(Host.context()).enqueue(request);
        // isFinished covers SUCCEEDED, FAILED and CANCELLED, so the wait ends whatever the outcome
        // and the caller checks which one.
        Host.waitFor(() -> state(request.getId()).isFinished());
        return state(request.getId());
    }

    @Test
    public void locationWorkerSendsTheLastLocation() {
        BackEnd backEnd = Host.start();
        Host.signUp("철수");
        deviceIsAt(at(35.1796, 129.0756));
        // The worker should forward the simulated fix to the back end and save it in
        // "idx_value12", the same as the main screen does.
        assertEquals(WorkInfo.State.SUCCEEDED, runLocationWorker());
        assertEquals("129.0756", backEnd.member(me()).get("longitude"));
        assertEquals("35.1796", backEnd.member(me()).get("latitude"));
        assertEquals("35.1796", prefs("idx_value12").getString("latitude", ""));
    }

    @Test
    public void locationWorkerWithoutALocationSendsNothing() {
        BackEnd backEnd = Host.start();
        Host.signUp("철수");
        deviceIsAt(null);
        // Without a fix the worker still succeeds but sends nothing: gpstime stays "" on the back
        // end and no longitude key is written.
        assertEquals(WorkInfo.State.SUCCEEDED, runLocationWorker());
        assertEquals("", backEnd.member(me()).get("gpstime"));
        assertFalse(prefs("idx_value12").contains("longitude"));
    }
}
