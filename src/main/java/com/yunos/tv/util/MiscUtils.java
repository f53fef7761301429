/*
 * Holds process-wide pluggable providers in static fields. A performance reader supplies
 * getDeviceLevel, and a device info provider starts as a built-in default and can be swapped. The
 * class also exposes the app key from AccountManager and an MD5 hex digest helper.
 */
package com.yunos.tv.util;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.device.DevicePerformance;
import com.yunos.tv.device.DeviceInfoProvider;
import com.yunos.tv.account.AccountManager;

/**
 * 杂项
 *
 */
public class MiscUtils {
    public static final String TAG = "MiscUtils";
    private static DevicePerformance deviceInfoReader;
    private static DeviceInfoProvider deviceInfo = new DefaultDeviceInfo();
    public static void setDeviceInfoReader(DevicePerformance reader){
        deviceInfoReader = reader;
    }
    public static int getDeviceLevel(){
        // Without a reader, level 2 is returned and an error is logged.
        int level = 2;
        if(deviceInfoReader != null){
            level = deviceInfoReader.getPerformanceLevel();
        }else if(Logger2.isLoggable(Log.ERROR)){
            Logger2.error(TAG, "getDeviceLevel deviceInfoReader == null");
        }
        return level;
    }

    /**
     * 设置设备信息提供器
     */
    public static void setDeviceInfo(DeviceInfoProvider deviceInfo) {
        MiscUtils.deviceInfo = deviceInfo;
    }

    public static DeviceInfoProvider getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 获取 appkey
     */
    public static String getAppKey() {
        return AccountManager.getInstance().getAppKey();
    }

    /**
     * md5算法
     */
    public static String md5(String val) {
        String str = null;
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding. Any exception, including one from a null val, makes the method return
            // null.
            algorithm.update(val.getBytes());
            byte[] bytes = algorithm.digest();
            // BigInteger drops leading zeros, so a digest whose first byte is 0x0a starts with a
            // rather than 0a, and the result can be shorter than 32 hex digits.
            str = new BigInteger(1, bytes).toString(16);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * The default provider reports not low-end, supported and high-end.
     */
    private static class DefaultDeviceInfo implements DeviceInfoProvider {
        @Override
        public boolean isLowEndDevice() {
            return false;
        }

        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public boolean isHighEnd() {
            return true;
        }
    }

}
