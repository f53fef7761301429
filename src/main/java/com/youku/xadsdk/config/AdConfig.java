package com.youku.xadsdk.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.xadsdk.newArch.AdStateManager;
import com.yunos.tv.config.ConfigManager;

/**
 * The ad module's settings: the open-platform key, secret and host an ad client starts with, and
 * the remote config (common settings, key "xadsdk_common_config"; state configs, key
 * "xadsdk_state_config"), read by loadConfig. Until then the defaults of AdConfig2 hold.
 */
public class AdConfig {
    private static final AdConfig instance = new AdConfig();
    private final AdConfig2 config = new AdConfig2();
    private AdConfig2.CommonConfig commonConfig = config.getCommonConfig();
    private String topAppKey;
    private String topAppSecure;
    private String topHost;

    public static AdConfig getInstance() {
        return instance;
    }

    public void setTopAppKey(String topAppKey) {
        this.topAppKey = topAppKey;
    }

    public void setTopAppSecure(String topAppSecure) {
        this.topAppSecure = topAppSecure;
    }

    public void setTopHost(String topHost) {
        this.topHost = topHost;
    }

    public boolean isUseHttps() {
        return commonConfig.useHttps == 1;
    }

    public boolean isNeedGetIpv4() {
        return commonConfig.needGetIpV4 == 1;
    }

    public AdConfig2.StateConfigList getStateConfigList() {
        return config.getStateConfigList();
    }

    /** Reads the remote config; a missing or broken common config keeps the current one. */
    public void loadConfig() {
        String common = ConfigManager.getInstance().getValue("xadsdk_common_config", "");
        if (!TextUtils.isEmpty(common)) {
            try {
                AdConfig2.CommonConfig parsed = JSON.parseObject(common, AdConfig2.CommonConfig.class);
                if (parsed != null) {
                    commonConfig = parsed;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        config.getStateConfigList().parse(ConfigManager.getInstance().getValue("xadsdk_state_config", ""));
        AdStateManager.getInstance().prepare();
    }
}
