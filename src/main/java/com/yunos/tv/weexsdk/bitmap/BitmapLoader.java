/*
 * Acts as the front door for bitmap loading. loadBitmap uses the installed Weex image adapter when
 * it implements IWXImageAdapter, then a Glide-based loader when Glide classes are present, and
 * otherwise the built-in thread-pool loader. It also holds shared helpers: a base64 data-URI
 * detector and the downsampling calculation used when decoding streams.
 */
package com.yunos.tv.weexsdk.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.yunos.tv.weexsdk.adapter.IWXImageAdapter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    public static final String BASE64_SCHEME_PREFIX = "data:image/";
    public static final int BASE64_SCHEME_PREFIX_LENGTH = BASE64_SCHEME_PREFIX.length();

    public final static String BASE64_SCHEME_SUFFIX = ";base64,";
    public final static int BASE64_SCHEME_SUFFIX_LENGTH = BASE64_SCHEME_SUFFIX.length();

    /**
     * Computed once when the class initializes; see glideAvailable.
     */
    public final static boolean GLIDE_DEF = glideAvailable();

    // Room for the image header that the size is read from, before the stream is reset.
    private static final int MARK_LIMIT = 5 * 1024 * 1024;

    /**
     * For a positive width and height, reads the image's size and sets options.inSampleSize to the
     * largest power of two that still covers them; returns the stream to decode from. Without a
     * requested size the sample is 1 and the stream is returned as it is.
     */
    public static InputStream sampleToCover(InputStream source, BitmapFactory.Options options, int width, int height)
            throws IOException {
        options.inSampleSize = 1;
        if (width > 0 && height > 0) {
            // The stream is wrapped so that mark and reset work whatever the source supports; the
            // caller must decode from the returned stream, not the original one.
            source = new BufferedInputStream(source);
            source.mark(MARK_LIMIT);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(source, null, options);
            source.reset();
            options.inJustDecodeBounds = false;
            // Doubles the sample while halving again would still cover the request. Example: a
            // 4000x3000 image requested at 500x400 goes 1, 2, 4 and stops, since 4000/8 = 500 fits
            // but 3000/8 = 375 is below 400, so the decode is about 1000x750.
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
        }
        return source;
    }

    public static void loadBitmap(Context context,
                                  String src,
                                  int width, int height,
                                  int density,
                                  IWXImageAdapter.BitmapListener listener) {
        // A null listener makes the call a no-op; a non-positive density is replaced with 240
        // before any loader sees it.
        if (listener != null) {
            if (density <= 0) {
                density = 240;
            }
            IWXImgLoaderAdapter adapter = WXSDKEngine.getIWXImgLoaderAdapter();
            if (adapter instanceof IWXImageAdapter) {
                ((IWXImageAdapter)adapter).loadBitmap(context, src, width, height, density, listener);
            } else {
                if (GLIDE_DEF) {
                    GlideBitmapLoader.loadBitmap(context, src, width, height, density, listener);
                } else {
                    Log.w("DEBUG", "no bitmap load support, use default");
                    DefaultBitmapLoader.loadBitmap(context, src, width, height, density, listener);
                }
            }
        }
    }

    /**
     * Returns the index where the base64 payload starts, or -1. The suffix must begin at index 11
     * through 16, so the subtype after "data:image/" has at most five characters:
     * "data:image/png;base64,AAAA" finds the suffix at 14 and returns 22.
     */
    public static int isBase64Image(String data) {
        int pos = -1;
        if (!TextUtils.isEmpty(data) && data.startsWith(BASE64_SCHEME_PREFIX)) {
            pos = data.indexOf(BASE64_SCHEME_SUFFIX, BASE64_SCHEME_PREFIX_LENGTH);
            if (pos > 0 && pos < BASE64_SCHEME_PREFIX_LENGTH + 6) {
                pos += BASE64_SCHEME_SUFFIX_LENGTH;
            } else {
                pos = -1;
            }
        }
        return pos;
    }

    /**
     * Touching a Glide class forces it to load; when Glide is absent the resulting error is caught
     * and false is returned.
     */
    private static boolean glideAvailable() {
        boolean result = false;
        try {
            if (!DiskCacheStrategy.SOURCE.cacheSource()) {
                Log.w("DEBUG", "what!!!!!!");
            }
            result = true;
        } catch (Throwable ex) {
            // ignore
            Log.w("DEBUG", "no glide build-in");
        }
        return result;
    }
}
