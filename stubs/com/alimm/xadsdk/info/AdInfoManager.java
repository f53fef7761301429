/* Stand-in for the outside ad SDK (com.alimm.xadsdk): the device and app facts sent with each ad
 * request, read from the SDK's settings, the context and the app's AdInfoCallback. */
package com.alimm.xadsdk.info;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.alimm.xadsdk.AdSdk;
import com.alimm.xadsdk.base.utils.SystemUtils;

public class AdInfoManager {
    private static final AdInfoManager INSTANCE = new AdInfoManager();
    private AdInfoCallback callback;

    public static AdInfoManager getInstance() {
        return INSTANCE;
    }

    public void setAdInfoCallback(AdInfoCallback callback) {
        this.callback = callback;
    }

    private Context context() {
        return AdSdk.getInstance().getContext();
    }

    private DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }

    public String getPid() {
        return AdSdk.getInstance().getConfig().getAppPid();
    }

    public String getSite() {
        return AdSdk.getInstance().getConfig().getAppSite();
    }

    public String getLicense() {
        return AdSdk.getInstance().getConfig().getLicense();
    }

    public String getDeviceType() {
        return String.valueOf(AdSdk.getInstance().getConfig().getDeviceType());
    }

    public String getSdkVersion() {
        return "1.0";
    }

    public String getAppVersion() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getPackageName() {
        return context().getPackageName();
    }

    public String getImei() {
        return "";
    }

    public String getAdvertisingId() {
        return "";
    }

    public String getMacAddress() {
        return "";
    }

    public String getIsp() {
        return "";
    }

    public String getUtdid() {
        return "";
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getUuid() {
        return SystemUtils.getUuid();
    }

    public String getBox() {
        return SystemUtils.getSystemProperty("ro.yunos.product.model", "");
    }

    public String getOsType() {
        return "Android";
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public int getScreenDprm() {
        return metrics().densityDpi * 1000 / 160;
    }

    public double getScreenInch() {
        DisplayMetrics dm = metrics();
        double w = dm.widthPixels / dm.xdpi;
        double h = dm.heightPixels / dm.ydpi;
        return Math.round(Math.sqrt(w * w + h * h) * 10) / 10.0;
    }

    /** The device type the app set (1 for a TV). */
    public int getWt() {
        return AdSdk.getInstance().getConfig().getDeviceType();
    }

    public String getStoken() {
        return callback != null ? callback.c() : null;
    }

    public String getAdExt() {
        return callback != null ? callback.e() : null;
    }
}
