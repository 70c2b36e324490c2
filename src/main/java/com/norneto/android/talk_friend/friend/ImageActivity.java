package com.norneto.android.talk_friend.friend;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norneto.android.talk_friend.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageActivity extends AppCompatActivity {
     PhotoViewAttacher mAttacher;
    int state;

    ImageView img_pro;

    private InterstitialAd interstitialAd;

    int pay_ok2;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        Intent intent = new Intent(getIntent());
        pay_ok2=intent.getExtras().getInt("pay_ok2");


        img_pro= findViewById(R.id.img_pro);

        if (pay_ok2==0) {

            String image = intent.getExtras().getString("image");

            Glide.with(this).load("http://api.example" + image)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            if (mAttacher != null) {
                                mAttacher.update();
                            } else {
                                mAttacher = new PhotoViewAttacher(img_pro);
                            }
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img_pro);
        }else {

            String image = intent.getExtras().getString("image");

            Glide.with(this).load("http://api.example" + image)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            if (mAttacher != null) {
                                mAttacher.update();
                            } else {
                                mAttacher = new PhotoViewAttacher(img_pro);
                            }
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img_pro);
        }



    }
    private void setBanner(){

        AQuery aQuery=new AQuery(this);
        SharedPreferences pref_idx =getSharedPreferences("idx_value12", Activity.MODE_PRIVATE);
        String ms=pref_idx.getString("idx_value","");
        Map<String, Object> params=new HashMap<String, Object>();
        params.put("my_idx",ms);

        final View banner=(View)findViewById(R.id.banner);
        aQuery.ajax("http://api.example/member/select_pay2",params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                try {
                    JSONObject jsonObject=new JSONObject(object);
                    int pay_ok2=jsonObject.getInt("pay_ok2");
                    if (pay_ok2>0){
                        banner.setVisibility(View.GONE);
                    }else {
                        banner.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){}


            }
        });
        banner.setVisibility(View.GONE);

        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://shop.example/product/detail.html?product_no=79"));
                startActivity(i);
            }
        });
    }




    @Override
    public void onBackPressed() {
        if (state==0){
            finish();
        }
        else{
            finish();
        }
    }

}
