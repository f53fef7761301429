/*
 * Decides whether the device and the current item can use DRM playback by combining the Android
 * SDK level with CloudPlayerConfig switches, and reports DRM and HDCP levels read through
 * ProvisionAuthenticator. resolveDrmSupport maps a stream's "source drm Type" string to a
 * DrmSupport pair. isWidevineSupported gates both isCryptoSchemeSupported2 and
 * registerProvisionCheck. registerProvisionCheck runs one provisioning check and leaves a
 * ProvisionCheckListener in the static provisionListener field; that listener retries on network
 * changes and later unregisters itself and clears the field. Throwables from the
 * ProvisionAuthenticator calls are caught and become false, empty or default values.
 */
package com.yunos.tv.player.media;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.log.SLog;

import java.util.Map;
import java.util.UUID;

public class MediaDrmWrapper {
    /**
     * Result of resolveDrmSupport: needsDrm asks for the DRM path, and supported says whether the
     * source type can be played at all; both start false.
     */
    public static class DrmSupport {
        public boolean needsDrm = false;
        public boolean supported = false;
    }

    /**
     * The SDK threshold starts at 19 and is raised to the config value
     * ottsdk_widevine_provision_sdk (default 22) whenever that value is 19 or more; smaller values
     * leave 19. With the default, SDK 21 gives false and SDK 22 gives true.
     */
    public static boolean isWidevineSupported() {
        int minSdk = 19;// sdk version 19 is valid
        int delaySdkVersion = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_widevine_provision_sdk",  22 );
        if(delaySdkVersion >= minSdk){
            minSdk = delaySdkVersion;
        }
        if (Build.VERSION.SDK_INT >= minSdk) {
            SLog.d("MediaDrmWrapper", "isSurpportWidevineSys() called result : " + true);
            return true;
        }

        SLog.d("MediaDrmWrapper", "isSurpportWidevineSys() called result : " + false);
        return false;
    }

    /**
     * True only when the config enables Widevine DRM, the SDK gate passes and
     * ProvisionAuthenticator reports a DRM type of 8 or more for the app context; a throwable from
     * that lookup yields false.
     */
    public static final boolean isCryptoSchemeSupported2(final @NonNull UUID uuid) {
        if (CloudPlayerConfig.getInstance().isWidevineDrmSupported()) {
            if(isWidevineSupported()) {
                try {
                    int widevineDrmType = ProvisionAuthenticator.getWidevineDrmType(OTTPlayer.getInstance().getAppContext(), OTTPlayer.WIDEVINE_UUID);
                    boolean result = (widevineDrmType >= 8);
                    SLog.d("MediaDrmWrapper", "isCryptoSchemeSupported() called 2 result : " + result);
                    return result;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        return false;
    }

    // "source drm Type"
    public static DrmSupport resolveDrmSupport(Map<String, String> kv, boolean forcedDrmPlay, boolean isVod) {
        // A null map leaves both flags false. Otherwise the source type string is compared with
        // "4" and "2". For example, "4" sets needsDrm when playback is forced or when the live or
        // VOD proxy switch matching isVod is on, and supported stays true.
        boolean supported = false;
        boolean needsDrm = false;
        if (kv != null) {
            final String sourceDrmType = kv.get("source drm Type");
            supported = true;
            String typeWidevine_4 = new StringBuilder().append(4).toString();
            String typeFairPlay_2 = new StringBuilder().append(2).toString();

            boolean switchLive = CloudPlayerConfig.getInstance().isLiveDrmProxyEnabled();
            boolean switchVod = CloudPlayerConfig.getInstance().isVodDrmProxyEnabled();
            boolean tsprocess = CloudPlayerConfig.getInstance().isTsProxyEnabledForId(sourceDrmType, 0);
            boolean encryptContent = typeWidevine_4.equals(sourceDrmType) || typeFairPlay_2.equals(sourceDrmType);

            if (!TextUtils.isEmpty(sourceDrmType) && encryptContent) {
                if (forcedDrmPlay || (switchLive && !isVod) || (switchVod && isVod)) {
                    needsDrm = true;
                }
            }
            // Types "8", "16" or "32" take needsDrm from the TS proxy switch for that id and keep
            // supported true. Every other type keeps supported only if it was "4" or "2", so "1"
            // ends with supported false and needsDrm false.
            if (isDrmSchemeName(sourceDrmType)) {
                needsDrm = tsprocess;
            } else {
                supported = encryptContent;
            }
        }

        DrmSupport result = new DrmSupport();
        result.needsDrm = needsDrm;
        result.supported = supported;
        return result;
    }

    /**
     * Matches the ids 8, 16 and 32 written in hex, which are the same values isDrmSchemeName
     * accepts as decimal strings.
     */
    public static boolean isDrmSchemeId(int drmSourceType) {
        switch (drmSourceType) {
            case 0x8:
            case 0x10:
            case 0x20:
                return true;
            default:
                return false;
        }
    }

    /**
     * Empty or null names never match. The comparison is exact, so "08" or " 8" does not match.
     */
    public static boolean isDrmSchemeName(String name) {
        if (TextUtils.isEmpty(name))
            return false;

        if (name.equals(String.valueOf(8))
                || name.equals(String.valueOf(16))
                || name.equals(String.valueOf(32))
                ) {
            return true;
        }
        return false;
    }

    /**
     * Holds the listener added by registerProvisionCheck, so ProvisionCheckListener can remove it
     * from NetworkMonitor and set this field back to null when it finishes.
     */
    static NetworkMonitor.NetworkChangeListener provisionListener = null;
    public static void registerProvisionCheck(Context context) {
        try {
            // Nothing is registered when the SDK gate fails; any throwable from the check or the
            // registration is printed and swallowed.
            if(isWidevineSupported()){
                ProvisionAuthenticator provAuth = new ProvisionAuthenticator(context);
                provAuth.checkProvision2();

                provisionListener = new ProvisionCheckListener(context);
                NetworkMonitor.getInstance().addListener(provisionListener);
            }
        }catch(Throwable t){
            t.printStackTrace();
        }

    }

    public static String getDrmLevel() {
        String drmLevel = "";
        try {
            // Falls back to an empty string when the lookup throws.
            drmLevel = ProvisionAuthenticator.getDrmLevel();
            SLog.d("MediaDrmWrapper", "getDrmLevel drmLevel : " + drmLevel);
        }catch(Throwable t){
            t.printStackTrace();
            drmLevel = "";
        }
        return drmLevel;
    }

    public static String getHdcpLevel() {
        // Defaults to "0"; any throwable, including one from a null level string, returns that
        // default.
        String hdcpLevel = "0";
        try {
            // Names are matched case-insensitively, so "hdcp-2.2" gives "2.2" and "HDCP-1.X" gives
            // "1.4"; an unlisted name leaves "0".
            String sHdcpLevel = ProvisionAuthenticator.getHdcpLevel2();
            SLog.d("MediaDrmWrapper", "getHDCPLevel sHdcpLevel : " + sHdcpLevel);
            //"HDCP-1.X", "HDCP-2.0", "HDCP-2.1", "HDCP-2.2" 等 hdcp版本列表，转化为版本号
            if(sHdcpLevel.equalsIgnoreCase("HDCP-1.X")){
                hdcpLevel = "1.4";
            }else if(sHdcpLevel.equalsIgnoreCase("HDCP-2.0")){
                hdcpLevel = "2.0";
            }else if(sHdcpLevel.equalsIgnoreCase("HDCP-2.1")){
                hdcpLevel = "2.1";
            }else if(sHdcpLevel.equalsIgnoreCase("HDCP-2.2")){
                hdcpLevel = "2.2";
            }else if(sHdcpLevel.equalsIgnoreCase("HDCP-2.3")){
                hdcpLevel = "2.3";
            }
        }catch(Throwable t){

        }
        return hdcpLevel;
    }
}
