/*
 * Turns a login response into a session: the returned JSON payload is parsed, and when it carries
 * both a session id and a user id, a session is built, its expiry adjusted for the device clock,
 * handed to the passport singleton, and the account saved to login history. Any exception on that
 * path is caught, so the caller just sees false.
 */
package com.youku.passport.ext;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.passport.ext.model.AliUserResponseData;
import com.youku.passport.ext.model.HistoryAccount;
import com.youku.passport.ext.model.LoginReturnData;
import com.youku.passport.ext.security.AccountHistoryManager;
import com.youku.passport.ext.session.InternalSession;
import com.youku.passport.utils.Logger;

import java.util.Map;

public class LoginDataHelper {


    public static final String TAG = "passport.LoginDataHelper";

    public static final String LOGIN_TYPE = "loginType";

    /**
     * Returns true only when parsing succeeded, sid and userId were both non-empty, and the
     * session hand-off and history save did not throw; a null response or null data gives false.
     */
    public static boolean processLoginReturnData(boolean userActive, LoginReturnData loginReturnData, Map<String, String> ext) {
        boolean res = false;
        if (loginReturnData != null && loginReturnData.data != null) {
            if(SessionManager.isDebug()) {
                Logger.d(TAG, "LoginResponse Data=" + loginReturnData.data);
            }
            if (ext != null) {
                if (!TextUtils.isEmpty(ext.get(LOGIN_TYPE))) {
                    String loginType = ext.get(LOGIN_TYPE);
                }
            }
            try {
                AliUserResponseData ludata = JSON.parseObject(loginReturnData.data, AliUserResponseData.class);
                if (ludata != null && !TextUtils.isEmpty(ludata.sid) && !TextUtils.isEmpty(ludata.userId)) {
                    InternalSession session = new InternalSession();
                    session.sid = ludata.sid;
                    session.userId = ludata.userId;
                    session.nick = ludata.nick;
                    long loginTime = ludata.loginTime;
                    // The expiry and login time both come from the server payload and are in
                    // seconds.
                    session.sessionExpiredTime = adjustSessionExpireTime(ludata.expires, loginTime);
                    PassportExt.getInstance().onSuccess(session);
                    handleHistory(loginReturnData, ludata);
                    res = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    private static void handleHistory(LoginReturnData loginReturnData, AliUserResponseData ludata) {
        String deviceToken = null;
        String deviceTokenSalt = null;
        // Without a device token, the history entry is stored with a null token and a null salt.
        if(loginReturnData.deviceToken != null) {
            deviceToken = loginReturnData.deviceToken.key;
            deviceTokenSalt = loginReturnData.deviceToken.salt;
        }
        //登录历史记录
        int site = loginReturnData.site;
        String loginId = loginReturnData.showLoginId;
        if (TextUtils.isEmpty(loginId)) {
            loginId = loginReturnData.taobaoNick;
        }
        HistoryAccount history = new HistoryAccount(ludata.userId, deviceToken, ludata.nick, ludata.phone, ludata.email);
        AccountHistoryManager.getInstance().putLoginHistory(history, deviceTokenSalt);
    }

    /**
     * When the device clock is ahead of loginTime, a positive server expiry is pushed later by the
     * gap, e.g. loginTime 1000, now 1100, expires 5000 gives 5100. A non-positive expiry becomes
     * now plus 86400 seconds. Otherwise the input is returned unchanged, even zero.
     */
    public static long adjustSessionExpireTime(long expireTime, long loginTime) {
        long currentSeconds = System.currentTimeMillis()/1000;
        if(currentSeconds > loginTime) {// 客户端时间晚于登录时间时调整过期时间
            if(expireTime > 0) {//使用server expires
                expireTime = expireTime + (currentSeconds - loginTime);
            } else {//未设置，设置24小时过期,server未下发过期时间
                expireTime = currentSeconds + 60 * 60 * 24;
            }
        }
        return expireTime;
    }
}
