/*
 * Subclass that fills BoutiqueConfig with build settings before the parent's startup code runs.
 * Most fields come from BuildConfig through valueOrDefault, while several flags are set to fixed
 * values here.
 */
package com.yunos.tv.yingshi.boutique;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class MainBuilderApplication extends HECinemaApplication {
	private static String TAG = MainBuilderApplication.class.getSimpleName();

	@Override
	protected void attachBaseContext(Context base) {
		// Must run before super.attachBaseContext, because the parent reads
		// BoutiqueConfig.asynInit and taitanMode during attach.
		this.initApplication();

		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * validate the string is not empty and is not equals 'null'
	 * 
	 * @param str
	 *            the valid string
	 * @param defaultValue
	 *            when valid error, use the default value to return
	 */
	private String valueOrDefault(String str, String defaultValue) {
		// Treats the literal "null" like an empty string, e.g. DEVICEMODEL "null" becomes
		// Build.MODEL and CLOSELIVE "null" becomes "".
		if (TextUtils.isEmpty(str) || TextUtils.equals(str, "null")) {
			return defaultValue;
		} else {
			return str;
		}
	}

	/**
	 * Copies the build-time configuration into BoutiqueConfig.
	 */
	private void initApplication() {
		// This fixed value ignores BuildConfig.SHOWGUIDER; liteMode, openDataPanel and
		// screenplayBackExit below are likewise set here, not read from BuildConfig.
		BoutiqueConfig.showGuider = false;

		BoutiqueConfig.domainLicense = BuildConfig.DOMAINLICENSE;

		BoutiqueConfig.deviceModel = valueOrDefault(BuildConfig.DEVICEMODEL, android.os.Build.MODEL);

		BoutiqueConfig.operatorChannel = BuildConfig.OPERATOR_CHANNEL;

		BoutiqueConfig.closeLive = valueOrDefault(BuildConfig.CLOSELIVE, "");

		BoutiqueConfig.deviceParam = valueOrDefault(BuildConfig.DEVICEPARAM, "");

		BoutiqueConfig.dModeParam = valueOrDefault(BuildConfig.DMODEPARAM, "");

		BoutiqueConfig.mtlProductId = valueOrDefault(BuildConfig.MTLPRODUCTID, "");

		BoutiqueConfig.appPackageName = valueOrDefault(BuildConfig.APPPACKAGENAME, "");

		BoutiqueConfig.yingshiScheme = valueOrDefault(BuildConfig.YINGSHI_SCHEME, "");

		BoutiqueConfig.newActivityScheme = valueOrDefault(BuildConfig.NEWACTIVITY_SCHEME, "");

		BoutiqueConfig.liteMode = false;

		// 是否综合页面
		BoutiqueConfig.universalSearch = BuildConfig.UNIVERSALSEARCH;

		BoutiqueConfig.versionCode = BuildConfig.VERSION_CODE;

		BoutiqueConfig.versionName = valueOrDefault(BuildConfig.VERSION_NAME, "");

		BoutiqueConfig.baseVersionName = valueOrDefault(BuildConfig.BASEVERSIONNAME, "");

		BoutiqueConfig.extParam = valueOrDefault(BuildConfig.EXTPARAM, "");

		BoutiqueConfig.openDataPanel = true;

		BoutiqueConfig.portraitTab = BuildConfig.PORTRAITTAB;

		// asyn-init enabled.
		BoutiqueConfig.asynInit = true;

		// Forcing asynInit true makes the parent take the multidex path and skip the taitan path
		// in onCreate.
		if (BoutiqueConfig.asynInit) {
			// multidex enable, so taitan set false.
			BoutiqueConfig.taitanMode = false;
		}

		// 返回播放页是否返回退出
		BoutiqueConfig.screenplayBackExit = false;

		BoutiqueConfig.envTag = "";
	}
}
