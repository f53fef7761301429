/*
 * Wraps one decode outcome as either a still bitmap or an animated image, built through two
 * factory methods that return null for null input. Each factory sets only its own field, so a
 * factory-built result carries exactly one of the two. The fields stay public and mutable
 * afterwards.
 */
package com.taobao.pexode;

import android.graphics.Bitmap;
import android.os.Build;

import com.taobao.pexode.animate.AnimatedImage;

/**
 * 图片解码结果封装
 */
public class PexodeResult {
    public Bitmap bitmap;
    public AnimatedImage animatedImage;

    /**
     * 静态图执行此函数
     */
    public static PexodeResult fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            PexodeResult result = new PexodeResult();
            result.bitmap = bitmap;
            // Runs only above API 23 (M), so on M itself and below the bitmap is returned without
            // prepareToDraw.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                result.bitmap.prepareToDraw();
            }
            return result;
        }
    }

    /**
     * 动图调用此函数
     */
    public static PexodeResult fromAnimatedImage(AnimatedImage animatedImage) {
        if (animatedImage == null) {
            return null;
        } else {
            PexodeResult result = new PexodeResult();
            result.animatedImage = animatedImage;
            return result;
        }
    }

    @Override
    public String toString() {
        return "PexodeResult(bitmap=" + bitmap + ", animated=" + animatedImage + ")";
    }
}
