/*
 * Loads web images into ImageViews and decodes bitmaps for listeners, mostly through Glide, with
 * each entry point handing its work to ThreadUtil.runOnUiThread. setImage rewrites
 * protocol-relative URLs, can keep the source size, and reports the outcome to the strategy's
 * image listener. loadBitmap sends ".9.png" and base64 URLs to PatchLoader and everything else
 * through Glide. On that Glide path, one density-aware decoder handles both freshly fetched
 * streams and disk-cached source files. A static flag makes the first call of either entry point
 * register the Base64 string loader with Glide before any request is built.
 */
package com.yunos.tv.weexsdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.yunos.tv.weexsdk.bitmap.BitmapLoader;
import com.yunos.tv.weexsdk.bitmap.patch.PatchLoader;
import com.yunos.tv.weexsdk.common.utils.ThreadUtil;
import com.yunos.tv.weexsdk.component.focus.effect.NinePatchChunk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WXImageAdapter implements IWXImageAdapter {

    /**
     * Static, so registration happens once per process, not once per adapter; it is set before the
     * register call, so a registration that throws is not retried.
     */
    private static boolean sInitialed = false;
    /**
     * Bound to the main looper; setImage passes it to ThreadUtil.runOnUiThread and posts the
     * success callback through it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Adds the Base64StreamStringLoader factory for String-to-InputStream models to Glide's
     * registry, so the loaders built later for string URLs include it.
     */
    private static void initial(final Context context) {
        if (!sInitialed) {
            sInitialed = true;
            Glide.get(context).register(String.class, InputStream.class, new Base64StreamStringLoader.Factory());
        }
    }

    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        // resetImageSize true lets Glide size the image to the view.
        setImage(url, view, quality, strategy, true);
    }

    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy,
                         final boolean resetImageSize) {
        // The Glide request, including into(view), is built inside this runnable, which is handed
        // to ThreadUtil.runOnUiThread along with the main-looper handler.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view without layout params is skipped silently, and no image listener is
                // called for it.
                if (view == null || view.getLayoutParams() == null) {
                    return;
                }
                initial(view.getContext());
                // An empty or null URL cancels any request still bound to the view and blanks it;
                // the image listener is not called here either.
                if (TextUtils.isEmpty(url)) {
                    Glide.clear(view);
                    view.setImageDrawable(null);
                } else {
                    String perfectedUrl = url;
                    if (url.startsWith("//")) {
                        perfectedUrl = "http:" + url;
                    }
                    DrawableTypeRequest<String> requestBuild = Glide.with(view.getContext()).load(perfectedUrl);
                    // SIZE_ORIGINAL for both sides keeps the decoded source dimensions instead of
                    // fitting the view.
                    if (!resetImageSize) {
                        requestBuild.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    }
                    requestBuild.dontAnimate();
                    // The listener is attached only when the strategy supplies one; otherwise no
                    // completion is reported.
                    if (strategy != null && strategy.getImageListener() != null) {
                        requestBuild.listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                strategy.getImageListener().onImageFinish(model, view, false, null);
                                // Returning false leaves Glide's own failure handling for the
                                // target in place.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final GlideDrawable resource, final String model,
                                                           Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Returning false lets Glide set the drawable on the view, and
                                // posting defers the listener to a later main-loop message rather
                                // than calling it from inside this callback.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        strategy.getImageListener().onImageFinish(model, view, true, null);
                                    }
                                });
                                return false;
                            }
                        });
                    }
                    requestBuild.into(view);
                }
            }
        }, mHandler);
    }

    @Override
    public void loadBitmap(final Context context, final String url, int w, int h, final int density, final BitmapListener listener) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty URL fails at once without touching Glide.
                if (TextUtils.isEmpty(url)) {
                    listener.onLoaded(false, null);
                } else if (!url.endsWith(".9.png") && BitmapLoader.isBase64Image(url) <= 0) {
                    initial(context);
                    int newWidth = w;
                    int newHeight = h;
                    // If either side is not positive, both become SIZE_ORIGINAL, e.g. w=300, h=0
                    // loads at the source size.
                    if (newWidth <= 0 || newHeight <= 0) {
                        newWidth = newHeight = Target.SIZE_ORIGINAL;
                    }
                    // With DiskCacheStrategy.SOURCE the raw bytes are cached on disk, and later
                    // loads decode that cached file through the adapter. The adapter wraps this
                    // same decoder, so fresh and cached loads get identical density scaling.
                    final StreamBitmapDecoder decoder = new StreamBitmapDecoder(context, density);
                    final FileToStreamDecoderAdapter decoderAdapter = new FileToStreamDecoderAdapter
                            (context, decoder);
                    // The explicit String-to-InputStream model loader comes from Glide's registry,
                    // which by now holds the factory that initial registered.
                    Glide.with(context)
                            .using(Glide.buildModelLoader(String.class, InputStream.class, context), InputStream.class)
                            .load(url)
                            .as(Bitmap.class)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .decoder(decoder)
                            .cacheDecoder(decoderAdapter)
                            .override(newWidth, newHeight)
                            .into(new SimpleTarget<Bitmap>() {
                                // Tells onLoadCleared whether a bitmap was already handed to the
                                // listener.
                                private boolean mDelivered = false;

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                    mDelivered = true;
                                    NinePatchChunk chunk = null;
                                    try {
                                        // Any Throwable while reading the chunk leaves chunk null,
                                        // so the bitmap falls back to a plain BitmapDrawable.
                                        chunk = NinePatchChunk.deserialize(resource.getNinePatchChunk());
                                    } catch (Throwable e) {
                                    }
                                    Drawable bitmapDrawable = null;
                                    if (chunk != null) {
                                        bitmapDrawable =
                                                new NinePatchDrawable(context.getResources(), resource,
                                                        chunk.mData, chunk.mPaddings, null);
                                    } else {
                                        bitmapDrawable = new BitmapDrawable(context.getResources(), resource);
                                    }
                                    listener.onLoaded(resource != null, bitmapDrawable);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                    super.onLoadCleared(placeholder);
                                    // A cleared request that never delivered a bitmap is reported
                                    // to the listener as a failed load.
                                    if (!mDelivered) {
                                        listener.onLoaded(false, null);
                                    }
                                }

                                @Override
                                public void onLoadFailed(Exception ex, Drawable errorDrawable) {
                                    super.onLoadFailed(ex, errorDrawable);
                                    listener.onLoaded(false, null);
                                }
                            });
                } else {
                    // Nine-patch and base64 URLs get the same listener, but w, h and density are
                    // not passed on.
                    PatchLoader.instance(context).loadPatch(url, listener);
                }
            }
        });
    }

    /**
     * Lets Glide's cache path, which supplies a File, reuse a stream decoder. The file is opened,
     * decoded and closed in finally whether decoding succeeds or throws, and errors from close are
     * ignored.
     */
    private static class FileToStreamDecoderAdapter<T> implements ResourceDecoder<File, T> {

        ResourceDecoder<InputStream, T> mStreamDecoder;

        FileToStreamDecoderAdapter(Context context, ResourceDecoder<InputStream, T> decoder) {
            mStreamDecoder = decoder;
        }

        @Override
        public Resource<T> decode(File source, int width, int height) throws IOException {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(source);
                // The return value is computed before finally closes the stream, so the wrapped
                // decoder must finish reading within this call.
                return mStreamDecoder.decode(inputStream, width, height);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        @Override
        public String getId() {
            return "";
        }
    }

    /**
     * Decodes with density scaling from mDensity to the screen's densityDpi. For example, density
     * 160 on a 320 dpi screen turns a 100x100 image into 200x200. A positive width and height
     * passed to decode sample the image down while it still covers them. A density of 0 leaves
     * the bitmap unscaled.
     */
    private static class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {

        private final Context mContext;
        private final int mDensity;

        StreamBitmapDecoder(Context context, int density) {
            mContext = context;
            mDensity = density;
        }

        @Override
        public Resource<Bitmap> decode(InputStream source, int width, int height) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = mDensity;
            // The target is the screen's densityDpi, so BitmapFactory scales by densityDpi divided
            // by mDensity.
            options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
            // The stream returned by sampleToCover is decoded in place of the original, using the
            // same options.
            source = BitmapLoader.sampleToCover(source, options, width, height);
            Bitmap bitmap = BitmapFactory.decodeStream(source, null, options);
            // The bitmap is wrapped with Glide's bitmap pool, so Glide can recycle it into the
            // pool when the resource is released.
            return BitmapResource.obtain(bitmap, Glide.get(mContext).getBitmapPool());
        }

        @Override
        public String getId() {
            // Including the density keeps Glide's keys distinct per density, e.g. density 160 and
            // 240 produce different ids.
            return StreamBitmapDecoder.class.getName() + mDensity;
        }
    }
}
