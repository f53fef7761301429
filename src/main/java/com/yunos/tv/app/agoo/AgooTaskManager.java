/*
 * Starts the agoo task by posting a "native_call_agoo_task" event on the EventBus, and starts the
 * agoo service through InteractiveAdManager only when the post returns false; it logs before,
 * during and after at debug level.
 */
package com.yunos.tv.app.agoo;

import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.event.EventBus;
import com.yunos.tv.yingshi.boutique.bundle.inavAd.InteractiveAdManager;

public class AgooTaskManager {

	private static String logTag = "AgooTaskManager";

	public static void startAgooTask() {

		if (Logger2.isLoggable(Log.DEBUG)) {
			Logger2.debug(logTag, "startAgooTask, start agoo task!!");
		}

		// Fall back to the intent service when no native handler took the event
		if (!EventBus.getInstance().post("native_call_agoo_task", null)) {
			if (Logger2.isLoggable(Log.DEBUG)) {
				Logger2.debug(logTag, "startAgooTask, start agoo task by intent service!!!!");
			}
			InteractiveAdManager.getInstance().startAgooService();
		}
		
		if (Logger2.isLoggable(Log.DEBUG)) {
			Logger2.debug(logTag, "startAgooTask, start agoo task finished!!!!");
		}
	}
}
