/*
 * Handles config updates for the namespace named in OrangeManager and ignores every other
 * namespace. When an update is not from the cache, or carries a version that differs from the
 * stored one, it passes the map returned by h.a().a(namespace) to SPHelper as JSON. It then stores
 * the version, so a later cached update with the same version is skipped.
 */
package com.youku.passport.orange;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.taobao.orange.f;
import com.taobao.orange.h;
import com.youku.passport.utils.Logger;
import com.youku.passport.utils.SPHelper;

import java.util.Map;

public class OrangeListener implements f {
    private static final String TAG = "OConfigUpdate";

    @Override
    public void onConfigUpdate(String namespace, Map<String, String> configs) {
        if (OrangeManager.NAMESPACE_DEFAULT.equals(namespace) && configs != null) {
            boolean isFromCache = Boolean.parseBoolean(configs.get("fromCache"));//是否来自橙色缓存
            String configVersion = configs.get("configVersion");//获取橙色配置版本
            String lastConfigVersion = SPHelper.getInstance().getOrangeConfigVersion();//获取以前保存的橙色配置版本
            Logger.d(TAG, "isFromCache", Boolean.valueOf(isFromCache), "configVersion", configVersion);
            // A cached update with version "5", when "5" is stored, is skipped. A non-cached
            // update is always handled. TextUtils.equals treats two nulls as equal.
            if (!isFromCache || !TextUtils.equals(configVersion, lastConfigVersion)) {//检查配置是否更新
                try {
                    Map<String, String> orangeConfigs = h.a().a(namespace);
                    SPHelper.getInstance().handleConfig((JSONObject) JSON.toJSON(orangeConfigs));//处理配置
                    // The version is stored only after handleConfig returns. If handling throws,
                    // the old version stays, and the next cached update is retried.
                    SPHelper.getInstance().setOrangeConfigVersion(configVersion);//保存当前橙色配置将来检查
                } catch (Throwable throwable) {
                    Logger.e("Handle orange config fail", throwable, new Object[0]);
                }
            }
        }
    }
}
