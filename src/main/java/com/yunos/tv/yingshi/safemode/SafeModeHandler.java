package com.yunos.tv.yingshi.safemode;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Called when the application's init fails: drops the extracted secondary dex files, so that the
 * next start extracts them again instead of failing on a broken copy.
 */
public class SafeModeHandler {
	private static final String TAG = "SafeModeHandler";

	public static void clearMultidexData(Context context) {
		if (context == null || context.getApplicationInfo() == null) {
			return;
		}
		File dir = new File(context.getApplicationInfo().dataDir, "code_cache/secondary-dexes");
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				Log.w(TAG, "clear multidex file " + f.getName() + ": " + f.delete());
			}
		}
	}
}
