/*
 * Finds the activity that is currently not paused by reading the framework's private
 * ActivityThread state through reflection. It gets the current ActivityThread instance, walks each
 * activity record in its mActivities map and returns the activity field of the first record whose
 * paused flag is false.
 */
package com.yunos.tv.weex.util;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class AppHelper {

	@SuppressWarnings("unchecked")
	public static Activity getCurActivityInstance() {
		try {
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			Map activities = (Map) activitiesField.get(activityThread);
			// Stops at the first unpaused record, so when several are unpaused the map's iteration
			// order decides which one is returned.
			for (Object activityRecord : activities.values()) {
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord)) {
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					return (Activity) activityField.get(activityRecord);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Reached when every record is paused or one of the caught reflection exceptions occurred;
		// unchecked exceptions are not caught here.
		return null;
	}

}
