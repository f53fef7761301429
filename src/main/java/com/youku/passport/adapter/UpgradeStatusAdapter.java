/*
 * On success, builds an UpgradeStatusData from the content's isUpgrade flag and puts it in the
 * result.
 */
package com.youku.passport.adapter;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.UpgradeStatusData;
import com.youku.passport.result.TResult;

/**
 * Answer of mtop.youku.passport.ottservice.queryUpgradeStatus: content {"isUpgrade": ...}.
 */
public class UpgradeStatusAdapter extends RequestAdapterAbs<TResult<UpgradeStatusData>> {
    public UpgradeStatusAdapter(ICallback<TResult<UpgradeStatusData>> callback) {
        super(callback);
    }

    @Override
    protected TResult<UpgradeStatusData> newResult() {
        return new TResult<>();
    }

    @Override
    protected void onContent(JSONObject data, TResult<UpgradeStatusData> result) {
        result.data = new UpgradeStatusData();
        // getBooleanValue yields false for an absent key, so content without isUpgrade reads as
        // not upgraded; a missing content object throws and becomes NETWORK_ERROR.
        result.data.isUpgrade = data.getJSONObject("content").getBooleanValue("isUpgrade");
    }
}
