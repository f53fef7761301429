/*
 * Returns the server's view of the account as LoginData in the result without storing it, unlike
 * RefreshAdapter, which merges its parsed data into the stored account.
 */
package com.youku.passport.adapter;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.LoginData;
import com.youku.passport.result.TResult;

/**
 * Answer of mtop.youku.passport.ottservice.verifyCookie: the account as the server knows it.
 */
public class VerifyAdapter extends RequestAdapterAbs<TResult<LoginData>> {
    public VerifyAdapter(ICallback<TResult<LoginData>> callback) {
        super(callback);
    }

    @Override
    protected TResult<LoginData> newResult() {
        return new TResult<>();
    }

    @Override
    protected void onContent(JSONObject data, TResult<LoginData> result) {
        result.data = LoginData.parse(data.getJSONObject("content"));
    }
}
