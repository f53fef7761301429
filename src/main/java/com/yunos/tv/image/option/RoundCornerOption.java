package com.yunos.tv.image.option;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.taobao.phenix.a.b;

/**
 * Rounds the image's corners by a radius (px), inside a margin (px) left clear on every side.
 */
public class RoundCornerOption extends ImageOption {
    private final int radius;
    private final int margin;
    private final int width;
    private final int height;

    public RoundCornerOption(int radius) {
        this(radius, 0);
    }

    public RoundCornerOption(int radius, int margin) {
        this(0, 0, radius, margin);
    }

    /** Radius and margin given for a view of this size: scaled with the image shown in it. */
    public RoundCornerOption(int width, int height, int radius, int margin) {
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public b getProcessor() {
        return new b() {
            @Override
            public String a() {
                return "round_corner_" + width + "_" + height + "_" + radius + "_" + margin;
            }

            @Override
            public Bitmap a(String url, Bitmap source) {
                float scale = width > 0 && source != null ? source.getWidth() / (float) width : 1f;
                return round(source, radius * scale, margin * scale);
            }
        };
    }

    /** The source drawn with round corners on a transparent bitmap of the same size. */
    static Bitmap round(Bitmap source, float radius, float margin) {
        if (source == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(margin, margin, source.getWidth() - margin,
                source.getHeight() - margin), radius, radius, paint);
        return out;
    }
}
