// Stand-in for the ad-mediation library's ad loader: every network is served by the AdMob stand-in.
// The banner is a plain placeholder view reported through Listener.onLoaded; the interstitial is an InterstitialAd.
package com.norneto.android.talk_friend;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AlloAds {
    public interface Listener {
        void onLoaded();

        void onFailed();

        void onClosed();
    }

    private Listener listener;
    private boolean admobTestStatus, facebookTestStatus;
    private String admobTestDeviceHash, facebookTestDeviceHash;

    public void setAdmobTestStatus(boolean status) {
        admobTestStatus = status;
    }

    public void setAdmobTestDeviceHash(String hash) {
        admobTestDeviceHash = hash;
    }

    public void setFacebookTestStatus(boolean status) {
        facebookTestStatus = status;
    }

    public void setFacebookTestDeviceHash(String hash) {
        facebookTestDeviceHash = hash;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public View getBanner(Context context, String network, String keyId, String keyNative) {
        Allo.i("banner [" + network + "][" + keyId + "][" + keyNative + "] test [" + admobTestStatus + "/" + facebookTestStatus + "]");
        TextView banner = new TextView(context);
        banner.setText("광고");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.DKGRAY);
        banner.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        final boolean valid = keyId != null && keyId.length() > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (valid) listener.onLoaded();
            else listener.onFailed();
        });
        return banner;
    }

    public Object getInterstitial(Context context, String network, String keyId, String keyNative) {
        Allo.i("interstitial [" + network + "][" + keyId + "][" + keyNative + "]");
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(keyId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) listener.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null) listener.onFailed();
            }

            @Override
            public void onAdClosed() {
                if (listener != null) listener.onClosed();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    public static void showInterstitial(Object interstitial) {
        if (interstitial instanceof InterstitialAd) ((InterstitialAd) interstitial).show();
    }
}
