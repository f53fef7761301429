/*
 * Commits playback heartbeat and VOD play reports under the "vpm" module, to the points
 * "playHeartbeat" and "bmb_play_vod". Both methods follow the same pattern. The first call with
 * non-null maps builds a dimension set (seven fixed names plus that call's dimension keys) and a
 * measure set (that call's value keys) and passes them to a.a. Every call with non-null maps then
 * commits its own values with a.c.a. A call with a null map only logs.
 */
package com.yunos.tv.player.ut.vpm;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.yunos.tv.player.log.SLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PlayStatisticsCommitter {

    /**
     * One flag per point. Each is set on the first call with non-null maps and never cleared here,
     * so later calls cannot add new dimension or measure names.
     */
    private static boolean heartbeatRegistered = false;
    private static boolean vodPlayRegistered = false;

    /**
     * Unlike the ad committers, a null map here is logged instead of ignored silently.
     */
    public static void commitPlayHeartbeat(HashMap<String, String> dimensions, HashMap<String, Double> values) {
        if ((dimensions != null) && (values != null)) {
            if (!heartbeatRegistered) {
                heartbeatRegistered = true;
                DimensionSet mDimSet = null;
                // The set starts from these seven names. The first call's own dimension keys are
                // then appended below.
                mDimSet = DimensionSet.create(new String[]{
                        "vid", "playWay", "isRTMPE", "isP2P", "memberType", "isLogin", "format"
                });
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
                com.alibaba.mtl.appmonitor.a.a("vpm", "playHeartbeat", measureSet, mDimSet, true);

            }

            // Runs on every call with non-null maps, using that call's maps for the committed
            // values.
            com.alibaba.mtl.appmonitor.a.c.a("vpm", "playHeartbeat",
                    DimensionValueSet.fromStringMap(dimensions),
                    MeasureValueSet.create(values));
        } else {
            if (SLog.isEnable())
                SLog.d("VPM", "no dimensions or values");
        }
    }

    /**
     * Same steps as commitPlayHeartbeat, with the same seven fixed names, but for the
     * "bmb_play_vod" point and its own flag.
     */
    public static void commitBmbPlayVod(HashMap<String, String> dimensions, HashMap<String, Double> values) {
        if ((dimensions != null) && (values != null)) {
            if (!vodPlayRegistered) {
                vodPlayRegistered = true;
                DimensionSet mDimSet = null;
                mDimSet = DimensionSet.create(new String[]{
                        "vid", "playWay", "isRTMPE", "isP2P", "memberType", "isLogin", "format"
                });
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

                com.alibaba.mtl.appmonitor.a.a("vpm", "bmb_play_vod", measureSet, mDimSet, true);

            }

            com.alibaba.mtl.appmonitor.a.c.a("vpm", "bmb_play_vod",
                    DimensionValueSet.fromStringMap(dimensions),
                    MeasureValueSet.create(values));
        } else {
            if (SLog.isEnable())
                SLog.d("VPM", "no dimensions or values");
        }
    }
}
