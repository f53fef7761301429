package com.yunos.tv.player.proxy;

import com.yunos.tv.player.ut.vpm.ErrorInfo;
import java.util.Map;

public class TsProxyManager {
    public interface TsProxyCallback {

    }
    public static class TsProxyMediaEnvInfo {

    }
    private StatusRefreshTask callback;
    public static ErrorInfo convertErrorMsgUpdateCode(ErrorInfo p0) { return null; }
    public void destroyDrmSession(Object p0) { }
    public int getHistorySpeed() { return 0; }
    public static TsProxyManager getInstance() { return null; }
    public String getLocalVideoType(ConcurrentHashMap<String,String> p0) { return null; }
    public String getProxyUrl(String p0, boolean p1, Map<String,String> p2, boolean p3) { return null; }
    public static String getTsProxyVia() { return null; }
    public boolean isShuttleSupportDrm() { return false; }
    public static boolean isStartProxy() { return false; }
    public void notifyLoadingFinished(String p0, boolean p1) { }
    public void notifyLoadingStarted(String p0, boolean p1) { }
    public void setCallback(StatusRefreshTask p0) { this.callback = p0; }
    public void setForceQuit() { }
    public static void setStartProxy(String p0, boolean p1) { }
    public static void setStartProxy(Object p0, boolean p1) { }
    public void setTsDownloadListener(Object p0) { this.tsDownloadListener = p0; }
    public void speedMultiplier(boolean p0, float p1) { }
    public void startProxyServer() { }
    public void stopServer(String p0) { }
    public void unregisterCallback() { }
    public static int S_P2P_VOD_BUFFER;
    public static int S_P2P_VOD_INDEX;
    public static int S_P2P_VOD_INDEX_IP;
    public static int S_P2P_VOD_SEND_STREAM_INDEX;
    public static int S_P2P_VOD_TOTAL_PEER;
    public static int S_P2P_VOD_UPLOAD_DEVICE_COUNT;
    public static int S_P2P_VOD_UPLOAD_REMOTE_LOCAL;
    public static int S_P2P_VOD_VALID_NODE;
    public static String proxy_spm_url;
}
