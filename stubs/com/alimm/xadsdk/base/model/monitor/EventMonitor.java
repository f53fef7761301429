/* Stand-in for the outside ad SDK (com.alimm.xadsdk): the event monitors of an ad (SKIP = the skip
 * monitor, EVENTS = the others). */
package com.alimm.xadsdk.base.model.monitor;

import java.util.List;

public class EventMonitor {
    private EventMonitorInfo SKIP;
    private List<EventMonitorInfo> EVENTS;

    public EventMonitorInfo getSkipMonitorInfo() {
        return SKIP;
    }

    public List<EventMonitorInfo> getEventMonitorInfoList() {
        return EVENTS;
    }
}
