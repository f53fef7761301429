/*
 * Loads bitmaps without Glide. loadBitmap wraps the request in a Key and a LoadTask and submits it
 * to a lazily created thread pool. The task decodes from a resource id, a base64 data URI, an
 * android.resource or file URI, an asset path, or an HTTP(S) URL. It then delivers a
 * NinePatchDrawable or BitmapDrawable, or a failure, to the listener on the main thread through
 * runOnMainThread.
 */
package com.yunos.tv.weexsdk.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.yunos.tv.weexsdk.adapter.IWXImageAdapter;
import com.yunos.tv.weexsdk.component.focus.effect.NinePatchChunk;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

@SuppressWarnings("all")
class DefaultBitmapLoader {

    private final static String BASE64_SCHEME_PREFIX = "data:image/";
    private final static int BASE64_SCHEME_PREFIX_LENGTH = BASE64_SCHEME_PREFIX.length();

    private final static String BASE64_SCHEME_SUFFIX = ";base64,";
    private final static int BASE64_SCHEME_SUFFIX_LENGTH = BASE64_SCHEME_SUFFIX.length();

    /**
     * Created by ensureExecutor on first use and reused afterward.
     */
    private static ExecutorService loaderService;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Pool size is the processor count but at least 2, e.g. 1 core gives 2 threads and 8 cores
     * give 8.
     */
    private static ExecutorService ensureExecutor() {
        if (loaderService == null) {
            int size = Math.max(2, Runtime.getRuntime().availableProcessors());
            loaderService = new ScheduledThreadPoolExecutor(size);
        }
        return loaderService;
    }

    static void loadBitmap(Context context,
                           String src,
                           int width, int height,
                           int density,
                           IWXImageAdapter.BitmapListener listener) {
        Key key = new Key(src, width, height, false, density);

        LoadTask task = new LoadTask(context, key, listener);
        ensureExecutor().submit(task);
    }

    /**
     * Runs the callback inline when already on the main looper so a post does not delay it;
     * otherwise queues it on the main handler.
     */
    static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == mainHandler.getLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Describes one request. Non-positive width, height and density are normalized to -1 so that
     * all unset values compare equal, and equals and hashCode cover all five fields.
     */
    private static class Key {
        private Object id;
        private int width;
        private int height;
        private boolean scalable;
        private int density;

        /**
         * This shorter form leaves scalable false and density -1.
         */
        public Key(Object id, int width, int height) {
            this.id = id;

            this.width = width > 0 ? width : -1;
            this.height = height > 0 ? height : -1;

            this.density = -1;
        }

        public Key(Object id, int width, int height, boolean scalable, int density) {
            this.id = id;

            this.width = width > 0 ? width : -1;
            this.height = height > 0 ? height : -1;

            this.scalable = scalable;
            this.density = density > 0 ? density : -1;
        }

        public Object getId() {
            return id;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public boolean scalable() {
            return scalable;
        }

        public int getDensity() {
            return density;
        }

        @Override
        public int hashCode() {
            // id must be non-null, as both hashCode and equals dereference it.
            int _hash = id.hashCode();
            _hash = _hash * 31 + width;
            _hash = _hash * 31 + height;
            _hash = _hash * 31 + (scalable ? 1 : -1);
            _hash = _hash * 31 + density;
            return _hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;

            if (obj instanceof Key) {
                Key key = (Key)obj;
                if (key.id.equals(id) &&
                        key.width == width && key.height == height &&
                        key.scalable == scalable && key.density == density) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public String toString() {
            return "Key{" + "id=" + id + ", width=" + width + ", height=" + height + ", scalable=" + scalable + ", density=" + density + '}';
        }
    }

    private static class LoadTask implements Callable<Void> {

        private final Context context;
        private final Key key;
        private final IWXImageAdapter.BitmapListener listener;

        LoadTask(Context context, Key key,IWXImageAdapter.BitmapListener listener) {
            this.context = context;
            this.key = key;
            this.listener = listener;
        }

        @Override
        public Void call() {
            InputStream is = null;

            final Context ctx = context;
            final Key key = this.key;

            Bitmap result = null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A positive density from the key sets inDensity, and together with the display's
            // inTargetDensity lets BitmapFactory scale the bitmap to the screen density, e.g. 240
            // to 480 doubles each side.
            if (key.getDensity() > 0) {
                options.inDensity = key.getDensity();
            }
            options.inTargetDensity = ctx.getResources().getDisplayMetrics().densityDpi;

            // Integer ids are decoded as drawable resources; other id types produce no bitmap and
            // end in a failure callback.
            if (key.getId() instanceof Integer) {
                int id = (Integer)key.getId();
                result = BitmapFactory.decodeResource(ctx.getResources(), id, options);
            } else if (key.getId() instanceof String) {
                try {
                    String data = key.getId().toString();

                    // The string is treated as base64 when ";base64," starts at index 11 through
                    // 16; the payload after the suffix is decoded.
                    int pos = data.indexOf(BASE64_SCHEME_SUFFIX, BASE64_SCHEME_PREFIX_LENGTH);
                    if (pos > 0 && pos < 6 + BASE64_SCHEME_PREFIX_LENGTH) {
                        byte[] bytes = Base64.decode(data.substring(pos + BASE64_SCHEME_SUFFIX_LENGTH), Base64.DEFAULT);
                        is = new ByteArrayInputStream(bytes);
                    } else {
                        Uri uri = Uri.parse(data);
                        String scheme = uri.getScheme();

                        if ("android.resource".equals(scheme)) {
                            is = ctx.getContentResolver().openInputStream(uri);
                        } else if ("file".equals(scheme)) {
                            // file:///storage/sdcard0/xxx.png
                            if (!uri.getPathSegments().isEmpty() &&
                                    "android_asset".equals(uri.getPathSegments().get(0))) {
                                //like file:///android_asset/folder/yuodwvjuajejbdb
                                is = ctx.getAssets().open(uri.toString().substring(22));
                            } else {
                                is = new FileInputStream(new File(uri.getPath()));
                            }
                        } else if ("http".equals(scheme) || "https".equals(scheme)) {
                            // Only a 200 response yields a stream; other codes disconnect and end
                            // as a failure.
                            HttpURLConnection con = createConnection(data);
                            int code = con.getResponseCode();
                            if (code == HttpURLConnection.HTTP_OK) {
                                is = con.getInputStream();
                            } else {
                                con.disconnect();
                            }
                        }
                    }

                    if (is != null) {
                        result = BitmapFactory.decodeStream(is, null, options);
                    }
                } catch (Throwable ex) {
                    // ignore
                } finally {
                    // The stream is closed on every path once decoding finishes or fails.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Throwable ex1) {
                            // ignore
                        }
                    }
                }
            } else {
                //nothing to do
            }

            // Scaling applies only to scalable keys with both sizes set, and it only shrinks: both
            // target sides must be smaller than the decoded bitmap. If scaling runs out of memory,
            // the unscaled bitmap is kept.
            if (result != null &&
                    key.getWidth() > 0 && key.getHeight() > 0 &&
                    key.scalable()) {
                if (key.getWidth() < result.getWidth() && key.getHeight() < result.getHeight()) {
                    try {
                        result = Bitmap.createScaledBitmap(result, key.getWidth(), key.getHeight(), true);
                    } catch (OutOfMemoryError oom) {
                        // ignore
                    }
                }
            }

            // Final copy so the main-thread callback can capture it.
            final Bitmap rst = result;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (rst != null) {
                        NinePatchChunk chunk = null;
                        try {
                            // A bitmap carrying nine-patch data becomes a stretchable
                            // NinePatchDrawable; if no chunk is obtained, including when
                            // deserializing throws, a plain BitmapDrawable is used.
                            chunk = NinePatchChunk.deserialize(rst.getNinePatchChunk());
                        } catch (Throwable ex) {
                            // ignore
                        }

                        Drawable drawable = null;
                        if (chunk != null) {
                            drawable = new NinePatchDrawable(ctx.getResources(), rst, chunk.mData, chunk.mPaddings, null);
                        } else {
                            drawable = new BitmapDrawable(ctx.getResources(), rst);
                        }
                        listener.onLoaded(true, drawable);
                    } else {
                        listener.onLoaded(false, null);
                    }
                }
            });

            return null;
        }

        protected HttpURLConnection createConnection(String url) throws IOException {
            // Percent-encodes characters outside the listed set, such as spaces or non-ASCII text,
            // while leaving URL delimiters and existing % escapes intact.
            url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
            HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
            // Connect timeout is 5 s and read timeout 20 s, both given in milliseconds.
            con.setConnectTimeout(5000);
            con.setReadTimeout(20000);
            return con;
        }

    }
}
