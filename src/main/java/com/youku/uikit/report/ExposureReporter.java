package com.youku.uikit.report;

import com.youku.raptor.framework.model.entity.ENode;
import com.yunos.tv.ut.TBSInfo;

import java.util.List;
import java.util.Map;

/** A reporter that reports the exposure of several items at once (the items a list shows). */
public interface ExposureReporter {
    void reportExposure(List<ENode> nodes, TBSInfo tbsInfo, Map<String, String> properties);
}
