/*
 * Robolectric tests drive the chat list tab and the chatting screen against the BackEnd started
 * through Host. Each test first calls friends(), which fills backEnd, me and partner. The helpers
 * then create rooms as the partner's app would, launch screens with the extras the list passes,
 * and wait on row counts before reading views. Host.useAs switches which member the app acts as,
 * so one test can check both sides of a conversation.
 */
package com.norneto.android.talk_friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.firebase.database.FirebaseDatabase;
import com.norneto.android.talk_friend.chat.Chat;
import com.norneto.android.talk_friend.chat.ChatActivity;
import com.norneto.android.talk_friend.chat.ChattingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import javax.imageio.ImageIO;

import stub.server.BackEnd;

/** Chat list and chatting, from the app's start, with two members who are friends. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Set by friends(); every helper that reads these needs friends() to have run first in the
     * test.
     */
    BackEnd backEnd;
    String me, partner;

    /** I sign up through the app; the partner joins and we become friends. Returns the intent for MainActivity. */
    private Intent friends() {
        backEnd = Host.start();
        partner = friend("민지");
        Intent main = Host.signUp("준호");
        me = Host.myIdx();
        Host.befriend(partner, me);
        return main;
    }

    private static String friend(String nickname) {
        return Host.member(nickname, "여자", "1995");
    }

    /** The pair's room, as the partner's app opens it. */
    private JSONObject room(String who) {
        // Creates the room from the given member's side with me as the friend. The returned JSON
        // carries room, which the tests also use as the realtime database child, and room_idx.
        return Host.post("chatroom/room_insert", "my_idx", who, "friend_idx", me);
    }

    private static ChatActivity chatTab(MainActivity main) {
        // The chat list is the third tab, registered in the local activity manager under the id
        // 33.
        Host.click(main.getTabWidget().getChildAt(2));
        return (ChatActivity) main.getLocalActivityManager().getActivity("33");
    }

    private static RecyclerView rows(Activity chat, int count) {
        RecyclerView list = chat.findViewById(R.id.fishPriceList);
        // Waits until exactly count rows are laid out before any row is read.
        Host.waitFor(() -> list.getChildCount() == count);
        return list;
    }

    /** My ChattingActivity for the room, opened as the chat list opens it. */
    private ChattingActivity chatting(JSONObject room) throws Exception {
        return chattingScreen(room).get();
    }

    private ActivityController<ChattingActivity> chattingScreen(JSONObject room) throws Exception {
        // The extras always name the partner as the friend, whichever room is passed; push is no,
        // as when the list opens the room.
        Intent intent = new Intent(Host.context(), ChattingActivity.class).putExtra("friend_name", "민지")
                .putExtra("friend_profile", "").putExtra("friend_idx", partner).putExtra("push", "no")
                .putExtra("room_name", room.getString("room")).putExtra("room_idx", room.getString("room_idx"));
        // setup() takes the screen through create, start and resume and makes it visible before
        // returning.
        return Robolectric.buildActivity(ChattingActivity.class, intent).setup();
    }

    private static void send(ChattingActivity chatting, String message) {
        ((EditText) chatting.findViewById(R.id.etText)).setText(message);
        Host.click(chatting, R.id.btnSend);
    }

    /**
     * Rows include the day separator, so the day's first message shows as two rows: the separator
     * at 0 and the message at 1.
     */
    private static ListView messages(ChattingActivity chatting, int count) {
        ListView list = chatting.findViewById(R.id.rvFriend);
        Host.waitFor(() -> list.getChildCount() == count);
        return list;
    }

    /** Glide has put a loaded picture (not the placeholder or error picture) into the view, cross-fading or not. */
    private static boolean loaded(ImageView view) {
        Drawable d = view.getDrawable();
        // With a cross-fade, the loaded picture is layer 1 of the TransitionDrawable; otherwise
        // the drawable itself is checked.
        return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GlideDrawable;
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image encoded with ImageIO; only its size matters to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static byte[] get(String path) throws Exception {
        // Reads a file straight from the server by path, without going through the app.
        try (InputStream in = new URL("http://app-server.example" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    // ---------------------------------------------------------------- chat list

    @Test
    public void chatListShowsMyRoomOpensItAndLeavesIt() throws Exception {
        Intent start = friends();
        // Gives the partner a profile picture so the row's photo has something to load.
        Host.upload("member/update_profile", partner, "profile");
        JSONObject room = room(partner);
        // The partner writes the last message, so the row is unread for me and shows new.
        Host.post("chatroom/last_chat_insert", "room_idx", room.getString("room_idx"), "last_chat", "반가워요", "my_idx", partner);
        MainActivity main = Host.launch(MainActivity.class, start);
        ChatActivity chat = chatTab(main);
        View row = rows(chat, 1).getChildAt(0);
        assertEquals("민지", Host.text(row, R.id.chat_text));
        assertEquals("반가워요", Host.text(row, R.id.chat_mag));
        assertEquals("new", Host.text(row, R.id.momo));
        assertEquals(View.VISIBLE, row.findViewById(R.id.momo).getVisibility());
        ImageView photo = row.findViewById(R.id.chat_img);
        Host.waitFor(() -> loaded(photo));

        row.performClick();
        Intent open = Host.started(chat);
        assertEquals(ChattingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("민지", open.getStringExtra("friend_name"));
        // The profile extra must equal the value the backend stored for the partner.
        assertEquals(backEnd.member(Integer.parseInt(partner)).get("profile"), open.getStringExtra("friend_profile"));
        assertEquals(partner, open.getStringExtra("friend_idx"));
        assertEquals(room.getString("room"), open.getStringExtra("room_name"));
        assertEquals(room.getString("room_idx"), open.getStringExtra("room_idx"));
        assertEquals("no", open.getStringExtra("push"));

        // A long press asks whether to leave the room; the positive button confirms.
        row.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> chat.findViewById(R.id.ref).getVisibility() == View.VISIBLE);
        // Leaving removes the room only from my list: the partner still has it, and my empty list
        // shows the ref view.
        assertEquals(Collections.emptyList(), backEnd.rooms(Integer.parseInt(me)));
        assertEquals(Collections.singletonList(room.getString("room")), backEnd.rooms(Integer.parseInt(partner)));
    }

    @Test
    public void eachRowIsItsOwnRoomAndNewOnlyWhileUnread() throws Exception {
        Intent start = friends();
        String other = friend("수아");
        Host.post("friend/ask_insert", "my_idx", other, "friend_idx", me, "message", "안녕");
        Host.post("friend/friend_insert", "my_idx", me, "friend_idx", other);
        JSONObject read = room(partner);
        Host.post("chatroom/last_chat_insert", "room_idx", read.getString("room_idx"), "last_chat", "읽은 말", "my_idx", partner);
        // inck marks this room read for me, so only 민지's row hides the new marker.
        Host.post("chatroom/inck", "room_idx", read.getString("room_idx"), "my_idx", me);
        JSONObject unread = room(other);
        Host.post("chatroom/last_chat_insert", "room_idx", unread.getString("room_idx"), "last_chat", "새 말", "my_idx", other);
        ChatActivity chat = chatTab(Host.launch(MainActivity.class, start));
        RecyclerView list = rows(chat, 2);
        // 수아's room, whose last message was written after 민지's, is expected in the first row.
        assertEquals("수아", Host.text(list.getChildAt(0), R.id.chat_text));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.momo).getVisibility());
        assertEquals("민지", Host.text(list.getChildAt(1), R.id.chat_text));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.momo).getVisibility());

        // Clicking the second row must open 민지's room, not the first row's, which shows each row
        // keeps its own room.
        list.getChildAt(1).performClick();
        Intent open = Host.started(chat);
        assertEquals(partner, open.getStringExtra("friend_idx"));
        assertEquals(read.getString("room"), open.getStringExtra("room_name"));
    }

    @Test
    public void noRoomShowsRefAndReloadShowsANewRoom() throws Exception {
        Intent start = friends();
        ChatActivity chat = chatTab(Host.launch(MainActivity.class, start));
        // With no rooms, the ref view replaces the refresh layout.
        Host.waitFor(() -> chat.findViewById(R.id.ref).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.findViewById(R.id.swifeRefresh).getVisibility());

        room(partner);
        // rere reloads the list, which now picks up the room created after the first load.
        Host.click(chat, R.id.rere);
        assertEquals("민지", Host.text(rows(chat, 1).getChildAt(0), R.id.chat_text));
        assertEquals(View.GONE, chat.findViewById(R.id.ref).getVisibility());
    }

    // ---------------------------------------------------------------- chatting

    @Test
    public void chattingSendsTextToBothSidesAndBackLeaves() throws Exception {
        Intent start = friends();
        JSONObject room = room(partner);
        ChatActivity chat = chatTab(Host.launch(MainActivity.class, start));
        rows(chat, 1).getChildAt(0).performClick();
        // Launches exactly the intent the list row started, so the chatting screen gets the list's
        // extras.
        ChattingActivity mine = Host.launch(ChattingActivity.class, Host.started(chat));
        send(mine, "안녕하세요");
        assertEquals("안녕하세요", Host.text(messages(mine, 2).getChildAt(1), R.id.txt_message));

        // the partner's app: its chat list shows the message as new, its chatting screen shows it from me
        Host.useAs(partner);
        // Built directly instead of through MainActivity, while acting as the partner.
        ChatActivity theirs = Robolectric.buildActivity(ChatActivity.class).setup().get();
        View row = rows(theirs, 1).getChildAt(0);
        assertEquals("안녕하세요", Host.text(row, R.id.chat_mag));
        assertEquals("new", Host.text(row, R.id.momo));
        row.performClick();
        ChattingActivity partnerSide = Host.launch(ChattingActivity.class, Host.started(theirs));
        // The partner's screen names me, the sender, in its header.
        assertEquals("준호", ((TextView) partnerSide.findViewById(R.id.name_chat)).getText().toString());
        View got = messages(partnerSide, 2).getChildAt(1);
        // Messages from the other side are shown in text_chat, and my own in txt_message.
        assertEquals("안녕하세요", Host.text(got, R.id.text_chat));

        Host.useAs(me);
        mine.onBackPressed();
        Host.waitFor(mine::isFinishing);
        // Back must finish the screen and set RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
    }

    @Test
    public void daySeparatorComesOnlyBeforeTheDaysFirstMessageAndEmptyIsNotSent() throws Exception {
        friends();
        JSONObject room = room(partner);
        ChattingActivity mine = chatting(room);
        // Whitespace only: nothing may be added to the list or written as the room's last chat.
        send(mine, "   ");
        Host.settle();
        assertEquals(0, ((ListView) mine.findViewById(R.id.rvFriend)).getAdapter().getCount());
        assertEquals(0, Host.post("chatroom/last_chat_check", "room_idx", room.getString("room_idx")).getInt("chat"));

        send(mine, "하나");
        messages(mine, 2);
        send(mine, "둘");
        ListView list = messages(mine, 3);
        Calendar now = Calendar.getInstance();
        String[] days = {"일요일", "월요일", "화요일", "수요일", "목요일", "금요일", "토요일"};
        // DAY_OF_WEEK runs from 1 for Sunday, so -1 indexes days: a Wednesday gives 4 - 1 = 3,
        // 수요일. The date format ends in a space before the weekday.
        String day = new SimpleDateFormat("yyyy년 MM월 dd일 ").format(new Date()) + days[now.get(Calendar.DAY_OF_WEEK) - 1];
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.year_text).getVisibility());
        assertEquals(day, Host.text(list.getChildAt(0), R.id.year_text));
        assertEquals("하나", Host.text(list.getChildAt(1), R.id.txt_message));
        assertEquals("둘", Host.text(list.getChildAt(2), R.id.txt_message));
        // The day's second message hides its separator.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.year_text).getVisibility());
    }

    @Test
    public void readMarkFollowsThePartnersReading() throws Exception {
        friends();
        JSONObject room = room(partner);
        ActivityController<ChattingActivity> screen = chattingScreen(room);
        ChattingActivity mine = screen.get();
        send(mine, "하나");
        messages(mine, 2);
        Host.settle();
        // Before the partner reads, my message's read mark is empty.
        assertEquals("", Host.text(messages(mine, 2).getChildAt(1), R.id.read));

        // the partner opens the room (inck) and answers through the realtime database
        Host.post("chatroom/inck", "room_idx", room.getString("room_idx"), "my_idx", partner);
        Chat answer = new Chat();
        // The message carries this prefix, and the test expects the screen to show only 반가워.
        answer.message = "/BacWr123/반가워";
        answer.idx = partner;
        answer.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        answer.pmam = "PM";
        // Pushed under the room name; the open screen must pick it up as a third row.
        FirebaseDatabase.getInstance().getReference().child(room.getString("room")).push().setValue(answer);
        ListView list = messages(mine, 3);
        // After the partner's inck, the partner's reply must turn my message's mark to 읽음.
        Host.waitFor(() -> "읽음".equals(Host.text(list.getChildAt(1), R.id.read)));
        assertEquals("반가워", Host.text(list.getChildAt(2), R.id.text_chat));

        // I turn the phone (the screen is made anew), close the room and open another:
        // the partner's next message in the closed room stays unread
        screen.recreate();
        Host.settle();
        screen.get().finish();
        String other = friend("수아");
        Host.befriend(other, me);
        chatting(room(other));
        Host.post("chatroom/last_chat_insert", "room_idx", room.getString("room_idx"), "last_chat", "어디야", "my_idx", partner);
        answer.message = "/BacWr123/어디야";
        FirebaseDatabase.getInstance().getReference().child(room.getString("room")).push().setValue(answer);
        Host.settle();
        // The expected notread of 1 means neither the recreated-then-finished screen nor the other
        // open room may mark 어디야 read.
        assertEquals(1, Host.post("friend/receive_count", "my_idx", me).getInt("notread"));
    }

    @Test
    public void anotherRoomOpenedOnTopLeavesThisRoomsReadMarks() throws Exception {
        friends();
        ActivityController<ChattingActivity> screen = chattingScreen(room(partner));
        send(screen.get(), "하나");
        ListView list = messages(screen.get(), 2);
        Host.settle();
        String other = friend("수아");
        Host.befriend(other, me);
        // Another room is opened over this one and then closed, after which the first screen
        // pauses and resumes.
        ChattingActivity onTop = chatting(room(other));
        Host.settle();
        onTop.finish();
        screen.pause().resume();
        Host.settle();
        // The partner never read, so the mark must stay empty: the other room must not change this
        // room's marks.
        assertEquals("", Host.text(list.getChildAt(1), R.id.read));
    }

    @Test
    public void aPhotoFromTheGalleryIsShrunkUploadedAndShown() throws Exception {
        friends();
        JSONObject room = room(partner);
        ChattingActivity mine = chatting(room);
        File picked = new File(Host.context().getCacheDir(), "picked.png");
        Files.write(picked.toPath(), png(3000, 2000));

        Host.click(mine, R.id.ca_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent pick = Host.started(mine);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the file Uri as the gallery's result.
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        View photo = messages(mine, 2).getChildAt(1);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.img_chatting).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.txt_message).getVisibility());
        Host.waitFor(() -> loaded(photo.findViewById(R.id.img_chatting)));
        JSONObject partnerList = Host.post("chatroom/room_list", "my_idxa", partner);
        // For a photo, the partner's room list shows 사진 as the last chat.
        assertEquals("사진", partnerList.getJSONArray("last_chat").getString(0));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        byte[] uploaded = get("/upload/1.png");
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, size);
        // The upload keeps the 3:2 shape with a 1000 px long side: 2000 × 1000 / 3000 = 666.7,
        // rounded to 667.
        assertEquals(1000, size.outWidth);
        assertEquals(667, size.outHeight);

        // the day's separator row, recycled for the photo, shows the photo: mine, then the partner's side
        shownInTheSeparatorRow(messages(mine, 2));
        Host.useAs(partner);
        shownInTheSeparatorRow(messages(chatting(room), 2));
    }

    private static void shownInTheSeparatorRow(ListView list) {
        // Passes the separator row as convertView for position 1, the photo, so the adapter must
        // turn off year_text and show chat and the image.
        View row = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.chat).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.year_text).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_chatting).getVisibility());
    }

    @Test
    public void offlineTheEmptyRoomStopsLoadingAndASentMessageIsKept() throws Exception {
        friends();
        // backEnd fails these two endpoints for the rest of the test.
        backEnd.fail("chatroom/last_chat_check");
        backEnd.fail("chatroom/last_chat_insert");
        ChattingActivity mine = chatting(room(partner));
        // The loading dialog must close even though the room's message check failed.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        send(mine, "안녕");
        // Even with the insert failing, the sent message must stay in the list as its only row.
        assertEquals("안녕", Host.text(messages(mine, 1).getChildAt(0), R.id.txt_message));
    }
}
