/*
 * Supplies device parameters for ad requests: Android ID, guid, encoded device model, dprm,
 * network type and screen size. Most are cached in static fields, so each is computed once and
 * reused. Each getter fills its cache only when it is empty, or, for the screen size, when either
 * dimension is not positive. The network type is read fresh on every call. The device model falls
 * back from DeviceModelUtils to CommonUtils to a fixed default.
 */
package com.yunos.tv.player.ad;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zalmefen.ad.device.AdStringUtils;
import com.yunos.tv.common.utils.CommonUtils;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.tools.DeviceModelUtils;

public class AdParamUtils {

    static String aid;

    static String guid;

    static String mdl;

    static String dprm;

    /**
     * Zero means not yet read; getDvw and getDvh share both fields.
     */
    static int dvw = 0;

    static int dvh = 0;
    
    private final static String OTT_AD_DEVICE = "TVADSDK_Device";
    private static String mAdDeviceModel = null;

    /**
     * Caches the secure android_id. On failure it stores an empty string, which still counts as
     * empty, so the next call tries again.
     */
    public static String getAid(Context context) {
        if (TextUtils.isEmpty(aid)) {
            try {
                aid = Settings.Secure
                        .getString(
                                context.getApplicationContext().getContentResolver(),
                                "android_id");
            } catch (Exception ex) {
                aid = "";
            }
        }
        return aid;
    }

    public static String getGuid(Context context) {
        if (TextUtils.isEmpty(guid)) {
            guid = AdStringUtils.getGuid(context);
        }
        return guid;
    }

    public static String getMdl(Context context) {
        if (TextUtils.isEmpty(mdl)) {
            // Encodes the model chosen by getAdDeviceModel and caches the encoded form.
            mdl = AdStringUtils.encode(getAdDeviceModel());
        }
        return mdl;
    }
    
    public static String getDprm(Context context) {
        if (TextUtils.isEmpty(dprm)) {
            dprm = String.valueOf(AdStringUtils.getDprm(context));
        }
        return dprm;
    }
    
    /**
     * Not cached: the network type is queried on every call.
     */
    public static String getNet(Context context) {
        return "" + AdStringUtils.getNetworkType(context);
    }
    
    public static String getDvw(Context context) {
        // Both dimensions are refreshed together whenever either is non-positive, so getDvw and
        // getDvh return values from the same read.
        if (dvw <= 0 || dvh <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            dvh = dm.heightPixels;
            dvw = dm.widthPixels;
        }
        return String.valueOf(dvw);
    }
    
    public static String getDvh(Context context) {
        if (dvw <= 0 || dvh <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            dvh = dm.heightPixels;
            dvw = dm.widthPixels;
        }
        return String.valueOf(dvh);
    }
    
    /**
     * Priority is the DeviceModelUtils model, then CommonUtils, then OTT_AD_DEVICE. An empty
     * result from the chosen source also falls back to the default. The log line runs on every
     * call, cached or not.
     */
    public static String getAdDeviceModel() {
       if(TextUtils.isEmpty(mAdDeviceModel)){
           String adDevice = OTT_AD_DEVICE;
           if (DeviceModelUtils.hasModel()) {
               adDevice = DeviceModelUtils.getModel();
           } else if (CommonUtils.hasDeviceModel()) {
                adDevice = CommonUtils.getDeviceModel();
           }
           mAdDeviceModel = TextUtils.isEmpty(adDevice) ? OTT_AD_DEVICE : adDevice;
       }
        
       if (SLog.isEnable()){
           SLog.d("AdParams","getAdDeviceModel:"+mAdDeviceModel);
       }
        return mAdDeviceModel;
    }
}
