/*
 * Gives access to the app-private "membercenter" SharedPreferences through the application context
 * from BusinessConfig; the private constructor means callers use the static methods only.
 */
package com.yunos.tv.yingshi.vip.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.yunos.tv.config.BusinessConfig;

public class MemberCenterPrefs {
	private static final String TAG = MemberCenterPrefs.class.getSimpleName();
	private static MemberCenterPrefs INSTANCE = null;

	public static String getPrefsName() {
		return "membercenter";
	}

	public static SharedPreferences getPreferences() {
		// Each call looks the file up again by name in MODE_PRIVATE, so every caller reads and
		// writes the same preferences.
		return  BusinessConfig.getAppContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
	}

	private MemberCenterPrefs() {
	}


}
