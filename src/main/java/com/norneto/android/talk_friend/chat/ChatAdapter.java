/*
 * Shows a list of chat rooms in a RecyclerView, built from ChatData rows. Each row gets a
 * nickname, the last message, a friend index, a rounded avatar loaded from the server, and a "new"
 * mark when its unread count is positive. The context must implement AdapterCallback. A tap or
 * long tap on a row reports its adapter position and friend index text to that callback. delete
 * removes a row and animates the removal.
 */
package com.norneto.android.talk_friend.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norneto.android.talk_friend.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int chat_pos;
    SharedPreferences pref;
    String str;
    private Context context;
    List<ChatData> data = Collections.emptyList();
    private AdapterCallback mAdapterCallback;


    private LayoutInflater inflater;
    AQuery aQuery ;
    public ChatAdapter(Context context, List<ChatData> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        aQuery =  new AQuery(this.context);
        try {
            // Doing the cast here makes a context that lacks AdapterCallback fail when the adapter
            // is built, not on the first tap.
            mAdapterCallback = ((AdapterCallback) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHolder(inflater.inflate(R.layout.list_item_chat, parent, false));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        MyHolder myHolder = (MyHolder) holder;
        // The friend index goes into the fr_idx TextView because the click handlers read it back
        // from there, not from data.
        final ChatData current = data.get(position);
        myHolder.tvNickname.setText(current.nickname);
        myHolder.chat_mag.setText(current.last_chat);
        myHolder.fr_idx.setText(current.fr_isx);
        Glide
                .with(context)
                .load("http://chat.example" + current.photo)
                .placeholder(R.drawable.a)
                .bitmapTransform(new RoundedCornersTransformation(context, 8, 0, RoundedCornersTransformation.CornerType.ALL))
                .error(R.drawable.a)
                .into(myHolder.ivUser);
        // Both branches set text and visibility because holders are recycled. A row that once
        // showed the mark must have it cleared when it is rebound to a read room.
        if (current.reaadread > 0){
            myHolder.newMark.setText("new");
            myHolder.newMark.setVisibility(View.VISIBLE);
        }else{
            myHolder.newMark.setText("");
            myHolder.newMark.setVisibility(View.GONE);
        }
        // Stored on the holder so that onMethodCallback receives the unread count from the row's
        // latest bind.
        myHolder.unread = current.reaadread;
        List<Integer> positions = new ArrayList<>();
        positions.add(position);

        for (int i =0; i < positions.size(); i++){
            chat_pos = positions.get(i);
        }

    }


    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvNickname;
        ImageView ivUser;
        LinearLayout item;
        TextView fr_idx;
        TextView chat_mag;
        TextView del_te;
        LinearLayout deldel;
        TextView newMark;
        int unread;

        public MyHolder(View itemView) {
            super(itemView);
            tvNickname = itemView.findViewById(R.id.chat_text);
            ivUser = itemView.findViewById(R.id.chat_img);
            item = itemView.findViewById(R.id.list_item);
            fr_idx = itemView.findViewById(R.id.fr_idx);
            chat_mag = itemView.findViewById(R.id.chat_mag);
            del_te = itemView.findViewById(R.id.del_te);
            deldel = itemView.findViewById(R.id.deldeldeldel);
            newMark = itemView.findViewById(R.id.momo);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while a row is being removed or the
                    // data is waiting for a layout pass, so the callback is skipped in that case.
                    int position = getAdapterPosition();
                    if(position != RecyclerView.NO_POSITION) { // check if item still exists
                        try {
                            mAdapterCallback.onMethodCallback(position,fr_idx.getText().toString(), unread);
                        } catch (ClassCastException e) {

                        }
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    if(position != RecyclerView.NO_POSITION) { // check if item still exists
                        try {
                            mAdapterCallback.onMethodCallback2(position,fr_idx.getText().toString());
                        } catch (ClassCastException e) {

                        }
                    }
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }

    }

    public void delete(int position) {
        try {
            // The row is removed before notifyItemRemoved so that getItemCount already matches the
            // notification. An out-of-range position is caught and only logged.
            data.remove(position);
            notifyItemRemoved(position);
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
    }
        @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Implemented by the host context. The first method gets the position, friend index and unread
     * count on a tap; the second gets the position and friend index on a long tap.
     */
    interface  AdapterCallback {
        void onMethodCallback(int position, String data,int unread);
        void onMethodCallback2(int position, String data);
    }
}
