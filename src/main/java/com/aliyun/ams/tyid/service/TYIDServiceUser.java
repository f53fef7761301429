/*
 * Bound Android service that answers one binder call with the current account as a JSON string.
 * onBind hands out the ITYIDService stub only for intents whose action equals that interface's
 * class name. The call first asks LoginManager whether a user is logged in, then reads the profile
 * from PassportManager, and encodes either profile fields or a numeric status code.
 */
package com.aliyun.ams.tyid.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.youku.passport.PassportManager;
import com.youku.passport.UserInfo;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.yingshi.vip.config.VipConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class TYIDServiceUser extends Service {
    public static final String TAG = "TyidService";

    private final IBinder mBinder = new ITYIDService.Stub() {

        @Override
        public String peekServiceToken_Deprecated(String identiy) throws RemoteException {
            // Result shapes: logged in with a profile gives username, avatarUrl and ykid; logged
            // in without a profile gives {"code":-111}; not logged in gives {"code":203}; an
            // exception while reading the profile gives {}. The identiy argument is never read.
            JSONObject userinfo = new JSONObject();
            if (LoginManager.instance().isLogin()) {
                try {
                    UserInfo passportUserInfo = PassportManager.getInstance().getUserInfo();
                    if (passportUserInfo != null) {
                        try {
                            // JSONObject.put removes the key when the value is null, so a missing
                            // nickname, avatar or ytid is simply absent from the result.
                            userinfo.put("username", passportUserInfo.nickname);
                            userinfo.put("avatarUrl", passportUserInfo.avatarUrl);
                            userinfo.put("ykid", passportUserInfo.ytid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (VipConfig.enableVipModule) {
                            Log.e(TAG, "AccountManager.userinfo==" + userinfo.toString());
                        }
                    } else {
                        Logger2.e(TAG, "AccountManager.getInstance().getYoukuAccountInfo get null in getYoukuIcon!");
                        try {
                            userinfo.put("code", -111);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    userinfo.put("code", 203);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return userinfo.toString();
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "TYIDServiceUser:AccountManager.yingshi==");
        IBinder ret = null;
        String action = intent.getAction();
        // Any other action returns null, so that bind delivers no binder.
        if (ITYIDService.class.getName().equals(action)) {
            Log.i(TAG, "onBind return.");
            ret = mBinder;
        }
        return ret;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Keeps the default Service result of false, so onRebind is not requested.
        return super.onUnbind(intent);
    }

}
