/* Stand-in for the video player monitor's committer: each commit goes to the app monitor
 * (module "vpm"), kept in memory there. */
package com.alibaba.motu.videoplayermonitor;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class c {

    public static void a(a_2 media, b_2 measures) {
        AppMonitor.Stat.commit("vpm", "playStatistics", DimensionValueSet.fromStringMap(media == null ? null : media.a()),
                MeasureValueSet.create(measures == null ? null : measures.a()));
    }

    public static void a(com.alibaba.motu.videoplayermonitor.a.a error, boolean playing) {
        if (error != null) {
            error.h = playing;
        }
        AppMonitor.Stat.commit("vpm", "playError", DimensionValueSet.fromStringMap(error == null ? null : error.a()), null);
    }

    public static void a(com.alibaba.motu.videoplayermonitor.model.c media, com.alibaba.motu.videoplayermonitor.b.a impairment) {
        AppMonitor.Stat.commit("vpm", "impairment", DimensionValueSet.fromStringMap(media == null ? null : media.c()),
                MeasureValueSet.create(impairment == null ? null : impairment.a()));
    }
}
