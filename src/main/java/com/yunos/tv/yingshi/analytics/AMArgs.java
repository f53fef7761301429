package com.yunos.tv.yingshi.analytics;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

/**
 * One app-monitor record that AnalyticsManager hands to the monitor SDK: type 1 success,
 * 2 failure, 3 counter, 4 statistics.
 */
public class AMArgs {
    public int type;
    public String module;
    public String monitorPoint;
    public String arg;
    public String errorCode;
    public String errorMsg;
    public double value;
    public DimensionValueSet dvs;
    public MeasureValueSet mvs;
}
