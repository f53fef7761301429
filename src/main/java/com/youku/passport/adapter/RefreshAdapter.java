/*
 * On success, parses the content as LoginData and merges it into the stored account; the caller
 * only sees the result code and message.
 */
package com.youku.passport.adapter;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.Account;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.LoginData;
import com.youku.passport.result.Result;

/**
 * Answer of mtop.youku.passport.ottservice.refreshCookie: the extended ptoken, merged into the
 * stored account.
 */
public class RefreshAdapter extends RequestAdapter {
    public RefreshAdapter(ICallback<Result> callback) {
        super(callback);
    }

    @Override
    protected void onContent(JSONObject data, Result result) {
        LoginData loginData = LoginData.parse(data.getJSONObject("content"));
        // When parsing yields null the stored account is left as it was, yet the result still
        // succeeds.
        if (loginData != null) {
            Account.AccountUtil.updateLoginData(loginData, false);
        }
    }
}
