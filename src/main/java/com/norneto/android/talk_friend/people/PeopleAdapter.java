package com.norneto.android.talk_friend.people;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.norneto.android.talk_friend.R;
import com.norneto.android.talk_friend.util.language.LanguageKeyValue;
import com.norneto.android.talk_friend.util.location.LocationCalUtil;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<PeopleData> data = Collections.emptyList();

    String myIdx;

    SharedPreferences pref;

    String thisYear = new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()));

    AQuery aQuery;

    private Context context;
    private LayoutInflater inflater;

    private AdapterCallback mAdapterCallback;

    // 경도
    private double myLongitude = 500;
    // 위도
    private double myLatitude = 500;

    interface AdapterCallback {
        void onMethodCallback(int position, String idx, String name);
    }

    public PeopleAdapter(Context context, List<PeopleData> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = list;

        pref = context.getSharedPreferences("idx_value12", Context.MODE_PRIVATE);
        myIdx = pref.getString("idx_value", "");

        aQuery = new AQuery(context);

        String cLongi = pref.getString("longitude", "");
        String cLati = pref.getString("latitude", "");

        if (!TextUtils.isEmpty(cLongi) && !TextUtils.isEmpty(cLati)) {
            myLongitude = Double.parseDouble(cLongi);
            myLatitude = Double.parseDouble(cLati);
        }

        try {
            mAdapterCallback = ((AdapterCallback) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_people, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        PeopleData peopleData = data.get(position);

        myHolder.textName.setText(peopleData.name);

        if (TextUtils.isEmpty(peopleData.longitude) || TextUtils.isEmpty(peopleData.latitude) || myLatitude == 500 || myLongitude == 500) {
            myHolder.textDistance.setText("");
        } else {
            double dLatitude = Double.parseDouble(peopleData.latitude);
            double dLongitude = Double.parseDouble(peopleData.longitude);

            double distance = LocationCalUtil.distanceInKmBetweenEarthCoordinates(myLatitude, myLongitude, dLatitude, dLongitude);

            String strDistance = (int) distance + "km";

            myHolder.textDistance.setText(strDistance);
        }
        myHolder.textType.setText("" + peopleData.intr);
        myHolder.textAge.setText(LanguageKeyValue.getInstance(context).getValueKey().get(peopleData.age));
        myHolder.idx_text.setText("" + peopleData.idx);
        myHolder.gender.setText(LanguageKeyValue.getInstance(context).getValueKey().get(peopleData.gender));

        if (peopleData.gender.equals("")) {
            myHolder.gender.setVisibility(View.GONE);
            myHolder.textAge.setText("" + (Integer.parseInt(thisYear) - Integer.parseInt(peopleData.age)));
        } else {
            myHolder.gender.setVisibility(View.VISIBLE);
            myHolder.textAge.setText(", " + (Integer.parseInt(thisYear) - Integer.parseInt(peopleData.age)));
        }
        Glide
                .with(context).load("http://talk-server.example" + peopleData.Image)
                .placeholder(R.drawable.a)
                .error(R.drawable.a)
                .bitmapTransform(new RoundedCornersTransformation(context, 8, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(myHolder.ivProfile);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView textName;

        ImageView ivProfile;

        TextView textDistance;

        TextView textType;

        TextView textAge;

        TextView idx_text;

        TextView gender;

        public MyHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {

                        try {
                            mAdapterCallback.onMethodCallback(position, idx_text.getText().toString(), textName.getText().toString());
                        } catch (ClassCastException ex) {
                        }

                        Log.d("아이템_클릭_했다", "" + position);
                    }
                }
            });
        }

    }
}
