/*
 * Runs a one-to-one chat screen: it reads the room and friend from the launching intent, tells the
 * server the user entered, and streams the room's messages from a Firebase Realtime Database child
 * named after the room into a list adapter. Sending text or an image first posts the last message
 * to the server, then compares the server's returned date with the local send date and pushes an
 * extra date entry before the message when they differ. Read counts come from the server and are
 * pushed into the adapter after incoming messages. The "chat_cc" preference marks the room as open
 * from onCreate until finish, and the child listener is detached in finish and onDestroy. Images
 * from camera or gallery go through decode, EXIF rotation, scaling and upload in that order.
 */
package com.norneto.android.talk_friend.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norneto.android.talk_friend.R;
import com.norneto.android.talk_friend.util.graphic.BitmapUtil;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChattingActivity extends AppCompatActivity {
	String TAG = getClass().getSimpleName();
	TextView name_chat;
	String myIdx;
	String myName;
	private EditText mEdtMessage;
	private Button btnSend;
	private FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
	/**
	 * Root reference; every read and write for this screen goes under child(room_name), so the
	 * same room_name must be used for pushing, listening and removing the listener.
	 */
	private DatabaseReference databaseReference = firebaseDatabase.getReference();
	/**
	 * Kept so finish and onDestroy can detach exactly the listener registered in onCreate.
	 */
	private ChildEventListener chatListener;
	private ListView mListView;
	private MyAdapter mAdapter;
	/**
	 * Result of splitting a text message on the marker; because the message starts with the
	 * marker, index 0 is empty and index 1 is the typed text, e.g. "/BacWr123/hi" splits into ""
	 * and "hi".
	 */
	String[] lastChatParts;
	/**
	 * Result of splitting an image message, built as image URL + marker + a fixed label, so index
	 * 0 is the URL and index 1 is the label sent as last_chat.
	 */
	String[]imageChatParts;
	AQuery aQuery;
	ProgressDialog pdLoading;
	/**
	 * Value of "chat" from last_chat_check; 0 dismisses the loading dialog because no onChildAdded
	 * call would otherwise do it.
	 */
	int chat_on;
	String friend_idx, friend_name,friend_profile;
	ArrayList<String> image = new ArrayList<String>();
	SharedPreferences pref;    //회원 idx 값 가져오기
	SharedPreferences pf_chat;
	SharedPreferences chatPrefs;
	SharedPreferences.Editor chatEditor;
	SharedPreferences.Editor idxEditor;
	String room_idx;//채팅방 idx
	String room_name; //채팅방 이름
	String push;
	int index;
	String cdate;
	int offset;
	/**
	 * Created on the main thread, so the delayed read re-check posted in onChildAdded runs on the
	 * UI thread and may touch the adapter.
	 */
	Handler handler = new Handler();
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar counts Sunday as 1.
	 */
	String[] weekDay;
	int chatIn;
    String today= "";

	/**
	 * Request codes let onActivityResult tell a gallery pick (7) from a camera capture (1).
	 */
	private static final int REQ_CODE_SELECT_IMAGE = 7;
	private String selectedImagePath;
	Bitmap imageBitmap;
	private static final int REQUEST_TAKE_PHOTO = 1;
	/**
	 * Shared between the capture path and setFile: first it holds the camera output file, then
	 * setFile overwrites it with the scaled cache file that is uploaded.
	 */
	private String imgPath = "";
	/**
	 * Drops an inserted chunk only when the whole chunk consists of the listed punctuation
	 * characters; returning "" discards it, and null keeps the input unchanged, so "." is dropped
	 * but "a." passes.
	 */
	protected InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Pattern p = Pattern.compile("^[.,/;:='\"]+$");
			Matcher m = p.matcher(source);
			if(m.matches()) {
				return "";
			}
			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatting);


		// The day name is fixed once at creation and stamped on every message sent from this
		// screen, e.g. Tuesday gives DAY_OF_WEEK 3 and index 2.
		weekDay = new String[]{"일요일", "월요일", "화요일", "수요일", "목요일", "금요일", "토요일"};
		int dayNum = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		today = weekDay[dayNum - 1];


		aQuery = new AQuery(ChattingActivity.this);

		// Not cancelable, so it stays until one of the dismiss points runs: last_chat_check
		// reporting no chat or failing, or the first onChildAdded.
		pdLoading = new ProgressDialog(ChattingActivity.this);
		pdLoading.setMessage("\tLoading...");
		pdLoading.setCancelable(false); // 백버튼으로 닫기 방지

		pdLoading.show();

		name_chat = findViewById(R.id.name_chat);

		// Reads every extra as a string; the extras bundle must be present or getExtras returns
		// null and this throws.
		Intent intent = new Intent(getIntent());
		friend_name = intent.getExtras().getString("friend_name");
		friend_profile = intent.getExtras().getString("friend_profile");// 사진 주소
		friend_idx = intent.getExtras().getString("friend_idx"); //상대방 idx
		room_name = intent.getExtras().getString("room_name"); //채팅방 이름
		room_idx = intent.getExtras().getString("room_idx");//채팅방 idx
		push = intent.getExtras().getString("push");

		name_chat.setText(friend_name);

		// The "chat" file holds the current room index and the click marker written by the send
		// button.
		chatPrefs = getSharedPreferences("chat", MODE_PRIVATE);
		chatEditor = chatPrefs.edit();
		chatEditor.commit();

		//내 아이디 가져와
		pref = getSharedPreferences("idx_value12", MODE_PRIVATE);
		idxEditor = pref.edit();
		idxEditor.commit();
		// Resets chat_in to 0 before it is read back below, so the later read with default 123
		// sees 0.
		idxEditor.putInt("chat_in", 0);
		idxEditor.commit();

		// The user's own index, empty when never stored; it is re-read before each request so all
		// of them use the latest saved value.
		myIdx = pref.getString("idx_value", "");

		myIdx = pref.getString("idx_value", "");
		final Map params9 = new HashMap();
		params9.put("room_idx", room_idx);
		params9.put("my_idx", myIdx);

		// Informs the server this user entered the room; the response is only logged, and
		// onBackPressed sends the matching room-out call.
		aQuery.ajax("http://talk.example/chatroom/roomin", params9, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				Log.d("새로운통신11", object);
				Log.d("새로운통신22", params9.toString());
			}
		});

		//채팅방을 들어가면 새로운 채팅이 있어도 없는 것처럼 변경한다.
		Map map = new HashMap();
		map.put("my_idxa", myIdx); //내 idx
		// room_list returns two parallel arrays, "reaadread" (unread counts) and "room" (room
		// names), matched by index b; for this room with a non-zero unread count the stored
		// "chatting" badge is decremented once, never below zero, e.g. 3 becomes 2; any parse
		// failure is swallowed.
		aQuery.ajax("http://talk.example/chatroom/room_list/", map, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				//채팅방 이름(겹치는 방 이름을 읽어줌)
				try {
					Log.d("--*chatting*--", "반복");
					JSONObject jsonObj = new JSONObject(object);
					JSONArray reading = new JSONArray(jsonObj.getString("reaadread"));
					JSONArray chat_room_temp = new JSONArray(jsonObj.getString("room"));
					for(int b=0;b<reading.length();b++) {

							if (chat_room_temp.getString(b).equals(room_name)) {
								Log.d("--*--*chatting0*--*--", "같은방임");
								if (reading.getInt(b) == 0) {
									Log.d("--*chatting1*--", "" + reading.getInt(b));
								} else {
									SharedPreferences pref2 = getSharedPreferences("badge", MODE_PRIVATE);
									int badge_int = pref2.getInt("chatting", 0);
									if (badge_int != 0) { //0이 아닐경우에만
										SharedPreferences.Editor edit = pref2.edit();
										badge_int--;
										edit.putInt("chatting", badge_int);
										Log.d("--*chatting99999*--", "" + badge_int);
										edit.commit();
									}
									Log.d("--*chatting2*--","" +reading.getInt(b));
								}
							}else{
								Log.d("--*chatting3*--","같은방아님");

							}
					}
				} catch (Exception e) {
				}
			}
		});

		myIdx = pref.getString("idx_value", "");

		Map params = new HashMap();
		params.put("room_idx", room_idx);

		// Only used to detect an empty room so the loading dialog closes when no messages will
		// arrive.
		aQuery.ajax("http://talk.example/chatroom/last_chat_check", params, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				try {
					JSONObject jsonObj = new JSONObject(object);
					chat_on = jsonObj.getInt("chat");
					if (chat_on == 0) {
						// 대화가 없을때
						pdLoading.dismiss();

					}

				} catch (Exception e) {
					pdLoading.dismiss();
				}
			}
		});

		// 현재 채팅방에 들어와 있음을 표시
		pf_chat = getSharedPreferences("chat_cc",	MODE_PRIVATE);

		// Clearing first leaves "chat_cc" as the only key, and onChildAdded reads it to decide
		// whether to report messages as read.
		SharedPreferences.Editor chat_chk_cc = pf_chat.edit();
		chat_chk_cc.clear();
		chat_chk_cc.putBoolean("chat_cc", true);
		chat_chk_cc.commit();

		//읽음 표시(내거 읽혔어요)
		myIdx = pref.getString("idx_value", "");
		final Map chat_recheck = new HashMap();
		chat_recheck.put("room_idx", room_idx);
		chat_recheck.put("my_idx", myIdx);
		// inck returns "friendread", parsed as an int and handed to the adapter as the read marker
		// used when rendering.
		aQuery.ajax("http://talk.example/chatroom/inck", chat_recheck, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				try {
					JSONObject jsonObj = new JSONObject(object);

					mAdapter.setRead_chat(Integer.parseInt(jsonObj.getString("friendread")));
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		//방 번호
		chatEditor.putString("room", room_idx);
		chatEditor.commit();

		//채팅데이터
		mEdtMessage = findViewById(R.id.etText);
		btnSend = findViewById(R.id.btnSend);

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				chatEditor.putInt("click", 123);
				chatEditor.commit();

				// Blank or whitespace-only input sends nothing, but the list is still refreshed
				// and scrolled below.
				String message = mEdtMessage.getText().toString().trim();
				if (!TextUtils.isEmpty(message)) {
					mEdtMessage.setText("");

					myIdx = pref.getString("idx_value", "");
					final Chat chat = new Chat();

					// Send time as "yyyy-MM-dd HH:mm"; the hour after the space picks AM or PM,
					// e.g. "13:05" gives 13 and PM, "09:30" gives AM, and exactly 12 also gives
					// PM, while 0 gives AM.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					final String time = sdf.format(new Date(System.currentTimeMillis()));

					//나(자신)'idx'
					chat.message = "/BacWr123/" + message;
					chat.idx = myIdx;
					chat.img_you = friend_profile;
					//상대방 아이디
					chat.fr_idx = friend_idx;
					//보낸 시간'

					chat.time = time;
					chat.today = today;
					String [] dateTime = chat.time.split(" ");
					int hour = Integer.parseInt(dateTime[1].split(":")[0]);

					if(hour > 12){
						chat.pmam = "PM";
					} else if (hour < 12){
						chat.pmam = "AM";
					} else {
						chat.pmam = "PM";
					}

					myIdx = pref.getString("idx_value", "");

					lastChatParts = chat.message.split("/BacWr123/");

					Map map = new HashMap();
					map.put("room_idx", room_idx);
					map.put("last_chat", lastChatParts[1]);//메세지
					map.put("my_idx", myIdx); //내 idx

					// The server stores the last message and returns "cdate"; only the date part
					// before the space is compared with the local send date, so a day change
					// between them adds a date entry.
					aQuery.ajax("http://talk.example/chatroom/last_chat_insert", map, String.class, new AjaxCallback<String>() {
						@Override
						public void callback(String url, String object, AjaxStatus status) {

							try {
								JSONObject jsonObj = new JSONObject(object);
								cdate = jsonObj.getString("cdate");

								String from_cdate = chat.time.split(" ")[0];
								String to_cdate = cdate.split(" ")[0];
								if (!from_cdate.equals(to_cdate)){
									final Chat chat_v = new Chat();
									// The date entry carries the local date plus a fixed suffix in
									// year, and its message is the marker followed by that value.
									chat_v.year = from_cdate+"#!YYY!#!@AAA@!";
									chat_v.today = today;
									chat_v.message = "/BacWr123/" + chat_v.year;
									//나(자신)'idx'
									chat_v.idx = myIdx;
									//상대방 아이디
									chat_v.fr_idx = friend_idx;
									chat_v.img_you = friend_profile;// 사진 주소

									chat_v.time = time;

									String [] dateTime = chat_v.time.split(" ");
									int hour = Integer.parseInt(dateTime[1].split(":")[0]);

									if(hour > 12){
										chat_v.pmam = "PM";
									} else if (hour < 12){
										chat_v.pmam = "AM";
									} else {
										chat_v.pmam = "PM";
									}

									myIdx = pref.getString("idx_value", "");

									//마지막 대화 정보보내주기
									Map map = new HashMap();
									map.put("room_idx", room_idx);
									map.put("last_chat", lastChatParts[1]);//메세지
									map.put("my_idx", myIdx); //내 idx

									aQuery.ajax("http://talk.example/chatroom/last_chat_insert", map, String.class, new AjaxCallback<String>() {
										@Override
										public void callback(String url, String object, AjaxStatus status) {

											try {
												JSONObject jsonObj = new JSONObject(object);
												cdate = jsonObj.getString("cdate");
											} catch (JSONException e) {
											}
										}
									});

									//날짜 보내주기
									databaseReference.child(room_name).push().setValue(chat_v);
									mAdapter.notifyDataSetChanged();
									mListView.setSelection(mAdapter.getCount() - 1);

								}
								// 채팅내용 넣어주기
								databaseReference.child(room_name).push().setValue(chat);
								mAdapter.notifyDataSetChanged();
								mListView.setSelection(mAdapter.getCount() - 1);
							} catch (JSONException | NullPointerException e) {
								//채팅내용 넣어주기
								databaseReference.child(room_name).push().setValue(chat);
								mAdapter.notifyDataSetChanged();
								mListView.setSelection(mAdapter.getCount() - 1);

							}
						}
					});

				}
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(mAdapter.getCount() - 1);
			}
		});


		// Reads 0 here because chat_in was reset in this method.
		chatIn = pref.getInt("chat_in", 123);

		//리스트뷰어댑터
		mListView = findViewById(R.id.rvFriend);
		// Created after the send listener is registered; every callback that touches mAdapter
		// relies on it being set by then.
		mAdapter = new MyAdapter(this, 0);
		mListView.setAdapter(mAdapter);



		myIdx = pref.getString("idx_value", "");
		// onChildAdded fires once for every existing child and then for each new one, which is how
		// history and live messages share one path.
		chatListener = databaseReference.child(room_name).addChildEventListener(new ChildEventListener() {

			@Override
			public void onChildAdded(DataSnapshot dataSnapshot, String s) {
				Chat chat = dataSnapshot.getValue(Chat.class);
				// Keeps the database key on the message, and overrides friend profile and index
				// with this screen's values regardless of what was stored.
				chat.firebaseKey = dataSnapshot.getKey();

				chat.img_you = friend_profile;
				chat.fr_idx = friend_idx;

				pdLoading.dismiss(); // 대화 내용을 불러오면 로딩창 종료

				pf_chat = getSharedPreferences("chat_cc", MODE_PRIVATE); //실시간 채팅방

				// Only while the room is marked open does each arriving message trigger a read
				// check, repeated after 500 ms so a read made by the friend shortly afterward is
				// reflected.
				Boolean inRoom = pf_chat.getBoolean("chat_cc", false);

				if (inRoom) {
					// 표시를 위한 읽음(현재 채팅방에 있다면)
					Map map = new HashMap();
					map.put("room_idx", room_idx);
					map.put("my_idx", myIdx); //내 idx

					aQuery.ajax("http://talk.example/chatroom/inck", map, String.class, new AjaxCallback<String>() {
						@Override
						public void callback(String url, String object, AjaxStatus status) {
							try {
								JSONObject jsonObj = new JSONObject(object);
								mAdapter.setRead_chat(Integer.parseInt(jsonObj.getString("friendread")));
								mAdapter.notifyDataSetChanged();
								mListView.setSelection(mAdapter.getCount() - 1);

								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										final Map chat_recheck = new HashMap();
										chat_recheck.put("room_idx", room_idx);
										chat_recheck.put("my_idx", myIdx);
										aQuery.ajax("http://talk.example/chatroom/inck", chat_recheck, String.class, new AjaxCallback<String>() {
											@Override
											public void callback(String url, String object, AjaxStatus status) {
												try {
													JSONObject jsonObj = new JSONObject(object);
													mAdapter.setRead_chat(Integer.parseInt(jsonObj.getString("friendread")));
													mAdapter.notifyDataSetChanged();
													mListView.setSelection(mAdapter.getCount() - 1);
												} catch (JSONException e) {
												}
											}
										});
									}
								}, 500); // 0.5초

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}

				// setidx gives the adapter the user's own index so it can tell own messages from
				// the friend's.
				mAdapter.add(chat);
				mAdapter.setidx(myIdx);
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(mAdapter.getCount() - 1);
			}

			// Edits, removals and moves are ignored, so the list only grows while the screen is
			// open.
			@Override
			public void onChildChanged(DataSnapshot dataSnapshot, String s) {
			}

			@Override
			public void onChildRemoved(DataSnapshot dataSnapshot) {
			}

			@Override
			public void onChildMoved(DataSnapshot dataSnapshot, String s) {
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});

	}

	@Override
	public void onBackPressed() {
		myIdx = pref.getString("idx_value", "");
		final Map params9 = new HashMap();
		params9.put("room_idx", room_idx);
		params9.put("my_idx", myIdx);

		aQuery.ajax("http://talk.example/chatroom/roomout", params9, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				Log.d("새로운통신33", "" + object);
				Log.d("새로운통신44", params9.toString());

				//채팅방 갱신
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			}
		});

	}


	@Override
	protected void onPostResume() {
		super.onPostResume();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void finish() {
		pf_chat = getSharedPreferences("chat_cc", MODE_PRIVATE);

		SharedPreferences.Editor chat_cc_clear = pf_chat.edit();
		chat_cc_clear.clear();
		chat_cc_clear.commit();
		if (chatListener != null) {
			databaseReference.child(room_name).removeEventListener(chatListener);
		}

		super.finish();
	}

	@Override
	protected void onDestroy() {
		// 화면이 다시 만들어질 때(회전 등) finish 없이 끝난 화면의 리스너도 뗀다
		if (chatListener != null) {
			databaseReference.child(room_name).removeEventListener(chatListener);
		}
		super.onDestroy();
	}


	/**
	 * Takes a View so it can be bound as a click handler; the dialog maps positive to cancel,
	 * neutral to camera and negative to gallery.
	 */
	public void ca_btn(View view) {

		DialogInterface.OnClickListener takePhotoListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Above API 23 the camera gets a FileProvider content URI; at 23 and below it gets
				// a plain file URI on external storage.
				if (Build.VERSION.SDK_INT > 23) {
					/** 마시멜로우보다 위버전**/
					Log.d(TAG, "마시멜로우 보다 위 버전");
					takePhoto_UP();

				} else {

					/** 마시멜로우보다 낮은버전**/
					Log.d(TAG, "마시멜로우 보다 아래 버전");
					takePhoto_DOWN();
				}
			}
		};

		// 갤러리 버튼 클릭 이벤트.
		DialogInterface.OnClickListener albumListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				goToAlbum();
			}
		};
		// 취소 버튼 클릭 이벤트.
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		new AlertDialog.Builder(this).setTitle(R.string.choose_upload_image).setPositiveButton(R.string.cancel, cancelListener).setNeutralButton(R.string.take_a_picture, takePhotoListener).setNegativeButton(R.string.choose_album, albumListener).show();
	}

	/**
	 * Starts capture only when some app can handle it, writing the full image to the file chosen
	 * by getFileUri.
	 */
	private void takePhoto_UP() {

		if(IsCameraAvailable()){
			/** 마시멜로우보다 위버전**/
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri());

			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		}

	}

	/**
	 * Creates TALK_IMG under internal files storage, names the file by current milliseconds with
	 * .png, records its path in imgPath and wraps it with the package name plus ".fileprovider" as
	 * authority, which must match a provider declared in the manifest.
	 */
	private Uri getFileUri(){ // 마시멜로우 버전에서 파일프로바이더 사용하는 과정에서 필요한 메소드
		File dir = new File( getFilesDir(), "TALK_IMG" );

		if(!dir.exists()){
			dir.mkdirs();
		}

		File photo = new File(dir, System.currentTimeMillis()+".png");

		imgPath= photo.getAbsolutePath();

		return FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", photo);
	}

	/**
	 * Same capture flow but the output file lives on external storage and is passed as a file URI.
	 */
	private void takePhoto_DOWN() {

		if(IsCameraAvailable()){
			/** 마시멜로우보다 아래버전**/
			File dir = new File( Environment.getExternalStorageDirectory(), "TALK_IMG" );

			if(!dir.exists()){
				dir.mkdirs();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File photo = new File(dir, System.currentTimeMillis()+".png");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			imgPath = photo.getAbsolutePath();
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		}
	}

	/** 앨범에서 이미지 가져오기 **/
	private void goToAlbum() {
		// Result arrives in onActivityResult under REQ_CODE_SELECT_IMAGE.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/image");
		startActivityForResult(intent, REQ_CODE_SELECT_IMAGE);
	}


	/**
	 * Resolves a picked content URI to a filesystem path through the MediaStore DATA column of the
	 * first row; with no cursor it falls back to the URI's own path, and a null URI returns null.
	 */
	public String getPath(Uri uri) {
		// uri가 null일경우 null반환
		if(uri == null)
			return null;

		// 미디어스토어에서 유저가 선택한 사진의 URI를 받아온다.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);

		if(cursor != null){
			//만약 커서가 존재하다면 첫번째 columnIndex를 반환한다.
			int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(index);
		}
		else
			return uri.getPath();
	}

	/**
	 * Rotates around the image centre; on success the source bitmap is recycled and the rotated
	 * one returned, while degree 0, a null source or an OutOfMemoryError returns the input
	 * unchanged.
	 */
	public Bitmap rotate(Bitmap src, int degree){

		// 이미지와 Matrix 를 셋팅해서 Bitmap 객체 생성
		if(degree != 0 && src != null)
		{
			// Matrix 객체 생성
			Matrix matrix = new Matrix();
			matrix.setRotate(degree,.5f * (float) src.getWidth(), 0.5f * (float) src.getHeight());
			try
			{
				Bitmap rotateImage = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src
						.getHeight(), matrix, true);
				if (src != rotateImage)
				{
					src.recycle();
					src = rotateImage;
				}
			} catch (OutOfMemoryError localOutOfMemoryError)
			{
			}
		}

		return src;
	}

	/**
	 * Only the three plain rotation tags map to degrees; normal and the mirrored orientations all
	 * give 0.
	 */
	public int exifOrientationToDegrees(int exifOrientation) {

		if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
		{
			return 90;
		}
		else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
		{
			return 180;
		}
		else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
		{
			return 270;
		}

		return 0;
	}

	/**
	 * True when at least one activity can handle the default image capture intent.
	 */
	public boolean IsCameraAvailable() { //카메라앱이 설치되었는지 검사 메소드
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0 ;
	}


	/**
	 * Fits the image inside a square of maxImageSize using the smaller ratio, e.g. 4000x3000 with
	 * 1000 gives ratio 0.25 and 1000x750, and 500x400 gives ratio 2 and 1000x800, so small images
	 * are enlarged; it also starts the upload through setFile.
	 */
	public Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
		float ratio = Math.min(
				maxImageSize / realImage.getWidth(),
				maxImageSize / realImage.getHeight());
		int width = Math.round(ratio * realImage.getWidth());
		int height = Math.round(ratio * realImage.getHeight());

		Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width, height,
				filter);
		setFile(newBitmap); //bitmap을 파일에 쓰기
		return newBitmap;
	}
	/**
	 * Writes the bitmap as PNG to a new cache file, points imgPath at it, and uploads it; the
	 * bitmap is returned as soon as the request is queued, and null is returned if writing fails.
	 */
	private Bitmap setFile(Bitmap photo){
		try {
			//파일을 만들고 비트맵을 파일로 바꾸는 과정
			File file = new File(this.getCacheDir(), System.currentTimeMillis()+".png");
			file.createNewFile(); //빈 파일 생성

			ByteArrayOutputStream bos = new ByteArrayOutputStream(); //바이트 단위 파일화 진행

			//비트맵을 PNG파일로 변환
			photo.compress(Bitmap.CompressFormat.PNG, 100 , bos);
			byte[] bitmapdata = bos.toByteArray();

			//바이트 배열을 파일에 쓴다.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(bitmapdata);
			fos.flush();
			fos.close();


			imgPath = file.getAbsolutePath();


			// Called on the cache file before it is attached to the upload.
			BitmapUtil.setChatScaleImageInfo(imgPath);
			File uploadFile = new File(imgPath);

			Map map = new HashMap();
			myIdx = pref.getString("idx_value", "");
			map.put("img", uploadFile);
			map.put("room_idx", room_idx);
			// "number" is the adapter's item count at upload time.
			map.put("number", mAdapter.getCount());
			map.put("my_idx", myIdx); //내 idx

			aQuery.ajax("http://talk.example/chatroom/update_img", map, String.class, new AjaxCallback<String>() {
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						JSONObject jsonObj = new JSONObject(object);
						final Chat chat = new Chat();

						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						final String time = sdf.format(new Date(System.currentTimeMillis()));

						//나(자신)'idx'
						chat.uuu = jsonObj.getString("img");
						// The server's image URL goes before the marker and the fixed label after
						// it, the reverse of text messages where the marker comes first.
						chat.message = chat.uuu + "/BacWr123/" + "사진";
						chat.idx = myIdx;
						//상대방 아이디
						chat.fr_idx = friend_idx;
						chat.img_you = friend_profile;// 사진 주소

						//보낸 시간'
						chat.time = time;
						chat.today = today;

						String [] dateTime = chat.time.split(" ");
						int hour = Integer.parseInt(dateTime[1].split(":")[0]);

						if(hour > 12){
							chat.pmam = "PM";
						} else if (hour < 12){
							chat.pmam = "AM";
						} else {
							chat.pmam = "PM";
						}

						myIdx = pref.getString("idx_value", "");

						imageChatParts = chat.message.split("/BacWr123/");

						Map map = new HashMap();
						map.put("room_idx", room_idx);
						map.put("last_chat", imageChatParts[1]);//메세지
						map.put("my_idx", myIdx); //내 idx

						// Follows the same last_chat_insert, date-compare and push sequence as
						// text messages.
						aQuery.ajax("http://talk.example/chatroom/last_chat_insert", map, String.class, new AjaxCallback<String>() {
							@Override
							public void callback(String url, String object, AjaxStatus status) {

								try {
									JSONObject jsonObj = new JSONObject(object);
									cdate = jsonObj.getString("cdate");

									String from_cdate = chat.time.split(" ")[0];
									String to_cdate = cdate.split(" ")[0];
									if (!from_cdate.equals(to_cdate)){
										final Chat chat_v = new Chat();
										chat_v.year = from_cdate+"#!YYY!#!@AAA@!";
										chat_v.today = today;
										chat_v.message = "/BacWr123/" + chat_v.year;
										//나(자신)'idx'
										chat_v.idx = myIdx;
										//상대방 아이디
										chat_v.fr_idx = friend_idx;
										chat_v.img_you = friend_profile;// 사진 주소

										//보낸 시간'
										chat_v.time = time;

										String [] dateTime = chat_v.time.split(" ");
										int hour = Integer.parseInt(dateTime[1].split(":")[0]);

										if(hour > 12){
											chat_v.pmam = "PM";
										} else if (hour < 12){
											chat_v.pmam = "AM";
										} else {
											chat_v.pmam = "PM";
										}

										myIdx = pref.getString("idx_value", "");

										//마지막 대화 정보보내주기
										Map map = new HashMap();
										map.put("room_idx", room_idx);
										map.put("last_chat", imageChatParts[1]);//메시지
										map.put("my_idx", myIdx); //내 idx

										aQuery.ajax("http://talk.example/chatroom/last_chat_insert", map, String.class, new AjaxCallback<String>() {
											@Override
											public void callback(String url, String object, AjaxStatus status) {

												try {
													JSONObject jsonObj = new JSONObject(object);
													cdate = jsonObj.getString("cdate");
												} catch (JSONException e) {
												}
											}
										});

										//날짜 보내주기
										databaseReference.child(room_name).push().setValue(chat_v);
										mAdapter.notifyDataSetChanged();
										mListView.setSelection(mAdapter.getCount() - 1);

									}
									// 채팅내용 넣어주기
									databaseReference.child(room_name).push().setValue(chat);
									mAdapter.notifyDataSetChanged();
									mListView.setSelection(mAdapter.getCount() - 1);
								} catch (JSONException | NullPointerException e) {
									//채팅내용 넣어주기
									databaseReference.child(room_name).push().setValue(chat);
									mAdapter.notifyDataSetChanged();
									mListView.setSelection(mAdapter.getCount() - 1);

								}
							}
						});
					} catch (JSONException e) {
					}
					// Runs on every upload response, even when parsing failed and nothing was
					// pushed.
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(mAdapter.getCount() - 1);
				}
			});
			return photo;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			return null;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both SDK branches handle the camera result identically; only the file location chosen at
		// capture time differs.
		if(android.os.Build.VERSION.SDK_INT > 23){
			if(resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO){
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Larger files decode at reduced resolution to limit memory: above 2,500,000
					// bytes at 4, above 2,000,000 at 3, otherwise at full size.
					if(new File(imgPath).length() > 2500000){
						options.inSampleSize = 4;
					} else if(new File(imgPath).length() > 2000000) {
						options.inSampleSize = 3;
					}
					imageBitmap = BitmapFactory.decodeFile(imgPath, options);

					ExifInterface exif = new ExifInterface(imgPath);
					int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

					int exifDegree = exifOrientationToDegrees(exifOrientation);
					imageBitmap = rotate(imageBitmap , exifDegree);

					// The scaled result is not kept here; scaleDown writes and uploads it itself.
					scaleDown(imageBitmap, 1000, true);

				} catch (Exception e) {}

			}
		} else {
			if(resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO){
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					if(new File(imgPath).length() > 2500000){
						options.inSampleSize = 4;
					} else if(new File(imgPath).length() > 2000000) {
						options.inSampleSize = 3;
					}

					imageBitmap = BitmapFactory.decodeFile(imgPath, options);
					ExifInterface exif = new ExifInterface(imgPath);
					int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

					int exifDegree = exifOrientationToDegrees(exifOrientation);
					imageBitmap = rotate(imageBitmap , exifDegree);

					scaleDown(imageBitmap, 1000, true);
				} catch (Exception e) {}

			}
		}
		// The gallery branch uses a lower threshold for sample size 3, 1,000,000 bytes, and reads
		// EXIF from the resolved path.
		if(requestCode == REQ_CODE_SELECT_IMAGE){
			if(resultCode == RESULT_OK){
				// getPath returns null for a missing URI, and the decode then fails inside the try
				// and is swallowed.
				selectedImagePath = getPath(data.getData());
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					if(new File(selectedImagePath).length() > 2500000){
						options.inSampleSize = 4;
					} else if(new File(selectedImagePath).length() > 1000000){
						options.inSampleSize = 3;
					}
					imageBitmap = BitmapFactory.decodeFile(selectedImagePath, options); //이미지 비트맵 형태로 가져오기

					Log.d(TAG + "여기가 비트맵", selectedImagePath);
					ExifInterface exif = new ExifInterface(selectedImagePath);
					int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

					int exifDegree = exifOrientationToDegrees(exifOrientation);
					imageBitmap = rotate(imageBitmap , exifDegree); //이미지 비트맵 전달



					scaleDown(imageBitmap, 1000, true);


				} catch (Exception e) {}

			}
		}

	}
}
