/*
 * Polls the device status endpoint on a repeating timer and applies a valid result on the main
 * thread. Polling only happens while the IoT feature is enabled and the account is in a bound
 * state. The constructor registers a single task with the LoopTimer, and scheduleStatusQuery or
 * restartTask set its interval and start it after a delay. Each run calls queryIotDeviceStatus,
 * which waits for the response, parses it and posts applyIotStatus. applyIotStatus hands the
 * device list to IoTDeviceManager and notifies its listeners. The poll period follows
 * IoTDeviceManager's active device count.
 */
package com.youku.tv.iot.manager;

import com.yunos.tv.common.log.Logger2;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youku.passport.data.PartnerData;
import com.youku.raptor.framework.timer.LoopTimer;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.account.AccountBindFetcher;
import com.youku.tv.iot.IoTConfig;
import com.youku.tv.iot.entity.EIoTStatus;
import com.youku.tv.iot.network.MtopDeviceApi;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.network.NetworkMonitor;

/**
 * 查询物联网设备状态
 * 1.周期性请求
 * 2.未绑定，不请求
 */
public class DeviceStatusManager {
    private static DeviceStatusManager instance = null;

    /**
     * Set while a status request is waiting for its response, so an overlapping run logs and skips
     * instead of sending a second request.
     */
    private boolean requesting = false;
          /**
           * Bound to the main looper, so applyIotStatus and the listener callbacks it triggers run
           * on the main thread, whatever thread runs the timer task.
           */
          private Handler mainHandler = new Handler(Looper.getMainLooper());
          private LoopTimer taskScheduler;

    private DeviceStatusManager() {
        taskScheduler = new LoopTimer();
        taskScheduler.addTask(statusTask);
    }

    /**
     * Creates the single instance lazily on the first call, with no locking.
     */
    public static DeviceStatusManager getInstance() {
        if (instance == null) {
            instance = new DeviceStatusManager();
        }
        return instance;
    }

    public void scheduleStatusQuery(long openTime) {
        // The interval has a floor of 1000 ms: a configured short poll of 200 gives 1000, and 5000
        // stays 5000. openTime is the delay before the first run.
        taskScheduler.setInterval(Math.max(IoTConfig.pollingShortMs, 1000L));
        taskScheduler.startAfter(openTime);
    }

    public void stopTask() {
        taskScheduler.stop();
    }

    public void restartTask(long openTime) {
        // Stops the timer before resuming it, so an already running schedule is reset to the new
        // delay.
        taskScheduler.stop();
        taskScheduler.setInterval(Math.max(IoTConfig.pollingShortMs, 1000L));
        taskScheduler.resumeAfter(openTime);
    }

    private LoopTimer.Task statusTask = new LoopTimer.Task() {
        @Override public boolean tryRun() {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug("DeviceStatusManager", "execute TASK_REQUEST_STATUS");
            }
            return queryIotDeviceStatus();
        }

        // The period is re-read on each cycle, so the poll rate changes as the active device count
        // changes.
        @Override public long getPeriod() {
            return getQueryInterval();
        }
    };

    /**
     * 查询周期
     *
     * @return
     */
    private long getQueryInterval() {
        // Example: 3 active devices with pollingShortMs 500 gives 1000 ms. 0 active gives
        // pollingLongMs, which has no floor applied.
        return IoTDeviceManager.getInstance().getActiveDeviceCount() > 0 ? Math.max(IoTConfig.pollingShortMs, 1000L) : IoTConfig.pollingLongMs;
    }

    private boolean queryIotDeviceStatus() {
        boolean parseJsonSuccess = false;
        // Skips the request unless IoTDeviceManager is in DEVICE_EMPTY or DEVICE_EXIST, the only
        // states isIotActive accepts.
        if (IoTConfig.enableIotDevice && IoTDeviceManager.getInstance().isIotActive()) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                Logger2.error("DeviceStatusManager", "queryIotDeviceStatus: network not connected");
            } else {
                if (requesting) {
                    Logger2.error("DeviceStatusManager", "queryIotDeviceStatus: is requesting now");
                } else {
                    requesting = true;
                    // The tuid comes only from cached partner data; with no cached entry an empty
                    // tuid is sent.
                    PartnerData data = AccountBindFetcher.getInstance().getCachedPartnerData(LoginManager.instance().getYoukuID(), "taobao");
                    final String responseJson = MtopDeviceApi.requestDeviceStatus(LoginManager.instance().getYoukuID(), data != null ? data.tuid : "");
                    requesting = false;
                    if (BusinessCommonConfig.debugMode) {
                        Logger2.debug("DeviceStatusManager", "queryIotDeviceStatus: result = " + responseJson);
                    }
                    // Only responses containing the "SUCCESS::" marker are parsed; any other
                    // response leaves the device state untouched.
                    if (!TextUtils.isEmpty(responseJson) && responseJson.contains("SUCCESS::")) {
                        //解析结果
                        final EIoTStatus responseDevice = MtopDeviceApi.parseDeviceStatus(responseJson);
                        //判定是否是OK
                        parseJsonSuccess = responseDevice != null && responseDevice.isValid();
                        if (parseJsonSuccess) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    applyIotStatus(responseDevice);
                                }
                            });
                        }
                    }
                }
            }
        }
        // Returns true on every path: offline, busy, failed parse or success.
        return true;
    }

    /**
     * 处理已经查询到的设备状态
     */
    private void applyIotStatus(EIoTStatus curIoTStatus) {
        // Repeats the validity check, then replaces the whole device list and notifies listeners.
        if (curIoTStatus != null && curIoTStatus.isValid()) {
            IoTDeviceManager.getInstance().updateDevices(curIoTStatus.deviceList);
            IoTDeviceManager.getInstance().notifyIotDeviceChanged();
        }
    }
}
