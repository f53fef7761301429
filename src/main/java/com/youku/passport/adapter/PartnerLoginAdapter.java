/*
 * Stores a partner login as the signed-in account through LoginAdapter.storeLogin; the callback
 * gets only a plain Result, without the ytid or nickname.
 */
package com.youku.passport.adapter;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.callback.ICallback;
import com.youku.passport.result.Result;

/**
 * Answer of mtop.youku.passport.ottservice.thirdpartyLogin: a login with a partner account.
 */
public class PartnerLoginAdapter extends RequestAdapter {
    public PartnerLoginAdapter(ICallback<Result> callback) {
        super(callback);
    }

    @Override
    protected void onContent(JSONObject data, Result result) {
        // storeLogin throws when the content holds no ptoken, so nothing is stored then.
        LoginAdapter.storeLogin(data.getJSONObject("content"));
    }
}
