package com.youku.ott.monitor;

import android.os.SystemClock;
import android.util.Log;

/**
 * Times the phases of the application's start (attach, create, the wait for multidex, the init
 * agent) and logs each phase's length when it ends.
 */
public class StartupTracer {
	private static final String TAG = "StartupTracer";

	public static StartupTracer instance;

	private long attachStart, createStart, multiDexWaitStart, initStart;

	public void attachStart() {
		attachStart = SystemClock.uptimeMillis();
	}

	public void attachEnd() {
		log("attach", attachStart);
	}

	public void createStart() {
		createStart = SystemClock.uptimeMillis();
	}

	public void createEnd() {
		log("create", createStart);
	}

	public void multiDexWaitStart() {
		multiDexWaitStart = SystemClock.uptimeMillis();
	}

	public void multiDexWaitEnd() {
		log("multidex wait", multiDexWaitStart);
	}

	public void initStart() {
		initStart = SystemClock.uptimeMillis();
	}

	public void initEnd() {
		log("init", initStart);
	}

	private void log(String phase, long start) {
		Log.i(TAG, phase + " cost " + (SystemClock.uptimeMillis() - start) + "ms");
	}
}
