/*
 * Process-wide ad SDK setup, kept in a lazily created singleton. The init methods store the app
 * key and secret both locally and in the SDK manager's config, set the offline package directory,
 * create AdSettings and then pick the backend environment. initWithSize and initWithHost record
 * their extra values and delegate down to init(), so the host reaches the SDK config before the
 * keys do. configureEnvironment() chooses env and the dot and log URLs from system properties, and
 * in env 0 passes them through the UrlConverter, which must therefore be set before init() to take
 * effect.
 */
package com.zalmefen.ad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alimm.xadsdk.base.log.AdSdkLog;
import com.zalmefen.ad.constant.AdContextHolder;
import com.zalmefen.ad.device.AdStringUtils;
import com.zalmefen.ad.offline.OfflineAdUtil;
import com.youku.xadsdk.AdSdkManager;

public class ShuyuAdClient {
    private String host;

    private UrlConverter urlConverter;

    private ShuyuInitListener listener;

    private String topAppKey = "";
    private String topAppSecret = "";

    /**
     * These stay -1 unless initWithSize() is used.
     */
    private int playerWidth = -1;
    private int playerHeight = -1;

    private ShuyuAdClient() {
    }

    public void setUrlConverter(UrlConverter urlConverter) {
        this.urlConverter = urlConverter;
    }

    private static ShuyuAdClient instance;
    private AdSettings settings;

    public void setListener(ShuyuInitListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; nothing here ever
     * clears it.
     */
    public static synchronized ShuyuAdClient getInstance() {
        if (instance == null) {
            instance = new ShuyuAdClient();
        }
        return instance;
    }

    public void init(Context context, String appKey, String appSecret, String defaultDirPath) {
        AdContextHolder.init(context);
        this.topAppKey = appKey;
        this.topAppSecret = appSecret;
        AdSdkManager.getInstance().getConfig().setTopAppKey(appKey);
        AdSdkManager.getInstance().getConfig().setTopAppSecure(appSecret);
        setDefaultDirPath(defaultDirPath);
        settings = new AdSettings();
        // Runs last, after the keys and directory are set, and reads urlConverter only at this
        // moment.
        configureEnvironment();
    }

    public void initWithHost(Context context, String appKey, String appSecret, String defaultDirPath, String host) {
        this.host = host;
        AdSdkManager.getInstance().getConfig().setTopHost(host);
        AdSdkLog.debug("ShuyuAdClient", "init：host =" + host);
        init(context, appKey, appSecret, defaultDirPath);
    }

    public void initWithSize(Context context, String appKey, String appSecret, String defaultDirPath, String host, int width, int height) {
        playerWidth = width;
        playerHeight = height;
        initWithHost(context, appKey, appSecret, defaultDirPath, host);
    }


    /**
     * 设置广告tag
     *
     * @param tag
     */
    public void setAdTag(String tag) {
        AdContextHolder.adTag = tag;
    }

    /**
     * 设置离线包存储的路径
     *
     * @param dirPath
     */
    private void setDefaultDirPath(String dirPath) {
        AdSdkLog.debug("ShuyuAdClient", "setDefaultDirPath: dirPath = " + dirPath);
        // An empty or null path leaves the offline directory unchanged.
        if (!TextUtils.isEmpty(dirPath)) {
            OfflineAdUtil.getInstance().setPath(dirPath);
        }
    }

    public void setDebugMode(boolean enable) {
        AdContextHolder.setDebug(enable);
    }

    private void configureEnvironment() {
        // The sandbox property selects env 1 with test dot URLs; any other value selects env 0.
        if (AdStringUtils.getSystemProperty("debug.advert.env").equals("sandbox")) {
            AdContextHolder.dotUrl = "http://val.atm06.sandbox.example/dot";
            AdContextHolder.videoDotUrl = "http://203.0.113.10/dot/video";
            AdContextHolder.env = 1;
            AdSdkLog.debug("ShuyuAdClient", "ENV_SHUYU_TEST");
            // 10s后强制生效debug模式
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setDebugMode(true);
                }
            }, 10000);
        } else {
            AdContextHolder.env = 0;
            AdSdkLog.debug("ShuyuAdClient", "ENV_SHUYU_OFFICIAL");
        }

        // 切换接口地址
        if (AdStringUtils.getInt("debug.shuyu.youku.url", 0) == 1) {
            AdContextHolder.dotUrl = "http://val.atm06.sandbox.example/dot";
            AdContextHolder.videoDotUrl = "http://203.0.113.10/dot/video";
            AdContextHolder.env = 2;
            AdSdkLog.debug("ShuyuAdClient", "ENV_YOUKU_TEST_ATM");

            if (AdStringUtils.getInt("debug.iyes.youku.url", 0) == 1) {
                AdContextHolder.env = 3;
                AdSdkLog.debug("ShuyuAdClient", "ENV_YOUKU_TEST_YES");
            }
            // 10s后强制生效debug模式
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setDebugMode(true);
                }
            }, 10000);
        }

        // 测试环境的时候不做url转换
        if (AdContextHolder.env == 0) {
            if (urlConverter != null) {
                AdContextHolder.dotUrl = urlConverter.convert("http://val.atm.adhost.example/dot");
                AdContextHolder.videoDotUrl = urlConverter.convert("http://valf.atm.adhost.example/dot/video");
                //以下为数据收集上报的URL
                AdContextHolder.mlogUrl = urlConverter.convert("http://count.atm.adhost.example/mlog");

                AdSdkLog.debug("ShuyuAdClient", "convert mlog:" + AdContextHolder.mlogUrl);
                AdSdkLog.debug("ShuyuAdClient", "convert dot:" + AdContextHolder.dotUrl);

                // A converted URL that still contains the default host name gets that name swapped
                // for the partner host. The video dot URL follows the dot URL's check rather than
                // its own, while the mlog URL is checked separately.
                if (AdContextHolder.dotUrl.contains("adhost.example")) {
                    AdContextHolder.dotUrl = AdContextHolder.dotUrl.replace("adhost.example", "cp31.ott.partner.example");
                    AdContextHolder.videoDotUrl = AdContextHolder.videoDotUrl.replace("adhost.example", "cp31.ott.partner.example");
                    AdSdkLog.debug("ShuyuAdClient", "convert by dev dot:" + AdContextHolder.dotUrl);

                }
                if (AdContextHolder.mlogUrl.contains("adhost.example")) {
                    AdContextHolder.mlogUrl = AdContextHolder.mlogUrl.replace("adhost.example", "cp31.ott.partner.example");
                    AdSdkLog.debug("ShuyuAdClient", "convert by dev mlog:" + AdContextHolder.mlogUrl);

                }

            } else {
                // Without a converter, the holder's URL fields keep whatever values they already
                // had.
                AdSdkLog.debug("ShuyuAdClient", "getUseYoukuRestProp: getUrlConverter = null");
            }
        }

    }


    public interface ShuyuInitListener {


    }

}
