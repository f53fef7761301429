/*
 * Rounds an image's corners, each by its own radius. getProcessor returns an object whose
 * two-argument method passes the source bitmap to round. round paints the source through a
 * rounded-rectangle path into a new bitmap of the same size. Pixels outside the path stay
 * transparent in the ARGB_8888 output.
 */
package com.youku.cloudview.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.taobao.phenix.a.b;
import com.yunos.tv.image.option.ImageOption;

/** An image option that rounds each corner of the image by its own radius (px). */
public class RoundCornerEffect extends ImageOption {
    private final float topLeft;
    private final float topRight;
    private final float bottomRight;
    private final float bottomLeft;

    public RoundCornerEffect(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    @Override
    public b getProcessor() {
        return new b() {
            @Override
            public String a() {
                // Joins all four radii, so effects that differ in any radius give different
                // strings; for example (8, 8, 0, 0) gives "round_corners_8.0_8.0_0.0_0.0".
                return "round_corners_" + topLeft + "_" + topRight + "_" + bottomRight + "_" + bottomLeft;
            }

            @Override
            public Bitmap a(String url, Bitmap source) {
                return round(source);
            }
        };
    }

    /**
     * A null source gives null; otherwise the result is a new bitmap and the source is not
     * changed.
     */
    private Bitmap round(Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The path covers exactly the source bounds, so the shader maps source pixels one to one,
        // and CLAMP never stretches an edge into view.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        // addRoundRect takes an x and y radius for each corner, clockwise from the top left, so
        // each value is repeated to give a circular arc; a topLeft of 12 becomes the pair (12,
        // 12).
        path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), new float[]{topLeft, topLeft,
                topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
        new Canvas(out).drawPath(path, paint);
        return out;
    }
}
