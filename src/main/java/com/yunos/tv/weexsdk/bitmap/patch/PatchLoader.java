/*
 * Loads images, including nine-patch images, from a URL string in the background and hands Android
 * drawables to IWXImageAdapter listeners on the main thread. loadPatch merges concurrent requests
 * for the same URL into one LoaderRequest kept in runningRequests, and submits a LoadTask to a
 * thread pool created on first use. LoadTask reads the bytes from a base64 string, an
 * android.resource URI, an asset or file path, or over HTTP(S) through a DiskLruCache, then
 * decodes them on the worker thread. The bitmap is wrapped in a drawable on the main thread, where
 * the request drops its map entry and passes the result to each of its callbacks.
 */
package com.yunos.tv.weexsdk.bitmap.patch;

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
import android.util.Log;

import com.yunos.tv.weexsdk.adapter.IWXImageAdapter;
import com.yunos.tv.weexsdk.bitmap.BitmapLoader;
import com.yunos.tv.weexsdk.common.utils.DigestUtils;
import com.yunos.tv.weexsdk.component.focus.effect.NinePatchChunk;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class PatchLoader {
    private static final String TAG = "PatchLoader";
    /**
     * Pool of reusable copy buffers shared by all worker threads; every access is synchronized on
     * the queue itself.
     */
    private static final Queue<byte[]> tempQueue = new ArrayDeque(0);
    static PatchLoader sInstance = null;
    private Context context;
    private ExecutorService loaderService;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the raw URL string; an entry lives from the first loadPatch call until the request
     * completes, fails or is cancelled, so later calls for the same URL join it instead of
     * starting another download.
     */
    private Map<String, LoaderRequest> runningRequests = new HashMap();
    /**
     * Stays null if opening fails, in which case HTTP loads skip the cache and go straight to the
     * network.
     */
    private DiskLruCache diskCache;

    PatchLoader(Context context) {
        // Keeps the application context rather than the caller's, since the singleton outlives any
        // single caller.
        context = context.getApplicationContext();
        this.context = context;

        try {
            // One value per entry, format version 1, and at most 5242880 bytes (5 MiB) on disk
            // before the library evicts the least recently used entries.
            this.diskCache = DiskLruCache.open(new File(context.getCacheDir(), "weex_cache_image_x"), 1, 1, 5242880L);
        } catch (IOException e) {
            ;
        }

    }

    /**
     * Only the context passed on the first call is used; later contexts are ignored once sInstance
     * exists.
     */
    public static PatchLoader instance(Context context) {
        synchronized (PatchLoader.class) {
            if (sInstance == null) {
                sInstance = new PatchLoader(context);
            }
        }

        return sInstance;
    }

    /**
     * With a null listener nothing is loaded. The listener always gets exactly one onLoaded call:
     * true with the drawable on success, or false with null on failure or cancel.
     */
    public void loadPatch(String imageUrl, final IWXImageAdapter.BitmapListener listener) {
        if (listener != null) {
            LoaderCallback callback = new LoaderCallback() {
                public void onLoadComplete(String imageUrl, Drawable drawable) {
                    listener.onLoaded(drawable != null, drawable);
                }

                public void onLoadFail(String imageUrl, Throwable throwable) {
                    listener.onLoaded(false, null);
                }

                public void onLoadCancel(String imageUrl) {
                    listener.onLoaded(false, null);
                }
            };
            // Each call builds a new callback object, so two calls for the same URL both stay
            // registered on the shared request.
            LoaderRequest loaderRequest = this.runningRequests.get(imageUrl);
            if (loaderRequest != null) {
                loaderRequest.addCallback(callback);
            } else {
                loaderRequest = new LoaderRequest(this, imageUrl);
                loaderRequest.addCallback(callback);
                this.runningRequests.put(imageUrl, loaderRequest);
                if (this.loaderService == null) {
                    // Created lazily on the first load, with at least two threads; on a
                    // single-core device this still gives two.
                    this.loaderService = new ScheduledThreadPoolExecutor(Math.max(2, Runtime.getRuntime().availableProcessors()));
                }

                // The future is stored so LoaderRequest.clear can cancel a task that has not
                // finished yet.
                loaderRequest.future = this.loaderService.submit(new PatchLoader.LoadTask(this.context, imageUrl, loaderRequest));
            }
        }

    }

    /**
     * Callers on the main thread run the action at once; every other thread queues it, so
     * callbacks always reach LoaderRequest on the main thread.
     */
    void runOnMainThread(Runnable action) {
        if (Looper.myLooper() == this.mainHandler.getLooper()) {
            action.run();
        } else {
            this.mainHandler.post(action);
        }

    }

    /**
     * Returns false rather than throwing when reading or writing fails, so the caller can abort
     * the cache entry.
     */
    private boolean copyStream(InputStream is, OutputStream os) {
        byte[] buffer;
        synchronized(tempQueue) {
            buffer = tempQueue.poll();
        }

        // Allocates a 64 KiB buffer only when the pool is empty; it joins the pool afterwards, so
        // the pool grows to the largest number of copies that ran at once.
        if (buffer == null) {
            buffer = new byte[65536];
        }

        try {
            int count;
            // Stops at end of stream, where read returns -1, or on a zero-length read.
            while((count = is.read(buffer, 0, buffer.length)) > 0) {
                os.write(buffer, 0, count);
            }

            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            synchronized(tempQueue) {
                // Returned in finally so the buffer goes back to the pool even when the copy
                // fails.
                tempQueue.offer(buffer);
            }
        }
    }

    /**
     * Shared by every loadPatch call for one URL; it records the final outcome so callers that
     * arrive late still get the result.
     */
    private static class LoaderRequest implements PatchLoader.LoaderCallback {
        private static final int STATE_INITIALED = 1;
        private static final int STATE_COMPLETED = 2;
        private static final int STATE_FAILED = 3;
        private static final int STATE_CANCELED = 4;
        int state = STATE_INITIALED;
        Drawable drawable;
        Throwable throwable;
        final String key;
        final PatchLoader patchLoader;
        final ArrayList<PatchLoader.LoaderCallback> callbacks = new ArrayList();
        private Future<?> future;

        protected LoaderRequest(PatchLoader holder, String key) {
            this.patchLoader = holder;
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }

        /**
         * Called on the main thread by LoadTask. Removing the map entry first means a later
         * loadPatch for the same URL starts a new load instead of reusing this one.
         */
        public void onLoadComplete(String key, Drawable drawable) {
            this.drawable = drawable;
            this.state = STATE_COMPLETED;
            this.patchLoader.runningRequests.remove(key);
            Iterator iterator = this.callbacks.iterator();

            while(iterator.hasNext()) {
                PatchLoader.LoaderCallback callback = (PatchLoader.LoaderCallback)iterator.next();
                callback.onLoadComplete(key, drawable);
            }

        }

        public void onLoadFail(String key, Throwable throwable) {
            this.throwable = throwable;
            this.state = STATE_FAILED;
            this.patchLoader.runningRequests.remove(key);
            Iterator iterator = this.callbacks.iterator();

            while(iterator.hasNext()) {
                PatchLoader.LoaderCallback callback = (PatchLoader.LoaderCallback)iterator.next();
                callback.onLoadFail(key, throwable);
            }

        }

        public void onLoadCancel(String key) {
            this.state = STATE_CANCELED;
            this.patchLoader.runningRequests.remove(key);
            Iterator iterator = this.callbacks.iterator();

            while(iterator.hasNext()) {
                PatchLoader.LoaderCallback callback = (PatchLoader.LoaderCallback)iterator.next();
                callback.onLoadCancel(key);
            }

        }

        /**
         * Once the request has finished, the callback is answered immediately with the stored
         * result instead of being queued; while it is running, the same instance is added only
         * once.
         */
        public void addCallback(PatchLoader.LoaderCallback callback) {
            if (this.state == STATE_COMPLETED) {
                callback.onLoadComplete(this.key, this.drawable);
            } else if (this.state == STATE_FAILED) {
                callback.onLoadFail(this.key, this.throwable);
            } else if (this.state == STATE_CANCELED) {
                callback.onLoadCancel(this.key);
            } else if (!this.callbacks.contains(callback)) {
                this.callbacks.add(callback);
            }

        }

        public PatchLoader.LoaderCallback removeCallback(PatchLoader.LoaderCallback callback) {
            int index = this.callbacks.indexOf(callback);
            return index >= 0 ? this.callbacks.remove(index) : null;
        }

        /**
         * cancel(false) does not interrupt a task that is already running; such a task still posts
         * its result later, but by then the callbacks have been told of the cancel and cleared.
         */
        public void clear() {
            if (this.future != null && !this.future.isCancelled() && !this.future.isDone()) {
                this.future.cancel(false);
            }

            this.future = null;
            this.onLoadCancel(this.key);
            this.callbacks.clear();
        }
    }

    private interface LoaderCallback {
        void onLoadComplete(String key, Drawable drawable);

        void onLoadFail(String key, Throwable throwable);

        void onLoadCancel(String key);
    }

    /**
     * Worker-thread job that turns a URL string into a Bitmap and posts the outcome back to its
     * LoaderRequest.
     */
    private class LoadTask implements Callable<Void> {
        private final Context context;
        private final LoaderRequest request;
        private final String key;

        LoadTask(Context context, String key, LoaderRequest request) {
            this.context = context;
            this.key = key;
            this.request = request;
        }

        public Void call() {
            Bitmap bitmap = null;
            String key = this.key;
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // Source images are treated as 240 dpi and scaled to the screen: on a 480 dpi device a
            // 100x100 image decodes to 200x200, on a 160 dpi device to about 67x67.
            decodeOptions.inDensity = 240;
            decodeOptions.inTargetDensity = this.context.getResources().getDisplayMetrics().densityDpi;
            InputStream inputStream = null;
            // cleared when the server answered but gave no usable stream, so no second request is made
            boolean loadFromNet = true;
            // Hashed to lowercase hex so any URL becomes a key that DiskLruCache accepts.
            String cacheKey = DigestUtils.md5ToHex(key).toLowerCase();
            DiskLruCache diskCache = this.request.patchLoader.diskCache;
            boolean loadedFromDisk = false;

            int headerLength;
            try {
                // A negative result means the string is not inline base64 data; otherwise it is
                // the length of the header to skip before decoding.
                headerLength = BitmapLoader.isBase64Image(key);
                if (headerLength < 0) {
                    Uri uri = Uri.parse(key);
                    String scheme = uri.getScheme();
                    if ("android.resource".equals(scheme)) {
                        inputStream = this.context.getContentResolver().openInputStream(uri);
                    } else if ("file".equals(scheme)) {
                        List segments = uri.getPathSegments();
                        if (!segments.isEmpty() && "android_asset".equals(segments.get(0))) {
                            String filePath = uri.toString().substring("file:///android_asset/".length());
                            inputStream = this.context.getAssets().open(filePath);
                        } else {
                            inputStream = new FileInputStream(new File(uri.getPath()));
                        }
                    } else if ("http".equals(scheme) || "https".equals(scheme)) {
                        if (diskCache != null) {
                            DiskLruCache.Editor editor = null;
                            OutputStream os = null;
                            // A cache hit is used directly and no network request is made.
                            DiskLruCache.Snapshot snapshot = diskCache.get(cacheKey);
                            if (snapshot != null) {
                                inputStream = snapshot.getInputStream(0);
                                if (inputStream != null) {
                                    loadedFromDisk = true;
                                    Log.i("PatchLoader", String.format("try load(%s) from disk.", key));
                                }
                            }

                            if (inputStream == null) {
                                HttpURLConnection connection = this.createConnection(key);
                                int responseCode = connection.getResponseCode();
                                if (responseCode == HttpURLConnection.HTTP_OK) {
                                    InputStream netStream = connection.getInputStream();
                                    if (netStream != null) {
                                        try {
                                            // The download goes into the cache first and is
                                            // decoded from the cached copy, so a successful fetch
                                            // is both stored and used.
                                            editor = diskCache.edit(cacheKey);
                                            os = editor.newOutputStream(0);
                                            if (PatchLoader.this.copyStream(netStream, os)) {
                                                os.flush();
                                                os.close();
                                                editor.commit();
                                                Log.i("PatchLoader", String.format("download(%s) to disk.", key));
                                                // Read back through a new snapshot because the
                                                // editor's output stream cannot be used to decode.
                                                snapshot = diskCache.get(cacheKey);
                                                if (snapshot != null) {
                                                    inputStream = snapshot.getInputStream(0);
                                                    if (inputStream != null) {
                                                        loadedFromDisk = true;
                                                        loadFromNet = false;
                                                        Log.i("PatchLoader", String.format("then try load(%s) from disk.", key));
                                                    }
                                                }
                                            }
                                        } catch (Throwable ignored) {
                                            ;
                                        } finally {
                                            try {
                                                netStream.close();
                                            } catch (Throwable ignored) {
                                                ;
                                            }

                                            if (editor != null) {
                                                try {
                                                    // Discards a half-written entry when the copy failed
                                                    // or threw, so a truncated file never becomes a
                                                    // cache hit.
                                                    editor.abortUnlessCommitted();
                                                } catch (Throwable ignored) {
                                                    ;
                                                }
                                            }

                                            if (os != null) {
                                                try {
                                                    os.close();
                                                } catch (Throwable ignored) {
                                                    ;
                                                }
                                            }
                                        }
                                    } else {
                                        // Also reached when the server answered 200 without a
                                        // stream; together with the non-200 branch this stops the
                                        // second fetch below.
                                        loadFromNet = false;
                                    }
                                } else {
                                    loadFromNet = false;
                                    connection.disconnect();
                                }
                            }
                        }

                        // Reached when there is no disk cache, or when writing to it failed after
                        // a 200; the image is then decoded straight from the network stream
                        // without caching.
                        if (inputStream == null && loadFromNet) {
                            Log.i("PatchLoader", String.format("try load(%s) from net.", key));
                            HttpURLConnection connection = this.createConnection(key);
                            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                inputStream = connection.getInputStream();
                            } else {
                                connection.disconnect();
                            }
                        }
                    }
                } else {
                    // Everything after the header is decoded as base64 image bytes held in memory.
                    byte[] imageBytes = Base64.decode(key.substring(headerLength), Base64.DEFAULT);
                    inputStream = new ByteArrayInputStream(imageBytes);
                }

                if (inputStream != null) {
                    // Decoding happens on this worker thread; only wrapping the bitmap in a
                    // drawable waits for the main thread.
                    bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
                }
            } catch (Throwable e) {
                ;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable ignored) {
                        ;
                    }
                }
            }

            // A cached file that cannot be decoded is deleted, so the next request downloads it
            // again instead of failing on the same entry.
            if (bitmap == null && loadedFromDisk) {
                Log.i("PatchLoader", String.format("load(%s) from disk failed, remove disk cache.", key));

                try {
                    diskCache.remove(cacheKey);
                } catch (Throwable ignored) {
                    ;
                }
            }

            final Bitmap result = bitmap;
            PatchLoader.this.runOnMainThread(new Runnable() {
                public void run() {
                    if (result != null) {
                        NinePatchChunk chunk = null;

                        try {
                            // Images without nine-patch data, or whose chunk cannot be read, fall
                            // back to a plain BitmapDrawable.
                            chunk = NinePatchChunk.deserialize(result.getNinePatchChunk());
                        } catch (Throwable ignored) {
                            ;
                        }

                        Object drawable;
                        if (chunk != null) {
                            drawable = new NinePatchDrawable(LoadTask.this.context.getResources(), result, chunk.mData, chunk.mPaddings, null);
                        } else {
                            drawable = new BitmapDrawable(LoadTask.this.context.getResources(), result);
                        }

                        // Delivered on the main thread, where the request also drops its map
                        // entry.
                        LoadTask.this.request.onLoadComplete(key, (Drawable)drawable);
                    } else {
                        LoadTask.this.request.onLoadFail(key, null);
                    }

                }
            });
            return null;
        }

        protected HttpURLConnection createConnection(String key) throws IOException {
            // Percent-encodes characters outside the allowed set, such as spaces or non-ASCII
            // text, while keeping URL separators and existing % escapes, so an already encoded URL
            // is not encoded twice.
            String encodedKey = Uri.encode(key, "@#&=*+-_.,:!?()/~\'%");
            URL url = new URL(encodedKey);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            // 3 seconds to connect and 8 seconds between reads; a timeout throws, and call()
            // reports it as a failed load.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(8000);
            return connection;
        }
    }
}
