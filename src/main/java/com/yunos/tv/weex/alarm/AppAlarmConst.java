/*
 * String constants for alarm reporting, grouped into three nested classes: error codes, message
 * prefixes and business-line types. Each class uses the same field name for a given kind of
 * failure, so a caller can pick the matching code, message and type by that one name.
 */
package com.yunos.tv.weex.alarm;

public class AppAlarmConst {
    /**
     * 错误码
     */
    public static final class ErrorCode {
        /**
         * Codes are kept as strings to match the String errorCode parameters that the alarm
         * methods take.
         */
        public static final String OTT_WEEX_COMMON_JS_EXCEPTION = "-1000";
        public static final String OTT_WEEX_IMAGE_LOAD_FAIL = "-1001";
        public static final String OTT_WEEX_CREATE_INSTANCE_ERROR = "-1002";
        public static final String OTT_WEEX_NETWORK_ERROR = "-1003";
    }

    /**
     * 错误信息详情（前缀，动态信息可以追加在后面）
     */
    public static final class ErrorMsg {
        public static final String OTT_WEEX_COMMON_JS_EXCEPTION = "common_jsexception_invoke_";
        public static final String OTT_WEEX_IMAGE_LOAD_FAIL = "image_load_fail_msg_";
        public static final String OTT_WEEX_CREATE_INSTANCE_ERROR = "create_instance_error_";
        public static final String OTT_WEEX_NETWORK_ERROR = "network_error_";
    }

    /**
     * 错误归属业务线
     */
    public static final class BizType {
        public static final String OTT_WEEX_COMMON_JS_EXCEPTION = "ott_weex_common_js_exception";
        public static final String OTT_WEEX_IMAGE_LOAD_FAIL = "ott_weex_image_load_fail";
        public static final String OTT_WEEX_CREATE_INSTANCE_ERROR = "ott_weex_create_instance_error";
        public static final String OTT_WEEX_NETWORK_ERROR = "ott_weex_network_error";
    }
}
