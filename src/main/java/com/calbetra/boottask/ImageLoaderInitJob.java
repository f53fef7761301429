/*
 * Sizes and initialises ImageLoader at boot and starts periodic reporting of image-load counts.
 * run derives memory and disk cache sizes from the device level, a remote cache factor, the
 * low-end and high-memory flags and lite mode. A debug property can then override the memory size.
 * It initialises ImageLoader with mHttpLoader as its network fetcher and switches on low-memory,
 * downscale and force-scale options where they apply. mHttpLoader fetches each URI synchronously
 * with OkHttp and reports the stream or the error to the loader callback. A static Timer sends the
 * counts as an analytics event every ten minutes and resets them after each send.
 */
package com.calbetra.boottask;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.phenix.g.d;
import com.taobao.phenix.loader.network.HttpCodeResponseException;
import com.taobao.phenix.loader.network.b;
import com.yunos.tv.common.log.Logger2;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.stats.ImageLoadStats;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.yingshi.analytics.UtEvent;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

public class ImageLoaderInitJob extends BooterPublic.BootTask {
    private static final String TAG = "ImageLoaderInitJob";
    private final Application mApp;
    /**
     * Static, so all instances share one timer thread, and each run adds another repeating task to
     * it.
     */
    private static final Timer mTimer = new Timer();
    /**
     * Zero means unset. Values above 0.1 replace the remote force scale in lite mode.
     */
    private static float DEBUG_FORCE_IMAGE_SCALE = 0;
    public ImageLoaderInitJob() {

        mApp = LegoApp.getApplication();
    }

    static {
        try {
            String debugForceScale = DeviceInfo.getSystemProperty("debug.force.image.scale");
            // A non-numeric value makes Float.valueOf throw, and the catch leaves the scale at 0.
            if (!"".equalsIgnoreCase(debugForceScale)) {
                Log.e("Firebrick","debug.force.image.scale");
                DEBUG_FORCE_IMAGE_SCALE = Float.valueOf(debugForceScale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        float cacheFactor = 1.0f;
        int deviceLevel = MiscUtils.getDeviceLevel();
        int cacheSize;
        int diskCacheSize;

        // The factor scales only the memory cache, and a bad value keeps 1.0. For example, "0.5"
        // on level 2 without high memory gives 0.5 * 20 MiB = 10485760 bytes.
        try {
            String realCacheFactor = ConfigManager.getInstance().getConfig("titan_img_cache_factor",
                    String.valueOf(cacheFactor));
            cacheFactor = Float.valueOf(realCacheFactor);
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(TAG, "init titan cacheFactor: " + cacheFactor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Levels are tested from the lowest up, so the branches cover -2 and below, -1, 0, 1, and
        // 2 or above.
        if (deviceLevel <= -2) {
            cacheSize = (int) (cacheFactor * 3 * 1024 * 1024);
            diskCacheSize = 60 * 1024 * 1024;
        } else if (deviceLevel <= -1) {
            cacheSize = (int) (cacheFactor * 5 * 1024 * 1024);
            diskCacheSize = 60 * 1024 * 1024;
        } else if (deviceLevel <= 0) {
            String model = Build.MODEL;
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(TAG, "init model: " + model);
            }
            // This model on a low-end device gets a zero memory cache, because its factor becomes
            // 0.
            if (AccountManager.getInstance().isLowEndDevice() && "HRA920L_512_ALI2G".equals(model)) {
                cacheFactor = 0;
            }
            cacheSize = (int) (cacheFactor * 8 * 1024 * 1024);
            diskCacheSize = 60 * 1024 * 1024;
        } else if (deviceLevel <= 1) {
            // On levels 1 and above, high-memory devices get smaller memory and disk caches than
            // other devices on the same level.
            if (AccountManager.getInstance().isHighMemoryDevice()) {
                cacheSize = (int) (cacheFactor * 8 * 1024 * 1024);  // 8M
                diskCacheSize = 40 * 1024 * 1024;                   // 40M
            } else {
                cacheSize = (int) (cacheFactor * 15 * 1024 * 1024); // 15M
                diskCacheSize = 80 * 1024 * 1024;                   // 80M
            }
        } else {
            if (AccountManager.getInstance().isHighMemoryDevice()) {
                cacheSize = (int) (cacheFactor * 12 * 1024 * 1024); // 12M
                diskCacheSize = 50 * 1024 * 1024;                   // 50M
            } else {
                cacheSize = (int) (cacheFactor * 20 * 1024 * 1024); // 20M
                diskCacheSize = 120 * 1024 * 1024;                   // 120M
            }
        }

        // Overrides every branch above: low-end devices at level 0 or below, and lite mode, run
        // with no memory cache and a 60 MiB disk cache.
        if ((AccountManager.getInstance().isLowEndDevice() && deviceLevel <= 0)
                || BoutiqueConfig.liteMode) {
            cacheSize = 0;
            diskCacheSize = 60 * 1024 * 1024;
        }

        String givenSize = DeviceInfo.getSystemProperty("debug.image.cache");
        if (!TextUtils.isEmpty(givenSize)) {
            try {
                int size = Integer.parseInt(givenSize);
                // The product is computed in int and applied only when it is non-negative. For
                // example, "64" gives 67108864 bytes, while "-1" is ignored. Non-numbers are
                // swallowed by the catch.
                if (size * 1024 * 1024 >= 0) {
                    cacheSize = size * 1024 * 1024;
                }
            }catch (Throwable t) {
            }

        }

        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(TAG, "init imageCacheMemSize: " + cacheSize);
        }
        ImageLoader.init(mApp, cacheSize, diskCacheSize, mHttpLoader);
        // These flags are only ever switched on here, never off.
        if (MiscUtils.getDeviceInfo().isLowMemoryDevice() || BoutiqueConfig.liteMode) {
            ImageLoader.setLowMemoryMode(true);
        }

        if (!MiscUtils.getDeviceInfo().isHighPerformance() || BoutiqueConfig.liteMode) {
            ImageLoader.setDownscaleEnabled(true);
        }

        ImageLoader.setEnabled(true);

        if (com.yunos.tv.yingshi.boutique.BoutiqueConfig.liteMode) {
            try {
                String realForceScale = ConfigManager.getInstance().getConfig("image_force_scale",
                        String.valueOf(1.2f));
                float forceScale = Float.valueOf(realForceScale);
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.debug(TAG, "init forceScale: " + forceScale);
                }
                Log.e("ImageLoader", "is Lite Mode, set force scale: " + forceScale);
                // The debug property takes priority over the remote image_force_scale, whose
                // default is 1.2.
                if (DEBUG_FORCE_IMAGE_SCALE > 0.1) {
                    ImageLoader.setForceScale(DEBUG_FORCE_IMAGE_SCALE);
                } else {
                    ImageLoader.setForceScale(forceScale);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                utSendImageLoadResult();
            }
        };
        // The first report comes after ten minutes, then one every ten minutes.
        mTimer.schedule(mTimerTask, 10 * 60 * 1000, 10 * 60 * 1000);
    }

    /**
     * Skips sending when both counts are zero. Otherwise it adds the per-code failure counters,
     * resets ImageLoadStats and sends the event with setDelay(100). Any Throwable is caught, so
     * the shared Timer thread keeps running for later reports.
     */
    private void utSendImageLoadResult() {
        try {
            UtEvent event = new UtEvent("ImageLoaderResult");
            HashMap<String, String> map = new HashMap<String, String>();
            int successCount = ImageLoadStats.getSuccessCount(true);
            int errorcount = ImageLoadStats.getFailCount(true);
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.error("ImageResult", "Load image success count = " + successCount
                        + ", fail count = " + errorcount);
            }
            if (errorcount == 0 && successCount == 0) {
                return;
            }
            map.put("success_count", String.valueOf(successCount));
            map.put("fail_count", String.valueOf(errorcount));
            map.put("fail_100", String.valueOf(ImageLoadStats.failCount100));
            map.put("fail_101", String.valueOf(ImageLoadStats.failCount101));
            map.put("fail_102", String.valueOf(ImageLoadStats.failCount102));
            map.put("fail_103", String.valueOf(ImageLoadStats.failCount103));
            Log.e("ImageResult", "Load image success count = " + successCount +
                    ", fail count = " + errorcount);
            ImageLoadStats.reset();
            event.setDelay(100L);
            event.setArgs(map);
            UtManager.getInstance().sendAnalyticsEvent(event);
        } catch (Throwable r) {
            r.printStackTrace();
        }
    }

    private b mHttpLoader = new b() {
        // The defaults are 15 s to connect and 10 s to read. a(int) replaces the connect timeout
        // and b(int) replaces the read timeout.
        private int connectTimeout = 15 * 1000;
        private int readTimeout = 10 * 1000;

        @Override
        public void a(final int val) {
            this.connectTimeout = val;
        }

        @Override
        public void b(final int val) {
            this.readTimeout = val;
        }

        @Override
        public Future<?> a(final String uri, final Map<String, String> headers, final b.a loadCallback) {
            try {
                String url = uri;
                if (!TextUtils.isEmpty(uri) && uri.startsWith("//")) {
                    url = "http:" + uri;
                }
                // newBuilder derives a client with these timeouts that shares the default client's
                // connection pool. execute blocks the calling thread until the response headers
                // arrive.
                Response response = HttpRequestManager.getDefaultClient().newBuilder()
                        .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                        .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                        .build().newCall(new Request.Builder()
                        .url(url).build()).execute();
                final int code = response.code();
                if (code == 200) {
                    // On 200, the body stream is handed over still open, with the content length
                    // cast to int; OkHttp gives -1 when the length is unknown. Any other code
                    // closes the response and reports HttpCodeResponseException.
                    loadCallback.a(new d(response.body().byteStream(), (int) response.body().contentLength()));
                } else {
                    response.close();
                    loadCallback.a(new HttpCodeResponseException(code));
                }
            } catch (Exception e) {
                loadCallback.a(e);
            }
            // The request has already finished on this thread, so no Future is returned.
            return null;
        }
    };

}
