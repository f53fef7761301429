/* Stand-in for the Weex SDK's navigator module: push opens a page's URL, pop ends the activity; a
 * TV page has no navigation bar, so the bar calls fail. */
package com.taobao.weex.appfram.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Opens a URL as a view intent, adding the new-task flag outside an activity and treating a
 * refused start as failure, and closes by finishing the activity. Pop reuses close with one
 * callback for both outcomes. Each nav-bar call answers failure, and setNavBarHidden does nothing.
 */
public class WXNavigatorModule extends WXModule {
    static final String MSG_SUCCESS = "WX_SUCCESS";
    static final String MSG_FAILED = "WX_FAILED";

    private Context context() {
        return mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
    }

    private static void answer(JSCallback callback, Object result) {
        if (callback != null) {
            callback.invoke(result);
        }
    }

    public void open(JSONObject options, JSCallback success, JSCallback failure) {
        String url = options == null ? null : options.getString("url");
        if (start(url)) {
            answer(success, MSG_SUCCESS);
        } else {
            answer(failure, MSG_FAILED);
        }
    }

    public void close(JSONObject options, JSCallback success, JSCallback failure) {
        if (context() instanceof Activity) {
            ((Activity) context()).finish();
            answer(success, MSG_SUCCESS);
        } else {
            answer(failure, MSG_FAILED);
        }
    }

    public void push(String param, JSCallback callback) {
        JSONObject options = TextUtils.isEmpty(param) ? null : JSON.parseObject(param);
        answer(callback, start(options == null ? null : options.getString("url")) ? MSG_SUCCESS : MSG_FAILED);
    }

    public void pop(String param, JSCallback callback) {
        close(null, callback, callback);
    }

    private boolean start(String url) {
        Context context = context();
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void setNavBarRightItem(String param, JSCallback callback) {
        answer(callback, MSG_FAILED);
    }

    public void clearNavBarRightItem(String param, JSCallback callback) {
        answer(callback, MSG_FAILED);
    }

    public void setNavBarLeftItem(String param, JSCallback callback) {
        answer(callback, MSG_FAILED);
    }

    public void clearNavBarLeftItem(String param, JSCallback callback) {
        answer(callback, MSG_FAILED);
    }

    public void setNavBarMoreItem(String param, JSCallback callback) {
        answer(callback, MSG_FAILED);
    }

    public void clearNavBarMoreItem(String param, JSCallback callback) {
        answer(callback, MSG_FAILED);
    }

    public void setNavBarTitle(String param, JSCallback callback) {
        answer(callback, MSG_FAILED);
    }

    public void setNavBarHidden(String param, String callback) {
    }
}
