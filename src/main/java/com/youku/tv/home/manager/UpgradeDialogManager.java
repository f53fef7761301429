/*
 * Starts the upgrade init service in the package given by BusinessConfig.getPackageName3 when the
 * account helper reports that an upgrade should be shown, unless the update_dialog_show device
 * property is set.
 */
package com.youku.tv.home.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.yunos.tv.account.AccountHelper;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;

public class UpgradeDialogManager {
    private static String exitKeyName = "exit_key";
    private static String exitNameKey = "exit_name";
    public static int dialogTypeNormal = 1;
    public static int dialogTypeForce = 2;

    /**
     * 显示升级对话框
     */
    public void showUpgradeDialog(Activity activity, int dialogType) {
        try {
            // Any non-empty value of this property suppresses the upgrade.
            if (!TextUtils.isEmpty(DeviceInfo.getProperty("update_dialog_show", ""))) {
                Logger2.error("UpgradeDManager", "showDialog return:");
                return;
            }
            if (AccountHelper.getInstance().needShowUpgrade()) {
                Logger2.error("UpgradeDManager", "showDialog:");
                Intent intent = new Intent("com.yunos.tv.yingshi.boutique.bundle.upgrade.UpgradeInitService");
                intent.setClassName(BusinessConfig.getPackageName3(),
                        "com.yunos.tv.yingshi.boutique.bundle.upgrade.UpgradeInitService");
                activity.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
