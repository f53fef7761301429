package com.youku.passport.ext;

import com.youku.passport.ext.session.InternalSession;
import com.youku.passport.utils.Logger;

/**
 * The login extension: holds the Taobao session of the last Taobao login until it expires or
 * the user signs out (logoutTaobao, called by the passport's logout).
 */
public final class PassportExt {
    private static final String TAG = "PassportExt";
    private static final PassportExt sInstance = new PassportExt();

    private volatile InternalSession mSession;

    public static PassportExt getInstance() {
        return sInstance;
    }

    public void onSuccess(InternalSession session) {
        Logger.d(TAG, "taobao session of", session.nick);
        mSession = session;
    }

    /** A session is valid until its expiry (seconds). */
    public boolean hasValidSession() {
        InternalSession session = mSession;
        return session != null && session.sessionExpiredTime > System.currentTimeMillis() / 1000;
    }

    public void logoutTaobao() {
        mSession = null;
    }
}
