package com.calbetra.m3u8Proxy;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.player.proxy.IPlayerDataProxy;

import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The player's client of the local TS/m3u8 proxy (shuttle): a proxy process on this device that
 * serves a remote stream at a loopback URL, caching and pacing its segments. While the proxy is
 * available, a remote URL is rewritten to go through it,
 * {@code http://127.0.0.1:<port>/<scheme>/<host><path>?<query>}, and a local URL is read back to
 * the remote one; while it isn't, the callers are given no local URL and play the original.
 * <p>
 * The proxy listens on the port that the system property {@value #PORT_PROPERTY} names; it is
 * available while something accepts connections there. Its native control interface (preload,
 * seek, app state, its download and TS statistics) can't be had here: those commands go nowhere
 * and its values are unknown (null, 0 or false), as with an unavailable proxy.
 */
public class PlayerProxyClient implements IPlayerDataProxy {

    private static final String TAG = "PlayerProxyClient";

    /** The system property holding the proxy's loopback port. */
    public static final String PORT_PROPERTY = "m3u8proxy.port";

    private static final String LOCAL_HOST = "127.0.0.1";

    private static final Pattern LOCAL_URL = Pattern.compile("^http://127\\.0\\.0\\.1:\\d+/(https?)/(.+)$");

    private static final int CONNECT_TIMEOUT_MS = 300;

    private static volatile PlayerProxyClient sInstance;

    public static PlayerProxyClient getPlayerProxyClient() {
        if (sInstance == null) {
            synchronized (PlayerProxyClient.class) {
                if (sInstance == null) {
                    sInstance = new PlayerProxyClient();
                }
            }
        }
        return sInstance;
    }

    /** The proxy's port from the setting, -1 when none is set. */
    private static int port() {
        try {
            int port = Integer.parseInt(System.getProperty(PORT_PROPERTY, "").trim());
            return port > 0 && port < 65536 ? port : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Whether the proxy is there to serve: its port is set and it accepts a connection.
     */
    public boolean checkAvailableAndStart() {
        int port = port();
        boolean available = false;
        if (port > 0) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(LOCAL_HOST, port), CONNECT_TIMEOUT_MS);
                available = true;
            } catch (Exception e) {
                Log.w(TAG, "proxy not available on port " + port + ": " + e);
            } finally {
                try {
                    socket.close();
                } catch (Exception e) {
                }
            }
        }
        return available;
    }

    /**
     * The loopback URL at which the proxy serves {@code url}: null while the proxy is unavailable
     * (the caller plays the original), the URL itself when the proxy can't serve it (not a
     * remote http(s) stream, or already local). The play params go to the proxy's native side.
     */
    public String getLocalURL(String url, boolean waitForProxy, Map<String, String> params, boolean isAd) {
        if (TextUtils.isEmpty(url) || !checkAvailableAndStart()) {
            return null;
        }
        if (!SceneUtil.isRemoteCanUseShuttle(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String rest = url.substring(uri.getScheme().length() + "://".length());
        return "http://" + LOCAL_HOST + ":" + port() + "/" + uri.getScheme() + "/" + rest;
    }

    /** The remote URL that a local URL of the proxy serves; any other URL as it is. */
    public String getRealUrl(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = LOCAL_URL.matcher(url);
        return matcher.matches() ? matcher.group(1) + "://" + matcher.group(2) : url;
    }

    /**
     * Asks the proxy to load a stream ahead of its play, and gives the local URL that it will be
     * played from (as {@link #getLocalURL}).
     */
    public String startPreload(String url, Map<String, String> headers, boolean isAd) {
        return getLocalURL(url, true, headers, isAd);
    }

    /** Cancels the proxy's preloads (the named ones, all for null). */
    public void cancelPreload(List<String> urls) {
    }

    /** Tells the proxy that the player of a stream seeks. */
    public void seekTo(String url, int msec) {
    }

    /** Gives the proxy the player of a stream, whose position and state pace its downloads. */
    public void setInfoCallback(String url, PlayerProxyPlugin.PlayerInfoCallback callback) {
    }

    /** Tells the proxy whether the video plays full screen. */
    public void setFullScreenStatus(boolean fullScreen) {
    }

    @Override
    public String getProxyValueFromKey(String key) {
        return null;
    }

    @Override
    public Object getProxyProperty(Object query) {
        return null;
    }

    @Override
    public void releaseMemory() {
    }

    @Override
    public void sendAppStateMessage(String key, String value) {
    }

    @Override
    public void onlySee(int[] parentLayout, int[] parentVisibility) {
    }

    @Override
    public boolean netSpeedSupport4K() {
        return false;
    }

    @Override
    public JSONObject getTsInfoImmed(String videoId, int playType) {
        return null;
    }
}
