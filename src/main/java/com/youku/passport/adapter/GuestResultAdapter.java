/*
 * Turns the guest check answer into a TResult<Boolean> telling whether the account is a guest.
 */
package com.youku.passport.adapter;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.callback.ICallback;
import com.youku.passport.result.TResult;

/**
 * Answer of mtop.youku.passport.ottservice.isGuest: content {"isGuest": ...}.
 */
public class GuestResultAdapter extends RequestAdapterAbs<TResult<Boolean>> {
    public GuestResultAdapter(ICallback<TResult<Boolean>> callback) {
        super(callback);
    }

    @Override
    protected TResult<Boolean> newResult() {
        TResult<Boolean> result = new TResult<>();
        // Data starts as false, so an answer that never reaches onContent reads as not a guest.
        result.data = false;
        return result;
    }

    @Override
    protected void onContent(JSONObject data, TResult<Boolean> result) {
        // A missing isGuest key reads as false.
        result.data = data.getJSONObject("content").getBooleanValue("isGuest");
    }
}
