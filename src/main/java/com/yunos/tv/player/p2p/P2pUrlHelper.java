/*
 * Decides whether a stream should go through the local PCDN/P2P proxy, builds the proxy URL, and
 * sets up the fake-live m3u8 mapping. Every outcome, whether success or rejection, is reported
 * through reportP2pUtStat. That method writes the result code into the shared UtPublicInfo and
 * VpmLogManager singletons, so the last call made decides the recorded code.
 */
package com.yunos.tv.player.p2p;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.impl.AliPlayerImpl;
import com.youku.aliplayer.p2p.sdk.P2pManager;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.data.MediaMTopParams;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.ut.UtPublicInfo;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.util.Iterator;
import java.util.Map;

public class P2pUrlHelper {

    /**
     * Result codes passed to reportP2pUtStat; 10000 is the only success code.
     */
    public static final int GET_P2P_URL_SUCCESS = 10000;
    public static final int P2P_SWITCH_CLOSE = 10001;
    public static final int SYSTEM_PLAYER_ERROR = 18001;
    public static final int AD_ERRROR = 18003;
    public static final int P2P_FAKE_SWITCH_CLOSE = 18004; // 伪直播P2P开关关闭
    public static final int CAST_SCREEN_NO_YOUKU = 18005; // 投屏非优酷
    public static final int GET_P2P_PARAS_ERROR = 18006; // 未获取到P2P相关参数
    public static final int P2P_FAKE_PCDN_SWITCH_CLOSE = 18007; // 关闭伪直播p2p
    public static final int LOCAL_FILE_ERROR = 18008; // 本地文件不使用pcdn

    public static final int SET_P2P_PARAS_URL_BASE64_ERROR = 18009; // base64转码错误
    public static final int SET_P2P_PARAS_URL_ENCODE_ERROR = 18010; // url编码错误
    public static final int P2P_LIVE_SWITCH_CLOSE = 18011; // 直播P2P开关关闭
    public static final int P2P_VOD_SWITCH_CLOSE = 18012; // 点播PCDN开关关闭

    public static final int PARAMS_ERROR = 18013; // 获取参数错误，url为空
    public static final int GET_P2P_URL_FAILED = 14000; // 未获取到PcdnUrl，其他错误
    /**
     * Base for failures from P2pManager.set: the reported code is 19000 minus the return value.
     */
    public static final int SET_P2P_PARAS_ERROE = 19000;

    public static Uri getP2pUrl(Uri mediaUrl, Map<String, String> p2pParams) {
        if (mediaUrl == null) { // 检查mediaURl为空
            P2pUrlHelper.reportP2pUtStat(true, P2pUrlHelper.PARAMS_ERROR, "");
            return null;
        }

        String cdnUrl = mediaUrl.toString();
        if (SLog.isEnable()) {
            SLog.i("P2PManager", "getP2pUrl,urlString=" + cdnUrl);
        }

        // The result map is read for "p2pUrl" and "errorCode". The same params are also flattened
        // into a query string as extra arguments.
        Map<String, String> result = AliPlayerImpl.getP2pAddressMap(mediaUrl, p2pParams, P2pUrlHelper.buildExtraParams(p2pParams));
        String pcdnUrl = null;
        String errorCode = null;

        // A null map gives no report at all, and the original URL comes back unchanged.
        if (result != null) {
            pcdnUrl = result.get("p2pUrl");
            if (TextUtils.isEmpty(pcdnUrl) || !pcdnUrl.startsWith("http://127.0.0.1")) { // 没有获取到Pcdn地址(这里定义pcdn本地地址为127开头)
                errorCode = result.get("errorCode");
                // errorCode为空、非数字或转换失败时上报-1
                int v_errorCode = -1;
                // isDigitsOnly rejects a minus sign, so "-5" is reported as -1. A digit string too
                // long for an int, such as "12345678901", makes parseInt throw and also leaves -1.
                if (!TextUtils.isEmpty(errorCode) && TextUtils.isDigitsOnly(errorCode)) {
                    try {
                        v_errorCode = Integer.parseInt(errorCode);
                    } catch (Exception ex) {
                        SLog.e("P2PManager", "getP2pUrl, errerCode parse failed," + ex.toString());
                    }
                }

                P2pUrlHelper.reportP2pUtStat(true, v_errorCode, cdnUrl);
            } else { // 获取到Pcdn地址
                P2pUrlHelper.reportP2pUtStat(true, P2pUrlHelper.GET_P2P_URL_SUCCESS, cdnUrl);
                // Only a loopback proxy address replaces the URL. Every other path returns the
                // original CDN URL.
                mediaUrl = Uri.parse(pcdnUrl);
            }
        }

        return mediaUrl;
    }

    /**
     * p2pParams must be non-null, because keySet() is called on it directly. The output looks like
     * "k1=v1&k2=v2&", with a trailing ampersand, in the map's own order. Entries with empty keys
     * are skipped, and other values are appended as-is.
     */
    public static String buildExtraParams(Map<String, String> p2pParams) { // 组装相关参数
        String fpstParam = "fake_play_ts";
        String ffstParam = "fake_first_ts";

        StringBuilder extraParamsBuilder = new StringBuilder();
        Iterator<String> keyIt = p2pParams.keySet().iterator();

        while (keyIt.hasNext()) {
            String key = keyIt.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            extraParamsBuilder.append(key).append("=");
            String value = p2pParams.get(key);
            // For fake_play_ts and fake_first_ts, an empty value leaves just "key=&". A non-empty
            // value is Base64-encoded with NO_WRAP and then URL-encoded. If that throws, the raw
            // value is appended instead.
            if (!fpstParam.equals(key) && !ffstParam.equals(key)) {
                extraParamsBuilder.append(value);
            } else if (!TextUtils.isEmpty(value)) {
                // 处理伪直播参数，需要进行base64转码并encode
                try {
                    value = MediaMTopParams.encodeUrl(Base64.encodeToString(value.getBytes(), Base64.NO_WRAP));
                } catch (Exception ex) {
                    SLog.e("P2PManager", "updateP2pUrl Base64 failed, playUrl=" + value + ",exception=" + ex);
                }
                extraParamsBuilder.append(value);
            }
            extraParamsBuilder.append("&");
        }

        String extraParams = extraParamsBuilder.toString();
        if (SLog.isEnable()) {
            SLog.i("P2PManager", "getP2pExtraParams=" + extraParams);
        }

        return extraParams;
    }

    /**
     * The P2P version falls back to an empty string when the VOD P2P player is missing or throws.
     */
    public static void reportP2pUtStat(boolean ispcdn, int p2pcode, String cdnUrl) {
        String version = "";
        try {
            if (AliPlayerFactory.getAliPlayerP2pVod() != null) {
                version = AliPlayerFactory.getAliPlayerP2pVod().getVersion();
            }
        } catch (Exception e) {
            SLog.e("P2PManager", "getP2pVersion exception:" + e);
        }

        UtPublicInfo.getInstance().isPcdn = ispcdn;
        UtPublicInfo.getInstance().p2pVersion = version;
        // isCDN is only set when ispcdn is true. Calls with false leave any earlier value in
        // place.
        if (ispcdn) {
            VpmLogManager.getInstance().putVideoParam("isCDN", "7");
        }

        // Overwritten on every call, so only the last reported code survives.
        VpmLogManager.getInstance().p2pCode = p2pcode;

        if (SLog.isEnable()) {
            SLog.i("P2PManager", "p2pUTStat:p2pVersion=" + version + ",cdnUrl=" + cdnUrl + ",ispcdn=" + ispcdn + ",p2pCode=" + p2pcode);
        }
    }

    /**
     * Maps a fake-live proxy playlist to the real CDN playlist. The steps are: check the inputs,
     * fetch the down-id for the proxy URL, encode the CDN URL with Base64 and then URL encoding,
     * and send "did=<downId>&real_m3u8=<encoded>" via P2pManager.set. It returns true only when
     * set returns 0.
     */
    public static boolean updateFakeM3u8P2p(String did, String cdnUrl, String fakeM3u8P2pUrl) {
        if (TextUtils.isEmpty(cdnUrl)) {
            P2pUrlHelper.reportP2pUtStat(true, P2pUrlHelper.PARAMS_ERROR, "");
            return false;
        }

        // A missing or non-loopback proxy URL returns false without reporting anything.
        if (TextUtils.isEmpty(fakeM3u8P2pUrl) || !fakeM3u8P2pUrl.startsWith("http://127.0.0.1")) {
            return false;
        }

        String downId = P2pManager.getInstance().get(did, "down-id", "", fakeM3u8P2pUrl);
        if (TextUtils.isEmpty(downId)) {
            // 未获取到down-id
            P2pUrlHelper.reportP2pUtStat(true, P2pUrlHelper.GET_P2P_PARAS_ERROR, cdnUrl);
            return false;
        }

        // If Base64 encoding throws, the failure is reported, but execution goes on with an empty
        // string. A later report in this method would then overwrite that code.
        String cdnUrlBase64 = "";
        try {
            cdnUrlBase64 = Base64.encodeToString(cdnUrl.getBytes(), Base64.NO_WRAP);
        } catch (Exception ex) {
            P2pUrlHelper.reportP2pUtStat(true, P2pUrlHelper.SET_P2P_PARAS_URL_BASE64_ERROR, cdnUrl);
            SLog.e("P2PManager", "updateP2pUrl Base64 failed, playUrl=" + cdnUrl + ex);
        }

        String encodeUrl = MediaMTopParams.encodeUrl(cdnUrlBase64);
        if (TextUtils.isEmpty(encodeUrl)) {
            // url encode error
            P2pUrlHelper.reportP2pUtStat(true, P2pUrlHelper.SET_P2P_PARAS_URL_ENCODE_ERROR, cdnUrl);
            if (SLog.isEnable()) {
                SLog.i("P2PManager", "did=" + downId + ",dnUrl=" + cdnUrl + ",fakeM3u8P2p=" + fakeM3u8P2pUrl + ",errCode=" + SET_P2P_PARAS_URL_ENCODE_ERROR);
            }
            return false;
        }

        int ret = P2pManager.getInstance().set(did, "fakem3u8", "did=" + downId + "&real_m3u8=" + encodeUrl);
        if (ret != 0) { // 返回值非0表示失败
            // failed call setPcdnUrlParams
            int errCode = SET_P2P_PARAS_ERROE - ret;
            P2pUrlHelper.reportP2pUtStat(true, errCode, cdnUrl);
            if (SLog.isEnable()) {
                SLog.i("P2PManager", "did=" + downId + ",encodeUrl=" + encodeUrl + ",fakeM3u8P2p=" + fakeM3u8P2pUrl + ",errCode=" + errCode);
            }
            return false;
        }

        P2pUrlHelper.reportP2pUtStat(true, P2pUrlHelper.GET_P2P_URL_SUCCESS, cdnUrl);
        if (SLog.isEnable()) {
            SLog.i("P2PManager", "updateP2pUrl successed, did=" + downId + ",cdnUrl=" + cdnUrl + ",fakeM3u8P2p=" + fakeM3u8P2pUrl);
        }

        return true;
    }

    /**
     * Runs the gates in order and reports the first one that fails with ispcdn false. The order
     * is: master switch, live or VOD switch, ad, system player, local file, then source type.
     * Passing every gate returns true without any report.
     */
    public static boolean isUsePCDN(Uri mediaUrl, boolean isAD, AliPlayerType playerType, boolean isLiveType) { // 是否使用PCDN
        String url = null;
        if (mediaUrl != null) {
            url = mediaUrl.toString();
        }
        if (mediaUrl != null && !TextUtils.isEmpty(url)) {
            boolean isP2POpen = false; // P2P开关
            boolean enbaleP2PLive = false; // 直播P2P开关
            boolean enbaleP2PVod = false; // 点播P2P开关

            // The Android platform player counts as the system player, which is never routed
            // through PCDN.
            boolean useSystemPlayer = playerType == AliPlayerType.AliPlayerType_Android;
            int sourceType = VpmLogManager.getInstance().vvSourceType;
            isP2POpen = OTTPlayer.getInstance().isP2pEnabled();
            enbaleP2PLive = CloudPlayerConfig.getInstance().isPcdnLive();
            enbaleP2PVod = CloudPlayerConfig.getInstance().isPcdnVod();

            if (SLog.isEnable()) {
                SLog.i("P2PManager", "isUsePCDN isP2POpen=" + isP2POpen + ",enbaleP2PLive=" + enbaleP2PLive + ",enbaleP2PVod=" + enbaleP2PVod + ",isAd=" + isAD + ",islive=" + isLiveType + ",systemPlayer=" + useSystemPlayer + ",sourceType=" + sourceType);
            }

            if (!isP2POpen) { // 总开关
                P2pUrlHelper.reportP2pUtStat(false, P2pUrlHelper.P2P_SWITCH_CLOSE, mediaUrl.toString());
                return false;
            }

            // Only one of the live and VOD switches is checked, chosen by isLiveType.
            if (isLiveType && !enbaleP2PLive) { // 直播开关
                P2pUrlHelper.reportP2pUtStat(false, P2pUrlHelper.P2P_LIVE_SWITCH_CLOSE, mediaUrl.toString());
                return false;
            }

            if (!isLiveType && !enbaleP2PVod) { // 点播开关
                P2pUrlHelper.reportP2pUtStat(false, P2pUrlHelper.P2P_VOD_SWITCH_CLOSE, mediaUrl.toString());
                return false;
            }

            if (isAD) { // 是否广告
                P2pUrlHelper.reportP2pUtStat(false, P2pUrlHelper.AD_ERRROR, mediaUrl.toString());
                return false;
            }

            if (useSystemPlayer) { // 系统播放器
                P2pUrlHelper.reportP2pUtStat(false, P2pUrlHelper.SYSTEM_PLAYER_ERROR, mediaUrl.toString());
                return false;
            }

            if (url.startsWith("file://")) { // 本地文件直接用
                P2pUrlHelper.reportP2pUtStat(false, P2pUrlHelper.LOCAL_FILE_ERROR, mediaUrl.toString());
                SLog.e("P2PManager", "isUsePCDN: local file does not use pcdn");
                return false;
            }

            // Because && binds tighter than ||, this rejects 100, 103 to 109, and anything above
            // 110. So 101, 102, 110 and values below 100 pass; for example, 105 is rejected and
            // 110 is allowed.
            if (sourceType == 100 || sourceType >= 103 && sourceType <= 109 || sourceType > 110) { // 多屏
                P2pUrlHelper.reportP2pUtStat(false, P2pUrlHelper.CAST_SCREEN_NO_YOUKU, mediaUrl.toString());
                SLog.e("P2PManager", "isUsePCDN: video from multi-screen-server does not use pcdn");

                return false;
            }
        } else { // mediaUrl为空
            // Unlike the other rejections, a null or empty URL is reported with ispcdn true, which
            // also sets isCDN to "7".
            P2pUrlHelper.reportP2pUtStat(true, P2pUrlHelper.PARAMS_ERROR, "");
            SLog.e("P2PManager", "isUsePCDN mPlaybackInfo is null.");
            return false;
        }

        return true;
    }
}
