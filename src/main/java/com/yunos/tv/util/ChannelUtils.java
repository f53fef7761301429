/*
 * Answers device-type and launcher questions from the app's own manifest. The DEVICE_TYPE
 * meta-data string is read once and cached in a static field, and each type check compares against
 * it. isDefaultHome asks the package manager which activity answers the HOME intent, and
 * isLauncherMode reads the LAUNCHER_MODE meta-data flag.
 */
package com.yunos.tv.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

public class ChannelUtils {
	private static String logTag = "ApkUtils";
	private static File apkDir = null;
	private static String deviceType = null;
	
	/**
	 * 判断设备类型是否为TV
	 */
	public static boolean isTvDevice(Context context) {
		String type = getDeviceType(context);
		return ("TV".equals(type));
	}
	
	/**
	 * 判断是不是联盟产品，包括联盟TV和联盟怀旧板
	 */
	public static boolean isAllianceDevice(Context context) {
		String type = getDeviceType(context);
		Log.d("","xyz-isALLIANCE:"+type);		
		// Uses contains rather than equals, so ALLIANCE_TV, ALLIANCE_PJ and any other type holding
		// that text all match.
		return (null != type && type.contains("ALLIANCE"));	
	}
	
	public static boolean isAllianceTvDevice(Context context) {
		String type = getDeviceType(context);		
		Log.d("","xyz-ALLIANCE_TV:"+type);		
		return ("ALLIANCE_TV".equals(type));	
	}
	
	/**
	 * 判断是不是联盟怀旧版
	 */
	public static boolean isAlliancePjDevice(Context context) {
		String type = getDeviceType(context);	
		Log.d("","xyz-ALLIANCE_PJ:"+type);		
		return ("ALLIANCE_PJ".equals(type));	
	}

	/** The app is the device's home screen: the default answer to the HOME intent is this package. */
	public static boolean isDefaultHome(Context context) {
		android.content.Intent home = new android.content.Intent(android.content.Intent.ACTION_MAIN);
		home.addCategory(android.content.Intent.CATEGORY_HOME);
		android.content.pm.ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
		return info != null && info.activityInfo != null && context.getPackageName().equals(info.activityInfo.packageName);
	}

	/** The app is built to run as the launcher: its manifest meta-data LAUNCHER_MODE is true. */
	public static boolean isLauncherMode(Context context) {
		try {
			Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return bundle != null && bundle.getBoolean("LAUNCHER_MODE");
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isDongleDevice(Context context) {
		String type = getDeviceType(context);
		return ("DONGLE".equals(type));
	}
	
	public static String getDeviceType(Context context){
		// After the first successful read the value is cached; a missing key is stored as an empty
		// string, so later calls still hit the cache.
		if(deviceType != null) {
			return deviceType;
		}
		PackageManager pm = null;
		ApplicationInfo applicationInfo = null;
		Bundle bundle = null;

		try {
			pm = context.getPackageManager();
			String pkg = context.getPackageName();
			applicationInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);

			bundle = applicationInfo.metaData;
			deviceType = bundle != null ? bundle.getString("DEVICE_TYPE") : null;
			if(deviceType == null) {
			    deviceType = "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return deviceType;
	}
}
