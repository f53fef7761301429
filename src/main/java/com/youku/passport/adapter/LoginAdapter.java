package com.youku.passport.adapter;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.Account;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.LoginData;
import com.youku.passport.result.LoginResult;

/**
 * A login answer: its content is the account (the fields of LoginData), which is stored as the
 * signed-in one before the callback hears of it.
 */
public class LoginAdapter extends RequestAdapterAbs<LoginResult> {
    public LoginAdapter(ICallback<LoginResult> callback) {
        super(callback);
    }

    @Override
    protected LoginResult newResult() {
        return new LoginResult();
    }

    @Override
    protected void onContent(JSONObject data, LoginResult result) {
        LoginData loginData = storeLogin(data.getJSONObject("content"));
        result.ytid = loginData.ytid;
        result.nickname = loginData.nickname;
    }

    /**
     * Stores the account of a login answer's content; throws when it holds no login.
     */
    public static LoginData storeLogin(JSONObject content) {
        LoginData loginData = LoginData.parse(content);
        if (loginData == null || loginData.ptoken == null || loginData.ptoken.isEmpty()) {
            throw new IllegalStateException("no login in the answer");
        }
        loginData.isLogout = false;
        Account.AccountUtil.updateLoginData(loginData, true);
        return loginData;
    }
}
