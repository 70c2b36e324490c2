/*
 * Shows the user's friend list in a RecyclerView loaded from the server, reloads it on swipe or on
 * a tap of the reload panel, and offers actions for each row. onCreate reads the stored member
 * index, asks the server for pay_ok2 and calls setConn, which parses parallel JSON arrays into
 * IngData rows and hands them to IngAdapter. A tapped row comes back through onMethodCallback with
 * its adapter position, which indexes withArr and singoArr; setConn rebuilds those arrays to match
 * the kept rows so that positions line up. Each chosen action opens CheckActivity, posts a
 * removal, or creates a chat room and opens ChattingActivity. Leaving takes two back presses
 * within two seconds, and pay_ok2 decides whether an interstitial ad is shown first.
 */
package com.norneto.android.talk_friend.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norneto.android.talk_friend.R;
import com.norneto.android.talk_friend.chat.ChattingActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IngActivity extends Activity implements IngAdapter.AdapterCallback {
    /**
     * Built on the parent activity and shown in onCreate until setConn ends; it is shown again on
     * the second back press while the ad loads.
     */
    ProgressDialog pdLoading;
    /**
     * Read from the "idx_value12" preferences and sent as "idx" or "my_idx" in every request; it
     * is an empty string when nothing is stored.
     */
    String myIdx;
    AQuery aQuery;
    /**
     * Set asynchronously by the select_pay2 reply. It stays 0 until that reply arrives or when
     * parsing fails, so an early back press takes the ad branch.
     */
    int pay_ok2;
    SharedPreferences pref;
    /**
     * After setConn, withArr and singoArr hold one flag per kept row in adapter order.
     * onMethodCallback reads them by position, and the delete callback removes from them to keep
     * that order.
     */
    JSONArray profileArr, withArr, singoArr;
    @BindView(R.id.ref)
    LinearLayout ref;
    @BindView(R.id.fishPriceList)
    RecyclerView mRVFriends;
    String url = "http://server.example/friend/friend_list";
    @BindView(R.id.swifeRefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * setConn only appends, so callers swap in a fresh list before calling it again.
     */
    List<IngData> data = new ArrayList<>();
    private IngAdapter mAdapter;
    private InterstitialAd interstitialAd;
    /**
     * Time of the last press that showed the exit hint; because it starts at 0, the first press
     * always shows the hint.
     */
    private long backKeyPressedTime = 0;
    ContextThemeWrapper ctw;
    /**
     * Index of the last chosen dialog item; its text, not its index, decides the action.
     */
    int Choose = 0;

    @Override
    public void onBackPressed() {
        // Users without pay_ok2 see an interstitial ad before the activity closes
        if (pay_ok2 == 0) {
            // A first press, or a press more than 2000 ms after the last one, only records the
            // time and shows the hint. For example, presses at t=10000 and t=11500 fall within the
            // window, so the second one goes on.
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                Toast.makeText(this, R.string.back_finish_msg, Toast.LENGTH_SHORT).show();
                return;
            }
            // Always true when reached, since the branch above returns otherwise.
            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                pdLoading.show();
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.adID));
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                // onAdLoaded only shows the ad, and each other callback finishes the activity, so
                // both a failed load and an opened ad close the screen.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        finish();
                    }

                    @Override
                    public void onAdOpened() {
                        finish();
                    }

                    @Override
                    public void onAdClicked() {
                        finish();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        finish();
                    }

                    @Override
                    public void onAdClosed() {
                        finish();
                    }
                });
                // The result code 999 is set before the ad loads, so the caller gets it whenever
                // finish runs.
                setResult(999);
            }
        } else {
            // Same two-second double press as above, but without an ad.
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                Toast.makeText(this, R.string.back_finish_msg, Toast.LENGTH_SHORT).show();
                return;
            }
            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                setResult(999);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ing);
        ButterKnife.bind(this);

        aQuery = new AQuery(this);
        pref = getSharedPreferences("idx_value12", MODE_PRIVATE);
        myIdx = pref.getString("idx_value", "");
        Log.d("Talk_Bug_IDX_VALUE", myIdx);
        // Built on getParent(), the embedding activity, so the dialogs attach to that activity's
        // window.
        ctw = new ContextThemeWrapper(getParent(), R.style.AlertDialogTheme);

        pdLoading = new ProgressDialog(getParent());
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        pdLoading.show();

        myIdx = pref.getString("idx_value", "");
        Map<String, Object> params = new HashMap<>();
        params.put("my_idx", myIdx);
        // The reply is expected to be JSON with an integer "pay_ok2". A null reply or a parse
        // error is swallowed and leaves pay_ok2 unchanged.
        aQuery.ajax("http://server.example/member/select_pay2", params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String string, AjaxStatus js) {
                try {
                    JSONObject object = new JSONObject(string);
                    pay_ok2 = object.getInt("pay_ok2");
                } catch (Exception e) {
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts a new list and fetches again. setRefreshing(false) runs at once, not when
                // the reply arrives.
                mAdapter.notifyDataSetChanged();
                mRVFriends.clearOnScrollListeners();
                data = new ArrayList<>();
                setConn();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        setConn();
    }

    public void setConn() {
        final Map<String, Object> params = new HashMap<>();
        params.put("idx", myIdx);
        // The reply is one JSON object whose fields "idx", "nickname", "introduce", "profile",
        // "withdrawal" and "singo" are strings that each hold a JSON array; the arrays are read in
        // parallel by index.
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String s, AjaxStatus ajaxStatus) {

                // A null reply, meaning the request failed, hides the list and shows the reload
                // panel `ref`.
                if (s == null) {
                    pdLoading.dismiss();
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    ref.setVisibility(View.VISIBLE);
                    return;
                }
                Log.d("보낸신청_철수씨", s);
                Log.d("보낸신청_영희", params.toString());
                try {
                    JSONObject object = new JSONObject(s);
                    final JSONArray idArr = new JSONArray(object.getString("idx"));
                    JSONArray nameArr = new JSONArray(object.getString("nickname"));
                    JSONArray introArr = new JSONArray(object.getString("introduce"));
                    profileArr = new JSONArray(object.getString("profile"));
                    withArr = new JSONArray(object.getString("withdrawal"));
                    singoArr = new JSONArray(object.getString("singo"));

                    // The loop is bounded by nameArr's length. A shorter array in any other field
                    // makes getInt or getString throw, and the catch then shows the no-friends
                    // message.
                    for (int i = 0; i < nameArr.length(); i++) {
                        if (!TextUtils.isEmpty(nameArr.getString(i))) {
                            IngData current = new IngData();
                            current.idx = idArr.getInt(i);
                            current.name = nameArr.getString(i);
                            current.intr = introArr.getString(i);
                            current.Image = profileArr.getString(i);
                            current.with = withArr.getInt(i);
                            current.sin = singoArr.getInt(i);
                            data.add(current);
                        }
                    }
                    // rows with no nickname are left out, so keep the flags by row
                    withArr = new JSONArray();
                    singoArr = new JSONArray();
                    for (IngData row : data) {
                        withArr.put(row.with);
                        singoArr.put(row.sin);
                    }
                    // A new adapter is built on every load and takes the current list.
                    mAdapter = new IngAdapter(IngActivity.this, data);
                    mRVFriends.setAdapter(mAdapter);
                    mRVFriends.setLayoutManager(new LinearLayoutManager(IngActivity.this));
                    pdLoading.dismiss();
                    ref.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    Log.d("Talk_Bug_Exception", e.toString());
                    pdLoading.dismiss();
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    ref.setVisibility(View.VISIBLE);
                    Toast.makeText(IngActivity.this, R.string.no_friends_list, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick({R.id.rere})
    public void onReload() {
        // Same reset as the swipe listener, except that scroll listeners are kept.
        data = new ArrayList<>();
        setConn();
    }

    @Override
    public void onMethodCallback(final int pos, final String friend_idx, final String name) {
        try {
            // Flags are read by adapter position. A 1 in either array gives the R.array.del menu,
            // which has no chat action, and an index past either array jumps to the catch at the
            // end.
            if (singoArr.getInt(pos) == 1 || withArr.getInt(pos) == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setTitle(name);
                builder.setCancelable(false);
                builder.setItems(R.array.del, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Choose = which;
                        // The chosen item is matched by its text against show_profile, so the
                        // order of R.array.del does not matter; any other item goes to removal.
                        if (getResources().getStringArray(R.array.del)[Choose].equals(getString(R.string.show_profile))) {
                            Intent intent = new Intent(IngActivity.this, CheckActivity.class);
                            intent.putExtra("friend_idx", friend_idx);
                            startActivityForResult(intent, 13);
                        } else {
                            final Map<String, Object> params = new HashMap<>();
                            params.put("my_idx", myIdx);
                            params.put("friend_idx", friend_idx);
                            // Any non-null reply removes the row from the adapter and from both
                            // flag arrays at the same position, keeping later taps aligned. The
                            // reply content itself is not checked.
                            aQuery.ajax("http://server.example/friend/outfriend_insert", params, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String string, AjaxStatus js) {
                                    if (string == null) return;
                                    Log.d("친구목록_삭제_철수씨", string);
                                    Log.d("친구목록_삭제_영희", params.toString());
                                    Toast.makeText(IngActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                                    mAdapter.delete(pos);
                                    singoArr.remove(pos);
                                    withArr.remove(pos);
                                }
                            });
                        }
                    }
                });
                builder.setNegativeButton("취소", null);
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setTitle(name);
                builder.setCancelable(false);
                builder.setItems(R.array.array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Choose = which;
                        // Same text match against R.array.array; any other item starts the chat
                        // sequence.
                        if (getResources().getStringArray(R.array.array)[Choose].equals(getString(R.string.show_profile))) {
                            Intent intent = new Intent(IngActivity.this, CheckActivity.class);
                            intent.putExtra("friend_idx", friend_idx);
                            startActivityForResult(intent, 13);
                        } else {
                            final Map<String, Object> params = new HashMap<>();
                            params.put("my_idx", myIdx);
                            params.put("idx", friend_idx);
                            // Opening a chat chains three requests. "view" gives the friend's
                            // nickname and profile, room_insert returns the room name and index,
                            // and inck is called with that room before ChattingActivity starts. A
                            // parse failure at any step stops the chain without a message.
                            aQuery.ajax("http://server.example/friend/view", params, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String s, AjaxStatus ajaxStatus) {
                                    try {
                                        JSONObject object = new JSONObject(s);
                                        final String friend_name = object.getString("nickname");
                                        final String friend_profile = object.getString("profile");

                                        final Map<String, Object> params = new HashMap<>();
                                        params.put("my_idx", myIdx);
                                        params.put("friend_idx", friend_idx);
                                        aQuery.ajax("http://server.example/chatroom/room_insert", params, String.class, new AjaxCallback<String>() {
                                            @Override
                                            public void callback(String url, String string, AjaxStatus js) {
                                                Log.d("친구목록_채팅_철수씨", string);
                                                Log.d("친구목록_채팅_영희", params.toString());

                                                try {
                                                    JSONObject object = new JSONObject(string);
                                                    final String room = object.getString("room");
                                                    final String room_idx = object.getString("room_idx");

                                                    Map<String, Object> params = new HashMap<>();
                                                    params.put("room_idx", room_idx);
                                                    params.put("my_idx", myIdx);
                                                    aQuery.ajax("http://server.example/chatroom/inck", params, String.class, new AjaxCallback<String>() {
                                                        @Override
                                                        public void callback(String url, String string, AjaxStatus js) {

                                                            // Starts regardless of what the inck reply contains.
                                                            Intent intent = new Intent(IngActivity.this, ChattingActivity.class);
                                                            intent.putExtra("friend_name", friend_name);
                                                            intent.putExtra("friend_profile", friend_profile);
                                                            intent.putExtra("room_name", room);
                                                            intent.putExtra("room_idx", room_idx);
                                                            intent.putExtra("friend_idx", friend_idx);
                                                            intent.putExtra("push", "no");
                                                            SharedPreferences pfChat = getSharedPreferences("badge", MODE_PRIVATE);
                                                            // Lowers the stored "chatting" badge count by one
                                                            // only when it is non-zero, so it never drops below
                                                            // 0 here: 3 becomes 2, and 0 stays 0.
                                                            int cnt = pfChat.getInt("chatting", 0);
                                                            if (cnt != 0) {
                                                                SharedPreferences.Editor editor = pfChat.edit();
                                                                cnt--;
                                                                editor.putInt("chatting", cnt);
                                                                Log.d("채팅뱃지_카운트22", "" + cnt);
                                                                editor.commit();
                                                            }
                                                            startActivity(intent);
                                                        }
                                                    });
                                                } catch (JSONException e) {
                                                }
                                            }
                                        });
                                    } catch (JSONException e) {

                                    }
                                }
                            });
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }

        } catch (JSONException e) {
            // Reached when pos lies past either flag array; no dialog is shown then.
            e.printStackTrace();
        }

    }
}
