/*
 * Builds a string map of event values and sends it to the analytics manager as a UtEvent.
 * reportClick and reportExposure both go through send, which can add the program's values, the
 * show name and the file id, then sets the spm, and finally calls sendEvent, which adds the
 * internal source from TBSInfo and merges the map with TBSInfo before sending.
 */
package com.youku.tv.detail.report;

import android.text.TextUtils;

import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.yingshi.analytics.UtEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the detail page's click and exposure events (its buttons, the small player's buy button)
 * with the program's common values.
 */
public class DetailBehaviorReporter {

    /** The program's values every detail event carries: program, show, channel (category), type. */
    public static void fillProgramInfo(Map<String, String> map, ProgramRBO program) {
        // A null map or program adds nothing and throws nothing.
        if (map == null || program == null) {
            return;
        }
        MapUtils.putWithDefault(map, "program_id", program.getProgramId(), "null");
        // Channel and show type are added only when the show object exists; otherwise those keys
        // stay absent.
        if (program.show != null) {
            MapUtils.putValue(map, "channel_id", String.valueOf(program.getShow_showCategory()));
            MapUtils.putValue(map, "show_type", String.valueOf(program.getShow_showType()));
        }
        MapUtils.putValue(map, "is_charge", String.valueOf(program.isChargeProgram()));
    }

    public static void sendEvent(String eventName, Map<String, String> map, TBSInfo tbsInfo) {
        UtEvent event = new UtEvent(eventName);
        if (tbsInfo != null && !TextUtils.isEmpty(tbsInfo.tbsFromInternal)) {
            event.setFromInternal(tbsInfo.tbsFromInternal);
        }
        // A null map is swapped for an empty one so getUTFromMap always receives a map.
        event.setParams(TBSInfo.getUTFromMap(map == null ? new HashMap<String, String>() : map, tbsInfo));
        UtManager.getInstance().sendAnalyticsEvent(event);
    }

    /**
     * Clicks and exposures take the same path, so the event name alone tells them apart.
     */
    public static void reportClick(String eventName, Map<String, String> map, TBSInfo tbsInfo, ProgramRBO program,
            String spm, boolean withProgram) {
        send(eventName, map, tbsInfo, program, spm, withProgram);
    }

    public static void reportExposure(String eventName, Map<String, String> map, TBSInfo tbsInfo, ProgramRBO program,
            String spm, boolean withProgram) {
        send(eventName, map, tbsInfo, program, spm, withProgram);
    }

    private static void send(String eventName, Map<String, String> map, TBSInfo tbsInfo, ProgramRBO program,
            String spm, boolean withProgram) {
        // A map from the caller is written into in place, so a map reused across events keeps the
        // values of earlier calls.
        Map<String, String> values = map == null ? new HashMap<String, String>() : map;
        // With withProgram false or no program, only the caller's values and the spm are sent.
        if (withProgram && program != null) {
            fillProgramInfo(values, program);
            MapUtils.putValue(values, "video_name", program.getShow_showName());
            MapUtils.putWithDefault(values, "video_id", program.fileId, "null");
        }
        if (!TextUtils.isEmpty(spm)) {
            // A non-empty spm replaces any spm-cnt already in the map, while an empty or null one
            // leaves it unchanged.
            values.put("spm-cnt", spm);
        }
        sendEvent(eventName, values, tbsInfo);
    }
}
