/*
 * Decides whether playback uses the Core player or the system Android player, and builds the
 * comma-separated device media ability string reported for this device. updateAliPlayerAbility
 * matches fixed key substrings in a server ability string, falls back to per-model default sets
 * for any key that is absent, and then calls checkDeviceMediaAbility to join the system ability
 * with H.265, DRM, 4K, VR and Dolby tokens into deviceMediaAbility. getAliPlayerType resolves the
 * player from userPlayerType (set by the selectPlayer methods or the setter), useDnaPlayer and the
 * library flags in SoLoadManager. getDeviceMediaAbility and getDrmType run a forced update when
 * nothing has been computed yet. isNeedH265 also gates H.265 on a codec probe and on failure and
 * closed flags.
 */
package com.yunos.tv.player.manager;

import android.content.Context;
import android.text.TextUtils;

import com.youku.aliplayercommon.utils.SystemPropGetter;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.codec.CodecCapability;
import com.yunos.tv.common.prefs.ValueStore;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.ConfigRefresher;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.MediaDrmWrapper;
import com.yunos.tv.player.media.ProvisionAuthenticator;
import com.yunos.tv.player.proxy.TsProxyManager;
import com.yunos.tv.player.tools.ConfigFacade;
import com.yunos.tv.player.tools.SystemProUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One instance per process, reached through getInstance. updateAliPlayerAbility is synchronized,
 * but the getters that read its fields are not.
 */
public class AbilityManager {

    /**
     * Values for disableNuPlayer, stored as the media.hls.disable-nuplayer config entry;
     * selectPlayerForAudio writes "1" for Dolby and DTS audio.
     */
    public static final String DISALBE_NUPLAYER = "1";
    public static final String ENABLE_NUPLAYER = "0";

    // Models that use the DNA player when the server ability does not say otherwise
    static Set<String> dnaPlayerDeviceModels = new HashSet<String>() {
        {
            // All model sets are matched exactly against SystemProUtils.getDeviceModel(), so each
            // entry must match that value's case and spacing.
            add("MagicProject_NEX_LITE");
            add("MagicBox_M20C");
            add("MagicBox1s_Plus");
            add("MagicBox1s_Pro");
            add("MagicBox2");
            add("MagicBox_M13");
            add("MagicBox_M16C");
            add("MagicBox_M16S");
            add("MagicBox_M19");
            add("MagicBox_M17");
            add("MagicBox_M17S");
            add("CoolBox_A17");
            add("MagicBox_T17");
            add("MagicBox_T18");
            add("MagicBox_M18S");
            add("VSOON_3128");
            add("INPHIC_I9H");
            add("10MOONS_GT7");
            add("IDER_BBA71");
            add("OTT_RK3128");
            add("KBE_H8");
            add("KKTV_K55S_HSV310");
            add("CVTE_HV310_512M_PB801");
            add("BRAVIA 2K GB ATV3");
            add("BRAVIA 4K GB ATV3");
            add("BRAVIA 4K UR2");
            add("BRAVIA 4K GB");
            add("BRAVIA 4K UR1");
            add("BRAVIA 2015");
            add("BRAVIA 4K 2015");
            add("BRAVIA 8K UR2");
        }
    };

    // Models with 4K H.265 hardware decoding by default
    static Set<String> fourKH265DeviceModels = new HashSet<String>() {
        {
            // When the server ability is non-empty, this default applies only if h265Enabled ended
            // up true; when it is empty, the default is taken as is.
            add("MagicBox_M13");
            add("MagicBox_M16S");
            add("MagicBox_M19");
            add("MagicBox_M17");
            add("MagicBox_M17S");
            add("CoolBox_A17");
            add("MagicBox_T17");
            add("MagicBox_M18S");
            add("HaierT968");
            add("LE42AL88");
            add("HaierT966");
            add("AliFunUI_Philips_PUF6201T3_MS638_BOE");
            add("CHE9000");
            add("LED_F0C36A");
        }
    };

    // Models with H.265 hardware decoding by default
    static Set<String> h265DeviceModels = new HashSet<String>() {
        {
            add("MagicBox_M13");
            add("MagicBox_M16C");
            add("MagicBox_M16S");
            add("MagicBox_M19");
            add("MagicBox_M17");
            add("MagicBox_M17S");
            add("CoolBox_A17");
            add("MagicBox_T17");
            add("MagicBox_M18S");
            add("HaierT968");
            add("LE42AL88");
            add("Haier2969");
            add("HaierT966");
            add("AliFunUI_Philips_PUF6201T3_MS638_BOE");
            add("CHD3000iD");
            add("CHD3700i_512M");
            add("CHE9000");
            add("LED_F0C36A");
        }
    };

    // Models with VR playback support by default
    static Set<String> vrDeviceModels = new HashSet<String>() {
        {
            // This one set supplies the default for both vr_cublic and vr_normal.
            add("MagicBox_M16S");
        }
    };

    /**
     * Last value passed to updateAliPlayerAbility, with spaces removed; updateAbilityIfChanged
     * compares the system property against it to skip repeat updates.
     */
    private String serverAbility;
    /**
     * Comma-joined tokens written by checkDeviceMediaAbility; null until the first update runs.
     */
    private String deviceMediaAbility;
    private boolean useDnaPlayer = false;
    private boolean h265Enabled = false;
    private boolean fourKEnabled = false;
    private boolean vrCubicEnabled = false;
    private boolean vrNormalEnabled = false;
    /**
     * Set at the end of every updateAliPlayerAbility; getDrmType uses it to force one update
     * before its first read.
     */
    private boolean abilityUpdated = false;
    /**
     * Overwritten by each checkDeviceMediaAbility, from CloudPlayerConfig when DRM is reported, or
     * with 1 when it is not.
     */
    private int drmType = 7;

    /**
     * Created on the first getAbilityAdapter call and returned on every later call.
     */
    private static ValueStore abilityAdapter;
    /**
     * Written by the background task in initCodecSupport; reads false until that task finishes.
     */
    private static boolean codecSupportH265 = false;

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM runs that
     * initialisation once.
     */
    private static class InstanceHolder {
        private static final AbilityManager instance = new AbilityManager();
    }

    /**
     * The player choice actually consulted by getAliPlayerType; a Core value is still downgraded
     * there if the native libraries are not enabled.
     */
    private AliPlayerType userPlayerType = null;
    /**
     * Caller preference. selectPlayerForAudio copies it into userPlayerType when there is no
     * audio_type header, and needPrivatePlayer treats Core here as requiring the private player.
     */
    private AliPlayerType requestedPlayerType = null;

    private AbilityManager() {
    }

    public static final AbilityManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Computes the ability lazily on first use. For third-party hosts no update is triggered here,
     * so the value stays null until updateAliPlayerAbility runs, for example through the adapter's
     * setValue.
     */
    public String getDeviceMediaAbility() {
        if (TextUtils.isEmpty(deviceMediaAbility)) {
            if (!OTTPlayer.getInstance().thirdParty) {
                updateAbilityIfChanged(true);
            }
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("OttAbilityManager", "getDeviceMediaAbility:" + deviceMediaAbility);
        }
        return deviceMediaAbility;

    }

    /**
     * Sets the player and feature flags from the server string, then rebuilds deviceMediaAbility.
     * Callers include updateAbilityIfChanged and the adapter's setValue.
     */
    public synchronized void updateAliPlayerAbility(String serverAbility) {
        if (!TextUtils.isEmpty(serverAbility)) {
            // Spaces are removed so the literal key patterns below still match, e.g.
            // "hw_video_dec_h265": "enable:1" becomes "hw_video_dec_h265":"enable:1".
            serverAbility = serverAbility.replace(" ", "");
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("OttAbilityManager", "updateAliPlayerAbility called serverAbility=" + serverAbility);
        }
        String systemAbility = OttSystemConfig.getDeviceSystemMediaAbility();
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("OttAbilityManager", "updateAliPlayerAbility systemAbility=" + systemAbility);
        }
        this.serverAbility = serverAbility;
        String deviceModel = SystemProUtils.getDeviceModel();
        // These model defaults are used for any key the server string does not settle.
        boolean defaultUseDnaPlayer = dnaPlayerDeviceModels.contains(deviceModel);
        boolean defaultH265Enable = h265DeviceModels.contains(deviceModel);
        boolean default4kEnable = fourKH265DeviceModels.contains(deviceModel);
        boolean defaultVRSupportEnable = vrDeviceModels.contains(deviceModel);

        if (!TextUtils.isEmpty(serverAbility)) {
            // Plain substring tests, not JSON parsing. A key that is present with some other value
            // falls through to the model default, the same as an absent key.
            if (serverAbility.contains("\"system_media_player_type\":1")) {
                useDnaPlayer = true;
            } else if (serverAbility.contains("\"system_media_player_type\":0")) {
                useDnaPlayer = false;
            } else {
                useDnaPlayer = defaultUseDnaPlayer;
            }

            // The "enable:1" prefix also matches the longer 4K value below, so a 4K entry enables
            // H.265 as well.
            if (serverAbility.contains("\"hw_video_dec_h265\":\"enable:1")) {
                h265Enabled = true;
            } else if (serverAbility.contains("\"hw_video_dec_h265\":\"enable:0")) {
                h265Enabled = false;
            } else {
                h265Enabled = defaultH265Enable;
            }

            // Only the exact full 4K value forces 4K. Otherwise 4K follows the model set, and only
            // while H.265 is on. If the server says "enable:0", fourKEnabled is false even on a
            // model in the 4K set.
            if (serverAbility.contains("\"hw_video_dec_h265\":\"enable:1,width:3840,height:2160\"")) {
                fourKEnabled = true;
            } else {
                fourKEnabled = h265Enabled ? default4kEnable : false;
            }

            if (serverAbility.contains("\"vr_cublic\":\"enable:1")) {
                vrCubicEnabled = true;
            } else if (serverAbility.contains("\"vr_cublic\":\"enable:0")) {
                vrCubicEnabled = false;
            } else {
                vrCubicEnabled = defaultVRSupportEnable;
            }

            if (serverAbility.contains("\"vr_normal\":\"enable:1")) {
                vrNormalEnabled = true;
            } else if (serverAbility.contains("\"vr_normal\":\"enable:0")) {
                vrNormalEnabled = false;
            } else {
                vrNormalEnabled = defaultVRSupportEnable;
            }
        } else {
            // With no server ability every flag comes from the model sets. Here 4K is not tied to
            // h265Enabled.
            useDnaPlayer = defaultUseDnaPlayer;
            h265Enabled = defaultH265Enable;
            fourKEnabled = default4kEnable;
            vrNormalEnabled = defaultVRSupportEnable;
            vrCubicEnabled = defaultVRSupportEnable;
        }

        if (OTTPlayer.getInstance().isDebug()) {
            SLog.i("OttAbilityManager", " set ali player type: " + getAliPlayerType());
        }

        // Must run after the flags above are set, because it reads h265Enabled, the VR flags and
        // the resulting player type.
        checkDeviceMediaAbility(serverAbility, systemAbility);

        abilityUpdated = true;

    }

    // Builds the device media ability string from the system ability and the current player settings
    private void checkDeviceMediaAbility(String serverAbility, String systemAbility) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("OttAbilityManager", "checkDeviceMediaAbility systemAbility=" + systemAbility + " serverAbility=" + serverAbility);
            if (SLog.isEnable()) {
                SLog.d("OttAbilityManager", "check h265 ability");
            }
        }
        // Called with a null header, so it takes the no-special-audio branch and refreshes
        // userPlayerType before getAliPlayerType is consulted below.
        selectPlayerForAudio(null);

        if (!TextUtils.isEmpty(systemAbility) && systemAbility.toLowerCase().contains("h265")) {
            // the DNA player without h265 support reports h264 instead
            boolean needReplace = false;

            // H.265 is downgraded only when the Core player is in effect, the DNA library is
            // enabled and H.265 is off. Example: "h264,h265" becomes "h264,h264".
            if (getAliPlayerType() == AliPlayerType.AliPlayerType_Core && SoLoadManager.getInstance().aliDnaEnabled) {
                if (!h265Enabled) {
                    needReplace = true;
                } else {
                    if (OTTPlayer.getInstance().isDebug()) {
                        SLog.d("OttAbilityManager", "check h265 ability DNA support 265");
                    }
                }
            } else {
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d("OttAbilityManager", "check h265 ability use system player");
                }
            }
            if (needReplace) {
                // Both the lower-case and upper-case spellings are replaced; the earlier contains
                // test was case-insensitive.
                systemAbility = systemAbility.replace("h265", "h264");
                systemAbility = systemAbility.replace("H265", "h264");
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.w("OttAbilityManager", "serverAbility support h265 but DNA not, after replace systemAbility=" + systemAbility);
                }
            }
        } else {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.d("OttAbilityManager", "check h265 ability system not support h265");
            }
        }

        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("OttAbilityManager", "check drm ability");
        }

        boolean hasDrm = false;
        int drm = 0x00000001;
        if (getAliPlayerType() == AliPlayerType.AliPlayerType_Core && SoLoadManager.getInstance().aliDnaEnabled) {
            try {

                // On the Core path DRM is always reported, even when probing throws, in which case
                // the catch falls back to 7. OR-ing with 7 keeps the low three bits set; e.g. a
                // probe result of 8 gives 15.
                boolean isWidevineSupport = MediaDrmWrapper.isCryptoSchemeSupported2(OTTPlayer.WIDEVINE_UUID);
                if (isWidevineSupport) {
                    drm = (ProvisionAuthenticator.getWidevineDrmType(OTTPlayer.getInstance().getAppContext(), OTTPlayer.WIDEVINE_UUID)
                            | 7);
                } else {
                    drm = 7;
                }
                hasDrm = true;
            } catch (Throwable e) {
                e.printStackTrace();
                hasDrm = true;
                drm = 7;
            }
        } else {
            // Without the Core player, DRM is reported only when the TS proxy says it supports it.
            if (TsProxyManager.getInstance().isShuttleSupportDrm()) {
                hasDrm = true;
                drm = 7;
            }
        }
        // The property defaults to "true"; the value "false", in any letter case, turns DRM off
        // whatever was detected above.
        String value = SystemProUtils.getComplianceSystemProperties("yingshi.ability.drm", "true");
        if ("false".equalsIgnoreCase(value)) {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.i("OttAbilityManager", "server disable drm");
            }
            hasDrm = false;
        }

        if (hasDrm) {
            // ",drm" is added only if missing, but ",drm_yk" and the type token are always
            // appended. If the config returns 7, "h264,h265" becomes
            // "h264,h265,drm,drm_yk,drm_type_7".
            if (TextUtils.isEmpty(systemAbility) || !systemAbility.contains("drm")) {
                systemAbility += ",drm";
            }
            systemAbility += ",drm_yk";

            this.drmType = CloudPlayerConfig.getInstance().getDrmType(drm);
            systemAbility += ",drm_type_" + this.drmType;
        } else {
            // Without DRM every "drm" substring is removed, e.g. "h264,drm" becomes "h264,".
            this.drmType = 1;
            if (!TextUtils.isEmpty(systemAbility) && systemAbility.contains("drm")) {
                systemAbility = systemAbility.replace("drm", "");
            }
        }

        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("OttAbilityManager", "check drm ability, hasDrm=" + hasDrm + " systemAbility=" + systemAbility);
        }

        // The 4K token follows the cloud config flag, not the fourKEnabled field.
        boolean isNeed4K = CloudPlayerConfig.getInstance().isNeed4K();
        if (isNeed4K) {
            if (TextUtils.isEmpty(systemAbility) || !systemAbility.contains("h265_4k2k")) {
                systemAbility += ",h265_4k2k";
            }
        } else {
            if (!TextUtils.isEmpty(systemAbility) && systemAbility.toLowerCase().contains("h265_4k2k")) {
                // The whole string is lower-cased before the token is removed, so any upper-case
                // letters elsewhere are lost.
                systemAbility = systemAbility.toLowerCase().replace("h265_4k2k", "");
            }
        }

        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("OttAbilityManager", "check 4k ability, isNeed4K=" + isNeed4K + " systemAbility=" + systemAbility);
        }

        if (vrCubicEnabled) {
            if (TextUtils.isEmpty(systemAbility) || !systemAbility.contains("pan_cubic")) {
                systemAbility += ",pan_cubic,pansize_4k";
            }
        }

        if (vrNormalEnabled) {
            if (TextUtils.isEmpty(systemAbility) || !systemAbility.contains("pan_normal")) {
                // vr_normal appends pan_cubic together with pan_normal.
                systemAbility += ",pan_cubic,pan_normal";
            }
        }
        // Dolby is appended to the field itself, after the assignment, so it is the final token.
        deviceMediaAbility = systemAbility;
        String dolbyStreamType = CloudPlayerConfig.getInstance().getDolbyStreamType();
        if (!TextUtils.isEmpty(dolbyStreamType)) {
            if (TextUtils.isEmpty(deviceMediaAbility) || !deviceMediaAbility.contains("dolby_v")) {
                deviceMediaAbility += ",dolby_v";
            }
        }

        if (SLog.isEnable()) {
            SLog.d("OttAbilityManager", "after checkDeviceMediaAbility deviceMediaAbility=" + deviceMediaAbility);
        }
    }

    /**
     * Skips the update only if the property is non-empty, equals the stored server ability and
     * force is false. An empty property always updates, which falls back to the model defaults.
     */
    public void updateAbilityIfChanged(boolean force) {
        String abilitParams = SystemProUtils.getAliPlayerMediaParams();
        if (!TextUtils.isEmpty(abilitParams) && abilitParams.equals(serverAbility) && !force) {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.d("OttAbilityManager", "updateAliPlayerAbility: no change, serverAbility=" + abilitParams);
            }
        } else {
            updateAliPlayerAbility(abilitParams);
        }
    }

    /**
     * Exposes the ability through ValueStore. getValue returns null if computing it throws, and
     * setValue feeds the given string into updateAliPlayerAbility.
     */
    public static ValueStore getAbilityAdapter(Context context) {
        if (abilityAdapter == null) {
            abilityAdapter = new ValueStore() {
                @Override
                public String getValue() {
                    String ability = null;
                    try {
                        ability = AbilityManager.getInstance().getDeviceMediaAbility();
                    } catch (Exception e) {
                        if (OTTPlayer.getInstance().isDebug()) {
                            SLog.d("OttAbilityManager", "getAbilityAdapter-->getAbility exception" + e);
                        }
                    }
                    return ability;
                }

                @Override
                public void setValue(String abilityList) {
                    if (OTTPlayer.getInstance().isDebug()) {
                        SLog.d("OttAbilityManager", "IAbilityAdapter setAbility " + abilityList);
                    }
                    AbilityManager.getInstance().updateAliPlayerAbility(abilityList);
                }

            };
        }
        return abilityAdapter;
    }

    /**
     * Returns useDnaPlayer, or false when an audio_type header is present. This is not necessarily
     * the player it sets: with useDnaPlayer true but a library disabled, it returns true while
     * setting Android.
     */
    public boolean selectPlayerForAudio(Map<String, String> specialHeader) {

        if (OTTPlayer.getInstance().isDebug()) {
            SLog.i("OttAbilityManager", " need use private player: " + useDnaPlayer + " need user set: " + requestedPlayerType + " current type: " + getAliPlayerType());
        }
        boolean needPrivatePlayer = useDnaPlayer;


        if (specialHeader != null && !TextUtils.isEmpty(specialHeader.get("audio_type"))) {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.i("OttAbilityManager", " special audio header: " + specialHeader.toString());
            }
            needPrivatePlayer = false;

            String audioType = specialHeader.get("audio_type");
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.i("OttAbilityManager", " audio: " + audioType);

            }
            // Any other audio_type value leaves userPlayerType as it was.
            if ("dolby".equalsIgnoreCase(audioType) || "dts".equalsIgnoreCase(audioType)) {
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.i("OttAbilityManager", " special audio type " + audioType);
                }
                // dolby and dts audio play through the system player
                disableNuPlayer(AbilityManager.DISALBE_NUPLAYER);
                AbilityManager.getInstance().setUserPlayerType(AliPlayerType.AliPlayerType_Android);
            }
        } else {
            // Precedence is the caller's requested type, then useDnaPlayer, then Android.
            if (requestedPlayerType != null) {
                this.setUserPlayerType(requestedPlayerType);
            } else if (useDnaPlayer) {
                // Core needs both library flags; if either is false, it falls back to Android.
                if (!SoLoadManager.getInstance().aliDnaEnabled || !SoLoadManager.getInstance().aliCoreEnabled) {
                    if (OTTPlayer.getInstance().isDebug()) {
                        SLog.i("OttAbilityManager", " private so load failed");
                    }
                    this.setUserPlayerType(AliPlayerType.AliPlayerType_Android);
                } else {
                    this.setUserPlayerType(AliPlayerType.AliPlayerType_Core);
                }
            } else {
                this.setUserPlayerType(AliPlayerType.AliPlayerType_Android);
            }

        }
        return needPrivatePlayer;
    }

    /**
     * True for a requested Core type even when libraries are missing, or for useDnaPlayer with
     * both libraries enabled. userPlayerType is not consulted.
     */
    public boolean needPrivatePlayer() {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.i("OttAbilityManager", " need use private player: " + useDnaPlayer + " need user set: " + requestedPlayerType + " current type: " + getAliPlayerType());
        }

        if ((requestedPlayerType == AliPlayerType.AliPlayerType_Core) || (useDnaPlayer && SoLoadManager.getInstance().aliDnaEnabled && SoLoadManager.getInstance().aliCoreEnabled)) {
            return true;
        }
        return false;
    }

    public void setRequestedPlayerType(AliPlayerType type) {
        this.requestedPlayerType = type;
    }

    public static void disableNuPlayer(String disable) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.i("OttAbilityManager", " media.hls.disable-nuplayer: " + disable);
        }
        ConfigFacade.putConfig("media.hls.disable-nuplayer", disable);
    }

    /**
     * Acts only for a video_type of "h265_4k", in any case, and only when the cloud config asks
     * for a device check. Other types leave the player unchanged.
     */
    public void selectPlayerForVideo(Map<String, String> specialHeader) {
        if (specialHeader == null || TextUtils.isEmpty(specialHeader.get("video_type"))) {
            return;
        }
        String videoType = specialHeader.get("video_type");

        if ("h265_4k".equalsIgnoreCase(videoType)) {
            boolean noCheck = CloudPlayerConfig.getInstance().isNoNeedCheckDeviceH265();
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.i("OttAbilityManager", " changePlayerTypeForSpecialVideo noCheckDevice: " + noCheck);
            }
            if (!noCheck) {
                CodecCapability.CodecInfo decoderInfo = CodecCapability.getDecoderInfo("video/hevc");
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.i("OttAbilityManager", " descoder info: " + decoderInfo);
                }
                // without a HEVC decoder wider than 1920 the system player is used
                if (decoderInfo == null || decoderInfo.maxWidth <= 1920) {
                    if (OTTPlayer.getInstance().isDebug()) {
                        SLog.i("OttAbilityManager", " special video type " + videoType);
                    }
                    this.setUserPlayerType(AliPlayerType.AliPlayerType_Android);
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Precedence is userPlayerType, checked against the library flags, then useDnaPlayer, then
     * Android, with the debug property applied last.
     */
    public AliPlayerType getAliPlayerType() {

        AliPlayerType playerType = AliPlayerType.AliPlayerType_Android;
        if (userPlayerType != null) {
            // Only a Core choice is checked against SoLoadManager; Soft and Android pass through
            // unchanged.
            if (userPlayerType == AliPlayerType.AliPlayerType_Core) {
                if (SoLoadManager.getInstance().aliDnaEnabled && SoLoadManager.getInstance().aliCoreEnabled) {
                    playerType = userPlayerType;
                } else {
                    playerType = AliPlayerType.AliPlayerType_Android;
                }
            } else {
                playerType = userPlayerType;
            }
        } else if (useDnaPlayer) {
            // This path picks Core without checking the library flags.
            playerType = AliPlayerType.AliPlayerType_Core;
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.i("OttAbilityManager", " before set ali player type: " + playerType + " ,useDnaPlayer : " + useDnaPlayer + " ,userSetPlayerType : " + userPlayerType);
        }
        // in debug mode the "debug.aliplayer.type" property overrides the player type
        if (OTTPlayer.getInstance().isDebug()) {
            String value = SystemPropGetter.get("debug.aliplayer.type");
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.i("OttAbilityManager", " current debug player type: " + value);

            }
            if (value != null) {
                // "ali" still needs both library flags. Values other than "ali", "android" and
                // "soft" leave the type unchanged.
                if (value.equals("ali")) {
                    if (!SoLoadManager.getInstance().aliCoreEnabled || !SoLoadManager.getInstance().aliDnaEnabled) {
                        playerType = AliPlayerType.AliPlayerType_Android;
                        if (SLog.isEnable()) {
                            SLog.i("OttAbilityManager", "AliPlayer So load fail");
                        }
                    } else {
                        playerType = AliPlayerType.AliPlayerType_Core;
                    }
                } else if (value.equals("android")) {
                    playerType = AliPlayerType.AliPlayerType_Android;
                } else if (value.equals("soft")) {
                    playerType = AliPlayerType.AliPlayerType_Soft;
                }
            }
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.i("OttAbilityManager", " after get ali player type: " + playerType);

        }
        return playerType;
    }

    public void setUserPlayerType(AliPlayerType userPlayerType) {

        if (OTTPlayer.getInstance().isDebug() && DebugConfig.isStackTraceEnabled()) {
            SLog.d("OttAbilityManager", "<==========debugStackTrace========> setAliPlayerType: " + userPlayerType + " path " + SLog.getStackTraceString(new Exception()));
        }
        this.userPlayerType = userPlayerType;
    }

    /**
     * While true, isNeedH265 returns false until a caller clears it. liveH265Failed is only stored
     * and returned.
     */
    private boolean h265Failed = false;
    private boolean liveH265Failed = false;

    public void setH265Failed(boolean failed) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.i("OttAbilityManager", " h265 failed: " + failed);
        }
        h265Failed = failed;
    }

    public void setLiveH265Failed(boolean liveH265Failed) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.i("OttAbilityManager", " live h265 failed: " + liveH265Failed);
        }
        this.liveH265Failed = liveH265Failed;
    }

    public boolean isLiveH265Failed() {
        return liveH265Failed;
    }

    /**
     * The codec probe and config refresh run off the calling thread, so isNeedH265 sees
     * codecSupportH265 as false until the task finishes.
     */
    public void initCodecSupport() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                codecSupportH265 = CodecCapability.isH265Supported();
                ConfigRefresher.refresh(OTTPlayer.getInstance().getAppContext());
            }
        });
    }

    public static boolean isCodecSupportH265() {
        return codecSupportH265;
    }

    /**
     * Requires cloud config, codec support (skipped when the config disables the device check), no
     * failure and not closed. Example: noCheck true and config true give true even though the
     * probe found no H.265.
     */
    public boolean isNeedH265() {
        boolean conf = CloudPlayerConfig.getInstance().isDeviceNeedH265();
        boolean noCheckDevice = CloudPlayerConfig.getInstance().isNoNeedCheckDeviceH265();
        boolean support = noCheckDevice ? true : codecSupportH265;
        boolean flag = support
                && conf && !h265Failed && !h265Closed;
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.i("OttAbilityManager", " need h265: " + flag + " config: " + conf + " support: "
                    + support + " failed: " + h265Failed + " close h265: " + h265Closed + " ,noCheckDevice : " + noCheckDevice + " ,sCodecSupportH265 : " + codecSupportH265);
        }
        return flag;
    }

    /**
     * Another gate on isNeedH265.
     */
    private boolean h265Closed = false;

    /** Set after a play error that is not ignored (see ErrorCodeUtil.isIgnoreError). */
    private boolean errorHappened = false;

    public void setErrorHappened(boolean errorHappened) {
        this.errorHappened = errorHappened;
    }

    public void setH265Closed(boolean h265Closed) {
        this.h265Closed = h265Closed;
    }

    /**
     * Forces one update on first use. The Core player gets the full value; other players keep only
     * the low three bits. E.g. 15 becomes 15 on Core and 7 elsewhere, and 1 stays 1 on both.
     */
    public int getDrmType() {
        if (!abilityUpdated) {
            updateAbilityIfChanged(true);
        }
        int type;

        if (getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
            type = drmType;
        } else {
            type = drmType & 7;
        }
        return type;
    }

}
