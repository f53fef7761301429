/*
 * Boot task that sends system info, and in partner mode on an alliance device also sends extra
 * info. Any Throwable is printed and dropped.
 */
package com.calbetra.boottask;

import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.util.ChannelUtils;
import com.yunos.tv.yingshi.boutique.SystemInfoReporter;

public class SendSystemInfoJob extends BooterPublic.BootTask{
    @Override
    public void run() {
        try {
            SystemInfoReporter.getInstance().sendSystemInfo();
            // Extra info needs both conditions; if sendSystemInfo throws, this check is skipped.
            if (AccountManager.getInstance().isPartnerMode() && ChannelUtils.isAllianceDevice(LegoApp.getApplication())) {
                SystemInfoReporter.getInstance().sendExtraInfo();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
