package com.zalmefen.ad.welcome;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alimm.xadsdk.base.log.AdSdkLog;
import com.zalmefen.ad.api.AdExternalRequest;
import com.zalmefen.ad.listener.AdLoadListener;
import com.zalmefen.ad.offline.OfflineAdUtil;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.AdValue;
import com.zalmefen.ad.welcome.vpm.VpmSender;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The launch ad, shown from the offline cache: the ad fetched after one start shows at the next
 * one, once. The cache is the file device_start.json of the offline folder (files/xad unless the
 * app set another), holding the answer (adinfo) and whether it was shown (exposed).
 */
public class WelcomeAdManager {
    private static final String TAG = "WelcomeAdManager";
    private static Context appContext;
    private static AdInfo startAd;
    private static boolean exposed;

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        if (TextUtils.isEmpty(OfflineAdUtil.getInstance().getPath())) {
            OfflineAdUtil.getInstance().setPath(new File(appContext.getFilesDir(), "xad").getAbsolutePath());
        }
        loadCache();
    }

    /** Before the home page decides on the launch ad: the cache is read if the boot has not. */
    public static void onHomeCreateBegin(Context context) {
        if (appContext == null) {
            init(context);
        }
    }

    /** After the home page is built: the ad for the next start is fetched into the cache. */
    public static void onHomeCreateEnd(Context context) {
        if (appContext == null) {
            init(context);
        }
        AdExternalRequest.loadHomePageAd(appContext, 0, new AdLoadListener() {
            @Override
            public void onAdInfo(AdInfo adInfo) {
                boolean usable = getShowableValue(adInfo) != null;
                VpmSender.commitParseResult(usable);
                if (usable) {
                    saveCache(adInfo, false);
                }
            }

            @Override
            public void onError(int code, String msg) {
                AdSdkLog.d(TAG, "next launch ad not loaded: " + code + " " + msg);
                VpmSender.commitParseResult(false);
            }
        });
    }

    /** There is a cached launch ad that has not been shown yet. */
    public static synchronized boolean hasStartAd() {
        return !exposed && getShowableValue(startAd) != null;
    }

    static synchronized AdInfo getStartAd() {
        return startAd;
    }

    /** The launch ad is being shown: it won't show again. */
    static synchronized void onStartAdShown() {
        exposed = true;
        if (startAd != null) {
            saveCache(startAd, true);
        }
    }

    /** The first ad of the answer when it has an image, else null. */
    static AdValue getShowableValue(AdInfo adInfo) {
        if (adInfo == null || adInfo.VAL == null || adInfo.VAL.isEmpty()) {
            return null;
        }
        AdValue value = adInfo.VAL.get(0);
        return value != null && !TextUtils.isEmpty(value.RS) ? value : null;
    }

    private static File cacheFile() {
        return new File(OfflineAdUtil.getInstance().getPath() + OfflineAdUtil.DEVICE_START + OfflineAdUtil.postfix);
    }

    private static synchronized void loadCache() {
        startAd = null;
        exposed = false;
        File file = cacheFile();
        if (!file.isFile()) {
            return;
        }
        try {
            JSONObject cache = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            startAd = JSON.parseObject(cache.getString(OfflineAdUtil.JSON_ADINFO), AdInfo.class);
            exposed = cache.optBoolean(OfflineAdUtil.JSON_EXPOSED, false);
        } catch (Exception e) {
            AdSdkLog.e(TAG, "launch ad cache unreadable: " + e);
        }
    }

    private static synchronized void saveCache(AdInfo adInfo, boolean shown) {
        try {
            JSONObject cache = new JSONObject();
            cache.put(OfflineAdUtil.JSON_ADINFO, JSON.toJSONString(adInfo));
            cache.put(OfflineAdUtil.JSON_EXPOSED, shown);
            try (FileOutputStream out = new FileOutputStream(cacheFile())) {
                out.write(cache.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            AdSdkLog.e(TAG, "launch ad cache not written: " + e);
        }
    }
}
