package com.yunos.tv.account;

import android.text.TextUtils;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.util.DeviceInfo;

/**
 * Fills the account tags of a URI ({ytid}, {stoken}, {uuid}) with the signed-in user's values,
 * and turns an account_sdk:// URI into one of this app's scheme.
 */
public class TagMapConverter {
    static final String ACCOUNT_SCHEME = "account_sdk://";

    public static String convert(String uri) {
        if (TextUtils.isEmpty(uri)) return uri;
        String ret = uri;
        if (ret.startsWith(ACCOUNT_SCHEME)) {
            ret = AccountManager.getInstance().getScheme() + "://" + ret.substring(ACCOUNT_SCHEME.length());
        }
        LoginManager login = LoginManager.instance();
        ret = ret.replace("{ytid}", login.getYoukuID())
                .replace("{stoken}", login.getStoken())
                .replace("{uuid}", DeviceInfo.getUUID());
        return ret;
    }
}
