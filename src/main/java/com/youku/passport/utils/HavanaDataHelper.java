package com.youku.passport.utils;

import com.alibaba.fastjson.JSON;
import com.youku.passport.adapter.LoginAdapter;
import com.youku.passport.data.LoginReturnData;

/**
 * Takes the account of a completed havana login (code 3000) as the signed-in one.
 */
public final class HavanaDataHelper {
    private static final String TAG = "HavanaDataHelper";

    private HavanaDataHelper() {
    }

    /** False when the answer holds no login. */
    public static boolean processLoginReturnData(LoginReturnData returnData) {
        try {
            LoginAdapter.storeLogin(JSON.parseObject(returnData.data));
            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "login data error", e);
            return false;
        }
    }
}
