// Stand-in for Google's AdMob SDK: an ad request; this plain ad service needs no targeting, so it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
