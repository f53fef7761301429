/*
 * Serves cloud configuration lookups and device capability checks. Each ICloudConfig call is
 * forwarded to an implementation once one is installed through setCloudConfigImpl. Until then,
 * maps passed to updatePropertys or addPropertys are merged into a local buffer that the getters
 * read. When the implementation is installed, that buffer is replayed into it and dropped. Without
 * an implementation, capability answers come from compliance properties read through
 * OTTPlayerProxy, Android system properties and the buffered values. The typed getters all go
 * through getConfigValue, so they read whichever source is active.
 */
package com.yunos.tv.player.proxy;

import android.text.TextUtils;

import com.yunos.tv.common.utils.CommonUtils;
import com.yunos.tv.common.utils.DebugUtils;
import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.player.log.SLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class CloudConfigProxy implements ICloudConfig {
    /**
     * Lazily created singleton; volatile so the double-checked creation in getInstance publishes a
     * fully built object.
     */
    static volatile CloudConfigProxy stInstance = null;
    /**
     * Shared delegate; once it is non-null, the overridden methods hand their work to it, and the
     * typed getters reach it through getConfigValue.
     */
    static ICloudConfig stProxy = null;
    /**
     * Cached result of the local 4K check: -1 means not yet computed, 0 means no and 1 means yes.
     */
    static private int stLocal4K = -1;

    /**
     * Holds properties received while no delegate is installed; it is null until the first update
     * and again after it is handed to a delegate.
     */
    private ConcurrentHashMap<String, String> paramMap = null;
    public static CloudConfigProxy getInstance() {
        if (stInstance == null) {
            synchronized (CloudConfigProxy.class) {
                if (stInstance == null) {
                    stInstance = new CloudConfigProxy();
                }
            }
        }
        return stInstance;
    }

    private void CloudConfigProxy() {
    }

    /**
     * Replays any buffered properties into the new delegate and clears the buffer, so values
     * pushed before installation are kept; later updates bypass the buffer.
     */
    public void setCloudConfigImpl(ICloudConfig proxy) {
        stProxy = proxy;

        if (paramMap != null) {
            stProxy.updatePropertys(paramMap);
            paramMap = null;
        }
    }

    @Override
    public void updatePropertys(Map<String, String> map) {
        if (stProxy != null) {
            stProxy.updatePropertys(map);
        } else {
            if (paramMap == null) {
                paramMap = new ConcurrentHashMap<String, String>();
            }
            // Keys already present are overwritten by the incoming values; individual keys are not
            // removed from the buffer.
            paramMap.putAll(map);
        }
    }

    @Override
    public void getConfigValues(Map<String, String> map) {
        if (stProxy != null) {
            stProxy.getConfigValues(map);
        } else {
            if (map == null) {
                return;
            }
            if (paramMap == null) {
                // do nothing
            } else {
                // Copies the buffered entries into the caller's map; any failure while copying is
                // swallowed.
                try {
                    map.putAll(paramMap);
                } catch (Throwable e) {
                    // do nothing
                }
            }
        }
    }

    @Override
    public String getConfigValue(String key, String defaultValue) {
        if (stProxy != null) {
            return stProxy.getConfigValue(key, defaultValue);
        } else {
            if (paramMap == null) {
                return defaultValue;
            }
            if (paramMap.containsKey(key)) {
                return paramMap.get(key);
            } else {
                return defaultValue;
            }
        }
    }

    @Override
    public int getConfigIntValue(String key, int defaultValue) {
        int value = defaultValue;
        try {
            // The default is passed in as a string, so a missing key parses back to it; a stored
            // value that is not a valid int, such as "abc" or "3.5", also yields the default.
            value = Integer.parseInt(getConfigValue(key, String.valueOf(defaultValue)));
        } catch (Exception e) {
        }
        return value;
    }

    @Override
    public long getConfigLongValue(String key, long defaultValue) {
        long value = defaultValue;
        try {
            value = Long.parseLong(getConfigValue(key, String.valueOf(defaultValue)));
        } catch (Exception e) {
        }
        return value;
    }

    @Override
    public boolean getConfigBoolValue(String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            // Only "true", in any letter case, counts as true; any other stored value, such as "1"
            // or "yes", gives false rather than the default.
            value = "true".equalsIgnoreCase(getConfigValue(key, String.valueOf(defaultValue))) ? true : false;
        } catch (Exception e) {
        }
        return value;
    }

    @Override
    public boolean isNeed4K() {
        if (stProxy != null) {
            return stProxy.isNeed4K();
        } else {
            boolean need4K = false;
            // This compliance property defaults to "true", so 4K stays possible unless it is
            // switched off. With it on, the low-level flag forces 4K; otherwise the device check
            // decides.
            String mSupport4K = OTTPlayerProxy.getInstance().getComplianceSystemProperties("yingshi_enable_4k", "true");
            if (SLog.isEnable()) {
                SLog.d("CloudConfigProxy", "yingshi_enable_4k value=" + mSupport4K);
            }
            if ("true".equalsIgnoreCase(mSupport4K) == true) {
                String lowLevel4K = OTTPlayerProxy.getInstance().getComplianceSystemProperties(
                        "yingshi_enable_low_level_4k", "false");
                if (SLog.isEnable()) {
                    SLog.d("CloudConfigProxy", "lowLevel4K=" + lowLevel4K);
                }
                if ("true".equalsIgnoreCase(lowLevel4K) == true) {
                    need4K = true;
                } else {
                    need4K = isLocal4K();
                }
            }
            return need4K;
        }
    }

    /**
     * Decides once and caches the result. On YunOS devices, 4K needs a 4K media ability or one
     * specific model; elsewhere it needs enough total memory.
     */
    private static boolean isLocal4K() {
        if (stLocal4K >= 0) {
            return (stLocal4K == 1);
        }

        stLocal4K = 0;
        if (isYunOS()) {
            if (hasH265_4K() || "MagicBox_M18S".equals(CommonUtils.getDeviceModel())) {
                stLocal4K = 1;
            }
        } else {
            // The memory figure is divided by 1024 twice in integer steps and compared with 768.
            // For example, 805306368 gives exactly 768 and passes, while 805306367 gives 767 and
            // fails.
            if ((NetworkUtil.getTotalMemory()/1024/1024) >= 768) {
                stLocal4K = 1;
            }
        }
        return (stLocal4K == 1);
    }

    /**
     * Any one of the three properties is enough. The chip property defaults to the same string it
     * is compared with, so an unset chip property never counts.
     */
    private static boolean isYunOS() {
        return "1".equals(CommonUtils.getSystemProperty("persist.sys.yunosflag", ""))
                || "yunos".equals(CommonUtils.getSystemProperty("ro.yunos.hardware", ""))
                || (!"tvtaobaonochip".equals(CommonUtils.getSystemProperty("ro.yunos.product.chip", "tvtaobaonochip")));
    }

    private static boolean hasH265_4K() {
        // 通过 ro.media.ability 判断是否支持4K
        String tmpValue = CommonUtils.getSystemProperty("ro.media.ability", "");
        // Case-insensitive substring test, so a value such as "H265_4K" matches.
        return !TextUtils.isEmpty(tmpValue) && tmpValue.toLowerCase().contains("4k");
    }

    @Override
    public int getMaxSupportDef() {
        if (stProxy != null) {
            return stProxy.getMaxSupportDef();
        } else {
            // The property read uses 8 as its default string, but a value that cannot be parsed
            // falls back to 6.
            String defaultDef = String.valueOf(8);
            String curDef = OTTPlayerProxy.getInstance().getComplianceSystemProperties("ottsdk_max_definition", defaultDef);
            int def = 6;
            try {
                def = Integer.parseInt(curDef);
            } catch (Exception e) {
                def = 6;
            }
            return def;
        }
    }

    /**
     * Without a delegate, brand video, pre-play, small-window loading, player ts proxy and auto
     * HLS all report false.
     */
    @Override
    public boolean isPlayBrandVideo() {
        if (stProxy != null) {
            return stProxy.isPlayBrandVideo();
        } else {
            return false;
        }
    }

    /**
     * A positive config value means enabled, with blacklists that can disable it; zero or negative
     * means disabled, with whitelists that can enable it. Each list is a full-match regular
     * expression stored under the key plus a suffix. The model is checked before the ttid. An
     * empty list, an empty model or ttid, or an invalid pattern counts as no match.
     */
    @Override
    public boolean isEnableIntValue(String key, int defaultValue) {
        if (stProxy != null) {
            return stProxy.isEnableIntValue(key,defaultValue);
        }
        boolean isEnable = false;
        String model = CommonUtils.getDeviceModel();
        String ttid = OTTPlayerProxy.getInstance().getYkTtid();

        int checkValue = getConfigIntValue(key, defaultValue);

        // For example, key dna_player_use_ts_proxy with default 0 and no stored value takes the
        // whitelist branch. It stays disabled unless the model or ttid matches the value stored
        // under the key plus "_whitelist" or "_whitettid".
        if (checkValue > 0) {
            String modelRegexVal = getConfigValue(key + "_blacklist", "");
            String ttidRegexVal = getConfigValue(key + "_blackttid", "");
            boolean isMatchModel = model != null && model.length() > 0 && modelRegexVal != null
                    && modelRegexVal.length() > 0;
            boolean isMatchttid = ttid != null && ttid.length() > 0 && ttidRegexVal != null
                    && ttidRegexVal.length() > 0;
            boolean isMatchFullCase = false;
            if (isMatchModel) {
                try {
                    // Pattern.matches needs the whole model string to match, so the pattern "M18"
                    // does not match the model "M18S".
                    isMatchFullCase = Pattern.matches(modelRegexVal, model);
                } catch (Throwable t) {
                    isMatchFullCase = false;
                }
                if (isMatchFullCase) {
                    isEnable = false;
                    return isEnable;
                }
            }
            if (isMatchttid) {
                try {
                    isMatchFullCase = Pattern.matches(ttidRegexVal, ttid);
                } catch (Throwable t) {
                    isMatchFullCase = false;
                }
                if (isMatchFullCase) {
                    isEnable = false;
                    return isEnable;
                }
            }
            isEnable = true;
        } else {
            String modelRegexVal = getConfigValue(key + "_whitelist", "");
            String ttidRegexVal = getConfigValue(key + "_whitettid", "");
            boolean isMatchModel = model != null && model.length() > 0 && modelRegexVal != null
                    && modelRegexVal.length() > 0;
            boolean isMatchttid = ttid != null && ttid.length() > 0 && ttidRegexVal != null
                    && ttidRegexVal.length() > 0;
            boolean isMatchFullCase = false;
            if (isMatchModel) {
                try {
                    isMatchFullCase = Pattern.matches(modelRegexVal, model);
                } catch (Throwable t) {
                    isMatchFullCase = false;
                }
                if (isMatchFullCase) {
                    isEnable = true;
                    return isEnable;
                }
            }
            if (isMatchttid) {
                try {
                    isMatchFullCase = Pattern.matches(ttidRegexVal, ttid);
                } catch (Throwable t) {
                    isMatchFullCase = false;
                }
                if (isMatchFullCase) {
                    isEnable = true;
                    return isEnable;
                }
            }
        }
        return isEnable;
    }

    @Override
    public boolean isDnaTsProxyEnable() {
        if (stProxy != null) {
            return stProxy.isDnaTsProxyEnable();
        } else {
            return isEnableProxy("dna_player_use_ts_proxy", 0);
        }
    }

    @Override
    public boolean isTsProxyEnable() {
        if (stProxy != null) {
            return stProxy.isTsProxyEnable();
        } else {
            // The debug property, when set, overrides the cloud decision. With no stored value,
            // that decision uses default 1 and so stays on unless a blacklist matches.
            return DebugUtils.getBoolProperty("debug.ts.proxy",
                    isEnableProxy("system_player_use_ts_proxy", 1));
        }
    }

    private boolean isEnableProxy(String key, int defaultValue) {
        return isEnableIntValue(key, defaultValue);
    }

    @Override
    public boolean isPrePlayVideo() {
        if (stProxy != null) {
            return stProxy.isPrePlayVideo();
        } else {
            return false;
        }
    }

    @Override
    public boolean isSmallWindowLoadVideoData() {
        if (stProxy != null) {
            return stProxy.isSmallWindowLoadVideoData();
        } else {
            return false;
        }
    }

    @Override
    public boolean isPlayerTsProxyEnable() {
        if (stProxy != null) {
            return stProxy.isPlayerTsProxyEnable();
        } else {
            return false;
        }
    }

    @Override
    public void addPropertys(Map<String, String> map) {
        if (stProxy != null) {
            stProxy.addPropertys(map);
        } else {
            if (paramMap == null) {
                paramMap = new ConcurrentHashMap<String, String>();
            }
            paramMap.putAll(map);
        }
    }

    @Override
    public boolean supportLiveH265() {
        if (stProxy != null) {
            return stProxy.supportLiveH265();
        } else {
            // Both conditions must hold: the compliance property, compared case-sensitively with
            // "true", and the cloud value, which defaults to true. The debug property can override
            // the combined result.
            String mSupportLiveH265 = OTTPlayerProxy.getInstance().getComplianceSystemProperties("ottsdk_h265_live", "false");

            return DebugUtils.getBoolProperty("debug.ottsdk.h265_live", "true".equals(mSupportLiveH265)
                    && getConfigBoolValue("ottsdk_h265_live", true));
        }
    }

    @Override
    public String get4KStreamType() {
        if (stProxy != null) {
            return stProxy.get4KStreamType();
        } else {
            // An empty string is the default passed for the compliance property.
            return OTTPlayerProxy.getInstance().getComplianceSystemProperties("ottsdk_4k_live", "");
        }
    }

    @Override
    public boolean isNeedDolbyLive() {
        if (stProxy != null) {
            return stProxy.isNeedDolbyLive();
        } else {
            boolean ret = false;
            String ythdEnable = OTTPlayerProxy.getInstance().getComplianceSystemProperties("yingshi_enable_dolby_live",
                    "false");
            if ("true".equalsIgnoreCase(ythdEnable)) {
                ret = true;
            }
            return ret;
        }
    }

    @Override
    public boolean needForceClose4K() {
        if (stProxy != null) {
            return stProxy.needForceClose4K();
        } else {
            // Without a delegate, the result is false whatever these properties hold.
            String forceClose4K = OTTPlayerProxy.getInstance().getComplianceSystemProperties("ottsdk_force_close_4K", "false");
            if ("true".equals(forceClose4K)) {
                if (getConfigBoolValue("ottsdk_force_close_4K", true)) {
                    // forced close is not applied here
                }
            }
            return false;
        }
    }

    @Override
    public boolean isSupportAutoHls() {
        if (stProxy != null) {
            return stProxy.isSupportAutoHls();
        } else {
            return false;
        }
    }
}
