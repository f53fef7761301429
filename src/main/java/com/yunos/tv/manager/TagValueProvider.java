/*
 * Supplies the current value for a tag name, reading config, device info and login state each time
 * it is asked. Names match case-insensitively and the first matching branch wins; card_no,
 * device_vendorid and any unknown tag yield null.
 */
package com.yunos.tv.manager;

import com.yunos.tag.provider.TagValueSource;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.utils.SnGenerator;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

public class TagValueProvider implements TagValueSource {
    /**
     * Several tags share one source: app_package and package_name, pid and ykPid, bcp and license,
     * firmware and device_firmware_version, version_code and yingshi_version.
     */
    @Override
    public String getTagValue(String tag, String defValue) {
        String value = null;
        if ("app_package".equalsIgnoreCase(tag)) {
            value = BusinessConfig.getPackageName3();
        } else if ("card_no".equalsIgnoreCase(tag)) {
            // card_no不提供值
        } else if ("mac".equalsIgnoreCase(tag)) {
            value = BusinessConfig.getMacAddress(BusinessConfig.wifiInterfaceName);
        } else if ("ethmac".equalsIgnoreCase(tag)) {
            value = BusinessConfig.getMacAddress(BusinessConfig.ethInterfaceName);
        } else if ("uuid".equalsIgnoreCase(tag)) {
            value = BusinessConfig.getUuid();
        } else if ("bcp".equalsIgnoreCase(tag)) {
            value = DeviceInfo.getLicense();
        } else if ("from".equalsIgnoreCase(tag)) {
            // "0,7,9" is passed as the default list; the checks below append 7 and 9 when missing,
            // e.g. "0" becomes "0,7" then "0,7,9". contains matches substrings, so a value
            // containing "17" already counts as having 7.
            value = DeviceInfo.getFrom("0,7,9");
            if(!value.contains("7")){ //保证7
                value = value  + ",7";
            }
            if(!value.contains("9")){ //保证9
                value = value  + ",9";
            }
        } else if ("device_model".equalsIgnoreCase(tag)) {
            value = DeviceInfo.getDeviceModel();
        } else if ("device_media".equalsIgnoreCase(tag)) {
            value = BusinessConfig.getMediaAbility();
        } else if ("device_vendorid".equalsIgnoreCase(tag)) {
            // device_vendorid不提供值
        } else if ("pid".equalsIgnoreCase(tag)) {
            value = BusinessConfig.getYkPid();
        } else if ("ykPid".equalsIgnoreCase(tag)) {
            value = BusinessConfig.getYkPid();
        } else if ("device_system_version".equalsIgnoreCase(tag)) {
            value = DeviceInfo.getSystemVersion();
        } else if ("device_sn".equalsIgnoreCase(tag)) {
            // Generated from the uuid with 32 and false as the other arguments; if generation
            // throws, the value stays null.
            String uuid = BusinessConfig.getUuid();
            try {
                value = SnGenerator.generate(uuid, 32, Boolean.valueOf(false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("device_firmware_version".equalsIgnoreCase(tag)) {
            value = android.os.Build.VERSION.RELEASE;
        } else if ("firmware".equalsIgnoreCase(tag)) {
            value = android.os.Build.VERSION.RELEASE;
        } else if ("charge_type".equalsIgnoreCase(tag)) {
            // Fixed list, not read from the device.
            value = "2,3,5,7";
        } else if ("version_code".equalsIgnoreCase(tag)) {
            value = String.valueOf(BusinessConfig.getVersionCode(BusinessConfig.getAppContext()));
        } else if ("yingshi_version".equalsIgnoreCase(tag)) {
            value = String.valueOf(BusinessConfig.getVersionCode(BusinessConfig.getAppContext()));
        } else if ("ccode".equalsIgnoreCase(tag)) {
            value = DeviceInfo.getCCode();
        } else if ("package_name".equalsIgnoreCase(tag)) {
            value = BusinessConfig.getPackageName3();
        } else if ("license".equalsIgnoreCase(tag)) {
            value = DeviceInfo.getLicense();
        }else if ("v_model".equalsIgnoreCase(tag)) {
            value = BusinessConfig.getDesktopMode();
        }else if ("chip".equalsIgnoreCase(tag)) {
            value = DeviceInfo.getChip();
        } else if ("ytid".equalsIgnoreCase(tag)) {
            value =  LoginManager.instance().getYoukuID();
        } else if ("stoken".equalsIgnoreCase(tag)) {
            value =  LoginManager.instance().getStoken();
        } else if("layout_version".equalsIgnoreCase(tag)) {
            // Fixed layout version string.
            value = "7.0";
        } else if ("utdid".equalsIgnoreCase(tag)) {
            value = BusinessConfig.getUtdid(BusinessConfig.getAppContext());
        } else if ("is_first_launch".equalsIgnoreCase(tag)) {
            // Sent as the text "true" or "false".
            boolean isFirstLaunch = BusinessConfig.isVersionChanged();
            value = String.valueOf(isFirstLaunch);
        } else if ("first_launch_time".equalsIgnoreCase(tag)) {
            long launchTIme = BusinessConfig.getLaunchTime();
            value = String.valueOf(launchTIme);
        } else if ("device_level".equalsIgnoreCase(tag)) {
            int level = MiscUtils.getDeviceLevel();
            value = String.valueOf(level);
        } else if ("is_lite".equalsIgnoreCase(tag)) {
            // Sent as "1" when lite mode is on, else "0".
            if(BoutiqueConfig.liteMode) {
                value = "1";
            } else {
                value = "0";
            }
        }


        // Null when no branch assigned a value.
        return value;
    }
}
