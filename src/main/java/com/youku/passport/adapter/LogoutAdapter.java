/*
 * Turns the logout answer into a TResult holding a LogoutData with the signed-out user's auth code
 * and its expire time, used later for an auth code login.
 */
package com.youku.passport.adapter;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.LogoutData;
import com.youku.passport.result.TResult;

/**
 * Answer of mtop.youku.passport.ottservice.logout: the auth code of the user signed out.
 */
public class LogoutAdapter extends RequestAdapterAbs<TResult<LogoutData>> {
    public LogoutAdapter(ICallback<TResult<LogoutData>> callback) {
        super(callback);
    }

    @Override
    protected TResult<LogoutData> newResult() {
        return new TResult<>();
    }

    @Override
    protected void onContent(JSONObject data, TResult<LogoutData> result) {
        JSONObject content = data.getJSONObject("content");
        // With no content, data stays null and the callback gets no auth code.
        if (content != null) {
            result.data = new LogoutData();
            result.data.authCode = content.getString("authCode");
            // A missing expire time reads as 0.
            result.data.authCodeExpireTime = content.getLongValue("authCodeExpireTime");
        }
    }
}
