/*
 * Shows the user's chat rooms. setConn posts the stored member idx, rebuilds the rows from
 * parallel JSON arrays and swaps in a new ChatAdapter, or shows the ref panel when parsing fails.
 * Pull-to-refresh and onReload both rerun setConn. The adapter reports a row position back:
 * onMethodCallback opens ChattingActivity with that room's details, and onMethodCallback2 confirms
 * leaving the room and, after a non-null server reply, removes the row from roomList and the
 * adapter. data and roomList must keep the same length and order for those positions to line up.
 */
package com.norneto.android.talk_friend.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norneto.android.talk_friend.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatActivity extends Activity implements ChatAdapter.AdapterCallback {
    /**
     * Read once in onCreate; it is an empty string when nothing is stored, and requests still go
     * out with it.
     */
    String myIdx;
    AQuery aQuery;
    SharedPreferences pref;
    LinearLayout ref;
    RecyclerView mRVChatRoom;
    SwipeRefreshLayout mSwipeRefreshLayout;
    String url = "http://app-server.example/chatroom/room_list/";
    List<ChatData> data = new ArrayList<>();
    private ChatAdapter mAdapter;
    ContextThemeWrapper ctw;

    // 방 이름 (data 와 같은 순서; ChatData 에는 없다)
    List<String> roomList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);

        aQuery = new AQuery(this);
        pref = getSharedPreferences("idx_value12", MODE_PRIVATE);
        myIdx = pref.getString("idx_value", "");
        // When a parent activity hosts this screen, the wrapper is built on that parent, so
        // dialogs built from ctw use its context.
        ctw = new ContextThemeWrapper(getParent() != null ? getParent() : this, R.style.AlertDialogTheme);

        // The views used by setConn's callback must be non-null before the first setConn call at
        // the end of onCreate.
        mRVChatRoom.setLayoutManager(new LinearLayoutManager(ChatActivity.this));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setConn();
            }
        });

        setConn();
    }

    @Override
    public void onBackPressed() {
        // 탭 화면: 종료 여부는 MainActivity 가 묻는다
        if (getParent() != null) {
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void setConn() {
        final Map<String, Object> params = new HashMap<>();
        params.put("my_idxa", myIdx);
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String s, AjaxStatus ajaxStatus) {
                Log.d("채팅목록_받은값", "" + s);
                Log.d("채팅목록_보낸값", params.toString());
                // Stopped before parsing, so the refresh spinner ends whether or not the reply
                // parses.
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    // Each key's value is read as text and re-parsed as a JSON array, and the
                    // arrays are parallel by room index. A missing key, a non-JSON reply or an
                    // array shorter than nickname throws into the catch.
                    JSONObject object = new JSONObject(s);
                    JSONArray nameArr = new JSONArray(object.getString("nickname"));
                    JSONArray readArr = new JSONArray(object.getString("reaadread"));
                    JSONArray roomArr = new JSONArray(object.getString("room"));
                    JSONArray roomIdxArr = new JSONArray(object.getString("room_idx"));
                    JSONArray friendIdxArr = new JSONArray(object.getString("friend_idx"));
                    JSONArray profileArr = new JSONArray(object.getString("profile"));
                    JSONArray lastArr = new JSONArray(object.getString("last_chat"));

                    // Fresh lists are built rather than cleared, so the previous adapter keeps its
                    // own list while a new adapter is attached below. With zero rooms the loop
                    // adds nothing and an empty list is shown, not the ref panel.
                    data = new ArrayList<>();
                    roomList = new ArrayList<>();
                    for (int i = 0; i < nameArr.length(); i++) {
                        ChatData current = new ChatData();
                        current.nickname = nameArr.getString(i);
                        current.last_chat = lastArr.getString(i);
                        current.photo = profileArr.getString(i);
                        current.room_idx = roomIdxArr.getString(i);
                        current.fr_isx = friendIdxArr.getString(i);
                        // reaadread must be an integer or a numeric string; any other value
                        // throws.
                        current.reaadread = readArr.getInt(i);
                        data.add(current);
                        // The room name goes into roomList at the same index i as its ChatData.
                        roomList.add(roomArr.getString(i));
                    }
                    mAdapter = new ChatAdapter(ChatActivity.this, data);
                    mRVChatRoom.setAdapter(mAdapter);
                    ref.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("Talk_Bug_Exception", e.toString());
                    showEmpty();
                }
            }
        });
    }

    void showEmpty() {
        mSwipeRefreshLayout.setVisibility(View.GONE);
        ref.setVisibility(View.VISIBLE);
    }

    public void onReload() {
        setConn();
    }

    @Override
    public void onMethodCallback(int position, String fr_idx, int unread) {
        // The range is checked against roomList; after a load data has the same size, so data.get
        // below stays in bounds.
        if (position < 0 || position >= roomList.size()) {
            return;
        }
        // All values come from data and roomList at this position; the fr_idx and unread arguments
        // are not read.
        ChatData room = data.get(position);
        Intent intent = new Intent(ChatActivity.this, ChattingActivity.class);
        intent.putExtra("friend_name", room.nickname);
        intent.putExtra("friend_profile", room.photo);
        intent.putExtra("room_name", roomList.get(position));
        intent.putExtra("room_idx", room.room_idx);
        intent.putExtra("friend_idx", room.fr_isx);
        intent.putExtra("push", "no");
        startActivity(intent);
    }

    @Override
    public void onMethodCallback2(final int position, String fr_idx) {
        if (position < 0 || position >= roomList.size()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        builder.setTitle(data.get(position).nickname);
        builder.setMessage("채팅방을 나가시겠습니까?");
        // Back or a touch outside the dialog can't dismiss it; only the two buttons close it.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Map<String, Object> params = new HashMap<>();
                // data is read when the button is clicked, not when the dialog was built.
                params.put("room_idx", data.get(position).room_idx);
                params.put("my_idx", myIdx);
                aQuery.ajax("http://app-server.example/chatroom/room_del", params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String s, AjaxStatus ajaxStatus) {
                        Log.d("채팅방나가기_받은값", "" + s);
                        Log.d("채팅방나가기_보낸값", params.toString());
                        // With no reply, or a list that has shrunk in the meantime, nothing
                        // changes; the position check guards the removal below.
                        if (s == null || position >= roomList.size()) {
                            return;
                        }
                        roomList.remove(position);
                        // data is the list the adapter was built with, and the empty check below
                        // reads that same list.
                        mAdapter.delete(position);
                        if (data.isEmpty()) {
                            showEmpty();
                        }
                    }
                });
            }
        });
        // A null listener just dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }
}
