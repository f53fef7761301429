/* Stand-in for the app monitor SDK under its obfuscated name: a(...) registers a monitor
 * point, a_2 are alarms, b counters, c stats (all handed to AppMonitor). */
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class a {

    public static void a(String module, String point, MeasureSet measures, DimensionSet dimensions, boolean isCommitDetail) {
        AppMonitor.register(module, point, measures, dimensions, isCommitDetail);
    }

    public static void a(String module, String point, MeasureSet measures, DimensionSet dimensions) {
        AppMonitor.register(module, point, measures, dimensions);
    }

    /** How often the committed values would be uploaded, in milliseconds. */
    public static void a(int intervalMillis) {
        AppMonitor.setStatisticsInterval(intervalMillis);
    }

    public static class a_2 {

        public static void a(String module, String point) {
            AppMonitor.Alarm.commitSuccess(module, point);
        }

        public static void a(String module, String point, String arg) {
            AppMonitor.Alarm.commitSuccess(module, point, arg);
        }

        public static void a(String module, String point, String errorCode, String errorMsg) {
            AppMonitor.Alarm.commitFail(module, point, errorCode, errorMsg);
        }

        public static void a(String module, String point, String arg, String errorCode, String errorMsg) {
            AppMonitor.Alarm.commitFail(module, point, arg, errorCode, errorMsg);
        }
    }

    public static class b {

        public static void a(String module, String point, double value) {
            AppMonitor.Counter.commit(module, point, value);
        }

        public static void a(String module, String point, String arg, double value) {
            AppMonitor.Counter.commit(module, point, arg, value);
        }
    }

    public static class c {

        public static void a(String module, String point, double value) {
            AppMonitor.Stat.commit(module, point, value);
        }

        public static void a(String module, String point, DimensionValueSet dimensions, MeasureValueSet measures) {
            AppMonitor.Stat.commit(module, point, dimensions, measures);
        }
    }
}
