/*
 * Sends four kinds of playback events under the "vpm" module: playScene, oneChange,
 * playAbnormalSummary and playAbnormalDetail. Each commit method follows the same steps. A null
 * dimension object is logged and dropped. On the first accepted call of that kind, the method
 * builds a DimensionSet from fixed names plus the dimension's extra keys, and a MeasureSet from
 * the measure's extra keys (oneChange also adds a fixed list). It passes both to
 * com.alibaba.mtl.appmonitor.a.a and sets a static flag so this block never runs again for that
 * kind. Every accepted call then wraps the dimension and measure maps from toDimensionValues in
 * value sets and passes them to com.alibaba.mtl.appmonitor.a.c.a.
 */
package com.yunos.tv.player.ut.vpm;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.yunos.tv.player.log.SLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class VpmReporter {

    /**
     * One flag per event kind, set after that kind's name sets have been built once. Only the
     * extra keys present on that first call are ever added to the name sets.
     */
    private static Boolean abnormalSummaryCommitted = false;
    private static Boolean abnormalDetailCommitted = false;
    private static Boolean reservedFlag = false;
    private static Boolean playSceneCommitted = false;
    private static Boolean oneChangeCommitted = false;

    /**
     * Dimension names come from the fixed list plus dimension.getExtraDimensions(). Measure names
     * come only from measure.getExtraDimensions().
     */
    public static void commitPlayScene(PlaySummaryInfo dimension, PlaySummaryInfo measure) {
        if (dimension == null) {
            if (SLog.isEnable())
                SLog.d("VpmLog", "playScene no dimensions");
            return;
        }

        if (!playSceneCommitted) {
            DimensionSet dims = DimensionSet.create();
            dims.addDimension("videoFormat");
            dims.addDimension("mediaType");
            dims.addDimension("videoCode");
            dims.addDimension("playerCore");
            dims.addDimension("psid");
            dims.addDimension("vid");
            dims.addDimension("preloadScene");
            dims.addDimension("shuttleScene");
            dims.addDimension("isPreload");
            dims.addDimension("isShuttle");

            // Extra keys are cast to String, so a non-String key throws ClassCastException.
            Map map = dimension.getExtraDimensions();
            if (map != null && map.size() > 0) {
                Set keys = map.keySet();
                for (Iterator it = keys.iterator(); it.hasNext();) {
                    Object obj = it.next();

                    dims.addDimension((String) obj);
                }

            }

            // With a null measure, or one with no extras, the measure set stays empty.
            MeasureSet measures = MeasureSet.create();
            if (measure != null)
                map = measure.getExtraDimensions();
            else
                map = null;
            if (map != null && map.size() > 0) {
                Set keys = map.keySet();
                for (Iterator it = keys.iterator(); it.hasNext();) {
                    Object obj = it.next();
                    measures.addMeasure((String) obj);
                }

            }

            com.alibaba.mtl.appmonitor.a.a("vpm",
                    "playScene",
                    measures,
                    dims,
                    true);

            playSceneCommitted = true;
        }

        DimensionValueSet dvs = DimensionValueSet.create();
        // Values come from toDimensionValues, while names were taken from getExtraDimensions on
        // the first call. Keys in the values map that were not among the declared names are not
        // added to the sets.
        dvs.setMap(dimension.toDimensionValues());

        // A null measure yields a MeasureValueSet created from null.
        MeasureValueSet mvs = MeasureValueSet.create(null == measure ? null : measure.toDimensionValues());
        com.alibaba.mtl.appmonitor.a.c.a("vpm", "playScene", dvs, mvs);
    }

    /**
     * Unlike the other methods, its measure names start from a fixed list of playback and
     * adaptive-bitrate measures, and the measure's extra keys are added on top.
     */
    public static void commitOneChange(PlaySummaryInfo dimension, PlaySummaryInfo measure) {
        if (dimension == null) {
            if (SLog.isEnable())
                SLog.d("VpmLog", "one change no dimensions");
            return;
        }

        if (!oneChangeCommitted) {
            DimensionSet dims = DimensionSet.create();
            dims.addDimension("mediaType");
            dims.addDimension("videoCodec");
            dims.addDimension("videoFormat");
            dims.addDimension("changeType");
            dims.addDimension("playWay");
            dims.addDimension("playerCore");
            dims.addDimension("decodingType");
            dims.addDimension("vid");
            dims.addDimension("videoFormatBefore");
            Map map = dimension.getExtraDimensions();
            if (map != null && map.size() > 0) {
                Set keys = map.keySet();
                for (Iterator it = keys.iterator(); it.hasNext();) {
                    Object obj = it.next();

                    dims.addDimension((String) obj);
                }

            }

            MeasureSet measures = MeasureSet.create(new String[] { "videoPlayDuration", "videoFrameRate", "avgVideoBitrate",
                    "DolbyTime", "abrChangeGearNumber",

                    "abrChangeGearOnSeekNumber", "abrDownLoadM3u8Time", "abrDurationFromStart", "abrGearImpairmentCount",
                    "abrGearSwitchUpFactor",

                    "abrSwitchID", "abrSwitchMethod", "abrTimeoutCount", "abrTimeoutCurrentSetting", "abrTimeoutDurationFromStart",

                    "abrTimeoutIndex"

            });
            if (measure != null)
                map = measure.getExtraDimensions();
            else
                map = null;
            if (map != null && map.size() > 0) {
                Set keys = map.keySet();
                for (Iterator it = keys.iterator(); it.hasNext();) {
                    Object obj = it.next();
                    measures.addMeasure((String) obj);
                }

            }

            com.alibaba.mtl.appmonitor.a.a("vpm", "oneChange", measures, dims, true);

            oneChangeCommitted = true;
        }

        // toDimensionValues is called twice, once for the check and once for the values. An
        // implementation returning null logs an error and sends nothing.
        if (dimension.toDimensionValues() != null) {
            DimensionValueSet dvs = DimensionValueSet.create();
            dvs.setMap(dimension.toDimensionValues());

            MeasureValueSet mvs = MeasureValueSet.create(null == measure ? null : measure.toDimensionValues());
            com.alibaba.mtl.appmonitor.a.c.a("vpm", "oneChange", dvs, mvs);
            if (SLog.isEnable())
                SLog.i("VpmLog", "commit one change , success");
            return;
        } else {
            SLog.e("VpmLog", "commit one change , but map null");
            return;
        }
    }

    /**
     * The no-dimension log here calls SLog.d without the SLog.isEnable check that commitPlayScene
     * and commitOneChange use.
     */
    public static void commitPlayAbnormalSummary(PlaySummaryInfo dimension, PlaySummaryInfo measure) {
        if (dimension == null) {
            SLog.d("VpmLog", "commitPlayAbnormalSummary no dimensions");
            return;
        }

        if (!abnormalSummaryCommitted) {
            // Same fixed dimension names as commitPlayAbnormalDetail. The two kinds are registered
            // and flagged separately.
            DimensionSet dims = DimensionSet.create();
            dims.addDimension("psid");
            dims.addDimension("streamType");
            dims.addDimension("mediaType");
            dims.addDimension("playerSource");
            dims.addDimension("playWay");
            dims.addDimension("deviceChip");
            dims.addDimension("isP2P");
            dims.addDimension("isVip");
            dims.addDimension("showid");
            dims.addDimension("vid");
            dims.addDimension("drmType");
            dims.addDimension("dolbyType");

            Map map = dimension.getExtraDimensions();
            if (map != null && map.size() > 0) {
                Set keys = map.keySet();
                for (Iterator it = keys.iterator(); it.hasNext();) {
                    Object obj = it.next();

                    dims.addDimension((String) obj);
                }

            }

            MeasureSet measures = MeasureSet.create();
            if (measure != null)
                map = measure.getExtraDimensions();
            else
                map = null;
            if (map != null && map.size() > 0) {
                Set keys = map.keySet();
                for (Iterator it = keys.iterator(); it.hasNext();) {
                    Object obj = it.next();
                    measures.addMeasure((String) obj);
                }

            }

            com.alibaba.mtl.appmonitor.a.a("vpm", "playAbnormalSummary", measures, dims, true);

            abnormalSummaryCommitted = true;
        }

        SLog.d("VpmLog", "commitPlayAbnormalSummary ...");

        DimensionValueSet dvs = DimensionValueSet.create();
        dvs.setMap(dimension.toDimensionValues());

        // As elsewhere, each call sends the current values, even after the one-time name
        // registration has been skipped.
        MeasureValueSet mvs = MeasureValueSet.create(null == measure ? null : measure.toDimensionValues());
        com.alibaba.mtl.appmonitor.a.c.a("vpm", "playAbnormalSummary", dvs, mvs);
    }

    /**
     * Identical in structure to commitPlayAbnormalSummary. Only the event name
     * "playAbnormalDetail" and its own flag differ.
     */
    public static void commitPlayAbnormalDetail(PlaySummaryInfo dimension, PlaySummaryInfo measure) {
        if (dimension == null) {
            SLog.d("VpmLog", "commitPlayAbnormalDetail no dimensions");
            return;
        }

        if (!abnormalDetailCommitted) {
            DimensionSet dims = DimensionSet.create();
            dims.addDimension("psid");
            dims.addDimension("streamType");
            dims.addDimension("mediaType");
            dims.addDimension("playerSource");
            dims.addDimension("playWay");
            dims.addDimension("deviceChip");
            dims.addDimension("isP2P");
            dims.addDimension("isVip");
            dims.addDimension("showid");
            dims.addDimension("vid");
            dims.addDimension("drmType");
            dims.addDimension("dolbyType");

            Map map = dimension.getExtraDimensions();
            if (map != null && map.size() > 0) {
                Set keys = map.keySet();
                for (Iterator it = keys.iterator(); it.hasNext();) {
                    Object obj = it.next();

                    dims.addDimension((String) obj);
                }

            }

            MeasureSet measures = MeasureSet.create();
            if (measure != null)
                map = measure.getExtraDimensions();
            else
                map = null;
            if (map != null && map.size() > 0) {
                Set keys = map.keySet();
                for (Iterator it = keys.iterator(); it.hasNext();) {
                    Object obj = it.next();
                    measures.addMeasure((String) obj);
                }

            }

            com.alibaba.mtl.appmonitor.a.a("vpm", "playAbnormalDetail", measures, dims, true);

            abnormalDetailCommitted = true;
        }

        SLog.d("VpmLog", "commitPlayAbnormalDetail ...");

        DimensionValueSet dvs = DimensionValueSet.create();
        dvs.setMap(dimension.toDimensionValues());

        MeasureValueSet mvs = MeasureValueSet.create(null == measure ? null : measure.toDimensionValues());
        // Sends the values under "playAbnormalDetail" on every call that has a non-null dimension.
        com.alibaba.mtl.appmonitor.a.c.a("vpm", "playAbnormalDetail", dvs, mvs);
    }
}
