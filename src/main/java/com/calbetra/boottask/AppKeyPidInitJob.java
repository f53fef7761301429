package com.calbetra.boottask;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogExDef;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.bean.ExtraParams;
import com.yunos.tv.common.utils.StringUtils;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.player.proxy.OTTPlayerProxy;
import com.yunos.tv.util.DeviceInfo;

/**
 * Boot task that resolves pid and ttid, may override the pid on some domestic boards, then
 * initialises BusinessConfig, account fields and ConfigManager in that order.
 */
public class AppKeyPidInitJob extends BooterPublic.BootTask {
    private static final String TAG = "PidAppkeyInitJob";
    private static final String MAGICBOX_DEFAULT_PID = "c2060861f0b78946";
    /**
     * Default board-name substrings; supportCVTEPid replaces them with the comma-split
     * "cvte_pid_list" config value when that is non-empty.
     */
    private String[] cvteDeviceStr = new String[]{"553", "530", "320", "310", "510", "358", "338", "638", "648", "628", "5505", "5507", "5508", "5510", "5522"};

    private String cvteDevice = "ro.cvte.boardname";
    private String cvtePid = "ro.model.kumiao.pid";

    @Override
    public void run() {
        Application context = LegoApp.getApplication();

        Pair<String, String> pidAndTtid = new PidResolver(context).resolvePidAndTtid();

        ExtraParams extraParams = new ExtraParams();
        extraParams.setPid(pidAndTtid.first);
        extraParams.setTtid(pidAndTtid.second);

        if (isCVTEDevice()) {
            setCvtePid(extraParams);
        }

        // Runs before the getYkTtid and getYkPid reads below, which read values back from
        // BusinessConfig.
        BusinessConfig.init(context, extraParams);

        // The player proxy gets the ttid after the board override, read back from BusinessConfig.
        OTTPlayerProxy.getInstance().setYkTtid(BusinessConfig.getYkTtid());

        //账号信息
        AccountManager.getInstance().ykTtid = BusinessConfig.getYkTtid();
        AccountManager.getInstance().ykPid = BusinessConfig.getYkPid();

        // 初始化 配置中心
        ConfigManager.getInstance().init(BusinessConfig.getYkTtid());

        if (LogEx.need(LogExDef.LogLvl.INFO)) {
            LogEx.i(TAG, "appKey="+AppConfig.appKey+" ttid=" + BusinessConfig.getYkTtid());
        }
    }

    /**
     * True only when the board-name property is non-blank and the build is domestic.
     */
    private boolean isCVTEDevice() {
        try {
            String deviceModel = DeviceInfo.getSystemProperty(cvteDevice);
            if (LogEx.need(LogExDef.LogLvl.DEBUG)) {
                LogEx.d(TAG, "isCVTEDevice deviceMod=" + deviceModel);
            }
            // A null property makes trim() throw, and the catch turns that into false.
            if (!TextUtils.isEmpty(deviceModel.trim()) && AccountManager.getInstance().isDomestic()) { //判断是否cvte代码并且国内版
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Overrides pid and ttid whenever the property pid is non-empty, and stores the pid when it
     * differs from the stored "pid". On later boots the ttid is still this fixed value.
     */
    private void setCvtePid(ExtraParams extraParams) {
        final boolean isSupportPid = supportCVTEPid();
        if (LogEx.need(LogExDef.LogLvl.DEBUG)) {
            LogEx.d(TAG, "setCvtePid=" + isSupportPid);
        }

        if (isSupportPid) {
            try {
                String cvtePid = DeviceInfo.getSystemProperty(this.cvtePid);

                if (LogEx.need(LogExDef.LogLvl.DEBUG)) {
                    LogEx.d(TAG, "setCvtePid=" + cvtePid);
                }

                if (!TextUtils.isEmpty(cvtePid)) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(com.yunos.tv.config.BusinessConfig.getApplication());
                    String savedPidStr = preferences.getString("pid", "");
                    if (LogEx.need(LogExDef.LogLvl.DEBUG)) {
                        LogEx.d(TAG, savedPidStr + "==saved_pid==" + "setCvtePid=" + cvtePid);
                    }

                    extraParams.setPid(cvtePid);
                    extraParams.setTtid("10020902");
                    if (!TextUtils.equals(savedPidStr, cvtePid)) {
                        if (LogEx.need(LogExDef.LogLvl.DEBUG)) {
                            LogEx.d(TAG, "==saved_pid===");
                        }
                        preferences.edit().putString("pid", cvtePid).apply();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }


    /**
     * True when the board name contains any list entry; empty entries never match. Calling it also
     * replaces the list field and may clear the stored pid.
     */
    public boolean supportCVTEPid() {
        boolean needPid = false;

        try {
            String deviceMode = DeviceInfo.getSystemProperty(cvteDevice);

            String cvteDeviceStrs = ConfigManager.getInstance().getValue("cvte_pid_list", "");
            if (!TextUtils.isEmpty(cvteDeviceStrs)) {

                if (LogEx.need(LogExDef.LogLvl.DEBUG)) {
                    LogEx.d(TAG, " cvte white list: " + cvteDeviceStrs);
                }

                // Entries are not trimmed: "553, 530" gives "553" and " 530", with a leading
                // space.
                cvteDeviceStr = cvteDeviceStrs.split(",");
            }

            if (!TextUtils.isEmpty(deviceMode) && (null != cvteDeviceStr) && cvteDeviceStr.length > 0) {
                for (int i = 0; i < cvteDeviceStr.length; ++i) {
                    String str = cvteDeviceStr[i];
                    // Substring match, so "510" also matches a board name containing "5510".
                    if (!TextUtils.isEmpty(str) && deviceMode.contains(str)) {
                        needPid = true;
                        break;
                    }
                }
            }

            //下发了白名单但当前机型不在其中时, 清除保存的pid
            if (!TextUtils.isEmpty(cvteDeviceStrs) && !needPid) {
                // A delivered list that misses this board clears the stored pid, so the resolver
                // falls back to the fetched pid on the next boot.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(com.yunos.tv.config.BusinessConfig.getApplication());
                preferences.edit().putString("pid", "").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "needPid: " + needPid);

        return needPid;
    }

    /**
     * Returns the package's "pid" string resource, or "" when it is missing or reading it throws.
     */
    public static String getTtid(Context context) {
        String pid = "";
        try {
            int resId = context.getResources().getIdentifier("pid", "string", context.getPackageName());
            if (resId <= 0) {
                Log.e(TAG, "can not find valid pid");
            } else {
                pid = context.getResources().getString(resId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        Log.d(TAG, "get pid from resource is " + pid);
        return pid;
    }

    /**
     * Chooses pid and ttid: a stored value wins over a fetched one, then a fallback, and the
     * result is written back when it differs.
     */
    private static class PidResolver {

        private final Context context;

        private final String emptyPid = "";
        private final String fallbackPid = "";
        private final String defaultTtid = "10004277";

        public PidResolver(Context context) {
            this.context = context;
        }

        public Pair<String, String> resolvePidAndTtid() {
            String fetchedPid = emptyPid;
            String fetchedTtid = emptyPid;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String savedPid = preferences.getString("pid", emptyPid);
            String savedTtid = preferences.getString("ttid", emptyPid);

            try {
                // If a fetch throws, the values fetched so far are kept and the rest stay empty;
                // only custom builds fall back to the resource pid on an empty fetch.
                fetchedPid = com.taobao.a.a.a.a(context);
                if(AccountManager.getInstance().isCustomBuild()) {//如果只是获取到空值　从资源读取pid
                    if(TextUtils.isEmpty(fetchedPid)){
                        Log.d(TAG,"zhl-getpid:" + fetchedPid);
                        fetchedPid = getTtid(context);
                    }
                }
                fetchedTtid = com.taobao.a.a.a.b(context);
            } catch (Throwable t) {
                Log.e("init.channel", "error: ", t);
            }

            // 清除保存的魔盒默认pid
            if (AccountManager.getInstance().isMagicBox() && !TextUtils.isEmpty(savedPid) && savedPid.equalsIgnoreCase(MAGICBOX_DEFAULT_PID)) {
                savedPid = emptyPid;
                savedTtid = emptyPid;
            }

            // The first three branches set only the fetched pid, so a stored pid still wins; the
            // domestic branches also overwrite savedPid, forcing their pid over any stored one.
            if (StringUtils.isEqual(fetchedTtid, "10008171")) {
                fetchedPid = "39667742fd585678";
            } else if (StringUtils.isEqual(fetchedTtid, "10008172")) {
                fetchedPid = "a1f949386916c7f5";
            } else if (StringUtils.isEqual(fetchedTtid, "10008173") || StringUtils.isEqual(fetchedTtid, "10004277")) {
                fetchedPid = "c2060861f0b78946";
            } else if (AccountManager.getInstance().isDomestic()) {
                if (StringUtils.isEqual(fetchedTtid, "10012594")) {
                    savedPid = "68935a5f396b549b";
                    fetchedPid = "68935a5f396b549b";
                }else if (StringUtils.isEqual(fetchedTtid,"10032422" )) {
                    savedPid = "752d80d4f1f3a57b";
                    fetchedPid = "752d80d4f1f3a57b";
                }else if (StringUtils.isEqual(fetchedTtid, "10004396")) {
                    savedPid = "27e1c81c8ac57dd8";
                    fetchedPid = "27e1c81c8ac57dd8";
                }else if (StringUtils.isEqual(fetchedTtid, "10019567")) {
                    savedPid = "54c4491bbe9a533f";
                    fetchedPid = "54c4491bbe9a533f";
                }else if (StringUtils.isEqual(fetchedTtid, "1556008460789")) {
                    savedPid = "fa0917f8f50f5577";
                    fetchedPid = "fa0917f8f50f5577";
                }else if (StringUtils.isEqual(fetchedTtid, "1556008666352")) {
                    savedPid = "9c2a0da813cf5c08";
                    fetchedPid = "9c2a0da813cf5c08";
                }else if (StringUtils.isEqual(fetchedTtid, "1556008266521")) {
                    savedPid = "24c8f9e3a5404ab8";
                    fetchedPid = "24c8f9e3a5404ab8";
                }else if (StringUtils.isEqual(fetchedTtid, "1557052654991")) {
                    savedPid = "844a0415ddbe10ee";
                    fetchedPid = "844a0415ddbe10ee";
                }else if (StringUtils.isEqual(fetchedTtid, "1555560767558")) {
                    savedPid = "0ffbd096035b04ed";
                    fetchedPid = "0ffbd096035b04ed";
                }else if (StringUtils.isEqual(fetchedTtid, "10013721")) {
                    savedPid = "343e3919c207a194";
                    fetchedPid = "343e3919c207a194";
                }else if (StringUtils.isEqual(fetchedTtid, "1554792513024")) {
                    savedPid = "8c21f2c4bfb7d16d";
                    fetchedPid = "8c21f2c4bfb7d16d";
                }else if (StringUtils.isEqual(fetchedTtid, "1564392231396")) {
                    savedPid = "52135b3f87d32c19";
                    fetchedPid = "52135b3f87d32c19";
                }else if (StringUtils.isEqual(fetchedTtid, "10013242")) {
                    savedPid = "80e6b353735f96e4";
                    fetchedPid = "80e6b353735f96e4";
                }else if (StringUtils.isEqual(fetchedTtid, "10034845")) {
                    savedPid = "61246999b32c385b";
                    fetchedPid = "61246999b32c385b";
                } else if (StringUtils.isEqual(fetchedTtid, "1573453742941")) {
                    savedPid = "d9a7f0337e40637e";
                    fetchedPid = "d9a7f0337e40637e";
                }else if (StringUtils.isEqual(fetchedTtid, "1573805168761")) {
                    savedPid = "dd24c556d2de44c1";
                    fetchedPid = "dd24c556d2de44c1";
                }
            }

            // Example: stored pid empty, fetched "abc" gives "abc", which is then stored; ttid
            // falls back to defaultTtid when both are empty.
            String pid = TextUtils.isEmpty(savedPid) ? (TextUtils.isEmpty(fetchedPid) ? fallbackPid : fetchedPid) : savedPid;
            String ttid = TextUtils.isEmpty(savedTtid) ? (TextUtils.isEmpty(fetchedTtid) ? defaultTtid : fetchedTtid) : savedTtid;

            // A forced domestic pid is not written here, since savedPid already equals pid.
            if (!TextUtils.equals(savedPid, pid)) {
                preferences.edit().putString("pid", pid).apply();
            }

            if (!TextUtils.equals(savedTtid, ttid)) {
                preferences.edit().putString("ttid", ttid).apply();
            }

            if (BusinessConfig.debugEnabled) {

                Log.i("init.channel", String.format("savedPid: %s fetchedPid: %s finalPid: %s\n", savedPid, fetchedPid, pid));
                Log.i("init.channel", String.format("savedTtid: %s fetchedTtid: %s finalTtid: %s\n", savedTtid, fetchedTtid, ttid));
            }

            return Pair.create(pid, ttid);
        }
    }
}
