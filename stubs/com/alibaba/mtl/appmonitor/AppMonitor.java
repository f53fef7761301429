/* Stand-in for the app monitor SDK (com.alibaba.mtl.appmonitor.AppMonitor): monitor points are
 * registered, and alarms, counters and stats are committed to them. Nothing is uploaded: each
 * commit is kept in memory as a line of text, and committed() hands them back. */
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMonitor {

    private static final Map<String, MeasureSet> POINTS = new HashMap<String, MeasureSet>();
    private static final List<String> COMMITTED = Collections.synchronizedList(new ArrayList<String>());

    private static int statisticsInterval;

    /** How often the committed values would be uploaded (nothing is uploaded). */
    public static void setStatisticsInterval(int intervalMillis) {
        statisticsInterval = intervalMillis;
    }

    /** Every commit so far, oldest first, e.g. "counter module/point arg=1.0". */
    public static List<String> committed() {
        synchronized (COMMITTED) {
            return new ArrayList<String>(COMMITTED);
        }
    }

    private static void commit(String kind, String module, String point, String detail) {
        COMMITTED.add(kind + " " + module + "/" + point + " " + detail);
    }

    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions, boolean isCommitDetail) {
        synchronized (POINTS) {
            POINTS.put(module + "/" + point, measures == null ? MeasureSet.create() : measures);
        }
    }

    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions) {
        register(module, point, measures, dimensions, false);
    }

    public static class Alarm {

        public static void commitSuccess(String module, String point) {
            commit("alarm", module, point, "success");
        }

        public static void commitSuccess(String module, String point, String arg) {
            commit("alarm", module, point, arg + " success");
        }

        public static void commitFail(String module, String point, String errorCode, String errorMsg) {
            commit("alarm", module, point, "fail " + errorCode + " " + errorMsg);
        }

        public static void commitFail(String module, String point, String arg, String errorCode, String errorMsg) {
            commit("alarm", module, point, arg + " fail " + errorCode + " " + errorMsg);
        }
    }

    public static class Counter {

        public static void commit(String module, String point, double value) {
            AppMonitor.commit("counter", module, point, String.valueOf(value));
        }

        public static void commit(String module, String point, String arg, double value) {
            AppMonitor.commit("counter", module, point, arg + "=" + value);
        }
    }

    public static class Stat {

        public static void commit(String module, String point, double value) {
            AppMonitor.commit("stat", module, point, String.valueOf(value));
        }

        /** A stat of a registered point; measures outside their range are dropped. */
        public static void commit(String module, String point, DimensionValueSet dimensions, MeasureValueSet measures) {
            MeasureSet registered;
            synchronized (POINTS) {
                registered = POINTS.get(module + "/" + point);
            }
            Map<String, Double> values = new HashMap<String, Double>();
            if (measures != null) {
                for (Map.Entry<String, Double> entry : measures.getMap().entrySet()) {
                    com.alibaba.mtl.appmonitor.model.Measure measure =
                            registered == null ? null : registered.getMeasure(entry.getKey());
                    if (measure == null || entry.getValue() == null || measure.valid(entry.getValue())) {
                        values.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            AppMonitor.commit("stat", module, point, dimensions + " " + values);
        }
    }
}
