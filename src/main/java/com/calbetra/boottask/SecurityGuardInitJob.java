/*
 * Boot task that initialises the security component with an auth code. In D mode the code comes
 * from the account and initDmodeSecurityGuard runs. Otherwise the code is encoded from the channel
 * id and initialised directly. Exceptions from either path go to onInitError, which builds a map
 * of device and app details and sends it as a "wsg_init_error" hit. getAvailableDataSpace adds
 * free data-partition space to that map for one error code.
 */
package com.calbetra.boottask;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.ut.mini.c_2;
import com.yunos.tv.common.log.Logger2;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.tv.PreVerifiedExclude;
import com.yunos.lego.LegoApp;
import com.yunos.tv.common.utils.DeviceIdUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.core.InitStatus;
import com.yunos.tv.channel.ChannelIdResolver;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.channel.AuthCodeEncoder;

import java.util.HashMap;
import java.util.Map;

public class SecurityGuardInitJob extends BooterPublic.BootTask {
    private final Context mContext = LegoApp.getApplication();

    @Override
    public void run() {
        // Set first, so the flag is true even if initialisation later fails.
        InitStatus.securityGuardStarted = true;

        // Makes sure the running thread has a Looper before the initializer is called.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        String currentAuthCode = null;
        try {
            if (AccountManager.getInstance().isDMode()) {
                currentAuthCode = AccountManager.getInstance().getAuthCode();
                initDmodeSecurityGuard(currentAuthCode);
            } else {
                String channelId = ChannelIdResolver.getChannelId(mContext);
                currentAuthCode = AuthCodeEncoder.encode(channelId);
                Logger2.info("SecurityGuardInitJob","authCode=" + currentAuthCode);
                int errorCode = SecurityGuardManager.getInitializer(currentAuthCode).initialize(mContext);
                // A non-zero result is only logged; it does not reach onInitError, which handles
                // thrown exceptions alone.
                if (errorCode != 0) {
                    if (Logger2.isLoggable(Log.ERROR)) {
                        Logger2.error("init.sg", "SecurityGuardManager init failed.");
                    }
                } else {
                    if (Logger2.isLoggable(Log.ERROR)) {
                        Logger2.error("init.sg", "SecurityGuardManager init success");
                    }
                }
            }
        } catch (Exception e) {
            // currentAuthCode may still be null here if the exception came before a code was
            // obtained.
            onInitError(currentAuthCode,e);
            e.printStackTrace();
        }
    }

    private void initDmodeSecurityGuard(String code) throws SecException {
         Logger2.info("SecurityGuardInitJob","initDmodeSecurityGuard authCode=" + code);
        try {
            // The manager is created with the auth code before the no-argument getInitializer is
            // used. If that returns null, nothing is initialised and no error is reported.
            SecurityGuardManager securityGuardManager = SecurityGuardManager
                    .getInstance(mContext, code);
            IInitializeComponent localIInitializeComponent = SecurityGuardManager
                    .getInitializer();
            if (localIInitializeComponent != null) {
                int errorCode = localIInitializeComponent.initialize(mContext);
                // Runs after initialize whatever error code it returned.
                PreVerifiedExclude.exclude();
                if (errorCode != 0) {
                    if (Logger2.isLoggable(Log.ERROR)) {
                        Logger2.error("init.sg", "SecurityGuardManager init failed ret="
                                + errorCode);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are reported here and not rethrown, so run's catch block never sees them
            // a second time.
            onInitError(code,e);
            e.printStackTrace();
        }
    }

    private void onInitError(String currentAuthCode,Exception e) {
        try {
            // Stays 0 for any exception that is not a SecException.
            int errorCode = 0;
            if (e instanceof SecException) {
                errorCode = ((SecException) e).getErrorCode();
            }
            Logger2.info("SecurityGuardInitJob", "onInitError code=" + errorCode);
            Map<String, String> args = new HashMap<String, String>();
            args.put("authCode", currentAuthCode);
            args.put("uuid", DeviceInfo.getUuid());
            args.put("errmsg", e.getLocalizedMessage());
            args.put("errcode", String.valueOf(errorCode));
            args.put("pid", BusinessConfig.getYkPid());
            args.put("guid", DeviceIdUtils.getGuid(BusinessConfig.getAppContext()));
            args.put("device_model", DeviceInfo.getDeviceModel());
            args.put("version_code", String.valueOf(BusinessConfig.getVersionCode(BusinessConfig.getAppContext())));
            args.put("package_name", BusinessConfig.getAppContext().getPackageName());
            // Only error code 107 adds the free data space to the report.
            if (errorCode == 107) {
                long available = getAvailableDataSpace();
                args.put("data_space", String.valueOf(available));
            }
            // The map is passed as the last argument, with "wsg" and "wsg_init_error" as labels
            // and 19999 as the id.
            com.ut.mini.b.b customHitBuilder = new com.ut.mini.b.b("wsg", 19999, "wsg_init_error", "", null, args);
            c_2.a().e().a(customHitBuilder.a());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns free space in whole megabytes, or -1 on failure. For example, 100000 free blocks of
     * 4096 bytes give 409600000 / 1024 / 1024 = 390, since integer division truncates.
     */
    private long getAvailableDataSpace() {
        long availableSize = -1;
        try {
            StatFs dataDirStatFs = new StatFs(Environment.getDataDirectory().getPath());
            long availableBlocks = dataDirStatFs.getAvailableBlocks();
            long dataBlockSize = dataDirStatFs.getBlockSize();
            availableSize = availableBlocks * dataBlockSize / 1024 / 1024;
            Logger2.info("SecurityGuardInitJob", "onInitError available=" + availableSize);
        } catch (Exception e) {
            e.printStackTrace();
            availableSize = -1;
        }
        return availableSize;
    }
}
