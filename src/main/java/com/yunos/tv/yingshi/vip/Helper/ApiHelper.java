/*
 * Builds the shared request data used for the VIP service calls: it maps a charge's buy type to a
 * shop-type string, picks the API host from a debug property and the device license, and fills
 * JSON request objects with device, app, license and token fields. The fill methods all work the
 * same way: they put top-level fields, then build a separate attributes object that starts with
 * the license and takes the caller's extra entries, and store it as a JSON string under
 * "attributes". Each fill method catches any failure, prints it and returns, so a caller may get a
 * partly filled object. The token helpers read the session token from the passport manager.
 */
package com.yunos.tv.yingshi.vip.Helper;

import android.os.Build;
import android.text.TextUtils;

import com.youku.passport.PassportManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.SystemPropertyUtil;
import com.yunos.tv.yingshi.vip.cashier.entity.ChargePayInfo;

import java.util.Map;

import org.json.JSONObject;

public class ApiHelper {

    /**
     * Turns model.buyType into a shop-type string: 1 gives "open_vip", 2 "buy_single", 3
     * "use_coupon", 4 "buy_ffb", 5 "upgrade_vip", 6 "use_video". Any other buy type returns the
     * shopType argument unchanged, so the caller's value is kept; for example, buyType 9 with
     * "open_vip" passed in returns "open_vip". A null model throws NullPointerException.
     */
    public static String resolveShopType(String shopType, ChargePayInfo model) {
        if (model.buyType == 1) {
            shopType = "open_vip";
        } else if (model.buyType == 5) {
            shopType = "upgrade_vip";
        } else if (model.buyType == 4) {
            shopType = "buy_ffb";
        } else if (model.buyType == 2) {
            shopType = "buy_single";
        } else if (model.buyType == 3) {
            shopType = "use_coupon";
        } else if (model.buyType == 6) {
            shopType = "use_video";
        }
        return shopType;
    }


    public static class RequestParams2 {

        public static String TAG = RequestParams2.class.getSimpleName();
        /**
         * getAcsHost compares these three values with the "debug.yingshi.server_type" system
         * property.
         */
        public static final int SERVER_ONLINE = 0;
        public static final int SERVER_PRE = 1;
        public static final int SERVER_DAILY = 2;

        /**
         * True for an empty or null license and for the license values "7" and "9"; any other
         * non-empty value gives false.
         */
        public static boolean isUnsupportedLicense(String l) {
            return TextUtils.isEmpty(l) || "7".equals(l) || "9".equals(l);
        }

        public static String getAcsHost() {
            String host = "";
            // The property defaults to 0 (SERVER_ONLINE) when it is not set, so normal devices
            // take the online branch.
            int type = SystemPropertyUtil.getInt("debug.yingshi.server_type", 0);
            String license = DeviceInfo.getLicense();
            switch (type) {
                case SERVER_ONLINE:
                    // Only the online type looks at the license: licenses "1" and "7" each get
                    // their own host, and any other license gets the general online host.
                    if ("1".equals(license)) {
                        host = "heyi-acs.cp12.wasu.tv";
                    } else if ("7".equals(license)) {
                        host = "heyi-acs.cp31.ott.cibntv.net";
                    } else {
                        host = "acs.youku.com";
                    }
                    break;
                case SERVER_PRE:
                    host = "pre-acs.youku.com";
                    break;
                case SERVER_DAILY:
                    host = "daily-acs.youku.com";
                    break;
                // Any server type other than 0, 1 or 2 falls back to the general online host and
                // skips the license check.
                default:
                    host = "acs.youku.com";
                    break;
            }
            return host;
        }

        /**
         * Same as the two-argument form with no extra attributes, so "attributes" holds only the
         * license.
         */
        public static void fillBaseParams(JSONObject params) {
            fillBaseParams(params, null);
        }

        /**
         * Base set of fields: it adds a fixed "biz" value, and unlike the other fill methods it
         * does not add appVersion.
         */
        public static void fillBaseParams(JSONObject params, Map<String, String> atts) {
            try {
                params.put("biz", "cibn");
                params.put("channel", "tv@" + DeviceInfo.getLicense());
                params.put("deviceId", DeviceInfo.getUUID());
                params.put("deviceVersion", DeviceInfo.getDeviceVersion());
                params.put("appName", BusinessConfig.getPackageName3());
                params.put("vipVersion", "1.0.3");

                JSONObject att = new JSONObject();
                att.put("license", DeviceInfo.getLicense());
                // Caller entries are put after "license", so an entry with the key "license"
                // replaces the device license inside attributes.
                if (atts != null && !atts.isEmpty()) {
                    for (Map.Entry<String, String> entry : atts.entrySet()) {
                        att.put(entry.getKey(), entry.getValue());
                    }
                }
                // Attributes go in as a string of JSON, not as a nested object, so the server
                // receives that object text as a string value.
                params.put("attributes", att.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Like fillBaseParams but without "biz", and it adds appVersion, the version name of the
         * package named by getPackageName3.
         */
        public static void fillAppParams(JSONObject params, Map<String, String> atts) {
            try {
                params.put("channel", "tv@" + DeviceInfo.getLicense());
                params.put("deviceId", DeviceInfo.getUUID());
                params.put("deviceVersion", DeviceInfo.getDeviceVersion());
                params.put("appName", BusinessConfig.getPackageName3());
                params.put("vipVersion", "1.0.3");
                String appVersion = BusinessConfig.getPackageVersionName(BusinessConfig.getPackageName3());
                params.put("appVersion", appVersion);

                JSONObject att = new JSONObject();
                att.put("license", DeviceInfo.getLicense());
                if (atts != null && !atts.isEmpty()) {
                    for (Map.Entry<String, String> entry : atts.entrySet()) {
                        att.put(entry.getKey(), entry.getValue());
                    }
                }
                params.put("attributes", att.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Adds deviceModel at the top level and the Wi-Fi and Ethernet MAC addresses inside
         * attributes, on top of the fields in fillAppParams.
         */
        public static void fillDeviceParams(JSONObject params, Map<String, String> atts) {
            try {
                params.put("channel", "tv@" + DeviceInfo.getLicense());
                params.put("deviceId", DeviceInfo.getUUID());
                params.put("deviceVersion", DeviceInfo.getDeviceVersion());

                params.put("appName", BusinessConfig.getPackageName3());
                params.put("deviceModel", DeviceInfo.getDeviceModel());
                params.put("vipVersion", "1.0.3");
                String appVersion = BusinessConfig.getPackageVersionName(BusinessConfig.getPackageName3());
                params.put("appVersion", appVersion);

                JSONObject att = new JSONObject();
                att.put("license", DeviceInfo.getLicense());
                att.put("mac", BusinessConfig.getMacAddress(BusinessConfig.wifiInterfaceName));
                att.put("ethmac", BusinessConfig.getMacAddress(BusinessConfig.ethInterfaceName));

                // Caller entries go in last, so keys such as "mac" or "ethmac" in atts replace the
                // addresses read from the device.
                if (atts != null && !atts.isEmpty()) {
                    for (Map.Entry<String, String> entry : atts.entrySet()) {
                        att.put(entry.getKey(), entry.getValue());
                    }
                }
                params.put("attributes", att.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Puts the persistent and session tokens inside the attributes string as "ptoken" and
         * "stoken", not as top-level fields.
         */
        public static void fillTokenParams(JSONObject params, Map<String, String> atts) {
            try {
                params.put("channel", "tv@" + DeviceInfo.getLicense());
                params.put("deviceId", DeviceInfo.getUUID());
                params.put("deviceVersion", DeviceInfo.getDeviceVersion());
                params.put("appName", BusinessConfig.getPackageName3());
                params.put("vipVersion", "1.0.3");
                String appVersion = BusinessConfig.getPackageVersionName(BusinessConfig.getPackageName3());
                params.put("appVersion", appVersion);

                JSONObject att = new JSONObject();
                att.put("license", DeviceInfo.getLicense());

                att.put("ptoken", getPtoken());
                att.put("stoken", getStoken());

                if (atts != null && !atts.isEmpty()) {
                    for (Map.Entry<String, String> entry : atts.entrySet()) {
                        att.put(entry.getKey(), entry.getValue());
                    }
                }
                params.put("attributes", att.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills a fastjson object but builds attributes with org.json, then stores its string
         * form; the tokens go at the top level as persistentToken and sessionToken.
         */
        public static void fillFastJsonParams(com.alibaba.fastjson.JSONObject params, Map<String, String> atts) {
            try {
                params.put("channel", "tv@" + DeviceInfo.getLicense());
                params.put("deviceId", DeviceInfo.getUUID());
                params.put("deviceVersion", DeviceInfo.getDeviceVersion());

                params.put("appName", BusinessConfig.getPackageName3());
                params.put("vipVersion", "1.0.3");
                params.put("persistentToken", getPtoken());
                params.put("sessionToken", getStoken());
                String appVersion = BusinessConfig.getPackageVersionName(BusinessConfig.getPackageName3());
                params.put("appVersion", appVersion);

                JSONObject att = new JSONObject();
                att.put("license", DeviceInfo.getLicense());
                if (atts != null && !atts.isEmpty()) {
                    for (Map.Entry<String, String> entry : atts.entrySet()) {
                        att.put(entry.getKey(), entry.getValue());
                    }
                }
                params.put("attributes", att.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same fields as fillFastJsonParams, written into an org.json object instead.
         */
        public static void fillSessionParams(JSONObject params, Map<String, String> atts) {
            try {
                params.put("channel", "tv@" + DeviceInfo.getLicense());
                params.put("deviceId", DeviceInfo.getUUID());
                params.put("deviceVersion", DeviceInfo.getDeviceVersion());

                params.put("appName", BusinessConfig.getPackageName3());
                params.put("vipVersion", "1.0.3");
                params.put("persistentToken", getPtoken());
                params.put("sessionToken", getStoken());
                String appVersion = BusinessConfig.getPackageVersionName(BusinessConfig.getPackageName3());
                params.put("appVersion", appVersion);

                JSONObject att = new JSONObject();
                att.put("license", DeviceInfo.getLicense());
                if (atts != null && !atts.isEmpty()) {
                    for (Map.Entry<String, String> entry : atts.entrySet()) {
                        att.put(entry.getKey(), entry.getValue());
                    }
                }
                params.put("attributes", att.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads the "ro.product.tlsite" property in two ways. A non-empty value from DeviceInfo
         * wins over the one from SystemPropertyUtil. When the DeviceInfo value is empty, a device
         * or model name match may replace the SystemPropertyUtil value.
         */
        public static String getTlsite() {
            String tlsite = "";
            String tlsite1 = "";
            String tlsite2 = "";
            try {
                tlsite1 = SystemPropertyUtil.get("ro.product.tlsite");
                Logger2.d(TAG, "[get_tlsite] tlsite1 = " + tlsite1);
                tlsite2 = DeviceInfo.getSystemProperty("ro.product.tlsite");
                Logger2.d(TAG, "[get_tlsite] tlsite2 = " + tlsite2);
                if (!TextUtils.isEmpty(tlsite1)) {
                    tlsite = tlsite1;
                }
                if (!TextUtils.isEmpty(tlsite2)) {
                    tlsite = tlsite2;
                }
                // Runs only when the second lookup gave nothing. A match on the device or model
                // name replaces any value from the first lookup; with no match, the first lookup's
                // value stays.
                if (TextUtils.isEmpty(tlsite2)) {
                    if (Build.DEVICE.toLowerCase().contains("haier")) {
                        tlsite = "haier";
                    } else if (Build.DEVICE.toLowerCase().contains("changhong")) {
                        tlsite = "changhong";
                    } else if (Build.MODEL.toLowerCase().contains("magicbox")) {
                        tlsite = "magicbox";
                    }
                    Logger2.d(TAG, "[get_tlsite] tlsite3 = " + tlsite + ", device = " + Build.DEVICE);
                }
            } catch (Exception e) {
                Logger2.e(TAG, "[get_tlsite] ex = " + e.getMessage());
            }

            // An empty result and "magicbox" both end as "kumiaoGuest". For example, with both
            // properties empty and a model name containing "MagicBox", the match sets "magicbox"
            // and this step turns it into "kumiaoGuest".
            if (TextUtils.isEmpty(tlsite) || tlsite.equals("magicbox")) {
                tlsite = "kumiaoGuest";
            }
            return tlsite;

        }

        /**
         * Returns the passport session token. If the passport call throws, it logs the error and
         * returns the empty string it started with.
         */
        public static String getStoken() {
            String stoken = "";
            try {
                stoken = PassportManager.getInstance().getSToken();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.d(TAG, "get stoken exception :" + e.getMessage());
            }
            return stoken;
        }

        public static String getPtoken() {
            return "";
        }

        public static boolean isTestEnv() {
            return "test".length() == 0;
        }

    }
}
