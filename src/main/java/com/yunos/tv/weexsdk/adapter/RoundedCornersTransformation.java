/*
 * A Glide bitmap transformation that clips an image to a rounded rectangle with separate corner
 * radii. It draws the source through a shader into a same-sized ARGB_8888 bitmap.
 */
package com.yunos.tv.weexsdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.Arrays;

public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Passed to Path.addRoundRect, which expects eight values, an x and a y radius for each
     * corner; null turns the transform off.
     */
    private float[] mRadii;

    public RoundedCornersTransformation(Context context, float[] radii) {
        super(context);
        mRadii = radii;
    }

    /**
     * The result keeps the source's own size; outWidth and outHeight are ignored. With null radii
     * the input bitmap is returned unchanged.
     */
    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (mRadii != null) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();

            // A pooled bitmap is reused when one of the same size and config is free; otherwise a
            // new one is created.
            Bitmap result = pool != null ? pool.get(width, height, Bitmap.Config.ARGB_8888) : null;
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // CLAMP on both axes, with the path covering exactly the bitmap bounds, means the
            // shader draws the source pixel for pixel and clears only the corners.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, width, height), mRadii, Path.Direction.CW);//左上，右上，右下，左下
            canvas.drawPath(path, paint);
            return result;
        }
        return toTransform;
    }

    @Override public String getId() {
        // The radii are built into the id so that images cut with different radii get different
        // cache keys.
        return "RoundedTransformation(radii=" + (mRadii == null ? "null" : Arrays.toString(mRadii)) + ")";
    }
}
