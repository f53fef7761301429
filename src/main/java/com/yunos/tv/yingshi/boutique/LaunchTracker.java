package com.yunos.tv.yingshi.boutique;

import android.content.Intent;

import com.yunos.tv.common.log.Logger2;

/**
 * Logs how the app was entered: the package that started the welcome page and the intent it
 * sent.
 */
public class LaunchTracker {
	private static final String TAG = "LaunchTracker";

	public static void track(String callingPackage, Intent intent) {
		Logger2.i(TAG, "launch from " + callingPackage + ": "
				+ (intent == null ? "no intent" : intent.toUri(0)));
	}
}
