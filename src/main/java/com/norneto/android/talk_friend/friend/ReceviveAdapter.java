/*
 * Renders ReceiveData rows as list items with a rounded profile image, name, introduction and a
 * "new" marker for unread requests, and passes row taps back to the host. The context given to the
 * constructor must implement AdapterCallback; each tap calls onMethodCallback with the row
 * position, the id shown in the row and the displayed name. The rows live in a static list that
 * each new adapter replaces, and delete removes from that same list.
 */
package com.norneto.android.talk_friend.friend;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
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

public class ReceviveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Static, so the list is shared by all instances; the constructor stores the caller's list
     * object itself, so ReceiveActivity's data and this field refer to the same list.
     */
    static List<ReceiveData> data=Collections.emptyList();
    Handler handler = new Handler();
    String str;
    private AdapterCallback mAdapterCallback;
    AQuery aQuery;
    BadgeView badge;
    SharedPreferences pref;

    interface AdapterCallback {
        void onMethodCallback(int pos,String friend_idx,String name);
    }

    /**
     * A context that does not implement AdapterCallback is rejected at construction with a
     * ClassCastException.
     */
    public ReceviveAdapter(Context context, List<ReceiveData> data){
        this.context=context;
        inflater=LayoutInflater.from(context);
        ReceviveAdapter.data=data;
        aQuery=new AQuery(this.context);
        try {
            this.mAdapterCallback = ((ReceviveAdapter.AdapterCallback) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.list_item_receive,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder=(MyHolder)holder;
        ReceiveData current= data.get(position);
        myHolder.textName.setText(current.name+"");
        myHolder.textIntro.setText(current.intr+"");
        // The id is written into a text view so the click handler can read it back as the
        // friend_idx string.
        myHolder.idx_text.setText(current.idx+"");
        myHolder.newMark.setText(current.ifread+"");

        // current.Image is a path appended to the server host; drawable a is shown while loading
        // and on error, and corners are rounded with radius 8 and no margin.
        Glide.with(context).load("http://server.example"+current.Image).placeholder(R.drawable.a)
                .bitmapTransform(new RoundedCornersTransformation(context,8,0, RoundedCornersTransformation.CornerType.ALL)).error(R.drawable.a).into(myHolder.ivProfile);
        // The flag overrides run after the plain text, and the withdrawn check runs last, so a row
        // flagged both ways shows the withdrawn texts.
        if (current.sin==1){
            myHolder.textName.setText(R.string.reported_member);
            myHolder.textIntro.setText("");
        }
        if (current.with==1){
            myHolder.textName.setText(R.string.exited_member);
            myHolder.textIntro.setText(R.string.exited_member_msg);
        }
        // Holders are recycled, so both branches must set the marker; without the else, a reused
        // holder would keep another row's "new" mark.
        if (current.ifread==0){
            Log.d("1234567890", current.ifread+"");
            myHolder.newMark.setText("new");
            myHolder.newMark.setVisibility(View.VISIBLE);
        }else{
            myHolder.newMark.setText("");
            myHolder.newMark.setVisibility(View.GONE);
        }
    }

    /**
     * Removes from the shared list and animates the removal; an out-of-range position is printed
     * and ignored.
     */
    void delete(int position) {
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

    /**
     * Looks up the row's views once per holder; the click listener reads the holder's position at
     * tap time instead of storing one at bind time.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        TextView textName;
        TextView textIntro,idx_text,newMark;
        ImageView ivProfile;

        MyHolder(View itemView) {
            super(itemView);
            textName=itemView.findViewById(R.id.textFishName);
            textIntro=itemView.findViewById(R.id.textType);
            ivProfile=itemView.findViewById(R.id.ivFish);
            idx_text=itemView.findViewById(R.id.idx_idididi);
            newMark=itemView.findViewById(R.id.momo);

            int adapterPosition = getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                if (data.get(adapterPosition).ifread==0){
                    BadgeView badgeView = new BadgeView(context, ivProfile);
                    badgeView.setText("new");
                    badgeView.show();
                }
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION is returned when the holder is not bound to a row, for example
                    // during a removal; such taps are ignored.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        try {
                            // The name passed is the displayed text, so for a reported or
                            // withdrawn member it is the label rather than the nickname.
                            mAdapterCallback.onMethodCallback(adapterPosition,idx_text.getText().toString(),textName.getText().toString());
                        } catch (ClassCastException ex) {
                        }
                    }
                }
            });
        }
    }
}
