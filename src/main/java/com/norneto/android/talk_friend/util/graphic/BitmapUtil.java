/*
 * Shrinks an image file in place so its longer side fits 800 or 1280 pixels. scaleImage reads only
 * the bounds, decodes with a power-of-two sample size, scales to the exact limit and overwrites
 * the same path as PNG.
 */
package com.norneto.android.talk_friend.util.graphic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 올리기 전에 사진 파일을 정해진 크기 안으로 줄여 같은 자리에 PNG 로 다시 쓴다.
 */
public class BitmapUtil {

    private static final int PROFILE_MAX_SIZE = 800;
    private static final int CHAT_MAX_SIZE = 1280;

    public static void setProfileScaleImageInfo(String path) {
        scaleImage(path, PROFILE_MAX_SIZE);
    }

    public static void setChatScaleImageInfo(String path) {
        scaleImage(path, CHAT_MAX_SIZE);
    }

    private static void scaleImage(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // An undecodable file reports -1 bounds and, like an image already within the limit, is
        // left untouched.
        if (longSide <= maxSize) return;

        // Doubles the sample size while the halved side stays at or above the limit: for 3000 and
        // 1280, 1500 passes and 750 fails, so the size is 2.
        int sampleSize = 1;
        while (longSide / (sampleSize * 2) >= maxSize) sampleSize *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return;

        // Continuing the example, 1280 / 1500 ≈ 0.853 turns 1500 × 1000 into 1280 × 853.
        float ratio = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (ratio < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
            // The scaled result can be the same object, which must not be recycled.
            if (scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            bitmap.recycle();
        }
    }
}
