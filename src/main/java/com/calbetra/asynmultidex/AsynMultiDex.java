package com.calbetra.asynmultidex;

import android.content.Context;
import android.support.multidex.MultiDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Installs the secondary dex files and tells the callbacks when they are in. While asynEnabled is
 * off (as here) HECinemaApplication installs them itself, at once, through MultiDex.
 */
public class AsynMultiDex {

	public interface InstallCallback {
		void onInstallFinished(boolean ok);
	}

	public static boolean asynEnabled = false;

	private static final List<InstallCallback> callbacks = new ArrayList<>();
	private static Boolean installed;
	private static boolean applicationInitComplete;

	public static void install(Context context) {
		boolean ok = true;
		try {
			MultiDex.install(context);
		} catch (RuntimeException e) {
			ok = false;
		}
		List<InstallCallback> pending;
		synchronized (callbacks) {
			installed = ok;
			pending = new ArrayList<>(callbacks);
			callbacks.clear();
		}
		for (InstallCallback callback : pending) {
			callback.onInstallFinished(ok);
		}
	}

	/** Called at once when the install has already finished. */
	public static void addInstallCallback(InstallCallback callback) {
		synchronized (callbacks) {
			if (installed == null) {
				callbacks.add(callback);
				return;
			}
		}
		callback.onInstallFinished(installed);
	}

	public static void setApplicationInitComplete(boolean complete) {
		applicationInitComplete = complete;
	}

}
