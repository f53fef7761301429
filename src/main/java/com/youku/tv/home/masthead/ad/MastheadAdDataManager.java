/*
 * Loads the masthead ad data, keeps the current AdInfo, and passes it to listeners and to the home
 * page ad controller. MastheadAdControlManager drives it through setUpdateInterval: a real
 * interval starts or reschedules periodic loads on a main-looper handler, while
 * UPDATE_INTERVAL_DEFAULT stops them and clears the ad. Each load tries the disk cache when asked,
 * and otherwise requests the ad asynchronously and finishes in a callback. The requesting flag is
 * held until that callback, so loads never overlap. The remaining methods read or patch the first
 * creative's URLs and forward playback and click events to the controller created by
 * initAdController.
 */
package com.youku.tv.home.masthead.ad;

import com.yunos.tv.common.log.Logger2;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalmefen.ad.api.AdExternalRequest;
import com.zalmefen.ad.listener.AdClickListener;
import com.zalmefen.ad.listener.AdLoadListener;
import com.zalmefen.ad.home.HomePageAdControl;
import com.zalmefen.ad.pojo.AdInfo;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.home.HomeConfig;
import com.youku.tv.home.stat.report.HomeStatsReporter;
import com.youku.tv.home.masthead.utils.MastheadAdRequestParams;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.config.BusinessConfig;

import java.util.HashSet;
import java.util.Set;

public class MastheadAdDataManager {
    private static final String TAG = "MastheadADDataManager";

    // Interval value that stops periodic updates and clears the ad
    public static final long UPDATE_INTERVAL_DEFAULT = Integer.MAX_VALUE;
    /**
     * Set when an ad response or error arrives; setUpdateInterval measures elapsed time from it,
     * and its initial 0 makes the first real interval fetch at once.
     */
    private long lastUpdateTime = 0;

    /**
     * Starts at the disabling value, so no periodic loads happen until a control supplies a real
     * interval.
     */
    private long updateInterval = UPDATE_INTERVAL_DEFAULT;

    private static MastheadAdDataManager instance = null;
    private AdInfo adInfo;
    /**
     * Created only by initAdController; every event forwarder does nothing while it is null.
     */
    private HomePageAdControl adController;

    /**
     * Plain HashSet: a listener added twice is kept once, and notify iterates the set directly.
     */
    private Set<MastheadAdDataListener> listeners = new HashSet<>();

    private MastheadAdDataManager() {
        NetworkMonitor.getInstance().addListener(networkListener);
    }

    public static MastheadAdDataManager getInstance() {
        if (instance == null) {
            instance = new MastheadAdDataManager();
        }

        return instance;
    }

    /**
     * Volatile and claimed inside synchronized(this), because it is cleared from the ad callback,
     * a posted task or the error path rather than by the thread that set it.
     */
    private volatile boolean requesting = false;
    public boolean isRequesting() {
        return requesting;
    }

    /**
     * Becomes true once any load attempt finishes, including with no network or an error, and is
     * never set back to false here.
     */
    private boolean loaded = false;
    public boolean isLoaded() {
        return loaded;
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Both URL getters read only the first VAL entry; BRS is the one isAdValid requires, while RS
     * may be empty.
     */
    public String getBackupUrl() {
        if (adInfo == null || adInfo.VAL == null || adInfo.VAL.size() == 0) {
            return null;
        } else {
            return adInfo.VAL.get(0).BRS;
        }
    }

    public String getUrl() {
        if (adInfo == null || adInfo.VAL == null || adInfo.VAL.size() == 0) {
            return null;
        } else {
            return adInfo.VAL.get(0).RS;
        }
    }

    /**
     * Patches the first entry in place, so every holder of this AdInfo sees the change; an empty
     * argument keeps the old value, and nothing happens when there is no entry.
     */
    public void updateAdUrls(String rs, String brs) {
        if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
            if (!TextUtils.isEmpty(rs)) {
                adInfo.VAL.get(0).RS = rs;
            }
            if (!TextUtils.isEmpty(brs)) {
                adInfo.VAL.get(0).BRS = brs;
            }
        }
    }

    public void clearAdInfo() {
        this.adInfo = null;
    }

    /**
     * Called by the control manager after each control update. The disabling value cancels the
     * pending load and clears the ad, while zero, a negative value or a value equal to the current
     * one changes nothing.
     */
    public void setUpdateInterval(long interval, boolean useCache) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "setUpdateInterval: interval = "+ interval
                    + ", mUpdateInterval = " + updateInterval
                    + ", useCache = " + useCache);
        }

        if (interval == UPDATE_INTERVAL_DEFAULT) {
            updateInterval = interval;
            handler.removeMessages(0);
            clearAdInfo();
        } else if (interval > 0 && updateInterval != interval) {
            updateInterval = interval;

            // Example: with an interval of 300000 ms and the last load 120000 ms ago, the next
            // load is queued in 180000 ms; if 400000 ms have passed, the next one is queued a full
            // interval out and a load runs now.
            long disTime = System.currentTimeMillis() - lastUpdateTime;

            if (disTime < updateInterval) {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, updateInterval - disTime);
            } else {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, updateInterval);
                // This load runs synchronously on the caller's thread rather than through
                // TaskExecutor, and it uses the caller's useCache.
                updateAdData(useCache);
            }
        }
    }

    /**
     * Uses only message 0; each delivery reschedules and starts a network load.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            scheduleUpdate(false);
        }
    };

    /**
     * Queues the next load one updateInterval out before running this one, so the period holds
     * even when the load is skipped or fails.
     */
    private void scheduleUpdate(boolean useCache) {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, updateInterval);

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                updateAdData(useCache);
            }
        });
    }

    /**
     * Set when a load found no network, so the next network-available event loads at once.
     */
    private boolean retryOnNetwork = false;
    NetworkMonitor.NetworkChangeListener networkListener = new NetworkMonitor.NetworkChangeListener() {
        @Override
        public void onNetworkChanged(boolean enable, boolean mobile) {
            if (enable && retryOnNetwork) {
                scheduleUpdate(false);
            }
        }
    };

    /**
     * Returns immediately while a load is in flight; requesting is cleared only when the attempt
     * ends, which for a network request happens inside the callback.
     */
    private void updateAdData(boolean useCache) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "updateMastheadADData: useCache = " + useCache);
        }

        if (HomeConfig.mastheadAdEnable == 2) {
            Logger2.warn(TAG, "updateMastheadADData: masthead ad not support");
            return;
        }

        // The check and the set happen under one lock, so two threads cannot both start a request.
        synchronized (this) {
            if (requesting) {
                Logger2.warn(TAG, "updateMastheadADData: is requesting now");
                return;
            }

            requesting = true;
        }
        try {
            // Local flag for this attempt; it shadows the field, which is written through
            // this.loaded.
            boolean loaded = false;

            // A valid cached ad is delivered and ends the attempt; an invalid one still overwrites
            // adInfo, and the code falls through to the network.
            if (useCache) {
                adInfo = MastheadAdCache.getInstance().loadAdInfo(BusinessConfig.getAppContext());
                if (isAdValid(adInfo)) {
                    notifyAdDataChanged(true, adInfo);
                    loaded = true;
                    requesting = false;

                    this.loaded = true;

                    HomeStatsReporter.getInstance().reportAdResult(true, true);
                }
            }

            if (!loaded) {
                // With no network the attempt ends without notifying listeners, and retryOnNetwork
                // arms a retry on reconnect.
                if (!NetworkMonitor.getInstance().isNetworkConnected()) {
                    Logger2.warn(TAG, "updateMastheadADData: network not connected");
                    retryOnNetwork = true;
                    requesting = false;
                    this.loaded = true;
                } else {
                    retryOnNetwork = false;

                    AdExternalRequest.loadHomePageAd(BusinessConfig.getAppContext(),
                            MastheadAdRequestParams.build(),
                            new AdLoadListener() {
                                @Override
                                public void onAdInfo(final AdInfo info) {
                                    Logger2.info(TAG, "onAdRequestSuccessed");
                                    lastUpdateTime = System.currentTimeMillis();
                                    adInfo = info;

                                    TaskExecutor.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Valid ads are cached for the next cache-backed load;
                                            // invalid ones are reported with status false, and any
                                            // cached ad is deleted.
                                            if (isAdValid(adInfo)) {
                                                MastheadAdCache.getInstance().saveAdInfo(BusinessConfig.getAppContext(), adInfo);
                                                notifyAdDataChanged(true, adInfo);

                                                HomeStatsReporter.getInstance().reportAdResult(true, false);
                                            } else {
                                                notifyAdDataChanged(false, adInfo);
                                                MastheadAdCache.getInstance().deleteAdInfo(BusinessConfig.getAppContext());

                                                HomeStatsReporter.getInstance().reportAdResult(false, false);
                                            }

                                            requesting = false;

                                            MastheadAdDataManager.this.loaded = true;
                                        }
                                    });
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    Logger2.info(TAG, "onAdRequestFailed: code = " + code + ", msg = " + msg);
                                    adInfo = null;
                                    lastUpdateTime = System.currentTimeMillis();
                                    notifyAdDataChanged(false, null);
                                    requesting = false;

                                    MastheadAdDataManager.this.loaded = true;
                                    HomeStatsReporter.getInstance().reportAdError(code, msg);
                                }
                            });
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            requesting = false;
        }

    }

    /**
     * Calls each non-null listener synchronously on the calling thread.
     */
    public void notifyAdDataChanged(boolean status, AdInfo data) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "notifyMastheadADDataChanged, mListeners.size = " + listeners.size());
        }

        if (listeners != null && listeners.size() > 0) {
            for (MastheadAdDataListener listener : listeners) {
                if (listener != null) {
                    listener.onAdDataChanged(status, data);
                }
            }
        }
    }

    /**
     * A new listener gets the current ad with status true through a posted task. That task reads
     * adInfo when it runs, not at registration, and sends nothing if adInfo is null by then.
     */
    public void registerListener(final MastheadAdDataListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "registerMastheadADDataChangedListener, size:" + listeners.size());
            }

            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (adInfo != null && listener != null) {
                        listener.onAdDataChanged(true, adInfo);
                    }
                }
            });
        }
    }

    public void unregisterListener(MastheadAdDataListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "unRegisterMastheadADDataChangedListener, size:" + listeners.size());
            }
        }
    }

    /**
     * An ad counts as valid only when its first VAL entry has a non-empty BRS; a missing RS does
     * not fail it.
     */
    public boolean isAdValid(AdInfo adInfo) {
        if (adInfo == null) {
            return false;
        } else if (adInfo.VAL == null || adInfo.VAL.size() == 0) {
            return false;
        } else if (TextUtils.isEmpty(adInfo.VAL.get(0).BRS)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the controller for the given root and hands it the ad held now; setAdInfo is not
     * called again in this class, so the controller keeps that ad. Anything thrown is printed and
     * swallowed.
     */
    public void initAdController(ViewGroup root) {
        Logger2.info(TAG, "initHomePageAdControl");

        try {
            adController = new HomePageAdControl();
            adController.init(root);
            adController.setAdInfo(adInfo);
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each forwarder from here on does nothing until initAdController has created the controller,
     * and prints and swallows anything the controller throws.
     */
    public void onImageAdStart() {
        Logger2.info(TAG, "onImageAdStart");
        try {
            if (adController != null) {
                adController.onImageAdStart();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onVideoAdStart() {
        Logger2.info(TAG, "onVideoAdStart");
        try {
            if (adController != null) {
                adController.onVideoAdStart();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onVideoAdEnd() {
        Logger2.info(TAG, "onVideoAdEnd");
        try {
            if (adController != null) {
                adController.onVideoAdEnd();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onAdClick(AdClickListener listener) {
        Logger2.info(TAG, "onAdClick");
        try {
            if (adController != null) {
                adController.onAdClick(listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onAdClosed() {
        Logger2.info(TAG, "onAdClosed");
        try {
            if (adController != null) {
                adController.onAdClosed();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwarded to the controller as onAdError.
     */
    public void onVideoAdError(int errorCode, String dec) {
        Logger2.info(TAG, "onVideoAdError: errorCode = " + errorCode + ", dec = " + dec);
        try {
            if (adController != null) {
                adController.onAdError(errorCode, dec);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the player state to the controller's onPositionChanged.
     */
    public void onVideoAdState(int state) {
        try {
            if (adController != null) {
                adController.onPositionChanged(state);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
