/*
 * Gives every caller one background thread with a running message loop, created through a holder
 * class on the first getInstance call and named with the name that call passed.
 */
package com.yunos.tv.manager;

import android.os.HandlerThread;
import android.os.Looper;

public class BackgroundLooperProvider {
	private static String sThreadName = "defaultName";
	private HandlerThread mThread;

	// singleton
	public static BackgroundLooperProvider getInstance(String name) {
		// Later names overwrite this field but do not rename the thread already started.
		sThreadName = name;
		return BackgroundLooperHolder.INSTANCE;
	}

	private BackgroundLooperProvider() {
		mThread = new HandlerThread(sThreadName);
		mThread.start();
	}

	public Looper getLooper() {
		if (mThread == null) {
			mThread = new HandlerThread(sThreadName);
		}
		// HandlerThread returns null until its thread is alive, so that case starts it and asks
		// again; once alive, getLooper waits until the loop is ready.
		Looper looper = mThread.getLooper();
		if (looper == null) {
			mThread.start();
			looper = mThread.getLooper();
		}
		return looper;
	}

	private static class BackgroundLooperHolder {
		private static final BackgroundLooperProvider INSTANCE = new BackgroundLooperProvider();
	}
}
