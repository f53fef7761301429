/*
 * Holds process-wide fast-play settings and decides, for each playback request, whether to hand
 * the request's stream info to the media preload proxy or fall back to history preloading.
 * checkInit reads remote config keys, one system property and one SharedPreferences flag into
 * static fields once, using double-checked locking on the volatile initialized flag, and several
 * public readers call it before reading. tryFastPlay logs the request and gathers those switches
 * with login state, cached history and quality settings into two maps for
 * MediaPreloadProxy.preloadFastPlay. When that branch is skipped or returns false, it starts
 * ShuttlePreload history preloading instead, and each call's outcome is kept in static fields for
 * later queries.
 */
package com.yunos.tv.feiben;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.shuttle.data.ShuttlePreload;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.entity.Program;
import com.yunos.tv.player.helper.PlayTimeLog;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.playvideo.quality.QualityUtils;
import com.yunos.tv.manager.HistoryCacheDataManager;
import com.yunos.tv.util.CategoryUtils;
import com.yunos.tv.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FastPlayHelper {

	private static final String LOG_TAG = "FastPlayHelper";
	
	/**
	 * Set to true only at the end of checkInit's locked block, even when reading config threw;
	 * volatile so the unlocked first check also sees the values written before it.
	 */
	private static volatile boolean initialized = false;
	
	/**
	 * Master switches loaded in checkInit: the preload branch runs only while serverSwitch and
	 * localSwitch are true and debugCloseSwitch is false. The dolby, 4K, DRM and system-player
	 * close switches drive no decision in this class; they are only forwarded to the preload proxy
	 * in playInfoObj.
	 */
	private static boolean serverSwitch = true;
	private static boolean localSwitch = true;
	private static boolean dolbyCloseSwitch = false;
	private static boolean fourKCloseSwitch = false;
	private static boolean drmChinaCloseSwitch = false;
	private static boolean drmCopyrightCloseSwitch = false;
	private static boolean systemPlayerCloseSwitch = false;
	private static boolean debugCloseSwitch = false;
	
	/**
	 * History preload tuning. These defaults stay when the matching config key is empty or fails
	 * to parse. hisAllNum is only exposed through its getter; the others are also forwarded in
	 * playInfoObj.
	 */
	private static long hisTimeSec = 3600;
	private static int hisNum = 100;
    private static int hisAllNum = 100;
	private static boolean hisEnabled = true;
	private static boolean hisM3u8Enabled = true;
	private static boolean hisTsEnabled = true;
	
	/**
	 * Outcome of the most recent tryFastPlay call, overwritten on every call and read by the
	 * getters without checkInit or locking.
	 */
	private static String lastProgramId;
	private static String lastResultCode;
	private static boolean lastFastPlayed;
	
	/**
	 * True when a master switch blocks fast play or YingshiConfig.isSmallWindowPlayable(null)
	 * returns true; tryFastPlay applies the same test and additionally needs login, a non-null
	 * m3u8 and a non-empty id.
	 */
	public static boolean isFastPlayDisabled() {
		checkInit();
		return !serverSwitch || !localSwitch || debugCloseSwitch
				|| YingshiConfig.isSmallWindowPlayable(null);
	}
	
	/**
	 * The first unlocked check keeps later calls cheap, and the second check inside the class lock
	 * stops two threads that both passed the first from loading twice.
	 */
	public static void checkInit() {
		if(initialized) {
			return;
		}
		synchronized(FastPlayHelper.class) {
			if(initialized) {
				return;
			}
			// Each flag compares against "true" ignoring case, so any other text reads as false;
			// debugCloseSwitch works the other way, set only when the system property equals
			// "false" exactly.
			try {
				// 快启服务端总开关
                serverSwitch = "true".equalsIgnoreCase(DeviceInfo.getConfig("is_fast_play_open", "true"));
                // 历史记录预加载开关
                hisEnabled = "true".equalsIgnoreCase(DeviceInfo.getConfig("fast_play_his", "true"));
                // 历史m3u8文件
                hisM3u8Enabled = "true".equalsIgnoreCase(DeviceInfo.getConfig("fast_play_his_m3u8", "true"));
                // 历史视频文件开关，默认是开的
                hisTsEnabled = "true".equalsIgnoreCase(DeviceInfo.getConfig("fast_play_his_ts", "true"));
                // 是否关闭系统播放器快启预加载
                systemPlayerCloseSwitch = "true".equalsIgnoreCase(DeviceInfo.getConfig("fast_play_system_close", "false"));
                // 是否关闭杜比快启预加载：默认不关闭
                dolbyCloseSwitch = "true".equalsIgnoreCase(DeviceInfo.getConfig("fast_play_dolby_close", "false"));
                // 是否关闭4K快启预加载：默认不关闭
                fourKCloseSwitch = "true".equalsIgnoreCase(DeviceInfo.getConfig("fast_play_4k_close", "false"));
                // 是否关闭网络DRM快启预加载：默认不关闭
                drmChinaCloseSwitch = "true".equalsIgnoreCase(DeviceInfo.getConfig("fast_play_drm_china_close", "false"));
                // 是否关闭版权DRM快启预加载：默认不关闭
                drmCopyrightCloseSwitch = "true".equalsIgnoreCase(DeviceInfo.getConfig("fast_play_drm_copyright_close", "false"));
                // 系统属性debug.fast.play为false时关闭快启
                debugCloseSwitch = ("false".equals(DeviceInfo.getSystemProperty("debug.fast.play")));
				
				// Read in its own try so a failure here keeps localSwitch at its current value
				// without skipping the numeric settings below.
				try {
					SharedPreferences pref = BusinessConfig.getAppContext().getSharedPreferences("fast_play_local_name", Context.MODE_PRIVATE);
					localSwitch = pref.getBoolean("fast_play_local_key", true/*def*/);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// An empty value keeps the default; e.g. "90" sets hisTimeSec to 90, while "abc"
				// throws NumberFormatException, which is caught, leaving 3600.
				try {
					String value = DeviceInfo.getConfig("fast_play_his_time_sec", "");
					if(!TextUtils.isEmpty(value)){
						hisTimeSec = Long.parseLong(value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Same parse rule as above: an empty or non-numeric value leaves hisNum at its
				// current value.
				try {
				    String value = DeviceInfo.getConfig("fast_play_his_num", "");
                    if(!TextUtils.isEmpty(value)){
                        hisNum = Integer.parseInt(value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
				try {
				    String value = DeviceInfo.getConfig("fast_play_his_all_num", "");
                    if(!TextUtils.isEmpty(value)){
                        hisAllNum = Integer.parseInt(value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

			} catch (Exception e) {
				Log.w(LOG_TAG, "checkInit fail!", e);
			}
			// Reached whether or not the reads above threw, so a failed load is not retried and
			// any field not yet assigned keeps its declared default.
			initialized = true;
		}
	}
	
	public static boolean getLocalSwitch() {
		checkInit();
		return localSwitch;
	}
	
	/**
	 * Sets the in-memory flag at once and persists it with apply() under the same preference file
	 * and key that checkInit reads, so the choice is what checkInit loads on a later start.
	 */
	public static void setLocalSwitch(boolean enable) {
		localSwitch = enable;
		SharedPreferences pref = BusinessConfig.getAppContext().getSharedPreferences("fast_play_local_name", Context.MODE_PRIVATE);
		pref.edit().putBoolean("fast_play_local_key", enable).apply();
	}
	
	public static int getHisNum() {
		checkInit();
		return hisNum;
	}

	public static int getHisAllNum() {
		checkInit();
		return hisAllNum;
	}

	/**
	 * "info_null" when the last call had no m3u8, otherwise that m3u8's resultCode; null before
	 * any call.
	 */
	public static String getLastResultCode() {
		return lastResultCode;
	}
	
	public static boolean isLastFastPlayed() {
		return lastFastPlayed;
	}
	
	public static String getLastProgramId() {
		return lastProgramId;
	}
	
	/**
	 * Same as the full overload with playInfoMap passed as null.
	 */
	public static boolean tryFastPlay(String id, String vid, EM3u8 m3u8, String videoId, JSONObject jsonRequest, String userIp, String key_BizType, String key_extraId) {
		return tryFastPlay(id, vid, m3u8, videoId, jsonRequest, userIp, key_BizType, key_extraId, null);
	}

	/**
	 * 尝试快启预加载，未命中时走历史预加载
	 */
	public static boolean tryFastPlay(String id, String vid, EM3u8 m3u8, String videoId, JSONObject jsonRequest, String userIp, String key_BizType, String key_extraId, Map<String, String> playInfoMap) {
		// Builds a one-line request log; the business type, extra id and most m3u8 fields are
		// appended only when debug logging is enabled.
		KeyBuilder sb = KeyBuilder.create().append("fakeM3u8 programId:").append(id);
		sb.append(" uriVid:").append(vid);
		if(BusinessConfig.debugEnabled) { // 调试时才输出
			sb.append(" key_BizType:").append(key_BizType);
			sb.append(" key_extraId:").append(key_extraId);
		}
		sb.append(" playInfo=");
		if (m3u8 == null) {
			sb.append("null");
		} else {
			sb.append("m3u8:").append(m3u8.m3u8Url);
			sb.append(",vid:").append(m3u8.vid);
			if(BusinessConfig.debugEnabled) { // 调试时才输出
				sb.append(",drmType:").append(m3u8.drmType);
				sb.append(",firstTsUrl:").append(m3u8.firstTsUrl);
				sb.append(",lastPlayTsUrl:").append(m3u8.lastPlayTsUrl);
				sb.append(",openingTsUrl:").append(m3u8.openingTsUrl);
				sb.append(",streamType:").append(m3u8.streamType);
				sb.append(",resultCode:").append(m3u8.resultCode);
				sb.append(",encryptRServer:").append(m3u8.encryptRServer);
				sb.append(",r1:").append(m3u8.r1);
				sb.append(",copyrightKey:").append(m3u8.copyrightKey);
				sb.append(",showCategory:").append(m3u8.showCategory);
				sb.append(",head:").append(m3u8.head);
			}
		}
		Log.i(LOG_TAG, sb.toString());
		
		// Runs after the log line but before any switch is read, so on the first call the config
		// is loaded here.
		checkInit();
		PlayTimeLog.startTiming();
		
		// Clears state left by a previous request, so the state logged on a miss below reflects
		// only this call.
		MediaPreloadProxy.getInstance().setFastPlayState(null);
		boolean isHit = false;
		boolean currentSmallWindowClose = YingshiConfig.isSmallWindowPlayable(null); // 小窗播放是否关闭
		boolean isNoM3u8 = (m3u8 == null);
		boolean isLogin = LoginManager.instance().isLogin(); // 登录判断
		if(BusinessConfig.debugEnabled) {
			Log.i(LOG_TAG, "fakeM3u8 SERVER_SWITCH:"+serverSwitch+" LOCAL_SWITCH:"+localSwitch+" HIS_TIME_SEC:"+hisTimeSec
					+" HIS_NUM:"+hisNum+" HIS:"+hisEnabled+" HIS_M3U8:"+hisM3u8Enabled+" HIS_TS:"+hisTsEnabled
					+" SYSTEM_PLAYER_CLOSE:"+systemPlayerCloseSwitch);
		}
		// Every condition must hold; e.g. a logged-out user or a null m3u8 skips straight to the
		// history fallback with isHit still false.
		if (!debugCloseSwitch && localSwitch && serverSwitch && !currentSmallWindowClose && !isNoM3u8 && isLogin && !TextUtils.isEmpty(id)) {
			// Flattens the m3u8 into strings for the proxy; the non-string fields showCategory,
			// head, width and height go through String.valueOf.
			Map<String, String> m3u8Map = new HashMap<String, String>();
			m3u8Map.put("m3u8Url", m3u8.m3u8Url);
			m3u8Map.put("vid", m3u8.vid);
			m3u8Map.put("drmType", m3u8.drmType);
			m3u8Map.put("firstTsUrl", m3u8.firstTsUrl);
			m3u8Map.put("lastPlayTsUrl", m3u8.lastPlayTsUrl);
			m3u8Map.put("openingTsUrl", m3u8.openingTsUrl);
			m3u8Map.put("streamType", m3u8.streamType);
			m3u8Map.put("resultCode", m3u8.resultCode);
			m3u8Map.put("encryptRServer", m3u8.encryptRServer);
			m3u8Map.put("r1", m3u8.r1);
			m3u8Map.put("copyrightKey", m3u8.copyrightKey);
			m3u8Map.put("showCategory", String.valueOf(m3u8.showCategory));
			m3u8Map.put("head", String.valueOf(m3u8.head));
			m3u8Map.put("width", String.valueOf(m3u8.width));// 画面宽高
            m3u8Map.put("height", String.valueOf(m3u8.height));
			
			// Context for the proxy: request ids, login and small-window state, a snapshot of each
			// switch, and the last play position when a history program is cached.
			Map<String, Object> playInfoObj = new HashMap<String, Object>();
			playInfoObj.put("key_originalBizType", key_BizType);
			playInfoObj.put("key_extraId", key_extraId);
			playInfoObj.put("is_login", isLogin);
		    playInfoObj.put("small_window_close", currentSmallWindowClose);
		    playInfoObj.put("SYSTEM_PLAYER_CLOSE", systemPlayerCloseSwitch);
		    playInfoObj.put("SERVER_SWITCH", serverSwitch);
            playInfoObj.put("LOCAL_SWITCH", localSwitch);
            playInfoObj.put("HIS_NUM", hisNum);
            playInfoObj.put("HIS", hisEnabled);
            playInfoObj.put("HIS_M3U8", hisM3u8Enabled);
            playInfoObj.put("HIS_TS", hisTsEnabled);
            playInfoObj.put("DEBUG_CLOSE", debugCloseSwitch);
            playInfoObj.put("DEF_DOLBY_CLOSE", dolbyCloseSwitch);
            playInfoObj.put("DRM_CHINA_CLOSE", drmChinaCloseSwitch);
            playInfoObj.put("DRM_COPYRIGHT_CLOSE", drmCopyrightCloseSwitch);
            playInfoObj.put("DEF_4K_CLOSE", fourKCloseSwitch);
            playInfoObj.put("HIS_TIME_SEC", hisTimeSec);
            // True when CategoryUtils does not classify the show category as a head category.
            playInfoObj.put("skipHead", !CategoryUtils.isHeadCategory(m3u8.showCategory));
            Program program = HistoryCacheDataManager.getInstance().getHisCacheProgram(id);
            if (null != program) {
                // languageVid is sent as hisVid when non-empty, otherwise lastFileId.
                String hisvid = TextUtils.isEmpty(program.languageVid) ? program.lastFileId : program.languageVid;
                playInfoObj.put("hisVid", hisvid);
                playInfoObj.put("lastTsInfo", program.lastTsInfo);
                playInfoObj.put("lastplayPosition", program.lastplayPosition);
            }
            playInfoObj.put("savedHuazhiIndex",QualityUtils.getHuazhiIndex());// 当前清晰度
            playInfoObj.put("small_window_4k_not_play", YingshiConfig.isNotPlay4kSmallWindow()); // 小窗是否不播4K
            playInfoObj.put("is_h265_play",  BusinessConfig.getH265PlayMode() != 0);

            //提前预加载
            isHit = MediaPreloadProxy.getInstance().preloadFastPlay(id, vid, jsonRequest, m3u8Map, playInfoObj);
        }
		
		// Fallback path, taken both when the preconditions above failed and when the proxy
		// reported no hit.
		if (!isHit) {
			// Writes the m3u8 vid into the caller's jsonRequest as defaultVideoId, mutating that
			// object in place before it is passed to the history preload.
			if(jsonRequest != null && m3u8 != null) { // 即使没有命中预加载,仍需要把请求时使用的VID用于播放器播放指定
				if (!TextUtils.isEmpty(m3u8.vid)) {
                    Log.i(LOG_TAG, "fakeM3u8 ShuttlePreload startPreloadHis putVid:" + m3u8.vid);
                    try {
                        jsonRequest.put("defaultVideoId", m3u8.vid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
			}
			// History preload starts here even when jsonRequest or m3u8 is null.
			ShuttlePreload.getInstance().startPreloadHis(BusinessConfig.getApplication(), videoId, jsonRequest, userIp);
			if(Logger2.isLoggable(Log.ERROR))
				Logger2.e(LOG_TAG, "fakeM3u8 canFastPlay false! mFastPlayState:"+MediaPreloadProxy.getInstance().getFastPlayState());
			
		} else {
			if(Logger2.isLoggable(Log.ERROR)) Logger2.e(LOG_TAG, "fakeM3u8 canFastPlay true! programId:"+id);
		}

		// Recorded after either path, so the getters describe this call.
		lastProgramId = id;
		lastResultCode = (m3u8 == null) ? "info_null" : m3u8.resultCode;
		lastFastPlayed = isHit;
		return isHit;
	}
}
