/*
 * Flattens one Weex SDK commit into a single string map and sends it through WXUserTracker, with
 * the event type as the UT event and WXJSExceptionAdapter.PAGE_DESK as the page.
 */
package com.yunos.tv.weex.adapter;

import android.content.Context;

import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.taobao.weex.common.WXPerformance;
import com.yunos.tv.weex.ut.WXUserTracker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands the Weex SDK's performance and usage events (e.g. "jsDownload") on to the app's UT as
 * events of the weex page, with the performance values and the given params.
 */
public class WXUserTrackAdapter implements IWXUserTrackAdapter {

    @Override
    public void commit(Context context, String eventId, String type, WXPerformance perf, Map<String, Serializable> params) {
        HashMap<String, String> values = new HashMap<String, String>();
        // The performance fields are taken only when perf is given; the numeric times are stored
        // as their decimal text.
        if (perf != null) {
            values.put("requestType", perf.requestType);
            values.put("errCode", perf.errCode);
            values.put("errMsg", perf.getErrMsg());
            values.put("args", perf.args);
            values.put("networkTime", String.valueOf(perf.networkTime));
            values.put("actualNetworkTime", String.valueOf(perf.actualNetworkTime));
            values.put("pureNetworkTime", String.valueOf(perf.pureNetworkTime));
        }
        // Params are put after the performance fields, so a param with the same key, for example
        // "errCode", replaces that value. Entries with a null value are skipped.
        if (params != null) {
            for (Map.Entry<String, Serializable> param : params.entrySet()) {
                if (param.getValue() != null) {
                    values.put(param.getKey(), param.getValue().toString());
                }
            }
        }
        // Put last, so eventId wins over any param of that name.
        if (eventId != null) {
            values.put("eventId", eventId);
        }
        WXUserTracker.commitWeexUT(type, WXJSExceptionAdapter.PAGE_DESK, values);
    }
}
