/*
 * Decides on the IntentService worker thread whether to launch HardwareTiedSaleActivity.
 * onHandleIntent loads the shared preferences into prefs, then runs isCheckAllowed, which tests
 * the network, the show count against a remote limit and the time since the last show. Only if
 * that passes does it run hasUnreceivedRight, which makes a blocking server request. When both
 * hold, recordAndShowTiedSale saves the new count and timestamp and posts the activity start to
 * the main thread. The ott.test.hardcheck system property lifts the count limit, cuts the interval
 * to 1 ms and makes the right check pass when the request succeeds but reports no unreceived
 * right.
 */
package com.yunos.tv.yingshi.vip.hardware;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.common.utils.CommonUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigDispatcher;
import com.yunos.tv.yingshi.vip.Helper.MemberCenterPrefs;
import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.cashier.HardwareTiedSaleActivity;
import com.yunos.tv.yingshi.vip.cashier.entity.HardwareRightInfo;

/**
 * 硬件套牌销售页展示：
 * 1. 网络状态在线
 * 2. 展示次数未超过配置上限
 * 3. 距离上次展示超过24小时
 * 4. 硬件ID未领取过权益
 */

public class HardwareCheckService extends IntentService {

    public static final String VIP_HARDWARE_TIME_RECORD = "vip_hardware_time_record";
    /**
     * Loaded from prefs by isCheckAllowed and incremented by recordAndShowTiedSale, so
     * recordAndShowTiedSale relies on isCheckAllowed having run earlier in the same
     * onHandleIntent.
     */
    public int hardwareCount = 0;
    public static final String VIP_HARDWARE_COUNT = "vip_hardware_count";
    /**
     * Assigned at the start of every onHandleIntent; isCheckAllowed and recordAndShowTiedSale
     * dereference it and need that assignment first.
     */
    SharedPreferences prefs;
    /**
     * Default show limit, used when the remote config value is absent or does not parse as an
     * integer.
     */
    public static final int INT_LIMIT = 7;

    public static final boolean isTest = false;

    public HardwareCheckService() {
        super("HardwareCheckService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        prefs = MemberCenterPrefs.getPreferences();
        // The && short-circuits, so the network request in hasUnreceivedRight is skipped whenever
        // the local checks fail.
        if (isCheckAllowed() && hasUnreceivedRight()) {
            recordAndShowTiedSale();
        }
    }

    private boolean isCheckAllowed() {
        int hardwareLimit ;
        boolean isCheckAllowed = false;
        boolean isOttTest = false;
        try {
            // Any failure reading the property leaves test mode off.
            isOttTest = Boolean.valueOf(CommonUtils.getProperty("ott.test.hardcheck", "false"));
        } catch (Exception e) {
        }

        if (NetworkMonitor.getInstance().isConnected()) {
            try {
                // The default is passed as a string; a non-numeric config value makes
                // Integer.valueOf throw and the catch falls back to INT_LIMIT.
                String result = ConfigDispatcher.getInstance().getConfig("yingshi_vip_orange_group", "vip_hardware_limit", String.valueOf(INT_LIMIT));
                hardwareLimit = Integer.valueOf(result);
            } catch (Exception e) {
                e.printStackTrace();
                hardwareLimit = INT_LIMIT;
            }
            hardwareCount = prefs.getInt(VIP_HARDWARE_COUNT, 0);
            if (isOttTest) {
                hardwareLimit = Integer.MAX_VALUE;
            }
            // The check is exclusive, so with limit 7 the page can show at stored counts 0 through
            // 6, seven times in all.
            if (hardwareCount < hardwareLimit) {
                // A timestamp that was never written reads as 0, so interval equals the whole
                // current epoch time and the first show passes the 24-hour test.
                long lastCheckTime = prefs.getLong(VIP_HARDWARE_TIME_RECORD, 0);
                long interval = (System.currentTimeMillis() - lastCheckTime);
                // 测试模式下不限制间隔，否则至少间隔24小时
                isCheckAllowed = (isOttTest ? interval>=1: interval >= 86400000L);
            }
        }
        return isCheckAllowed;
    }

    /**
     * 检查绑定权益状态，未领取则后续进行展示
     *
     * @return 是否尚未领取
     */
    private boolean hasUnreceivedRight() {
        // Both interface MAC addresses go to the server, whatever values BusinessConfig returns
        // for them.
        String wlanAddr = BusinessConfig.getMacAddress("wlan0");
        String ethAddr = BusinessConfig.getMacAddress("eth0");

        try {
            Object info = VipMTopDao.getHardwareRightInfo(wlanAddr, ethAddr);

            // A null result, a result of another type, or received == true falls through to the
            // test-property check below.
            if (info instanceof HardwareRightInfo &&
                    !((HardwareRightInfo)info).received) {
                return true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed request never shows the page, even in test mode, because it returns before
            // the property is read.
            return false;
        }

        boolean test = false;
        try {
            test = Boolean.valueOf(CommonUtils.getProperty("ott.test.hardcheck", "false"));
        } catch (Exception e) {
        }

        if(test){
            return true;
        }
        return false;
    }

    /**
     * 记录次数及时间
     */
    public void recordAndShowTiedSale() {
        // Increments the count that isCheckAllowed loaded, so a stored 3 becomes 4, and then saves
        // it together with the current time; apply writes asynchronously.
        hardwareCount++;
        prefs.edit()
                .putLong(HardwareCheckService.VIP_HARDWARE_TIME_RECORD, System.currentTimeMillis())
                .apply();
        prefs.edit()
                .putInt(HardwareCheckService.VIP_HARDWARE_COUNT, hardwareCount)
                .apply();

        // The start is posted to the main looper, and FLAG_ACTIVITY_NEW_TASK is required because
        // the start comes from a Service context rather than an Activity.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(HardwareCheckService.this, HardwareTiedSaleActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }
}
