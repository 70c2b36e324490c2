/*
 * Loads the user's list of entries from the server and shows it in a RecyclerView through
 * SendAdapter. onCreate shows a blocking progress dialog, fetches the pay_ok2 flag and the list at
 * the same time, and setConn parses the response into SendData rows. Row taps come back through
 * onMethodCallback, which either opens CheckActivity or offers a dialog whose other choice posts a
 * removal request and drops the row. singoArr and withArr are indexed by the same row position as
 * the adapter, so rows and both arrays are removed together. Leaving needs two back presses within
 * two seconds, with an interstitial ad first when pay_ok2 is 0.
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

public class SendActivity extends Activity implements SendAdapter.AdapterCallback {
    RecyclerView mRVFriends;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout ref;
    private InterstitialAd interstitialAd;
    SharedPreferences pref;
    /**
     * Endpoint posted to by setConn; the response must hold the string-encoded arrays parsed
     * there.
     */
    String url = "http://talkfriend.example/friend/ask_receive_list";
    String myIdx;
    AQuery aQuery;
    /**
     * The same list object is handed to SendAdapter, so adapter deletes shrink it too; refresh and
     * reload swap in a new list first so a fetch does not append to old rows.
     */
    List<SendData> data = new ArrayList<>();
    private SendAdapter mAdapter;
    ContextThemeWrapper ctw;
    int Choose = 0;
    ProgressDialog pdLoading;
    /**
     * Kept from the last list response; onMethodCallback reads singoArr and withArr by adapter
     * position, so they must stay aligned with the adapter's rows.
     */
    JSONArray withArr,singoArr,denyArr,ifreadArr;
    /**
     * Filled asynchronously from the select_pay2 response; until that arrives, or if parsing
     * fails, it stays 0 and back presses take the ad branch.
     */
    int pay_ok2;

    /**
     * Time of the last back press that showed the exit toast; 0 means the first press always just
     * shows the toast.
     */
    private long backKeyPressedTime = 0;
    @Override
    public void onBackPressed() {
        if (pay_ok2 == 0) {
            // A press more than 2000 ms after the recorded one only records the time and warns.
            // Example: press at 10000 records it, a press at 11500 (≤ 12000) exits, but a press at
            // 12500 starts over.
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                Toast.makeText(SendActivity.this, R.string.back_finish_msg, Toast.LENGTH_SHORT).show();
                return;
            }
            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                // The activity is not finished here; finish runs from the ad listener callbacks
                // once the ad opens, fails, is clicked or closes.
                interstitialAd = new InterstitialAd(SendActivity.this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.adID));
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    //                onAdLoaded()                                    - 광고가 성공적으로 로딩되었으며 광고를 표시할 수 있을 때 호출됨
//                onAdClosed()                                    - 광고가 열렸던 뷰가 닫힐 때 호출됨
//                onAdFailedToLoad(int errotCode)                 - 에러 레벨, 광고 로딩에 실패했을 때 호출됨
//                onAdLeftApplication                             - 사용자가 광고를 클릭해서 애플리케이션을 떠날 때 호출됨
//                onAdOpened()                                    - 광고를 표시하기 위해 광고가 열린 상태일 때 호출됨

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Shows the ad only after loading succeeds; calling show earlier would
                        // find nothing loaded.
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int errotCode) {
                        // A failed load still ends the activity, so the second back press is never
                        // left without effect.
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
            // Set right after the ad request is started, so result 999 is already in place
            // whichever listener callback later calls finish.
            setResult(999);
            }
        } else {
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                Toast.makeText(SendActivity.this, R.string.back_finish_msg, Toast.LENGTH_SHORT).show();
                return;
            }
            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                // With pay_ok2 non-zero no ad is involved: the result is set and the activity ends
                // at once.
                setResult(999);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        // Must run before any use of mRVFriends, mSwipeRefreshLayout or ref, which
        // SendActivity_ViewBinding assigns.
        ButterKnife.bind(this);
        aQuery = new AQuery(this);
        pref = getSharedPreferences("idx_value12", MODE_PRIVATE);
        myIdx = pref.getString("idx_value", "");
        // Dialogs are built on the parent activity's context, as this activity is hosted inside
        // another.
        ctw = new ContextThemeWrapper(getParent(), R.style.AlertDialogTheme);

        pdLoading = new ProgressDialog(getParent());
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        // Stays up until setConn's callback dismisses it after a null response, a successful parse
        // or a JSON error.
        pdLoading.show();



        myIdx = pref.getString("idx_value", "");
        Map<String, Object> params1 = new HashMap<String, Object>();
        params1.put("my_idx", myIdx);

        // Errors and unparseable replies are swallowed, leaving pay_ok2 at its previous value.
        aQuery.ajax("http://talkfriend.example/member/select_pay2", params1, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String str, AjaxStatus status) {
                try {
                    JSONObject json1 = new JSONObject(str);
                    pay_ok2 = json1.getInt("pay_ok2");
                } catch (Exception e) {

                }

            }
        });

        // Pull-to-refresh replaces the list and refetches; the spinner is cleared at once rather
        // than when the response arrives.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("idx", myIdx);
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String str, AjaxStatus status) {
                // A null body means the request failed: the list is hidden and the ref panel,
                // whose rere button calls onReload, is shown instead.
                if (str == null) {
                    pdLoading.dismiss();
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    ref.setVisibility(View.VISIBLE);
                    return;
                }
                Log.d("보낸신청_서연씨", str);
                Log.d("보낸신청_하늘", String.valueOf(params));
                try {
                    JSONObject json1 = new JSONObject(str);
                    // Each key holds a string that is itself a JSON array, hence getString
                    // followed by a new JSONArray.
                    JSONArray iArr = new JSONArray(json1.getString("idx"));
                    JSONArray nArr = new JSONArray(json1.getString("nickname"));
                    JSONArray introArr = new JSONArray(json1.getString("introduce"));
                    JSONArray profileArr = new JSONArray(json1.getString("profile"));
                    withArr = new JSONArray(json1.getString("withdrawal"));
                    singoArr = new JSONArray(json1.getString("singo"));
                    denyArr = new JSONArray(json1.getString("deny"));
                    ifreadArr = new JSONArray(json1.getString("ifread"));
                    Log.d("아모르_읽음",ifreadArr+"");
                    Log.d("아모르_거절",denyArr+"");
                    Log.d("아모르_탈퇴",withArr+"");
                    // The nickname array sets the row count; every other array must be at least as
                    // long. Example: three nicknames but two idx values makes getInt(2) throw,
                    // landing in the catch below.
                    for (int i = 0; i < nArr.length(); i++) {
                        SendData sendData = new SendData();
                        sendData.idx = iArr.getInt(i);
                        sendData.name = nArr.getString(i);
                        sendData.intr = introArr.getString(i);
                        sendData.Image = profileArr.getString(i);
                        sendData.deny = denyArr.getInt(i);
                        sendData.ifread = ifreadArr.getInt(i);
                        sendData.with = withArr.getInt(i);
                        sendData.sin = singoArr.getInt(i);

                        data.add(sendData);
                    }
                    // A fresh adapter is built on each successful load, over the same list this
                    // activity holds.
                    mAdapter = new SendAdapter(SendActivity.this, data);
                    mRVFriends.setAdapter(mAdapter);
                    mRVFriends.setLayoutManager(new LinearLayoutManager(SendActivity.this));
                    pdLoading.dismiss();
                    ref.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);

                } catch (JSONException e) {

                    // A missing key or a too-short array ends here: the list is hidden and the
                    // no_send_request toast is shown.
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    ref.setVisibility(View.VISIBLE);

                    Toast.makeText(SendActivity.this, R.string.no_send_request, Toast.LENGTH_SHORT).show();
                    pdLoading.dismiss();
                }
            }
        });

    }

    @Override
    public void onMethodCallback(int pos, final String friend_idx, final String name) {

        try {
            // Rows flagged 1 in singo or withdrawal get a choice dialog; any other row opens
            // CheckActivity directly.
            if(singoArr.getInt(pos)==1 || withArr.getInt(pos)==1){
                AlertDialog.Builder ad = new AlertDialog.Builder(ctw);

                ad.setTitle(name); // 제목 설정

                ad.setCancelable(false);

        ad.setItems(R.array.del, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Choose = which;
                // The choice is decided by comparing the picked label with show_profile, so every
                // other item in R.array.del sends the removal request.
                if (getResources().getStringArray(R.array.del)[Choose].equals(getString(R.string.show_profile))) {
                    Intent intent = new Intent(SendActivity.this, CheckActivity.class);
                    intent.putExtra("friend_idx", friend_idx);
                    startActivityForResult(intent, 13);
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("my_idx", myIdx);
                    params.put("friend_idx", friend_idx);

                    aQuery.ajax("http://talkfriend.example/friend/outfriend_insert", params, String.class, new AjaxCallback<String>() {

                        @Override
                        public void callback(String url, String str, AjaxStatus status) {

                            // A failed request leaves the row and both arrays untouched.
                            if (str == null) return;
                            Log.d("친구목록_삭제_서연씨",str);
                            Log.d("친구목록_삭제_하늘",String.valueOf(params));
                            Toast.makeText(SendActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();

                            // The row and both flag arrays lose the same index so later taps still
                            // line up. pos is the position from when the dialog opened.
                            mAdapter.delete(pos);
                            singoArr.remove(pos);
                            withArr.remove(pos);
                }
            });
        }

    }
    });
    ad.setNegativeButton(R.string.cancel, null);

    // 창 띄우기
    ad.show();
        }

        else {

        Intent intent = new Intent(SendActivity.this, CheckActivity.class);
        intent.putExtra("friend_idx", friend_idx);
        startActivityForResult(intent, 13);
    }
        } catch (JSONException e) {
            // getInt throws when pos is past the end of the arrays; the tap is then ignored after
            // logging.
            e.printStackTrace();
        }


    }

    /**
     * Bound to the rere view's click by SendActivity_ViewBinding; resets the list and refetches
     * like pull-to-refresh.
     */
    public void onReload(){
        data = new ArrayList<>();
        setConn();
    }



}
