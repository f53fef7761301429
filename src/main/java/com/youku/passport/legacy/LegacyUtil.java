package com.youku.passport.legacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.youku.passport.PassportManager;
import com.youku.passport.data.LoginData;
import com.youku.passport.misc.Constants;
import com.youku.passport.utils.Logger;
import com.youku.passport.utils.SysUtil;

/**
 * Keeps the older login scheme's copy of the account in step with this one. That scheme's
 * tokens live in the system account app (Constants.PKG_NAME_TYID); only its ytid is kept here.
 */
public final class LegacyUtil {
    private static final String TAG = "LegacyUtil";
    private static final String PREFS = "passport_legacy";
    private static final String KEY_YTID = "ytid";

    private LegacyUtil() {
    }

    private static SharedPreferences prefs() {
        Context context = PassportManager.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The legacy copy, null when there is none. */
    public static LegacyAccount loadLegacyAccount() {
        SharedPreferences prefs = prefs();
        String ytid = prefs == null ? null : prefs.getString(KEY_YTID, null);
        if (TextUtils.isEmpty(ytid)) {
            return null;
        }
        LegacyAccount account = new LegacyAccount();
        account.ytid = ytid;
        return account;
    }

    /** A signed-in account is copied; any other state removes the copy. */
    public static void updateLegacyAccount(LoginData loginData) {
        SharedPreferences prefs = prefs();
        if (prefs == null || loginData == null) {
            return;
        }
        if (loginData.isLogin()) {
            prefs.edit().putString(KEY_YTID, loginData.ytid).apply();
        } else {
            prefs.edit().remove(KEY_YTID).apply();
        }
    }

    /** The system account app tells the user reliably from version 6.3.09 on. */
    public static boolean isTyidReliable() {
        return SysUtil.getTyidVersion() >= Constants.TYID_6_3_09;
    }

    /**
     * A login can be recovered only from the system account app, which holds the legacy token;
     * without it (or without a legacy copy) the account stays signed out.
     */
    public static void tryToRecoveryFromLegacyAccount() {
        LegacyAccount legacy = loadLegacyAccount();
        if (legacy == null || !isTyidReliable()) {
            Logger.d(TAG, "no legacy account to recover from");
            return;
        }
        Logger.e(TAG, "legacy account", legacy.ytid, "is kept by", Constants.PKG_NAME_TYID);
    }
}
