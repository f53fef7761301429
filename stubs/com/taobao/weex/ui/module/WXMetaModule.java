/* Stand-in for the Weex SDK's meta module: a page sets its viewport width. */
package com.taobao.weex.ui.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

public class WXMetaModule extends WXModule {

    public void setViewport(String param) {
        if (TextUtils.isEmpty(param) || mWXSDKInstance == null) {
            return;
        }
        JSONObject options = JSON.parseObject(param);
        int width = WXUtils.getInt(options == null ? null : options.get("width"));
        if (width > 0) {
            mWXSDKInstance.setInstanceViewPortWidth(width);
        }
    }

    public void getPageInfo(JSCallback callback) {
        if (callback != null && mWXSDKInstance != null) {
            Map<String, Object> info = new HashMap<>();
            info.put("url", mWXSDKInstance.getBundleUrl());
            info.put("viewport", mWXSDKInstance.getInstanceViewPortWidth());
            callback.invoke(info);
        }
    }

    public void openLog(String param) {
    }
}
