/*
 * On success, copies the token string from the answer's content into a TaobaoTokenResult.
 */
package com.youku.passport.adapter;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.callback.ICallback;
import com.youku.passport.result.TaobaoTokenResult;

/**
 * Answer of mtop.youku.sdkservice.genTaobaoTokenWithLogin: content {"token": ...}.
 */
public class TBLTAdapter extends RequestAdapterAbs<TaobaoTokenResult> {
    public TBLTAdapter(ICallback<TaobaoTokenResult> callback) {
        super(callback);
    }

    @Override
    protected TaobaoTokenResult newResult() {
        return new TaobaoTokenResult();
    }

    @Override
    protected void onContent(JSONObject data, TaobaoTokenResult result) {
        // A missing content object throws here, and the base class turns that into a NETWORK_ERROR
        // failure; a missing token key leaves token null.
        result.token = data.getJSONObject("content").getString("token");
    }
}
