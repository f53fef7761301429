/*
 * Turns an activity config answer into a TResult whose data is the JSON object under content; the
 * constructor without arguments passes a null callback.
 */
package com.youku.passport.adapter;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.callback.ICallback;
import com.youku.passport.result.TResult;

/**
 * Answer of mtop.youku.passport.ottservice.ottCustomConfig for one activity: content is the
 * config.
 */
public class ActivityConfigAdapter extends RequestAdapterAbs<TResult<JSONObject>> {
    public ActivityConfigAdapter() {
        super(null);
    }

    public ActivityConfigAdapter(ICallback<TResult<JSONObject>> callback) {
        super(callback);
    }

    @Override
    protected TResult<JSONObject> newResult() {
        return new TResult<>();
    }

    @Override
    protected void onContent(JSONObject data, TResult<JSONObject> result) {
        // With no content object, data stays null.
        result.data = data.getJSONObject("content");
    }
}
