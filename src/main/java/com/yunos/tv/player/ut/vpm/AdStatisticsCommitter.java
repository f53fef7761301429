/*
 * Turns the per-ad play, error and impairment reports that BfAdMonitor builds into commits under
 * the "vpm" module, one point per kind: "adPlay", "adError" and "adImpairment". Each method
 * follows the same two steps. The first call with both maps non-null builds a dimension set (fixed
 * names plus that call's dimension keys) and a measure set (that call's value keys) and passes
 * them to a.a. Every call with non-null maps then passes its own values to a.c.a. The three static
 * flags hold the only shared state.
 */
package com.yunos.tv.player.ut.vpm;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class AdStatisticsCommitter {
    /**
     * Each flag is set only by the first call of its own method that has both maps non-null, and
     * no shown code clears it. So each point gets its sets built at most once per process,
     * independently of the other two.
     */
    static boolean adPlayRegistered = false;
    static boolean adErrorRegistered = false;
    static boolean adImpairmentRegistered = false;

    /**
     * Commits one ad play. If either map is null the method returns without doing anything and
     * without logging. Otherwise it may run the one-time block and then always makes the per-call
     * commit.
     */
    public static void commitAdPlay(HashMap<String, String> dimensions,
                                    HashMap<String, Double> values) {
        if (dimensions != null && values != null) {
            // The flag is set before the sets are built, so every later call skips straight to the
            // per-call commit.
            if (!adPlayRegistered) {
                adPlayRegistered = true;
                DimensionSet mDimSet = null;
                mDimSet = DimensionSet.create();
                // Fourteen fixed names come first. BfAdMonitor fills most of them but never puts
                // codeVersion or ccode, so those two are in the set with no value from that
                // caller.
                mDimSet.addDimension("codeVersion");
                mDimSet.addDimension("playerSource");
                mDimSet.addDimension("videoVid");
                mDimSet.addDimension("videoShowId");
                mDimSet.addDimension("adVid");
                mDimSet.addDimension("adUrl");
                mDimSet.addDimension("videoFormat");
                mDimSet.addDimension("adFormat");
                mDimSet.addDimension("adFileformat");
                mDimSet.addDimension("videoFileformat");
                mDimSet.addDimension("adVideoCode");
                mDimSet.addDimension("videoVideoCode");
                mDimSet.addDimension("ccode");
                mDimSet.addDimension("adType");
                // Only the first call's keys are appended. For example, if the first map holds
                // {adVid, adUrl} and a later one adds newKey, newKey never joins the set, because
                // this block does not run again.
                if (dimensions.size() > 0) {
                    Set<String> keys = dimensions.keySet();
                    Iterator iterator = keys.iterator();
                    while(iterator.hasNext()){
                        String key = (String)iterator.next();
                        mDimSet.addDimension(key);
                    }
                }
                // Measure names come only from the first call's value keys. BfAdMonitor always
                // passes an empty values map, so for its calls this set stays empty.
                MeasureSet measureSet = MeasureSet.create();
                if (values.size() > 0) {
                    Set<String> keys = values.keySet();
                    Iterator iterator = keys.iterator();
                    while(iterator.hasNext()){
                        String key = (String)iterator.next();
                        measureSet.addMeasure(key);
                    }
                }

                com.alibaba.mtl.appmonitor.a.a("vpm", "adPlay", measureSet,mDimSet,true);
            }

            // Runs on every call that has non-null maps, including the first, after any one-time
            // block. The value sets are built from this call's maps, not from the first call's.
            com.alibaba.mtl.appmonitor.a.c.a("vpm", "adPlay",
                    DimensionValueSet.fromStringMap(dimensions),
                    MeasureValueSet.create(values));
        }
    }

    /**
     * Same steps as commitAdPlay for the "adError" point. The only difference is that errorCode
     * and errorMsg are among the fixed dimension names.
     */
    public static void commitAdError(HashMap<String, String> dimensions,
                                     HashMap<String, Double> values) {
        if ((dimensions != null) && (values != null)) {
            if (!adErrorRegistered) {
                adErrorRegistered = true;
                DimensionSet mDimSet = null;
                mDimSet = DimensionSet.create();
                mDimSet.addDimension("codeVersion");
                mDimSet.addDimension("playerSource");
                mDimSet.addDimension("videoVid");
                mDimSet.addDimension("videoShowId");
                mDimSet.addDimension("adVid");
                mDimSet.addDimension("adUrl");
                mDimSet.addDimension("videoFormat");
                mDimSet.addDimension("adFormat");
                // BfAdMonitor puts these two only when it has an ErrorInfo; otherwise the call
                // carries no value for them.
                mDimSet.addDimension("errorCode");
                mDimSet.addDimension("errorMsg");
                mDimSet.addDimension("adFileformat");
                mDimSet.addDimension("videoFileformat");
                mDimSet.addDimension("adVideoCode");
                mDimSet.addDimension("videoVideoCode");
                mDimSet.addDimension("ccode");
                mDimSet.addDimension("adType");
                if (dimensions.size() > 0) {
                    Set<String> keys = dimensions.keySet();
                    Iterator iterator = keys.iterator();
                    while(iterator.hasNext()){
                        String key = (String)iterator.next();
                        mDimSet.addDimension(key);
                    }
                }
                MeasureSet measureSet = MeasureSet.create();
                if (values.size() > 0) {
                    Set<String> keys = values.keySet();
                    Iterator iterator = keys.iterator();
                    while(iterator.hasNext()){
                        String key = (String)iterator.next();
                        measureSet.addMeasure(key);
                    }
                }
                com.alibaba.mtl.appmonitor.a.a("vpm", "adError", measureSet, mDimSet, true);
            }

            com.alibaba.mtl.appmonitor.a.c.a("vpm", "adError",
                    DimensionValueSet.fromStringMap(dimensions),
                    MeasureValueSet.create(values));
        }
    }

    /**
     * Same steps for the "adImpairment" point. Here the impairment duration and interval travel as
     * string dimensions rather than as measures.
     */
    public static void commitAdImpairment(HashMap<String, String> dimensions, HashMap<String, Double> values) {
        if (dimensions != null && values != null) {
            if (!adImpairmentRegistered) {
                adImpairmentRegistered = true;
                DimensionSet mDimSet = DimensionSet.create();
                mDimSet.addDimension("codeVersion");
                mDimSet.addDimension("playerSource");
                mDimSet.addDimension("videoVid");
                mDimSet.addDimension("videoShowId");
                mDimSet.addDimension("adVid");
                mDimSet.addDimension("adUrl");
                mDimSet.addDimension("videoFormat");
                mDimSet.addDimension("adFormat");
                // BfAdMonitor.onImpairment fills these two with String.valueOf of its int
                // arguments.
                mDimSet.addDimension("impairmentDuration");
                mDimSet.addDimension("impairmentInterval");
                mDimSet.addDimension("adFileformat");
                mDimSet.addDimension("videoFileformat");
                mDimSet.addDimension("adVideoCode");
                mDimSet.addDimension("videoVideoCode");
                mDimSet.addDimension("ccode");
                mDimSet.addDimension("adType");
                if (dimensions.size() > 0) {
                    Set<String> keys = dimensions.keySet();
                    Iterator iterator = keys.iterator();
                    while(iterator.hasNext()){
                        String key = (String)iterator.next();
                        mDimSet.addDimension(key);
                    }
                }
                MeasureSet measureSet = MeasureSet.create();
                if (values.size() > 0) {
                    Set<String> keys = values.keySet();
                    Iterator iterator = keys.iterator();
                    while(iterator.hasNext()){
                        String key = (String)iterator.next();
                        measureSet.addMeasure(key);
                    }
                }
                com.alibaba.mtl.appmonitor.a.a("vpm", "adImpairment", measureSet, mDimSet, true);
            }

            com.alibaba.mtl.appmonitor.a.c.a("vpm", "adImpairment",
                    DimensionValueSet.fromStringMap(dimensions),
                    MeasureValueSet.create(values));
        }
    }
}
