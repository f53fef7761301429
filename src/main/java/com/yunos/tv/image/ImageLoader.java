/*
 * Static facade over an image engine reached through com.taobao.phenix.i.b.a(), over
 * ImageWorkerControl and over Glide. init hands the context to ImageWorkerControl and the engine,
 * attaches an ImageStatsListener, applies an optional network loader and cache sizes, calls q(),
 * and then passes the context and a value from the engine to pexode. The pause and resume methods
 * only toggle global ImageWorkerControl state, and their Context arguments are not read. The
 * request factories return a new ImageRequest; some pass their argument to it and others ignore
 * it. Many public methods are aliases of one another.
 */
package com.yunos.tv.image;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.taobao.pexode.PexodeOptions;
import com.taobao.phenix.loader.network.b;
import com.yunos.tv.image.request.ImageRequest;
import com.yunos.tv.image.request.ImageWorkerControl;
import com.yunos.tv.image.stat.ImageStatsListener;
import com.yunos.tv.image.util.DecoderCache;
import com.yunos.tv.image.util.ImageLog;

public class ImageLoader {

    /**
     * Always returns true. A null netWorkLoader leaves the engine's own loader in place, and a
     * negative size skips that setting, while zero passes the check and is applied.
     */
    public static boolean init(Context context, int memCacheSzie, int diskCacheMaxSize, b netWorkLoader) {
        ImageWorkerControl.setContext(context);
        com.taobao.phenix.i.b.a().a(context);
        com.taobao.phenix.i.b.a().l().a(new ImageStatsListener());

        if(netWorkLoader != null) {
            com.taobao.phenix.i.b.a().n().a(netWorkLoader);
        }

        if (memCacheSzie >= 0) {
            com.taobao.phenix.i.b.a().a(memCacheSzie);
        }

        if (diskCacheMaxSize >= 0) {
            com.taobao.phenix.i.b.a().b(diskCacheMaxSize);
        }

        // Runs after every optional setter above. The pexode calls that follow read o().a() from
        // the engine after this call.
        com.taobao.phenix.i.b.a().q();

        com.taobao.pexode.b.a(com.taobao.phenix.i.b.a().o().a());
        com.taobao.pexode.b.a(context);
        return true;
    }

    /**
     * Unlike init, this method has no negative check, so any size is forwarded.
     */
    public static void setCacheParams(int memCacheSzie, boolean isPurgable) {
        com.taobao.phenix.i.b.a().a(memCacheSzie, isPurgable);
    }

    public static void release() {
        com.taobao.phenix.i.b.a().u();
    }

    public static void setDiskCacheEnabled(boolean param) {
        com.taobao.phenix.i.b.a().b(param);
    }

    /**
     * setRgb565Mode 使用RGB_565可以比ARGB_8888减少一半的内存占用，因为PNG图片中大多有透明像素点，因此使用这个接口要小心，不是所有图片都合适用RGB_565
     */
    public static boolean setRgb565Mode(boolean isRgb565) {
        // PexodeOptions.CONFIG is a static field, so the choice applies to every decode that reads
        // it afterwards, not to one request. The method always returns true.
        if (isRgb565) {
            PexodeOptions.CONFIG = Bitmap.Config.RGB_565;
        } else {
            PexodeOptions.CONFIG = Bitmap.Config.ARGB_8888;
        }
        return true;
    }

    public static void setForceScale(float scale) {
        ImageLog.debug("ImageLoader", "force to scale: " + scale);
        // The scale is logged and forwarded without any range check.
        com.taobao.phenix.i.b.a().a(scale);
    }

    public static void setMemoryCacheEnabled(boolean param) {
        com.taobao.phenix.i.b.a().a(param);
    }

    /**
     * The context is ignored, so this pauses loading for the whole process and not for one screen.
     */
    public static void pauseAllLoading(Context context) {
        ImageLog.debug("ImageLoadWorks", "pauseAllLoading !!!");
        ImageWorkerControl.pauseLoading();
    }

    public static void resumeAllLoading(Context context) {
        ImageLog.debug("ImageLoadWorks", "resumeAllLoading !!!");
        ImageWorkerControl.resumeLoading();
    }

    /**
     * Both the decode tasks and the decode executor are paused; resumeAllDecoding resumes them in
     * the same order.
     */
    public static void pauseAllDecoding(Context context) {
        ImageLog.debug("ImageLoadWorks", "pauseAllDecodeing !!!");
        ImageWorkerControl.pauseDecodeTasks();
        ImageWorkerControl.pauseDecodeExecutor();
    }

    public static void resumeAllDecoding(Context context) {
        ImageLog.debug("ImageLoadWorks", "resumeAllDecodeing !!!");
        ImageWorkerControl.resumeDecodeTasks();
        ImageWorkerControl.resumeDecodeExecutor();
    }

    /**
     * Pauses loading and sets the works-paused flag but leaves decoding running; use
     * pauseLoadLowEnd to stop decoding too.
     */
    public static void pauseAllWorks(Context context) {
        ImageLog.debug("ImageLoadWorks", "pauseAllWorks !!!");
        ImageWorkerControl.pauseLoading();
        ImageWorkerControl.setWorksPaused(true);
    }

    public static void resumeAllWorks(Context context) {
        // Loading resumes before the works-paused flag is cleared, which is the reverse of the
        // pause order.
        ImageWorkerControl.resumeLoading();
        ImageLog.debug("ImageLoadWorks", "resumeAllWorks !!!");
        ImageWorkerControl.setWorksPaused(false);
    }

    public static ImageRequestBuilder newRequest() {
        return new ImageRequest();
    }

    /**
     * The argument is ignored, so this builds the same request as newRequest(); use with(...) to
     * hand the object to ImageRequest.
     */
    public static ImageRequestBuilder newRequestForContext(Context context) {
        return new ImageRequest();
    }

    public static ImageRequestBuilder newRequestForActivity(Activity context) {
        return new ImageRequest();
    }

    public static ImageRequestBuilder newRequestForObject(Object context) {
        return new ImageRequest();
    }

    /**
     * Clears the engine's memory cache and then the DecoderCache.
     */
    public static void clearMemoryCache() {
        ImageLog.debug("ImageLoader", "clearMemoryCache!!!");
        com.taobao.phenix.i.b.a().v();
        clearDecoderCache();
    }

    public static void clearDecoderCache() {
        DecoderCache.clear();
    }

    public static ImageRequestBuilder create() {
        return new ImageRequest();
    }

    /** A request of a context, an activity, a fragment or a view. */
    public static ImageRequestBuilder create(Object context) {
        // Unlike the newRequestFor... methods, this one, with, withContext and withApplication all
        // pass their argument to the ImageRequest constructor.
        return new ImageRequest(context);
    }

    public static ImageRequestBuilder with(Object context) {
        return new ImageRequest(context);
    }

    public static ImageRequestBuilder withContext(Context context) {
        return new ImageRequest(context);
    }

    public static ImageRequestBuilder withApplication(Application application) {
        return new ImageRequest(application);
    }

    /**
     * pause, resume, pauseLoad and resumeLoad are plain aliases of pauseAllLoading and
     * resumeAllLoading.
     */
    public static void pause(Context context) {
        pauseAllLoading(context);
    }

    public static void resume(Context context) {
        resumeAllLoading(context);
    }

    public static void pauseLoad(Context context) {
        pauseAllLoading(context);
    }

    public static void resumeLoad(Context context) {
        resumeAllLoading(context);
    }

    /** On a low-end device decoding stops too. */
    public static void pauseLoadLowEnd(Context context) {
        pauseAllLoading(context);
        pauseAllDecoding(context);
    }

    public static void resumeLoadLowEnd(Context context) {
        // Decoding restarts before loading does, the reverse of pauseLoadLowEnd.
        resumeAllDecoding(context);
        resumeAllLoading(context);
    }

    /**
     * Same as pauseAllWorks, so decoding is not paused.
     */
    public static void pauseAll(Context context) {
        pauseAllWorks(context);
    }

    public static void resumeAll(Context context) {
        resumeAllWorks(context);
    }

    /** Pauses the requests of one activity. */
    public static void pauseRequests(Activity activity) {
        // This goes through Glide's request manager for this activity rather than through
        // ImageWorkerControl.
        Glide.with(activity).pauseRequests();
    }

    public static void resumeRequests(Activity activity) {
        Glide.with(activity).resumeRequests();
    }

    public static void clearMemory() {
        clearMemoryCache();
    }

    /**
     * Despite the name, only the memory and decoder caches are cleared; the disk cache is not
     * touched here.
     */
    public static void clearCache() {
        clearMemoryCache();
    }

    /**
     * The three setters below only forward their flag to ImageWorkerControl.
     */
    public static void setLowMemoryMode(boolean lowMemory) {
        ImageWorkerControl.setLowMemoryMode(lowMemory);
    }

    public static void setDownscaleEnabled(boolean enabled) {
        ImageWorkerControl.setDownscaleEnabled(enabled);
    }

    public static void setEnabled(boolean enabled) {
        ImageWorkerControl.setEnabled(enabled);
    }
}
