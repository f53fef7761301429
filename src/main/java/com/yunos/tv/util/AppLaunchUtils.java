/*
 * Tracks launch state in static fields: whether an activity is in the foreground, a run counter
 * kept in preferences, and whether this start is the first on a new calendar day. A server time is
 * fetched once on a background thread when the class loads. getCurrentTimeSeconds then advances
 * that value by the local clock, so the daily check uses server time once it has arrived.
 * onActivityStarted drives the counting and the daily check, and isAppGlobalFirstLaunch reads the
 * counter.
 */
package com.yunos.tv.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.yunos.tv.common.task.BackgroundExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BusinessMTopDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLaunchUtils {
	private static boolean isAppForeground = false;
	private static boolean isTestMode = false;
	/**
	 * Server time in seconds; it is zero until the background fetch stores a value, and while it
	 * is not positive the device clock is used instead.
	 */
	private static volatile long serverTime = 0;
	private static boolean isTimeSynced = false;
	/**
	 * Local clock in milliseconds when serverTime was fetched. The task writes it before
	 * serverTime, so a reader that sees the new serverTime also sees the matching base through the
	 * volatile ordering.
	 */
	private static volatile long startTimeMillis = System.currentTimeMillis();
	public static final String SHARE_PREFS_APP_INFO = "app_info";
	
	private static boolean isDailyStartupFirst = false;
	/**
	 * The value -1 means not loaded yet, which makes isAppGlobalFirstLaunch read the stored count.
	 */
	private static int appRunTimes = -1;
	private static boolean isReady = false;
	
	private static Context appContext = null;
	public static class AppPrefs {
		/**
		 * Each call opens a fresh SharedPrefStore on the app_info file; the same applies to
		 * setPref.
		 */
		public static Object getPref(String key, Class<?> cls) {
			SharedPrefStore p = new SharedPrefStore(BusinessConfig.getAppContext(), SHARE_PREFS_APP_INFO);
			return p.get(key, cls);
		}
		
		public static void setPref(String key, Object value) {
			SharedPrefStore p = new SharedPrefStore(BusinessConfig.getAppContext(), SHARE_PREFS_APP_INFO);
			p.put(key, value);
		}
	}
	
	/**
	 * Compares the calendar day of the previous stored start with now, using server-adjusted
	 * seconds converted to milliseconds. On the very first start lastDate is 0, the epoch, so the
	 * flag comes out true.
	 */
	private static void checkDailyFirstOnAppStartup(Context context) {
		SharedPrefStore p = new SharedPrefStore(context, SHARE_PREFS_APP_INFO);
		long lastDate = p.getLong("last_startup_time", 0L);
		long currentDate = AppLaunchUtils.getCurrentTimeSeconds() * 1000L;
		
		// lastDate was already read, so overwriting the stored time here still compares against
		// the previous start.
		p.putLong("last_startup_time", currentDate, false);
		isDailyStartupFirst = AppLaunchUtils.isLaterDay(currentDate, lastDate, false);
	    if(com.yunos.tv.common.log.Logger2.isLoggable(Log.DEBUG)) {
	    	com.yunos.tv.common.log.Logger2.debug("BusinessAppUtils", "checkDailyFirstOnAppStartup, lastDate = " + lastDate + " ,currentDate = " + currentDate + ", mIsAppDailyStartupFirst = " + isDailyStartupFirst);
	    }
	}
	
	public static boolean isAppGlobalFirstLaunch(){
		boolean isAppGlobalFirstLaunch = false;
		Log.d("BusinessAppUtils", "janedoe, isAppGlobalFirstLaunch, app_run_times = " + appRunTimes);
		
		// When no activity has started in this process, the count comes from preferences; a
		// missing key yields Integer.MAX_VALUE, which makes the result false.
		if(appRunTimes == -1) {
			SharedPrefStore p = new SharedPrefStore(BusinessConfig.getAppContext(), BusinessConfig.getPackageName3());
			if(p != null) {
				appRunTimes = p.getInt("app_run_times", Integer.MAX_VALUE);
			}
		}
		// A count of 1 after the first onActivityStarted with a changed version gives true; a
		// count of 2 gives false even when the version changed.
		isAppGlobalFirstLaunch = (appRunTimes <=1 && BusinessConfig.isVersionChanged());
		Log.d("BusinessAppUtils", "janedoe, isAppGlobalFirstLaunch, isAppGlobalFirstLaunch = " + isAppGlobalFirstLaunch );
		return isAppGlobalFirstLaunch;
	}
	
	/**
	 * @param context the context to set
	 */
	public static void setAppContext(Context context) {
		appContext = context;
	}
	
	public static void onActivityStarted(Activity activity) {
		isAppForeground = true;
		if(activity != null) {
			// Every activity start increments the stored count, so it counts activity starts
			// rather than process launches.
			SharedPrefStore p = new SharedPrefStore(activity, BusinessConfig.getPackageName3());
			if(p != null) {
				appRunTimes = p.getInt("app_run_times",0);
				appRunTimes++;
				p.putInt("app_run_times", appRunTimes, false);
			}
		}
		Log.d("BusinessAppUtils", "activity started, IsAppForground = " + isAppForeground + ", app_run_times = " + appRunTimes);
		AppLaunchUtils.checkDailyFirstOnAppStartup(activity);
	}
	
	public static void onActivityStopped(Activity activity) {
		isAppForeground = false;
		Log.d("BusinessAppUtils", "activity stopped, IsAppForground = " + isAppForeground);
	}
	
	public static boolean isAppForeground() {
		return isAppForeground;
	}
	
	public static void setTestMode(boolean isTestMode) {
		AppLaunchUtils.isTestMode = isTestMode;
	}
	
	static {
		if(com.yunos.tv.common.log.Logger2.isLoggable(Log.DEBUG)) {
			com.yunos.tv.common.log.Logger2.debug("BusinessAppUtils", "start querying server time,++++++++++++++++++");
		}
        BackgroundExecutor.getInstance().post(new BackgroundExecutor.Task() {
            @Override
            public void execute() {
            		long fetched = BusinessMTopDao.getCNZZServerTime();
            		startTimeMillis = System.currentTimeMillis();
            		serverTime = fetched;
            }
        });			
	}
	
	public static long getCurrentTimeSeconds() {
		if(com.yunos.tv.common.log.Logger2.isLoggable(Log.DEBUG)) {
			com.yunos.tv.common.log.Logger2.debug("BusinessAppUtils", "getCurrentTimeFromServer, server time = " + serverTime);
		}
		// advance the server time by the time elapsed since it was fetched
		if(serverTime > 0) {
			// Example: serverTime 1000 fetched with startTimeMillis at 5000 ms; at 12500 ms this
			// returns 1000 + 7500/1000 = 1007.
			return serverTime + (System.currentTimeMillis() - startTimeMillis)/1000;
		}
		
		return System.currentTimeMillis()/1000;
	}
	
	/**
	 * Both times are cut to calendar days in the default time zone by formatting and re-parsing as
	 * yyyy-MM-dd, so only the date matters. Times of 23:59 and 00:01 the next day count as a later
	 * day, while two times on the same day count only when includeSameday is true. A parse failure
	 * returns false.
	 */
	public static boolean isLaterDay(long currentTime, long previousTime, boolean includeSameday) { 
	    boolean isLaterDay = false;
	    
	    try {
	    	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
	    	Date currentDate = sf.parse(sf.format(new Date(currentTime)));
	        Date previousDate = sf.parse(sf.format(new Date(previousTime)));
	        boolean flag;
	        if(includeSameday) {
	        	flag = currentDate.getTime() >= previousDate.getTime();
	        } else {
	        	flag = currentDate.getTime() > previousDate.getTime();
	        }
	        if(flag) {
		    	isLaterDay = true;
		    } else {
		    	isLaterDay = false;
		    }

	    } catch(ParseException e) {
	    	e.printStackTrace();
	    }
	    return isLaterDay;
	}
	
	public static void setTimeSynced(boolean isTimeSynced) {
		AppLaunchUtils.isTimeSynced = isTimeSynced;
	}
	
	public static void setReady(boolean isReady) {
		AppLaunchUtils.isReady = isReady;
	}
	
	public static boolean isReady() {
		return isReady;
	}
}
