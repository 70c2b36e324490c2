/*
 * Renders SendData rows with name, intro, hidden idx, rounded profile image and a status label,
 * and forwards row taps to the hosting activity through AdapterCallback. The list passed in is
 * used directly, so delete also changes the activity's list.
 */
package com.norneto.android.talk_friend.friend;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norneto.android.talk_friend.R;
import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    List<SendData> data = Collections.emptyList();

    SharedPreferences pref;
    String str;

    AQuery aQuery;
    private AdapterCallback mAdapterCallback;

    /**
     * The context must implement AdapterCallback; otherwise construction fails with a
     * ClassCastException carrying an explanatory message.
     */
    public SendAdapter(Context context, List<SendData> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.data = data;
        aQuery = new AQuery(this.context);



        try {
            this.mAdapterCallback = ((AdapterCallback) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.list_item_send, viewGroup, false);
        return new MyHolder(view);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        MyHolder myHolder = (MyHolder) holder;
        SendData current = data.get(pos);
        myHolder.textName.setText(current.name);
        myHolder.textIntro.setText("" + current.intr);
        myHolder.idx_text.setText("" + current.idx);

        // The stored image path is appended to the server host; drawable a is shown while loading
        // and on error, with corners rounded by 8 and no margin.
        Glide.with(context)
                .load("http://talkfriend.example" + current.Image)
                    .placeholder(R.drawable.a)
                    .bitmapTransform(new RoundedCornersTransformation(context, 8, 0, RoundedCornersTransformation.CornerType.ALL))
                    .error(R.drawable.a)
                .into(myHolder.ivProfile);



        // Label precedence: deny 1 shows rejected, otherwise ifread 1 shows read, otherwise the
        // label is blank. The colour is set on every path because holders are reused.
        if (current.deny == 1) {
                myHolder.deny.setText(R.string.rejected);
                myHolder.deny.setTextColor(ContextCompat.getColor(context, R.color.deny));
        } else if (current.ifread == 1) {
            Log.d("읽음이다",current.ifread+"");
            myHolder.deny.setText(R.string.read);
            myHolder.deny.setTextColor(ContextCompat.getColor(context, R.color.ifread));
        } else {
            myHolder.deny.setText("");
            myHolder.deny.setTextColor(ContextCompat.getColor(context, R.color.ifreadeee));
        }

        // withdrawal overrides name, intro and label. Example: deny 1 and with 1 gives a blank
        // label and the exited texts, and a later tap passes the exited_member text as the name.
        if (current.with == 1) {
                myHolder.textName.setText(R.string.exited_member);
                myHolder.textIntro.setText(R.string.exited_member_msg);
            myHolder.deny.setText("");
            myHolder.deny.setText("");
        }



    }

    /**
     * An out-of-range position is logged instead of thrown, and no removal is announced.
     */
    public void delete(int position) {
        try {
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

    interface AdapterCallback {
        void onMethodCallback(int pos, String friend_idx, String name);
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView textName;
        TextView textIntro;
        ImageView ivProfile;
        TextView idx_text;
        TextView deny;

        public MyHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.textFishName);
            textIntro = itemView.findViewById(R.id.textType);
            ivProfile = itemView.findViewById(R.id.ivFish);
            idx_text = itemView.findViewById(R.id.idx_idididi);
            deny = itemView.findViewById(R.id.deny);

            // The position is read at click time and NO_POSITION, seen while the layout is
            // changing, is skipped. friend_idx is the idx shown as decimal text.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();

                    if (pos != RecyclerView.NO_POSITION) {
                        try {
                            mAdapterCallback.onMethodCallback(pos, idx_text.getText().toString(), textName.getText().toString());
                        } catch (ClassCastException e) {

                        }
                    }
                }
            });


        }

    }


}
