/*
 * Forwards the player's key-play, error and impairment statistics. When the player is not
 * third-party, each method hands its arguments straight to videoplayermonitor.c.a and stops there.
 * Otherwise it pulls string dimensions and double values out of the argument objects. On the first
 * call for a point it builds the dimension and measure sets from those keys and passes them to a.a
 * under module "vpm". It then commits the values with a.c.a. Four private static flags, one per
 * point name, hold the only shared state.
 */
package com.yunos.tv.player.ut.vpm;

import com.alibaba.motu.videoplayermonitor.a_2;
import com.alibaba.motu.videoplayermonitor.b_2;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AppMonitorWrapper {

    /** 1: the VPM reports go to the monitor points; any other value sends them through UT only. */
    public static int monitorType = 1;

    /**
     * One flag per point name: "onePlay", "beforePlay", "playing" and "impairment". Each is set on
     * its method's first third-party commit and is never cleared here.
     */
    private static boolean keyPlayRegistered = false;
    private static boolean beforePlayRegistered = false;
    private static boolean playingRegistered = false;
    private static boolean impairmentRegistered = false;

    public static void commitPlayKeyStatistics(a_2 keyInfo,
                                               b_2 measures) {
        // This branch comes before the null check, so on the non-third-party path null arguments
        // are passed through unchanged.
        if (!OTTPlayer.getInstance().isThirdParty) {
            com.alibaba.motu.videoplayermonitor.c.a(keyInfo, measures);
            return;
        }
        if (keyInfo == null || measures == null) {
            if (SLog.isEnable())
                SLog.d("AppMonitorWrapper", "commitPlayKeyStatistics: no info");
            return;
        }

        // The keys of these two maps on the first third-party call fix the dimension and measure
        // names for "onePlay"; keys that show up only in later calls are not added.
        Map<String, String> dimensions = keyInfo.a();
        Map<String, Double> values = measures.a();
        // the monitor point is registered once, before its first commit
        if (!keyPlayRegistered) {
            keyPlayRegistered = true;
            DimensionSet mDimSet = DimensionSet.create();
            if (dimensions.size() > 0) {
                Set<String> keys = dimensions.keySet();
                for (String key : keys) {
                    mDimSet.addDimension(key);
                }
            }
            MeasureSet measureSet = MeasureSet.create();
            if (values.size() > 0) {
                Set<String> fields = values.keySet();
                for (String field : fields) {
                    Measure measure = new Measure(field);
                    // Every measure built in this file gets the same range, from -999999999999 up
                    // to Double.MAX_VALUE, so negative values are allowed too.
                    measure.setRange(-999999999999.00000000000, Double.MAX_VALUE);
                    measureSet.addMeasure(measure);
                }
            }

            com.alibaba.mtl.appmonitor.a.a("vpm", "onePlay", measureSet, mDimSet, true);
        }

        // Runs on every third-party call with non-null arguments, including the first, using this
        // call's maps.
        com.alibaba.mtl.appmonitor.a.c.a("vpm", "onePlay",
                DimensionValueSet.fromStringMap(dimensions), MeasureValueSet.create(values));
    }

    /**
     * Error reports go to one of two points, chosen by the playing flag. Only errorInfo is checked
     * for null.
     */
    public static void commitPlayErrInfoStatistics(com.alibaba.motu.videoplayermonitor.a.a errorInfo, boolean playing) {
        if (!OTTPlayer.getInstance().isThirdParty) {
            com.alibaba.motu.videoplayermonitor.c.a(errorInfo, playing);
            return;
        }
        if (errorInfo == null) {
            if (SLog.isEnable())
                SLog.d("AppMonitorWrapper", "commitPlayErrInfoStatistics: no info");
            return;
        }
        // For example, playing=false commits to "beforePlay". A later call with playing=true still
        // builds its own sets for "playing", because each page has its own flag.
        String pageName = playing ? "playing" : "beforePlay";

        Map<String, String> dimensions = errorInfo.a();
        // No measures are read from errorInfo; the committed measure values come from this fresh
        // empty map.
        Map<String, Double> values = new HashMap<String, Double>();

        // The condition checks only the flag that belongs to the chosen page.
        if ((playing && !playingRegistered) || (!playing && !beforePlayRegistered)) {
            DimensionSet mDimSet = null;
            if (playing)
                playingRegistered = true;
            else
                beforePlayRegistered = true;
            mDimSet = DimensionSet.create();
            if (dimensions.size() > 0) {
                Set<String> keys = dimensions.keySet();
                for (String key : keys) {
                    mDimSet.addDimension(key);
                }
            }
            MeasureSet measureSet = MeasureSet.create();
            if (values.size() > 0) {
                Set<String> fields = values.keySet();
                for (String field : fields) {
                    Measure measure = new Measure(field);
                    measure.setRange(-999999999999.00000000000, Double.MAX_VALUE);
                    measureSet.addMeasure(measure);
                }
            }

            com.alibaba.mtl.appmonitor.a.a("vpm", pageName, measureSet, mDimSet, true);
        }

        com.alibaba.mtl.appmonitor.a.c.a("vpm", pageName,
                DimensionValueSet.fromStringMap(dimensions), MeasureValueSet.create(values));
    }


    /**
     * Same pattern as commitPlayKeyStatistics for the "impairment" point. Dimensions come from
     * info.c() and values from impairmentDegree.a().
     */
    public static void commitImpairmentStatistic(com.alibaba.motu.videoplayermonitor.model.c info,
                                                 com.alibaba.motu.videoplayermonitor.b.a impairmentDegree) {
        if (!OTTPlayer.getInstance().isThirdParty) {
            com.alibaba.motu.videoplayermonitor.c.a(info, impairmentDegree);
            return;
        }
        if (info == null || impairmentDegree == null) {
            if (SLog.isEnable())
                SLog.d("AppMonitorWrapper", "commitImpairmentStatistic: no info");
            return;
        }

        Map<String, String> dimensions = info.c();
        Map<String, Double> values = impairmentDegree.a();
        if (!impairmentRegistered) {
            impairmentRegistered = true;
            DimensionSet mDimSet = DimensionSet.create();
            if (dimensions.size() > 0) {
                Set<String> keys = dimensions.keySet();
                for (String key : keys) {
                    mDimSet.addDimension(key);
                }
            }
            MeasureSet measureSet = MeasureSet.create();
            if (values.size() > 0) {
                Set<String> fields = values.keySet();
                for (String field : fields) {
                    Measure measure = new Measure(field);
                    measure.setRange(-999999999999.00000000000, Double.MAX_VALUE);
                    measureSet.addMeasure(measure);
                }
            }

            com.alibaba.mtl.appmonitor.a.a("vpm", "impairment", measureSet, mDimSet, true);
        }

        com.alibaba.mtl.appmonitor.a.c.a("vpm", "impairment",
                DimensionValueSet.fromStringMap(dimensions), MeasureValueSet.create(values));
    }

}
