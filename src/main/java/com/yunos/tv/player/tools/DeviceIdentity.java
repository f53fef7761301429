package com.yunos.tv.player.tools;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.ut.device.UTDevice;
import com.youku.ups.model.UpsParams;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.ad.AdParamUtils;
import com.yunos.tv.player.config.ConfigRefresher;
import com.zalmefen.ad.device.AdStringUtils;

/**
 * The device as the play and ad requests describe it (ids, model, display, network), and the
 * play state those requests share: whether the player is full screen, the ad parameters.
 */
public class DeviceIdentity {
    /** Whether the player shows full screen ("fu" of the requests). */
    public static boolean fullScreen;
    /** How long the current play has been full screen, in milliseconds. */
    public static long fullScreenPlayTime;
    /** The ad parameters of the program that plays. */
    public static JSONObject adParams;
    /** The parameters of the pause ad of the program that plays. */
    public static JSONObject pauseAdParams;

    private static Context context() {
        return OTTPlayer.getInstance().getAppContext();
    }

    public static String getAid() {
        return AdParamUtils.getAid(context());
    }

    public static String getGuid() {
        return AdParamUtils.getGuid(context());
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(context());
    }

    public static String getModel() {
        return AdParamUtils.getMdl(context());
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getMac() {
        return ConfigRefresher.getMacAddress(context());
    }

    public static String getDprm() {
        return AdParamUtils.getDprm(context());
    }

    public static int getNetType() {
        return AdStringUtils.getNetworkType(context());
    }

    public static int getDisplayWidth() {
        return Integer.parseInt(AdParamUtils.getDvw(context()));
    }

    public static int getDisplayHeight() {
        return Integer.parseInt(AdParamUtils.getDvh(context()));
    }

    /** The user's key of the ad requests: the user's Youku id, encoded; "" without one. */
    public static String getUserKey(String ykid) {
        return ykid == null ? "" : AdStringUtils.encode(ykid);
    }

    /** The device values of a play service request: brand, system version and network. */
    public static void fillDeviceParams(UpsParams params) {
        params.brand = getBrand();
        params.osVer = Build.VERSION.RELEASE;
        params.network = String.valueOf(getNetType());
    }
}
