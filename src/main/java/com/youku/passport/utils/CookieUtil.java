/*
 * Writes the stoken as the P_sck cookie for every host under the account domain and flushes the
 * store, and expires that cookie instead when there is no stoken.
 */
package com.youku.passport.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

/**
 * Puts the stoken into the WebView cookies of the account domain, so H5 pages see the login.
 */
public final class CookieUtil {
    private static final String TAG = "CookieUtil";
    private static final String DOMAIN = ".youku.com";
    private static final String URL = "https://account.youku.com";

    private CookieUtil() {
    }

    public static void syncCookie(Context context, String stoken) {
        // A null or empty stoken means sign-out: the cookie is removed rather than set empty.
        if (TextUtils.isEmpty(stoken)) {
            clearCookie(context);
            return;
        }
        try {
            CookieManager.getInstance().setCookie(URL, "P_sck=" + stoken + "; Domain=" + DOMAIN + "; Path=/");
            CookieManager.getInstance().flush();
        } catch (Throwable e) {
            Logger.w(TAG, e);
        }
    }

    /** Expires the stoken cookie. */
    public static void clearCookie(Context context) {
        try {
            // An empty value with an expiry in the past makes the store drop the cookie.
            CookieManager.getInstance().setCookie(URL, "P_sck=; Domain=" + DOMAIN
                    + "; Path=/; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
            CookieManager.getInstance().flush();
        } catch (Throwable e) {
            Logger.w(TAG, e);
        }
    }
}
