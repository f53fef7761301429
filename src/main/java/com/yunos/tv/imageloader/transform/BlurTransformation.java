package com.yunos.tv.imageloader.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.phenix.a.b;
import com.yunos.tv.image.option.ImageOption;

/**
 * Blurs the image: each pixel becomes the mean of the square of pixels within the radius around
 * it (a box blur, run along the rows and then the columns).
 */
public class BlurTransformation extends ImageOption {
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    public b getProcessor() {
        return new b() {
            @Override
            public String a() {
                return "blur_" + radius;
            }

            @Override
            public Bitmap a(String url, Bitmap source) {
                if (source == null || radius <= 0) {
                    return source;
                }
                int w = source.getWidth();
                int h = source.getHeight();
                int[] pixels = new int[w * h];
                source.getPixels(pixels, 0, w, 0, 0, w, h);
                int[] tmp = new int[w * h];
                blur(pixels, tmp, w, h, 1, w);
                blur(tmp, pixels, h, w, w, 1);
                Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                out.setPixels(pixels, 0, w, 0, 0, w, h);
                return out;
            }
        };
    }

    /** Box-blurs lines of length n (count of them) from src into dst; step within, stride between. */
    private void blur(int[] src, int[] dst, int n, int count, int step, int stride) {
        for (int line = 0; line < count; line++) {
            int base = line * stride;
            for (int i = 0; i < n; i++) {
                int a = 0, r = 0, g = 0, bl = 0, k = 0;
                for (int j = Math.max(0, i - radius); j <= Math.min(n - 1, i + radius); j++, k++) {
                    int c = src[base + j * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    bl += c & 0xff;
                }
                dst[base + i * step] = (a / k) << 24 | (r / k) << 16 | (g / k) << 8 | (bl / k);
            }
        }
    }
}
