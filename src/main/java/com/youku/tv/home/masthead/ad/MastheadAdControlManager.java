/*
 * Keeps the per-channel masthead ad control list and tells registered listeners each time it
 * changes. It loads the list from the disk cache on first use and from the server afterwards.
 * Creating the singleton registers a network listener and starts the first, cache-backed update. A
 * main-looper handler then triggers network refreshes, normally hourly but one minute after a
 * cache load, and each update runs updateAdControl on a TaskExecutor task guarded by the
 * requesting flag. The result also drives MastheadAdDataManager: a valid first control sets the ad
 * data refresh interval, while any other outcome passes UPDATE_INTERVAL_DEFAULT, which stops ad
 * data updates.
 */
package com.youku.tv.home.masthead.ad;

import com.yunos.tv.common.log.Logger2;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.youku.raptor.foundation.xjson.impl.TypeReference;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.home.HomeConfig;
import com.youku.tv.home.api.AppRecommendApi;
import com.youku.tv.home.entity.EChannelAdControl;
import com.youku.tv.home.entity.EChannelAdControlList;
import com.youku.tv.home.masthead.MastheadAdConfig;
import com.youku.uikit.utils.ExceptionUtils;
import com.youku.uikit.model.entity.EResult;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.config.BusinessConfig;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MastheadAdControlManager {
    private static final String TAG = "MastheadADControlManager";

    /**
     * Time of the last update that completed without throwing.
     */
    private long lastUpdateTime = 0;
    private static MastheadAdControlManager instance = null;
    /**
     * Latest control list: null when nothing is loaded or the request failed, and an empty list
     * when the server answered with no valid controls.
     */
    private EChannelAdControlList adControlList;

    /**
     * Copy-on-write set, so notifying can iterate while listeners register or unregister, and
     * adding the same listener twice keeps one entry.
     */
    private Set<MastheadAdControlListener> listeners = new CopyOnWriteArraySet<>();

    private MastheadAdControlManager() {
        NetworkMonitor.getInstance().addListener(networkListener);
        scheduleUpdate(true);
    }

    /**
     * Lazily creates the single instance; the first call also starts the initial cache load and
     * the hourly refresh.
     */
    public static MastheadAdControlManager getInstance() {
        if (instance == null) {
            instance = new MastheadAdControlManager();
        }

        return instance;
    }

    /**
     * True while updateAdControl is running; an update that arrives meanwhile is dropped, not
     * queued.
     */
    private boolean requesting = false;
    public boolean isRequesting() {
        return requesting;
    }

    /**
     * Calls each non-null listener synchronously on the calling thread, which for updates is the
     * TaskExecutor task running updateAdControl.
     */
    public void notifyAdControlChanged(boolean status, EChannelAdControlList data) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "notifyMastheadADControlChanged, mListeners.size = " + listeners.size());
        }

        if (listeners != null && listeners.size() > 0) {
            for (MastheadAdControlListener listener : listeners) {
                if (listener != null) {
                    listener.onAdControlChanged(status, data);
                }
            }
        }
    }

    /**
     * A newly added listener at once receives the current list with status true when one exists,
     * so late subscribers need not wait for the next refresh; re-registering an existing listener
     * does nothing.
     */
    public void registerListener(MastheadAdControlListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "registerMastheadADControlChangedListener, size:" + listeners.size());
            }

            if (adControlList != null && listener != null) {
                listener.onAdControlChanged(true, adControlList);
            }
        }
    }

    public void unregisterListener(MastheadAdControlListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "unRegisterMastheadADControlChangedListener, size:" + listeners.size());
            }
        }
    }

    /**
     * Linear search of the loaded list for the entry whose channelId equals the argument; returns
     * null for an empty id, no list, or no match.
     */
    public EChannelAdControl getAdControl(String channelId) {
        if (adControlList != null && adControlList.result != null) {
            if (!TextUtils.isEmpty(channelId)) {
                for (EChannelAdControl control : adControlList.result) {
                    if (channelId.equals(control.channelId)) {
                        return control;
                    }
                }
            }
        }

        return null;
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Runs on the main looper and uses only message 0; each delivery starts a network update,
     * which also queues the next hourly message.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            scheduleUpdate(false);
        }
    };

    /**
     * Replaces any pending refresh with one an hour out before running the update off the caller's
     * thread, so the hourly clock starts even when the update fails or is skipped.
     */
    private void scheduleUpdate(boolean useCache) {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 60 * 60 * 1000L);

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                updateAdControl(useCache);
            }
        });
    }

    /**
     * Set when an update found no network, so the next network-available event starts an update at
     * once instead of waiting for the timer.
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
     * Returns whether a usable result was obtained: a cache read counts as success even when the
     * cache was empty, while a missing network, a failed request or an exception do not.
     */
    private boolean updateAdControl(boolean useCache) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "updateMastheadADControl: useCache = " + useCache);
        }

        // Updates are skipped entirely for this one host package name and whenever
        // mastheadAdEnable is 2.
        if ("com.yunos.tv.yingshi.boutique".equals(BusinessConfig.getPackageName3())) {
            Logger2.warn(TAG, "updateMastheadADControl: yingshi not support ad");
            return false;
        }

        if (HomeConfig.mastheadAdEnable == 2) {
            Logger2.warn(TAG, "updateMastheadADControl: masthead ad not support");
            return false;
        }

        if (requesting) {
            Logger2.warn(TAG, "updateMastheadADControl: is requesting now");
            return false;
        }

        boolean isSuccess = false;
        EChannelAdControl control = null;

        requesting = true;
        try {
            boolean loaded = false;

            // The cache path never touches the network; an absent or invalid cached list becomes
            // null but still counts as success.
            if (useCache) {
                adControlList = MastheadAdCache.getInstance().loadAdControl(BusinessConfig.getAppContext());
                if (adControlList != null && adControlList.isValid()) {
                    control = adControlList.result.get(0);
                    loaded = true;
                    isSuccess = true;
                } else {
                    adControlList = null;
                    loaded = true;
                    isSuccess = true;
                }
            }

            if (loaded) {
                // Cached control is refreshed from the server shortly after
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 1 * 60 * 1000L);
            } else {
                // Without a network the update ends early, with no listener call and no interval
                // change; retryOnNetwork makes the next connect event try again.
                if (!NetworkMonitor.getInstance().isNetworkConnected()) {
                    Logger2.warn(TAG, "updateMastheadADControl: network not connected");
                    retryOnNetwork = true;
                    requesting = false;
                    return isSuccess;
                } else {
                    retryOnNetwork = false;
                }

                String res = AppRecommendApi.requestChannelAdControl();

                if (BusinessCommonConfig.debugMode) {
                    Logger2.debug(TAG, "updateMastheadADControl: result = " + res);
                }

                // A response counts only if it contains the server's success marker text; anything
                // else clears the list and reports failure.
                if (!TextUtils.isEmpty(res) && res.contains("SUCCESS::调用成功")) {
                    isSuccess = true;
                    EChannelAdControlList controlList =
                            EResult.
                                    deserializeResult(res,
                                    new TypeReference<EResult<EChannelAdControlList>>() {
                                    });

                    // The override id is read from the debug property once and then kept; its
                    // default "0" means no override.
                    if (BusinessConfig.debugEnabled) {
                        if (overrideChannelId == null) {
                            overrideChannelId = ExceptionUtils.getProperty(HomeConfig.debugAdKey, "0");
                        }
                    }

                    // In debug mode a configured channel id replaces the server result
                    if (!TextUtils.isEmpty(overrideChannelId) && !"0".equals(overrideChannelId)){
                        // The synthetic entry uses a one-minute ad request interval and a fixed ad
                        // height of 768.
                        controlList = new EChannelAdControlList();
                        controlList.result = new ArrayList<>();
                        EChannelAdControl channelAdControl = new EChannelAdControl();
                        channelAdControl.channelId = overrideChannelId;
                        channelAdControl.adReqMinInterval = 1;
                        channelAdControl.adHeight = 768;
                        controlList.result.add(channelAdControl);
                    }

                    // A parsed but invalid list is stored as an empty list rather than null, so
                    // getAdControl finds nothing while listeners still receive a non-null value.
                    if (controlList != null && controlList.isValid()) {
                        adControlList = controlList;
                        control = controlList.result.get(0);
                    } else {
                        adControlList = new EChannelAdControlList();
                    }

                    // The stored list, possibly empty, is written to disk only when disk caching
                    // is enabled; otherwise any old cached copy is removed, so a later cache load
                    // finds nothing.
                    if (HomeConfig.adDiskCacheEnabled) {
                        MastheadAdCache.getInstance().saveAdControl(BusinessConfig.getAppContext(), adControlList);
                    } else {
                        MastheadAdCache.getInstance().deleteAdControl(BusinessConfig.getAppContext());
                    }
                } else {
                    adControlList = null;
                }
            }

            // Listeners are told on every path that reaches here, including failures where the
            // list is null.
            notifyAdControlChanged(isSuccess, adControlList);

            // Only the first entry sets the ad data interval. adReqMinInterval is in minutes, so a
            // value of 5 gives 5 * 60 * 1000 = 300000 ms, and useCache is passed on so a
            // cache-started run lets the data manager read its cache too.
            if (isSuccess && control != null && control.isValid()) {
                MastheadAdDataManager.getInstance().setUpdateInterval(control.adReqMinInterval * 60 * 1000, useCache);
                MastheadAdConfig.saveChannel(1, System.currentTimeMillis());
            } else {
                // Any other outcome stops periodic ad data updates and drops the current ad; after
                // a successful but unusable answer, the cached ad is deleted as well.
                MastheadAdDataManager.getInstance().setUpdateInterval(
                        MastheadAdDataManager.UPDATE_INTERVAL_DEFAULT, false);
                MastheadAdConfig.saveChannel(0, System.currentTimeMillis());

                if (isSuccess) {
                    Logger2.warn(TAG, "ad control is invalid, delete cache ad info");
                    MastheadAdCache.getInstance().deleteAdInfo(BusinessConfig.getAppContext());
                }
            }

            requesting = false;
            lastUpdateTime = System.currentTimeMillis();
        } catch (Exception e) {
            Logger2.error(TAG, "updateMastheadADControl error", e);
            requesting = false;
        }

        return isSuccess;
    }

    /**
     * Null until first read in debug builds; when debugEnabled is off it stays null and no
     * override applies.
     */
    private String overrideChannelId = null;
}
