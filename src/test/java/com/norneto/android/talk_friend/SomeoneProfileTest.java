/*
 * Robolectric tests cover the profile screen for another member (CheckActivity) and the photo
 * viewer (ImageActivity) against the BackEnd stub. CheckActivity shows one of several panels,
 * main, sendview, receiveview, ingview or deleteview, depending on the request or friendship state
 * between the two members, and the tests reach each state either through the UI or by posting to
 * the stub directly. Host.useAs switches the acting member, so one test can act as both sender and
 * receiver. The open, confirm and edit helpers launch a profile once its data has loaded, accept
 * the latest alert dialog, and find a dialog's text field. Point checks rely on a 100-point start
 * and a 50-point cost per friend request.
 */
package com.norneto.android.talk_friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.norneto.android.talk_friend.PeopleFriendTest.shown;
import static com.norneto.android.talk_friend.PeopleFriendTest.started;
import static com.norneto.android.talk_friend.PeopleFriendTest.string;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.norneto.android.talk_friend.chat.ChattingActivity;
import com.norneto.android.talk_friend.friend.CheckActivity;
import com.norneto.android.talk_friend.friend.ImageActivity;
import com.norneto.android.talk_friend.people.PeopleActivity;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.BackEnd;

/** Someone's profile (CheckActivity) and photo viewer (ImageActivity). */
@RunWith(RobolectricTestRunner.class)
public class SomeoneProfileTest {

    static CheckActivity open(String idx) {
        // The profile is chosen only by the friend_idx extra; the viewer is whoever Host currently
        // acts as.
        Intent intent = new Intent(Host.context(), CheckActivity.class).putExtra("friend_idx", idx);
        CheckActivity check = Host.launch(CheckActivity.class, intent);
        // Both the point line and the nickname are filled by async loads, so waiting for both
        // means the screen is settled.
        Host.waitFor(() -> !Host.text(check, R.id.my_point).isEmpty() && !Host.text(check, R.id.main_item_1).isEmpty());
        return check;
    }

    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The click handler runs on the main looper, so it is idled right after.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /** The dialog's text field. */
    static EditText edit(View v) {
        // Depth-first search of the view tree; returns the first EditText found, or null when
        // there is none.
        if (v instanceof EditText) {
            return (EditText) v;
        }
        // The instanceof test is part of the loop condition, so a leaf that is neither an EditText
        // nor a ViewGroup falls straight through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void requestFromPeopleIsReadAndAcceptedByTheOtherMember() {
        BackEnd backEnd = Host.start();
        // member creates another member on the server and returns its index as a string.
        String she = Host.member("영희", "여자", "1995");
        MainActivity m = Host.launch(MainActivity.class, Host.signUp("철수"));
        String me = Host.myIdx();
        // MainActivity hosts its tabs through a LocalActivityManager, so the people tab's activity
        // is fetched from it.
        PeopleActivity people = (PeopleActivity) m.getLocalActivityManager().getActivity("11");
        // Only the other member is listed, giving exactly one row.
        Host.waitFor(() -> PeopleFriendTest.list(people).getChildCount() == 1);
        Host.click(PeopleFriendTest.list(people).getChildAt(0));
        CheckActivity check = Host.launch(CheckActivity.class, started(people, CheckActivity.class));
        // The sender starts with 100 points before asking.
        Host.waitFor(() -> Host.text(check, R.id.my_point).equals("보유 포인트 100점") && !Host.text(check, R.id.main_item_1).isEmpty());
        assertEquals("영희", Host.text(check, R.id.main_item_1));
        Host.click(check, R.id.friend);
        ((EditText) check.findViewById(R.id.friend_edit)).setText("친구해요");
        Host.click(check, R.id.friend_okay);
        // A request costs 50 points: 100 becomes 50, both on screen and in the member record.
        Host.waitFor(() -> Host.text(check, R.id.my_point).equals("보유 포인트 50점"));
        assertTrue(shown(check, R.id.sendview));
        assertEquals(string(R.string.request_friend_ing), Host.text(check, R.id.send_text));
        assertEquals("50", backEnd.member(Integer.parseInt(me)).get("point"));

        Host.useAs(she);
        CheckActivity hers = open(me);
        assertTrue(shown(hers, R.id.receiveview));
        assertEquals("친구해요", Host.text(hers, R.id.receive_text));
        // Opening the profile as the receiver marks the request read on the server, which is seen
        // as ifread "[1]".
        Host.waitFor(() -> Host.post("friend/ask_receive_list", "idx", me).optString("ifread").equals("[1]"));
        Host.click(hers, R.id.receive_okay);
        Host.waitFor(() -> shown(hers, R.id.ingview));
        // After acceptance each member's friend list holds the other's nickname.
        assertEquals("[\"영희\"]", Host.post("friend/friend_list", "idx", me).optString("nickname"));
        assertEquals("[\"철수\"]", Host.post("friend/friend_list", "idx", she).optString("nickname"));
    }

    @Test
    public void requestNeedsAMessageAndFiftyPoints() {
        BackEnd backEnd = Host.start();
        String she = Host.member("영희", "여자", "1995");
        Host.signUp("철수");
        String me = Host.myIdx();
        CheckActivity check = open(she);
        Host.click(check, R.id.friend);
        Host.click(check, R.id.friend_okay);
        // An empty message is refused with an alert before any points are spent.
        assertEquals(string(R.string.input_content), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Two spends of 50 take the balance from 100 to 0, so the next request cannot be paid for.
        Host.post("point/use_request_point", "idx", me);
        Host.post("point/use_request_point", "idx", me);
        ((EditText) check.findViewById(R.id.friend_edit)).setText("친구해요");
        Host.click(check, R.id.friend_okay);
        Host.waitFor(() -> string(R.string.need_point).equals(ShadowToast.getTextOfLatestToast()));
        Host.settle();
        // No request is stored and the balance stays at 0.
        assertEquals(0, backEnd.requestCount());
        assertEquals("0", backEnd.member(Integer.parseInt(me)).get("point"));
    }

    @Test
    public void senderCancelsAndReceiverRejectsWhichTheSenderSees() {
        BackEnd backEnd = Host.start();
        String she = Host.member("영희", "여자", "1995");
        Host.signUp("철수");
        String me = Host.myIdx();
        // The request is created on the server, so the profile opens straight into sendview.
        Host.post("friend/ask_insert", "my_idx", me, "friend_idx", she, "message", "안녕");
        CheckActivity check = open(she);
        assertTrue(shown(check, R.id.sendview));
        Host.click(check, R.id.send_cancel);
        // Cancelling removes the request and returns the screen to mainview.
        Host.waitFor(() -> shown(check, R.id.mainview));
        assertEquals(0, backEnd.requestCount());

        Host.post("friend/ask_insert", "my_idx", she, "friend_idx", me, "message", "친구해요");
        CheckActivity asked = open(she);
        Host.click(asked, R.id.receive_cancel);
        // The reject notice is set at once, without waiting for the server.
        assertEquals(string(R.string.reject_about_friend_request), Host.text(asked, R.id.send_text));
        asked.onBackPressed();
        Host.waitFor(asked::isFinishing);

        Host.useAs(she);
        CheckActivity hers = open(me);
        // The sender then sees deleteview, with a notice naming the member who rejected.
        assertTrue(shown(hers, R.id.deleteview));
        assertEquals("철수님이 친구 신청을 거절했습니다.", Host.text(hers, R.id.delete_text));
        Host.click(hers, R.id.delete_btn);
        // delete_btn clears the notice, and the text switches to deleted.
        Host.waitFor(() -> string(R.string.deleted).equals(Host.text(hers, R.id.delete_text)));
    }

    @Test
    public void friendsChatDeleteAndCannotAskAgain() {
        BackEnd backEnd = Host.start();
        String she = Host.member("영희", "여자", "1995");
        Host.signUp("철수");
        String me = Host.myIdx();
        Host.befriend(she, me);
        CheckActivity check = open(she);
        assertTrue(shown(check, R.id.ingview));
        assertEquals("영희", Host.text(check, R.id.friend_nickname));
        Host.click(check, R.id.chat);
        Intent chat = started(check, ChattingActivity.class);
        // The chat intent carries the members' shared room, the friend's name and index, and push
        // "no".
        assertEquals(backEnd.rooms(Integer.parseInt(me)).get(0), chat.getStringExtra("room_name"));
        assertEquals("영희", chat.getStringExtra("friend_name"));
        assertEquals(she, chat.getStringExtra("friend_idx"));
        assertEquals("no", chat.getStringExtra("push"));
        assertNotNull(chat.getStringExtra("room_idx"));

        Host.click(check, R.id.ing_delete);
        confirm();
        Host.waitFor(() -> shown(check, R.id.deleteview));
        assertEquals(string(R.string.deleted_friend), Host.text(check, R.id.delete_text));
        // Once the friend is deleted the friend list returns result "false", and reopening the
        // profile says a new request cannot be made.
        assertEquals("false", Host.post("friend/friend_list", "idx", me).optString("result"));
        assertEquals(string(R.string.cant_request), Host.text(open(she), R.id.delete_text));
    }

    @Test
    public void friendIsReportedOnceAndBlocked() {
        Host.start();
        String she = Host.member("영희", "여자", "1995");
        Host.signUp("철수");
        String me = Host.myIdx();
        Host.befriend(she, me);
        CheckActivity check = open(she);
        // The same report is made twice: the first gets the reported toast, the second the
        // report_member toast.
        for (int told : new int[]{R.string.reported, R.string.report_member}) {
            Host.click(check, R.id.friend_singo);
            // The reason field is found by searching the dialog's decor view.
            edit(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).setText("욕설");
            confirm();
            Host.waitFor(() -> string(told).equals(ShadowToast.getTextOfLatestToast()));
        }

        Host.click(check, R.id.friend_block);
        confirm();
        Host.waitFor(check::isFinishing);
        assertEquals(string(R.string.blocked), ShadowToast.getTextOfLatestToast());
        // After blocking, she can no longer send a request to him; the server answers "false".
        assertEquals("false", Host.post("friend/ask_insert", "my_idx", she, "friend_idx", me, "message", "다시").optString("result"));
    }

    @Test
    public void profileShowsDetailsAndOpensAlbumFromTheThirdPhotoOnlyAfterARewardedAd() {
        BackEnd backEnd = Host.start();
        String she = Host.member("영희", "여자", "1995");
        Host.post("member/update_introduce", "idx", she, "introduce", "반가워요");
        Host.post("member/update_connect", "idx", she);
        // She stands one degree of longitude from the viewer, who is stored at 0,0; at the equator
        // that is about 111 km, shown as "111km".
        Host.post("member/update_gps", "my_idx", she, "longitude", "1", "latitude", "0");
        Host.upload("member/update_img", she, "img[0]", "img[1]", "img[2]");
        Host.signUp("철수");
        Host.context().getSharedPreferences("idx_value12", 0).edit()
                .putString("longitude", "0").putString("latitude", "0").commit();
        CheckActivity check = open(she);
        assertEquals("여자", Host.text(check, R.id.main_item_2));
        assertEquals("1995", Host.text(check, R.id.main_item_3));
        assertEquals("반가워요", Host.text(check, R.id.main_item_6));
        assertEquals(string(R.string.connect_1), Host.text(check, R.id.time));
        assertEquals("111km", Host.text(check, R.id.distance));

        // The first photo opens the viewer directly.
        Host.click(check, R.id.album_img1);
        started(check, ImageActivity.class);
        // The third photo is blurred and asks for a rewarded ad instead; no activity starts and
        // "ad" becomes 1.
        Host.click(check, R.id.album_img2);
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && string(R.string.delete_one_hour_fog).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertNull(shadowOf(check).getNextStartedActivity());
        assertEquals(1, Host.context().getSharedPreferences("idx_value12", 0).getInt("ad", 0));
        assertTrue(blurred(check.findViewById(R.id.album_img2)));
        confirm();
        // Accepting the reward recreates CheckActivity, so the test waits for a different resumed
        // instance.
        Host.waitFor(() -> onScreen() != null && onScreen() != check);
        CheckActivity again = onScreen();
        assertFalse(blurred(again.findViewById(R.id.album_img2)));
        Host.click(again, R.id.album_img2);
        Intent photo = started(again, ImageActivity.class);
        // The viewer gets the third album entry.
        assertEquals(backEnd.album(Integer.parseInt(she)).get(2), photo.getStringExtra("image"));

        // the hour is over (PlayActivity's task clears "ad"): the next tap plays another rewarded ad
        Host.context().getSharedPreferences("idx_value12", 0).edit().putInt("ad", 0).commit();
        // The last dialog is kept so the new one raised by the next tap can be told apart.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        Host.click(again, R.id.album_img2);
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        assertEquals(1, Host.context().getSharedPreferences("idx_value12", 0).getInt("ad", 0));
    }

    /** Whether Glide showed the photo in the view through the blur. */
    static boolean blurred(ImageView view) {
        // ProfileTest.shown is called on the view before its tag is read.
        ProfileTest.shown(view);
        // Glide keeps its request as the view's tag; its private transformation field tells
        // whether a blur was applied.
        return ReflectionHelpers.<Transformation<?>>getField(view.getTag(), "transformation").getId().contains("Blur");
    }

    /** The CheckActivity on screen (OK after a reward recreates it). */
    static CheckActivity onScreen() {
        // Returns the first resumed CheckActivity, or null when none is resumed.
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (a instanceof CheckActivity) {
                return (CheckActivity) a;
            }
        }
        return null;
    }

    @Test
    public void photoViewerLoadsThePhotoAndAttachesZoom() {
        Host.start();
        String she = Host.member("영희", "여자", "1995");
        Host.upload("member/update_img", she, "img[0]");
        Host.signUp("철수");
        CheckActivity check = open(she);
        Host.click(check, R.id.album_img0);
        ImageActivity image = Host.launch(ImageActivity.class, started(check, ImageActivity.class));
        // The zoom attacher is set once the photo has loaded, so its presence is what the test
        // waits for.
        Host.waitFor(() -> ReflectionHelpers.getField(image, "mAttacher") != null);
        assertNotNull(((ImageView) image.findViewById(R.id.img_pro)).getDrawable());
    }

    @Test
    public void aFailedDeleteOrBlockKeepsTheFriendAndAProfileThatFailsToLoadClosesItsLoadingDialog() {
        BackEnd backEnd = Host.start();
        String she = Host.member("영희", "여자", "1995");
        String gone = Host.member("민지", "여자", "1996");
        // This member is withdrawn before the profile is opened, so that profile shows deleteview
        // with its delete button.
        Host.post("setting/del_member", "idx", gone);
        Host.signUp("철수");
        Host.befriend(she, Host.myIdx());
        CheckActivity check = open(she);
        CheckActivity withdrawn = open(gone);
        // From here on, delete and block calls fail on the stub; every assertion below checks that
        // nothing changed and no success toast appeared.
        backEnd.fail("friend/outfriend_insert");
        backEnd.fail("friend/block_insert");
        Host.click(check, R.id.ing_delete);
        confirm();
        Host.click(withdrawn, R.id.delete_btn);
        Host.click(check, R.id.friend_block);
        confirm();
        Host.settle();
        assertFalse(check.isFinishing());
        assertFalse(ShadowToast.showedToast(string(R.string.blocked)));
        assertTrue(shown(check, R.id.ingview));
        assertTrue(shown(withdrawn, R.id.delete_btn));
        assertFalse(ShadowToast.showedToast(string(R.string.deleted)));

        // Each loading endpoint is made to fail on a newly started stub in turn; the activity is
        // launched directly because open would wait for data that never arrives, and the test
        // passes once pdLoading is dismissed.
        for (String path : new String[]{"friend/view", "member/view_img"}) {
            Host.start().fail(path);
            String her = Host.member("영희", "여자", "1995");
            Host.useAs(Host.member("철수", "남자", "1990"));
            CheckActivity failed = Host.launch(CheckActivity.class, new Intent(Host.context(), CheckActivity.class).putExtra("friend_idx", her));
            Host.waitFor(() -> !ReflectionHelpers.<ProgressDialog>getField(failed, "pdLoading").isShowing());
        }
    }
}
