/*
 * Runs posted runnables one at a time on the shared background thread from
 * BackgroundLooperProvider, through a Handler made once in the singleton's constructor.
 */
package com.yunos.tv.manager;

import android.os.Handler;

public class ThreadTaskManager {
	private final String mName;
	private Handler mHandler;
	private static final class ThreadTaskManagerHolder {
		private static final ThreadTaskManager INSTANCE = new ThreadTaskManager();
	}

	private ThreadTaskManager() {
		mName = "ThreadTaskManager";
		if (mHandler == null) {
			mHandler = new Handler(BackgroundLooperProvider.getInstance(mName).getLooper());
		}
	}

	public static final ThreadTaskManager getInstance() {
		return ThreadTaskManagerHolder.INSTANCE;
	}

	public void post(Runnable runnable) {
		if (mHandler != null && runnable != null) {
			// Removing first means a runnable still waiting in the queue runs once, moved to the
			// back, not twice.
			mHandler.removeCallbacks(runnable);
			mHandler.post(runnable);
		}
	}
}
