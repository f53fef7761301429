/* Stand-in for the crash reporter's options. */
package com.alibaba.motu.crashreporter;

public class ReporterConfigure {

    public boolean enableDebug;
    public boolean enableDumpSysLog;
    public boolean enableDumpRadioLog;
    public boolean enableDumpAllThread;
    public boolean enableDumpEventsLog;
    public boolean enableANRMainThreadOnly;
    public boolean enableCatchANRException;
    public boolean enableDeduplication;
    public boolean isCloseMainLooperSampling;

    public void setEnableDebug(boolean v) {
        enableDebug = v;
    }

    public void setEnableDumpSysLog(boolean v) {
        enableDumpSysLog = v;
    }

    public void setEnableDumpRadioLog(boolean v) {
        enableDumpRadioLog = v;
    }

    public void setEnableDumpAllThread(boolean v) {
        enableDumpAllThread = v;
    }

    public void setEnableDumpEventsLog(boolean v) {
        enableDumpEventsLog = v;
    }

    public void setEnableANRMainThreadOnly(boolean v) {
        enableANRMainThreadOnly = v;
    }

    public void setEnableCatchANRException(boolean v) {
        enableCatchANRException = v;
    }
}
