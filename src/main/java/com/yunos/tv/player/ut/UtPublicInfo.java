/*
 * Holds the shared fields that the player's tracking events report, and copies them into a
 * key-value map. A single lazily created instance reads app, display and device properties once,
 * when it is built. Other code writes per-play fields such as ids, status and codes straight into
 * the public fields, and reset() sets those back to defaults between plays. fillUtParams turns the
 * current fields, a few live lookups and a static map of extra parameters into strings under fixed
 * report keys. setPlayCode and setPlayType derive fields from raw error codes and from parameter
 * strings.
 */
package com.yunos.tv.player.ut;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calbetra.m3u8Proxy.ProxyConst;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.youku.aliplayer.AliPlayerFactory;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.ad.YkAdUtils;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.tools.DeviceIdentity;
import com.yunos.tv.player.tools.SystemProUtils;

import java.util.HashMap;
import java.util.Map;

public class UtPublicInfo {

    /**
     * Creates the instance on the first call with the player's context, so OTTPlayer must already
     * hold a context by then; later calls return the same object.
     */
    public static UtPublicInfo getInstance() {
        if (instance == null) {
            instance = new UtPublicInfo(OTTPlayer.getInstance().getContext());
        }
        return instance;
    }

    /**
     * Reads values that stay fixed for the process: the player service and DNA versions, the
     * display size in pixels, guid, log version, license and several system build properties.
     * Field initializers such as pid and appId run before this body, so they too are read only
     * once per instance.
     */
    private UtPublicInfo(Context context) {
        playerVersion = getPlayerServiceVersion(context);
        dnaVersion =  AliPlayerFactory.getVersion();
        deviceUuid = OttSystemConfig.getUUID();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        displayHeight = dm.heightPixels;
        displayWidth = dm.widthPixels;
        guid = YkAdUtils.getYkGuid(context);
        // Concatenating with an empty string turns logVersion into text whatever its type.
        logVersion = OTTPlayer.getInstance().getAppInfo().logVersion +"";
        license = OTTPlayer.getInstance().getLicense();
        p2pVersion = "";

        hardware = SystemProUtils.getRoHardware();
        deviceChip = SystemProUtils.getDeviceChip();
        boardPlatform = SystemProUtils.getRoBoardPlatform();
        fingerprint = SystemProUtils.getRoBuildFingerprint();
        productDevice = SystemProUtils.getRoProductDevice();
        productBrand = SystemProUtils.getRoProductBrand();
    }

    /**
     * Shared by all instances and filled only through addExtraParams; nothing here clears it, so
     * keys added for one play are still reported for later ones.
     */
    private static HashMap<String, String> extraParams;
    public static UtPublicInfo instance;
    /** 用户ID */
    public String userId;
    public String ytId;
    /**
     * 设备ID
     */
    public String deviceUuid;
    /**  视频ID */
    public String videoId;
    public String albumId;
    public String showId;
    /** session id */
    public String sessionId;
    /** 付费类型 */
    public int payType;
    public boolean isLive;
    /** 播放状态*/
    public int playStatus;
    /** 当前是否试看  */
    public boolean isTrial = false;
    /** 免费播放时间   */
    public long freeTime = 0L;
    /** 1为true，0为false */
    public boolean isFeeView = false;
    /** 播放解码 */
    public int playDecoding;
    /** 是否P2P播放  */
    public boolean isP2p= false;
    /** 是否PCDN播放 */
    public boolean isPcdn= false;
    /** 视频总时长   */
    public long videoAllTime = 0;
    public String sourceTag;
    /** 播放模式*/
    public String playMode;
    /** 下载速度 */
    public long downloadSpeed = 0;
    /** cdn ip */
    public String cdnIp;
    /** 视频清晰度*/
    public String bitrate = "HD_h264";
    /** 是否正在播放广告*/
    public boolean isAdPlay = false;
    /** 播放器版本*/
    public String playerVersion;
    /** DNA版本*/
    public String dnaVersion;
    /** 是否会员 */
    public boolean isMember;
    public String screenId;
    /** 无线网络强度 */
    public String wifiInfo;
    /** 视频格式*/
    public int videoFormat = 2;
    /** ts切片个数*/
    public long tsCount;
    /** ts切片总时长 */
    public long tsLength;
    /** 全屏 */
    public boolean isFullscreen = false;
    /** 平台*/
    public String platform = "64";
    /** 屏幕的宽度*/
    public int displayWidth;
    /** 屏幕的高度 */
    public int displayHeight;
    /** guid*/
    public String guid;
    /** 埋点版本号 */
    public String logVersion;
    public int license;
    /** p2pVersion */
    public String p2pVersion;
    public String playUrl;
    public String appVersion;
    public int playCodes = 200;
    public String playType = "";

    public int playFormat;
    public int extraType;
    public String osName = "android";
    public String osVersion = android.os.Build.VERSION.RELEASE;
    /**
     * Evaluated when the instance is built; channel and pid both take getPid(), but fillUtParams
     * calls getPid() and getAppKey() again at fill time instead of reading these fields.
     */
    public String pid = OTTPlayer.getInstance().getPid();
    public String channel = OTTPlayer.getInstance().getPid();
    public String appId = OTTPlayer.getInstance().getAppId();
    public String appName = OTTPlayer.getInstance().getAppInfo().appName;;
    public String apkName = OTTPlayer.getInstance().getAppInfo().apkName;;
    public String appVer = String.valueOf(OTTPlayer.getInstance().getAppInfo().appVersion);;
    public String appKey = OTTPlayer.getInstance().getAppKey();

    public String hardware;
    public String deviceChip;
    public String boardPlatform;
    public String fingerprint;
    public String productDevice;
    public String productBrand;

    /** 视频类型*/
    public int videoType = 0;
    /**
     * Package name whose versionName becomes playerVersion; see getPlayerServiceVersion.
     */
    private static final String YOUKUPLAYER_SERVICE = "com.yunos.adoplayer.service";
    // M3U8代理状态
    public int tsProxyState = -1;
    public int definition = 0;
    public String psid;
    /**登录状态*/
    public int loginState = 0;
    public int playReason = 0;
    public int dataSource = 1;
    public int dataSourceCfg = 1;

    public boolean isCached = false;
    public long startTimeMs = 0;
    public long endTimeMs = 0;
    
    public int carouseType = 0;
    public boolean isCarouse = false;

    public boolean isFirst = true;
    public boolean isAuto = false;

    /** The show and video ids of a live play, which the VPM reports name. */
    public String liveShowId = "";
    public String liveVideoId = "";
    /** The stream's protocol; 2, 4 and 8 are the encrypted kinds the VPM reports tell apart. */
    public int streamProtocol = 0;
    /** Bytes downloaded from the CDN and by P2P over all plays of the process. */
    public long cdnDownloadTotal = 0L;
    public long p2pDownloadTotal = 0L;
    /** Time the ad segments of the UPS answer took to parse. */
    public long upsParseAdSegCost = 0L;
    public int drmType;
    /** The player that plays: 0 the system player, 4 DNA, 5 soft. */
    public int playerType;
    public boolean isNetworkVideo;
    public boolean isPcdnUrl;
    public boolean isTsProxyUrl;
    /** The drm_type of the play request. */
    public int sessionCount;

    /**
     * Restores the per-play fields before a new play. Some defaults differ from the field
     * initializers: playStatus becomes -1, playDecoding 2 and playMode "fix", and the ids become
     * empty strings instead of null. Display, device and app fields, and others such as isFirst,
     * isAuto, isFullscreen, wifiInfo, playType and the live and download-total fields, keep their
     * values.
     */
    public void reset() {
        userId = "";
        ytId = "";
        videoId = "";
        albumId = "";
        showId = "";
        sessionId = "";
        payType = 0;
        isLive = false;
        playStatus = -1;
        isTrial = false;
        freeTime = 0L;
        isFeeView = false;
        playDecoding = 2;
        isP2p= false;
        isPcdn = false;
        videoAllTime = 0L;
        isMember = false;
        sourceTag = "";
        playMode = "fix";
        downloadSpeed = 0L;
        cdnIp = "";
        bitrate = "HD_h264";//高清
        isAdPlay = false;
        videoFormat = 2;
        tsCount = 0;
        tsLength = 0;
        playCodes = 200;
        // Set to null rather than empty; fillUtParams treats both alike and leaves the play_url
        // key out.
        playUrl = null;
        videoType = 0;
        tsProxyState = -1;
        definition = 0;
        psid = "";
        loginState = 0;
        playReason = 0;
        dataSource = 1;
        dataSourceCfg = 1;
        screenId = null;
        
        isCached = false;
        startTimeMs = 0L;
        endTimeMs = 0L;
        
        carouseType = 0;
        isCarouse = false;
    }

    /**
     * Returns the versionName of the package named by YOUKUPLAYER_SERVICE, or null when that
     * package is not installed, because the NameNotFoundException is swallowed and pkg stays null.
     */
    private String getPlayerServiceVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pkg = null;
        try {
            pkg = pm.getPackageInfo(YOUKUPLAYER_SERVICE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }
        if (pkg != null) {
            return pkg.versionName;
        }
        return null;
    }

    /**
     * TYPE_ETHERNET gets the wired label; every other result of NetworkMonitor, whatever the type,
     * gets the wireless one.
     */
    private String getNetType() {
        int type = NetworkMonitor.getNetworkType(OTTPlayer.getInstance().getContext());
        String netType = "无线";
        if (type == ConnectivityManager.TYPE_ETHERNET) {
            netType = "有线";
        }
        return netType;
    }

    /**
     * Returns the current Wi-Fi signal strength as a positive number: an RSSI of -55 is reported
     * as "55". Any exception, for example from a null WifiManager or WifiInfo, leaves the value at
     * -1.
     */
    private String getWifiRssi() {
        int Rssi = -1;
        try {
            Context app = OTTPlayer.getInstance().getContext().getApplicationContext();
            WifiManager wifi = (WifiManager)app.getSystemService("wifi");
            WifiInfo info = wifi.getConnectionInfo();
            Rssi = info.getRssi();
            Rssi = Math.abs(Rssi);
        } catch(Exception e) {

        }
        return String.valueOf(Rssi);
    }

    /**
     * 向埋点参数map中填入参数
     * @param eventID 参数eventID
     * @param params 参数map
     */
    public void fillUtParams(String eventID, Map<String, String> params) {
        // Everything runs in one try block, so an exception from any lookup stops the filling
        // there: keys already put stay in the map, later ones are missing, and the error is only
        // printed.
        try{
            //-------- 设备信息-----
            params.put("channel", OTTPlayer.getInstance().getPid());
            // channel and pid both come from getPid(), read again on each call rather than from
            // the fields.
            params.put("app_key", OTTPlayer.getInstance().getAppKey());
            params.put("pid", OTTPlayer.getInstance().getPid());
            params.put("app_id", appId);
            params.put("app_ver", appVer);
            params.put("app_name", appName);

            params.put("apk_name", apkName);
            params.put("os", osName);
            params.put("os_ver", osVersion);
            params.put("player_version", playerVersion);
            params.put("app_version", appVersion);

            params.put("dna_version", dnaVersion);
            params.put("ott_sdk_version", "2.1.0.82.70");
            // uuid is read fresh from OttSystemConfig instead of from deviceUuid.
            params.put("uuid", OttSystemConfig.getUUID());
            params.put("dvh", String.valueOf(displayHeight));
            params.put("dvw", String.valueOf(displayWidth));

            params.put("guid",guid);
            params.put("platform",platform);
            params.put("log_version",logVersion);
            params.put("license", String.valueOf(license));
            params.put("p2pVersion", p2pVersion);

            params.put("user_id", userId);
            params.put("yt_id", ytId);
            params.put("videoID",videoId);
            params.put("albumID", albumId);
            params.put("show_id", showId);

            params.put("session_id", sessionId);
            params.put("pf", String.valueOf(playFormat));
            params.put("pst", String.valueOf(playStatus));
            params.put("pt", String.valueOf(payType));
            params.put("isLive", String.valueOf(isLive));

            params.put("screen_id", screenId);
            params.put("istrial", isTrial ? "true" : "false");
            // The RSSI is looked up only while wifiInfo is empty and is then cached in the field;
            // reset() does not clear it, so later fills reuse the first reading unless other code
            // changes wifiInfo.
            if (TextUtils.isEmpty(wifiInfo)) {
                wifiInfo = getWifiRssi();
            }
            params.put("wifi_info", wifiInfo);
            params.put("free_time", String.valueOf(freeTime));

            // Flag encodings differ by key: isFeeView, isp2p, ispcdn and is_fullscreen use
            // "1"/"0", while istrial, is_member and is_ad_play use "true"/"false".
            params.put("isFeeView", isFeeView ? "1" : "0");
            params.put("play_decoding", String.valueOf(playDecoding));
            params.put("isp2p", isP2p ? "1" : "0");
            params.put("ispcdn", isPcdn ? "1" : "0");
            params.put("video_all_time", String.valueOf(videoAllTime));

            params.put("is_member", isMember ? "true" : "false");
            params.put("eventID", eventID);
            params.put("systs", String.valueOf(System.currentTimeMillis()));
            params.put("play_mode", playMode);
            params.put("downloadSpeed", String.valueOf(downloadSpeed));

            params.put("cdnIP", cdnIp);

            params.put("bitrate", bitrate);

            params.put("is_ad_play", isAdPlay ? "true" : "false");
            // The ad fields come from the ad stats kept by OttUtManager, not from this object.
            params.put("is_ad", OttUtManager.getInstance().adStats.isAd ? "true" : "false");
            params.put("ad_cnt", String.valueOf(OttUtManager.getInstance().adStats.adCount));
            params.put("ads_sus", OttUtManager.getInstance().adStats.adsSus);

            params.put("net_type", getNetType());
            params.put("video_format", String.valueOf(videoFormat));
            params.put("ts_cnt", String.valueOf(tsCount));
            params.put("ts_length", String.valueOf(tsLength));
            params.put("is_fullscreen", isFullscreen ? "1" : "0");

            params.put("play_codes", String.valueOf(playCodes));
            params.put("psid", psid);

            params.put("device_model", SystemProUtils.getDeviceModel());
            params.put("device_chip", hardware);
            params.put("device_chip_2", deviceChip);
            params.put("board_platform", boardPlatform);
            params.put("fingerprint", fingerprint);
            params.put("product_device", productDevice);
            params.put("product_brand", productBrand);
            params.put("has_youku", "true");
            params.put("ccode", OTTPlayer.getInstance().getCcode());
            params.put("product_name", OTTPlayer.getInstance().getProductName());
            // play_url is added only when non-empty, so a value already in the passed map under
            // that key is left unchanged.
            if (!TextUtils.isEmpty(playUrl)) {
                params.put("play_url", playUrl);
            }
            params.put("vt", String.valueOf(videoType));
            params.put("isTsProxy", String.valueOf(tsProxyState));
            params.put("ts_proxy_version", ProxyConst.TS_PROXY_VER_VALUE);
            params.put("definition", String.valueOf(definition));
            params.put("isThirdParty",OTTPlayer.getInstance().thirdParty?"1":"0");

            params.put("play_reason", String.valueOf(playReason));
            params.put("data_source", String.valueOf(dataSource));
            params.put("data_source_cfg", String.valueOf(dataSourceCfg));
            params.put("is_login", String.valueOf(loginState));

            params.put("is_first", String.valueOf(isFirst));
            params.put("is_auto", String.valueOf(isAuto));

            params.put("utid", DeviceIdentity.getUtdid());
            
            params.put("carouse_type", String.valueOf(carouseType));
            params.put("is_carouse", String.valueOf(isCarouse));

            // add extra params
            if (extraParams != null) {
            	// Extra parameters are put after the fixed keys, so an extra entry with the same
            	// name replaces the value set above; videoCode and isvip_rt are put afterwards, so
            	// extras cannot override them.
            	params.putAll(extraParams);
            }

            if(OTTPlayer.getInstance().isDebug()){
                SLog.d("UtPublic", "UtPublic fill is_first="+isFirst+" is_auto="+isAuto);
            }

            // videoCode is "0" only when the codec is exactly "h264"; null or any other codec
            // string gives "1".
            if ("h264".equals(OttUtManager.getInstance().videoCodec)) {
                params.put("videoCode","0");
            } else {
                params.put("videoCode","1");
            }
            params.put("isvip_rt", UtPublicInfo.getInstance().isMember ? "y":"n");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填错误参数
     * @param code 错误code
     */
    public void setPlayCode(int code){
        // Maps UPS error codes to the negative values reported as play_codes, grouping several
        // codes under one value; for example, both DNA_UPS_ERR_201002002 and DNA_UPS_ERR_201002003
        // become -105. A code that matches none of the groups is stored unchanged, so a code of
        // 200 stays 200.
        if (code == ErrorCodes.DNA_UPS_ERR_201002002.getCode()
                || code == ErrorCodes.DNA_UPS_ERR_201002003.getCode()) {
            playCodes = -105;
        } else
        if (code == ErrorCodes.DNA_UPS_ERR_201002004.getCode()) {
            playCodes = -102;
        } else
        if (code == ErrorCodes.DNA_UPS_ERR_201001004.getCode()
                || code == ErrorCodes.DNA_UPS_ERR_201003003.getCode()
                || code == ErrorCodes.DNA_UPS_ERR_200000404.getCode()) {
            playCodes = -106;
        } else
        if (code == ErrorCodes.DNA_UPS_ERR_201003006.getCode()
                || code == ErrorCodes.DNA_UPS_ERR_200026003.getCode()
                || code == ErrorCodes.DNA_UPS_ERR_200000401.getCode()) {
            playCodes = -107;
        }
            else if (code == ErrorCodes.DNA_UPS_ERR_201003007.getCode()
                || code == ErrorCodes.DNA_UPS_ERR_201003001.getCode()
                || code == ErrorCodes.MTOP_NoSupportedTrialResource.getCode()) {
            playCodes = -112;
        } else if(code == ErrorCodes.DNA_UPS_ERR_200100001.getCode()){
            playCodes = -202;
        } else if(code == ErrorCodes.DNA_UPS_ERR_200020101.getCode()){
            playCodes = -100;
        } else {
            playCodes = code;
    }
    }

    /**
     * Merges the given entries into the static map reported by fillUtParams, creating that map on
     * first use even when the argument is null; an entry whose key is already present replaces the
     * older value.
     */
    public void addExtraParams(HashMap<String, String> extraParams) {
    	if (UtPublicInfo.extraParams == null) {
    	    UtPublicInfo.extraParams = new HashMap<String, String>();
    	}
    	if (extraParams != null) {
            UtPublicInfo.extraParams.putAll(extraParams);
    	}
    }

    /**
     * Stores the text between "type=" and the next "&" of param, as extracted by
     * SceneUtil.findParam; a null or empty param leaves the previous playType in place.
     */
    public void setPlayType(String param) {
        if (!TextUtils.isEmpty(param)) {
            playType = SceneUtil.findParam(param, "type=", "&", true);
        }
    }


}
