package com.youku.tv.detail.utils.peek;

import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UtManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how an attempt to enter peek mode ended (entered, failed, the peek process died, the
 * user cancelled the dialog), with the time it took from the start.
 */
public class PeekModeStatistics {
    static final String EVENT = "peek_mode_result";

    public static void reportEnterSuccess(long startTime, TBSInfo tbsInfo) {
        report("success", startTime, tbsInfo);
    }

    public static void reportEnterFail(long startTime, TBSInfo tbsInfo) {
        report("fail", startTime, tbsInfo);
    }

    public static void reportProcessDead(long startTime, TBSInfo tbsInfo) {
        report("process_dead", startTime, tbsInfo);
    }

    public static void reportDialogCancel(long startTime, TBSInfo tbsInfo) {
        report("cancel", startTime, tbsInfo);
    }

    private static void report(String result, long startTime, TBSInfo tbsInfo) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("result", result);
        args.put("cost", String.valueOf(startTime > 0 ? System.currentTimeMillis() - startTime : -1));
        UtManager.getInstance().sendTbsEventWithInfo(EVENT, args, tbsInfo);
    }
}
