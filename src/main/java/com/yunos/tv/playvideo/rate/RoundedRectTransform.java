/*
 * Makes a new width-by-height bitmap from the source: a(String, Bitmap) scales the source to cover
 * the target, centres it, and paints it through a shader into a rounded-rectangle path, so the
 * corners stay transparent. a() returns text built from the radii and the size.
 */
package com.yunos.tv.playvideo.rate;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.taobao.phenix.a.b;

import java.util.Arrays;

/**
 * An image loader processor: scales the bitmap to width x height (centre crop) and rounds its
 * corners with the given radii (x and y of each corner, eight values).
 */
public class RoundedRectTransform implements b {

    private final float[] radii;
    private final int width;
    private final int height;

    public RoundedRectTransform(float[] radii, int width, int height) {
        this.radii = radii;
        this.width = width;
        this.height = height;
    }

    @Override
    public String a() {
        return "RoundedRect" + Arrays.toString(radii) + width + "x" + height;
    }

    @Override
    public Bitmap a(String url, Bitmap source) {
        // createBitmap rejects a zero or negative size, so in that case the source is handed back
        // unchanged.
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The larger ratio makes the image cover the target. For example, 400x300 into 200x200
        // gives max(0.5, 0.667) = 0.667, so the image is drawn at 267x200.
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled image: x = (200 - 267) / 2 ≈ -33 and y = 0, so equal strips are cut
        // from both sides.
        matrix.postTranslate((width - source.getWidth() * scale) / 2, (height - source.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Path path = new Path();
        // addRoundRect reads eight values (an x and a y per corner), so a shorter radii array
        // throws.
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        new Canvas(out).drawPath(path, paint);
        return out;
    }
}
