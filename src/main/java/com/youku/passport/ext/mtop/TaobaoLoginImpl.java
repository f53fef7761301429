package com.youku.passport.ext.mtop;

import android.content.Context;

import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.youku.passport.PassportManager;
import com.youku.passport.ext.PassportExt;

/**
 * The login that Taobao mtop requests use: the session is the login extension's Taobao session;
 * a login opens the passport's login screen.
 */
public class TaobaoLoginImpl implements IRemoteLogin {
    private final Context mContext;

    public TaobaoLoginImpl(Context context) {
        mContext = context;
    }

    @Override
    public boolean isSessionValid() {
        return PassportExt.getInstance().hasValidSession();
    }

    @Override
    public void login(boolean showLoginUI) {
        if (showLoginUI) {
            PassportManager.getInstance().launchLoginUI(mContext, "taobao");
        }
    }
}
