/*
 * Holds the IoT feature switch, three interval values and a set of page settings as mutable static
 * fields. loadConfig() resolves each of the four values through three layers in turn: a device
 * ability property, then a ConfigManager value, then a system property in debug mode only. Each
 * layer receives the previous result as its default. The starting default is the field
 * initialiser, or whatever an earlier call left there. Turning the feature off is pushed straight
 * to IoTHandler.
 */
package com.youku.tv.iot;

import com.youku.tv.common.BusinessCommonConfig;
import com.youku.uikit.utils.ExceptionUtils;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.util.DeviceInfo;

public class IoTConfig {
    public static final String ABILITY_PROPERTY_ENABLE_IOT_DEVICE = "enable_iot_device";
    public static final String ABILITY_PROPERTY_DURATION_POLLING_SHORT = "duration_polling_short";
    public static final String ABILITY_PROPERTY_DURATION_POLLING_LONG = "duration_polling_long";
    public static final String ABILITY_PROPERTY_DURATION_QUERY_TUID = "duration_query_tuid";
    public static final String ORANGE_PROPERTY_ENABLE_IOT_DEVICE = "enable_iot_device";
    public static final String ORANGE_PROPERTY_DURATION_POLLING_SHORT = "duration_iot_polling_short";
    public static final String ORANGE_PROPERTY_DURATION_POLLING_LONG = "duration_iot_polling_long";
    public static final String ORANGE_PROPERTY_DURATION_QUERY_TUID = "duration_iot_query_tuid";
    public static final String DEBUG_PROPERTY_ENABLE_IOT_DEVICE = "debug.enable.iot.device";
    public static final String DEBUG_PROPERTY_DURATION_POLLING_SHORT = "debug.duration.polling.short";
    public static final String DEBUG_PROPERTY_DURATION_POLLING_LONG = "debug.duration.polling.long";
    public static final String DEBUG_PROPERTY_DURATION_QUERY_TUID = "debug.duration.query.tuid";

    /**
     * Read by IoTHandler, which refuses to enable devices while this is false.
     */
    public static boolean enableIotDevice = true;
    /**
     * Used by IoTHandler as the delay when starting or restarting device status polling.
     */
    public static long pollingShortMs = 20000;
    public static long pollingLongMs = 300000;
    public static long queryTuidMs = 300000;
    public static Settings2 settings = new Settings2();

    public static void loadConfig() {
        // Each value sits in its own try block, so a lookup or parse failure leaves only that
        // field at its previous value, and the rest still load.
        try {
            String value = DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_ENABLE_IOT_DEVICE, String.valueOf(IoTConfig.enableIotDevice));
            value = ConfigManager.getInstance().getValue(ORANGE_PROPERTY_ENABLE_IOT_DEVICE, value);
            value = BusinessCommonConfig.debugMode ? ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_ENABLE_IOT_DEVICE, value) : value;
            // Boolean.valueOf gives true only for "true" in any letter case, so any other resolved
            // text, such as "1" or "yes", turns the feature off.
            IoTConfig.enableIotDevice = Boolean.valueOf(value);
            if (!IoTConfig.enableIotDevice) {
                // Only the off direction is forwarded; a resolved true here does not call
                // IoTHandler to re-enable devices.
                IoTHandler.setEnableIotDevice(false);
            }
        } catch (Exception e) {
        }

        try {
            String value = DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_DURATION_POLLING_SHORT, String.valueOf(IoTConfig.pollingShortMs));
            value = ConfigManager.getInstance().getValue(ORANGE_PROPERTY_DURATION_POLLING_SHORT, value);
            value = BusinessCommonConfig.debugMode ? ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_DURATION_POLLING_SHORT, value) : value;
            // Example: an ability property of "30000" with no override from the later layers ends
            // as 30000; a non-numeric value throws and keeps the old number.
            IoTConfig.pollingShortMs = Long.valueOf(value);
        } catch (Exception e) {
        }

        try {
            String value = DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_DURATION_POLLING_LONG, String.valueOf(IoTConfig.pollingLongMs));
            value = ConfigManager.getInstance().getValue(ORANGE_PROPERTY_DURATION_POLLING_LONG, value);
            value = BusinessCommonConfig.debugMode ? ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_DURATION_POLLING_LONG, value) : value;
            IoTConfig.pollingLongMs = Long.valueOf(value);
        } catch (Exception e) {
        }

        try {
            String value = DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_DURATION_QUERY_TUID, String.valueOf(IoTConfig.queryTuidMs));
            value = ConfigManager.getInstance().getValue(ORANGE_PROPERTY_DURATION_QUERY_TUID, value);
            value = BusinessCommonConfig.debugMode ? ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_DURATION_QUERY_TUID, value) : value;
            IoTConfig.queryTuidMs = Long.valueOf(value);
        } catch (Exception e) {
        }
    }

    /**
     * Page settings read by IoTInfoActivity as fallbacks when its launching URI gives no value;
     * loadConfig does not fill them.
     */
    public static class Settings2 {
        public String backgroundPicUrl;
        public String qrcodeUrl;
        public String questionUri;
        public String marketUri;
    }
}
