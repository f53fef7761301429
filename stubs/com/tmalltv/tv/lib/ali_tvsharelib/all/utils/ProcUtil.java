/* Stand-in for the TV share library's process helpers: main process or which sub-process. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

public class ProcUtil {

    public static boolean isMainProc() {
        return SysUtil.getProcessInfo().isMainProc();
    }

    /** The part of the process name after ':' ("" in the main process). */
    public static String getProcSuffix() {
        String name = ProcessUtil.getProcName();
        int colon = name == null ? -1 : name.indexOf(':');
        return colon < 0 ? "" : name.substring(colon + 1);
    }
}
