/*
 * Builds the compliance label string. buildComplianceLabels collects device, system-property, app
 * and identity values into one JSONObject and returns its text form. Most values come from
 * DeviceInfo, BusinessConfig and Android Build fields. The private helpers reduce raw readings to
 * coarse forms: a memory bucket, a screen class, a padded hex vendor id and a shortened build
 * fingerprint. The filling runs in two separate try blocks, so a failure in the first group still
 * lets the hardware group be added, and nothing is kept between calls.
 */
package com.yunos.tv.playvideo.compliance;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.player.proxy.OTTPlayerProxy;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 合规标签构造
 */
public class ComplianceLabelFetcher {
    /**
     * JSON key names used in the label object; LABEL_API_LEVEL is a system property name reused as
     * a key, though its value comes from Build.VERSION.SDK_INT.
     */
    public static final String LABEL_NAME_UTID = "utdid";
    public static final String LABEL_NAME_UUID = "uuid";
    public static final String LABEL_NAME_TOKEN = "token";
    public static final String LABEL_API_LEVEL = "ro.build.version.sdk";
    public static final String LABEL_NAME_DEVICE_MEMORY = "device_memory";
    public static final String LABEL_NAME_DEVICE_MODEL = "device_model";
    public static final String LABEL_NAME_DEVICE_FIRMWARE_VERSION = "device_firmware_version";
    public static final String LABEL_NAME_DEVICE_MEDIA = "device_media";
    public static final String LABEL_NAME_DEVICE_OS = "device_os";
    public static final String LABEL_NAME_DEVICE_MAC = "mac";
    public static final String LABEL_NAME_DEVICE_VENDOR_ID = "device_vendorid";
    public static final String LABEL_NAME_DEVICE_SW = "sw";
    public static final String LABEL_APP_PACKAGE = "app_package";
    public static final String LABEL_APP_VERSIONCODE = "version_code";
    public static final String LABEL_HARDWARE_INFO = "hardware_info";
    public static final String LABEL_NAME_DEVICE_COUNTRY_CODE = "country_code";
    public static final String LABEL_NAME_DEVICE_BCP = "bcp";
    /**
     * Pass-through to DeviceInfo.getSystemProperty, used by getOsType.
     */
    public static String getProperty(String key) {
        return DeviceInfo.getSystemProperty(key);
    }

    /**
	 * 获取能力的权限
	 * @return 合规标签列表
	 */
	public static String buildComplianceLabels() {
        // JSONObject.put replaces an existing key, so when a key is written twice the later value
        // is the one kept.
        JSONObject tagObject = new JSONObject();
		// An exception here stops the remaining puts of this group, but keys already added stay in
		// tagObject and the second group below still runs.
		try {
            tagObject.put(LABEL_NAME_DEVICE_BCP, DeviceInfo.getBcp());
            tagObject.put("pid", BusinessConfig.getYkPid());
            tagObject.put("isthirdparty", (OTTPlayerProxy.getInstance().isThirdParty()?"1":"0"));
            tagObject.put("is_lite", (BoutiqueConfig.liteMode ? "1" : "0"));
            tagObject.put(LABEL_NAME_DEVICE_MODEL, DeviceInfo.getDeviceModel());
            tagObject.put(LABEL_API_LEVEL, String.valueOf(Build.VERSION.SDK_INT));
            tagObject.put(LABEL_NAME_DEVICE_MEMORY, getTotalMemoryMb(BusinessConfig.getAppContext()));
            tagObject.put(LABEL_NAME_DEVICE_FIRMWARE_VERSION, getFirmwareVersion());
            tagObject.put(LABEL_NAME_UUID, getUuid());
            tagObject.put(LABEL_NAME_DEVICE_MEDIA,getDeviceMedia());
            tagObject.put("device_level",MiscUtils.getDeviceLevel());
            tagObject.put("ro.product.name", DeviceInfo.getSystemProperty("ro.product.name"));
            tagObject.put("Product.Name", DeviceInfo.getSystemProperty("Product.Name"));
            tagObject.put("ro.product.hisense.model", DeviceInfo.getSystemProperty("ro.product.hisense.model"));
            String packageName = BusinessConfig.getAppContext().getPackageName();
            String versionCode = getAppVersionCode();
            // The package name itself also becomes a key mapped to the version code, in addition
            // to the separate app_package and version_code entries.
            tagObject.put(packageName, versionCode);
            tagObject.put(LABEL_APP_PACKAGE, packageName);
            tagObject.put(LABEL_APP_VERSIONCODE, versionCode);

            tagObject.put(LABEL_NAME_UTID, BusinessConfig.getUtdid(BusinessConfig.getAppContext()));
        } catch (Exception e) {
            if (Logger2.isLoggable()) {
                Logger2.w("ComplianceLabelFetcher", "getAbilityTagMap: ", e);
            }
        }

        // Hardware group, guarded separately from the identity group above.
        try {
            // hardware info
            tagObject.put("ro.board.platform", DeviceInfo.getSystemProperty("ro.board.platform"));
            tagObject.put("ro.build.fingerprint", getPropPathPrefix("ro.build.fingerprint"));
            tagObject.put("ro.product.device", DeviceInfo.getSystemProperty("ro.product.device"));
            tagObject.put("ro.yunos.product.chip", DeviceInfo.getSystemProperty("ro.yunos.product.chip"));
            // Overwrites the raw ro.board.platform value written a few lines up with the result of
            // getChipPlatform's fallback chain, which falls back to "unknown" rather than staying
            // empty.
            tagObject.put("ro.board.platform", getChipPlatform());
            tagObject.put("ro.product.manufacturer", DeviceInfo.getSystemProperty("ro.product.manufacturer"));
            // 硬件标识
            tagObject.put("ro.product.brand", DeviceInfo.getSystemProperty("ro.product.brand"));
            tagObject.put("ro.hardware", DeviceInfo.getSystemProperty("ro.hardware"));
            // vendor id
            tagObject.put(LABEL_NAME_DEVICE_VENDOR_ID, getVendorId(BusinessConfig.getAppContext()));
            //sw
            tagObject.put(LABEL_NAME_DEVICE_SW, getScreenSpec(BusinessConfig.getAppContext()));
            //os
            tagObject.put(LABEL_NAME_DEVICE_OS, getOsType());
            //MAC
            tagObject.put(LABEL_NAME_DEVICE_MAC, getMacAddress(BusinessConfig.getAppContext()));
        } catch (Exception e) {
            if (Logger2.isLoggable()) {
                Logger2.w("ComplianceLabelFetcher", "getAbilityTagMap: extra", e);
            }
        }

		// Returns whatever keys were added, even when one or both groups stopped early; if both
		// fail on their first put, this is the text of an empty object.
		return tagObject.toString();
	}

    /**
     * ro.board.platform
     */
    private static String getChipPlatform() {
        // Keeps the first non-empty source in this order: the chip property, ro.board.platform,
        // ro.hardware, Build.HARDWARE, and finally the literal "unknown".
        String result = DeviceInfo.getSystemProperty("ro.yunos.product.chip");
        if (TextUtils.isEmpty(result)) {
            result = DeviceInfo.getSystemProperty("ro.board.platform");
        }
        if (TextUtils.isEmpty(result)) {
            result = DeviceInfo.getSystemProperty("ro.hardware");
        }
        if (TextUtils.isEmpty(result)) {
            result = Build.HARDWARE;
        }
        if (TextUtils.isEmpty(result)) {
            result = "unknown";
        }
        return result;
    }
    /**
     * 判断是cyclone OS还是YunOS
     */
    public static String getOsType() {
        // Only the exact value "1" selects "cyclone"; a missing, empty or any other value yields
        // "yunos".
        String flag = getProperty("ro.cyclone.flag");
        return "1".equals(flag) ? "cyclone" : "yunos";
    }
    /**
     * 获取当前应用的versionCode
     */
    public static String getAppVersionCode() {
        // Concatenating with an empty string turns the version code into its decimal text.
        return BusinessConfig.getVersionCode(BusinessConfig.getAppContext()) + "";
    }


    /**
     * 获取设备总内存，单位M
     */
    private static String getTotalMemoryMb(Context context) {
        // memStr stays "unknow" when /proc/meminfo cannot be opened or read.
        RandomAccessFile reader = null;
        String memStr = "unknow";
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            // Only the first line is read; after splitting on whitespace, arr[1] is taken as the
            // amount in kB, and dividing by 1024 gives MB.
            String line = reader.readLine();
            String[] arr = line.split("\\s+");
            int mem = Integer.valueOf(arr[1]).intValue();
            mem = mem / 1024;
            // The MB value is bucketed rather than reported exactly: below 512 gives "512", 512 to
            // 1023 gives "1024", and 1024 or more gives "2048". For example, 1,536,000 kB is 1500
            // MB and reports "2048", while 786,432 kB is 768 MB and reports "1024".
            if (mem >= 512) {
                if (mem >= 512 && mem < 1024) {
                    memStr = String.valueOf(1024);
                } else {
                    memStr = String.valueOf(2048);
                }
            } else {
                memStr = String.valueOf(512);
            }
        } catch (IOException e) {
            Logger2.e("ComplianceLabelFetcher", "read memory info error->" + e);
        } finally {
            // The reader is closed on every path that opened it; a close failure is only logged.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger2.e("ComplianceLabelFetcher", "close reader error->" + e);
                }
            }
        }
        return memStr;
    }

    /**
     * Returns the Android release string, or an empty string if reading it throws.
     */
    private static String getFirmwareVersion() {
        String result = "";
        try{
            result = Build.VERSION.RELEASE;
        }catch(Exception e){
            if (Logger2.isLoggable()) {
                Logger2.w("ComplianceLabelFetcher", "getFirmwareVersion: ", e);
            }
        }
        return result;
    }
    /**
     * The MAC is read from BusinessConfig for the interface named by
     * BusinessConfig.ethInterfaceName.
     */
    private static String getMacAddress(Context context){
        return BusinessConfig.getMacAddress(BusinessConfig.ethInterfaceName);
    }

    private static String getUuid() {
        return BusinessConfig.getUuid();
    }

    /**
     * Reaches the settings classes only through reflection. It first calls SettingApiManager's
     * static getInfoCollectionUtils(Context) and invokes getVendorID on the returned object. A
     * returned Integer is formatted by formatVendorId; a null result or any caught failure leaves
     * the empty string.
     */
    private static String getVendorId(Context context){
        String vendor_id="";
        try {
            Class<?> cls = Class.forName("com.yunos.settings.SettingApiManager");
            Method method = cls.getMethod("getInfoCollectionUtils", new Class[]{Context.class});
            Object oInfoCollect = method.invoke(null, context);
            // getVendorID is looked up on the runtime class of the returned object, since its type
            // is only known at run time.
            Class<?> clsInfos = oInfoCollect.getClass();
            Method getVendorIdMethod = clsInfos.getMethod("getVendorID");
            Object objVendorID = getVendorIdMethod.invoke(oInfoCollect);
            if (objVendorID != null) {
                vendor_id = formatVendorId(context,((Integer)objVendorID).intValue());
            }else {
                vendor_id = "";
            }

        } catch (ClassNotFoundException e) {
            // Reached only when SettingApiManager is absent; it then tries
            // InfoCollectionUtils.getInstance(Context). Other failures in the first path go to the
            // general handler below and get no fallback.
            try {
                Class<?> cls = Class.forName("com.yunos.settings.InfoCollectionUtils");
                Method method = cls.getMethod("getInstance", new Class[]{ Context.class });
                Object oInfoCollect = method.invoke(null, context);
                Method getVendorIdMethod = cls.getMethod("getVendorID");
                Object objVendorID = getVendorIdMethod.invoke(oInfoCollect);
                if (objVendorID != null) {
                    vendor_id = formatVendorId(context,((Integer)objVendorID).intValue());
                }

            } catch (Exception e1) {
                if(BusinessConfig.debugEnabled){
                    Logger2.e("ComplianceLabelFetcher", "Exception:"+e1);
                }
            }
        } catch (Exception e){
            if(BusinessConfig.debugEnabled){
                Logger2.e("ComplianceLabelFetcher", "Exception:"+e);
            }
        }
        Logger2.e("ComplianceLabelFetcher", "vendorid:"+vendor_id);
        return vendor_id;
    }

    /**
     * 0 becomes "0"; any other value becomes upper-case hex, left-padded with zeros to at least
     * four digits. For example, 26 gives "1A" and then "001A", while 74565 gives "12345" and is
     * neither padded nor cut. Negative values give eight hex digits from their two's-complement
     * form.
     */
    private static String formatVendorId(Context context,int input){
        String output = "";
        if(input==0){
            output = Integer.toString(input);
        }else{
            output = Integer.toHexString(input);
            output = output.toUpperCase();
            if (Logger2.isLoggable()) {
                Logger2.d("ComplianceLabelFetcher","length:" + output.length());
            }
            while( output.length() < 4 ){
                output = "0" + output;
            }
            if (Logger2.isLoggable()) {
                Logger2.d("ComplianceLabelFetcher","output:" + output);
            }
        }
        return output;
    }

    /**
     * Classifies by display height only: 720 pixels or less gives "sw720", and anything taller
     * gives "sw1080".
     */
    private static String getScreenSpec(Context context){
        String spec = "";
        if(context.getResources().getDisplayMetrics().heightPixels<=720)
            spec = "sw720";
        else if(context.getResources().getDisplayMetrics().heightPixels>720)
            spec = "sw1080";
        return spec;
    }

    /**
     * 获取当前设备的音视频编解码能力
     */
    private static String getDeviceMedia() {
        return BusinessConfig.getMediaAbility();
    }

    /**
         * 获取指定信息的前缀信息
         */
    private static String getPropPathPrefix(String propId) {
        // Keeps the property value up to, but not including, its third '/' and turns the remaining
        // slashes into '_', so "a/b/c/d" gives "a_b_c". A value that is empty, starts with '/', or
        // has fewer than three slashes is returned as read.
        String prefix = "";
        try {
            String inject = DeviceInfo.getSystemProperty(propId);
            prefix = inject;
            if (!TextUtils.isEmpty(inject)) {
                int end = inject.indexOf("/");
                if (end > 0) {
                    end = inject.indexOf("/", end + 1);
                }
                if (end > 0) {
                    end = inject.indexOf("/", end + 1);
                }
                if (end > 0) {
                    prefix = inject.substring(0, end);
                    if (!TextUtils.isEmpty(prefix)) {
                        prefix = prefix.replace("/", "_");
                    }
                }
            }
        } catch (Exception e) {
            // The exception is printed, and the value as read is returned.
            e.printStackTrace();
        }
        return prefix;
    }
}
