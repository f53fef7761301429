/*
 * Holds one shared PageReporter and passes each report call on to it with the arguments unchanged.
 */
package com.youku.raptor.foundation.reporter;

import com.youku.uikit.report.PageReporter;
import com.yunos.tv.ut.TBSInfo;

import java.util.Map;

/** The app-wide reporter of named events (clicks, exposures, custom events) to UT analytics. */
public class EventReporter {
    /**
     * One process-wide instance; getInstance always returns it, so all callers share the same
     * PageReporter.
     */
    private static final EventReporter INSTANCE = new EventReporter();
    /**
     * Built once with a null argument and kept for the instance's lifetime.
     */
    private final PageReporter reporter = new PageReporter(null);

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void reportClick(String eventName, Map<String, String> properties, String pageName, TBSInfo tbsInfo) {
        reporter.reportClick(eventName, properties, pageName, tbsInfo);
    }

    public void reportExposure(String eventName, Map<String, String> properties, String pageName, TBSInfo tbsInfo) {
        reporter.reportExposure(eventName, properties, pageName, tbsInfo);
    }

    public void reportCustomEvent(String eventName, Map<String, String> properties, String pageName, TBSInfo tbsInfo) {
        reporter.reportClick(eventName, properties, pageName, tbsInfo);
    }
}
