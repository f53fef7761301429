/*
 * Performs one-time startup of the architecture suite for the process: shared-library init, the
 * logging tag, a perf timer, process info and file-based app config. It then builds the app
 * description handed to the Lego framework and finishes by loading the bundle asset. The steps run
 * in a fixed order because later ones read what earlier ones set; for example, AppCfg feeds the
 * dev-mode and assertion switches. Booter.start asserts that the ArchSettings.processInfo set here
 * is ready. Booter marks done and dumps the ottarchstart perf tracker started here when its
 * app-start group begins.
 */
package com.youku.ott.ottarchsuite;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.tmalltv.tv.lib.ali_tvsharelib.SharelibApp;
import com.tmalltv.tv.lib.ali_tvsharelib.all.appcfg.AppCfg;
import com.tmalltv.tv.lib.ali_tvsharelib.all.appcfg.AppCfgParams;
import com.tmalltv.tv.lib.ali_tvsharelib.all.dataobj.DataObj;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogExDef;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.PerfTracker;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.ProcessUtil;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.SysUtil;
import com.youku.ott.ottarchsuite.common.ArchSettings;
import com.yunos.lego.LegoApp;
import com.yunos.lego.LegoAppInfo;
import com.yunos.lego.LegoPublic;
import com.yunos.tv.config.BusinessConfig;

public class OttArchSuite {
    private static boolean initialized;

    public static void start(Context ctx, OttArchSuiteStartParams params) {
        AssertEx.check(params!= null);
        // A second call only logs and returns. The flag is set before any init step, so a call
        // that throws partway still blocks later attempts.
        if (initialized) {
            LogEx.e("", "duplicated called");
            return;
        }

        {
            initialized = true;
            SharelibApp.init(ctx);
        }
        {
            LogEx.setCfg(new LogExDef.LogExCfg().setTag("kumiao"));
            LogEx.i("", "hit, process: " + ProcessUtil.getProcName());
        }
        {
            PerfTracker.get("ottarchstart", false).start();
        }
        {
            ArchSettings.processInfo = SysUtil.getProcessInfo();
        }
        {
            // The config is read from a JSON file at the external storage root. Its debug switch
            // turns assertions on, and dev-mode logging turns on when either this switch or
            // mIsDevMode is set.
            AppCfg.init(new AppCfgParams().setCfgPath(Environment.getExternalStorageDirectory() + "/tvhelper_cfg.json"));
            LogEx.getInst().setDevMode(params.mIsDevMode || AppCfg.get().isDebug());
            AssertEx.setEnabled(AppCfg.get().isDebug());
        }
        {
            // These are the fallback values used when the package lookup fails: version code 1 and
            // the name unknown.
            int appVersionCode = 1;
            String appVersionName = "unknown";
            try {
                PackageInfo pkgInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                appVersionCode = pkgInfo.versionCode;
                appVersionName = pkgInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogEx.e("", "getPackageInfo failed");
            }

            LegoPublic.LegoAppEnv appEnv;
            // A serverType of 1 selects PREPARE and 2 selects DAILY; any other value, 0 included,
            // selects ONLINE.
            if (1 == BusinessConfig.serverType) {
                appEnv = LegoPublic.LegoAppEnv.PREPARE;
            } else if (2 == BusinessConfig.serverType) {
                appEnv = LegoPublic.LegoAppEnv.DAILY;
            } else {
                appEnv = LegoPublic.LegoAppEnv.ONLINE;
            }
            LogEx.i("", "app env: " + appEnv);

            LegoAppInfo ai = new LegoAppInfo();
            ai.application = (Application)ctx.getApplicationContext();
            ai.appName = ctx.getPackageManager().getApplicationLabel(ctx.getApplicationInfo()).toString();
            ai.shortName = "kumiao";
            ai.appIcon = ctx.getApplicationInfo().icon;
            ai.versionCode = appVersionCode;
            ai.versionName = appVersionName;
            ai.env = appEnv;
            ai.channel = BusinessConfig.getPid();
            ai.userAgent = BusinessConfig.getYkTtid();
            ai.extraInfo = BusinessConfig.getYkPid();
            ai.modStats.put("orange", LegoPublic.LegoModStat.AVAIL);
            LegoApp.setAppInfo(ai);
        }

        {
            LegoApp.loadAsset("lego_bundles_ottarchsuite.json");
            PerfTracker.get("ottarchstart", false).mark("lego_ready");
        }
    }

    public static class OttArchSuiteStartParams extends DataObj {
        public boolean mIsDevMode;

        /**
         * Every instance is accepted, since the only field is a boolean with no invalid value.
         */
        @Override
        public boolean checkValid() {
            return true;
        }
    }

}
