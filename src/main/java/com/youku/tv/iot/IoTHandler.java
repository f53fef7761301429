/*
 * Gates IoT device work behind two static switches: whether the device feature is on and whether
 * status polling is wanted. The device status task is scheduled only while both are true. Each
 * setter acts only when its flag actually changes, then starts or stops the device manager and the
 * status task accordingly. Both switches start off.
 */
package com.youku.tv.iot;

import com.yunos.tv.common.log.Logger2;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.iot.manager.DeviceStatusManager;
import com.youku.tv.iot.manager.IoTDeviceManager;

public class IoTHandler {
    private static boolean enableIotDevice = false;
    private static boolean enableStatusPolling = false;

    public static void startQueryIotDevice(boolean force) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug("IoTHandler", "startQueryIotDevice " + force + ", sEnableIotDevice = " +
                    enableIotDevice + ", sEnableStatusPolling = " + enableStatusPolling);
        }

        // A query request does nothing while the feature is off; when polling is also on, the
        // status task restarts with the short interval.
        if (enableIotDevice) {
            IoTDeviceManager.getInstance().startQuery(force);
            if (enableStatusPolling) {
                DeviceStatusManager.getInstance().restartTask(IoTConfig.pollingShortMs);
            }
        }
    }

    public static void setEnableIotDevice(boolean enable) {
        // Enabling is refused while IoTConfig.enableIotDevice is false; disabling is always
        // allowed.
        if (enable && !IoTConfig.enableIotDevice) {
            return;
        }

        if (enableIotDevice != enable) {
            enableIotDevice = enable;

            if (BusinessCommonConfig.debugMode) {
                Logger2.debug("IoTHandler", "setEnableIotDevice " + enable + ", sEnableStatusPolling = " +
                        enableStatusPolling);
            }

            if (enableIotDevice) {
                IoTDeviceManager.getInstance().setEnabled(true);
                if (enableStatusPolling) {
                    DeviceStatusManager.getInstance().scheduleStatusQuery(IoTConfig.pollingShortMs);
                }
            } else {
                IoTDeviceManager.getInstance().setEnabled(false);
                if (enableStatusPolling) {
                    DeviceStatusManager.getInstance().stopTask();
                }
            }
        }
    }

    public static void setEnableStatusPolling(boolean enable) {
        if (enableStatusPolling != enable) {
            enableStatusPolling = enable;

            if (BusinessCommonConfig.debugMode) {
                Logger2.debug("IoTHandler", "setEnableStatusPolling " + enable + ", sEnableIotDevice = " +
                        enableIotDevice);
            }

            if (enableIotDevice) {
                if (enableStatusPolling) {
                    // Turning polling on schedules the first status query with a fixed 2000 delay
                    // rather than the configured short interval. With the feature off, only the
                    // flag is stored, and the task starts later when setEnableIotDevice(true) sees
                    // it.
                    DeviceStatusManager.getInstance().scheduleStatusQuery(2000);
                } else {
                    DeviceStatusManager.getInstance().stopTask();
                }
            }
        }
    }
}
