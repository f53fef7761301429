/*
 * Holds ad SDK configuration in two parts: common integer and string switches with built-in
 * defaults, and a list of state configs that round-trips through JSON. Each AdConfig2 creates both
 * parts when it is constructed, so its two getters never return null.
 */
package com.youku.xadsdk.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class AdConfig2 {

    private CommonConfig commonConfig = new CommonConfig();
    private StateConfigList stateConfigList = new StateConfigList();

    public CommonConfig getCommonConfig() {
        return commonConfig;
    }

    public StateConfigList getStateConfigList() {
        return stateConfigList;
    }

    public static class CommonConfig {
        public int useHttps = 1;
        public int sceneAdAl = 10;
        public int needGetIpV4 = 1;
        public int disableMethod = 1;
        public String politicsSensitive = "politics_sensitive";
        public int enableMicroAnim = 1;

        @Override
        public String toString() {
            return "CommonConfig{" + "needGetIpV4=" + needGetIpV4 + ", sceneAdAl=" + sceneAdAl
                    + ", useHttps=" + useHttps + ", disableMethod=" + disableMethod
                    + ", politicsSensitive=" + politicsSensitive + ", enableMicroAnim="
                    + enableMicroAnim + '}';
        }
    }

    public static class StateConfigList {

        /**
         * Stays null until a parse of non-empty text succeeds; a failed or skipped parse leaves
         * the previous list in place, so getConfigs may return null.
         */
        private List<OrangeStateConfig> configs;

        // parse StateConfigList json
        public void parse(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    configs = JSON.parseArray(json, OrangeStateConfig.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // convert StateConfigList to json
        public String toJson() {
            // An empty string, not null, is returned both for a null or empty list and when
            // serialization throws, so callers see the same result in all three cases.
            String res = "";
            if (configs != null && configs.size() > 0) {
                try {
                    res = JSONArray.toJSONString(configs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return res;
        }

        public List<OrangeStateConfig> getConfigs() {
            return configs;
        }
    }
}
