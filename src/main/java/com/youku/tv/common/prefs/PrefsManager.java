/*
 * Gives the app one shared store over its private "yingshi_prefs" preferences file, made on the
 * first getInstance call.
 */
package com.youku.tv.common.prefs;

import android.content.Context;

import com.yunos.tv.config.BusinessConfig;

/** The app's own preferences file, shared by the screens' small settings. */
public class PrefsManager extends PrefsStore {
    public static final String PREFS_NAME = "yingshi_prefs";

    private static PrefsManager instance;

    private PrefsManager(Context context) {
        super(context, PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so threads calling at once get the same instance rather than two.
     */
    public static synchronized PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager(BusinessConfig.getAppContext());
        }
        return instance;
    }
}
