/* Stand-in for the TV share library's log definitions: levels and the log configuration. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

public class LogExDef {

    public enum LogLvl {
        VERBOSE(android.util.Log.VERBOSE), DEBUG(android.util.Log.DEBUG), INFO(android.util.Log.INFO),
        WARN(android.util.Log.WARN), ERROR(android.util.Log.ERROR);

        public final int priority;

        LogLvl(int priority) {
            this.priority = priority;
        }
    }

    public static class LogExCfg {

        public String tag = "";

        public LogExCfg setTag(String tag) {
            this.tag = tag == null ? "" : tag;
            return this;
        }
    }
}
