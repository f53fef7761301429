/*
 * Reporting contract with two forms for each event kind: one takes the item's ENode, the other an
 * event name, its properties and a page name, both with TBSInfo.
 */
package com.youku.raptor.framework.reporter;

import com.youku.raptor.framework.model.entity.ENode;
import com.yunos.tv.ut.TBSInfo;

import java.util.Map;

/** Reports the exposures and clicks of a page's items. */
public interface IReporter {

    void reportExposure(ENode node, TBSInfo tbsInfo);

    void reportClick(ENode node, TBSInfo tbsInfo);

    void reportExposure(String eventName, Map<String, String> properties, String pageName, TBSInfo tbsInfo);

    void reportClick(String eventName, Map<String, String> properties, String pageName, TBSInfo tbsInfo);
}
