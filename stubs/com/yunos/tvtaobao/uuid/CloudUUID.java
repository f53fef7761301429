/* Stand-in for the cloud UUID SDK. The activation server can't be had: the UUID is the app's own,
 * made and kept on the device by DeviceInfo; there is no system UUID. */
package com.yunos.tvtaobao.uuid;

import android.content.Context;
import android.os.SystemClock;

import com.yunos.tv.util.DeviceInfo;

public class CloudUUID {

    private static Context context;
    private static boolean made;

    public static void init(Context ctx, boolean debug) {
        context = ctx;
    }

    public static void setAndroidOnly(boolean androidOnly) {
    }

    public static void setCanChangeWifi(boolean canChange) {
    }

    public static TVAppUUIDImpl.UUID_FORM_WHERE isUUIDExist() {
        boolean kept = made || (context != null
                && context.getSharedPreferences("device_info", Context.MODE_PRIVATE).contains("uuid"));
        return kept ? TVAppUUIDImpl.UUID_FORM_WHERE.APP : TVAppUUIDImpl.UUID_FORM_WHERE.NONE;
    }

    public static boolean isSystemUUIDExist() {
        return false;
    }

    public static void generateUUIDAsyn(IUUIDListener listener, String appName, String pid, String options) {
        long start = SystemClock.uptimeMillis();
        DeviceInfo.getUUID();
        made = true;
        listener.onCompleted(0, (SystemClock.uptimeMillis() - start) / 1000f);
    }
}
