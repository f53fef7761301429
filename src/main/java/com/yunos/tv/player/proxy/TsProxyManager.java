package com.yunos.tv.player.proxy;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.log.SLog;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The player's side of the local TS proxy: starts and stops it for a play, gives the local URL
 * a stream plays from, and passes the player's events (buffering, speed, quitting) to it and its
 * values (download speed, DRM support, Via header, cached clips) back, all through
 * {@link PlayerProxyClient}. While the proxy is unavailable its values are unknown: 0, false or
 * null, and the player plays the original URLs.
 */
public class TsProxyManager {
    private static final String TAG = "TsProxyManager";

    /** The proxy's P2P state that the debug panel shows; set while the proxy reports it. */
    public static String S_P2P_VOD_BUFFER;
    public static String S_P2P_VOD_INDEX;
    public static String S_P2P_VOD_INDEX_IP;
    public static String S_P2P_VOD_SEND_STREAM_INDEX;
    public static String S_P2P_VOD_TOTAL_PEER;
    public static String S_P2P_VOD_UPLOAD_DEVICE_COUNT;
    public static String S_P2P_VOD_UPLOAD_REMOTE_LOCAL;
    public static String S_P2P_VOD_VALID_NODE;

    /** The spm URL of the page that plays, which the proxy reports with its downloads. */
    public static String proxy_spm_url;

    private static volatile boolean sStartProxy;

    private static final TsProxyManager sInstance = new TsProxyManager();

    private Runnable mStatusCallback;
    private TsProxyCallback mTsDownloadListener;

    /** Hears the proxy's segment downloads of the stream that plays. */
    public static class TsProxyCallback {
    }

    /** A failure the proxy reports of a segment download. */
    public static class TsProxyErrorCode {
        private final int mRequestStatus;
        private final String mDescription;

        public TsProxyErrorCode(int requestStatus, String description) {
            mRequestStatus = requestStatus;
            mDescription = description;
        }

        public int getRequestStatus() {
            return mRequestStatus;
        }

        public String getDescription() {
            return mDescription;
        }
    }

    /** What the proxy reports with a download failure: the error, the server's answer and IP. */
    public static class TsProxyMediaEnvInfo {
        private final TsProxyErrorCode mErrorCode;
        private final String mExtra;
        private final String mResCode;
        private final String mCdnIP;
        private final Map<String, String> mMap;

        public TsProxyMediaEnvInfo(TsProxyErrorCode errorCode, String extra, String resCode, String cdnIP, Map<String, String> map) {
            mErrorCode = errorCode;
            mExtra = extra;
            mResCode = resCode;
            mCdnIP = cdnIP;
            mMap = map != null ? map : new HashMap<String, String>();
        }

        public TsProxyErrorCode getErrorCode() {
            return mErrorCode;
        }

        public String getExtra() {
            return mExtra;
        }

        public String getResCode() {
            return mResCode;
        }

        public String getCdnIP() {
            return mCdnIP;
        }

        public Map<String, String> getMap() {
            return mMap;
        }
    }

    public static TsProxyManager getInstance() {
        return sInstance;
    }

    /** Whether the proxy is started for the plays. */
    public static boolean isStartProxy() {
        return sStartProxy;
    }

    /** Marks the proxy started, or not (after a failing play through it), for the stream of url. */
    public static void setStartProxy(String url, boolean start) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "setStartProxy " + start + " url=" + url);
        }
        sStartProxy = start;
    }

    /** The Via header of the proxy's last segment download, "" without one. */
    public static String getTsProxyVia() {
        String via = PlayerProxyClient.getPlayerProxyClient().getProxyValueFromKey("ts_proxy_via");
        return via != null ? via : "";
    }

    /**
     * The error to tell the player's listeners: the proxy's own reason, when it gave one for the
     * stream, goes into the message; else the error as the core gave it.
     */
    public static ErrorInfo convertErrorMsgUpdateCode(ErrorInfo errorInfo) {
        if (errorInfo != null) {
            String reason = PlayerProxyClient.getPlayerProxyClient().getProxyValueFromKey("ts_proxy_error_msg");
            if (!TextUtils.isEmpty(reason)) {
                errorInfo.setErrorMsg(reason);
            }
        }
        return errorInfo;
    }

    /** Starts the proxy: it is started when it is available. */
    public void startProxyServer() {
        setStartProxy("", PlayerProxyClient.getPlayerProxyClient().checkAvailableAndStart());
    }

    /** Stops the proxy's serving of a stream; the next play starts it again. */
    public void stopServer(String url) {
        PlayerProxyClient.getPlayerProxyClient().cancelPreload(Collections.singletonList(url));
        setStartProxy(url, false);
    }

    /** The local URL the stream plays from, null while the proxy is unavailable. */
    public String getProxyUrl(String url, boolean waitForProxy, Map<String, String> headers, boolean isAd) {
        return PlayerProxyClient.getPlayerProxyClient().getLocalURL(url, waitForProxy, headers, isAd);
    }

    /** The proxy's download speed over the past plays, in bits/s; 0 when it has none. */
    public int getHistorySpeed() {
        String speed = PlayerProxyClient.getPlayerProxyClient().getProxyValueFromKey("ts_history_speed");
        try {
            return TextUtils.isEmpty(speed) ? 0 : Integer.parseInt(speed);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether the proxy decrypts DRM streams for the player. */
    public boolean isShuttleSupportDrm() {
        return "true".equals(PlayerProxyClient.getPlayerProxyClient().getProxyValueFromKey("shuttle_support_drm"));
    }

    /** The local file of a short clip (clip_id, clip_from, clip_definition) in the proxy's cache, else null. */
    public String getLocalVideoType(ConcurrentHashMap<String, String> clip) {
        JSONObject query = new JSONObject(clip);
        try {
            query.put("getLocalVideo", "1");
        } catch (Exception e) {
            return null;
        }
        Object path = PlayerProxyClient.getPlayerProxyClient().getProxyProperty(query);
        return path instanceof String ? (String) path : null;
    }

    public void notifyLoadingStarted(String url, boolean isAd) {
        tell(url, "loadingStarted", isAd ? "1" : "0");
    }

    public void notifyLoadingFinished(String url, boolean isAd) {
        tell(url, "loadingFinished", isAd ? "1" : "0");
    }

    /** Tells the proxy the play speed, for which it downloads faster (changed: not 1.0). */
    public void speedMultiplier(boolean changed, float speed) {
        tell(null, "speedMultiplier", changed ? String.valueOf(speed) : "1.0");
    }

    /** Makes the proxy drop its downloads at once (the play stops or failed). */
    public void setForceQuit() {
        tell(null, "forceQuit", "1");
    }

    public void destroyDrmSession(Object session) {
        tell(null, "destroyDrmSession", "1");
    }

    private static void tell(String url, String key, String value) {
        try {
            JSONObject command = new JSONObject();
            if (url != null) {
                command.put("m3u8", url);
            }
            command.put(key, value);
            PlayerProxyClient.getPlayerProxyClient().getProxyProperty(command);
        } catch (Exception e) {
            SLog.w(TAG, "proxy command " + key + " failed: " + e);
        }
    }

    /** The task the proxy runs when its state changes (the debug panel's refresh). */
    public void setCallback(Runnable statusCallback) {
        mStatusCallback = statusCallback;
    }

    public void unregisterCallback() {
        mStatusCallback = null;
    }

    public void setTsDownloadListener(TsProxyCallback listener) {
        mTsDownloadListener = listener;
    }
}
