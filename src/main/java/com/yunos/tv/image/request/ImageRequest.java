/*
 * Chained setters collect settings into fields. build then posts load to the main thread, which
 * turns those fields into a Glide request and keeps the returned Glide target so cancel can clear
 * it. An ImageView's results are reported by the request listener while Glide fills the view; for
 * any other view, or none, a SimpleTarget paints the background and reports. The volatile
 * cancelled flag, read in each callback, silences reports after a cancel. The statistics and the
 * registered network loader are static and shared by all requests.
 */
package com.yunos.tv.image.request;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.taobao.phenix.a.b;
import com.taobao.phenix.g.d;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageMissListener;
import com.yunos.tv.image.ImageOptions;
import com.yunos.tv.image.ImageRequestBuilder;
import com.yunos.tv.image.ImageRequestListener;
import com.yunos.tv.image.option.ImageOption;
import com.yunos.tv.image.option.RoundCornerOption;
import com.yunos.tv.image.stat.ImageStatsListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One image request, loaded by Glide 3: the URL, where the image goes (an ImageView, another
 * view's background, or only the listener), the placeholder and error art, the size, the
 * processings (ImageOption), the listeners. build() starts it (on the main thread) and returns it
 * as the ticket that cancels it. While loading is paused (ImageWorkerControl) Glide holds the
 * request until it is resumed; while loads are disabled only the placeholder is shown. Network
 * fetches go through the network loader that the app gave the engine, when it gave one.
 */
public class ImageRequest implements ImageRequestBuilder, ImageLoadTicket {
    /**
     * Shared by all requests; each finished load reports to it, whether or not its own listener is
     * called.
     */
    private static final ImageStatsListener STATS = new ImageStatsListener();
    /**
     * The loader last registered with Glide, compared by identity, so registration happens again
     * only when the engine hands out a different loader.
     */
    private static com.taobao.phenix.loader.network.b registeredLoader;

    /**
     * Chooses the Glide RequestManager in manager(): a live Activity ties the load to that
     * activity, and any other owner uses the context kept by ImageWorkerControl.
     */
    private final Object owner;
    private String url;
    private int placeholderRes;
    private Drawable placeholder;
    private int errorRes;
    private int width;
    private int height;
    private View targetView;
    private ImageRequestListener listener;
    private ImageMissListener missListener;
    /**
     * Kept in the order added, and applied to the bitmap in that order.
     */
    private final List<ImageOption> processors = new ArrayList<ImageOption>();
    private boolean fadeIn = true;
    private boolean skipMemoryCache;
    /**
     * Volatile because cancel and refresh may run off the main thread while the Glide callbacks
     * read it on the main thread.
     */
    private volatile boolean cancelled;
    private Target<?> target;

    public ImageRequest() {
        this(null);
    }

    /** A request tied to a context, an activity or another owner (a view, a fragment). */
    public ImageRequest(Object owner) {
        // Hands the owner's context to ImageWorkerControl at once, so load can find a context even
        // when no target view is set.
        this.owner = owner;
        Context context = contextOf(owner);
        if (context != null) {
            ImageWorkerControl.setContext(context);
        }
    }

    private static Context contextOf(Object owner) {
        if (owner instanceof Context) {
            return (Context) owner;
        } else if (owner instanceof View) {
            return ((View) owner).getContext();
        } else if (owner instanceof android.app.Fragment) {
            return ((android.app.Fragment) owner).getActivity();
        } else if (owner instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) owner).getActivity();
        }
        return null;
    }

    @Override
    public ImageRequestBuilder setUrl(String strUrl) {
        url = strUrl;
        return this;
    }

    @Override
    public ImageRequestBuilder setPlaceholderRes(int resPlaceHolder) {
        placeholderRes = resPlaceHolder;
        return this;
    }

    @Override
    public ImageRequestBuilder setPlaceholder(Drawable drawPlaceHolder) {
        placeholder = drawPlaceHolder;
        return this;
    }

    @Override
    public ImageRequestBuilder error(int resError) {
        errorRes = resError;
        return this;
    }

    @Override
    public ImageRequestBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    @Override
    public ImageRequestBuilder setFallbackSize(int fbSizeX, int fbSizeY) {
        // Applies only when either dimension is still unset: after setSize(0, 200),
        // setFallbackSize(100, 100) gives 100x100, while after setSize(50, 60) it changes nothing.
        if (width <= 0 || height <= 0) {
            setSize(fbSizeX, fbSizeY);
        }
        return this;
    }

    @Override
    public ImageRequestBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    @Override
    public ImageRequestBuilder setTargetImageView(ImageView imageView) {
        return setTargetView(imageView);
    }

    @Override
    public ImageRequestBuilder setListener(ImageRequestListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public ImageRequestBuilder setCallback(ImageLoadListener callback) {
        return setListener(callback);
    }

    @Override
    public ImageRequestBuilder setMissListener(ImageMissListener listener) {
        missListener = listener;
        return this;
    }

    @Override
    public ImageRequestBuilder setOptions(ImageOptions options) {
        if (options != null) {
            // Replaces any earlier size, even with zeros, which hands the size choice back to the
            // rules in load.
            setSize(options.width, options.height);
            fadeIn = options.fadeIn;
            skipMemoryCache = options.skipMemoryCache;
        }
        return this;
    }

    @Override
    public ImageRequestBuilder setRetryEnabled(boolean isenableFlag) {
        // Glide retries a failed request when it is started again; there is nothing to keep.
        return this;
    }

    @Override
    public ImageRequestBuilder setProcessors(ImageOption... options) {
        // Appends rather than replaces, so repeated calls and corner stack their processings; null
        // entries are dropped.
        if (options != null) {
            for (ImageOption o : options) {
                if (o != null) {
                    processors.add(o);
                }
            }
        }
        return this;
    }

    @Override
    public ImageRequestBuilder corner(int radius) {
        return setProcessors(new RoundCornerOption(radius));
    }

    @Override
    public ImageRequestBuilder setFadeIn(boolean flag) {
        fadeIn = flag;
        return this;
    }

    @Override
    public ImageRequestBuilder setSkipMemoryCache(boolean flag) {
        skipMemoryCache = flag;
        return this;
    }

    @Override
    public ImageLoadTicket build() {
        // The flag is checked when the runnable runs, not when it is posted, so a cancel between
        // build and that moment stops the load.
        ImageWorkerControl.onMain(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    load();
                }
            }
        });
        return this;
    }

    @Override
    public void refresh() {
        // Clearing the flag first is required, or the runnable posted by build would see the
        // earlier cancel and skip the load.
        cancelled = false;
        build();
    }

    @Override
    public void release() {
        // Cancels first so the posted clear still finds the target, then drops the view and
        // listeners; every callback checks those for null before use.
        cancel();
        targetView = null;
        listener = null;
        missListener = null;
    }

    @Override
    public ImageLoadTicket cancel() {
        cancelled = true;
        ImageWorkerControl.onMain(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    // Glide.clear must run on the main thread; it stops the load and frees the
                    // target's resources.
                    Glide.clear(target);
                    target = null;
                }
            }
        });
        return this;
    }

    private RequestManager manager(Context app) {
        if (owner instanceof Activity) {
            Activity a = (Activity) owner;
            // Glide.with refuses a destroyed activity, and isDestroyed exists only from API 17, so
            // older devices check isFinishing alone.
            if (!a.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !a.isDestroyed())) {
                return Glide.with(a);
            }
        }
        return Glide.with(app);
    }

    private void load() {
        Context app = ImageWorkerControl.getContext();
        // With no registered context, the target view's context is registered and read back, so
        // later requests also find one.
        if (app == null && targetView != null) {
            ImageWorkerControl.setContext(targetView.getContext());
            app = ImageWorkerControl.getContext();
        }
        if (app == null) {
            // No context means no request at all; the listener hears an IllegalStateException with
            // no error drawable.
            fail(new IllegalStateException("no context to load " + url), null);
            return;
        }
        useNetworkLoader(app);
        // A placeholder drawable wins over a placeholder resource; with neither, nothing is shown
        // while loading.
        Drawable holder = placeholder != null ? placeholder
                : placeholderRes != 0 ? app.getResources().getDrawable(placeholderRes) : null;
        // With loads disabled, only an ImageView gets the placeholder; other views are left as
        // they are and no listener is called.
        if (!ImageWorkerControl.isEnabled()) {
            if (targetView instanceof ImageView) {
                ((ImageView) targetView).setImageDrawable(holder);
            }
            return;
        }
        DrawableRequestBuilder<String> request = manager(app).load(url);
        if (holder != null) {
            request = request.placeholder(holder);
        }
        if (errorRes != 0) {
            request = request.error(errorRes);
        }
        // Both sides must be positive to force a size, so setSize(200, 0) falls to the next rule.
        // That rule asks for the original size for non-ImageView targets when downscaling is off;
        // otherwise Glide picks the size from the target.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        } else if (!ImageWorkerControl.isDownscaleEnabled() && !(targetView instanceof ImageView)) {
            request = request.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
        if (skipMemoryCache) {
            request = request.skipMemoryCache(true);
        }
        if (!fadeIn) {
            request = request.dontAnimate();
        }
        List<Transformation<Bitmap>> transforms = new ArrayList<Transformation<Bitmap>>();
        for (ImageOption o : processors) {
            // An option whose processor is null adds nothing; when none remain, bitmapTransform is
            // not called at all.
            b processor = o.getProcessor();
            if (processor != null) {
                transforms.add(new ProcessorTransformation(app, processor));
            }
        }
        if (!transforms.isEmpty()) {
            request = request.bitmapTransform(transforms.toArray(new Transformation[transforms.size()]));
        }
        // Both methods return false, so Glide still delivers the result or error drawable to the
        // target. They report to the caller only for ImageView targets, since the SimpleTarget
        // below reports for all others; this keeps each outcome reported once.
        request = request.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> t, boolean isFirstResource) {
                STATS.onFail(e, true);
                if (targetView instanceof ImageView) {
                    // The error drawable is resolved again here, because this callback does not
                    // receive the one Glide shows.
                    fail(e, errorRes != 0 ? ImageWorkerControl.getContext().getResources().getDrawable(errorRes) : null);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> t,
                    boolean isFromMemoryCache, boolean isFirstResource) {
                STATS.onSuccess(!isFromMemoryCache);
                if (missListener != null && !cancelled) {
                    missListener.onMiss(isFromMemoryCache ? 0 : 1);
                }
                if (targetView instanceof ImageView && listener != null && !cancelled) {
                    listener.onImageReady(shown(resource));
                }
                return false;
            }
        });
        if (targetView instanceof ImageView) {
            target = request.into((ImageView) targetView);
        } else {
            // For a plain view the image goes to its background; with no view, only the listener
            // receives it.
            target = request.into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    if (targetView != null && placeholder != null) {
                        targetView.setBackgroundDrawable(placeholder);
                    }
                }

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    if (cancelled) {
                        return;
                    }
                    if (targetView != null) {
                        targetView.setBackgroundDrawable(resource);
                    }
                    if (listener != null) {
                        listener.onImageReady(shown(resource));
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (targetView != null && errorDrawable != null) {
                        targetView.setBackgroundDrawable(errorDrawable);
                    }
                    fail(e, errorDrawable);
                }
            });
        }
    }

    /** A loaded still image as the BitmapDrawable that listeners take it for. */
    private static Drawable shown(GlideDrawable resource) {
        // Plain bitmaps are rewrapped as a BitmapDrawable using the registered context's
        // resources; animated GIF drawables pass through unchanged.
        if (resource instanceof GlideBitmapDrawable) {
            Context context = ImageWorkerControl.getContext();
            return new BitmapDrawable(context.getResources(), ((GlideBitmapDrawable) resource).getBitmap());
        }
        return resource;
    }

    private void fail(Exception e, Drawable errorDrawable) {
        if (listener != null && !cancelled) {
            // A null exception is replaced by one naming the URL, so listeners reached through
            // fail always get a non-null exception.
            listener.onLoadFail(e != null ? e : new Exception("no image for " + url), errorDrawable);
        }
    }

    /** Hands Glide's network fetches to the network loader the app gave the engine, once. */
    private static synchronized void useNetworkLoader(Context app) {
        // Read on every load, so a loader set after the first request is still picked up;
        // synchronized so two loads cannot register the same loader twice. Example: the first load
        // with loader L registers it, later loads return early, and a new loader M would be
        // registered in L's place.
        final com.taobao.phenix.loader.network.b loader = com.taobao.phenix.i.b.a().getNetworkLoader();
        if (loader == null || loader == registeredLoader) {
            return;
        }
        registeredLoader = loader;
        // Glide turns http string URLs into GlideUrl, so registering for GlideUrl routes each such
        // fetch through this factory instead of Glide's default HTTP fetcher.
        Glide.get(app).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
                        return new NetworkFetcher(loader, model);
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    /** Fetches an image's bytes through the app's network loader (which answers at once). */
    private static class NetworkFetcher implements DataFetcher<InputStream> {
        private final com.taobao.phenix.loader.network.b loader;
        private final GlideUrl url;
        private InputStream stream;

        NetworkFetcher(com.taobao.phenix.loader.network.b loader, GlideUrl url) {
            this.loader = loader;
            this.url = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            // A one-slot array lets the anonymous callback hand back either a response or an
            // exception.
            final Object[] result = new Object[1];
            loader.a(url.toStringUrl(), url.getHeaders(), new com.taobao.phenix.loader.network.b.a() {
                @Override
                public void a(d response) {
                    result[0] = response;
                }

                @Override
                public void a(Exception error) {
                    result[0] = error;
                }
            });
            // The stream is kept so cleanup can close it once Glide is done with it.
            if (result[0] instanceof d) {
                stream = ((d) result[0]).inputStream;
                return stream;
            }
            // An error from the loader is rethrown as is; if neither callback ran before loader.a
            // returned, the fetch fails with an IOException naming the URL.
            throw result[0] instanceof Exception ? (Exception) result[0]
                    : new java.io.IOException("no answer for " + url.toStringUrl());
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }

        @Override
        public String getId() {
            return url.getCacheKey();
        }

        @Override
        public void cancel() {
        }
    }

    /** An ImageOption's processor as a Glide transformation. */
    private static class ProcessorTransformation extends BitmapTransformation {
        private final b processor;

        ProcessorTransformation(Context context, b processor) {
            super(context);
            this.processor = processor;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // No URL is available at this stage, so the processor receives null; a null result
            // keeps the input bitmap unchanged.
            Bitmap out = processor.a(null, toTransform);
            return out != null ? out : toTransform;
        }

        @Override
        public String getId() {
            String key = processor.a();
            // Glide folds this id into its cache keys, so processings with the same key share
            // cached results; for example, RoundCornerOption(8) gives "round_corner_0_0_8_0". An
            // empty key falls back to the processor's class name.
            return TextUtils.isEmpty(key) ? processor.getClass().getName() : key;
        }
    }
}
