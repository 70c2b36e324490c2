/*
 * Robolectric tests of the people tab and the Friend tab's three lists: friends, sent and received
 * requests. Helpers find RecyclerView rows by the text in R.id.textFishName and reach a friend
 * list by switching MainActivity to tab 1 and then FriendActivity's inner tab. They open a row's
 * menu and pick an item by its string, and trigger pull-to-refresh by calling the
 * SwipeRefreshLayout listener directly. Data is seeded through Host.post. Failures are injected
 * with backEnd.fail(path) before the screen loads, and later checks read the back end's own
 * counts.
 */
package com.norneto.android.talk_friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;


import com.norneto.android.talk_friend.chat.ChattingActivity;
import com.norneto.android.talk_friend.friend.CheckActivity;
import com.norneto.android.talk_friend.friend.FriendActivity;
import com.norneto.android.talk_friend.people.PeopleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import stub.server.BackEnd;

/** People (PeopleActivity) and friends (FriendActivity: IngActivity, SendActivity, ReceiveActivity). */
@RunWith(RobolectricTestRunner.class)
public class PeopleFriendTest {

    static RecyclerView list(Activity a) {
        // Every list screen here uses the same RecyclerView id, so one helper serves the people
        // list and all three friend lists.
        return a.findViewById(R.id.fishPriceList);
    }

    /** The list row showing this name (null if none). */
    static View row(Activity a, String name) {
        // Only rows attached as children are searched, and the name must match exactly; a
        // withdrawn or reported member is found by the placeholder string the row shows instead of
        // a nickname.
        for (int i = 0; i < list(a).getChildCount(); i++) {
            if (Host.text(list(a).getChildAt(i), R.id.textFishName).equals(name)) {
                return list(a).getChildAt(i);
            }
        }
        return null;
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String string(int id) {
        return Host.context().getString(id);
    }

    /** Waits for the activity to start one of this type (passing over others, such as permission requests). */
    static Intent started(Activity a, Class<?> type) {
        // A one-element array carries the match out of the lambda. Intents without a component, or
        // for another class, are taken off the queue and dropped. The loop stops at the first
        // match, so intents started after it stay queued.
        Intent[] found = new Intent[1];
        Host.waitFor(() -> {
            for (Intent i = shadowOf(a).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(a).getNextStartedActivity()) {
                found[0] = i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Pull to refresh. */
    static void refresh(Activity a) {
        SwipeRefreshLayout swipe = a.findViewById(R.id.swifeRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** The Friend tab's list 0 (friends), 1 (sent) or 2 (received). */
    static Activity friends(MainActivity m, int tab) {
        // The main tab is switched to 1 first so that FriendActivity exists under "22". The inner
        // tab ids map 0 → "11", 1 → "22", 2 → "33", and idling lets the chosen child activity
        // start.
        m.getTabHost().setCurrentTab(1);
        FriendActivity f = (FriendActivity) m.getLocalActivityManager().getActivity("22");
        f.getTabHost().setCurrentTab(tab);
        Host.idle();
        return f.getLocalActivityManager().getActivity(new String[]{"11", "22", "33"}[tab]);
    }

    /** Taps the row and picks the item with this text from the menu it opens. */
    static void choose(View row, int item) {
        Host.click(row);
        // The latest dialog is taken to be the row's list menu. Items are matched by toString
        // against the resource string, and the click gets a freshly built item view; if no item
        // matches, an AssertionError names the missing text.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(string(item))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                Host.idle();
                return;
            }
        }
        throw new AssertionError("no item " + string(item));
    }

    @Test
    public void peopleTabListsOthersWithAgeGenderDistanceAndOpensTheirProfile() {
        Host.start();
        String she = Host.member("영희", "여자", "1995");
        Host.post("member/update_introduce", "idx", she, "introduce", "반가워요");
        // She is at longitude 1, latitude 0, and the app's own position is set to 0,0 below. One
        // degree of longitude on the equator is about 111 km, hence "111km".
        Host.post("member/update_gps", "my_idx", she, "longitude", "1", "latitude", "0");
        Intent main = Host.signUp("철수");
        Host.context().getSharedPreferences("idx_value12", 0).edit()
                .putString("longitude", "0").putString("latitude", "0").commit();
        MainActivity m = Host.launch(MainActivity.class, main);
        PeopleActivity people = (PeopleActivity) m.getLocalActivityManager().getActivity("11");
        Host.waitFor(() -> list(people).getChildCount() == 1);
        View row = list(people).getChildAt(0);
        assertEquals("영희", Host.text(row, R.id.textFishName));
        // The age is the current year minus the birth year, prefixed with ", ": for 1995 read in
        // 2025 the text is ", 30".
        assertEquals(", " + (Calendar.getInstance().get(Calendar.YEAR) - 1995), Host.text(row, R.id.textPrice));
        assertEquals("여자", Host.text(row, R.id.textgender));
        assertEquals("반가워요", Host.text(row, R.id.textType));
        assertEquals("111km", Host.text(row, R.id.textSize));
        Host.click(row);
        assertEquals(she, started(people, CheckActivity.class).getStringExtra("friend_idx"));
    }

    @Test
    public void peopleFollowMySettingsLeaveOutBlockedAndWithdrawnAndPullToRefreshReloads() {
        Host.start();
        String she = Host.member("영희", "여자", "1995");
        Host.member("민수", "남자", "1995");
        Intent main = Host.signUp("철수");
        // With the wanted gender set to 여자, 민수 is left out and the list settles at one row; with
        // no position stored, the distance text is "".
        Host.post("setting/update_select_gender", "idx", Host.myIdx(), "select_gender", "여자");
        MainActivity m = Host.launch(MainActivity.class, main);
        PeopleActivity people = (PeopleActivity) m.getLocalActivityManager().getActivity("11");
        Host.waitFor(() -> list(people).getChildCount() == 1);
        assertEquals("", Host.text(row(people, "영희"), R.id.textSize));

        Host.post("friend/block_insert", "my_idx", Host.myIdx(), "block_idx", she);
        Host.member("지현", "여자", "1990");
        // 지현 joins while 수아 joins and withdraws, and 영희 is now blocked; after the refresh only 지현
        // may remain, so the count is exactly 1.
        Host.post("setting/del_member", "idx", Host.member("수아", "여자", "1990"));
        refresh(people);
        Host.waitFor(() -> row(people, "지현") != null);
        assertEquals(1, list(people).getChildCount());
    }

    @Test
    public void aPeopleRowRecycledFromSomeoneWithoutGenderShowsTheNextOnesGender() {
        Host.start();
        Host.member("영희", "여자", "1995");
        Host.member("민수", "", "1990");
        MainActivity m = Host.launch(MainActivity.class, Host.signUp("철수"));
        PeopleActivity people = (PeopleActivity) m.getLocalActivityManager().getActivity("11");
        Host.waitFor(() -> list(people).getChildCount() == 2);
        View row = row(people, "민수");
        // 민수 joined with an empty gender, so his gender view is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.textgender).getVisibility());
        RecyclerView.ViewHolder holder = list(people).getChildViewHolder(row);
        // Rebinding 민수's holder to 영희's position imitates recycling: the bind must make the gender
        // view visible again, not just set its text.
        list(people).getAdapter().onBindViewHolder(holder, list(people).getChildAdapterPosition(row(people, "영희")));
        assertEquals("영희", Host.text(row, R.id.textFishName));
        assertEquals("여자", Host.text(row, R.id.textgender));
        assertEquals(View.VISIBLE, row.findViewById(R.id.textgender).getVisibility());
    }

    @Test
    public void friendTabListsFriendsSentAndReceivedRequests() {
        Host.start();
        String friend = Host.member("민지", "여자", "1996");
        String asked = Host.member("수아", "여자", "1997");
        String asker = Host.member("지은", "여자", "1998");
        Intent main = Host.signUp("철수");
        String me = Host.myIdx();
        // befriend has the friend ask and the member accept, so 민지 appears in list 0.
        Host.befriend(friend, me);
        Host.post("friend/ask_insert", "my_idx", me, "friend_idx", asked, "message", "안녕");
        Host.post("friend/ask_read", "my_idx", asked, "friend_idx", me);
        Host.post("friend/ask_insert", "my_idx", asker, "friend_idx", me, "message", "안녕");
        // The "tab" extra opens the main screen on the Friend tab.
        MainActivity m = Host.launch(MainActivity.class, main.putExtra("tab", 1));

        Activity ing = friends(m, 0);
        Host.waitFor(() -> row(ing, "민지") != null);
        Activity send = friends(m, 1);
        Host.waitFor(() -> row(send, "수아") != null);
        // A sent request the other side has read shows R.string.read in the deny field; an unread
        // received one shows "new" in momo.
        assertEquals(string(R.string.read), Host.text(row(send, "수아"), R.id.deny));
        Activity receive = friends(m, 2);
        Host.waitFor(() -> row(receive, "지은") != null);
        assertEquals("new", Host.text(row(receive, "지은"), R.id.momo));
    }

    @Test
    public void friendRowOpensProfileOrChatAndAWithdrawnFriendCanBeDeleted() {
        BackEnd backEnd = Host.start();
        String friend = Host.member("민지", "여자", "1996");
        String gone = Host.member("수아", "여자", "1997");
        Intent main = Host.signUp("철수");
        String me = Host.myIdx();
        Host.befriend(friend, me);
        Host.befriend(gone, me);
        // 수아 withdraws after becoming a friend, so her row shows R.string.exit_member in place of
        // a name, and only that row is deleted below.
        Host.post("setting/del_member", "idx", gone);
        MainActivity m = Host.launch(MainActivity.class, main.putExtra("tab", 1));
        Activity ing = friends(m, 0);
        Host.waitFor(() -> list(ing).getChildCount() == 2);

        choose(row(ing, "민지"), R.string.show_profile);
        assertEquals(friend, started(ing, CheckActivity.class).getStringExtra("friend_idx"));
        choose(row(ing, "민지"), R.string.start_chat);
        Intent chat = started(ing, ChattingActivity.class);
        // Starting a chat creates a room on the back end; the intent's room_name must be this
        // member's first room.
        assertEquals(backEnd.rooms(Integer.parseInt(me)).get(0), chat.getStringExtra("room_name"));
        assertEquals("민지", chat.getStringExtra("friend_name"));
        assertEquals(friend, chat.getStringExtra("friend_idx"));

        choose(row(ing, string(R.string.exit_member)), R.string.delete_item);
        Host.waitFor(() -> list(ing).getChildCount() == 1);
        assertEquals(string(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertEquals("[\"민지\"]", Host.post("friend/friend_list", "idx", me).optString("nickname"));
        // After the delete, the remaining row's menu must still act on 민지, not on the deleted
        // entry.
        choose(row(ing, "민지"), R.string.start_chat); // the row below the deleted one keeps its own menu
        assertEquals(friend, started(ing, ChattingActivity.class).getStringExtra("friend_idx"));
    }

    @Test
    public void sentRequestsMarkRejectionOpenTheProfileAndAWithdrawnOneCanBeDeleted() {
        BackEnd backEnd = Host.start();
        String no = Host.member("민지", "여자", "1996");
        String waiting = Host.member("수아", "여자", "1997");
        String gone = Host.member("지은", "여자", "1998");
        Intent main = Host.signUp("철수");
        String me = Host.myIdx();
        for (String her : new String[]{no, waiting, gone}) {
            Host.post("friend/ask_insert", "my_idx", me, "friend_idx", her, "message", "안녕");
        }
        Host.post("friend/ask_read", "my_idx", no, "friend_idx", me);
        // 민지 reads and then denies the request, so her sent row shows R.string.rejected; 수아's is
        // still waiting and shows "".
        Host.post("friend/ask_deny", "my_idx", no, "friend_idx", me);
        Host.post("setting/del_member", "idx", gone);
        MainActivity m = Host.launch(MainActivity.class, main.putExtra("tab", 1));
        Activity send = friends(m, 1);
        Host.waitFor(() -> list(send).getChildCount() == 3);
        assertEquals(string(R.string.rejected), Host.text(row(send, "민지"), R.id.deny));
        assertEquals("", Host.text(row(send, "수아"), R.id.deny));

        Host.click(row(send, "수아"));
        assertEquals(waiting, started(send, CheckActivity.class).getStringExtra("friend_idx"));
        choose(row(send, string(R.string.exited_member)), R.string.delete_item);
        Host.waitFor(() -> list(send).getChildCount() == 2);
        // The back end keeps two requests after the withdrawn member's one is deleted.
        assertEquals(2, backEnd.requestCount());
        Host.click(row(send, "수아")); // now where the deleted row was
        assertEquals(waiting, started(send, CheckActivity.class).getStringExtra("friend_idx"));
    }

    @Test
    public void receivedRequestIsNewUntilOpenedAndAReportedOneCanBeDeleted() {
        BackEnd backEnd = Host.start();
        String asker = Host.member("지은", "여자", "1998");
        String bad = Host.member("수아", "여자", "1997");
        Intent main = Host.signUp("철수");
        String me = Host.myIdx();
        Host.post("friend/ask_insert", "my_idx", asker, "friend_idx", me, "message", "안녕");
        Host.post("friend/ask_insert", "my_idx", bad, "friend_idx", me, "message", "안녕");
        // The member reports 수아, so her received row shows R.string.reported_member instead of her
        // name.
        Host.post("singo/insert_singo", "my_idx", me, "friend_idx", bad, "content", "욕설");
        MainActivity m = Host.launch(MainActivity.class, main.putExtra("tab", 1));
        Activity receive = friends(m, 2);
        Host.waitFor(() -> list(receive).getChildCount() == 2);

        Host.click(row(receive, "지은"));
        // CheckActivity is launched for real here, since opening the profile is what marks 지은's
        // request as read on the back end.
        CheckActivity check = Host.launch(CheckActivity.class, started(receive, CheckActivity.class));
        Host.waitFor(() -> Host.post("friend/ask_send_list", "idx", me).optString("ifread").equals("[0,1]")); // 수아, 지은
        check.finish();
        refresh(receive);
        // After the refresh the row must still exist but its "new" marker must be gone.
        Host.waitFor(() -> row(receive, "지은") != null && row(receive, "지은").findViewById(R.id.momo).getVisibility() == View.GONE);

        choose(row(receive, string(R.string.reported_member)), R.string.delete_item);
        Host.waitFor(() -> list(receive).getChildCount() == 1);
        // One request is left on the back end after the reported member's one is deleted.
        assertEquals(1, backEnd.requestCount());
        Host.click(row(receive, "지은")); // now where the deleted row was
        assertEquals(asker, started(receive, CheckActivity.class).getStringExtra("friend_idx"));
    }

    @Test
    public void emptyListsShowTheirPanelAndToastAndTheReloadButtonReloads() {
        Host.start();
        String she = Host.member("민지", "여자", "1996");
        Intent main = Host.signUp("철수");
        String me = Host.myIdx();
        MainActivity m = Host.launch(MainActivity.class, main.putExtra("tab", 1));
        // Toast strings for lists 0, 1 and 2 in order; each empty list shows the R.id.ref panel
        // with its own toast.
        int[] toasts = {R.string.no_friends_list, R.string.no_send_request, R.string.no_receive_request};
        Activity[] lists = new Activity[3];
        for (int tab = 0; tab < 3; tab++) {
            Activity a = lists[tab] = friends(m, tab);
            Host.waitFor(() -> shown(a, R.id.ref));
            assertTrue(ShadowToast.showedToast(string(toasts[tab])));
        }
        Host.befriend(she, me);
        Host.post("friend/ask_insert", "my_idx", me, "friend_idx", Host.member("수아", "여자", "1997"), "message", "안녕");
        Host.post("friend/ask_insert", "my_idx", Host.member("지은", "여자", "1998"), "friend_idx", me, "message", "안녕");
        for (Activity a : lists) {
            // R.id.rere is the reload button on the empty panel; once data exists, reloading must
            // bring back the list and hide the panel.
            Host.click(a, R.id.rere);
            Host.waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getItemCount() == 1);
            assertTrue(shown(a, R.id.swifeRefresh));
            assertFalse(shown(a, R.id.ref));
        }
    }

    @Test
    public void listsThatFailToLoadCloseTheirLoadingDialogAndShowTheReloadPanel() {
        BackEnd backEnd = Host.start();
        Intent main = Host.signUp("철수");
        for (String path : new String[]{"friend/friend_list", "friend/ask_receive_list", "friend/ask_send_list"}) {
            // All three list paths fail before the Friend tab loads.
            backEnd.fail(path);
        }
        MainActivity m = Host.launch(MainActivity.class, main.putExtra("tab", 1));
        for (int tab = 0; tab < 3; tab++) {
            Activity a = friends(m, tab);
            Host.waitFor(() -> shown(a, R.id.ref));
            assertFalse(shown(a, R.id.swifeRefresh));
            // pdLoading is private and read by reflection; a failed load must dismiss it rather
            // than leave it showing over the reload panel.
            assertFalse(((ProgressDialog) ReflectionHelpers.getField(a, "pdLoading")).isShowing());
        }
    }

    @Test
    public void aDeleteThatFailsKeepsTheRowAndSaysNothing() {
        BackEnd backEnd = Host.start();
        String friend = Host.member("민지", "여자", "1996");
        String asked = Host.member("수아", "여자", "1997");
        String asker = Host.member("지은", "여자", "1998");
        Intent main = Host.signUp("철수");
        String me = Host.myIdx();
        Host.befriend(friend, me);
        Host.post("friend/ask_insert", "my_idx", me, "friend_idx", asked, "message", "안녕");
        Host.post("friend/ask_insert", "my_idx", asker, "friend_idx", me, "message", "안녕");
        for (String her : new String[]{friend, asked, asker}) {
            Host.post("setting/del_member", "idx", her);
        }
        // All three lists delete through friend/outfriend_insert, so one failing path covers every
        // tab; each target has withdrawn, so its row shows a placeholder name.
        backEnd.fail("friend/outfriend_insert");
        MainActivity m = Host.launch(MainActivity.class, main.putExtra("tab", 1));
        int[] names = {R.string.exit_member, R.string.exited_member, R.string.exited_member};
        for (int tab = 0; tab < 3; tab++) {
            Activity a = friends(m, tab);
            Host.waitFor(() -> list(a).getChildCount() == 1);
            choose(row(a, string(names[tab])), R.string.delete_item);
            // Nothing visible should change, so settle() waits a fixed while instead of polling a
            // condition.
            Host.settle();
            assertEquals(1, list(a).getAdapter().getItemCount());
            assertFalse(ShadowToast.showedToast(string(R.string.deleted)));
        }
    }
}
