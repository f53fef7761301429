package com.yunos.tv.player.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.callback.ITVComplianceCallback;
import com.yunos.tv.player.tools.DeviceIdentity;
import com.yunos.tv.util.DeviceInfo;

import java.util.Map;

/** The device and app as the player's requests describe them. */
public class OttSystemConfig {
    /** The kind of player that plays (MediaPlayer.Type's index). */
    public static int player_type;

    public static String getUUID() {
        return DeviceInfo.getUUID();
    }

    public static Context getApplicationContext() {
        return OTTPlayer.getInstance().getAppContext();
    }

    /** 1 when the player runs in a third party's app (a third-party box), else 0. */
    public static int checkPlatformType() {
        return OTTPlayer.getInstance().isThirdParty() ? 1 : 0;
    }

    /** What the device's system says it can play (e.g. "4k", "dolby"), from its compliance values. */
    public static String getDeviceSystemMediaAbility() {
        ITVComplianceCallback compliance = OTTPlayer.getInstance().getComplianceCallback();
        String media = compliance == null ? null : compliance.getDeviceMedia();
        return media == null ? "" : media;
    }

    /**
     * The device's system info of a request: its ids, model, system, app and licence, with the
     * user's token when there is one and any extra values.
     */
    public static JSONObject getSystemInfoObject(String sToken, Map<String, String> extra) {
        JSONObject info = new JSONObject();
        info.put("uuid", getUUID());
        info.put("utdid", DeviceIdentity.getUtdid());
        info.put("device_model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        OTTPlayer.AppInfo app = OTTPlayer.getInstance().getAppInfo();
        info.put("app_package", app == null ? "" : app.packageName);
        info.put("app_version", app == null ? "" : app.versionName);
        info.put("license", String.valueOf(OTTPlayer.getInstance().getLicense()));
        info.put("ccode", OTTPlayer.getInstance().getCcode());
        info.put("pid", OTTPlayer.getInstance().getPid());
        if (!TextUtils.isEmpty(sToken)) {
            info.put("stoken", sToken);
        }
        if (extra != null) {
            info.putAll(extra);
        }
        return info;
    }
}
