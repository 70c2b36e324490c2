/*
 * These tests cover the settings tab. Each signs up through setTab, changes a filter, toggle or
 * account action, and then checks the stored member row, the People tab's list, and sometimes a
 * freshly launched settings screen. member() inserts other members straight into the back end with
 * a birth year computed from the current year. people() forces a People-tab refresh through its
 * swipe listener and binds every adapter row to read the nicknames. Dialog steps reuse
 * ProfileTest's choose, confirm and stored. The static main field that setTab sets is what
 * people() reads, so setTab must run first.
 */
package com.norneto.android.talk_friend;

import static com.norneto.android.talk_friend.ProfileTest.choose;
import static com.norneto.android.talk_friend.ProfileTest.confirm;
import static com.norneto.android.talk_friend.ProfileTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ToggleButton;

import com.norneto.android.talk_friend.lib.RangeSeekBar;
import com.norneto.android.talk_friend.member.LoginActivity;
import com.norneto.android.talk_friend.setting.Btn3Activity;
import com.norneto.android.talk_friend.setting.PayActivity;
import com.norneto.android.talk_friend.setting.SetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stub.server.BackEnd;

/** Settings (MainActivity's tab "55"); the People tab ("11") shows what the filters do. */
@RunWith(RobolectricTestRunner.class)
public class SetTest {

    /**
     * Set by setTab and read by people(); since it is static, each test must call setTab before
     * people().
     */
    static MainActivity main;

    /** Signs up, opens MainActivity and its Set tab; waits until setting/view_setting is shown. */
    static SetActivity setTab() {
        main = Host.launch(MainActivity.class, Host.signUp("민수"));
        MainActivity.tabHost.setCurrentTab(4);
        SetActivity set = (SetActivity) main.getLocalActivityManager().getActivity("55");
        // "18 - 65" in the age line marks the settings view as loaded.
        Host.waitFor(() -> Host.text(set, R.id.main_item_2).equals("18 - 65"));
        return set;
    }

    /** Another member of the given age. */
    static void member(String nickname, String gender, int age, String nation, String city) {
        // Age becomes a birth year of the current year minus age, so a 30-year-old stays 30
        // whatever the year; the uuid is unique per nickname.
        Host.post("member/insert", "nickname", nickname, "gender", gender,
                "year", "" + (Calendar.getInstance().get(Calendar.YEAR) - age), "country", nation, "location", city,
                "uuid", "uuid-" + nickname);
    }

    /** Pulls the People tab to refresh it; the nicknames it lists. */
    static List<String> people() {
        Activity people = main.getLocalActivityManager().getActivity("11");
        RecyclerView list = people.findViewById(R.id.fishPriceList);
        // The old adapter is kept so the wait can tell when the refresh has installed a new one;
        // an adapter updated in place would never end the wait.
        Object before = list.getAdapter();
        SwipeRefreshLayout swipe = people.findViewById(R.id.swifeRefresh);
        // The listener is read from SwipeRefreshLayout's private mListener field by reflection and
        // called directly, skipping the pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        Host.waitFor(() -> list.getAdapter() != before);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound off-screen, so every item is read whatever the
            // RecyclerView has laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(Host.text(holder.itemView, R.id.textFishName));
        }
        return names;
    }

    @Test
    public void settingsShowAndTheGenderFilterChangesWhoThePeopleTabLists() {
        Host.start();
        member("영희", "여자", 30, "대한민국", "서울");
        member("철수", "남자", 30, "대한민국", "서울");
        SetActivity set = setTab();
        assertEquals("선택 안 함", Host.text(set, R.id.main_item_1));
        // With no filter both members are listed, 철수 before 영희.
        assertEquals(List.of("철수", "영희"), people());

        Host.click(set, R.id.cate1);
        // Row 1 of the gender list selects 여자.
        choose(1);
        confirm();
        assertEquals("여자", Host.text(set, R.id.main_item_1));
        Host.waitFor(() -> "여자".equals(stored().get("select_gender")));
        assertEquals(List.of("영희"), people());

        // "선택 안 함" lifts the filter
        Host.click(set, R.id.cate1);
        // Row 2 stores an empty select_gender, which lists both genders again.
        choose(2);
        confirm();
        Host.waitFor(() -> "".equals(stored().get("select_gender")));
        assertEquals(List.of("철수", "영희"), people());
    }

    static void drag(View bar, float from, float to) {
        // Down, move and up all use y 10 and the same down time t, with event times 10 ms apart; x
        // goes from from to to.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void ageFiltersReachTheBackEndAndNarrowThePeopleList() {
        Host.start();
        member("스물", "여자", 20, "대한민국", "서울");
        member("마흔다섯", "여자", 45, "대한민국", "서울");
        member("쉰둘", "여자", 52, "대한민국", "서울");
        member("예순", "여자", 60, "대한민국", "서울");
        SetActivity set = setTab();

        Host.click(set, R.id.cate2);
        RangeSeekBar<?> bar = ShadowDialog.getLatestDialog().findViewById(R.id.range_seek_bar);
        // The left thumb moves from 0 to half the width and the right from full width to three
        // quarters; the bar decides the exact values, so only bounds are checked.
        drag(bar, 0, bar.getWidth() / 2f);
        drag(bar, bar.getWidth(), bar.getWidth() * 3 / 4f);
        confirm();
        int min = (Integer) bar.getSelectedMinValue(), max = (Integer) bar.getSelectedMaxValue();
        // A min between 35 and 45 and a max between 52 and 60 keep the 45- and 52-year-olds and
        // drop the 20- and 60-year-olds.
        assertTrue(min + "-" + max, min > 35 && min < 45 && max > 52 && max < 60);
        assertEquals(min + " - " + max, Host.text(set, R.id.main_item_2));
        // select_age_o holds the max and select_age_y the min, both as strings.
        Host.waitFor(() -> ("" + max).equals(stored().get("select_age_o")));
        assertEquals("" + min, stored().get("select_age_y"));
        assertEquals(List.of("쉰둘", "마흔다섯"), people());

        // the age list: "40대 후반" as the upper bound, stored as a birth year (up to 49)
        Host.click(set, R.id.cate3);
        ListAdapter ages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        int late40s = 0;
        while (!"40대 후반".equals(ages.getItem(late40s).toString())) late40s++;
        choose(late40s);
        confirm();
        assertEquals("40대 후반", Host.text(set, R.id.main_item_3));
        // The stored value is the current year minus 48, while the reloaded range shows 49 as its
        // top; the 52-year-old drops out.
        String born = "" + (Calendar.getInstance().get(Calendar.YEAR) - 48);
        Host.waitFor(() -> born.equals(stored().get("select_age_o")));
        assertEquals(List.of("마흔다섯"), people());
        SetActivity fresh = Host.launch(SetActivity.class, new Intent());
        Host.waitFor(() -> Host.text(fresh, R.id.main_item_2).equals(min + " - 49"));
    }

    @Test
    public void nationAndCityFiltersReachTheBackEndAndNarrowThePeopleList() {
        Host.start();
        member("서울", "여자", 30, "대한민국", "서울");
        member("도쿄", "여자", 30, "일본", "도쿄");
        member("교토", "여자", 30, "일본", "교토");
        SetActivity set = setTab();

        Host.click(set, R.id.cate5);
        // With no nation chosen, the city dialog does not open and a toast asks for a nation.
        assertEquals("국가를 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        Host.click(set, R.id.cate4);
        choose(1);
        confirm();
        // Choosing a nation clears the city label.
        assertEquals("선택 안 함", Host.text(set, R.id.main_item_5));
        Host.waitFor(() -> "일본".equals(stored().get("select_country")));
        // Both 일본 members are listed, 교토 first.
        assertEquals(List.of("교토", "도쿄"), people());

        Host.click(set, R.id.cate5);
        choose(2);
        confirm();
        assertEquals("교토", Host.text(set, R.id.main_item_5));
        Host.waitFor(() -> "교토".equals(stored().get("select_location")));
        assertEquals(List.of("교토"), people());
    }

    @Test
    public void eachListDialogStartsFromItsOwnChoice() {
        Host.start();
        SetActivity set = setTab();
        // 대만 is the 8th nation; its city list has 6 entries, the gender list 3
        Host.click(set, R.id.cate4);
        // Row 7 is 대만; the later dialogs are confirmed untouched, so each must preselect its own
        // row, since 7 is out of range for the city and gender lists.
        choose(7);
        confirm();
        Host.waitFor(() -> "대만".equals(stored().get("select_country")));
        Host.click(set, R.id.cate5);
        confirm();
        assertEquals("타이베이", Host.text(set, R.id.main_item_5));
        Host.waitFor(() -> "타이베이".equals(stored().get("select_location")));
        Host.click(set, R.id.cate1);
        confirm();
        // The gender dialog opens at 남자, and confirming keeps it.
        assertEquals("남자", Host.text(set, R.id.main_item_1));
        Host.click(set, R.id.cate3);
        // Row 12 of the age list is picked between nation dialogs, so the nation dialog must not
        // take its index from this list.
        choose(12);
        confirm();
        Host.click(set, R.id.cate4);
        confirm();
        assertEquals("대만", Host.text(set, R.id.main_item_4));
    }

    @Test
    public void pushTogglesFlipOnTheBackEndAndTheLocalToggleIsStored() {
        Host.start();
        SetActivity set = setTab();
        for (int id : new int[]{R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4}) {
            // btn1 to btn3 start checked and btn4 unchecked; each is clicked once to flip it.
            assertEquals(id != R.id.btn4, ((ToggleButton) set.findViewById(id)).isChecked());
            Host.click(set, id);
        }
        // The three flags are now "0" on the back end, while btn4 is stored only locally as onoff
        // "1".
        Host.waitFor(() -> "0".equals(stored().get("receive_friend")) && "0".equals(stored().get("push_ok_"))
                && "0".equals(stored().get("push_ok")));
        assertEquals("1", Host.context().getSharedPreferences("idx_value12", 0).getString("onoff", ""));

        SetActivity fresh = Host.launch(SetActivity.class, new Intent());
        // The fresh screen takes the flags from the back end and btn4 from preferences.
        Host.waitFor(() -> !((ToggleButton) fresh.findViewById(R.id.btn1)).isChecked());
        assertFalse(((ToggleButton) fresh.findViewById(R.id.btn2)).isChecked());
        assertFalse(((ToggleButton) fresh.findViewById(R.id.btn3)).isChecked());
        assertTrue(((ToggleButton) fresh.findViewById(R.id.btn4)).isChecked());
    }

    @Test
    public void theDailyVisitAddsPointsOncePerDay() {
        Host.start();
        SetActivity set = setTab();
        Host.click(set, R.id.visit);
        Host.waitFor(() -> "출석 포인트 10점이 적립되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // A new member starts with 100 points; the visit adds 10 to make 110, and a second visit
        // the same day adds nothing.
        assertEquals("110", stored().get("point"));
        Host.click(set, R.id.visit);
        Host.waitFor(() -> "출석 포인트는 하루에 한 번만 받을 수 있습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("110", stored().get("point"));
    }

    @Test
    public void deletingTheAccountAfterTheConfirmWithdrawsItAndOpensLogin() {
        Host.start();
        SetActivity set = setTab();
        String me = Host.myIdx();
        Host.click(set, R.id.del);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        assertEquals("0", stored().get("withdrawal"));

        // Drains the activities started so far, so the next started intent is the one the deletion
        // causes.
        while (shadowOf(set).getNextStartedActivity() != null) {
        }
        Host.click(set, R.id.del);
        confirm();
        // Confirming withdraws the member, clears the stored index, starts LoginActivity with a
        // toast, and finishes the settings screen.
        Intent login = Host.started(set);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", BackEnd.start().member(Integer.parseInt(me)).get("withdrawal"));
        assertEquals("", Host.myIdx());
        assertEquals("탈퇴되었습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
    }

    @Test
    public void aFailedDeletionKeepsTheAccountAndTheLogin() {
        BackEnd backEnd = Host.start();
        SetActivity set = setTab();
        String me = Host.myIdx();
        while (shadowOf(set).getNextStartedActivity() != null) {
        }
        // With the delete path failing, confirming must leave the index in place, start nothing,
        // and keep the screen open.
        backEnd.fail("setting/del_member");
        Host.click(set, R.id.del);
        confirm();
        Host.settle();
        assertEquals(me, Host.myIdx());
        assertNull(shadowOf(set).getNextStartedActivity());
        assertFalse(set.isFinishing());
    }

    @Test
    public void contactTermsAndPayOpenTheirScreens() {
        Host.start();
        SetActivity set = setTab();
        while (shadowOf(set).getNextStartedActivity() != null) {
        }
        // ca1 and ca2 each start a SENDTO intent with a mailto Uri.
        for (int id : new int[]{R.id.ca1, R.id.ca2}) {
            Host.click(set, id);
            Intent mail = Host.started(set);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto", mail.getData().getScheme());
        }
        Host.click(set, R.id.ca3);
        Intent terms = Host.started(set);
        assertEquals(Btn3Activity.class.getName(), terms.getComponent().getClassName());
        // The terms screen, launched with the started intent, must show non-empty terms text.
        assertFalse(((TextView) Host.launch(Btn3Activity.class, terms).findViewById(R.id.terms_text)).getText().toString().isEmpty());
        Host.click(set, R.id.pay);
        assertEquals(PayActivity.class.getName(), Host.started(set).getComponent().getClassName());
    }
}
