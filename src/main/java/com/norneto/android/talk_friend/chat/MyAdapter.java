/*
 * Renders the messages of one chat room in a ListView with two row layouts. Messages whose idx
 * equals the id passed to setidx use the own-message layout; all others use the friend layout with
 * an avatar. Each row turns the item's time into 12-hour text, then shows either an image, a text
 * or a date header, taken from the message and year fields. setRead_chat sets how many of the last
 * items get no read label. Taps on images open ImageActivity, and a tap on the friend avatar makes
 * two requests before opening CheckActivity.
 */
package com.norneto.android.talk_friend.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norneto.android.talk_friend.R;
import com.norneto.android.talk_friend.friend.CheckActivity;
import com.norneto.android.talk_friend.friend.ImageActivity;
import com.norneto.android.talk_friend.util.language.LanguageKeyValue;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MyAdapter extends ArrayAdapter<Chat> {

    private String My_idx;

    private final SimpleDateFormat mSimpleDateFormat   = new SimpleDateFormat("a h:mm", Locale.getDefault());

    private static final int TYPE_MY_SELF = 0;
    private static final int TYPE_ANOTHER = 1;
    long now = System.currentTimeMillis();
    int friendUnread;
    ArrayList<String> image = new ArrayList<>();
    ArrayList<Integer> numm = new ArrayList<>();
    String setPmAm;
    String setTime;
    String str;
    Date date = new Date(now);
    SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    String strNow = sdfNow.format(date);
    Date date2 = new Date(now);
    SimpleDateFormat sdfNow2 = new SimpleDateFormat("HH:mm");
    String strNow2 = sdfNow2.format(date2);
    String room;
    SharedPreferences pref;
    String str_idx_f;
    Chat chatData;
    MyAdapter myAdapter = this;
    long now_year = System.currentTimeMillis();
    Date date_year = new Date(now_year);
    SimpleDateFormat sdfNow_year = new SimpleDateFormat("yyyy\ub144 MM\uc6d4 dd\uc77c");
    String strNow_year = sdfNow_year.format(date_year);
    /**
     * Field initializers run after the ArrayAdapter constructor, so getContext() already returns
     * the context that was passed in.
     */
    AQuery aQuery = new AQuery(getContext());
    SharedPreferences.Editor pfEd;
    SharedPreferences pf;
    String chatList;
    String roomIdx;
    String chat_read;
    public MyAdapter(Context context, int resource) {
        super(context, resource);
        pref = context.getSharedPreferences("idx_value12", Context.MODE_PRIVATE);
        pf = context.getSharedPreferences("chat", Context.MODE_PRIVATE);
        chatList = pf.getString("chat_list", "");
        roomIdx = pf.getString("room", "");
        // str holds the idx_value preference, or an empty string when the key is absent.
        str = pref.getString("idx_value", "");
    }

    public void setRead_chat(int read_chat){
        // Read in ViewHolderMySelf.setData. Rows already drawn keep their old labels until the
        // list is redrawn, for example after notifyDataSetChanged.
        this.friendUnread = read_chat;
    }

    public void setidx(String My_idx){
        // getItemViewType compares each item's idx with this value.
        this.My_idx = My_idx;
    }

    private View setAnotherView(LayoutInflater layoutInflater) {

        // Inflated without a parent, so the root's layout parameters from XML are not applied. The
        // holder is kept in the view's tag, which is how getView tells which layout a recycled
        // view carries.
        final View convertView = layoutInflater.inflate(R.layout.listitem_chat,
                null, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.bindView(convertView);
        convertView.setTag(viewHolder);

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout chat;
        private TextView text_chat;
        private ImageView img_chat;
        private TextView mtime;
        private TextView mPmAm;
        private TextView fr_idx;
        private ImageView img_chatting;
        private TextView year_text;
        private void bindView(View view) {
            text_chat = view.findViewById(R.id.text_chat);
            img_chat = view.findViewById(R.id.img_chat);
            mtime = view.findViewById(R.id.time);
            mPmAm = view.findViewById(R.id.pmam);
            fr_idx = view.findViewById(R.id.fr_idx);
            img_chatting = view.findViewById(R.id.img_chatting);
            chat = view.findViewById(R.id.chat);
            year_text = view.findViewById(R.id.year_text);

            img_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The own idx is read again from preferences on each tap instead of using the
                    // value cached in the constructor.
                    str = pref.getString("idx_value", "");
                    Map<String, String> group = new HashMap<>();
                    group.put("my_idx", str);
                    group.put("idx", fr_idx.getText().toString());
                    // The second request is sent only from inside the first one's callback. This
                    // way the intent carries both responses: the friend view response as position
                    // and the image response as position_img.
                    aQuery.ajax("http://chat.example/friend/view", group, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(final String url, final String object, AjaxStatus status) {
                            Map<String, String> group = new HashMap<>();
                            group.put("idx", fr_idx.getText().toString());
                            aQuery.ajax("http://chat.example/member/view_img", group, String.class, new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String object2, AjaxStatus status) {
                                    Log.d("sssssssssss********", "" + fr_idx.getText().toString());
                                    Intent intent = new Intent(v.getContext(), CheckActivity.class);
                                    intent.putExtra("position_img", object2);
                                    intent.putExtra("del_f", "no");
                                    intent.putExtra("position", object);
                                    intent.putExtra("friend_idx", fr_idx.getText());
                                    v.getContext().startActivity(intent);
                                }
                            });

                        }
                    });
                }
            });

        }

        private void setData(final int position) {
            final Chat chatData = getItem(position);
            // time must be a date and a time separated by a space, with hour and minute separated
            // by a colon. A value without a space or colon throws an index exception, and a
            // non-numeric hour or minute throws NumberFormatException.
            String[] time = String.format(chatData.time).split(" ");
            String timeText = time[1];
            String dateText = time[0];
            String hourMin[] = timeText.split(":");
            String hour = hourMin[0];
            String min = hourMin[1];
            int hour2 = Integer.parseInt(hour);
            int min2 = Integer.parseInt(min);
            // Only hours above 12 are rewritten. For example, 15:07 gives hourPm 3 and min2 7,
            // which prints "3:07". Hour 12 and below keep the original text, so "09:30" stays as
            // it is. The AM/PM word comes separately from chatData.pmam.
            if (hour2 > 12) {
                int hourPm = hour2 - 12;
                if (min2 > 9) {
                    mtime.setText(hourPm + ":" + min2);
                } else {
                    mtime.setText(hourPm + ":0" + min2);
                }
            } else {
                mtime.setText(timeText);
            }
            mPmAm.setText(chatData.pmam);
            fr_idx.setText(chatData.fr_idx);
            Glide
                    .with(getContext())
                    .load("http://chat.example" + chatData.img_you)
                    .placeholder(R.drawable.a)
                    .error(R.drawable.a)
                    .bitmapTransform(new RoundedCornersTransformation(getContext(), 8, 0, RoundedCornersTransformation.CornerType.ALL))
                    .into(img_chat);
            // The part before the separator is an image path and the part after it is text. For
            // "/BacWr123/hello" the result is ["", "hello"], so the row shows text. A non-empty
            // first part makes the row an image bubble loaded from the server.
            String array[] = chatData.message.split("/BacWr123/");
            // Each branch sets the visibility of all four views because recycled rows may still
            // hold another kind of item.
            if (!array[0].equals("")){
                chat.setVisibility(View.VISIBLE);
                year_text.setVisibility(View.GONE);
                text_chat.setVisibility(View.GONE);
                img_chatting.setVisibility(View.VISIBLE);
                Glide
                        .with(getContext())
                        .load("http://chat.example" + array[0])
                        .placeholder(R.drawable.a)
                        .error(R.drawable.a)
                        .bitmapTransform(new RoundedCornersTransformation(getContext(), 8, 0, RoundedCornersTransformation.CornerType.ALL))
                        .into(img_chatting);

            } else {
                try {
                    // year holds a date part and a marker joined by "#!YYY!#". When the marker is
                    // "!@AAA@!", the bubble is hidden and the row becomes a date header. The
                    // header fills the localized template with the hyphen-split date parts and
                    // with the weekday text looked up by chatData.today.
                    String yearParts[] = chatData.year.split("#!YYY!#");
                    if (yearParts[1].equals("!@AAA@!")) {
                        chat.setVisibility(View.GONE);
                        year_text.setVisibility(View.VISIBLE);
                        String dateParts[] = yearParts[0].split("-");
                        year_text.setText(getContext().getString(R.string.year_month_date_day)
                                .replace("{#year}", dateParts[0])
                                .replace("{#month}", dateParts[1])
                                .replace("{#date}", dateParts[2])
                                .replace("{#day}", LanguageKeyValue.getInstance(getContext()).getValueKey().get(chatData.today))
                                );

                    }else {
                        chat.setVisibility(View.VISIBLE);
                        year_text.setVisibility(View.GONE);
                        text_chat.setVisibility(View.VISIBLE);
                        img_chatting.setVisibility(View.GONE);
                        text_chat.setText(array[1]);
                    }
                }catch (Exception ex){
                    chat.setVisibility(View.VISIBLE);
                    year_text.setVisibility(View.GONE);
                    text_chat.setVisibility(View.VISIBLE);
                    img_chatting.setVisibility(View.GONE);
                    text_chat.setText(array[1]);
                }
           }
            // The listener is set again on each bind so that it opens this item's image and not
            // the image of the item the recycled view showed before.
            img_chatting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String array[] = chatData.message.split("/BacWr123/");
                    Intent intent = new Intent(v.getContext(), ImageActivity.class);
                    intent.putExtra("image", array[0]);
                    v.getContext().startActivity(intent);
                }
            });

        }
    }

    private View setMySelfView(LayoutInflater layoutInflater) {

        final View convertView = layoutInflater.inflate(R.layout.listitem_chat_my,
                null, false);

        ViewHolderMySelf viewHolder = new ViewHolderMySelf();
        viewHolder.bindView(convertView);
        convertView.setTag(viewHolder);
        return convertView;
    }

    private class ViewHolderMySelf {
        private TextView mTxtMessage;
        private TextView mtime;
        private TextView mPmAm;
        private TextView read;
        private LinearLayout chat;
        private TextView year_text;
        private ImageView img_my_chatting;
        private TextView mms;
        private void bindView(View view) {
            mTxtMessage = view.findViewById(R.id.txt_message);
            mtime = view.findViewById(R.id.time);
            mPmAm = view.findViewById(R.id.pmam);
            read = view.findViewById(R.id.read);
            img_my_chatting = view.findViewById(R.id.img_chatting);
            mms = view.findViewById(R.id.mms);
            chat = view.findViewById(R.id.chat);
            year_text = view.findViewById(R.id.year_text);
        }

        private void setData(final int position) {

            final Chat chatData = getItem(position);
            // Items after index getCount() - 1 - friendUnread get no read label. For example, with
            // 10 items and friendUnread 3, count is 6: positions 0 to 6 show the read text and
            // positions 7 to 9 show nothing.
            int count = myAdapter.getCount() -1;
            count = count - friendUnread;
            if (count >= position){
                read.setText(R.string.read);
            } else{
                read.setText("");
            }
            // Same time handling as the friend row: hours above 12 lose 12 and get a zero-padded
            // minute, and other hours keep the original text.
            String[] time = String.format(chatData.time).split(" ");
           String timeText = time[1];
            String dateText = time[0];
            String hourMin[] = timeText.split(":");
            String hour = hourMin[0];
            String min = hourMin[1];
            int hour2 = Integer.parseInt(hour);
            int min2 = Integer.parseInt(min);

                if (hour2 > 12) {
                    int hourPm = hour2 - 12;
                    if (min2 > 9) {
                        mtime.setText(hourPm + ":" + min2);
                    } else {
                        mtime.setText(hourPm + ":0" + min2);
                    }
                }else {
                    mtime.setText(timeText);
                }
            mPmAm.setText(chatData.pmam);
            // Same split as the friend row: a non-empty first part means an image, otherwise the
            // text after the separator is shown, unless year marks a date header.
            String array[] = chatData.message.split("/BacWr123/");
            if (!array[0].equals("")){
                chat.setVisibility(View.VISIBLE);
                year_text.setVisibility(View.GONE);
                mTxtMessage.setVisibility(View.GONE);
                img_my_chatting.setVisibility(View.VISIBLE);
                Glide
                        .with(getContext())
                        .load("http://chat.example" + array[0])
                        .placeholder(R.drawable.a)
                        .error(R.drawable.a)
                        .bitmapTransform(new RoundedCornersTransformation(getContext(), 8, 0, RoundedCornersTransformation.CornerType.ALL))
                        .into(img_my_chatting);
            } else {
                try {
                    String yearParts[] = chatData.year.split("#!YYY!#");
                    if (yearParts[1].equals("!@AAA@!")) {
                        chat.setVisibility(View.GONE);
                        year_text.setVisibility(View.VISIBLE);
                        String dateParts[] = yearParts[0].split("-");
                        year_text.setText(getContext().getString(R.string.year_month_date_day)
                                .replace("{#year}", dateParts[0])
                                .replace("{#month}", dateParts[1])
                                .replace("{#date}", dateParts[2])
                                .replace("{#day}",
                                        LanguageKeyValue.getInstance(getContext()).getValueKey().get(chatData.today)));

                    }else {
                        chat.setVisibility(View.VISIBLE);
                        year_text.setVisibility(View.GONE);
                        img_my_chatting.setVisibility(View.GONE);
                        mTxtMessage.setVisibility(View.VISIBLE);
                        mTxtMessage.setText(array[1]);
                    }
                }catch (Exception ex){
                    chat.setVisibility(View.VISIBLE);
                    year_text.setVisibility(View.GONE);
                    img_my_chatting.setVisibility(View.GONE);
                    mTxtMessage.setVisibility(View.VISIBLE);
                    mTxtMessage.setText(array[1]);
                }
            }
            // Set again on every bind so a recycled view opens the image of its current item.
            img_my_chatting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String array[] = chatData.message.split("/BacWr123/");
                    Intent intent = new Intent(view.getContext(), ImageActivity.class);
                    intent.putExtra("image", array[0]);
                  view.getContext().startActivity(intent);
                }
            });

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int itemViewType = getItemViewType(position);
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());


        // A new view is inflated only when the ListView has none to recycle, and the layout is
        // chosen by the item's type.
        if (convertView == null) {

            if (itemViewType == TYPE_ANOTHER) {
                convertView = setAnotherView(layoutInflater);
            } else {
                convertView = setMySelfView(layoutInflater);
            }

        }

        if (convertView.getTag() instanceof ViewHolder) {

            if (itemViewType != TYPE_ANOTHER) {
                convertView = setAnotherView(layoutInflater);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            viewHolder.setData(position);

        } else {

            if (itemViewType != TYPE_MY_SELF) {
                convertView = setMySelfView(layoutInflater);
            }
            ViewHolderMySelf viewHolderMySelf = (ViewHolderMySelf) convertView.getTag();

            viewHolderMySelf.setData(position);

        }

        return convertView;
    }



    @Override
    public int getItemViewType(int position) {

        final Chat message = getItem(position);
        String idx = message.idx;

        // TextUtils.isEmpty covers both null and empty. So before setidx is called, or when it
        // gets an empty id, every row counts as a friend message.
        if (!TextUtils.isEmpty(this.My_idx)) {

            if (this.My_idx.equals(idx)) {
                return TYPE_MY_SELF;
            } else {
                return TYPE_ANOTHER;
            }

        }

        return TYPE_ANOTHER;
    }

    @Override
    public int getViewTypeCount() {

        // ListView keeps a separate recycle pool for each type, and both type constants, 0 and 1,
        // fall within this count.
        return 2;
    }
}
