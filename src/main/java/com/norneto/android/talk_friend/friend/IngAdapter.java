/*
 * Adapter that shows IngData rows as list_item_ing views, each with a name, an introduction, a
 * hidden index and a rounded profile image. A row tap is passed to the hosting context through
 * AdapterCallback with the row position, index text and name text. The context must implement that
 * interface, or the constructor throws. delete removes one row and animates its removal.
 */
package com.norneto.android.talk_friend.friend;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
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

public class IngAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The constructor replaces this with the caller's list object itself, so delete also removes
     * from the list the activity holds.
     */
    List<IngData> data = Collections.emptyList();
    private LayoutInflater inflater;
    SharedPreferences pref;
    private AdapterCallback mAdapterCallback;
    SharedPreferences.Editor pfEd;
    AQuery aQuery;


    public IngAdapter(Context context, List<IngData> data) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        this.data = data;
        aQuery = new AQuery(context);

        try {
            this.mAdapterCallback = ((AdapterCallback) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity must implement AdapterCallback.");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_ing, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        IngData current = data.get(position);
        myHolder.textName.setText(current.name);
        // Concatenating with "" turns a null introduction into the text "null", and turns the int
        // index into text.
        myHolder.textIntro.setText("" + current.intr);
        // The index is kept in a TextView so the click handler can read it back as the friend
        // index.
        myHolder.idx_text.setText("" + current.idx);
        // The profile path is appended to the server host. The placeholder and the error image are
        // both R.drawable.a, and the corners are rounded with radius 8 and margin 0.
        Glide.with(context).load("http://server.example" + current.Image).placeholder(R.drawable.a)
                .error(R.drawable.a).bitmapTransform(new RoundedCornersTransformation(context, 8, 0,
                RoundedCornersTransformation.CornerType.ALL))
                .into(myHolder.ivProfile);
        // A flagged row replaces its name, intro and image. When both flags are 1, the sin check
        // runs last and its label wins.
        if (current.with == 1) {
            myHolder.textName.setText(R.string.exit_member);
            myHolder.textIntro.setText("");
            Glide.with(context).load(R.drawable.a).bitmapTransform(new RoundedCornersTransformation(context, 8, 0,
                    RoundedCornersTransformation.CornerType.ALL))
                    .into(myHolder.ivProfile);
        }

        if (current.sin == 1) {
            myHolder.textName.setText(R.string.report_member);
            myHolder.textIntro.setText("");
            Glide.with(context).load(R.drawable.a).bitmapTransform(new RoundedCornersTransformation(context, 8, 0,
                    RoundedCornersTransformation.CornerType.ALL))
                    .into(myHolder.ivProfile);
        }
    }

    public void delete(int position) { //removes the row
        try {
            // A position out of range is logged and ignored, and the list stays unchanged.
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

    class MyHolder extends RecyclerView.ViewHolder {

        TextView textName, textIntro, idx_text;
        ImageView ivProfile;

        public MyHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.textFishName);
            textIntro = itemView.findViewById(R.id.textType);
            ivProfile = itemView.findViewById(R.id.ivFish);
            idx_text = itemView.findViewById(R.id.idx_idididi);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or
                    // rebound, so such taps are dropped.
                    int nPosition = getAdapterPosition();
                    try {
                        if (nPosition != RecyclerView.NO_POSITION) {
                            // The name passed is the displayed text, which for flagged rows is the
                            // replacement label and not the nickname.
                            mAdapterCallback.onMethodCallback(nPosition, idx_text.getText().toString(), textName.getText().toString());
                        }
                    } catch (ClassCastException ex) {
                    }
                }
            });
        }
    }

    interface AdapterCallback {
        void onMethodCallback(int pos, String idx, String name);
    }
}
