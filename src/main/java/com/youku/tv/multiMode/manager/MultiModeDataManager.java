/*
 * Process-wide holder of the multi-mode configuration, fetched online, cached to a file and backed
 * by a bundled asset. getData loads lazily, from the cache file first and then from the asset.
 * scheduleRefresh runs an online fetch on a background task and reschedules itself every three
 * hours through a Handler, first six seconds after construction. A successful refresh replaces the
 * data, writes the raw string to the cache and records in preferences whether the data is valid.
 * It also preloads the logos and notifies the listeners. A network listener retries a refresh that
 * was skipped while offline.
 */
package com.youku.tv.multiMode.manager;

import com.yunos.tv.common.log.Logger2;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.prefs.PrefsManager;
import com.youku.tv.multiMode.MultiModeConfig;
import com.youku.tv.multiMode.contract.MultiModeDataListener;
import com.youku.tv.multiMode.entity.EMultiModeBean;
import com.youku.tv.multiMode.entity.EMultiModeItem;
import com.youku.tv.multiMode.util.MultiModeParser;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.utils.AssetUtils;
import com.youku.uikit.utils.ExceptionUtils;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.image.ImageLoadCallback;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MultiModeDataManager {

	public static final String PROP_MULTI_MODE_DATA_VALID = "multi_mode_data_valid";
	public static final String CACHE_FILE_NAME = "cache_multi_mode_data";
	public static final String MULTI_MODE_DATA = "multi_mode_data";
	public static final String TAG = "MultiModeDataManager";
	private static MultiModeDataManager instance = null;

	/**
	 * Current parsed data; volatile because refreshData writes it on a background task while
	 * callers read it elsewhere.
	 */
	private volatile EMultiModeBean data;

	private final String assetPrefix = "asset://";
	private final String fileAssetPrefix = "file:///android_asset/";

	private long lastUpdateTime = 0;

	/**
	 * Tri-state: -1 means not yet read from preferences, 0 means the last data was invalid, 1
	 * means valid. It is written to preferences only when it changes.
	 */
	private int dataValid = -1;

	private Set<MultiModeDataListener> listeners = new CopyOnWriteArraySet<MultiModeDataListener>();

	/**
	 * Guarded by synchronized(this) so that only one online request runs at a time.
	 */
	private boolean requesting = false;

	// 网络未连接，设置此标志，当有网络的时候更新多模式数据
	private boolean pendingUpdate = false;

	// debug.yingshi.multimode=1 启用多模式，其他值禁用多模式
	private int debugFlag = -1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each timer message starts a refresh, which in turn queues the next message.
			scheduleRefresh();
		}
	};

	private boolean enabled = !BoutiqueConfig.multiModeDisabled;

	public static MultiModeDataManager getInstance() {
		if(instance == null) {
			instance = new MultiModeDataManager();
		}
		return instance;
	}

	/**
	 * Retries only when the network is up and an earlier refresh was skipped for lack of
	 * connectivity.
	 */
	NetworkMonitor.NetworkChangeListener networkListener = new NetworkMonitor.NetworkChangeListener() {
		@Override
		public void onNetworkChanged(boolean networkState, boolean wifiState) {
			if (networkState && pendingUpdate) {
				scheduleRefresh();
			}
		}
	};

	private MultiModeCacheManager cacheManager;

	private MultiModeDataManager(){

		cacheManager = new MultiModeCacheManager();

		NetworkMonitor.getInstance().registerListener(networkListener);

		// The first refresh runs 6 seconds after the singleton is created.
		handler.sendEmptyMessageDelayed(0, 6000);
	}

	public EMultiModeBean getData() {
		// The first read falls back to the cache or the preset, so it can return older data until
		// a refresh lands.
		if (data == null) {
			loadLocalData();
		}

		return data;
	}

	public void scheduleRefresh() {
        // Removing pending messages first keeps a single timer even when this is called
        // repeatedly, as the network listener and setEnabled do.
        handler.removeMessages(0);

        if (enabled) {
            // 10800000 ms is 3 hours; the next refresh is queued before this one runs.
            handler.sendEmptyMessageDelayed(0, 10800000L);

            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            });
        }
	}

	public boolean refreshData() {
		boolean result = false;

        // When multi-mode is unsupported, nothing is fetched and listeners are not notified.
        if (MultiModeConfig.supportMultiMode) {
			String str = loadOnlineData();

			// When parsing gives null, the previous data stays in place and the result is false.
			result = applyData(str);

			if (BusinessCommonConfig.debugMode) {
				Logger2.info(TAG, "updateMultiData: success = " + result + ", result = " + str);
			}

			if (result) {
				saveCacheData(str);

				lastUpdateTime = System.currentTimeMillis();

				if (null != data) {
					// The preference is written only when validity flips, for example from 1 to 0.
					if (data.isValid() && dataValid != 1) {
						dataValid = 1;
						PrefsManager.getInstance().putInt(PROP_MULTI_MODE_DATA_VALID, dataValid);
					} else if (!data.isValid() && dataValid != 0) {
						dataValid = 0;
						PrefsManager.getInstance().putInt(PROP_MULTI_MODE_DATA_VALID, dataValid);
					}
				}

				if (data.isValid()) {
					// Loading each logo once warms the image cache for the list rows; the
					// callbacks ignore the outcome.
					for(int i=0;i<data.modelList.size();i++) {
						EMultiModeItem mi = data.modelList.get(i);
						if(mi != null && !TextUtils.isEmpty(mi.logo)) {
							String url = mi.logo;
							if (!TextUtils.isEmpty(url) && url.startsWith(fileAssetPrefix)) {
								url = url.replace(fileAssetPrefix, assetPrefix);
							}

							// 预加载图片
							ImageLoader.create(UIKitConfig.getContext()).load(url).setCallback(new ImageLoadCallback() {
								@Override
								public void onSuccess() {
								}

								@Override
								public void onFail(Exception e) {
								}
							}).start();
						}
					}
				}
			}

			// Listeners hear every attempt: success is false on failure, and the data is whatever
			// is current, possibly older.
			notifyDataChanged(result, data);
		}

		return result;
	}

	private void loadLocalData() {
		Logger2.debug(TAG, "updateMultiModeDataFromLocalData");
		
		String str = loadCacheData();
		boolean result = false;
		if (!TextUtils.isEmpty(str)) {
			result = applyData(str);

			if (result && BusinessCommonConfig.debugMode) {
				Logger2.info(TAG, "use cache data: result = " + str);
			}
		}

		// The preset asset is tried only when the cache file is missing, empty or unparsable.
		if (!result) {
			Logger2.info(TAG, "use preset data");
			applyData(getPresetData());
		}
	}

	private boolean applyData(String result) {
		EMultiModeBean dt = MultiModeParser.parse(result);

		boolean valid = false;

		if (dt != null) {
			data = dt;
			valid = true;
		}

		return valid;
	}
	
	private String getPresetData() {
		// Seeded lazily from preferences, with a default of 0 when nothing was stored.
		if (dataValid == -1) {
			dataValid = PrefsManager.getInstance().getInt(PROP_MULTI_MODE_DATA_VALID, 0);
		}

		if (BusinessCommonConfig.debugMode) {
			Logger2.debug(TAG, "load preset date: mMultiModeDataValid = " + dataValid);
		}
		

		// 如果数据无效，不用在读取了
		return dataValid == 1 ? AssetUtils
				.readString(UIKitConfig.getContext(), MULTI_MODE_DATA) : null;
	}

	private String loadOnlineData() {
		String result = null;
		Logger2.debug(TAG, "load online data");
        // While offline, pendingUpdate makes networkListener retry once connectivity returns.
        if (!NetworkMonitor.getInstance().isNetworkConnected()) {
            Logger2.warn(TAG, "loadOnlineData: network not connected");
            pendingUpdate = true;
        } else {
            pendingUpdate = false;
			boolean busy;
			// Test-and-set under the lock: a concurrent caller sees busy and returns null without
			// sending a request.
			synchronized (this) {
				busy = requesting;
				requesting = true;
			}
			if (busy) {
				Logger2.warn(TAG, "loadOnlineData: is requesting now");
			} else {
                result = MultiModeParser.requestData(0);
				synchronized (this) {
					requesting = false;
				}
			}
		}

		return result;
	}

	private String loadCacheData() {
		Logger2.debug(TAG, "load cache data");
		return cacheManager.readString(CACHE_FILE_NAME);
	}

	private String saveCacheData(String data) {
		Logger2.debug(TAG, "save cache data");
		return cacheManager.writeString(CACHE_FILE_NAME, data);
	}

	public void notifyDataChanged(boolean success, EMultiModeBean data) {
		if (BusinessCommonConfig.debugMode) {
			Logger2.debug(TAG, "notifyMutiModeDataChanged, mListeners.size = " + listeners.size());
		}

		if (listeners != null && listeners.size() > 0) {
			for (MultiModeDataListener l : listeners) {
				if (l != null) {
					l.onDataChanged(success, data);
				}
			}
		}
	}

	public void registerListener(MultiModeDataListener l) {
		// A duplicate registration is ignored. A new listener at once receives the current data,
		// if there is any, with success true.
		if (!listeners.contains(l)) {
			listeners.add(l);

			if (BusinessCommonConfig.debugMode) {
				Logger2.debug(TAG, "registerMutiModeDataChangedListener, size:" + listeners.size());
			}

			if (data != null && l != null) {
				l.onDataChanged(true, data);
			}
		}
	}

	public void unregisterListener(MultiModeDataListener l) {
		if (listeners.contains(l)) {
			listeners.remove(l);

			if (BusinessCommonConfig.debugMode) {
				Logger2.debug(TAG, "unRegisterMutiModeDataChangedListener, size:" + listeners.size());
			}
		}
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;

			// Re-enabling triggers an immediate refresh. After disabling, the pending timer still
			// fires once but fetches nothing and queues no more.
			if (this.enabled) {
				scheduleRefresh();
			}
		}
	}

    public boolean isAvailable() {
		return isDebugEnabled() && enabled;
	}

	/**
	 * The system property debug.yingshi.multimode is read once and cached; the default 1 keeps
	 * multi-mode available when the property is absent.
	 */
	private boolean isDebugEnabled() {
		if (debugFlag == -1) {
			debugFlag = ExceptionUtils.getIntProperty("debug.yingshi.multimode", 1);
		}

		return debugFlag == 1;
	}
}
