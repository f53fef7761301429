/*
 * Works out on a background thread whether MediaDrm for the scheme in widevineUuid is already
 * provisioned, and provisions it over HTTP when it is not. run first tries to open a session. If
 * that throws NotProvisionedException, doProvision2 fetches a response through requestProvisioning
 * and installs it. Results go to static fields shared by every instance, which the static getters
 * read, and are also saved to the "provision_authentication" SharedPreferences. A separate thread
 * started at class load sets sIsPlayStore, and getWidevineDrmType requires both that flag and
 * sIsProvisioned.
 */
package com.yunos.tv.player.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.common.http.HttpSslFactory;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.AbilityManager;
import com.yunos.tv.player.proxy.TsProxyMemory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class ProvisionAuthenticator extends Thread {
    private final static String TAG = "ProvisionAuthenticator";

    /**
     * Scheme UUID passed to the MediaDrm constructor in run; the class-load check uses
     * OTTPlayer.WIDEVINE_UUID instead.
     */
    private final UUID widevineUuid = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    private final String provisionUrl = "https://www.googleapis.cn/certificateprovisioning/v1/devicecertificates/create";
    /**
     * Static, so each constructor overwrites it for all instances; it serves as both the connect
     * and the read timeout.
     */
    private static int timeoutMs = 10 * 1000;
    /**
     * Volatile because it is written on the worker thread and read from callers on other threads.
     */
    private static volatile boolean sIsProvisioned = false;
    private static String sDrmLevel = "";
    private static String sHdcpLevel = "";
    /**
     * Created in run and released and nulled in its finally block; requestProvisioning and
     * doProvision2 need it set, so they only work from inside run.
     */
    private static MediaDrm sMediaDrm = null;
    private Context mContext = null;
    private byte[] mSessionId = null;
    /**
     * Stays false until the class-load thread finishes, so early readers see false.
     */
    static volatile boolean sIsPlayStore = false;

    static {
        Thread thread = new Thread() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void run() {
                super.run();
                sIsPlayStore = MediaDrm.isCryptoSchemeSupported(OTTPlayer.WIDEVINE_UUID);
            }
        };
        thread.start();
    }

    public ProvisionAuthenticator(final Context context) {
        // The application context is used so the thread does not hold on to the caller's context.
        mContext = context.getApplicationContext();
        final long timeout = CloudPlayerConfig.getInstance().getConfigIntValue(
                "ottsdk_widevine_check_provision_timeout", 10 * 1000);

        // The config value (default 10000) is narrowed to int and replaces the shared timeout.
        ProvisionAuthenticator.timeoutMs = (int) timeout;
    }

    /**
     * start() runs the check asynchronously, so the value returned is the flag at call time,
     * usually from an earlier run. A second call on the same instance throws
     * IllegalThreadStateException, as Thread.start allows one start per object.
     */
    public boolean checkProvision2() {
        start();
        SLog.d(TAG, "checkProvision() called sIsProvisioned : " + sIsProvisioned);
        return sIsProvisioned;
    }

    public static boolean isProvisioned() {
        return sIsProvisioned;
    }

    /**
     * Copies the stream in 20 KB blocks until read returns -1. The buffer comes from the
     * TsProxyMemory pool when OTT_PLAYERSDK_CARD_FRAME is set and is freshly allocated otherwise,
     * and it is passed to add20KBLocalMem afterwards in both cases.
     */
    private static byte[] readAll(InputStream is) throws IOException {
        byte[] dataBuf;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int count = 0;
        final int blockSize = 20 * 1024;
        if (TsProxyMemory.OTT_PLAYERSDK_CARD_FRAME) {
            dataBuf = TsProxyMemory.getInstance().get20KBMemFromLocal();
        } else
            dataBuf = new byte[blockSize];

        while ((count = is.read(dataBuf, 0, blockSize)) != -1) {
            os.write(dataBuf, 0, count);
        }
        TsProxyMemory.getInstance().add20KBLocalMem(dataBuf);

        byte[] ret = os.toByteArray();
        return ret;
    }

    private static boolean isCryptoAvailable(final Context context) {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static int getWidevineDrmType(@NonNull final Context context, @NonNull final UUID drmScheme) {
        int drmType = 1; // Definition.DRM_TYPE_NONE
        // All three checks must pass; isCryptoAvailable returns true in every case.
        if (isCryptoAvailable(context) && sIsPlayStore && isProvisioned()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // API 25 and above yields 16, API 21 to 24 yields 32, and anything older keeps 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    SLog.d(TAG, "isWidevineDrmSupported() called Definition.DRM_TYPE_WIDEVINE_CBCS");
                    drmType = 16; // Definition.DRM_TYPE_WIDEVINE_CBCS
                } else {
                    SLog.d(TAG, "isWidevineDrmSupported() called Definition.DRM_TYPE_WIDEVINE_CENC");
                    drmType = 32; // Definition.DRM_TYPE_WIDEVINE_CENC
                }
            } else {
                SLog.d(TAG, "isWidevineDrmSupported() called Definition.DRM_TYPE_NONE");
            }
        } else {
            SLog.d(TAG, "isWidevineDrmSupported() called Definition.DRM_TYPE_NONE");
        }
        // Debug builds may override the type with a property; values that are not digits only are
        // ignored, and an out-of-range number is caught and leaves the computed type.
        if (OTTPlayer.getInstance().isDebug()) {
            final String typeStr = DebugConfig.getProperty("debug.widevine.drm.type", "" + drmType);
            if (!TextUtils.isEmpty(typeStr) && TextUtils.isDigitsOnly(typeStr)) {
                try {
                    drmType = Integer.valueOf(typeStr);
                    SLog.d(TAG, "isWidevineDrmSupported() called debug.widevine.drm.type : " + drmType);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return drmType;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private byte[] requestProvisioning(final boolean reuseDefaultUrl) {
        byte[] respMsg = null;
        HttpURLConnection conn = null;
        SLog.d(TAG, "doQuest() called");
        final MediaDrm.ProvisionRequest provisionRequest = sMediaDrm.getProvisionRequest();
        try {
            String urlString = provisionRequest.getDefaultUrl();
            if (reuseDefaultUrl) {
                int beginIndex = urlString.indexOf('?');
                if (beginIndex > 0) {
                    urlString = provisionUrl + urlString.substring(beginIndex);
                    urlString += "&";
                } else {
                    urlString = provisionUrl + "?";
                }
            } else {
                urlString += "&";
            }
            // The request data is turned into text as UTF-8 and sent in the query rather than in
            // the POST body.
            urlString += "signedRequest=" + new String(provisionRequest.getData(), "UTF-8");
            URL url = new URL(urlString);

            if (TextUtils.isEmpty(urlString)) {
                return respMsg;
            } else if (urlString.startsWith("https") || urlString.startsWith("HTTPS")) {
                // HTTPS connections use the socket factory from HttpSslFactory.
                conn = (HttpsURLConnection) url.openConnection();
                ((HttpsURLConnection) conn).setSSLSocketFactory(HttpSslFactory.getSslSocketFactory());
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.connect();
            if (conn.getResponseCode() == 200) {
                respMsg = readAll(conn.getInputStream());
            }
            return respMsg;
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void doProvision2() {
        SLog.d(TAG, "doProvision() called");
        if (null == sMediaDrm) {
            return;
        }
        byte[] payload = requestProvisioning(true);
        if (null == payload) {
            payload = requestProvisioning(false);
        }
        if (null != payload) {
            try {
                sMediaDrm.provideProvisionResponse(payload);
                sIsProvisioned = true;
                final String drmLevel = sMediaDrm.getPropertyString("securityLevel");
                final String hdcpLevel = sMediaDrm.getPropertyString("hdcpLevel");
                sDrmLevel = drmLevel;
                sHdcpLevel = hdcpLevel;
                SLog.d(TAG, "doProvision sDrmLevel : " + sDrmLevel + " sHdcpLevel : " + sHdcpLevel + " sIsProvisioned : " + sIsProvisioned);
                // Each value is written through its own editor and committed synchronously, on the
                // worker thread.
                mContext.getSharedPreferences("provision_authentication", Context.MODE_PRIVATE).edit().putBoolean("widevine_drm_provision_authenticated", true).commit();
                mContext.getSharedPreferences("provision_authentication", Context.MODE_PRIVATE).edit().putString("widevine_drm_level", drmLevel).commit();
                mContext.getSharedPreferences("provision_authentication", Context.MODE_PRIVATE).edit().putString("widevine_hdcp_level", hdcpLevel).commit();
                return;
            } catch (final Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            SLog.d(TAG, "data is null");
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void run() {
        SLog.d(TAG, "run sIsProvisioned : " + sIsProvisioned);
        if (sIsProvisioned) {
            return;
        }
        try {
            sMediaDrm = new MediaDrm(widevineUuid);
            if (null == sMediaDrm) {
                return;
            }
            mSessionId = sMediaDrm.openSession();
            if (null != mSessionId) {
                // The session only serves as a probe: if it opens, the device is treated as
                // provisioned and the session is closed straight away.
                sMediaDrm.closeSession(mSessionId);
                sIsProvisioned = true;
                final String drmLevel = sMediaDrm.getPropertyString("securityLevel");
                final String hdcpLevel = sMediaDrm.getPropertyString("hdcpLevel");
                sDrmLevel = drmLevel;
                sHdcpLevel = hdcpLevel;
                SLog.d(TAG, "run no need Provision sDrmLevel : " + sDrmLevel + " sHdcpLevel : " + sHdcpLevel + " sIsProvisioned : " + sIsProvisioned);
                mContext.getSharedPreferences("provision_authentication", Context.MODE_PRIVATE).edit().putBoolean("widevine_drm_provision_authenticated", true).commit();
                mContext.getSharedPreferences("provision_authentication", Context.MODE_PRIVATE).edit().putString("widevine_drm_level", drmLevel).commit();
                mContext.getSharedPreferences("provision_authentication", Context.MODE_PRIVATE).edit().putString("widevine_hdcp_level", hdcpLevel).commit();
            }
        } catch (final UnsupportedSchemeException e) {
            e.printStackTrace();
        } catch (final ResourceBusyException e) {
            e.printStackTrace();
        } catch (final NotProvisionedException e) {
            e.printStackTrace();
            try {
                doProvision2();
            } catch (final Exception e2) {
                e2.printStackTrace();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (null != sMediaDrm) {
                sMediaDrm.release();
                sMediaDrm = null;
            }
        }
    }

    /**
     * Returns the stored level only for AliPlayerType_Core and "" for any other player type. In
     * debug builds a property can override it, with the stored level as the default.
     */
    public static String getDrmLevel() {
        String level = "";
        if (AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
            if (OTTPlayer.getInstance().isDebug()) {
                final String drmLevel = DebugConfig.getProperty("debug.widevine.drm.level", sDrmLevel);
                SLog.d(TAG, "getsDrmLevel() called drmLevel : " + drmLevel + " sDrmLevel : " + sDrmLevel);
                level = drmLevel;
            } else {
                level = sDrmLevel;
            }
        } else if (DebugConfig.isDebugMode()) {
            SLog.d(TAG, SLog.getStackTraceString(new Exception("system player not support drm level")));
        }
        return level;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getHdcpLevel2() {
        String level;
        try {
            if (AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
                if (OTTPlayer.getInstance().isDebug()) {
                    final String hdcpLevel = DebugConfig.getProperty("debug.widevine.hdcp.level", sHdcpLevel);
                    SLog.d(TAG, "getHdcpLevel() called hdcpLevel : " + hdcpLevel + " sHdcpLevel : " + sHdcpLevel);
                    level = hdcpLevel;
                } else {
                    level = sHdcpLevel;
                }
            } else {
                level = "";
            }
        } catch(final Exception e) {
            if (OTTPlayer.getInstance().isDebug()) {
                final String hdcpLevel = DebugConfig.getProperty("debug.widevine.hdcp.level", sHdcpLevel);
                SLog.d(TAG, "getHdcpLevel() called hdcpLevel : " + hdcpLevel + " sHdcpLevel : " + sHdcpLevel);
                level = hdcpLevel;
            } else {
                level = sHdcpLevel;
            }
        }
        return level;
    }
}
