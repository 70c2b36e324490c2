// Stand-in for glide-transformations 2.x (only another API version is served): a Glide 3 BitmapTransformation
// that rounds the corners of the image (radius in px) inside a margin, drawing it through a BitmapShader.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Unlike glide-transformations, whose CornerType also picks single corners, sides and diagonals,
 * only ALL exists here and the type only enters getId, so every corner is rounded.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    public enum CornerType {
        ALL
    }

    private final int radius, margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth(), height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType + ")";
    }
}
