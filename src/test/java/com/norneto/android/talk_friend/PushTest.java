/*
 * These tests check how the app's messaging service turns a delivered push into a notification and
 * badge updates, and how the token service stores and registers a new token. friends() fills the
 * shared fields: it starts the stub back end, creates a partner, signs the user up, makes the two
 * friends through direct posts, and launches MainActivity. push() builds the service's start
 * intent with the extras a server push carries. The other helpers read the posted notification,
 * its channel's vibration, and the visible BadgeView on a tab.
 */
package com.norneto.android.talk_friend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.android.talk_friend.chat.ChattingActivity;
import com.norneto.android.talk_friend.friend.BadgeView;
import com.norneto.android.talk_friend.friend.FriendActivity;
import com.norneto.android.talk_friend.services.FirebaseInstanceIDService;
import com.norneto.android.talk_friend.services.services.FirebaseMessagingService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackEnd;

/** Push received and push token, as the host delivers them to the app's services. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Filled by friends() or the token test; me and partner hold member indexes as strings.
     */
    BackEnd backEnd;
    String me, partner;

    /** I sign up through the app and the partner, a friend, opens our room; returns MainActivity running. */
    private MainActivity friends() {
        backEnd = Host.start();
        partner = Host.member("민지", "여자", "1995");
        Intent main = Host.signUp("준호");
        me = Host.myIdx();
        // The partner's request and the user's acceptance are posted directly, so the two become
        // friends without any screen.
        Host.post("friend/ask_insert", "my_idx", partner, "friend_idx", me, "message", "안녕");
        Host.post("friend/friend_insert", "my_idx", me, "friend_idx", partner);
        MainActivity activity = Host.launch(MainActivity.class, main);
        // settle lets MainActivity's launch work finish before a test pushes.
        Host.settle();
        return activity;
    }

    /** A push as the server would send it: for a chat, with the room and the sender. */
    private static void push(String message, JSONObject room, String from) throws Exception {
        Intent intent = new Intent(Host.context(), FirebaseMessagingService.class).putExtra("message", message);
        if (room != null) {
            // room is JSON array text holding the room index and the sender index, and img is JSON
            // object text with the sender's nickname and profile path; a null room sends only the
            // message.
            intent.putExtra("room", "[\"" + room.getString("room_idx") + "\",\"" + from + "\"]")
                    .putExtra("room_name", room.getString("room"))
                    .putExtra("img", new JSONObject().put("nickname", "민지").put("profile", "/upload/9.png").toString());
        }
        // Each push builds, creates and starts a new service instance with start id 1.
        Robolectric.buildService(FirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static NotificationManager manager() {
        return (NotificationManager) Host.context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification posted() {
        // Reads the notification posted under id 0 with no tag; a later notify with the same id
        // replaces it, so this is the most recent one.
        return shadowOf(manager()).getNotification(0);
    }

    /** How the notification vibrates: on SDK 26+ its channel decides; null for none. */
    private static long[] vibration(Notification n) {
        // The channel must exist for the notification's id, or channel is null and the call
        // throws.
        NotificationChannel channel = manager().getNotificationChannel(n.getChannelId());
        return channel.shouldVibrate() ? channel.getVibrationPattern() : null;
    }

    /** The text of the visible badge over a tab, or null. */
    private static String badge(View tab) {
        ViewGroup frame = (ViewGroup) tab;
        // Only the tab's direct children are searched, and a hidden BadgeView counts as none.
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child instanceof BadgeView && child.getVisibility() == View.VISIBLE) return ((BadgeView) child).getText().toString();
        }
        return null;
    }

    // ---------------------------------------------------------------- push received

    @Test
    public void aChatPushNotifiesOpensTheRoomAndRefreshesTheBadges() throws Exception {
        MainActivity main = friends();
        JSONObject room = Host.post("chatroom/room_insert", "my_idx", partner, "friend_idx", me);
        Host.post("chatroom/last_chat_insert", "room_idx", room.getString("room_idx"), "last_chat", "안녕", "my_idx", partner);
        String other = Host.member("수아", "여자", "1996");
        Host.post("friend/ask_insert", "my_idx", other, "friend_idx", me, "message", "친구해요");

        push("민지: 안녕", room, partner);
        Notification n = posted();
        assertEquals("대화친구", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("민지: 안녕", n.extras.getString(Notification.EXTRA_TEXT));
        // Vibration is off by default, so the channel reports none.
        assertNull(vibration(n));
        // The PendingIntent's saved intent carries the room and partner details unpacked from the
        // push extras, with push set to "ok".
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChattingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("민지", open.getStringExtra("friend_name"));
        assertEquals("/upload/9.png", open.getStringExtra("friend_profile"));
        assertEquals(room.getString("room"), open.getStringExtra("room_name"));
        assertEquals(room.getString("room_idx"), open.getStringExtra("room_idx"));
        assertEquals(partner, open.getStringExtra("friend_idx"));
        assertEquals("ok", open.getStringExtra("push"));

        // Tab 2 gets a badge for the unread chat and tab 1 for 수아's pending request; both counts
        // are also kept in the badge preferences.
        Host.waitFor(() -> "1".equals(badge(main.getTabWidget().getChildAt(2))) && "1".equals(badge(main.getTabWidget().getChildAt(1))));
        assertEquals(1, Host.context().getSharedPreferences("badge", 0).getInt("chatting", -1));
        assertEquals(1, Host.context().getSharedPreferences("badge", 0).getInt("friend", -1));

        // the first notification is still untapped: the next one, from another room, opens that room
        JSONObject second = Host.post("chatroom/room_insert", "my_idx", other, "friend_idx", me);
        push("수아: 안녕", second, other);
        // Both pushes use id 0, so the second replaces the first and its content intent must point
        // at the new room.
        assertEquals(second.getString("room_idx"), shadowOf(posted().contentIntent).getSavedIntent().getStringExtra("room_idx"));
    }

    @Test
    public void vibrationFollowsTheLocalToggle() throws Exception {
        MainActivity main = friends();
        JSONObject room = Host.post("chatroom/room_insert", "my_idx", partner, "friend_idx", me);
        Host.click(main.getTabWidget().getChildAt(4));
        // Tab 4 hosts activity "55", whose btn4 is the local vibration toggle.
        View toggle = main.getLocalActivityManager().getActivity("55").findViewById(R.id.btn4);
        Host.click(toggle);
        push("민지: 하나", room, partner);
        // Toggled on, the channel vibrates with a pattern of 0 ms delay followed by 500 ms.
        assertArrayEquals(new long[]{0, 500}, vibration(posted()));

        Host.click(toggle);
        push("민지: 둘", room, partner);
        // Toggled back off, the next push's channel reports no vibration.
        assertNull(vibration(posted()));
    }

    @Test
    public void aPushWithoutRoomOpensTheFriendTab() throws Exception {
        friends();
        push("친구 신청이 왔습니다", null, null);
        Intent open = shadowOf(posted().contentIntent).getSavedIntent();
        // Without room extras, the content intent targets MainActivity instead of a chat.
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        MainActivity main = Host.launch(MainActivity.class, open);
        // Launched with that intent, MainActivity opens tab 1, whose activity "22" is the friend
        // list.
        assertEquals(1, main.getTabHost().getCurrentTab());
        assertTrue(main.getLocalActivityManager().getActivity("22") instanceof FriendActivity);
    }

    // ---------------------------------------------------------------- push token

    @Test
    public void aNewTokenIsKeptRegisteredAndSentAtSignUp() {
        backEnd = Host.start();
        // Starting the token service stores a token under Token in prefToken and sends it to the
        // back end.
        Robolectric.buildService(FirebaseInstanceIDService.class).create().startCommand(0, 1);
        String token = Host.context().getSharedPreferences("prefToken", 0).getString("Token", null);
        assertNotNull(token);
        assertEquals(token, backEnd.lastPushToken());

        Host.signUp("준호");
        // Sign-up carries the stored token into the new member's push_token.
        assertEquals(token, backEnd.member(Integer.parseInt(Host.myIdx())).get("push_token"));
    }
}
