/*
 * Initializes the detail page module, then sets AccountManager.isStayPlayBack from remote config.
 * The flag is turned on when detailback_stay_open is 1. Otherwise it is turned on only if
 * detailback_stay_data is non-empty and ScreenPlaybackUtil accepts it. This code only ever sets
 * the flag to true, never back to false.
 */
package com.calbetra.boottask;

import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.tv.detail.DetailApp;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.features.ScreenPlaybackUtil;
import com.yunos.tv.config.ConfigManager;

/**
 * 详情页启动
 */
public class DetailInitJob extends BooterPublic.BootJob {

    @Override
    public void run() {
        DetailApp.init();
        parseDetailExitStay();
    }

    private void parseDetailExitStay() {
        final String TAG = "GlobalConfigInitJob";
        // The config value must be an integer string: "1" turns the flag on directly, while "0"
        // (the default) or any other number falls through to the data check.
        int iExitStayOpen = Integer.parseInt(ConfigManager.getInstance().getString("detailback_stay_open", "0"));
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(TAG, "iDetailback_closeFlag:" + iExitStayOpen);
        }
        if (iExitStayOpen == 1) {
            AccountManager.getInstance().isStayPlayBack = true;
        } else {
            String orangeDetail = ConfigManager.getInstance().getString("detailback_stay_data", "");
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(TAG, "KEY_ORANGE_DETAIL_DATA:" + orangeDetail);
            }
            // The emptiness check comes first, so ScreenPlaybackUtil is never called with an empty
            // string.
            if (!TextUtils.isEmpty(orangeDetail) && ScreenPlaybackUtil.isStayPlayBack(orangeDetail)) {
                AccountManager.getInstance().isStayPlayBack = true;
            }
        }
    }
}
