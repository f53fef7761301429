package com.youku.passport.adapter;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.result.TResult;
import com.youku.passport.utils.SPHelper;

/**
 * Answer of the global config: its switches are stored with their configVersion.
 */
public class GlobalConfigAdapter extends ActivityConfigAdapter {
    @Override
    protected void onContent(JSONObject data, TResult<JSONObject> result) {
        super.onContent(data, result);
        if (result.data != null) {
            SPHelper.getInstance().handleConfig(result.data);
            SPHelper.getInstance().setGlobalConfigVersion(result.data.getString("configVersion"));
        }
    }
}
