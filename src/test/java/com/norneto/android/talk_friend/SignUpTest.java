/*
 * Robolectric tests drive sign-up from the LoginActivity form through the two TosActivity
 * agreements to MainActivity, and check what ends up in the BackEnd stub and in the app's shared
 * preferences. Each test calls Host.start first and keeps the returned BackEnd to inspect stored
 * members afterwards. The login and tos helpers build fresh activities per call, and prefs reads
 * the same preferences file the app writes. The last test shows that a device whose member
 * withdrew is refused for BackEnd.REJOIN_HOURS hours and is sent back to the login form.
 */
package com.norneto.android.talk_friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norneto.android.talk_friend.member.LoginActivity;
import com.norneto.android.talk_friend.member.TosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.server.BackEnd;

/** Sign up / log in, from LoginActivity through TosActivity to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private static LoginActivity login() {
        // setup() takes the activity through create, start and resume, so views exist and
        // auto-login forwarding has already run when this returns.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Fills the form with a nickname and the default choices and opens TosActivity. */
    private static TosActivity tos(String nickname) {
        // Only the nickname is set, so the spinners keep their defaults; a blank nickname would
        // start nothing and the launch below would get a null intent.
        LoginActivity login = login();
        ((EditText) login.findViewById(R.id.login_nickname)).setText(nickname);
        Host.click(login, R.id.login_ok);
        return Host.launch(TosActivity.class, shadowOf(login).getNextStartedActivity());
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; the tests read the same file the app stores idx_value,
        // nickname, auto_login and ad in.
        return Host.context().getSharedPreferences("idx_value12", 0);
    }

    @Test
    public void newUserSignsUpAndNextLaunchGoesStraightToMain() {
        // The returned BackEnd is kept so the stored member can be read back after the flow.
        BackEnd backEnd = Host.start();
        LoginActivity login = login();
        ((EditText) login.findViewById(R.id.login_nickname)).setText(" 영희 ");
        ((Spinner) login.findViewById(R.id.login_gender)).setSelection(1);
        ((Spinner) login.findViewById(R.id.login_year)).setSelection(2);
        ((Spinner) login.findViewById(R.id.login_country)).setSelection(1);
        // Lets pending main-looper work run after the country is chosen, so the city picked next
        // belongs to that country; the stored location checked below depends on it.
        Host.idle();
        Spinner city = login.findViewById(R.id.login_location);
        city.setSelection(1);
        // Captured as text before the click, because the member record stores the year as the
        // spinner item's string.
        String year = "" + ((Spinner) login.findViewById(R.id.login_year)).getSelectedItem();
        Host.click(login, R.id.login_ok);
        Intent toTos = shadowOf(login).getNextStartedActivity();
        assertEquals(TosActivity.class.getName(), toTos.getComponent().getClassName());
        // LoginActivity finishes itself once it hands over to TosActivity.
        assertTrue(login.isFinishing());

        TosActivity tos = Host.launch(TosActivity.class, toTos);
        Host.click(tos, R.id.btn1);
        Host.click(tos, R.id.btn2);
        Host.click(tos, R.id.ok);
        assertEquals(MainActivity.class.getName(), Host.started(tos).getComponent().getClassName());

        // myIdx is the member index as a string; it is parsed because BackEnd.member looks members
        // up by int.
        String idx = Host.myIdx();
        Map<String, String> me = backEnd.member(Integer.parseInt(idx));
        // The padded nickname was stored trimmed.
        assertEquals("영희", me.get("nickname"));
        assertEquals("여자", me.get("gender"));
        assertEquals(year, me.get("year"));
        assertEquals("일본", me.get("country"));
        assertEquals("오사카", me.get("location"));
        // A new member starts with the first CONNECT value.
        assertEquals(BackEnd.CONNECT[0], me.get("connect"));
        assertEquals("영희", prefs().getString("nickname", ""));
        assertTrue(prefs().getBoolean("auto_login", false));

        // With auto_login now true, a fresh LoginActivity forwards to MainActivity and finishes
        // without inflating the form, which is why login_ok is not found.
        LoginActivity again = login();
        assertEquals(MainActivity.class.getName(), Host.started(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertNull(again.findViewById(R.id.login_ok));
    }

    @Test
    public void emptyNicknameIsRefusedOnTheForm() {
        Host.start();
        LoginActivity login = login();
        ((EditText) login.findViewById(R.id.login_nickname)).setText("   ");
        Host.click(login, R.id.login_ok);
        assertEquals(login.getString(R.string.input_nickname), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void termsNeedBothAgreementsAndNoCloses() {
        BackEnd backEnd = Host.start();
        TosActivity tos = tos("민수");
        // OK with neither agreement gives the agree_all toast.
        Host.click(tos, R.id.ok);
        assertEquals(tos.getString(R.string.agree_all), ShadowToast.getTextOfLatestToast());
        Host.click(tos, R.id.btn2);
        Host.click(tos, R.id.ok);
        // settle lets any pending async work finish before counting, so a late sign-up would still
        // show up in the assertions below.
        Host.settle();
        // Two toasts means the second OK, with only btn2 agreed, was refused as well.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(tos).getNextStartedActivity());
        assertNull(backEnd.member(1));

        // Declining shows the under-18 notice and closes the screen without creating a member.
        Host.click(tos, R.id.no);
        assertEquals(tos.getString(R.string.not_use_under_18), ShadowToast.getTextOfLatestToast());
        assertTrue(tos.isFinishing());
        assertNull(backEnd.member(1));
    }

    @Test
    public void withdrawnDeviceIsToldTheHoursAndSentBackToLogin() {
        BackEnd backEnd = Host.start();
        Host.signUp("철수");
        // The member is withdrawn on the server, then the preferences are wiped so the app behaves
        // as a first launch.
        assertEquals("true", Host.post("setting/del_member", "idx", Host.myIdx()).optString("result"));
        prefs().edit().clear().commit();

        // A different nickname is used, so the refusal below does not depend on the nickname.
        TosActivity tos = tos("철수2");
        Host.click(tos, R.id.btn1);
        Host.click(tos, R.id.btn2);
        Host.click(tos, R.id.ok);
        // The refusal arrives asynchronously, so the test polls for the dialog instead of reading
        // it at once.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("탈퇴한 뒤 " + BackEnd.REJOIN_HOURS + "시간 동안은 다시 가입할 수 없습니다.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) alert).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Confirming the dialog restarts LoginActivity and finishes TosActivity; no second member
        // is stored and idx_value stays empty.
        assertEquals(LoginActivity.class.getName(), shadowOf(tos).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tos.isFinishing());
        assertNull(backEnd.member(2));
        assertEquals("", prefs().getString("idx_value", ""));
    }
}
