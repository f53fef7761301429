package com.calbetra.boottask;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.util.ChannelUtils;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

/**
 * Boot task that starts the speech service only when the account manager enables it; in lite mode
 * it must also pass the custom-build check below.
 */
public class AIAsrInitJob extends BooterPublic.BootTask {

    protected String TAG = "AIAsrInitJob";

    private Context mContext = LegoApp.getApplication();

    @Override
    public void run() {
        if(BoutiqueConfig.liteMode) {
            // getIdentifier returns 0 when the package has no "asr" bool resource, so asr stays
            // false.
            int resAsrId = mContext.getResources().getIdentifier("asr", "bool", mContext.getPackageName());
            boolean asr = false;
            if (resAsrId > 0) {
                asr = mContext.getResources().getBoolean(resAsrId);
            }
            // Lite mode stops here unless the build is custom and either the device is a TV or the
            // resource sets asr true.
            if (!(AccountManager.getInstance().isCustomBuild() && (ChannelUtils.isTvDevice(mContext) || asr))) {
                Log.d(TAG, "haier taitan lite mode, disable asr:"+asr);
                return;
            }
            Logger2.i(TAG, "haier taitan lite mode, enable asr");
        }
        if(AccountManager.getInstance().isAsrEnabled()){
            startServiceIntent();
        }else{
            if (Logger2.isLoggable(android.util.Log.ERROR)) {
                Logger2.e(TAG, "no startServiceIntent aiasr");
            }
        }
    }

    private void startServiceIntent() {
        try {
            // The service starts only when "aiasr_open" is empty both as a system property and in
            // config; a value in either skips it.
            if (TextUtils.isEmpty(DeviceInfo.getSystemProperty("aiasr_open", "")) && TextUtils.isEmpty(com.yunos.tv.config.ConfigManager.getInstance().getValue("aiasr_open", ""))) {
                Intent mIntent = new Intent("com.alibaba.ailabs.tg.ACTION_BIND");
                mIntent.setClassName(mContext.getPackageName(), "com.alibaba.ailabs.geniesdk.NativeService");
                Log.d(TAG, "==StartService===");
                mContext.startService(mIntent);
            } else {
                Log.e(TAG, "==StartService return===");
            }
        } catch (Exception e) {
            // Failures here are only printed, so boot goes on.
            e.printStackTrace();
        }
    }

}
