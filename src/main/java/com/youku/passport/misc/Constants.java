/*
 * Constants shared across the passport code: keys for intent extras and request fields, component
 * names in other packages, mtop API names, numeric type codes and timing limits. Every field is a
 * static final primitive or String set from a constant expression, so Java copies its value into
 * each class that uses it, and every user must be recompiled after one is changed. Several
 * constants in different groups hold the same text, so a value on its own does not show which
 * constant produced it.
 */
package com.youku.passport.misc;

public class Constants {

    public static final String TAG = "Passport";

    public static final String SCHEME_ACCOUNT = "account";

    /**
     * AUTHORITY_LOGIN and AUTHORITY_LOGOUT hold the same strings as LOGIN_STATUS_LOGIN,
     * LOGIN_STATUS_LOGOUT, PassportAction.LOGIN and PassportAction.LOGOUT, so a comparison against
     * one group also matches the others.
     */
    public static final String AUTHORITY_LOGIN = "login";
    public static final String AUTHORITY_LOGOUT = "logout";
    public static final String AUTHORITY_HISTORY = "accountlist";
    public static final String CONFIG_ACTIVITY = "globalConfig";
    public static final String UI_ACTIVITY = "ottUIConfig";

    /**
     * Android looks up extras by the exact key string, so an extra stored under one of these keys
     * is not found under any other.
     */
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_USER_INFO = "user_info";
    public static final String EXTRA_MOBILE_INFO = "mobile_info";
    public static final String EXTRA_LOGIN_STATUS = "login_status";
    public static final String EXTRA_CALLBACK = "callback";
    public static final String EXTRA_USER_INFO_TYPE = "user_info_type";
    public static final String EXTRA_SERVER_LOGOUT = "server_logout";
    public static final String EXTRA_LOGIN_TYPE = "login_type";
    public static final String EXTRA_LOGIN_SUCCESS = "aliyun_account_login_success";
    public static final String EXTRA_LOGOUT_SUCCESS = "aliyun_account_logout_success";
    /**
     * EXTRA_FROM and EXTRA_FROM_APK further down both hold "from", so they read and write the same
     * extra.
     */
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TO_APK = "toapk";

    public static final String PKG_NAME_ACCOUNT = "com.yunos.account";
    public static final String ACTION_LOGIN = "com.yunos.account.LOGIN";
    public static final String ACTION_LOGOUT = "com.yunos.account.logout";
    /**
     * Both action strings are built by concatenating PKG_NAME_ACCOUNT, so changing that package
     * constant changes both actions as well.
     */
    public static final String ACTION_ACCOUNT_LOGIN = PKG_NAME_ACCOUNT + ".action.LOGIN_BROADCAST";
    public static final String ACTION_ACCOUNT_LOGOUT = PKG_NAME_ACCOUNT + ".action.DELETE_ACCOUNT";
    public static final String PKG_NAME_TYID = "com.aliyun.ams.tyid";
    public static final String ACTION_ACCOUNT_UPDATE = "com.aliyun.xiaoyunmi.action.AYUN_LOGIN_STATUS_UPDATE_BROADCAST";
    /**
     * Fully qualified class names of components are kept as plain strings, so renaming such a
     * class is not caught at compile time.
     */
    public static final String CLZ_LOGIN_INDEX = "com.yunos.account.AccountLoginIndex";
    public static final String CLZ_PASSPORT_ACTIVITY = "com.youku.passport.activity.PassportActivity";
    public static final String CLZ_ACCOUNT_LIST_ACTIVITY = "com.yunos.account.activity.YoukuAccountListActivity";

    public static final String LOGIN_STATUS_LOGIN = "login";
    public static final String LOGIN_STATUS_LOGOUT = "logout";

    /**
     * The login type codes run from 0 to 3, and LOGOUT_TYPE_YOUKU reuses 1 from LOGIN_TYPE_YOUKU,
     * so a bare 1 does not show which of the two was meant.
     */
    public static final int LOGIN_TYPE_TAOBAO = 0;
    public static final int LOGIN_TYPE_YOUKU = 1;
    public static final int LOGIN_TYPE_ACCOUNT_SELECT = 2;
    public static final int LOGIN_TYPE_ACCOUNT_AND_PAY = 3;
    public static final int LOGOUT_TYPE_YOUKU = 1;

    public static final String FROM_UNKNOWN = "from_unknown";

    /**
     * The page source has three separate key spellings: snake case, camel case and a short form.
     * An extra written under one spelling is absent under the others, so each spelling needs its
     * own lookup.
     */
    public static final String EXTRA_FROM_APK = "from";
    public static final String EXTRA_FROM_PAGE = "from_page";
    public static final String EXTRA_FROM_PAGE_OLD = "fromPage";
    public static final String EXTRA_FROM_PAGE_H5 = "page";

    /**
     * These camel-case keys differ from EXTRA_LOGIN_TYPE ("login_type"), so a value stored under
     * either spelling is not visible under the other.
     */
    public static final String EXTRA_LOGIN_TYPE_OLD = "loginType";
    public static final String EXTRA_LOGOUT_TYPE_OLD = "logoutType";

    /**
     * The four fragment codes are distinct values from 1 to 4, so a new code must avoid this range
     * to stay distinguishable.
     */
    public static final int PASSPORT_LOGIN_FRAGMENT = 1;
    public static final int PASSPORT_LOGOUT_FRAGMENT = 2;
    public static final int PASSPORT_MOBILE_LOGIN_FRAGMENT = 3;
    public static final int PASSPORT_HISTORY_ACCOUNT_FRAGMENT = 4;

    public static final float SCALE_FACTOR = 1.17f;
    public static final float DEFAULT_FACTOR = 1.0f;

    public static final String DEFAULT_UUID = "00000000000000000000000000000000";
    public static final String DEFAULT_REGION_CODE = "CN";
    public static final String LOGIN_FROM_MTOP = "passportMtopSession";
    public static final String DEFAULT_PARTNER_LOGIN_WHITE_LIST = "kumiaoGuest";

    public static final int LOGOUT_USER_LIST_LENGTH = 5;
    /**
     * A query interval of 2,000 ms against a validity period of 15 * 60 * 1000 = 900,000 ms allows
     * at most 900,000 / 2,000 = 450 queries for one code.
     */
    public static final long QR_CODE_QUERY_INTERVAL = 2000;
    public static final long QR_CODE_VALID_PERIOD = 15 * 60 * 1000;

    public static final int TYID_6_3_09 = 2100603009;

    /**
     * The mtop API names share VERSION "1.0", which is the same text as ApiField.VERSION_1_0.
     */
    public final static class PassportApi {
        public final static String VERSION = "1.0";

        public final static String LOGIN = "mtop.youku.passport.ottservice.login";
        public final static String THIRD_PARTY_LOGIN = "mtop.youku.passport.ottservice.thirdpartyLogin";
        public final static String SEND_MOBILE_CODE = "mtop.youku.passport.ottservice.sendMobileCode";
        public final static String IS_GUEST = "mtop.youku.passport.ottservice.isGuest";
        public final static String VERIFY_COOKIE = "mtop.youku.passport.ottservice.verifyCookie";
        public final static String REFRESH_COOKIE = "mtop.youku.passport.ottservice.refreshCookie";
        public final static String LOGOUT = "mtop.youku.passport.ottservice.logout";
        public final static String QUERY_PARTNER_INFO = "mtop.youku.passport.ottservice.queryPartnerInfo";
        public final static String LOGIN_BY_AUTH_CODE = "mtop.youku.passport.ottservice.loginByAuthCode";
        public final static String QUERY_UPGRADE_STATUS = "mtop.youku.passport.ottservice.queryUpgradeStatus";
        public final static String API_TAOBAO_TOKEN_WITH_SESSION = "mtop.youku.sdkservice.genTaobaoTokenWithLogin";
        public final static String OTT_CUSTOM_CONFIG = "mtop.youku.passport.ottservice.ottCustomConfig";
        /**
         * The HAVANA_ names use taobao and alibaba namespaces, separate from the youku ottservice
         * names around them, and HAVANA_TOKEN_LOGIN is the only one that starts with com.taobao.
         */
        public final static String HAVANA_LOGIN_BY_QR_CODE = "mtop.taobao.commonuse.mloginService.qrcodelogin";
        public final static String HAVANA_GEN_QR_CODE = "mtop.taobao.commonuse.mloginService.genQrCode";
        public final static String HAVANA_DIRECT_REGISTER = "mtop.havana.register.sdk.direct.register";
        public final static String HAVANA_GEN_BIND_QRCODE = "mtop.alibaba.ucc.bind.qrcode.init";
        public final static String HAVANA_BIND_CHECK = "mtop.alibaba.ucc.bind.qrcode.check";
        public final static String GEN_QR_CODE = "mtop.youku.passport.ottservice.genQrcode";
        public final static String LOGIN_BY_QR_CODE = "mtop.youku.passport.ottservice.loginByQrcode";

        public final static String GEN_USER_INFO_QR_CODE = "mtop.youku.passport.ottservice.genUserInfoQrCode";
        public final static String MODIFY_USER_INFO_QR_CODE = "mtop.youku.passport.ottservice.modifyUserInfoQrCode";
        public final static String CHECK_USER_INFO_QR_CODE = "mtop.youku.passport.ottservice.checkUserInfoQrCode";
        public final static String HAVANA_MOBILE_LOGIN = "mtop.taobao.mloginService.smsLogin";
        public final static String HAVANA_SEND_MOBILE = "mtop.taobao.mloginService.smsSend";
        public final static String HAVANA_TOKEN_LOGIN = "com.taobao.mtop.mloginService.mloginTokenLogin";
    }

    /**
     * These mtop API names lie outside the passport namespace: one is under mtop.common and one
     * under a vip namespace.
     */
    public final static class OtherApi {
        public final static String GET_TIMESTAMP = "mtop.common.gettimestamp";
        public final static String QUERY_MEMBER_INFO = "mtop.youku.vip.xtop.member.verifyByCookie";
    }

    /**
     * Like the other holders, this class carries only constants, but unlike PassportApi and
     * OtherApi it is not final.
     */
    public static class ApiField {
        public final static String MTOP_APPKEY = "mtopAppKey";
        public final static String OCEAN_APPKEY = "oceanAppKey";
        public final static String API_VERSION = "apiVersion";
        public final static String FROM_SITE = "fromSite";
        public final static String BASE_INFO = "baseInfo";
        public final static String APPKEY = "appKey";
        public final static String APP_NAME = "appName";
        public final static String USER_ID = "userId";

        public final static String APDID = "apdId";
        public final static String APP_VERSION = "appVersion";
        public final static String WIRELESS_ENVM = "wirelessEnvm";
        public final static String DEVICE_NAME = "deviceName";
        public final static String UMID_TOKEN = "umidToken";

        public final static String SDK_VERSION = "sdkVersion";
        public final static String HAVANAID = "havanaId";
        public final static String SNS_LOGIN_INFO = "snsLoginInfo";
        public final static String TOKEN = "token";
        public final static String USER_INFO = "userInfo";
        public final static String LOGIN_INFO = "loginInfo";

        public final static String VERSION = "version";
        public final static String VERSION_1_0 = "1.0";
        public final static String VERSION_1_1 = "1.1";
        public final static String VERSION_2_0 = "2.0";
        public final static String RISK_CONTROL_INFO = "riskControlInfo";
        public final static String USER_INPUT_NAME = "userInputName";
        public final static String DEVICE_TOKEN_KEY = "deviceTokenKey";
        public final static String RISK_INFO = "riskInfo";
        public final static String INFO = "info";
        public final static String REQUEST = "request";
        public final static String H5_QUERY_STRING = "aliusersdk_h5querystring";
        public final static String TRUST_LOGIN = "trustLogin";
        public final static String SESSION_ID = "sessionId";
        public final static String RDS_INFO = "rdsInfo";

        public final static String HID = "hid";
        public final static String EXT = "ext";
        public final static String LOCALE = "locale";
        public final static String EXTRA = "extra";
        public final static String KEY = "key";
        public final static String SCENE = "scene";
        public final static String TOKEN_INFO = "tokenInfo";
        public final static String LOGIN_SIGN = "loginSign";
        public final static String STATUS = "status";
        public final static String TIMESTAMP = "timestamp";
    }

    public static class ResultActionType {
        public final static String SUCCESS = "SUCCESS";
        public final static String TOAST = "TOAST";
        public final static String REGISTER = "REGISTER";
        public final static String H5 = "H5";
        public final static String GOTOLOGIN = "GOTOLOGIN";
        public final static String TOKENLOGIN = "TOKENLOGIN";
        public final static String MAINLANDSMS = "MAINLANDSMS";
        public final static String OVERSEASMS = "OVERSEASMS";
        public final static String ALERT = "ALERT"; // 操作成功弹窗
        public final static String ALERT_CONFIRM = "ALERT_CONFIRM"; // 由于某种原因不能操作的弹窗，只有一个确认按钮
        public final static String ALERT_REGISTER = "ALERT_REGISTER"; // 由于某种原因不能操作的弹窗，只有一个确认按钮，并且点击后跳转到注册页面
        public final static String OTHER = "OTHER";
        public final static String UNBIND = "";
    }

    /**
     * This is an annotation type with no elements. Its String fields are implicitly public static
     * final, so they are read as PassportAction.LOGIN and so on, and the type itself can be
     * applied as a marker annotation.
     */
    public @interface PassportAction {

        String LOGIN = "login";
        String LOGOUT = "logout";
        String TAOBAO_BIND = "taobao_bind";
        String MODIFY_INFO = "modify_info";
        String USER_INFO = "user_info";
        String HISTORY = "history";
        String MOBILE = "mobile";
    }

}
