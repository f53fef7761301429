/*
 * Base Weex module for dialog pages, giving JavaScript two queries that answer through a callback
 * with a JSON string or null. Both answer null unless the module runs inside an OttWXSDKInstance.
 * Page info also needs an Intent stored earlier by setDataIntent, whose extras are serialized into
 * the reply next to app version, license, server type and, for dialog pages, the package name.
 */
package com.yunos.tv.weex.dialog;

import android.app.Dialog;
import android.content.Intent;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.manager.TagPropertyManager;
import com.yunos.tv.weex.util.InteractUtil;
import com.yunos.tv.weexsdk.OttWXSDKInstance;

import org.json.JSONException;
import org.json.JSONObject;

public class TVWxDialogModuleBase extends WXModule {

    /**
     * Set by the owning dialog; getPageInfo answers null until it is non-null.
     */
    private Intent mDataIntent;

    public void setDataIntent(Intent intent) {
        mDataIntent = intent;
    }

    public Intent getDataIntent() {
        return mDataIntent;
    }

    @JSMethod(uiThread = false)
    public void getPropertyInfo(JSCallback callback) {
        if (!(mWXSDKInstance instanceof OttWXSDKInstance)) {
            if (callback != null) {
                callback.invoke(null);
            }
            return;
        }
        // Fetched only after the instance check has passed; the result is nested under
        // "propertyInfo".
        org.json.JSONObject wxPropertyObj = TagPropertyManager.getTagProperty(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("propertyInfo", wxPropertyObj);
            if (callback != null) {
                callback.invoke(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }

    /**
     * Reply example: {"pageInfo":"<extras as
     * JSON>","versionName":...,"license":...,"serverType":...,"packageName":...}, with pageInfo
     * stored as a string and not as a nested object.
     */
    @JSMethod(uiThread = false)
    public void getPageInfo(final JSCallback jbcallback) {
        if (!(mWXSDKInstance instanceof OttWXSDKInstance)) {
            if (jbcallback != null) {
                jbcallback.invoke(null);
            }
            return;
        }
        if (mDataIntent != null) {
            String pageInfo = InteractUtil.getJson(mDataIntent.getExtras());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pageInfo", pageInfo);
                jsonObject.put("versionName", BusinessConfig.getAppVersionName());
                jsonObject.put("license", BusinessConfig.getLicenseCode());
                jsonObject.put("serverType", BusinessConfig.serverType);
                // packageName is added only when the instance's page is a Dialog; other pages get
                // the reply without it.
                if (((OttWXSDKInstance) mWXSDKInstance).getPage() instanceof Dialog) {
                    Dialog dialog = (Dialog) ((OttWXSDKInstance) mWXSDKInstance).getPage();
                    if (dialog != null) {
                        jsonObject.put("packageName", dialog.getContext().getPackageName());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jbcallback != null) {
                jbcallback.invoke(jsonObject.toString());
            }
        } else {
            if (jbcallback != null) {
                jbcallback.invoke(null);
            }
        }
    }
}
