/*
 * Picks the gateway host for requests from a system property that selects an environment, and for
 * the default online environment refines the choice by the device platform value.
 */
package com.youku.vip.ottsdk.config;

import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.SystemPropertyUtil;

public class VipOttSdk {
    /** 当前工程的版本号 */
    public static final String VIP_OTT_VERSION = "1.0.3";

    /**
     * MTOP 网关相关配置
     */
    public static class ServerConfig {
        public static String simpleName = ServerConfig.class.getSimpleName();
        public static final int SERVER_ONLINE = 0; // 默认上线环境
        public static final int SERVER_PRE = 1;
        public static final int SERVER_DAILY = 2;

        /**
         * 根据系统配置选择不同的后台环境
         */
        public static String getHost() {
            String host = "";
            // When the property is unset the default is SERVER_ONLINE, so a device without the
            // debug property always takes the online branch.
            int defaultType = SystemPropertyUtil.getInt("debug.yingshi.server_type", SERVER_ONLINE);

            // Read for every call, although only the SERVER_ONLINE branch uses it.
            String ottPlatform = DeviceInfo.getPlatform();
            // Platform values "1" and "7" each get their own online host. Any other platform, and
            // any unrecognised type such as 5, gets the same general host as the plain online
            // case.
            switch (defaultType) {
                case SERVER_DAILY:
                    host = "daily-acs.youku.com";
                    break;

                case SERVER_PRE:
                    host = "pre-acs.youku.com";
                    break;

                case SERVER_ONLINE:
                    if ("1".equals(ottPlatform)) {
                        host = "heyi-acs.cp12.wasu.tv";
                    } else if ("7".equals(ottPlatform)) {
                        host = "heyi-acs.cp31.ott.cibntv.net";
                    } else {
                        host = "acs.youku.com";
                    }
                    break;

                default:
                    host = "acs.youku.com";
                    break;
            }

            return host;
        }
    }
}
