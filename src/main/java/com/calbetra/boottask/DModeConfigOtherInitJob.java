/*
 * Initializes the tag map converter when the account is in D mode, then always works out an
 * AirPlay display message and stores it in AccountManager's reserved data under "airplay_msg".
 * When isTitan() holds, the message is the system device name, seeded with a fixed default on
 * alliance devices when empty. If that name is still empty, a string resource is used instead, and
 * a device-name-change broadcast is sent. Otherwise the message comes from the private
 * "cibn_airplay" preferences, with a fallback built from the app name.
 */
package com.calbetra.boottask;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.account.TagMapConverter;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.ChannelUtils;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

public class DModeConfigOtherInitJob extends BooterPublic.BootJob {
    private final Application mApp = LegoApp.getApplication();

    @Override
    public void run() {
        if(AccountManager.getInstance().isDMode()) {
            TagMapConverter.getInstance().init(mApp);
        }
        initAirPlayMsg();
    }

    public void initAirPlayMsg() {
        try {
            String airPlayString = "";
            if(AccountManager.getInstance().isTitan()) {
                if(ChannelUtils.isAllianceDevice(mApp.getApplicationContext())) {
                    // The name is read through Settings.System using the
                    // Settings.Global.DEVICE_NAME key. Writing system settings needs the matching
                    // permission; if putString throws, the catch below ends the method before
                    // anything is stored.
                    String curDeviceName = Settings.System.getString(mApp.getContentResolver(), Settings.Global.DEVICE_NAME);
                    if(TextUtils.isEmpty(curDeviceName)) {
                        Settings.System.putString(mApp.getContentResolver(), Settings.Global.DEVICE_NAME, "我的");
                    }
                }

                // Read again after the possible write, so a freshly seeded default is the name
                // that gets used.
                airPlayString = Settings.System.getString(BusinessConfig.getAppContext().getContentResolver(), Settings.Global.DEVICE_NAME);
                if(TextUtils.isEmpty(airPlayString)) {
                    airPlayString = ResUtil.getString(R.string.air_play_msg_titan);
                }
                Intent intent = new Intent();
                intent.setAction("com.tv.kumiao.devicename.change");
                BusinessConfig.getAppContext().sendBroadcast(intent);
            } else {
                SharedPreferences sp = BusinessConfig.getAppContext().getSharedPreferences("cibn_airplay", Context.MODE_PRIVATE);
                airPlayString = sp.getString("airplay_msg", "");
                if(TextUtils.isEmpty(airPlayString)) {
                    // Fallback is the app name with the air_play_msg_new text joined directly
                    // after it, with no separator.
                    airPlayString = ResUtil.getString(R.string.app_name) + ResUtil.getString(R.string.air_play_msg_new);
                }
            }

            Log.d("GlobalConfigInitJob", "airplay_msg==" + airPlayString);
            // Reached only when nothing above threw; an exception anywhere leaves the reserved
            // value unset.
            AccountManager.getInstance().setReserved("airplay_msg", airPlayString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
