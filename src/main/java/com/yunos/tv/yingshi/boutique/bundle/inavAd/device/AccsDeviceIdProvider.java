/*
 * Supplies the ACCS device id: the value cached on this instance, else the value stored under
 * "ott.accs.ottaccsdid" in the private preferences of that name, else the UTDID. A null context
 * returns null and caches nothing.
 */
package com.yunos.tv.yingshi.boutique.bundle.inavAd.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ta.utdid2.device.UTDevice;
import com.taobao.accs.c_2;

/**
 * Accs设备Id提供类;
 */

public class AccsDeviceIdProvider implements c_2 {
    private String cachedDeviceId = null;
    @Override
    public String a(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        if (context == null) {
            return null;
        }
        SharedPreferences settings = context.getSharedPreferences("ott.accs.ottaccsdid",Context.MODE_PRIVATE);
        String deviceId = settings.getString("ott.accs.ottaccsdid", "");
        if (TextUtils.isEmpty(deviceId)) {
            // 从utdid拿;
            deviceId = UTDevice.getUtdid(context);
        }
        // An empty result is cached too, but the check above ignores it, so the lookup repeats on
        // the next call.
        cachedDeviceId = deviceId;
        return cachedDeviceId;
    }
}
