/*
 * Receives bundle-upgrade requests as intents on the IntentService worker thread and, when the
 * target version matches the installed app version, queues the given URL with UpdateDataSource.
 * Two entry actions lead to upgradeBundle: one carries a JSON payload that handleUpgradeJson
 * unpacks, the other carries the URL and version as separate extras. A third action only logs the
 * device id, app version and every Atlas bundle's package name and version. Errors in the JSON and
 * dump paths are caught and logged, so a bad request does not crash the service.
 */
package com.yunos.tv.yingshi.boutique;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.bundleInfo.BundleListing;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.update.datasource.UpdateDataSource;
import com.ut.device.UTDevice;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;

public class BundleUpgradeService extends IntentService {
	public BundleUpgradeService() {
		super("BundleUpgradeService");
	}

	/**
	 * Reads the installed versionName from PackageManager; any lookup failure yields "", which no
	 * non-empty target version can equal.
	 */
	String getVersionName() {
		String versionName = "";
		try {
			versionName = getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(),
							PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		final String action = intent.getAction();
		// Each action check is a separate if, but an intent carries one action, so at most one
		// branch runs.
		if ("com.yunos.tv.yingshi.boutique.main.action.DYNAMIC_DEPLOY".equals(action)) {
			String upgradeJson = intent.getStringExtra("UPGRADE_JSON");
			// Catching Throwable keeps malformed JSON or a missing field from crashing the
			// service's worker thread; the error is only logged.
			try {
				handleUpgradeJson(upgradeJson);
			} catch (Throwable e) {
				if (Logger2.isLoggable(Log.ERROR)) {
					Logger2.error("BundleUpgrade", "Error when handle upgrade json: " + e);
				}
				e.printStackTrace();
			}
		}
		if ("com.yunos.tv.yingshi.boutique.main.action.DEPLOY_URL".equals(action)) {
			String deployUrl = intent.getStringExtra("DEPLOY_URL");
			String targetVersion = intent.getStringExtra("TARGET_VERSION");
			// Both extras must be non-empty; otherwise the request is logged and dropped without
			// reaching upgradeBundle.
			if (TextUtils.isEmpty(deployUrl) || TextUtils.isEmpty(targetVersion)) {
				if (Logger2.isLoggable(Log.ERROR)) {
					Logger2.error("BundleUpgrade", "Url and version is empty " + deployUrl + " version "
							+ targetVersion);
				}
				return;
			}
			upgradeBundle(deployUrl, targetVersion);
		}

		if ("DUMP_VERSION".equals(action)) {
			try {
				BundleListing bundleListing = AtlasBundleInfoManager.instance().getBundleInfo();
				if (Logger2.isLoggable(Log.INFO)) {
					Logger2.info("BundleUpgrade", "UTDID: " + UTDevice.getUtdid(getApplicationContext()));
				}
				if (Logger2.isLoggable(Log.INFO)) {
					Logger2.info("BundleUpgrade", "Begin Dump Bundle Version=============");
				}
				if (Logger2.isLoggable(Log.INFO)) {
					Logger2.info("BundleUpgrade",
							"AppVersionName: " + getVersionName() + " VersionCode: "
									+ BusinessConfig.getVersionCode(getPackageName()) + " Bundle Count: "
									+ (bundleListing.getBundles() == null ? "0"
											: String.valueOf(bundleListing.getBundles().size())));
				}
				if (Logger2.isLoggable(Log.INFO)) {
					Logger2.info("BundleUpgrade", String.format("| %-70s | %-20s |", "PackageName",
							"Version"));
				}
				// getBundles() can be null, in which case the header above reports a count of "0"
				// and no rows are printed.
				if (bundleListing.getBundles() != null) {
					for (BundleListing.BundleInfo bundleInfo : bundleListing.getBundles().values()) {
						if (Logger2.isLoggable(Log.INFO)) {
							Logger2.info("BundleUpgrade",
									String.format("| %-70s | %-20s |", bundleInfo.getPkgName(),
											bundleInfo.getVersion()));
						}
					}
				}
				if (Logger2.isLoggable(Log.INFO)) {
					Logger2.info("BundleUpgrade", "End Dump Bundle Version=============");
				}
			} catch (Throwable e) {
				if (Logger2.isLoggable(Log.INFO)) {
					Logger2.info("BundleUpgrade", "Error When Dump Bundle Version=============");
				}
				e.printStackTrace();
			}
		}
	}

	private void upgradeBundle(final String url, String targetVersion) {
		if (getVersionName().equals(targetVersion)) {
			// The update work is handed to TaskExecutor rather than run on the IntentService
			// thread.
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					if (Logger2.isLoggable(Log.INFO)) {
						Logger2.info("BundleUpgrade", "Upgrade bundle start: url: " + url);
					}
					// A failure to register the URL is only printed; startUpdate below still runs.
					try {
						UpdateDataSource.getInstance().addUpdateInfo(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					UpdateDataSource.getInstance().startUpdate(false, true);
				}
			});
		} else {
			if (Logger2.isLoggable(Log.ERROR)) {
				Logger2.error("BundleUpgrade", "version not equal: wanted: " + getVersionName()
						+ " got: " + targetVersion);
			}
		}
	}

	void handleUpgradeJson(String upgradeJson) {
		if (Logger2.isLoggable(Log.DEBUG)) {
			Logger2.debug("BundleUpgrade", "Got upgrade version : " + upgradeJson);
		}
		// Only strings that begin with "{" and end with "}" are parsed; anything else, including
		// null, is ignored without a log.
		if ((upgradeJson != null) && (upgradeJson.startsWith("{")) && (upgradeJson.endsWith("}"))) {
			JSONObject resultObj = JSON.parseObject(upgradeJson);
			if (!resultObj.containsKey("dynamicdeploy")) {
				if (Logger2.isLoggable(Log.ERROR)) {
					Logger2.error("BundleUpgrade", "Json invalid");
				}
			} else {
				upgradeBundle(
						resultObj.getJSONObject("dynamicdeploy").getString("url"),
						resultObj.getJSONObject("dynamicdeploy").getString(
								"targetversion"));
			}
		}
	}

}
