/* Stand-in for the TV share library's system helpers: main thread check and the process. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

public class SysUtil {

    /** The current process: its name, and whether it is the app's main process. */
    public static class ProcessInfo {

        public final String name;

        public ProcessInfo(String name) {
            this.name = name;
        }

        public boolean isReady() {
            return StrUtil.isValidStr(name);
        }

        public boolean isMainProc() {
            return isReady() && name.indexOf(':') < 0;
        }
    }

    public static boolean isMainThread() {
        return ThreadUtil.isMainThread();
    }

    public static ProcessInfo getProcessInfo() {
        return new ProcessInfo(ProcessUtil.getProcName());
    }
}
