/*
 * Hosts the app's five-tab main screen, with each tab running its own activity, and runs the
 * startup work around it: a connection ping, a suspension check, a store version check on a
 * background thread, periodic location work, and a one-off upload of the last known location.
 * Member id, coordinates, badge counts and the last selected tab are shared through three
 * SharedPreferences files ("idx_value12", "badge", "tab_2"), read and written by both the startup
 * requests and the tab code. onCreate must build the tabs in setTab before setTab_click installs
 * the change listener. From onResume onward, banner and interstitial ads are rotated on time
 * windows held in fields.
 */
package com.norneto.android.talk_friend;

import android.Manifest;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norneto.android.talk_friend.chat.ChatActivity;
import com.norneto.android.talk_friend.friend.BadgeView;
import com.norneto.android.talk_friend.friend.FriendActivity;
import com.norneto.android.talk_friend.member.ProfileActivity;
import com.norneto.android.talk_friend.people.PeopleActivity;
import com.norneto.android.talk_friend.setting.PayActivity;
import com.norneto.android.talk_friend.setting.SetActivity;
import com.norneto.android.talk_friend.util.etc.MarketVersionChecker;
import com.norneto.android.talk_friend.util.location.LocationWorker;
import com.github.allo.Aero;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a TabActivity, each tab's content is a separate activity embedded in this one, launched from
 * the Intents given to the tab specs in setTab.
 */
public class MainActivity extends TabActivity {

	/**
	 * Created during construction, which happens on the main thread, so MarketThread can post its
	 * dialog back to the UI thread through it.
	 */
	Handler handler = new Handler();

	ImageView gopay;

	/**
	 * Static, so the field outlives this instance; onRestart and the tab listeners read the
	 * current tab index (0 to 4) through it.
	 */
	public static TabHost tabHost;
	int bbbb = 0;
	AQuery aQuery;
	/**
	 * The "idx_value12" file, holding the member id under "idx_value"; requestLocationOn also
	 * writes "longitude" and "latitude" into it.
	 */
	SharedPreferences pref;
	/**
	 * The "tab_2" file; onTabChanged writes the selected tab index (0 to 4) to it under "tab"
	 * through tabEditor.
	 */
	SharedPreferences pef_2;
	SharedPreferences.Editor editor;
	SharedPreferences.Editor tabEditor;
	/**
	 * Member id sent with every server request here; if it has never been stored it is the empty
	 * string, and the requests still go out with it.
	 */
	String myIdx;

	private View banner;                                                        // 배너 레이아웃
	private LinearLayout bannerLayout, outlineLayout, contentLayout;              // 뷰어 레이아웃
	private int bannerMargin = 10, bannerDefaultHeight = 100, bannerAnimationDelay = 250;          // 배너 기본 크기
	/**
	 * bannerStatus becomes true only in the banner listener's onLoaded, and interstitialStatus
	 * only in the interstitial listener's onLoaded; both are reset to false on failure or
	 * rotation.
	 */
	private boolean bannerStatus = false, interstitialStatus = false;           // 광고 상태
	/**
	 * Deadlines in epoch milliseconds rather than lengths; the starting value of 0 means the first
	 * check in each method always passes.
	 */
	private long configInterval = 0, backPressedInterval = 0, interstitialInterval = 0;    // 설정 갱신 간격
	private boolean permissionStatus = false;

	/**
	 * Opaque handle returned by AlloAds.getInterstitial and handed back to
	 * AlloAds.showInterstitial; it is set to null when the ad closes or a new rotation starts.
	 */
	private Object interstitial;                                                // 전면 광고

	/**
	 * One badge each for the friend tab (index 1) and the chat tab (index 2), rebuilt whenever
	 * setTab or its request callbacks run.
	 */
	static BadgeView badge1, badge2;

	/**
	 * The "badge" file caches the last known counts under "friend" and "chatting", so setTab can
	 * draw badges before the server answers.
	 */
	SharedPreferences badge_pf;

	private View contentBorder;

	/**
	 * Asks the server whether this member's "pay_ok2" value is positive and hides the banner view
	 * if so, otherwise shows it; a click opens a product page in the browser through ACTION_VIEW.
	 */
	public void setBanner() {

		Map params2 = new HashMap();
		params2.put("my_idx", myIdx);
		aQuery.ajax("http://app-server.example/member/select_pay2", params2, String.class, new AjaxCallback() {
			@Override
			public void callback(String url, Object object, AjaxStatus status) {
				try {
					JSONObject jsonObject = new JSONObject((String) object);
					// Any value above 0 counts as paid; a malformed reply or missing key throws
					// and is swallowed, so the banner keeps whatever visibility it had.
					if (jsonObject.getInt("pay_ok2") > 0) {
						banner.setVisibility(View.GONE);
					} else {
						banner.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
			}
		});


		// Runs right after the request is sent, so the banner stays hidden until the callback
		// decides its visibility.
		banner.setVisibility(View.GONE);
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://shop.example/product/detail.html?product_no=79")));
			}
		});

	}

	/**
	 * Started once from onCreate; a Java Thread can be started only once, so a new start needs a
	 * new MainActivity instance and with it a new field.
	 */
	Thread MarketThread = new Thread(new Runnable() {
		int versionDiff;

		@Override
		public void run() {
			//현재버전과 마켓버전비교~
			String MarketVersion = MarketVersionChecker.getMarketVersion(getPackageName());
			String DeviceVersion = null;
			try {
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
				DeviceVersion = info.versionName;
				Log.d("버전_마켓", MarketVersion);
				Log.d("버전_디바이스", DeviceVersion);
				// Each version string is truncated to its whole part before subtracting, so only a
				// change in the leading number shows the dialog: market "2.5" against device "1.9"
				// gives 2 - 1 = 1 and prompts; "1.9" against "1.2" gives 1 - 1 = 0 and does not.
				versionDiff = (int) Float.parseFloat(MarketVersion) - (int) Float.parseFloat(DeviceVersion);
				Log.e("버전_i", versionDiff + "");
				// The dialog must be built on the UI thread, so it is posted through the handler
				// instead of being shown from this worker thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (versionDiff > 0) { // 업데이트 알림 다이얼로그 출력
							//업데이트가 필요
							Log.e("버전", "업데이트필요");
							new AlertDialog.Builder(MainActivity.this)
									.setMessage(R.string.new_update_msg)
									.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.setData(Uri.parse("market://details?id=" + getPackageName()));
											startActivity(intent);
										}
									})
									.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									})
									.create().show();
						} else { //홋 최신버전임
							Log.e("버전", "업데이트불필요");
						}
					}
				});
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("버전", "오류1");
				Log.e("버전", "" + e);
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("버전", "오류2");
				Log.e("버전", "" + e);
			}
		}
	});

	String result_singo;
	int singo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		bannerLayout = findViewById(R.id.layout_banner);
		// The banner container starts INVISIBLE, which keeps its layout space, and becomes visible
		// only through showBanner after an ad loads.
		bannerLayout.setVisibility(View.INVISIBLE);

		outlineLayout = findViewById(R.id.layout_outline);

		ButterKnife.bind(this);

		aQuery = new AQuery(this);

		// The version check needs network access, so it runs on its own thread and never blocks
		// onCreate.
		MarketThread.start();

		bbbb = 0;
		pref = getSharedPreferences("idx_value12", MODE_PRIVATE);
		pef_2 = getSharedPreferences("tab_2", MODE_PRIVATE);
		tabEditor = pef_2.edit();
		badge_pf = getSharedPreferences("badge", MODE_PRIVATE);

		myIdx = pref.getString("idx_value", "");

		editor = badge_pf.edit();

		Map params2 = new HashMap();
		params2.put("idx", myIdx);
		// Reports that this member has connected; the reply is ignored.
		aQuery.ajax("http://app-server.example/member/update_connect", params2, String.class, new AjaxCallback() {
			@Override
			public void callback(String url, Object object, AjaxStatus status) {
			}

		});
		myIdx = pref.getString("idx_value", "");

		Map params = new HashMap();
		params.put("my_idx", myIdx);
		// Suspension check: only a "result" of "false" blocks the user, and then "singo" picks the
		// message, 1 for the three-day text and any other value for the permanent one.
		aQuery.ajax("http://app-server.example/singo/select_singo", params, String.class, new AjaxCallback() {

			@Override
			public void callback(String url, Object object, AjaxStatus status) {

				Log.d("정지테스트_철수씨", (String) object);
				Log.d("정지테스트_영희", params.toString());
				try {
					JSONObject jsonObject = new JSONObject((String) object);
					result_singo = jsonObject.getString("result");
					singo = jsonObject.getInt("singo");


					if (result_singo.equals("false")) {
						if (singo == 1) {
							AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
							builder.setMessage(R.string.stop_for_three_days);
							// Not cancelable, so back or an outside tap cannot dismiss it; the
							// only way out is confirm, which finishes the activity.
							builder.setCancelable(false);
							builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
							builder.show();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
							builder.setMessage(R.string.stop_for_all_days);
							builder.setCancelable(false);
							builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
							builder.show();
						}
					}
				} catch (JSONException e) {

				}
			}

		});

		// setTab must run first, because it creates tabHost, which setTab_click needs. The initial
		// tab selection inside setTab therefore happens before the change listener exists, so it
		// neither shows an interstitial nor writes "tab".
		setTab();
		setTab_click();

		// 15 minutes is the smallest periodic interval WorkManager accepts. The unique name
		// "locationJob" with KEEP leaves an already queued job untouched, so this request takes
		// effect only when none is queued.
		PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(LocationWorker.class, 15, TimeUnit.MINUTES).build();
		WorkManager.getInstance().enqueueUniquePeriodicWork("locationJob", ExistingPeriodicWorkPolicy.KEEP, request);

		// The permission request and the settings check both run on every onCreate;
		// requestLocationOn's upload happens only if the settings check succeeds and a last
		// location exists.
		setLocationPermission();

		requestLocationOn();

		// gopay is not assigned anywhere in this class; the click listener opens PayActivity.
		gopay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MainActivity.this, PayActivity.class));
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Tabs 0, 3 and 4 are left alone. From tab 1 or 2 the activity finishes and relaunches
		// itself with the current index in "tab", with animations off, so onCreate runs again and
		// setTab re-sends the friend and chat requests that refresh the badges.
		if (tabHost.getCurrentTab() == 3 || tabHost.getCurrentTab() == 0 || tabHost.getCurrentTab() == 4) {

		} else {
			finish();
			overridePendingTransition(0, 0);
			Intent intent = new Intent(this, MainActivity.class);

			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("tab", tabHost.getCurrentTab());
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
	}

	public void setLocationPermission() {
		// Fine location alone requests background location only; with neither granted, both are
		// requested together. Every request uses REQUEST_PERMISSIONS_REQUEST_LOCATION_CODE, so all
		// results reach onRequestPermissionsResult.
		boolean isGranted1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		boolean isGranted2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;

		if (isGranted1) {
			if (!isGranted2) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
						REQUEST_PERMISSIONS_REQUEST_LOCATION_CODE);
			}
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},
					REQUEST_PERMISSIONS_REQUEST_LOCATION_CODE);
		}
	}

	/**
	 * Requests background location only, and only when it is missing; it shares the request code
	 * with setLocationPermission.
	 */
	public void setBackgroundLocationPermission() {
		boolean isGranted3 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;

		if (!isGranted3) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
					REQUEST_PERMISSIONS_REQUEST_LOCATION_CODE);
		}
	}

	public void requestLocationOn() {
		LocationRequest locationRequest = LocationRequest.create();
		// 10 s interval and 5 s fastest at high accuracy; this request is used only to check
		// whether device location settings can satisfy it, not to subscribe to updates.
		locationRequest.setInterval(10000);
		locationRequest.setFastestInterval(5000);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(locationRequest);

		Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

		task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
			@Override
			public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
				FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(MainActivity.this);
				// Uses the cached last location, so no fresh fix is requested; the result may be
				// null, for example when no location has been recorded yet.
				Task<Location> task_2 = client.getLastLocation();
				task_2.addOnSuccessListener(new OnSuccessListener<Location>() {
					@Override
					public void onSuccess(final Location location) {
						// With a null location nothing is stored or sent, and the server keeps its
						// previous coordinates.
						if (location != null) {
							try {
								SharedPreferences prefs = getApplicationContext().getSharedPreferences("idx_value12", MODE_PRIVATE);
								SharedPreferences.Editor editor = prefs.edit();
								editor.putString("longitude", "" + location.getLongitude());
								editor.putString("latitude", "" + location.getLatitude());
								// commit writes synchronously, so the coordinates are on disk
								// before the same prefs are read again for my_idx below.
								editor.commit();

								Map params4 = new HashMap();
								params4.put("my_idx", prefs.getString("idx_value", ""));
								params4.put("longitude", "" + location.getLongitude());
								params4.put("latitude", "" + location.getLatitude());
								// Sends the coordinates as strings with the stored member id; the
								// reply is read but has no effect.
								new AQuery(getApplicationContext()).ajax("http://app-server.example/member/update_gps", params4, String.class, new AjaxCallback() {
									@Override
									public void callback(String url, Object object, AjaxStatus status) {
										String str2 = (String) object;
										try {
											if (str2.equals("success")) ;
										} catch (Exception e) {
										}
									}
								});
							} catch (Exception e) {
							}

						}
					}
				});
			}
		});
		task.addOnFailureListener(this, new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				// Only a resolvable failure, such as location being switched off, gets the system
				// dialog under request code 123; any other failure is ignored.
				if (e instanceof ResolvableApiException) {
					try {
						ResolvableApiException resolvable = (ResolvableApiException) e;
						resolvable.startResolutionForResult(MainActivity.this, 123);
					} catch (IntentSender.SendIntentException sendEx) {
					}
				}
			}
		});
	}

	/**
	 * Declared after its first use in the file, but as an instance field with an initializer it
	 * already holds 34 before onCreate runs.
	 */
	int REQUEST_PERMISSIONS_REQUEST_LOCATION_CODE = 34;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_PERMISSIONS_REQUEST_LOCATION_CODE) {
			// Only the first result is checked: fine location when both were requested, background
			// location when only that was requested.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Same unique name and KEEP policy as in onCreate, so this 6-hour request takes
				// effect only when no "locationJob" is queued.
				PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(LocationWorker.class, 6, TimeUnit.HOURS).build();
				WorkManager.getInstance().enqueueUniquePeriodicWork("locationJob", ExistingPeriodicWorkPolicy.KEEP, request);
			}
		}
	}

	public void setTab() {
		tabHost = getTabHost();
		tabHost.getTabWidget().setDividerDrawable(null);
		// Tags "11" to "55" identify tabs 0 to 4; onTabChanged maps them back to those indices.
		// CLEAR_TOP on each intent applies when the tab's activity is started.
		TabHost.TabSpec peopleTab = tabHost.newTabSpec("11").setIndicator("").setContent(new Intent(this, PeopleActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabHost.addTab(peopleTab);

		TabHost.TabSpec friendTab = tabHost.newTabSpec("22").setIndicator("").setContent(new Intent(this, FriendActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabHost.addTab(friendTab);

		TabHost.TabSpec chatTab = tabHost.newTabSpec("33").setIndicator("").setContent(new Intent(this, ChatActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabHost.addTab(chatTab);

		TabHost.TabSpec third = tabHost.newTabSpec("44").setIndicator("").setContent(new Intent(this, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabHost.addTab(third);

		TabHost.TabSpec fourth = tabHost.newTabSpec("55").setIndicator("").setContent(new Intent(this, SetActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabHost.addTab(fourth);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int HEIGHT = dm.heightPixels;

		final int number = 5; // number = 탭의 개수

		for (int i = 0; i < number; i++) {
			// Each of the five indicators gets 16/220 of the screen height with integer division:
			// 1920 pixels gives 30720 / 220 = 139.
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (HEIGHT * 16) / 220;
		}

		// Badges are drawn first from the cached counts; a count of 0 means no badge is created
		// yet.
		if (badge_pf.getInt("friend", 0) != 0) {
			badge1 = new BadgeView(this, tabHost.getTabWidget().getChildAt(1));
			badge1.setText("" + badge_pf.getInt("friend", 0));
			badge1.toggle();
		}
		if (badge_pf.getInt("chatting", 0) != 0) {
			badge2 = new BadgeView(this, tabHost.getTabWidget().getChildAt(2));
			badge2.setText("" + badge_pf.getInt("chatting", 0));
			badge2.toggle();
		}

		Map params = new HashMap();
		params.put("idx", myIdx);
		// Fetches received friend requests as parallel "idx" and "ifread" arrays, and counts an
		// entry as unread when its ifread value is 0.
		aQuery.ajax("http://app-server.example/friend/ask_send_list", params, String.class, new AjaxCallback() {
			@Override
			public void callback(String url, Object object, AjaxStatus status) {

				Log.d("받은신청_철수씨", (String) object);
				Log.d("받은신청_영희", params.toString());
				try {
					JSONObject jsonObject = new JSONObject((String) object);
					JSONArray idxArray = new JSONArray(jsonObject.getString("idx"));
					JSONArray ifreadArray = new JSONArray(jsonObject.getString("ifread"));

					int unreadRequests = 0;
					Log.d("푸시체크", "87786");
					// Loops over idxArray's length while reading ifreadArray at the same index;
					// for example, ifread [0, 1, 0] gives 2.
					for (int i = 0; i < idxArray.length(); i++) {
						if (ifreadArray.getInt(i) == 0) {
							unreadRequests++;
						}
					}

					badge1 = new BadgeView(MainActivity.this, tabHost.getTabWidget().getChildAt(1));

					// The cache is updated only when the count changes. A new count of 0 hides the
					// badge; any other new count is shown and stored. An unchanged nonzero count
					// is shown again from the cache.
					if (badge_pf.getInt("friend", 0) != unreadRequests) {
						if (unreadRequests == 0) {
							badge1.hide();
							editor.putInt("friend", 0);
							editor.commit();
						} else {
							editor.putInt("friend", unreadRequests);
							editor.commit();
							badge1.setText("" + unreadRequests);
							badge1.show();
						}
					} else if (badge_pf.getInt("friend", 0) != 0) {

						badge1.setText("" + badge_pf.getInt("friend", 0));
						badge1.show();
					}

					tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
					getTabHost().getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tabHost.setCurrentTab(1);
						}
					});
				} catch (JSONException e) {
					// An unreadable reply is treated as zero unread requests: the badge is hidden
					// and the cached count is cleared.
					if (badge1 != null) badge1.hide();
					editor.putInt("friend", 0);
					editor.commit();
				}
			}

		});

		Map params2 = new HashMap();
		params2.put("my_idxa", myIdx);
		// Fetches the chat room list; a room counts as unread when its "reaadread" value is above
		// 0. For example, [0, 3, 1] gives 2 rooms, not 4 messages.
		aQuery.ajax("http://app-server.example/chatroom/room_list/", params2, String.class, new AjaxCallback() {
			@Override
			public void callback(String url, Object object, AjaxStatus status) {
				Log.d("채팅리스트_철수씨", (String) object);
				Log.d("채팅리스트_영희", params2.toString());
				try {
					JSONObject jsonObject = new JSONObject((String) object);
					JSONArray name = new JSONArray(jsonObject.getString("nickname"));
					JSONArray unreadArray = new JSONArray(jsonObject.getString("reaadread"));


					int unreadRooms = 0;
					for (int i = 0; i < name.length(); i++) {
						if (unreadArray.getInt(i) > 0) {
							unreadRooms++;
						}
					}

					badge2 = new BadgeView(MainActivity.this, tabHost.getTabWidget().getChildAt(2));
					// Same cache rules as the friend badge, applied to the "chatting" key.
					if (badge_pf.getInt("chatting", 0) != unreadRooms) {

						if (unreadRooms == 0) {
							badge2.hide();
							editor.putInt("chatting", 0);
							editor.commit();
						} else {
							badge2.setText("" + unreadRooms);
							editor.putInt("chatting", unreadRooms);
							editor.commit();
							badge2.show();
						}
					} else if (badge_pf.getInt("chatting", 0) != 0) {
						badge2.setText("" + badge_pf.getInt("chatting", 0));
						badge2.show();
					}
					Log.d("푸시체크", "총 수 : " + unreadRooms);
					tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
					getTabHost().getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tabHost.setCurrentTab(2);
						}
					});

					// Replaces the selector set at the top of this block, so after a good reply
					// tab 2 shows navi_bt_3_n until onTabChanged sets its background again.
					tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);
				} catch (JSONException e) {
					if (badge2 != null) badge2.hide();
					editor.putInt("chatting", 0);
					editor.commit();
				}
			}

		});

		tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.img_seletor1);
		tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.img_seletor2);
		tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.img_seletor3);
		tabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.img_seletor4);
		tabHost.getTabWidget().getChildAt(4).setBackgroundResource(R.drawable.img_seletor5);

		// The listeners on tabs 1 and 2 switch tabs by index directly; the request callbacks
		// install the same listeners again when they finish.
		getTabHost().getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTab(1);
			}
		});
		getTabHost().getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTab(2);
			}
		});

		// The "tab" extra, set by onRestart, chooses the starting tab; a "tab_push" of 1 is
		// checked afterwards and forces tab 1 even if "tab" named another.
		Intent tab_intent = getIntent();
		int tabPush = tab_intent.getIntExtra("tab_push", 0);

		try {
			tabHost.setCurrentTab(tab_intent.getIntExtra("tab", 0));
		} catch (Exception e) {
			tabHost.setCurrentTab(0);
		}
		if (tabPush == 1) {
			tabHost.setCurrentTab(1);
		}
	}

	public void setTab_click() {


		// Called on every tab change after setup. It may show an interstitial, sets the pressed or
		// normal background for tabs 1 and 2, and saves the index.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String s) {
				Log.d("친구탭클릭", s);

				//전면 광고 팝업
				showInterstitial(getApplicationContext());

				// Only tabs 1 and 2 swap between pressed (_p) and normal (_n) images here; the
				// other three keep their selector drawables from setTab.
				if (s.equals("11")) {
					tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_n);
					tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);
					s = "0";
				} else if (s.equals("22")) {
					tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_p);
					tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);
					s = "1";
				} else if (s.equals("33")) {
					tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_n);
					tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_p);
					s = "2";
				} else if (s.equals("44")) {
					tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_n);
					tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);
					s = "3";

				} else if (s.equals("55")) {
					tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.navi_bt_2_n);
					tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.navi_bt_3_n);
					s = "4";
				}

				// The tag has already been turned into its index, so a change to "33" stores 2.
				tabEditor.putInt("tab", Integer.parseInt(s));
				tabEditor.commit();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Order matters here. Config is refreshed first; an already loaded banner is shown again;
		// a banner is requested only while none is loaded; the interstitial is refreshed last,
		// each on its own time window.
		Allo.i("onResume () @" + this.getClass());

		try {
			rotateConfig(getApplicationContext());

			if (bannerStatus && banner != null) {
				showBanner();
			}

			if (bannerStatus == false) {
				rotateBanner(getApplicationContext());
			}

			rotateInterstitial(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Allo.i("onPause () @" + this.getClass());
	}

	@Override
	public void onStop() {
		super.onStop();
		Allo.i("onStop () @" + this.getClass());

		try {
			// Hides the banner container on stop; the loaded banner stays in the layout, and
			// onResume shows it again because bannerStatus is still true.
			hideBanner();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Allo.i("onDestroy () @" + this.getClass());
	}

	@Override
	public void onBackPressed() {
		Allo.i("onBackPressed () @" + this.getClass());

		try {
			/*
			###################### 뒤로 가기 메세지 호출 ######################

			다시 한번 눌러주세요.
			앱을 종료합니다.

			*/
			if (System.currentTimeMillis() > backPressedInterval) {
				// The first press sets a deadline 3 s ahead and shows a toast; a second press
				// before that deadline passes to the default back handling. For example, a press
				// at t and another at t+2000 ms exits, while a second press at t+3500 ms only
				// shows the toast again.
				backPressedInterval = System.currentTimeMillis() + 3000L;
				Toast.makeText(this, R.string.message_quitback, Toast.LENGTH_SHORT).show();
			} else if (System.currentTimeMillis() <= backPressedInterval) {
				/*
				###################### 뒤로 가기 메세지 무시 ######################

				*/
				super.onBackPressed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the ad configuration at most once per 30 s. The deadline is set before the
	 * AlloData call, so a call that throws still waits the full 30 s before retrying.
	 */
	private void rotateConfig(final Context context) {
		Allo.i("rotateConfig () @" + this.getClass());

		/*
		#################### 배너 및 전면 광고 롤링  갱신 검사 ####################
		*/

		if (System.currentTimeMillis() <= configInterval) {
			Allo.i("check rotate config interval limit [30000]");
		} else {
			/*
			#################### 배너 및 전면 광고 롤링 갱신 ####################

			*/
			configInterval = System.currentTimeMillis() + 30000L;

			try {
				AlloData alloData = new AlloData();
				alloData.rotateConfig(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void clearNotification() {
		Allo.i("clearNotification () @" + this.getClass());

		/*
		#################### 노티피케이션 리스트 초기화 ####################
		*/
		try {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops any current banner and requests a new one. The entry is picked at random from the
	 * comma-separated "banner-front" value in the ad prefs, falling back to the banner_front
	 * resource. The result only becomes visible once the listener's onLoaded runs.
	 */
	private void rotateBanner(Context context) {
		Allo.i("rotateBanner () @" + this.getClass());

		try {
			/*
			#################### 배너 롤링 갱신 ####################

			*/
			hideBanner();
			bannerStatus = false;
			// Removes the old banner view before replacing it, so the container never holds two
			// banners.
			if (banner != null) bannerLayout.removeView(banner);

			AlloAds alloAds = new AlloAds();
			alloAds.setAdmobTestStatus(false);
			alloAds.setAdmobTestDeviceHash("423C435014FC9055AACBB6491310C33A");
			alloAds.setFacebookTestStatus(false);
			alloAds.setFacebookTestDeviceHash("39ccf7fc-a6c4-46ae-94de-874dcd12fd92");
			// The listener is attached before getBanner below assigns the field, so these
			// callbacks refer to whatever banner holds at the time they run.
			alloAds.setListener(new AlloAds.Listener() {
				@Override
				public void onLoaded() {
					/*
					###################### 배너 로딩 완료 ######################

					*/
					Allo.i("onLoaded () @" + this.getClass());

					// The view is added only when it has no parent, since adding a view that
					// already has a parent throws.
					if (banner.getParent() == null) {
						bannerLayout.addView(banner);
					}

					bannerStatus = true;
					showBanner();
				}

				@Override
				public void onFailed() {
					/*
					###################### 배너 로딩 실패 ######################

					*/
					Allo.i("onFailed () @" + this.getClass());

					if (banner != null) bannerLayout.removeView(banner);
					bannerStatus = false;
					hideBanner();
				}

				@Override
				public void onClosed() {
					Allo.i("onClosed () @" + this.getClass());
				}
			});

			// The same prefs file, named by Aero.md5 of the package name, that showInterstitial
			// reads for the frequency.
			SharedPreferences preferences = context.getSharedPreferences(Aero.md5(context.getPackageName()), Context.MODE_PRIVATE);

			// Negative or missing rates become 0; the value is only logged here.
			int bannerRate = preferences.getInt("banner-rate", 0) > 0 ? preferences.getInt("banner-rate", 0) : 0;
			String bannerFrontString = preferences.getString("banner-front", null);
			bannerFrontString = bannerFrontString != null ? bannerFrontString : context.getString(R.string.banner_front);

			String bannerFront = "";

			// A comma list picks one entry uniformly: with "a:k1,b:k2", floor(random * 2) yields
			// index 0 or 1. A value without a comma is used whole, without trimming.
			if (bannerFrontString.contains(",")) {
				String[] bannerFrontSet = bannerFrontString.split(",");
				int bannerFrontIndex = (int) Math.floor(Math.random() * bannerFrontSet.length);
				bannerFront = bannerFrontSet[bannerFrontIndex].trim();
			} else {
				bannerFront = bannerFrontString;
			}

			/*
			#################### 배너 롤링 상태 확인 ####################
			*/
			String bannerFrontName = "";
			String bannerFrontKey = "";

			// Splits at the first colon only, so a key that itself contains ":" stays intact. With
			// no colon, name and key stay empty and no banner is requested.
			if (bannerFront.contains(":")) {
				String[] bannerFrontSet = bannerFront.split(":", 2);
				bannerFrontName = bannerFrontSet[0].trim();
				bannerFrontKey = bannerFrontSet[1].trim();
			}

			// 배너 노출 status
			boolean bannerFrontStatus = bannerFrontName.equals("") == true || bannerFrontKey.equals("") == true ? false : true;

			// 배너 요청을 위한 id
			String bannerKey = bannerFrontKey;
			// A key like "k1+k2" gives id "k1" and native "k2". Without "+", index 1 throws after
			// the id is set, so both id and native end up as the whole key, and the exception is
			// only printed.
			String bannerKeyId = bannerKey;
			String bannerKeyNative = bannerKey;

			try {
				// admob og facebook을 사용할 경우
				String[] bannerKeySet = bannerKey.split("\\+");
				bannerKeyId = bannerKeySet[0].trim();
				bannerKeyNative = bannerKeySet[1].trim();

			} catch (Exception e) {
				e.printStackTrace();
			}

			Allo.i("=============");
			Allo.i("banner front status : [" + bannerFrontStatus + "][" + 0 + "][" + bannerRate + "][" + bannerKeyId + "][" + bannerKeyNative + "][" + bannerFront + "][" + bannerFrontString + "]");
			Allo.i("=============");

			// When the chosen entry lacks a name or a key, only the container is hidden; the
			// banner field keeps its previous view, already removed from the layout above.
			if (bannerFrontStatus) {
				/*
				###################### 광고 배너 호출 ######################
				*/
				banner = alloAds.getBanner(context, bannerFrontName, bannerKeyId, bannerKeyNative);
			} else {
				/*
				###################### 광고 배너 제거 ######################

				*/
				hideBanner();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks the container up again instead of trusting the field, then makes it visible; the
	 * banner itself was added in onLoaded.
	 */
	private void showBanner() {
		Allo.i("showBanner () @" + this.getClass());

		try {
			/*
			#################### 배너 보기 ####################
			*/
			bannerLayout = findViewById(R.id.layout_banner);
			bannerLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * INVISIBLE rather than GONE, so the screen layout does not shift when ads come and go.
	 */
	private void hideBanner() {
		Allo.i("hideBanner () @" + this.getClass());

		try {
		/*
		#################### 배너 숨기기 ####################
		*/
			bannerLayout = findViewById(R.id.layout_banner);
			bannerLayout.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the interstitial at most once per 60 s. The previous handle and ready flag are
	 * cleared first, so showInterstitial shows nothing until the new ad's onLoaded runs.
	 */
	private void rotateInterstitial(Context context) {
		Allo.i("rotateInterstitial () @" + this.getClass());

		/*
		#################### 전면 광고 롤링 갱신 검사 ####################

		전면 광고는 1분 간격으로 갱신합니다.

		*/
		if (System.currentTimeMillis() <= interstitialInterval) {
			Allo.i("check rotate front interstitial interval limit [60000]");
		} else {
			/*
			#################### 전면 광고 롤링 갱신 ####################
			*/
			interstitialInterval = System.currentTimeMillis() + 60000L;

			try {
				interstitialStatus = false;
				if (interstitial != null) interstitial = null;

				AlloAds alloAds = new AlloAds();
				alloAds.setAdmobTestStatus(false);
				alloAds.setAdmobTestDeviceHash("423C435014FC9055AACBB6491310C33A");
				alloAds.setFacebookTestStatus(false);
				alloAds.setFacebookTestDeviceHash("39ccf7fc-a6c4-46ae-94de-874dcd12fd92");
				alloAds.setListener(new AlloAds.Listener() {
					@Override
					public void onLoaded() {
						/*
						###################### 전면 광고 로딩 완료 ######################
						*/
						Allo.i("onLoaded () @" + this.getClass());

						interstitialStatus = true;
					}

					@Override
					public void onFailed() {
						/*
						###################### 전면 광고 로딩 실패 ######################
						*/
						Allo.i("onFailed () @" + this.getClass());

						interstitialStatus = false;
					}

					@Override
					public void onClosed() {
						/*
						###################### 전면 광고 종료 ######################
						*/
						Allo.i("onClosed () @" + this.getClass());

						// Clearing the handle after close means the same ad cannot be shown twice;
						// another needs the next rotation in onResume after the 60 s window.
						interstitial = null;
						interstitialStatus = false;
					}
				});

				// Unlike the banner, the entry list comes only from the interstitial_front
				// resource, never from the prefs. It is parsed the same way: a random comma entry,
				// "name:key", then "id+native".
				String interstitialFrontString = context.getString(R.string.interstitial_front);

				String interstitialFront = "";

				if (interstitialFrontString.contains(",")) {
					String[] interstitialFrontSet = interstitialFrontString.split(",");
					int interstitialFrontIndex = (int) Math.floor(Math.random() * interstitialFrontSet.length);
					interstitialFront = interstitialFrontSet[interstitialFrontIndex].trim();
				} else {
					interstitialFront = interstitialFrontString;
				}

				/*
				#################### 전면 광고 롤링 상태 확인 ####################
				 */
				String interstitialFrontName = "";
				String interstitialFrontKey = "";

				if (interstitialFront.contains(":")) {
					String[] interstitialFrontSet = interstitialFront.split(":", 2);
					interstitialFrontName = interstitialFrontSet[0].trim();
					interstitialFrontKey = interstitialFrontSet[1].trim();
				}

				// 전면 광고 노출 status

				boolean interstitialFrontStatus = interstitialFrontName.equals("") == true || interstitialFrontKey.equals("") == true ? false : true;

				// 전면 광고 요청을 위한 key
				String interstitialKey = interstitialFrontKey;
				String interstitialKeyId = interstitialKey;
				String interstitialKeyNative = interstitialKey;

				try {
					// admob og facebook을 사용할 경우
					String[] interstitialKeySet = interstitialKey.split("\\+");
					interstitialKeyId = interstitialKeySet[0].trim();
					interstitialKeyNative = interstitialKeySet[1].trim();
				} catch (Exception e) {
					e.printStackTrace();
				}

				Allo.i("interstitial front status : [" + interstitialFrontStatus + "][" + interstitialKeyId + "][" + interstitialKeyNative + "][" + interstitialFront + "][" + interstitialFrontString + "]");

				// With no usable name and key, no request is made and interstitial stays null, so
				// showInterstitial shows nothing until a later rotation.
				if (interstitialFrontStatus) {
					/*
					###################### 전면 광고 호출 ######################
					*/
					interstitial = alloAds.getInterstitial(context, interstitialFrontName, interstitialKeyId, interstitialKeyNative);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called on every tab change. It shows the loaded interstitial unless the frequency rule skips
	 * this turn.
	 */
	public void showInterstitial(Context context) {
		Allo.i("showInterstitial () @" + this.getClass());

		try {
			String md5Package = Aero.md5(context.getPackageName());
			SharedPreferences preferences = context.getSharedPreferences(md5Package, Context.MODE_PRIVATE);

			/*
			전면 광고 노출 빈도 설정
			*/
			int interstitialFrequency = preferences.getInt("interstitial-frequency", 1);
			double interstitialRandom = Math.random() * interstitialFrequency;
			int interstitialIntRandom = (int) Math.floor(interstitialRandom);

			boolean interstitialFrequencyStatus = true;

			// floor(random * f) is 0 with probability 1/f, and 0 means skip, so with f = 4 about
			// three changes in four show an ad. With f of 1 or less this never skips.
			if (1 < interstitialFrequency && 1 > interstitialIntRandom) interstitialFrequencyStatus = false;

			Allo.i("=============");
			Allo.i("interstitial-frequency : [" + interstitialFrequencyStatus + "][" + interstitialFrequency + "][" + interstitialIntRandom + "]");
			Allo.i("=============");

			if (interstitialFrequencyStatus == false) return;

			// Both the flag and the handle must be set; a rotation in progress or a closed ad
			// leaves one of them false or null, and nothing is shown.
			if (interstitialStatus && interstitial != null) {
				/*
				###################### 전면 광고 노출 ######################
				*/
				AlloAds.showInterstitial(interstitial);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
