/*
 * Plain holder with public fields for a Bitmap, a URL and a boolean flag.
 */
package com.norneto.android.talk_friend.member;

import android.graphics.Bitmap;

public class ProfileData {


    public Bitmap bit;
    public String url;
    public boolean img;

}
