/*
 * Shows the friend requests the signed-in member has received, fetched from the server into a
 * RecyclerView, and handles taps on its rows. onCreate reads the member index from preferences,
 * asks the server for the pay flag, and calls setConn. setConn parses parallel JSON arrays into
 * ReceiveData rows and builds a fresh ReceviveAdapter. Pull-to-refresh and the retry view run
 * setConn again on an emptied list. The withdrawal, report and read-flag arrays are kept as fields
 * so onMethodCallback can look up a tapped row by position, and they must stay aligned with the
 * adapter's list.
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
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norneto.android.talk_friend.R;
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

public class ReceiveActivity extends Activity implements ReceviveAdapter.AdapterCallback {
    RecyclerView mRVFriends;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout ref;
    private ReceviveAdapter mAdapter;
    /**
     * Endpoint for the received-request list; setConn posts the member index to it under the key
     * "idx".
     */
    String url = "http://server.example/friend/ask_send_list";
    /**
     * Kept from the last setConn response so onMethodCallback can read a row's flags by adapter
     * position; removing a row must remove the same index from each of these arrays.
     */
    JSONArray withArr, singoArr,ifreadArr;
    SharedPreferences pref,badge_pf;
    SharedPreferences.Editor badge_e;
    String myIdx;
    List<ReceiveData> data = new ArrayList<>();
    ContextThemeWrapper ctw;
    AQuery aQuery;
    ProgressDialog pdLoading;
    /**
     * pay_ok2 stays 0 until the select_pay2 response arrives, so a back press before then takes
     * the ad path; Choose holds the index of the last dialog item picked.
     */
    int Choose = 0,pay_ok2;

    private InterstitialAd interstitialAd;
    /**
     * Time of the last back press that showed the toast, in milliseconds; starting at zero makes
     * the very first press always show the toast.
     */
    private long backKeyPressedTime = 0;

    @Override
    public void onBackPressed() {
        // Non-paying users see an interstitial ad before the activity closes
        if (pay_ok2==0) {
            // Double-press rule: a first press at t=10000 ms shows the toast and stores the time,
            // and a second press at t=11500 is within 10000+2000, so the activity closes.
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                Toast.makeText(ReceiveActivity.this, R.string.back_finish_msg, Toast.LENGTH_SHORT).show();
                return;
            } else if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                // A new ad is built and loaded on each confirmed back press; the listener shows it
                // once loaded and finishes the activity whether it fails to load or is opened,
                // clicked, left or closed.
                interstitialAd = new InterstitialAd(ReceiveActivity.this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.adID));
                AdRequest adRequest1 = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest1);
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
                // Result code 999 is set here, before any of the listener's finish calls run, so
                // the caller receives it.
                setResult(999);
            }
        } else {
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                Toast.makeText(ReceiveActivity.this, R.string.back_finish_msg, Toast.LENGTH_SHORT).show();
                return;
            } else if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                setResult(999);
                finish();
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive);
        ButterKnife.bind(this);
        aQuery=new AQuery(this);


        pref=getSharedPreferences("idx_value12",MODE_PRIVATE);
        myIdx=pref.getString("idx_value","");

        // Dialogs and the loading spinner are built on the parent activity returned by
        // getParent(), not on this activity.
        ctw = new ContextThemeWrapper(this.getParent(), R.style.AlertDialogTheme);

        pdLoading = new ProgressDialog(this.getParent());
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        // The spinner cannot be cancelled by the user and is dismissed only inside setConn's
        // callback, on success, null response or parse failure.
        pdLoading.show();

        myIdx=pref.getString("idx_value", "");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("my_idx", myIdx);
        // Asynchronous pay-status lookup; a missing or malformed response is swallowed and leaves
        // pay_ok2 at its previous value.
        aQuery.ajax("http://server.example/member/select_pay2", params, String.class, new AjaxCallback<String>() {

            @Override
            public void callback(String url, String json, AjaxStatus status) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    pay_ok2 = jsonObject.getInt("pay_ok2");
                } catch (Exception e) {
                }
            }
        });


        badge_pf = getSharedPreferences("badge", MODE_PRIVATE);
        badge_e = badge_pf.edit();
        // A refresh swaps in an empty list and refetches; setRefreshing(false) runs at once,
        // before the request returns, and setConn later installs a new adapter over the new list.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                mAdapter.notifyDataSetChanged();
                mRVFriends.clearOnScrollListeners();
                data=new ArrayList<>();
                setConn();


                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        setConn();

    }
    /**
     * Bound to the retry view by the view binding; the list is replaced first because setConn only
     * appends.
     */
    public void onReload(){
        data=new ArrayList<>();
        setConn();
    }
    /**
     * Fetches the received requests and rebuilds the list; rows are appended to data, so callers
     * must supply a fresh list first or earlier rows would appear twice.
     */
    public void setConn(){
        final Map<String, Object> params=new HashMap<>();
        params.put("idx",myIdx);
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                // A null body means the request failed; the list is hidden and the retry panel ref
                // is shown instead.
                if (json == null) {
                    pdLoading.dismiss();
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    ref.setVisibility(View.VISIBLE);
                    return;
                }
                Log.d("받은신청_철수씨", json);
                Log.d("받은신청_영희", params.toString());
                try {
                    // Each key holds a JSON array encoded as a string, so getString is parsed
                    // again into a JSONArray; the arrays are parallel, with index i describing one
                    // request.
                    JSONObject js1 = new JSONObject(json);
                    JSONArray idxArr = new JSONArray(js1.getString("idx"));
                    JSONArray nameArr = new JSONArray(js1.getString("nickname"));
                    JSONArray introArr = new JSONArray(js1.getString("introduce"));
                    JSONArray ImgArr = new JSONArray(js1.getString("profile"));
                    withArr = new JSONArray(js1.getString("withdrawal"));
                    singoArr = new JSONArray(js1.getString("singo"));
                    ifreadArr=new JSONArray(js1.getString("ifread"));
                    // The row count comes from the nickname array; a missing key or a shorter
                    // array makes getString or getInt throw JSONException, and the error branch
                    // shows the retry panel and a toast, leaving rows added so far in data.
                    for (int i = 0; i < nameArr.length(); i++) {
                        Log.d("123456789784562", ifreadArr.getInt(i)+"");
                        ReceiveData receiveData = new ReceiveData();
                        receiveData.idx=idxArr.getInt(i);
                        receiveData.name=nameArr.getString(i);
                        receiveData.intr=introArr.getString(i);
                        receiveData.Image=ImgArr.getString(i);
                        receiveData.with=withArr.getInt(i);
                        receiveData.ifread=ifreadArr.getInt(i);
                        receiveData.sin=singoArr.getInt(i);
                        data.add(receiveData);
                    }
                    // A new adapter is created per load, and it replaces the list held in
                    // ReceviveAdapter's static field.
                    mAdapter=new ReceviveAdapter(ReceiveActivity.this,data);
                    mRVFriends.setAdapter(mAdapter);
                    mRVFriends.setLayoutManager(new LinearLayoutManager(ReceiveActivity.this));
                    pdLoading.dismiss();
                    ref.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    pdLoading.dismiss();
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    ref.setVisibility(View.VISIBLE);
                    Toast.makeText(ReceiveActivity.this,R.string.no_receive_request,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called by the adapter when a row is tapped; pos indexes both the adapter list and the stored
     * arrays, and name is the text shown in the row. Unflagged rows open CheckActivity with
     * request code 13 directly.
     */
    @Override
    public void onMethodCallback(final int pos,final String friend_idx,String name) {
        try {
            // Reported or withdrawn members get a choice dialog instead of opening the profile directly
            if (singoArr.getInt(pos) == 1 || withArr.getInt(pos) == 1) {
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(ctw);
                alert_confirm.setTitle(name);
                alert_confirm.setCancelable(false);
                alert_confirm.setItems(R.array.del, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Choose = which;
                        // The picked item is matched by its text against show_profile, so any
                        // other item in R.array.del takes the delete path.
                        if (getResources().getStringArray(R.array.del)[Choose].equals(getString(R.string.show_profile))) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("my_idx", myIdx);
                            params.put("friend_idx", friend_idx);
                            // Marks the request as read on the server; the response is ignored and
                            // CheckActivity opens without waiting for it.
                            aQuery.ajax("http://server.example/friend/ask_read", params, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String json, AjaxStatus status) {

                                }
                            });
                            Intent i = new Intent(ReceiveActivity.this, CheckActivity.class);
                            i.putExtra("friend_idx", friend_idx);
                            startActivityForResult(i, 13);
                        } else {
                            final Map<String, Object> params = new HashMap<String, Object>();
                            params.put("my_idx", myIdx);
                            params.put("friend_idx", friend_idx);
                            // Deletion is applied locally only after a non-null response; a failed
                            // request leaves the row and the arrays unchanged.
                            aQuery.ajax("http://server.example/friend/outfriend_insert", params, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String json, AjaxStatus status) {
                                    if (json == null) return;
                                    Log.d("친구목록_삭제_철수씨", json);
                                    Log.d("친구목록_삭제_영희", params.toString());
                                    Toast.makeText(ReceiveActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                                    // The row is removed from the adapter first, then the read
                                    // flag is checked at the same index in ifreadArr, which has
                                    // not yet shrunk.
                                    mAdapter.delete(pos);
                                    mAdapter.notifyDataSetChanged();
                                    try {
                                        // An unread request was removed, so lower the friend badge count
                                        if (ifreadArr.getInt(pos)==0){
                                            SharedPreferences badgePref = getSharedPreferences("badge",MODE_PRIVATE);
                                            int countt =badgePref.getInt("friend",0);
                                            // A zero count is left as is, so the badge never goes
                                            // below zero; a count of 3 becomes 2.
                                            if (countt!=0) {
                                                SharedPreferences.Editor editor = badgePref.edit();
                                                editor.putInt("friend", countt - 1);
                                                Log.d("--*chatting99999*--", String.valueOf(countt - 1));
                                                editor.commit();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Removing pos from all three arrays keeps them aligned with
                                    // the adapter list, whose later rows shifted down by one in
                                    // delete.
                                    singoArr.remove(pos);
                                    withArr.remove(pos);
                                    ifreadArr.remove(pos);
                                }
                            });
                        }
                    }
                });
                alert_confirm.setNegativeButton(R.string.cancel, null);
                alert_confirm.show();
            } else {
                Intent i = new Intent(ReceiveActivity.this, CheckActivity.class);
                i.putExtra("friend_idx", friend_idx);
                startActivityForResult(i, 13);
            }
        } catch (JSONException e) {
            // An out-of-range pos makes getInt throw, and the tap is then only logged.
            e.printStackTrace();
        }
    }
}
