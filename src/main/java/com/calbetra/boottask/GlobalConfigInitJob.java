/*
 * Sets process-wide configuration in one pass at boot. It clears a static flag for whitelisted
 * models, then initialises compliance data, ConfigManager and OrangeManager. It copies the config
 * map to the player layer and registers a compliance callback with the player proxy. Next it
 * forces the OTT box type for OTT accounts and, outside lite mode, applies short-mode and
 * performance-level overrides from device config. Finally it initialises app keys from the
 * player's ability adapter and picks the system player as resume mode for DVB and OTT boxes.
 * mConfigUpdateListener switches logging on or off on each remote config update.
 */
package com.calbetra.boottask;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;
import android.util.Log;

import anetwork.channel.a.b;

import com.calbetra.firebrick.DeviceWhiteList;
import com.calbetra.ottsdkwrapper.PLg;
import com.yunos.tv.common.log.Logger2;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.alitvcompliance.ComplianceDataStore;
import com.yunos.lego.LegoApp;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.config.AppConfig;
import com.yunos.tv.bean.AppKeyType;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigListener;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.orange.OrangeManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.player.callback.ITVComplianceCallback;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.proxy.CloudConfigProxy;
import com.yunos.tv.player.proxy.OTTPlayerProxy;
import com.yunos.tv.playvideo.PlayGlobal;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

public class GlobalConfigInitJob extends BooterPublic.BootTask {

	private final Application mApplication;

	public GlobalConfigInitJob() {
		mApplication = LegoApp.getApplication();
	}

	@Override
	public void run() {

		String model = Build.MODEL;
		if (model != null) {
			// Only models listed in DeviceWhiteList have the flag cleared; other models keep its
			// current value.
			if (DeviceWhiteList.models.contains(model)) {
				com.taobao.accs.client.c.b = false;
			}
		}

		Context context = mApplication.getApplicationContext();
		b.a(0);

        if (BoutiqueConfig.externalBundleReminder) {
            RuntimeVariables.sReminder = new Atlas.ExternalBundleInstallReminder() {
            };
        }
		// One catch swallows any Throwable for this whole block. A failure here skips the
		// remaining setup steps up to the callback registration, but the rest of run still
		// executes.
		try {
			ComplianceDataStore.init(context, true);
			ComplianceDataStore.refresh(context);
			// 云端配置
			ConfigManager.getInstance().addListener(mConfigUpdateListener);
			ConfigManager.getInstance().init(mApplication);
			OrangeManager.getInstance().init(BusinessConfig.getAppKey(), BusinessConfig.getAppVersionName(),
					BusinessConfig.getTtid(), AppConfig.getInstance().getEnv());

			//数据同步给播放器层
			CloudConfigProxy.getInstance().addPropertys(ConfigManager.getInstance().getAllConfigs());

			if (Logger2.isLoggable(Log.DEBUG)) {
				Logger2.debug("GlobalConfigInitJob", "call OTTPlayer.setComplianceCallback");
			}
			OTTPlayerProxy.getInstance().setComplianceCallback(new ITVComplianceCallback() {

				@Override
				public boolean isNeedDrmAbility() {
					return true;
				}

				@Override
				public String getDeviceMedia() {
					return DeviceInfo.getDeviceMedia();
				}

				@Override
				public String getComplianceDomain(String domain) {
					return DeviceInfo.getComplianceDomain(domain);
				}

				// Falls back to fixed partner hosts only when all of these hold: the device
				// property is empty, the key is non-empty, the account is OTT and the platform
				// type is 7. For example, ro.yunos.domain.aliyingshi on platform 7 yields the EPG
				// host, while any other key stays empty.
				@Override
				public String getProperty(String key) {
					String property = DeviceInfo.getProperty(key);
					if (TextUtils.isEmpty(property) && !TextUtils.isEmpty(key)
							&& AccountManager.getInstance().isOtt()) {
						int occasion = AccountManager.getInstance()
								.getPlatformType();
						if (occasion == 7) {
							if (key.equalsIgnoreCase("ro.yunos.domain.aliyingshi")) {
								property = "epg.partner-tv.example";
							} else if (key
									.equalsIgnoreCase("ro.yunos.domain.aliyingshi.mtop")) {
								property = "api.partner-tv.example";
							}
						}
					}
					return property;
				}
			});
		} catch (Throwable t) {

		}

		// OTT devices that are not low-end get PlayGlobal.featureEnabled turned off, and low-end
		// ones leave it unchanged.
		if (AccountManager.getInstance().isOtt()) {
			if(!AccountManager.getInstance().isLowEndDevice()){
				PlayGlobal.featureEnabled = false;
			}
			BusinessConfig.setBoxType(AppKeyType.OTT);
		}

		// Read after the OTT override, so the resume-mode check at the end sees OTT for OTT
		// accounts.
		AppKeyType boxType = BusinessConfig.getBoxType();

		if (!com.yunos.tv.yingshi.boutique.BoutiqueConfig.liteMode) {
			// A value of "1" sets optionalFlag and "0" clears it. Any other value, including the
			// empty default, leaves the flag unchanged.
			if ("1".equalsIgnoreCase(DeviceInfo
					.getConfig("yingshi_short_mode", ""))) {
				BusinessConfig.optionalFlag = true;
				if (Logger2.isLoggable(Log.DEBUG)) {
					Logger2.debug("GlobalConfigInitJob", "config isShortMode=true");
				}
			} else if ("0".equalsIgnoreCase(DeviceInfo
					.getConfig("yingshi_short_mode", ""))) {
				BusinessConfig.optionalFlag = false;
				if (Logger2.isLoggable(Log.DEBUG)) {
					Logger2.debug("GlobalConfigInitJob", "config isShortMode=false");
				}
			}

			// 优先依据配置设定设备性能等级
			String perfLevel = DeviceInfo.getConfig("device_performance_level", "");
			// A configured level replaces the saved device level. A non-numeric value makes
			// parseInt throw, and the catch ignores it.
			if (!TextUtils.isEmpty(perfLevel)) {
				try {
					if (Logger2.isLoggable(Log.DEBUG)) {
						Logger2.debug("GlobalConfigInitJob", "config perfLevel=" + perfLevel);
					}
					DeviceInfoInitJob.saveDeviceLevel(Integer.parseInt(perfLevel));
				} catch (Throwable r) {
				}
			}
		}
		// Runs whether or not lite mode is on, and whether or not the try block above failed.
		BusinessConfig.initAppKeys(
				OTTPlayerProxy.getInstance().getAbilityAdapter(mApplication));

		if (boxType == AppKeyType.DVB || boxType == AppKeyType.OTT) {
			YingshiConfig.resumeMode = MediaPlayer.Type.SYSTEM_PLAYER.getIndex();
		}
	}

	/**
	 * "1" enables all three loggers. "2" disables them only when debugEnabled is false. Any other
	 * value, including the default "0", leaves logging as it is.
	 */
	private ConfigListener mConfigUpdateListener = new ConfigListener() {
		@Override
		public void onConfigUpdated() {
			//开关 orange 优先
			if ("1".equalsIgnoreCase(ConfigManager.getInstance()
					.getConfig("orange_tlog_switch","0"))) {
				Logger2.setEnable(true);
				SLog.setEnable(true);
				PLg.setEnable(true);
			} else if (!BusinessConfig.debugEnabled
					&& "2".equalsIgnoreCase(ConfigManager.getInstance()
					.getConfig("orange_tlog_switch","0"))) {
				//不是debug模式下，可以手动开关
				Logger2.setEnable(false);
				SLog.setEnable(false);
				PLg.setEnable(false);
			}
		}
	};
}
