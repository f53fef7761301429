/*
 * A single shared instance writes each report as one log line made of the module name, the event,
 * the code and the argument map.
 */
package com.youku.aliplayercommon.monitor;

import com.youku.aliplayercommon.module.ModuleTypeProvider;
import com.youku.aliplayercommon.monitor.model.MonitorArgs;
import com.youku.aliplayercommon.utils.LogUtils;

/**
 * Reports module events (errors, costs) with their arguments. Reports go to the log.
 */
public class AliPlayerMonitor {

    private static final String TAG = "Ap_Common_Monitor";
    private static final AliPlayerMonitor INSTANCE = new AliPlayerMonitor();

    public static AliPlayerMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a new, empty set of arguments on each call.
     */
    public static MonitorArgs createArgs() {
        return new MonitorArgs();
    }

    public void report(ModuleTypeProvider module, String event, int errorCode, MonitorArgs args) {
        // The name is empty when the module or its type is null.
        String moduleName = module == null || module.getModuleType() == null ? "" : module.getModuleType().getModuleName();
        // A null args gives an empty tail. Otherwise the map's text follows, for example "merge
        // cost 0 {cost=120}".
        LogUtils.logInfo(TAG, moduleName + " " + event + " " + errorCode + " " + (args == null ? "" : args.getValues()));
    }
}
