/*
 * Every report path ends in send, which builds one UT custom hit. Its page name comes from the
 * caller, or else from the provider. Its properties are merged from the provider's extra params,
 * the tracking info and the caller's map, in that order. Event names come from the provider's
 * report param, with the default names as fallbacks. A null provider is allowed; then the defaults
 * are used and the page name may be null.
 */
package com.youku.uikit.report;

import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.reporter.IReporter;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.yunos.tv.ut.TBSInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reporter of a page: sends its items' exposures and clicks, and custom events, to the UT
 * analytics tracker under the page's name and event names.
 */
public class PageReporter implements IReporter, ExposureReporter {
    public static final String DEFAULT_CLICK_EVENT = "click_item";
    public static final String DEFAULT_EXPOSURE_EVENT = "exp_item";

    private final ReportParamProvider provider;

    public PageReporter(ReportParamProvider provider) {
        this.provider = provider;
    }

    /**
     * The report param's page name wins; provider.b() is used only when the param or its page name
     * is missing.
     */
    private String pageName() {
        ReportParam param = provider != null ? provider.getReportParam() : null;
        if (param != null && param.pageName != null) {
            return param.pageName;
        }
        return provider != null ? provider.b() : null;
    }

    /** The page's name and tracking info. */
    public com.youku.uikit.info.PageInfo getPageInfoProvider() {
        return new com.youku.uikit.info.PageInfo(pageName(), provider != null ? provider.getTBSInfo() : null);
    }

    @Override
    public void reportExposure(ENode node, TBSInfo tbsInfo) {
        ReportParam param = provider != null ? provider.getReportParam() : null;
        String event = param != null && param.exposureEventName != null ? param.exposureEventName : DEFAULT_EXPOSURE_EVENT;
        reportExposure(event, ReportHelper.getItemReportProperties(node, true), pageName(), tbsInfo);
    }

    /** Each node's exposure, with the given properties added to its own. */
    @Override
    public void reportExposure(List<ENode> nodes, TBSInfo tbsInfo, Map<String, String> properties) {
        ReportParam param = provider != null ? provider.getReportParam() : null;
        String event = param != null && param.exposureEventName != null ? param.exposureEventName : DEFAULT_EXPOSURE_EVENT;
        // Each node becomes its own hit. The event name is read once, but pageName() is computed
        // again for each node.
        for (ENode node : nodes) {
            Map<String, String> all = ReportHelper.getItemReportProperties(node, true);
            if (properties != null) {
                // The caller's properties are put after the node's own, so on a shared key the
                // caller's value is sent.
                all.putAll(properties);
            }
            reportExposure(event, all, pageName(), tbsInfo);
        }
    }

    @Override
    public void reportClick(ENode node, TBSInfo tbsInfo) {
        ReportParam param = provider != null ? provider.getReportParam() : null;
        String event = param != null && param.clickEventName != null ? param.clickEventName : DEFAULT_CLICK_EVENT;
        reportClick(event, ReportHelper.getItemReportProperties(node, true), pageName(), tbsInfo);
    }

    @Override
    public void reportExposure(String eventName, Map<String, String> properties, String pageName, TBSInfo tbsInfo) {
        // Exposure and click hits are built the same way and differ only by their event name.
        send(eventName, properties, pageName, tbsInfo);
    }

    @Override
    public void reportClick(String eventName, Map<String, String> properties, String pageName, TBSInfo tbsInfo) {
        send(eventName, properties, pageName, tbsInfo);
    }

    private void send(String eventName, Map<String, String> properties, String pageName, TBSInfo tbsInfo) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        // A null page name falls back to the provider's page name.
        builder.setEventPage(pageName != null ? pageName : pageName());
        Map<String, String> all = new HashMap<String, String>();
        ReportParam param = provider != null ? provider.getReportParam() : null;
        // Later puts override earlier ones: if extra params hold k=a and properties hold k=b, the
        // hit carries k=b. The tracking info sits between them.
        if (param != null && param.extraParams != null) {
            all.putAll(param.extraParams);
        }
        if (tbsInfo != null) {
            TBSInfo.getUTFromMap(all, tbsInfo, false);
        }
        if (properties != null) {
            all.putAll(properties);
        }
        for (Map.Entry<String, String> entry : all.entrySet()) {
            // Null keys and null values, which the HashMap accepts, are skipped rather than passed
            // to the builder.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.setProperty(entry.getKey(), entry.getValue());
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
