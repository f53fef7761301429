/*
 * Checks on a background thread whether the current device model and OS version appear on a
 * remotely configured allow-list. The result is recorded in app prefs and in AppLaunchUtils' ready
 * flag. start runs the check only for a logged-in user. checkAutoBootWhiteList first compares the
 * stored release and SDK pair with the running system and skips the list when they match. A match
 * on the list stores that pair, so later starts on an unchanged system take the fast path.
 */
package com.yunos.tv.yingshi.boutique.bundle.inavAd.dau.autoboot;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.common.task.BackgroundExecutor;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.util.AppLaunchUtils;
import com.yunos.tv.util.DeviceInfo;

/**
 * 主要用来判断，是否要检查自启动列表
 */
public class AutoBootSystemHandler {

    private Context context;

    public AutoBootSystemHandler(Context context) {
        this.context = context;
    }

    /**
     * Without a logged-in account nothing runs, and the prefs and ready flag keep whatever an
     * earlier run left.
     */
    public void start() {
        if(AccountManager.getInstance().isLoggedIn()){
            BackgroundExecutor.getInstance().post(new BackgroundExecutor.Task() {
                @Override
                public void execute() {
                    checkAutoBootWhiteList();
                }
            });
        }
    }


    /**
     * Returns false only when the saved value has at least two pipe-separated parts, the first
     * equals Build.VERSION.RELEASE exactly, and the second parses to SDK_INT. For example, a saved
     * "9|28" on a release-9, SDK-28 device returns false. A missing, empty, single-part or
     * different value counts as changed.
     */
    private boolean isSystemInfoChanged(){
        String hitSystemInfo = (String) AppLaunchUtils.AppPrefs.getPref("auto_boot_hit_system_info", String.class);

        if(!TextUtils.isEmpty(hitSystemInfo)){
            String[] array = hitSystemInfo.split("\\|");
            if(array != null && array.length > 1){
                boolean hasChanged = true;
                String versionRelease = array[0];
                String versionSdk = array[1];
                // The release comparison here is case-sensitive, unlike the case-insensitive
                // comparison against the allow-list entries.
                if(Build.VERSION.RELEASE.equals(versionRelease) && Build.VERSION.SDK_INT == Integer.valueOf(versionSdk)){
                    hasChanged = false;
                }
                return hasChanged;
            }
        }
        return true;
    }

    /**
     * 根据orange中配置的机型白名单，判断当前系统版本是否命中自启动白名单
     * 配置格式：机型:release|sdk&release|sdk;机型:release|sdk
     */
    private void checkAutoBootWhiteList(){

        // Fast path: the stored pair was written only by an earlier allow-list hit, so an
        // unchanged system is treated as still hitting the list without reading the config.
        if(!isSystemInfoChanged()){
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug("AutoBootSystemHandler", "AutoBoot, checkAutoBootWhiteListInTh, hit system info not changed, dont check the white list");
            }
            AppLaunchUtils.setReady(true);
            AppLaunchUtils.AppPrefs.setPref("auto_boot_hit_white_list", 1);
            return;
        }

        // Both values are reset to "not hit" before the list is read. An empty config, no entry
        // for this model, or no version match therefore leaves the hit flag at 0 and ready false.
        AppLaunchUtils.AppPrefs.setPref("auto_boot_hit_white_list", 0);
        AppLaunchUtils.setReady(false);
        String jsonOrangeValue = ConfigManager.getInstance().getConfig("auto_boot_white_list", "");

        if(Logger2.isLoggable(Log.DEBUG)){
            Logger2.debug("AutoBootSystemHandler", "AutoBoot, checkAutoBootInWhiteList, jsonOrangeValue = " + jsonOrangeValue);
        }

        if(!TextUtils.isEmpty(jsonOrangeValue)){
            // For example, "M1:9|28&10|29;M2:11|30" splits into two model entries. Each entry then
            // splits on the colon into a model name and its version pairs.
            String[] array = jsonOrangeValue.split(";");
            if(array != null){
                int length = array.length;
                String deviceModel = DeviceInfo.getDeviceModel();
                String strValue = "";
                for(int i = 0; i < length ; i ++){
                    String entry = array[i];
                    String[] parts = entry.split(":");
                    // An entry without a colon or with an empty model name is skipped.
                    if(parts != null && parts.length > 1 && !TextUtils.isEmpty(parts[0])){
                        // The model match ignores case, and the first matching entry wins; later
                        // entries for the same model are never read.
                        if(deviceModel.equalsIgnoreCase(parts[0])){
                            strValue = parts[1];
                            break;
                        }
                    }
                }
                if(!TextUtils.isEmpty(strValue)){
                    if(Logger2.isLoggable(Log.DEBUG)){
                        Logger2.debug("AutoBootSystemHandler", "AutoBoot, checkAutoBootInWhiteList, got the device system info " + strValue);
                    }
                    // For model M1 on release 10, SDK 29, the pairs "9|28" and "10|29" are tried
                    // in order, and the second one matches.
                    String[] versionArray =  strValue.split("&");
                    int versionLength = versionArray.length;

                    for(int i = 0; i < versionLength ; i++){
                        String versionValue = versionArray[i];
                        String[] versionTemp = versionValue.split("\\|");
                        if(versionTemp != null && versionTemp.length > 1){
                            String versionRelease = versionTemp[0];
                            String versionSdk = versionTemp[1];
                            if(Build.VERSION.RELEASE.equalsIgnoreCase(versionRelease) && Build.VERSION.SDK_INT == Integer.valueOf(versionSdk)){
                                //记录命中白名单时的系统版本信息
                                AppLaunchUtils.AppPrefs.setPref("auto_boot_hit_system_info", Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT);
                                //hit white list
                                AppLaunchUtils.AppPrefs.setPref("auto_boot_hit_white_list", 1);
                                AppLaunchUtils.setReady(true);
                                if(Logger2.isLoggable(Log.DEBUG)){
                                    Logger2.debug("AutoBootSystemHandler", "AutoBoot, checkAutoBootInWhiteList, hit the white list,sdk_init = " + Build.VERSION.SDK_INT);
                                }
                                // Stops at the first matching pair; with no match, the flags keep
                                // the reset values set above.
                                break;
                            }
                        }
                    }
                }
                if(Logger2.isLoggable(Log.DEBUG)){
                    Logger2.debug("AutoBootSystemHandler", "AutoBoot, checkAutoBootInWhiteList, check white list finised!!!");
                }
            }
        }
    }
}
