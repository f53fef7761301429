/*
 * Holds one process-wide string map of player settings and answers many feature questions from it.
 * Writers replace or merge the map and then re-derive cached DNS flags and the log-TID switch, so
 * those fields match the map only after a write. Most getters read a key from the map when
 * OTTPlayer reports the config center is in use, and otherwise read the compliance system property
 * of the same name. They then convert the text to a boolean or int, and in debug builds a
 * DebugConfig or system property may override it. Some helpers narrow a value per device with
 * regex blacklists and whitelists on the device name and ttid, with "value@regex" special lists,
 * or with bit masks indexed by a context number.
 */
package com.yunos.tv.player.config;

import android.text.TextUtils;

import com.calbetra.ottsdkwrapper.PLg;
import com.google.gson.reflect.TypeToken;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.common.utils.DeviceInfoUtils;
import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.listener.IConfigListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.AbilityManager;
import com.yunos.tv.player.media.impl.MediaPreloadManager;
import com.yunos.tv.player.proxy.ICloudConfig;
import com.yunos.tv.player.proxy.TsProxyManager;
import com.yunos.tv.player.tools.ConfigFacade;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.top.TopDao;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * The constructor is private, so the only instance is the one getInstance creates, and every
 * caller shares its map and cached flags.
 */
public class CloudPlayerConfig implements IConfigListener, ICloudConfig {

	/**
	 * Key names looked up in the map; most are also used as compliance system property names when
	 * the config center is off.
	 */
	public static final String KEY_BACKGROUND_COLOR = "ottsdk_background_color";
	public static final String KEY_RETRY_TIMES = "ottsdk_retry_times";
	public static final String KEY_SUPPORT_AUTO_HLS = "ottsdk_support_auto_hls";
    public static final String KEY_SWITCH_DNA = "ottsdk_switch_dna_on_error";
	public static final String KEY_MAX_DEFINITION = "ottsdk_max_definition";
	public static final String KEY_ENABLE_4K = "ott_enable_4k";
	public static final String KEY_NEED_BF_DIFF_RESOLUTION = "ott_need_bf_diff_resolution";
	public static final String KEY_SWITCH_PLAYER_TYPE = "ottsdk_switch_player_type";
	public static final String KEY_DISABLE_SET_SURFACE_BLACK = "ottsdk_disable_surface_black";
	public static final String KEY_LIVE_H265 = "ottsdk_h265_live";
	public static final String KEY_DEVICE_H265_NO_CHECK = "ottsdk_device_h265_no_check";
	public static final String KEY_DEVICE_NEED_H265 = "ottsdk_device_need_h265";
	public static final String KEY_LIVE_4K = "ottsdk_4k_live";
	public static final String KEY_URL_STREAM_USE_TS_PROXY = "url_stream_use_ts_proxy";
	public static final String KEY_LIVE_STREAM_USE_TS_PROXY = "live_stream_use_ts_proxy";
	public static final String KEY_DRM_TRY_DNA = "ottsdk_drm_try_dna";
	public static final String KEY_RESET_DISPLAY = "ottsdk_reset_display";
	public static final String KEY_FORCE_CLOSE_4K = "ottsdk_force_close_4K";
	public static final String KEY_CAROUSE_VOD_TO_LIVE = "ott_carouse_vod_to_live";
	public static final String KEY_CHANNEL_VOD_LIVE = "ott_channel_vod_live";
	public static final String KEY_RETRY_PROXY_SWITCH = "retry_ts_proxy_switch";
	public static final String KEY_NEED_UPS_AD = "ottsdk_ups_ad";
	public static final String KEY_CHECK_PRELOAD_VIDEO = "check_preload_video";
    public static final String KEY_CLIP_VIDEO_TYPE = "clip_video_type_ali";
	public static final String KEY_PRE_PLAY_VIDEO = "pre_play_video";
    public static final String KEY_PLAY_BRAND_VIDEO = "play_brand_video";
	public static final String KEY_OKHTTP_RETRY_COUNT = "ORANGE_KEY_VIDEO_DATA_CONNECT_RETRY_COUNT";
	public static final String KEY_DONGLE_PLAYER_ENABLE_ASYNC_STOP = "dongle_player_enable_async_stop";
	public static final String KEY_SYS_PLAYER_CHECK_URL = "sys_player_check_url";
	public static final String KEY_DNA_PLAYER_CHECK_URL = "dna_player_check_url";
	public static final String KEY_DRM_TYPE = "ottsdk_drm_type";
	/**
	 * When false, isWidevineDrmSupported returns false before reading any configuration; it is set
	 * only through setDrmSupportCheck and starts true.
	 */
	static boolean drmSupportCheck = true;
	public static final String KEY_P2P_OPEN = "ottsdk_p2p_open";
	public static final String KEY_DOLBY_STREAM_TYPE = "ottsdk_dolby_stream_type";
	/**
	 * A debug property name rather than a map key; only isAudioFocusWhiteListed reads it, and only
	 * in debug builds.
	 */
	public static final String DEBUG_FOR_SUPPORT_AUDIO_FOCUS = "debug.ottsdk.audio_focus";
	public static final String KEY_AUDIO_FOCUS_NEED = "ottsdk_audio_focus_need";
	public static final String KEY_AUDIO_FOCUS_WHITE_LIST = "audio_focus_white_list";
	public static final String KEY_DONGLE_NEED_PRELOAD_URL = "dongle.preload.url.need";
	public static final String KEY_DONGLE_NEED_PRELOAD_VID = "dongle.preload.vid.need";
	public static final String KEY_SUPPORT_HDR = "ott_support_hdr";
	public static final String KEY_ENABLE_LOADING_DELAY = "ott_enable_loading_delay";
	public static final String KEY_ENABLE_REQUEST_LAYOUT = "ott_enable_request_layout";
	public static final String KEY_SUPPORT_1080_50FPS = "ott_support_1080_50FPS";
	public static final String KEY_SUPPORT_4K_50FPS = "ott_support_4K_50FPS";
	public static final String KEY_UPS_NEED_BF = "ottsdk_ups_need_bf";
	public static final String KEY_UPS_DRM_EMBEDDED_VIDEO = "ottsdk_ups_drm_embedded_video";
	public static final String KEY_SUPPORT_AD_LAYER_ANIMATION = "ott_support_ad_layer_animation";
	public static final String KEY_ENABLE_SMALL_ADD_VIEW = "enable_small_window_not_play";

	/**
	 * ConcurrentHashMap lets readers and writers on different threads share the map without locks,
	 * but it rejects null keys and values, so writing a null value throws NullPointerException.
	 */
	private ConcurrentHashMap<String, String> propertyMap = null;
	
	private CloudPlayerConfig() {
		propertyMap = new ConcurrentHashMap<String, String>();
	}
	
	/**
	 * 根据配置刷新OTTLog的TID
	 */
	private void refreshLogTid() {
        // isEnableByConfig with includeSystemPro set means a numeric "debug.shuttle_log_tid"
        // property decides in debug builds; otherwise a map value above 0 turns it on unless
        // blacklisted, and the default 0 leaves it off unless whitelisted.
        PLg.ENABLE_LOG_TID = this.isEnableByConfig("shuttle_log_tid", 0, true);
	}


	// 添加属性集合
	public void addPropertyMap(String mapString) {
		// Parses a JSON object into a map and replaces the whole store through addPropertys, which
		// clears first. An empty or null string changes nothing, and a parse failure is caught and
		// leaves the old map in place.
		if (OTTPlayer.getInstance().isDebug())
			SLog.d("CloudPlayerConfig", "addPropertyMap mapString=" + mapString);
		if (!TextUtils.isEmpty(mapString)) {
			try {
				// The anonymous TypeToken subclass keeps the generic type HashMap<String, String>
				// at runtime, so Gson builds a map of strings rather than a map of arbitrary
				// objects.
				Type type = new TypeToken<HashMap<String, String>>() {
				}.getType();
				HashMap<String, String> map = TopDao.gson.fromJson(mapString, type);
				// Gson returns null for the JSON literal null; the flags below are still
				// recomputed, from the unchanged map.
				if (map != null)
					addPropertys(map);
				// Cached flags read by networking code; recomputing them here keeps them in step
				// with the values just loaded. Keys using isEnableByConfig with true also honour a
				// "debug."-prefixed property in debug builds, and the others don't.
				aliyunHttpDns = getConfigBoolValue("sysplayer.httpdns.aliyun", true);
				ipNeedDns = isEnableIntValue("okhttp_ip_need_dns", 0);
				localDnsPriority = isEnableIntValue("okhttp_local_dns_priority", 0);
				needHttpDns = isEnableByConfig("okhttp_need_http_dns", 1, true);
				needHttpDnsAsync = isEnableIntValue("okhttp_need_http_dns_async", 1);
				needAmdcAsync = isEnableIntValue("okhttp_need_amdc_async", 1);
				needLocalDnsAsync = isEnableIntValue("okhttp_need_local_dns_async", 1);
				needNetworkDns = isEnableByConfig("okhttp_need_network_dns", 1, true);
				refreshLogTid();
			}catch (Exception e){
			    if(OTTPlayer.getInstance().isDebug())
			        SLog.e("CloudPlayerConfig", "addPropertyMap error", e);
			}
		}
	}

	/**
	 * Sets or overwrites one key and refreshes the cached flags. An empty or null key is ignored.
	 * A null value makes the map throw, and because the catch skips the remaining lines, the flags
	 * keep their old values.
	 */
	public void putProperty(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			try {
				this.propertyMap.put(key, value);
				aliyunHttpDns = getConfigBoolValue("sysplayer.httpdns.aliyun", true);
				ipNeedDns = isEnableIntValue("okhttp_ip_need_dns", 0);
				localDnsPriority = isEnableIntValue("okhttp_local_dns_priority", 0);
				needHttpDns = isEnableByConfig("okhttp_need_http_dns", 1, true);
				needHttpDnsAsync = isEnableIntValue("okhttp_need_http_dns_async", 1);
				needAmdcAsync = isEnableIntValue("okhttp_need_amdc_async", 1);
				needLocalDnsAsync = isEnableIntValue("okhttp_need_local_dns_async", 1);
				needNetworkDns = isEnableByConfig("okhttp_need_network_dns", 1, true);
				refreshLogTid();
			} catch (Exception e) {
				if (OTTPlayer.getInstance().isDebug()) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * The value must be a String or null; the cast sits outside any try, so any other type throws
	 * ClassCastException to the caller.
	 */
	public void addProperty(String key, Object value) {
		putProperty(key, (String) value);
	}
	
	// 添加属性集合
	@Override
	public void addPropertys(Map map) {
		clearPropertys();
		try {
			this.propertyMap.putAll(map);
			aliyunHttpDns = getConfigBoolValue("sysplayer.httpdns.aliyun", true);
			ipNeedDns = isEnableIntValue("okhttp_ip_need_dns", 0);
			localDnsPriority = isEnableIntValue("okhttp_local_dns_priority", 0);
			needHttpDns = isEnableByConfig("okhttp_need_http_dns", 1, true);
			needHttpDnsAsync = isEnableIntValue("okhttp_need_http_dns_async", 1);
			needAmdcAsync = isEnableIntValue("okhttp_need_amdc_async", 1);
			needLocalDnsAsync = isEnableIntValue("okhttp_need_local_dns_async", 1);
			needNetworkDns = isEnableByConfig("okhttp_need_network_dns", 1, true);
			refreshLogTid();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 局部修改属性集合
	 */
	@Override
	public void updatePropertys(Map<String, String> partMap) {
		try {
			this.propertyMap.putAll(partMap);
			aliyunHttpDns = getConfigBoolValue("sysplayer.httpdns.aliyun", true);
			ipNeedDns = isEnableIntValue("okhttp_ip_need_dns", 0);
			localDnsPriority = isEnableIntValue("okhttp_local_dns_priority", 0);
			needHttpDns = isEnableByConfig("okhttp_need_http_dns", 1, true);
			needHttpDnsAsync = isEnableIntValue("okhttp_need_http_dns_async", 1);
			needAmdcAsync = isEnableIntValue("okhttp_need_amdc_async", 1);
			needLocalDnsAsync = isEnableIntValue("okhttp_need_local_dns_async", 1);
			needNetworkDns = isEnableByConfig("okhttp_need_network_dns", 1, true);
			refreshLogTid();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 清空属性集合
	public void clearPropertys() {
		// Only empties the map; the cached DNS flags and log-TID switch keep their previous values
		// until the next write.
		this.propertyMap.clear();
	}
	
	// 通过key获取value
	@Override
	public String getConfigValue(String key, String defaultValue) {
		// The default is returned only when the key is absent; a key that is present returns its
		// stored text even if empty. The default may be null, as getDeviceSpecificValue relies on
		// for its special key.
		String value = defaultValue;
		if (propertyMap.containsKey(key)) {
			value = propertyMap.get(key);
			if (OTTPlayer.getInstance().isDebug())
				SLog.d("CloudPlayerConfig", "getConfigValue() called with: key = [" + key
					+ "], defaultValue = [" + defaultValue + "] , value =[" + value + "]");
		} else if (OTTPlayer.getInstance().isDebug())
			SLog.d("CloudPlayerConfig", "paramMap didn't contain key, getConfigValue() called with: key = [" + key
					+ "], defaultValue = [" + defaultValue + "] , value =[]");
		return value;
	}

	@Override
	public void getConfigValues(Map<String, String> paramMap) {
		try {
			// Copies the whole store into the caller's map; any failure, such as a null argument,
			// is swallowed and leaves paramMap as it was.
			paramMap.putAll(propertyMap);
		} catch (Throwable t) {
		}
	}
	
	@Override
	public int getConfigIntValue(String key, int defaultValue) {
		// The default is turned into text and parsed back, so an absent key returns defaultValue.
		// A stored value that doesn't parse, such as "abc" or " 5" with a space, throws
		// NumberFormatException, and the catch keeps defaultValue.
		int value = defaultValue;
		try {
			value = Integer.parseInt(getConfigValue(key, String.valueOf(defaultValue)));
		} catch (Exception e) {
			if (SLog.isEnable()) {
				SLog.w("CloudPlayerConfig", "getConfigIntValue() called with: key = [" + key + "], defaultValue = ["
                        + defaultValue + "]", e);
			}
		}
		return value;
	}
	
	@Override
	public long getConfigLongValue(String key, long defaultValue) {
		// Same scheme as getConfigIntValue but parsed as a long, so stored values beyond the int
		// range are accepted.
		long value = defaultValue;
		try {
			value = Long.parseLong(getConfigValue(key, String.valueOf(defaultValue)));
		} catch (Exception e) {
			if (SLog.isEnable()) {
				SLog.w("CloudPlayerConfig", "getConfigIntValue() called with: key = [" + key + "], defaultValue = ["
                        + defaultValue + "]", e);
			}
		}
		return value;
	}
	
	@Override
	public boolean getConfigBoolValue(String key, boolean defaultValue) {
		// Only the text "true" in any letter case gives true. A stored "1" or "yes" gives false
		// even when defaultValue is true, and an absent key falls back to the text of
		// defaultValue.
		boolean value = defaultValue;
		try {
			String tempStr = getConfigValue(key, String.valueOf(defaultValue));
			value = "true".equalsIgnoreCase(tempStr);
		} catch (Exception e) {
			if (SLog.isEnable()) {
				SLog.w("CloudPlayerConfig", "getConfigIntValue() called with: key = [" + key + "], defaultValue = ["
                        + defaultValue + "]", e);
			}
		}
		return value;
	}
	
	/**
	 * Cached result of the "sysplayer.httpdns.aliyun" key, refreshed on every write; the initial
	 * true matches what an empty map yields.
	 */
	private boolean aliyunHttpDns = true;// 默认用aliyun的HTTP DNS
	/**
	 * Compared with drmType in isProxyEnabled and isDrmProxyEnabled. When non-zero and equal, the
	 * cloud result is inverted; 0 never inverts.
	 */
	private int proxyContext = 0; // 代理调用时的回调标识
	/**
	 * Package-visible cached flags. Their initial values equal what the write methods compute for
	 * an empty map: default 0 gives false, default 1 gives true.
	 */
	boolean ipNeedDns = false;
	boolean localDnsPriority;// HTTPDNS和LOCALDNS谁优先

	boolean needHttpDns = true;
	boolean needHttpDnsAsync = true;
	boolean needNetworkDns = true;
	boolean needAmdcAsync = true;
	boolean needLocalDnsAsync = true;

	/**
	 * Returns the cached flag, so it is only as current as the last write to the map.
	 */
	public boolean isHttpDnsAysnc() {
	    return this.needHttpDnsAsync;
	}
	
	public boolean isGetSizeOld() {
		// In debug builds the default comes from the "debug.get.size.old" string; anything other
		// than digits leaves 0. A digit string too long for an int makes valueOf throw, and the
		// catch keeps 0.
		String defaultValue = "0";
		if (OTTPlayer.getInstance().isDebug()) 
			defaultValue = DebugConfig.getString("debug.get.size.old", defaultValue);
		
		int debugValue = 0;
		try {
			if (!TextUtils.isEmpty(defaultValue) && TextUtils.isDigitsOnly(defaultValue)) {
				debugValue = Integer.valueOf(defaultValue);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
        // A stored map value wins over the debug default. For example, debug "1" with the key
        // absent gives configValue 1, so the result is true unless the device is blacklisted.
        return isEnableIntValue("ottsdk_get_size_old", debugValue);
	}
	
	/**
	 * volatile so that the double-checked locking in getInstance never hands another thread a
	 * partly constructed object.
	 */
	static volatile CloudPlayerConfig instance;
	
	/**
	 * The first check avoids locking once the instance exists; the second, under the class lock,
	 * stops two racing threads from each building one.
	 */
	public static CloudPlayerConfig getInstance() {
		if (instance == null) {
			synchronized (CloudPlayerConfig.class) {
				if (instance == null) {
					instance = new CloudPlayerConfig();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Stores the drm type whose proxy decision is inverted; pass 0 to stop inverting.
	 */
	public void setProxyContext(int context) {
		proxyContext = context;
	}
	
	public boolean isSystemPlayerTsProxy(int context, int drmType) {
		// Default mask 15 has bits 0 to 3 set, so with no config and no special value, contexts 1
		// to 4 use the proxy and higher contexts don't.
		return isProxyEnabled("debug.ts.proxy", "system_player_use_ts_proxy", 15, context, drmType);
	}
	
	public boolean isSystemPlayerAdTsProxy(int context, int drmType) {
		// Ads default to the same four contexts only when OTTPlayer is in thirdParty mode;
		// otherwise the default mask is 0 and the proxy is off unless configured.
		return isProxyEnabled("debug.ts.proxy.ad", "system_player_use_ts_proxy_ad", OTTPlayer.getInstance().thirdParty ? 15 : 0, context, drmType);
	}
	
	public boolean isDnaPlayerTsProxy(int context, int drmType) {		
		return isProxyEnabled("debug.ts.proxy.dna", "dna_player_use_ts_proxy", 0, context, drmType);
	}
	
	public boolean isWidevineTsProxy(int context, int drmType) {
		// Unlike its siblings, this uses isDrmProxyEnabled, so context is a mask whose bits must
		// all be set rather than a bit index.
		return isDrmProxyEnabled("debug.widevine.ts.proxy", "dna_player_widevine_use_shuttle", 0, context, drmType);
	}
	
	public boolean isDnaPlayerAdTsProxy(int context, int drmType) {
		return isProxyEnabled("debug.ts.proxy.dna.ad", "dna_player_use_ts_proxy_ad", 0, context, drmType);
	}
	
	public boolean isChinaDrmDecryptProxy(int context, int drmType) {
		return isProxyEnabled("debug.china.drm.decrypt", "china_drm_use_shuttle_decrypt", 0, context, drmType);
	}
	
	public boolean isPrivateDrmDecryptProxy(int context, int drmType) {
		return isProxyEnabled("debug.private.drm.decrypt", "private_drm_use_shuttle_decrypt", 0, context, drmType);
	}
	
	private boolean isProxyEnabled(String localKey, String cloudKey, int defValue, int context, int drmType) {
		// The global isEnableTsProxy switch comes first; when it is off, nothing else is read. In
		// debug builds the localKey property then decides outright: "true" or "false" as given, or
		// an integer tested at bit context-1. For example, "5" with context 3 tests bit 2, so 5 &
		// 4 gives true, and context 2 tests bit 1, so false. Non-numeric text falls through to the
		// cloud value.
		boolean ret = true;
		if (!OTTPlayer.getInstance().isEnableTsProxy()) {
			ret = false;
		} else {
			int bit = context - 1;
			int result = 0;
			if (OTTPlayer.getInstance().isDebug()) {
				String stringValue = SystemProUtils.getSystemProperties(localKey);
				if (OTTPlayer.getInstance().isDebug()) 
					SLog.d("CloudPlayerConfig", "isEnableProxy: local debug value=" + stringValue + ", key=" + cloudKey);
				if ("true".equals(stringValue)) {
					return true;
				} else if ("false".equals(stringValue)) {
					return false;
				} else if (!TextUtils.isEmpty(stringValue)) {
					try {
						result = Integer.parseInt(stringValue);
						if (bit >= 0) {
							// Java masks shift counts to five bits, so a context of 33 tests bit 0
							// again; contexts of 0 or below just require a positive value.
							ret = ((result & (1 << bit)) != 0);
						} else {
							ret = result > 0;
						}
						// Returning here skips the proxyContext inversion below, so a debug
						// override is never flipped.
						return ret;
					} catch (Throwable t) { // NumberFormatException
					}
				}
			}
			// Cloud value read through getDeviceSpecificValue, so a per-device special entry can
			// replace the common one.
			ret = isBitFlagEnabled(cloudKey, defValue, context);
			// 代理已切换时取反配置值
			if ((proxyContext != 0) && (proxyContext == drmType)) {
				if (OTTPlayer.getInstance().isDebug())
					SLog.d("CloudPlayerConfig", "isEnableProxy: proxy switched, config value="
						+ ret + ", context=0x" + Integer.toHexString(drmType));
				ret = ret ? false : true;
			}
		}
		return ret;
	}
	
	private boolean isDrmProxyEnabled(String localKey, String cloudKey, int defValue, int context, int drmType) {
		// Same flow as isProxyEnabled, but context is a mask and all of its bits must be present.
		// For example, debug value "6" with context 2 gives 6 & 2 == 2, so true, while context 3
		// gives 6 & 3 = 2, so false. A context of 0 or below just needs a positive value.
		boolean ret = true;
		if (!OTTPlayer.getInstance().isEnableTsProxy()) {
			ret = false;
		} else {
			int result = 0;
			if (OTTPlayer.getInstance().isDebug()) {
				String stringValue = SystemProUtils.getSystemProperties(localKey);
				if (OTTPlayer.getInstance().isDebug()) 
					SLog.d("CloudPlayerConfig", "isDrmEnableProxy: local debug value=" + stringValue);
				if ("true".equals(stringValue)) {
					return true;
				} else if ("false".equals(stringValue)) {
					return false;
				} else if (!TextUtils.isEmpty(stringValue)) {
					try {
						result = Integer.parseInt(stringValue);
						if (context > 0) {
							ret = ((result & context) == context);
						} else {
							ret = result > 0;
						}
						return ret;
					} catch (Throwable t) { // NumberFormatException
					}
				}
			}
			ret = isFlagEnabled(cloudKey, defValue, context);
			// 代理已切换时取反配置值
			if ((proxyContext != 0) && (proxyContext == drmType)) {
				if (OTTPlayer.getInstance().isDebug())
					SLog.d("CloudPlayerConfig", "isDrmEnableProxy: proxy switched, config value="
						+ ret + ", context=0x" + Integer.toHexString(drmType));
				ret = ret ? false : true;
			}
		}
		return ret;
	}

	/**
	 * Mask form of the cloud check. "true" and "false" must match exactly in lowercase; an integer
	 * enables when it contains every bit of the mask. Empty or unparsable text falls back to
	 * testing defValue the same way. For example, defValue 0 with mask 4 gives false.
	 */
	private boolean isFlagEnabled(String cloudKey, int defValue, int bit) {
        boolean ret;
        int result = 0;
        String stringValue = this.getDeviceSpecificValue(cloudKey, String.valueOf(defValue));
        if ("true".equals(stringValue)) {
            ret = true;
        } else if ("false".equals(stringValue)) {
            ret = false;
        } else {
            if (!TextUtils.isEmpty(stringValue)) {
                try {
                    result = Integer.parseInt(stringValue);
                    if (bit > 0) {
                        ret = ((result & bit) == bit);
                    } else {
                        ret = result > 0;
                    }
                    return ret;
                } catch (Throwable t) { // NumberFormatException
                }
            }
            if (bit > 0) {
                ret = ((defValue & bit) == bit);
            } else {
                ret = defValue > 0;
            }
        }
        return ret;
    }
	/**
	 * Index form of the cloud check: context 1 tests bit 0, context 2 bit 1, and so on. For
	 * example, a stored "2" gives true for context 2 and false for context 1. Empty or unparsable
	 * text tests the same bit of defValue instead, and a context of 0 or below just asks whether
	 * the value is positive.
	 */
	private boolean isBitFlagEnabled(String cloudKey, int defValue, int context) {
		boolean ret;
		int bit = context - 1;
		int result = 0;
		String stringValue = this.getDeviceSpecificValue(cloudKey, String.valueOf(defValue));
		if ("true".equals(stringValue)) {
			ret = true;
		} else if ("false".equals(stringValue)) {
			ret = false;
		} else {
			if (!TextUtils.isEmpty(stringValue)) {
				try {
					result = Integer.parseInt(stringValue);
					if (bit >= 0) {
						ret = ((result & (1 << bit)) != 0);
					} else {
						ret = result > 0;
					}
					return ret;
				} catch (Throwable t) { // NumberFormatException
				}
			}
			if (bit >= 0) {
				ret = ((defValue & (1 << bit)) != 0);
			} else {
				ret = defValue > 0;
			}
		}
		return ret;
	}
	/**
	 * The history-speed table comes first. When it gives nothing, the url string itself is used as
	 * a map key, read as an int with default 10000. In debug builds a digit-only
	 * "debug.seek.buffer" property replaces the result.
	 */
	public String getSeekBufferSpeed(String url) {

	    String smartSpeed = getBufferSpeedByHistory(url, "debug.seek.buffer.speed");
	    String seekBuffer = (TextUtils.isEmpty(smartSpeed) ? (String.valueOf(CloudPlayerConfig.getInstance().getConfigIntValue(url, 10000))) : smartSpeed);

        if (OTTPlayer.getInstance().isDebug()) {
            String debugValue = SystemProUtils.getSystemProperties("debug.seek.buffer", "");
            if (!TextUtils.isEmpty(debugValue) && TextUtils.isDigitsOnly(debugValue)) {
                seekBuffer = debugValue;
            }
        }
        return seekBuffer;
    }

	/**
	 * 获取能按设备型号或ttid区分的配置
	 * @param key
	 * @param defaultValue
	 */
	public String getDeviceSpecificValue(String key, String defaultValue){
		// The common value is the fallback. The key plus ".special" holds "value@regex" items
		// separated by ";", and the first item whose regex fully matches the device name, or else
		// the ttid, supplies the value. For example, "1@Box.*;0@.*" on a device named "Box7" gives
		// "1".
		String commonConfigValue = getConfigValue(key, defaultValue);
		String specialCfg = getConfigValue(key+".special", null);
		String mode = SystemProUtils.getDeviceName();
		String ttid = OTTPlayer.getInstance().getYkTtid();
		if(OTTPlayer.getInstance().isDebug()) {
			SLog.d("CloudPlayerConfig", "getConfigValue: key="+key+"; cloud config value="+commonConfigValue+"; special="+specialCfg);
		}
		if(!TextUtils.isEmpty(specialCfg)){
			try {
				String[] items = specialCfg.split(";");
				for(String item : items){
					String[] each = item.split("@");
					// An item with no "@" or more than one, or with an empty pattern like "1@", is
					// skipped. An invalid regex throws inside the try, which abandons the
					// remaining items and returns the common value.
					if(each.length == 2 && each[1] != null && each[1].length() > 0){
						if(mode != null && mode.length() > 0 && Pattern.matches(each[1], mode)){
							if(OTTPlayer.getInstance().isDebug()) {
								SLog.d("CloudPlayerConfig", "getConfigValue: special config1 for "+key+"; value=" + each[0]);
							}
							return each[0];
						}
						if(ttid != null && ttid.length() > 0 && Pattern.matches(each[1], ttid)){
							if(OTTPlayer.getInstance().isDebug()) {
								SLog.d("CloudPlayerConfig", "getConfigValue: special config2 for "+key+"; value=" + each[0]);
							}
							return each[0];
						}
					}
				}
			} catch (Throwable t) {
			}
		}

		return commonConfigValue;
	}
	/**
	 * 是否打开代理，系统播放器
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isTsProxyEnable() {
		// The map value needs the global proxy switch and is on by default, and DebugConfig gets
		// the final say. Unlike isSystemPlayerTsProxy, it applies no per-context bits and no
		// special per-device values.
		return DebugConfig.getBoolean("debug.ts.proxy", isIntConfigEnabled("system_player_use_ts_proxy", 1));
	}
	
	public boolean isSystemPlayerAdProxy() {
		return isIntConfigEnabled("system_player_use_ts_proxy_ad", OTTPlayer.getInstance().thirdParty ? 1 : 0);
	}

	@Override
	public boolean isDnaTsProxyEnable() {
		return DebugConfig.getBoolean("debug.ts.proxy.dna", isIntConfigEnabled("dna_player_use_ts_proxy", 0));
	}
	
	public boolean isDnaPlayerAdProxy() {
		return isIntConfigEnabled("dna_player_use_ts_proxy_ad", 0);
	}
	
	/**
	 * Short-circuits on the global proxy switch, so when it is off, the key, blacklist and
	 * whitelist are never read.
	 */
	private boolean isIntConfigEnabled(String key, int defValue) {
		return OTTPlayer.getInstance().isEnableTsProxy() && isEnableIntValue(key, defValue);
	}
	
	@Override
	public boolean isEnableIntValue(String key, int defValue) {
		return isEnableByConfig(key, defValue, false);
	}
	
	//* 设备黑白名单的配置是如下格式: key=value1, key_blacklist=dev1;dev2 or key_whitelist=dev1;dev2 or key_blackttid=tta1;tta2 or key_whitettid=tta1;tta2
	public boolean isEnableByConfig(String key, int defValue, boolean includeSystemPro) {
		boolean ret = true;
		if (includeSystemPro && OTTPlayer.getInstance().isDebug()) {
	        String stringValue = SystemProUtils.getSystemProperties("debug." + key);
	        if (!TextUtils.isEmpty(stringValue)) {
	        	try {
	        		int result = Integer.parseInt(stringValue);
	        		SLog.d("CloudPlayerConfig", "isTsProxyEnable returns debug value:" + result + "; key=" + key);
	        		return result > 0;
	        	} catch (Throwable t) {
	        	}
	        }
		}
		String model = SystemProUtils.getDeviceName();
		String ttid = OTTPlayer.getInstance().getYkTtid();
		// An unparsable stored value becomes defValue here, so it lands on the same side of the
		// blacklist/whitelist split as the default.
		int configValue = getConfigIntValue(key, defValue);
		if(OTTPlayer.getInstance().isDebug()) {
			SLog.d("CloudPlayerConfig", "isTsProxyEnable configValue="+configValue);
		}
		if(configValue > 0){ //黑名单
			String blackModelStr = getConfigValue(key + "_blacklist", "");
			String blackTtidStr = getConfigValue(key + "_blackttid", "");
			if(model != null && model.length() > 0 && blackModelStr != null && blackModelStr.length() > 0){
				try {
					if(Pattern.matches(blackModelStr, model)){
						if(OTTPlayer.getInstance().isDebug()) {
							SLog.d("CloudPlayerConfig", "isTsProxyEnable=false, model='"+model+"', black='"+blackModelStr+"'");
						}
						return false;
					}
				}catch (Throwable e){
				}
			}
			if(ttid != null && ttid.length() > 0 && blackTtidStr != null && blackTtidStr.length() > 0){
				try {
					if(Pattern.matches(blackTtidStr, ttid)){
						if(OTTPlayer.getInstance().isDebug()) {
							SLog.d("CloudPlayerConfig", "isTsProxyEnable=false, ttid='"+ttid+"', black='"+blackTtidStr+"'");
						}
						return false;
					}
				}catch (Throwable e){
				}
			}

		}else{ //白名单
			String whiteModeStr = getConfigValue(key + "_whitelist", "");
			String whiteTtidStr = getConfigValue(key + "_whitettid", "");
			if(model != null && model.length() > 0 && whiteModeStr != null && whiteModeStr.length() > 0){
				try {
					if(Pattern.matches(whiteModeStr, model)){
						if(OTTPlayer.getInstance().isDebug()) {
						SLog.d("CloudPlayerConfig", "isTsProxyEnable=true, model='"+model+"', white='"+whiteModeStr+"'");
						}
						return true;
					}
				}catch (Throwable e){
				}
			}
			if(ttid != null && ttid.length() > 0 && whiteTtidStr != null && whiteTtidStr.length() > 0){
				try {
					if(Pattern.matches(whiteTtidStr, ttid)){
						if(OTTPlayer.getInstance().isDebug()) {
							SLog.d("CloudPlayerConfig", "isTsProxyEnable=true, ttid='"+ttid+"', white='"+whiteTtidStr+"'");
						}
						return true;
					}
				}catch (Throwable e){
				}
			}
            // Reached only when no whitelist pattern matched, so a value of 0 or below stays off.
            ret = false;

		}
		return ret;
	}

	@Override
	public boolean isNeed4K() {
		boolean ret = false;
		if (OTTPlayer.getInstance().thirdParty) {
			String stringValue = SystemProUtils.getComplianceSystemProperties("yingshi_enable_4k",String.valueOf(OTTPlayer.getInstance().isNeed4K()));
            ret = "true".equalsIgnoreCase(stringValue);
		} else { // 默认支持，由4K检测结果决定
			String stringValue = SystemProUtils.getComplianceSystemProperties("yingshi_enable_4k","true");
            if (SLog.isEnable()) SLog.d("CloudPlayerConfig", "yingshi_enable_4k value=" + stringValue);
			if ("true".equalsIgnoreCase(stringValue)) {
				stringValue = SystemProUtils.getComplianceSystemProperties("yingshi_enable_low_level_4k","false");
	            if (SLog.isEnable()) SLog.d("CloudPlayerConfig", "lowLevel4K=" + stringValue);
				if ("true".equalsIgnoreCase(stringValue)) { // 一律支持
					ret = true;
				} else {
					ret = isLowLevel4kDevice();
				}
			}
		}
		if (OTTPlayer.getInstance().isDebug()) {
			ret = DebugConfig.getBoolean("debug.ottsdk.enable_4k", ret);
	        if (SLog.isEnable()) SLog.d("CloudPlayerConfig", "isNeed4K=" + ret);
		}
		return ret;
	}
	@Override
	public boolean isNeedDolbyLive() {
		boolean ret = false;
		if (OTTPlayer.getInstance().thirdParty) {
			String stringValue = SystemProUtils.getComplianceSystemProperties("yingshi_enable_dolby_live",
					String.valueOf(false));
			ret = "true".equalsIgnoreCase(stringValue);
		} else {
			String stringValue = SystemProUtils.getComplianceSystemProperties("yingshi_enable_dolby_live","false");
			if (SLog.isEnable()) SLog.d("CloudPlayerConfig", "yingshi_enable_dolby_live value=" + stringValue);
			if ("true".equalsIgnoreCase(stringValue)) {
				ret = true;
			}
		}
		if (OTTPlayer.getInstance().isDebug()) {
			ret = DebugConfig.getBoolean("debug.ottsdk.dolby_live", ret);
			if (SLog.isEnable()) SLog.d("CloudPlayerConfig", "isNeedDolbyLive=" + ret);
		}
		return ret;
	}
	/**
	 * Cache for isLowLevel4kDevice: -1 means not yet computed, 0 no, 1 yes. It holds for the rest
	 * of the process, so later property or memory changes aren't seen.
	 */
	private static int lowLevel4kState = -1;
	private static boolean isLowLevel4kDevice() {
		if (lowLevel4kState >= 0)
			return lowLevel4kState == 1;
		// Set to 0 before the checks so that every path below leaves a computed result, even if no
		// condition sets 1.
		lowLevel4kState = 0;
		boolean isYunos = isYunosDevice();
		if (isYunos) {
			// Devices that isYunosDevice accepts qualify by a "4k" media ability or one fixed
			// device model. Other devices qualify by total memory alone.
			if (hasSystem4kAbility() || "MagicBox_M18S".equals(SystemProUtils.getDeviceModel())) {
				lowLevel4kState = 1;
			}
		} else {
			if (NetworkUtil.getTotalMemory() / 1024 / 1024 >= 768) { // 768M default threshold for 4k
				lowLevel4kState = 1;
			}
		}
		return lowLevel4kState == 1;
	}

	private static boolean isYunosDevice() {
		// Any one of three properties is enough. The chip check counts only when the property
		// exists, because a missing property returns the sentinel default, which never passes the
		// test.
		return "1".equals(ConfigFacade.getConfig("persist.sys.yunosflag","")) 
				|| "yunos".equals(ConfigFacade.getConfig("ro.yunos.hardware","")) 
				|| !"tvtaobaonochip".equals(ConfigFacade.getConfig("ro.yunos.product.chip","tvtaobaonochip"));
	}
	
	private static boolean hasSystem4kAbility() {
		String mediaAbility = OttSystemConfig.getDeviceSystemMediaAbility();
		// Lowercases the ability string first, so "4K" and "4k" both count.
		return !TextUtils.isEmpty(mediaAbility) && mediaAbility.toLowerCase().contains("4k");
	}
	
	/**
	 * 是否使用新C码接口
	 * 
	 * @return boolean
	 */
	public boolean isUsingNewCcode()
	{
		// A positive int turns it on, and an unparsable value becomes 0 and off. DebugConfig is
		// consulted in every build, not only debug ones.
		boolean ret = getConfigIntValue("ottsdk.using.new.ccode", 0) > 0;
		return DebugConfig.getBoolean("debug.ottsdk.new.ccode", ret);
	}
	
	public boolean isRetryProxySwitchEnabled()
	{
		boolean ret = false;
		int configValue = getConfigIntValue(KEY_RETRY_PROXY_SWITCH, 0);
		if (OTTPlayer.getInstance().isDebug())
			SLog.d("CloudPlayerConfig", "isRetryProxySwitchEnable configValue=" + configValue); 
		ret = configValue > 0;
		return DebugConfig.getBoolean("debug.retry.proxy_switch", ret);
	}

	
	/**
	 * A stored 100 or 101 gives true or false, which DebugConfig may still override. Any other
	 * value ignores the map, and openPcdn only sets the default 0 or 1, which never equals 100 or
	 * 101. Those cases require the "yingshi_open_pcdn" property to be true and total memory at
	 * least the "yingshi_open_p2p_mem_size" property.
	 */
	public boolean isP2pOpen(boolean openPcdn) {
		int defValue = openPcdn ? 1 : 0;
		int configValue = getConfigIntValue(KEY_P2P_OPEN, (defValue));
		boolean ret;
		if (configValue == 100) {
			if (OTTPlayer.getInstance().isDebug())
				SLog.d("CloudPlayerConfig", "isP2POpen defValue=" + openPcdn
						+ " configValue=" + configValue); 			
			ret = DebugConfig.getBoolean("debug.ottsdk.p2p", true);
		} else if (configValue == 101) {
			if (OTTPlayer.getInstance().isDebug())
				SLog.d("CloudPlayerConfig", "isP2POpen defValue=" + openPcdn
						+ " configValue=" + configValue); 			
			ret = DebugConfig.getBoolean("debug.ottsdk.p2p", false);
		} else {
			String p2pMem = SystemProUtils.getComplianceSystemProperties("yingshi_open_p2p_mem_size", "805306368");
			String openPcdnSupport = SystemProUtils.getComplianceSystemProperties("yingshi_open_pcdn", "false");
			boolean enableP2PMem = false;
			if (!TextUtils.isEmpty(p2pMem)) {
				try {
					long memSize = Long.parseLong(p2pMem);
					// An unparsable memory property leaves enableP2PMem false, which keeps P2P
					// closed.
					enableP2PMem = NetworkUtil.getTotalMemory() >= memSize;
				} catch (Exception e) {
				}
			}
			boolean isOpen = "true".equalsIgnoreCase(openPcdnSupport) && enableP2PMem;
			if (OTTPlayer.getInstance().isDebug())
				SLog.d("CloudPlayerConfig", "isP2POpen defValue=" + openPcdn
						+ " configValue=" + configValue+",isOpen="+isOpen+",openPCDN="+openPcdnSupport+",enableP2PMem="+enableP2PMem+",openP2pMemSize="+p2pMem+",memory="+NetworkUtil.getTotalMemory());
			ret = DebugConfig.getBoolean("debug.ottsdk.p2p", isOpen);
		}
		return ret;
	}
	
	/**
	 * 是否打开直播流代理
	 * 
	 * @return boolean
	 */
	public boolean isLiveTsProxyEnabled() {
		// Not gated by the global isEnableTsProxy switch, unlike isIntConfigEnabled, and the
		// DebugConfig override applies in every build.
		return DebugConfig.getBoolean("debug.ts.proxy.live", isEnableIntValue(KEY_LIVE_STREAM_USE_TS_PROXY, 0));
	}
	
	public String getRetryTimes() {
		// Returned as raw text without validation, so callers must parse it; the default is "3".
		String configValue = getConfigValue(KEY_RETRY_TIMES, "3");
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.d("CloudPlayerConfig", "getRetryTimes retryTimes=" + configValue);
		}
		return configValue;
	}
	@Override
	public boolean isSupportAutoHls() {
		// Only devices needing the private player can get auto HLS, and the config and debug
		// override are read only in that case. The system player path returns false without
		// reading either.
		boolean ret = false;
		if (AbilityManager.getInstance().needPrivatePlayer()) {
			ret = true;
		} else {
			if (OTTPlayer.getInstance().isDebug())
				SLog.d("CloudPlayerConfig", "isSupportAutoHls system player");
		}
		if (ret) {
			String configValue;
			if (OTTPlayer.getInstance().isNeedConfigCenter()) {
				configValue = getConfigValue(KEY_SUPPORT_AUTO_HLS, "true");
			} else {
				configValue = SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_AUTO_HLS, "true");
			}
			if (OTTPlayer.getInstance().isDebug())
				SLog.d("CloudPlayerConfig", "isSupportAutoHls configValue=" + configValue);
			ret = "true".equalsIgnoreCase(configValue);
			ret = DebugConfig.getBoolean("debug.ottsdk.auto_hls", ret);
		}
		if (OTTPlayer.getInstance().isDebug())
			SLog.d("CloudPlayerConfig", "isSupportAutoHls support=" + ret);
		return ret;
	}
	
	public boolean isSwitchDnaPlayerOnError() {
		// Same two-source pattern as most getters below: the map when the config center is on,
		// otherwise compliance properties, then a case-insensitive "true" test.
		String configValue;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			configValue = getConfigValue(KEY_SWITCH_DNA, "false");
		} else {
			configValue = SystemProUtils.getComplianceSystemProperties(KEY_SWITCH_DNA, "false");
		}
		if (OTTPlayer.getInstance().isDebug())
			SLog.d("CloudPlayerConfig", "isSwitchDnaPlayerOnError configValue=" + configValue);
		boolean ret = "true".equalsIgnoreCase(configValue);
		return DebugConfig.getBoolean("debug.ottsdk.switch_dna", ret);	
	}
	
	public boolean isSwitchPlayerType() {
		String configValue;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			configValue = getConfigValue(KEY_SWITCH_PLAYER_TYPE, "true");
		} else {
			configValue = SystemProUtils.getComplianceSystemProperties(KEY_SWITCH_PLAYER_TYPE, "true");
		}
		if (OTTPlayer.getInstance().isDebug())
			SLog.d("CloudPlayerConfig", "switch player configValue=" + configValue);
		boolean ret = "true".equalsIgnoreCase(configValue);
		ret = DebugConfig.getBoolean("debug.ottsdk.need.change_player_type", ret);	
		if (OTTPlayer.getInstance().isDebug())
			SLog.d("CloudPlayerConfig", "switch player type configValue=" + configValue);
		return ret;
	}

	public boolean isDrmTryDna() {
		String configValue;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			configValue = getConfigValue(KEY_DRM_TRY_DNA, "true");
		} else {
			configValue = SystemProUtils.getComplianceSystemProperties(KEY_DRM_TRY_DNA, "true");
		}
		if (OTTPlayer.getInstance().isDebug())
			SLog.d("CloudPlayerConfig", "drmTryDna configValue=" + configValue);
		boolean ret = "true".equalsIgnoreCase(configValue);
		return DebugConfig.getBoolean("debug.ottsdk.drm_dna", ret);
	}
	
	public boolean isNeedResetSurfaceDisplay() {
		String configValue;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			configValue = getConfigValue(KEY_RESET_DISPLAY, "true");
		} else {
			configValue = SystemProUtils.getComplianceSystemProperties(KEY_RESET_DISPLAY, "true");
		}
		if (OTTPlayer.getInstance().isDebug())
			SLog.d("CloudPlayerConfig", "isNeedReSetSurfaceDisplay configValue=" + configValue);
		// This test is inverted: anything other than "false", including empty or garbled text,
		// counts as true.
		boolean ret = !"false".equalsIgnoreCase(configValue);
		return DebugConfig.getBoolean("debug.ottsdk.reset_display", ret);
	}
	public String getDolbyStreamType() {
		// The default comes from OTTPlayer's dolby ability. "disable_dolby" turns into an empty
		// string. Any other non-empty value is replaced by one fixed stream type whenever the
		// device media ability contains "dolby" in lowercase. Empty stays empty, and a debug
		// property may replace the final text.
		String needDolbyStreamType = OTTPlayer.getInstance().getDolbyAbility();
		String dolbyStreamType;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			dolbyStreamType = getConfigValue(KEY_DOLBY_STREAM_TYPE, needDolbyStreamType);
		} else {
			dolbyStreamType = SystemProUtils.getComplianceSystemProperties(KEY_DOLBY_STREAM_TYPE,needDolbyStreamType);
		}
		if (!TextUtils.isEmpty(dolbyStreamType)) {
			if (dolbyStreamType.equalsIgnoreCase("disable_dolby")) {
				dolbyStreamType = "";
				if (OTTPlayer.getInstance().isDebug())
					SLog.d("CloudPlayerConfig", "getDolbyStreamType disable_dolby ");
			} else {
				String dolbyAbility = OttSystemConfig.getDeviceSystemMediaAbility();
				if (!TextUtils.isEmpty(dolbyAbility) && dolbyAbility.contains("dolby")) {
					dolbyStreamType = "mp4hd3v2sdr_dolby";
					if (OTTPlayer.getInstance().isDebug())
						SLog.d("CloudPlayerConfig", "getDolbyStreamType yunos has dolby " + dolbyAbility);
				}
			}
		}
		if (DebugConfig.DEBUG) {
			KeyBuilder builder = KeyBuilder.obtain();
			builder.append("cloud dolby stream type: ").append(dolbyStreamType);
			dolbyStreamType = SystemProUtils.getSystemProperties("debug.ottsdk.dolby_stream_type", dolbyStreamType);
			builder.append(" debug value: ").append(dolbyStreamType);
			String info = builder.toString();
			if (SLog.isEnable())
				SLog.d("CloudPlayerConfig", info);
		}
		return dolbyStreamType;
	}

	@Override
	public String get4KStreamType() {
		String stream4K;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			stream4K = getConfigValue(KEY_LIVE_4K, "");
		} else {
			stream4K = SystemProUtils.getComplianceSystemProperties(KEY_LIVE_4K, "");
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " live use 4k stream type: " + stream4K);
		}
		if (DebugConfig.DEBUG) {
			stream4K = SystemProUtils.getSystemProperties("debug.ottsdk.4k.stream_type", stream4K);
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " live after debug use 4k stream type: " + stream4K);
		}
		return stream4K;
	}
	public boolean isDeviceNeedH265() {
		// With the config center on, isStringConfigEnabled applies the model blacklist and
		// whitelist; otherwise only an exact lowercase "true" property counts. In yingshi mode
		// every call logs a full stack trace.
		boolean isNeedH265;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			isNeedH265 = isStringConfigEnabled(KEY_DEVICE_NEED_H265, "false");
		} else {
			isNeedH265 = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_DEVICE_NEED_H265, "false"));
		}
		if (OTTPlayer.getInstance().isYingshiConfig()) {
			SLog.i("CloudPlayerConfig", " device need H265: " + isNeedH265 + " path : " + SLog.getStackTraceString(new Exception("test path")));
		} else {
			if (OTTPlayer.getInstance().isDebug()) {
				SLog.i("CloudPlayerConfig", " device need H265: " + isNeedH265);
			}
		}
		isNeedH265 = DebugConfig.getBoolean("debug.device.need_h265", isNeedH265);
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " device need H265 debug: " + isNeedH265);
		}

		return isNeedH265;
	}
	@Override
	public boolean supportLiveH265() {
		// Needs three things: the enabled check, a map value that isn't a non-"true" string (an
		// absent key counts as true), and no recorded live H265 failure from AbilityManager. For
		// example, "TRUE" fails the case-sensitive isStringConfigEnabled test, so the result is
		// false unless the model is whitelisted.
		boolean isH265;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			isH265 = isStringConfigEnabled(KEY_LIVE_H265, "false");
		} else {
			isH265 = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_LIVE_H265, "false"));
		}
		boolean liveH265Failed = AbilityManager.getInstance().isLiveH265Failed();
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " live use H265: " + isH265 + " ,liveH265Failed: "+liveH265Failed);
		}
		if (isH265 && getConfigBoolValue(KEY_LIVE_H265, true) && !liveH265Failed) {
			isH265 = true;
		} else {
			isH265 = false;
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " live use H265 from orange: " + isH265);
		}

		return DebugConfig.getBoolean("debug.ottsdk.h265_live", isH265);		
	}
	@Override
	public boolean needForceClose4K() {
		boolean noNeed4K;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			noNeed4K = isStringConfigEnabled(KEY_FORCE_CLOSE_4K, "false");
		} else {
			noNeed4K = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_FORCE_CLOSE_4K, "false"));
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " live force close 4K: " + noNeed4K);
		}
		if (noNeed4K && getConfigBoolValue(KEY_FORCE_CLOSE_4K, true)) {
			noNeed4K = true;
		} else {
			noNeed4K = false;
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " live force close 4K from orange: " + noNeed4K);
		}

		return DebugConfig.getBoolean("debug_ottsdk_force_close_4K", noNeed4K);		
	}
	public boolean isVodToLive() {
		// With the config center off, the second check reads the map, which is usually absent and
		// so counts as true; the property alone then decides.
		boolean isVodToLive;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			isVodToLive = isStringConfigEnabled(KEY_CAROUSE_VOD_TO_LIVE, "false");
		} else {
			isVodToLive = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_CAROUSE_VOD_TO_LIVE, "false"));
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " vod to live: " + isVodToLive);
		}
		if (isVodToLive && getConfigBoolValue(KEY_CAROUSE_VOD_TO_LIVE, true)) {
			isVodToLive = true;
		} else {
			isVodToLive = false;
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " vod to live orange: " + isVodToLive);
		}

		return DebugConfig.getBoolean("debug.ott.vod_to_live", isVodToLive);		
	}

	public boolean isSupportHdr() {
		// Off by default. With the config center on, a model-regex whitelist can enable it on
		// chosen devices even when the key is absent.
		boolean supportHdr;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			supportHdr = isStringConfigEnabled(KEY_SUPPORT_HDR, "false");
		} else {
			supportHdr = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_HDR, "false"));
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " support hdr: " + supportHdr);
		}
		return DebugConfig.getBoolean("debug.support.hdr", supportHdr);
	}

	public boolean isNeedBfDiffResolution() {
		boolean needBf;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			needBf = isStringConfigEnabled(KEY_NEED_BF_DIFF_RESOLUTION, "false");
		} else {
			needBf = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_NEED_BF_DIFF_RESOLUTION, "false"));
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " need bf diff resolution: " + needBf);
		}
		return DebugConfig.getBoolean("debug.need_bf_diff", needBf);
	}

	public boolean isNeedLoadingDelay() {
		// The default is "true", so an absent key enables it, and with the config center on only a
		// model blacklist can turn it off.
		boolean needDelay;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			needDelay = isStringConfigEnabled(KEY_ENABLE_LOADING_DELAY, "true");
		} else {
			needDelay = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_ENABLE_LOADING_DELAY, "true"));
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " need loading delay: " + needDelay);
		}
		return DebugConfig.getBoolean("debug.need_loading_delay", needDelay);
	}

	public boolean isNeedRequestLayout() {
		boolean needRequest;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			needRequest = isStringConfigEnabled(KEY_ENABLE_REQUEST_LAYOUT, "true");
		} else {
			needRequest = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_ENABLE_REQUEST_LAYOUT, "true"));
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " need request layout : " + needRequest);
		}
		return DebugConfig.getBoolean("debug.need.request", needRequest);
	}

	public boolean isSupport1080p50Fps() {
		// The 1080p and 4K frame-rate checks use separate keys with the same string-flag and
		// debug-override scheme.
		boolean isSupport;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			isSupport = isStringConfigEnabled(KEY_SUPPORT_1080_50FPS, "false");
		} else {
			isSupport = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_1080_50FPS, "false"));
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " support 1080 50 fps: " + isSupport);
		}
		return DebugConfig.getBoolean("debug.support_1080_50FPS", isSupport);
	}

	public boolean isSupport4k50Fps() {
		boolean isSupport;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			isSupport = isStringConfigEnabled(KEY_SUPPORT_4K_50FPS, "false");
		} else {
			isSupport = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_4K_50FPS, "false"));
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " support 4k 50 fps: " + isSupport);
		}
		return DebugConfig.getBoolean("debug.support_4K_50FPS", isSupport);
	}

	public boolean isSupportAdAnimation() {
		boolean isSupport;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			isSupport = isStringConfigEnabled(KEY_SUPPORT_AD_LAYER_ANIMATION, "false");
		} else {
			isSupport = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_AD_LAYER_ANIMATION, "false"));
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " support ad animation: " + isSupport);
		}
		return DebugConfig.getBoolean("debug.support.ad.animation", isSupport);
	}

	/**
	 * 是否支持Audio Focus策略
	 */
	public boolean isAudioFocusNeeded() {
		// Off unless the map or property says exactly "true" or a model whitelist matches.
		// DebugConfig overrides in every build.
		boolean needFocus;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			needFocus = isStringConfigEnabled(KEY_AUDIO_FOCUS_NEED, "false");
		} else {
			needFocus = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_AUDIO_FOCUS_NEED, "false"));
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " audio focus " + needFocus);
		}
		return DebugConfig.getBoolean("debug.ott_audio_focus", needFocus);
	}

	/**
	 * 设备是否在Audio Focus白名单中
	 */
	public boolean isAudioFocusWhiteListed() {
		// A comma-separated list of exact device names, not regexes, and entries aren't trimmed.
		// For example, "A, B" does not match device "B" because of the space.
		boolean needFocus = false;
		String deviceName = SystemProUtils.getDeviceName();
		String configValue = getConfigValue(KEY_AUDIO_FOCUS_WHITE_LIST, "");
		if (!TextUtils.isEmpty(configValue) && !TextUtils.isEmpty(deviceName)) {
			if (OTTPlayer.getInstance().isDebug()) {
				SLog.i("CloudPlayerConfig", " audio focus white list: " + configValue);
			}
			String[] deviceList = configValue.split(",");
			if (deviceList != null && deviceList.length > 0) {
				for (int i = 0; i < deviceList.length; i++) {
					if (deviceName.equals(deviceList[i])) {
						needFocus = true;
						break;
					}
				}
			}
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.i("CloudPlayerConfig", " support audio focus: " + needFocus);
		}
		if (OTTPlayer.getInstance().isDebug())
			needFocus = DebugConfig.getBoolean(DEBUG_FOR_SUPPORT_AUDIO_FOCUS, needFocus);
		return needFocus;
	}

	/**
	 * 根据配置中心获取配置开关
	 * @param cloudKey
	 * @param defValue
	 * @return
	 */
	public boolean isStringConfigEnabled(String cloudKey, String defValue) {
		// Only an exact lowercase "true" enables; it is then disabled only by a model blacklist,
		// and ttids are not checked. Any other value, including "TRUE" or "1", stays off unless
		// the model matches cloudKey_whitelist. A malformed regex counts as no match.
		boolean ret = false;
		String mode = SystemProUtils.getDeviceName();
		String configValue = this.getConfigValue(cloudKey, defValue);
		if (OTTPlayer.getInstance().isDebug())
			SLog.d("CloudPlayerConfig", "isEnableString configValue=" + configValue);
		if("true".equals(configValue)){ //黑名单
			ret = true;
			String blackModelStr = getConfigValue(cloudKey + "_blacklist", "");
			if(mode != null && mode.length() > 0 && blackModelStr != null && blackModelStr.length() > 0){
				try {
					if(Pattern.matches(blackModelStr, mode)){
						if(OTTPlayer.getInstance().isDebug()) {
							SLog.d("CloudPlayerConfig", "isTsProxyEnable=false, model='"+mode+"', black='"+blackModelStr+"'");
						}
						return false;
					}
				}catch (Throwable e){
				}
			}
		} else { //白名单
			String whiteModeStr = getConfigValue(cloudKey + "_whitelist", "");
			if(mode != null && mode.length() > 0 && whiteModeStr != null && whiteModeStr.length() > 0){
				try {
					if(Pattern.matches(whiteModeStr, mode)){
						if(OTTPlayer.getInstance().isDebug()) {
							SLog.d("CloudPlayerConfig", "isTsProxyEnable=true, model='"+mode+"', white='"+whiteModeStr+"'");
						}
						return true;
					}
				}catch (Throwable e){
				}
			}

		}
		return ret;
	}

	/**
	 * 是否避免设置黑屏问题
	 * @return
	 */
	public boolean isDisableSurfaceBlack() {
		// Without a player config the answer is "true" and the map is never read. Otherwise the
		// player config flag supplies the default for the map or property lookup.
		String configValue = "true";
		if (null != OTTPlayer.getInstance().getPlayerConfig()) {
			String defValue;
			if (OTTPlayer.getInstance().getPlayerConfig().isDisableSurfaceBlack) {
				defValue = "true";
			}else {
				defValue = "false";
			}
			if (OTTPlayer.getInstance().isNeedConfigCenter()) {
				configValue = this.getConfigValue(KEY_DISABLE_SET_SURFACE_BLACK, defValue);
			} else {
				configValue = SystemProUtils.getComplianceSystemProperties(KEY_DISABLE_SET_SURFACE_BLACK, defValue);
			}
			if (OTTPlayer.getInstance().isDebug())
				SLog.d("CloudPlayerConfig", "isDisableSurfaceBlack configValue=" + configValue);
		}
		boolean ret = "true".equalsIgnoreCase(configValue);
		if (OTTPlayer.getInstance().isDebug())
			ret = DebugConfig.getBoolean("debug.ottsdk.surface_black", ret);
		return ret;
	}

	/**
	 * 是否需要设置背景颜色，有些机型设置背景颜色可以避免黑屏问题
	 * @return
	 */
	public boolean isBackgroundColorEnabled() {
		// Off unless configured "true"; the DebugConfig override applies only in debug builds.
		String configValue;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			configValue = getConfigValue(KEY_BACKGROUND_COLOR, "false");
		} else {
			configValue = SystemProUtils.getComplianceSystemProperties(KEY_BACKGROUND_COLOR, "false");
		}
		if (OTTPlayer.getInstance().isDebug())
			SLog.d("CloudPlayerConfig", "background corlor configValue=" + configValue);
		boolean ret = "true".equalsIgnoreCase(configValue);
		if (OTTPlayer.getInstance().isDebug())
			ret = DebugConfig.getBoolean("debug.ottsdk.background_color", ret);
		return ret;
	}

	/**
	 * 播放器最大占用数
	 * @return
	 */
	public int getMaxOccupy() {
		// Default 2. The property path keeps 2 when parsing fails. In debug builds the
		// "debug.ottsdk.max.occupy" value must be an integer, since it is parsed without a catch.
		int maxOccupy = 2;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			maxOccupy = getConfigIntValue("ottsdk_max_occupy", maxOccupy);
		} else {
			String configValue = SystemProUtils.getComplianceSystemProperties("ottsdk_max_occupy", String.valueOf(maxOccupy));
			try {
				maxOccupy = Integer.parseInt(configValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.d("CloudPlayerConfig", "background corlor configValue=" + maxOccupy);
		}

		if (OTTPlayer.getInstance().isDebug()) {
			String debugValue = DebugConfig.getString("debug.ottsdk.max.occupy", String.valueOf(maxOccupy));
			if (!TextUtils.isEmpty(debugValue)) {
				maxOccupy = Integer.parseInt(debugValue);
			}
		}
        if (SLog.isEnable()) {
            SLog.d("CloudPlayerConfig", "player occupy max: " + maxOccupy);
        }
		return maxOccupy;
	}
	
	/**
	 * 是否用UPS广告
	 * @return
	 */
	public boolean isUseUpsAd() {
		// Map only; there is no property path when the config center is off. An absent key gives
		// true, and any stored text other than "true" gives false.
		boolean ret = getInstance().getConfigBoolValue(KEY_NEED_UPS_AD, true);
		if (OTTPlayer.getInstance().isDebug())
			SLog.d("CloudPlayerConfig", "isUseUpsAd configValue=" + ret);
		if (OTTPlayer.getInstance().isDebug())
			ret = DebugConfig.getBoolean("debug.ottsdk.ups_ad", ret);
		return ret;
	}

	//检测是否是预加载视频
	public boolean isCheckPreloadVideo() {
		// Map only and off by default; a debug property can override in debug builds.
		boolean ret = false;

		ret = getInstance().getConfigBoolValue(KEY_CHECK_PRELOAD_VIDEO, ret);
		if (OTTPlayer.getInstance().isDebug())
			SLog.d("CloudPlayerConfig", "isCheckPreloadVideo configValue=" + ret);
		if (OTTPlayer.getInstance().isDebug())
			ret = DebugConfig.getBoolean("debug.check.preload.video", ret);
		return ret;
	}

	//预加载视频
	@Override
	public boolean isPrePlayVideo() {
		// The default comes from MediaPreloadManager.sLooperReady, so an absent key follows that
		// flag.
		boolean ret = MediaPreloadManager.sLooperReady;

		ret = getInstance().getConfigBoolValue(KEY_PRE_PLAY_VIDEO, ret);
		if (OTTPlayer.getInstance().isDebug())
			SLog.d("CloudPlayerConfig", "isPrePlayVideo configValue=" + ret);
		if (OTTPlayer.getInstance().isDebug())
			ret = DebugConfig.getBoolean("debug.pre.play.video", ret);
		return ret;
	}

    /** Whether a preload key is url-encoded before it is hashed ("ottsdk_preload_key_encode"). */
    public boolean isPreloadKeyEncode(boolean defValue) {
        return getConfigBoolValue("ottsdk_preload_key_encode", defValue);
    }

    //剪辑视频使用阿里播放器
    public boolean isClipVideoUseAliPlayer() {
        // Map only and off by default, following the same pattern as isCheckPreloadVideo.
        boolean ret = false;

		ret = getInstance().getConfigBoolValue(KEY_CLIP_VIDEO_TYPE, ret);
        if (OTTPlayer.getInstance().isDebug())
            SLog.d("CloudPlayerConfig", "isClipVideoUseAliPlayer configValue=" + ret);
        if (OTTPlayer.getInstance().isDebug())
            ret = DebugConfig.getBoolean("debug.clip.video.type.ali", ret);
        return ret;
    }

    @Override
	public int getMaxSupportDef() {
		// An absent key yields 8, but unparsable text yields 6. For example, a stored "abc" gives
		// 6 while no key gives 8.
		String defaultDef = String.valueOf(8);
		String configValue;
		
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			configValue= getConfigValue(KEY_MAX_DEFINITION, defaultDef);
		} else {
			configValue = SystemProUtils.getComplianceSystemProperties(KEY_MAX_DEFINITION, defaultDef);
		}
		if (OTTPlayer.getInstance().isDebug())
			SLog.d("CloudPlayerConfig", "getMaxSupportDef configValue=" + configValue);
		if (OTTPlayer.getInstance().isDebug())
			configValue = SystemProUtils.getSystemProperties("debug.ottsdk.max_def", configValue);
		
		int ret = 6;
		try {
			ret = Integer.parseInt(configValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (OTTPlayer.getInstance().isDebug())
			SLog.i("CloudPlayerConfig", " result max def: " + ret);
		return ret;
	}
	
	public boolean isPlayerCheckUrl(boolean defultValue) {
		// The dna flag applies to every player type other than the Android one, including a null
		// type; the sys flag applies only to the Android type. For example, with the Android type,
		// dna true and sys false, the result is false.
		AliPlayerType playerType = AbilityManager.getInstance().getAliPlayerType();
		boolean dna = getInstance().getConfigBoolValue(KEY_DNA_PLAYER_CHECK_URL, defultValue);
		boolean sys = getInstance().getConfigBoolValue(KEY_SYS_PLAYER_CHECK_URL, defultValue);
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.d("CloudPlayerConfig", "isPlayerCheckUrl configValue=" + dna);
		
			dna = DebugConfig.getBoolean("debug.dna.player.checkurl", dna);
			sys = DebugConfig.getBoolean("debug.sys.player.checkurl", sys);
		}
		return (dna && (playerType != AliPlayerType.AliPlayerType_Android)) || (sys && (playerType == AliPlayerType.AliPlayerType_Android));
	}
    
    public String getStartBufferSpeed(String url) {
        // Unlike getSeekBufferSpeed, the history value must be digits only, or it is ignored. The
        // url is then read as a map key with default 1800.
        String smartSpeed = getBufferSpeedByHistory(url, "debug.start.buffer.speed");
        String bufferSpeed = (TextUtils.isEmpty(smartSpeed) || !TextUtils.isDigitsOnly(smartSpeed)) 
        		? String.valueOf(CloudPlayerConfig.getInstance().getConfigIntValue(url, 1800)) : smartSpeed;
        if (OTTPlayer.getInstance().isDebug()) {
            String debugValue = SystemProUtils.getSystemProperties("debug.start.buffer", "");
            if (!TextUtils.isEmpty(debugValue) && TextUtils.isDigitsOnly(debugValue)) {
                bufferSpeed = debugValue;
            }
        }
        return bufferSpeed;
    }
	
	// 配置格式为 速度1;值1;速度2;值2...，历史速度低于某速度时取对应的值
	private String getBufferSpeedByHistory(String url, String debugKey) {
		// Pairs are scanned in order, and the first threshold strictly above the history speed
		// wins, so thresholds should ascend. For example, "500;3000;1000;2000" with history 700
		// skips 500 and returns "2000" for 1000. An unknown history speed (0 or below) returns ""
		// at once.
		TsProxyManager proxyManager = TsProxyManager.getInstance();
		int historySpeed = proxyManager.getHistorySpeed();
		if (historySpeed <= 0) {
			return "";
		}
		// A debug property replaces the url+".speed" map entry only in debug builds and only when
		// it is non-empty.
		String smartConfig = OTTPlayer.getInstance().isDebug() ? SystemProUtils.getSystemProperties(debugKey) : "";
		if (TextUtils.isEmpty(smartConfig)) {
			smartConfig = getConfigValue(url + ".speed", "");
		}
		if (!TextUtils.isEmpty(smartConfig)) {
			String[] array = smartConfig.split(";");
			int length = array != null ? array.length : 0;
			for (int i = 0; i < length; i += 2) {
				try {
					int config = Integer.parseInt(array[i]);
					if (historySpeed < config) {
						if (SLog.isEnable()) {
							SLog.d("CloudPlayerConfig", "buffer changed to " + array[i + 1] + " for history speed=" + historySpeed + " and speed config=" + config);
						}
						return array[i + 1];
					}
				} catch (Throwable t) {
					// A non-numeric threshold, or a final threshold with no value after it,
					// throws. The loop then stops and "" is returned.
					break;
				}
			}
		}
		return "";
	}

	public boolean isLiveDrmProxyEnabled() {
		// On by default through isEnableIntValue, and not gated by the global proxy switch; the
		// vod variant below works the same way.
		boolean ret = getInstance().isEnableIntValue("dna_player_dlive_use_ts_proxy", 1);
		if (OTTPlayer.getInstance().isDebug())
			ret = DebugConfig.getBoolean("debug.live.drm.proxy", ret);
		return ret;
	}

	public boolean isVodDrmProxyEnabled() {
		boolean ret = getInstance().isEnableIntValue("dna_player_dvod_use_ts_proxy", 1);
		if (OTTPlayer.getInstance().isDebug())
			ret = DebugConfig.getBoolean("debug.vod.drm.proxy", ret);
		return ret;
	}

	public boolean isTsProxyEnabledForId(String switchId, int drmType) {
		// A digit-only id becomes the context mask for isWidevineTsProxy. An empty id, a non-digit
		// id or one too large for an int yields false.
		try {
			if (!TextUtils.isEmpty(switchId) && TextUtils.isDigitsOnly(switchId)) {
				int context = Integer.valueOf(switchId);
				return isWidevineTsProxy(context, drmType);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public boolean isPlayBrandVideo() {
		boolean ret = getInstance().isEnableIntValue(KEY_PLAY_BRAND_VIDEO, 0);
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.d("CloudPlayerConfig", "isPlayBrandVideo configValue=" + ret);
			ret = DebugConfig.getBoolean("debug.play.local", ret);
		}
		return ret;
	}

	@Override
	public boolean isSmallWindowLoadVideoData() {
		boolean ret = getInstance().isEnableIntValue("small_window_load_video", 0);
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.d("CloudPlayerConfig", "isSmallWindowLoadVideoData configValue=" + ret);
			ret = DebugConfig.getBoolean("debug.small.load.video", ret);
		}
		return ret;
	}

	@Override
	public boolean isPlayerTsProxyEnable() {
		// Player index 1 uses the system-player rule and any other index uses the DNA-player rule,
		// both with context 1, which is bit 0. drmType is 0, so the proxyContext inversion never
		// applies; a null type gives false.
		boolean ret = false;
		PlayerType type = OTTPlayer.getInstance().getAliPlayerType();
		if (type != null) {
			if(type.getIndex() == 1) {
				ret = isSystemPlayerTsProxy(1, 0);
			} else {
				ret = isDnaPlayerTsProxy(1, 0);
			}
		}		
		return ret;
	}
	public boolean isLowSideDevicesPlayVideo() {
		// On by default; like the surrounding isEnableIntValue wrappers, the debug override
		// applies only in debug builds.
		boolean ret = getInstance().isEnableIntValue("ottsdk_low_side_devices_play_video", 1);
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.d("CloudPlayerConfig", "isLowSideDevicesPlayVideo configValue=" + ret);
			ret = DebugConfig.getBoolean("debug.lowside.play.video", ret);
		}
		return ret;
	}

	
	public boolean isUpsCostTimeEnabled() {
	    boolean ret = getInstance().isEnableIntValue("ups_cost_time_caclu", 0);
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("CloudPlayerConfig", "isUpsCostTime configValue=" + ret);
            ret = DebugConfig.getBoolean("debug.ups.cost.time", ret);
        }
        return ret;
    }
	
	public boolean isUseOldPlayerPreload() {
		boolean ret = getInstance().isEnableIntValue("ottsdk_preload_use_old_player", 1);
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.d("CloudPlayerConfig", "isUseOldPlayerPreload configValue=" + ret);
			ret = DebugConfig.getBoolean("debug.use.old.player", ret);
		}
		return ret;
	}
	
	public int getDrmType(int defValue) {
		String configValue;
		
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			// Falls back to defValue when the text is empty or unparsable, including after a debug
			// override.
			configValue = getConfigValue(KEY_DRM_TYPE, String.valueOf(defValue));
		} else {
			configValue = SystemProUtils.getComplianceSystemProperties(KEY_DRM_TYPE, String.valueOf(defValue));
		}
		
		if (SLog.isEnable())
			SLog.d("CloudPlayerConfig", "getDrmType configValue=" + configValue);
		if (OTTPlayer.getInstance().isDebug())
			configValue = DebugConfig.getString("debug.ottsdk.drm_type", configValue);
		
		int ret = defValue;
		if (!TextUtils.isEmpty(configValue)) {
			try {
				ret = Integer.parseInt(configValue);
			} catch (Exception e) {
			}
		}
		
		return ret;
	}
	
	public void setDrmSupportCheck(boolean isCheck) {
		drmSupportCheck = isCheck;
	}
	
	/**
	 * 是否支持Widevine DRM
	 * @return
	 */
	public boolean isWidevineDrmSupported() {
        // Four paths: lite or full mode, each split by Core or other player type, and each reads
        // its own filtered key. A filtered -1, meaning unset, becomes 1 when the platform widevine
        // property is true. A blacklisted key returns Integer.MIN_VALUE, which skips that property
        // because it isn't -1. The debug override maps back to 1 or -1, and support means a value
        // above 0.
        boolean support = true;
        int def = -1;
        if (!drmSupportCheck) {
            support = false;
        } else if (DeviceInfoUtils.isLiteMode()) {
            if (AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
    			int  value = CloudPlayerConfig.getInstance().getIntValueWithFilter("ottsdk_drm_widevine_support_lite", -1);
                // When value is -1, value > 0 is false, so the system property defaults to false
                // when absent.
                if (value == -1 && DebugConfig.getSystemBoolean("ro.yunos.platform.support.widevine", value > 0)) {
                    value = 1;
                }
                if (OTTPlayer.getInstance().isDebug()) {
                    value = DebugConfig.getBoolean("debug.widevine.drm.support", value > 0) ? 1 : -1;
                }

                SLog.d("CloudPlayerConfig", "isWidevineDrmSupport() core called isWidevineDrmSupport lite : " + value);
    			support = value > 0;
            } else {
    			int value = CloudPlayerConfig.getInstance().getIntValueWithFilter("ottsdk_sys_widevine_support_lite", -1);
                if (value == -1 && DebugConfig.getSystemBoolean("ro.yunos.platform.support.widevine", value > 0)) {
                    value = 1;
                }
                if (OTTPlayer.getInstance().isDebug()) {
                    value = DebugConfig.getBoolean("debug.widevine.sys.support", value > 0) ? 1 : -1;
                }

                SLog.d("CloudPlayerConfig", "isWidevineDrmSupport() android called isWidevineDrmSupport lite : " + value);
    			support = value > 0;
            }
        } else {
            if (AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
    			int def2 = CloudPlayerConfig.getInstance().getIntValueWithFilter("ottsdk_drm_widevine_support", def);
                if (def2 == -1 && DebugConfig.getSystemBoolean("ro.yunos.platform.support.widevine", def2 > 0)) {
                    def2 = 1;
                }
                if (OTTPlayer.getInstance().isDebug()) {
                    def2 = DebugConfig.getBoolean("debug.widevine.drm.support", def2 > 0) ? 1 : -1;
                }

                SLog.d("CloudPlayerConfig", "isWidevineDrmSupport() core called isWidevineDrmSupport : " + def2);
                support = def2 > 0;
            } else {
    			int def2 = CloudPlayerConfig.getInstance().getIntValueWithFilter("ottsdk_sys_widevine_support", def);
                if (def2 == -1 && DebugConfig.getSystemBoolean("ro.yunos.platform.support.widevine", def2 > 0)) {
                    def2 = 1;
                }
                if (OTTPlayer.getInstance().isDebug()) {
                    def2 = DebugConfig.getBoolean("debug.widevine.sys.support", def2 > 0) ? 1 : -1;
                }

                SLog.d("CloudPlayerConfig", "isWidevineDrmSupport() android called isWidevineDrmSupport : " + def2);
    			support = def2 > 0;
            }
        }

		return support;
	}

	public boolean isInteractionAdSupported() {
        //交互广告，默认不支持
	    boolean support = CloudPlayerConfig.getInstance().isEnableIntValue("ottsdk_interaction_ad_support", 0);
        if (OTTPlayer.getInstance().isDebug()) {
            support = DebugConfig.getBoolean("debug.interaction.ad.support", support);
        }

        SLog.d("CloudPlayerConfig", "isInteractionAdSupport() core called isInteractionAdSupport : " + support);
        return support;
    }

	public boolean isP2pCcodeEnabled() {
		// Off unless the map or property says "true" in any case.
		String configValue;
		if (OTTPlayer.getInstance().isNeedConfigCenter()) {
			configValue = getConfigValue("ottsdk_p2p_ccode_enable", "false");
		} else {
			configValue = SystemProUtils.getComplianceSystemProperties("ottsdk_p2p_ccode_enable", "false");
		}
		if (SLog.isEnable()) {
			SLog.d("CloudPlayerConfig", "p2p ccode configValue=" + configValue);
		}
		boolean ret = "true".equalsIgnoreCase(configValue);

		if (OTTPlayer.getInstance().isDebug()) {
			ret = DebugConfig.getBoolean("debug.ottsdk.p2p_ccode", ret);
		}
		return ret;
	}
    public int getClearBlackDelay() {
        // Default 300. Empty or unparsable text, including a debug override, falls back to 300.
        String configValue;
        if (OTTPlayer.getInstance().isNeedConfigCenter()) {
            configValue = getConfigValue("ottsdk_clear_black_delay", String.valueOf(300));
        } else {
            configValue = SystemProUtils.getComplianceSystemProperties("ottsdk_clear_black_delay", String.valueOf(300));
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("CloudPlayerConfig", "getClearBlackDelay configValue=" + configValue);
            configValue = DebugConfig.getString("debug.ottsdk.clear_delay", configValue);
        }

        int value = 300;
        if (!TextUtils.isEmpty(configValue)) {
            try {
                value = Integer.parseInt(configValue);
            } catch (Exception e) {
            }
        }

        return value;
    }

    /**
     * Bypasses the local map entirely and asks OTTPlayer's biz callback. No callback, an empty
     * value or unparsable text returns defValue.
     */
    public int getOrangeIntValue(String key, int defValue) {
        int value = defValue;
        if (OTTPlayer.getInstance().getBizCallback() != null) {
            String configValue = OTTPlayer.getInstance().getBizCallback().getOrangeConfigValue(key, null);
            if (!TextUtils.isEmpty(configValue)) {
                try {
                    value = Integer.parseInt(configValue);
                } catch (Exception e) {
                }
            }
        }
        return value;
    }

    public boolean isNoNeedCheckDeviceH265() {
        // With the config center on, a model whitelist can set this even when the key is absent;
        // DebugConfig overrides in every build.
        boolean noNeedCheck;
        if (OTTPlayer.getInstance().isNeedConfigCenter()) {
            noNeedCheck = isStringConfigEnabled(KEY_DEVICE_H265_NO_CHECK, "false");
        } else {
            noNeedCheck = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_DEVICE_H265_NO_CHECK, "false"));
        }

        if (OTTPlayer.getInstance().isDebug()) {
            SLog.i("CloudPlayerConfig", " noNeedCheckDeviceH265: " + noNeedCheck);
        }

        return DebugConfig.getBoolean("debug.ottsdk.h265.check", noNeedCheck);
    }
	/**
	 * 根据配置文件判读设备是否需要
	 * 配置值大于0时看黑名单，否则看白名单
	 * @param key
	 * @param defValue
	 * @return
	 */
	public int getIntValueWithFilter(String key, int defValue) {
		String model = SystemProUtils.getDeviceName();
		String ttid = OTTPlayer.getInstance().getYkTtid();
		int configValue = getConfigIntValue(key, defValue);
		if(OTTPlayer.getInstance().isDebug()) {
			SLog.d("CloudPlayerConfig", "getIntValue configValue="+configValue);
		}
		if(configValue > 0){ //黑名单
			String blackModelStr = getConfigValue(key + "_blacklist", "");
			String blackTtidStr = getConfigValue(key + "_blackttid", "");
			if(model != null && model.length() > 0 && blackModelStr != null && blackModelStr.length() > 0){
				try {
					if(Pattern.matches(blackModelStr, model)){
						if(OTTPlayer.getInstance().isDebug()) {
							SLog.d("CloudPlayerConfig", "getIntValue=false, model='"+model+"', black='"+blackModelStr+"'");
						}
						return Integer.MIN_VALUE;
					}
				}catch (Throwable e){
				}
			}
			if(ttid != null && ttid.length() > 0 && blackTtidStr != null && blackTtidStr.length() > 0){
				try {
					if(Pattern.matches(blackTtidStr, ttid)){
						if(OTTPlayer.getInstance().isDebug()) {
							SLog.d("CloudPlayerConfig", "getIntValue=false, ttid='"+ttid+"', black='"+blackTtidStr+"'");
						}
						return Integer.MIN_VALUE;
					}
				}catch (Throwable e){
				}
			}

		}else{ //白名单
			String whiteModeStr = getConfigValue(key + "_whitelist", "");
			String whiteTtidStr = getConfigValue(key + "_whitettid", "");
			if(model != null && model.length() > 0 && whiteModeStr != null && whiteModeStr.length() > 0){
				try {
					if(Pattern.matches(whiteModeStr, model)){
						if(OTTPlayer.getInstance().isDebug()) {
							SLog.d("CloudPlayerConfig", "getIntValue=true, model='"+model+"', white='"+whiteModeStr+"'");
						}
						return Integer.MAX_VALUE;
					}
				}catch (Throwable e){
				}
			}
			if(ttid != null && ttid.length() > 0 && whiteTtidStr != null && whiteTtidStr.length() > 0){
				try {
					if(Pattern.matches(whiteTtidStr, ttid)){
						if(OTTPlayer.getInstance().isDebug()) {
							SLog.d("CloudPlayerConfig", "getIntValue=true, ttid='"+ttid+"', white='"+whiteTtidStr+"'");
						}
						return Integer.MAX_VALUE;
					}
				}catch (Throwable e){
				}
			}
		}
		return configValue;
	}

	public boolean isInvisibleSurface() {
		// An unset key (-1) defaults to true on one fixed device model; a blacklist result is
		// MIN_VALUE and a whitelist result is MAX_VALUE, so filters still override.
		int isInvisible = getIntValueWithFilter("ottsdk_invisible_surface", -1);
		if(isInvisible == -1 && "MagicBox_M20C".equals(SystemProUtils.getDeviceName()))
			return true;
		return isInvisible > 0;
	}

    public boolean isSurfaceRelease() {
        // Same rule as isInvisibleSurface but under its own key.
        int isInvisible = getIntValueWithFilter("ottsdk_surface_release", -1);
        if(isInvisible == -1 && "MagicBox_M20C".equals(SystemProUtils.getDeviceName()))
            return true;
        return isInvisible > 0;
    }

	public boolean isUpsMasterTextEnabled() {
		String key = "ott_player_used_ups_master_text";
	    String configValue = "0";

	    if (OTTPlayer.getInstance().isNeedConfigCenter()) {
            configValue = getConfigValue(key, configValue);
        } else {
            configValue = SystemProUtils.getComplianceSystemProperties(key, configValue);
        }
		// Only the exact text "1" enables; "true" does not.
		boolean ret = (configValue != null) && configValue.equals("1");
		if (OTTPlayer.getInstance().isDebug()) {
			ret = DebugConfig.getBoolean("debug.ups.master.text", ret);
		}
		return ret;
	}

	public static boolean isSupportCdnM3u8() {
		// Static, yet it still reads the shared instance's map, so it creates the singleton if
		// needed.
		boolean ret = "true".equalsIgnoreCase(getInstance().getConfigValue("ott_player_sdk_support_cdn_m3u8", "false"));
		if (OTTPlayer.getInstance().isDebug()) {
			ret = DebugConfig.getBoolean("debug.support.cdn.m3u8", ret);
		}
		return ret;
	}
	public boolean isPcdnFake() {
		boolean ret = "true".equalsIgnoreCase(getInstance().getConfigValue("ott_player_sdk_pcdn_fake", "false"));
		if (OTTPlayer.getInstance().isDebug()) {
			ret = DebugConfig.getBoolean("debug.support.pcdn.fake", ret);
			SLog.d("CloudPlayerConfig", "getPCDNOrangeFake key = [debug.support.pcdn.fake]" +", defaultValue = [false]" +" , value =["+ret+"]");
		}
		return ret;
	}

	public boolean isPcdnLive() {
		// Live needs an exact "1" and defaults to "0"; the vod check below defaults to "1", so vod
		// is on unless configured otherwise.
		boolean ret = "1".equals(getInstance().getConfigValue("ott_aliplayer_p2p_enable_live", "0"));
		if (OTTPlayer.getInstance().isDebug()) {
			ret = DebugConfig.getBoolean("debug.support.pcdn.live", ret);
			SLog.d("CloudPlayerConfig", "getPCDNOrangeLive key = [debug.support.pcdn.live]" +", defaultValue = [0]" +" , value =["+ret+"]");
		}
		return ret;
	}

	public boolean isPcdnVod() {
		boolean ret = "1".equals(getInstance().getConfigValue("ott_aliplayer_p2p_enable_vod", "1"));
		if (OTTPlayer.getInstance().isDebug()) {
			ret = DebugConfig.getBoolean("debug.support.pcdn.vod", ret);
			SLog.d("CloudPlayerConfig", "getPCDNOrangeVod key = [debug.support.pcdn.vod]" +", defaultValue = [1]" +" , value =["+ret+"]");
		}
		return ret;
	}



	/**
	 * volatile, so a write from any thread is visible to readers on other threads; it starts true.
	 */
	private volatile boolean configValid = true;

	/** Cleared when a play fails with an error the player doesn't ignore. */
	public void setConfigValid(boolean valid) {
		configValid = valid;
	}

	/**
	 * Whether short clips play from the network rather than as local videos (from the clip
	 * cache). Off unless the config or a debug property turns it on.
	 */
	public boolean isSmallVideoClipOnline() {
		// isEnableIntValue applies the blacklist and whitelist filters, and the debug override
		// applies only in debug builds.
		boolean ret = isEnableIntValue("ottsdk_small_video_clip_online", 0);
		if (OTTPlayer.getInstance().isDebug()) {
			ret = DebugConfig.getBoolean("debug.small.video.clip.online", ret);
		}
		return ret;
	}
}
