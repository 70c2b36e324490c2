/*
 * Lists other members. setConn posts the stored idx, turns the reply's parallel arrays into
 * PeopleData rows and attaches a new PeopleAdapter, or shows the ref panel when anything in
 * parsing throws. Swipe-to-refresh and the rere view both rerun setConn. A row tap reported by the
 * adapter opens CheckActivity for that member.
 */
package com.norneto.android.talk_friend.people;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norneto.android.talk_friend.R;
import com.norneto.android.talk_friend.friend.CheckActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleActivity extends Activity implements PeopleAdapter.AdapterCallback {
    String myIdx;
    AQuery aQuery;
    SharedPreferences pref;
    LinearLayout ref;
    RecyclerView mRVPeople;
    SwipeRefreshLayout mSwipeRefreshLayout;
    String url = "http://app-server.example/member/list";
    List<PeopleData> data = new ArrayList<>();
    private PeopleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people);

        // Found before the first setConn, whose callback touches all three.
        ref = findViewById(R.id.ref);
        mRVPeople = findViewById(R.id.fishPriceList);
        mSwipeRefreshLayout = findViewById(R.id.swifeRefresh);

        aQuery = new AQuery(this);
        pref = getSharedPreferences("idx_value12", MODE_PRIVATE);
        // An empty string when no idx is stored; the request still goes out with it.
        myIdx = pref.getString("idx_value", "");

        mRVPeople.setLayoutManager(new LinearLayoutManager(PeopleActivity.this));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setConn();
            }
        });

        // The rere view triggers the same reload as the swipe gesture, which stays usable while
        // the swipe layout is hidden.
        findViewById(R.id.rere).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        params.put("idx", myIdx);
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String s, AjaxStatus ajaxStatus) {
                Log.d("사람목록_받은값", "" + s);
                Log.d("사람목록_보낸값", params.toString());
                // Stopped before parsing, so the refresh spinner ends whether or not the reply
                // parses.
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject object = new JSONObject(s);
                    // Each value is text re-parsed as a JSON array. The arrays are parallel by
                    // index and idx sets the count, so a shorter array, a missing key or a
                    // non-JSON reply throws into the catch.
                    JSONArray idArr = new JSONArray(object.getString("idx"));
                    JSONArray nameArr = new JSONArray(object.getString("nickname"));
                    JSONArray yearArr = new JSONArray(object.getString("year"));
                    JSONArray profileArr = new JSONArray(object.getString("profile"));
                    JSONArray introArr = new JSONArray(object.getString("introduce"));
                    JSONArray genderArr = new JSONArray(object.getString("gender"));
                    JSONArray longArr = new JSONArray(object.getString("longitude"));
                    JSONArray latiArr = new JSONArray(object.getString("latitude"));
                    JSONArray gpsArr = new JSONArray(object.getString("gpstime"));
                    JSONArray connArr = new JSONArray(object.getString("connect"));

                    // A new list and adapter come with each load, and the old adapter keeps the
                    // old list. Zero members gives an empty list with the swipe view shown, not
                    // the ref panel.
                    data = new ArrayList<>();
                    for (int i = 0; i < idArr.length(); i++) {
                        PeopleData current = new PeopleData();
                        // idx must be a number or a numeric string; anything else throws.
                        current.idx = idArr.getInt(i);
                        current.name = nameArr.getString(i);
                        // age holds the year value exactly as sent.
                        current.age = yearArr.getString(i);
                        current.Image = profileArr.getString(i);
                        current.intr = introArr.getString(i);
                        current.gender = genderArr.getString(i);
                        current.longitude = longArr.getString(i);
                        current.latitude = latiArr.getString(i);
                        current.gpstime = gpsArr.getString(i);
                        // time takes the connect value.
                        current.time = connArr.getString(i);
                        data.add(current);
                    }
                    mAdapter = new PeopleAdapter(PeopleActivity.this, data);
                    mRVPeople.setAdapter(mAdapter);
                    ref.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("Talk_Bug_Exception", e.toString());
                    // ref replaces the list until a later load succeeds.
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    ref.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onMethodCallback(int position, String idx, String name) {
        Intent intent = new Intent(PeopleActivity.this, CheckActivity.class);
        intent.putExtra("friend_idx", idx);
        // position travels as an int extra, idx as a String.
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
