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
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder MyHolder = (MyHolder) holder;
        IngData fish_list_items = data.get(position);
        MyHolder.textFishName.setText(fish_list_items.name);
        MyHolder.textType.setText("" + fish_list_items.intr);
        MyHolder.idx_text.setText("" + fish_list_items.idx);
        Glide.with(context).load("http://server.example" + fish_list_items.Image).placeholder(R.drawable.a)
                .error(R.drawable.a).bitmapTransform(new RoundedCornersTransformation(context, 8, 0,
                RoundedCornersTransformation.CornerType.ALL))
                .into(MyHolder.ivFish);
        if (fish_list_items.with == 1) {
            MyHolder.textFishName.setText(R.string.exit_member);
            MyHolder.textType.setText("");
            Glide.with(context).load(R.drawable.a).bitmapTransform(new RoundedCornersTransformation(context, 8, 0,
                    RoundedCornersTransformation.CornerType.ALL))
                    .into(MyHolder.ivFish);
        }

        if (fish_list_items.sin == 1) {
            MyHolder.textFishName.setText(R.string.report_member);
            MyHolder.textType.setText("");
            Glide.with(context).load(R.drawable.a).bitmapTransform(new RoundedCornersTransformation(context, 8, 0,
                    RoundedCornersTransformation.CornerType.ALL))
                    .into(MyHolder.ivFish);
        }
    }

    public void delete(int position) { //removes the row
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

    class MyHolder extends RecyclerView.ViewHolder {

        TextView textFishName, textType, idx_text;
        ImageView ivFish;

        public MyHolder(View itemView) {
            super(itemView);
            textFishName = (TextView) itemView.findViewById(R.id.textFishName);
            textType = (TextView) itemView.findViewById(R.id.textType);
            ivFish = (ImageView) itemView.findViewById(R.id.ivFish);
            idx_text = (TextView) itemView.findViewById(R.id.idx_idididi);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int nPosition = getAdapterPosition();
                    try {
                        if (nPosition != RecyclerView.NO_POSITION) {
                            mAdapterCallback.onMethodCallback(nPosition, idx_text.getText().toString(), textFishName.getText().toString());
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
