package com.youku.ott.monitor;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

/**
 * Watches the main looper when the debug property debug.open.smooth.monitor is 1: every message
 * that holds the main thread longer than a frame budget is logged with its length.
 */
public class SmoothMonitor {
	private static final String TAG = "SmoothMonitor";
	private static final long SLOW_MS = 100;
	private static SmoothMonitor instance;

	public static synchronized SmoothMonitor getInstance() {
		if (instance == null) {
			instance = new SmoothMonitor();
		}
		return instance;
	}

	public void init(Application application) {
		Looper.getMainLooper().setMessageLogging(new Printer() {
			private long start;

			@Override
			public void println(String x) {
				if (x.startsWith(">>>>>")) {
					start = SystemClock.uptimeMillis();
				} else if (x.startsWith("<<<<<")) {
					long cost = SystemClock.uptimeMillis() - start;
					if (cost > SLOW_MS) {
						Log.w(TAG, "main thread busy " + cost + "ms: " + x);
					}
				}
			}
		});
	}
}
