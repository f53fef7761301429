/*
 * Holds the bottom floating ad's data and the time window in which it may appear. setData takes
 * the first ad item and the first time point, tags and reports the item, and computes the window.
 * The presenter then asks isInTimeRange, and clear empties the window again.
 */
package com.youku.xadsdk.c.bottomfloating;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.base.log.AdSdkLog;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.base.report.AdReportUtils;
import com.youku.xadsdk.c.floatview.AdContext;
import com.youku.xadsdk.c.floatview.BaseAdHolder;

public class BottomFloatingAdDao extends BaseAdHolder implements BottomFloatingAdContract.StreamAdManager {
    private BottomFloatingAdContract.StreamingAdListener listener;

    private int startTime;
    private int endTime;

    public BottomFloatingAdDao(@NonNull AdContext context) {
        super(context);
    }

    @Override
    public void bindSession(@NonNull VideoInfo videoInfo,
                            @NonNull BottomFloatingAdContract.StreamingAdListener listener) {
        this.listener = listener;
        adModel = videoInfo;
    }

    @Override
    public void clear() {
        super.clear();
        // Setting both bounds to -1, along with the nulled adItem, keeps isInTimeRange false until
        // setData runs again.
        startTime = -1;
        endTime = -1;
    }

    @Override
    public boolean isInTimeRange(int time) {
        // Both bounds are inclusive, and with no ad item the result is false.
        return adItem != null && time >= startTime && time <= endTime;
    }

    @Override
    public void setData(AdvInfo adInfo, FloatAdLocInfo floatLocInfo) {
        this.adInfo = adInfo;
        adItem = adInfo.getAdvItemList().get(0);
        adItem.setType(10001);
        AdReportUtils.report("xad_node", adInfo, adModel, 10001);
        // Expects at least one ad item and one time point. For example, a time list of [30] with a
        // duration of 15 gives a window of 30 to 45.
        startTime = floatLocInfo.getTimeList().get(0);
        endTime = floatLocInfo.getTimeList().get(0) + floatLocInfo.getDuration();
        AdSdkLog.debug("BottomFloatingAdDao", String.format("setData, startTime = %d, endTime = %d", startTime, endTime));
    }

}
