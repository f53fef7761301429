/* Stand-in for the outside ad SDK (com.alimm.xadsdk): monitor urls sent when an event happens
 * (T = event type, 1 for a skip; ST = seconds into the ad when it is sent; U = the urls). */
package com.alimm.xadsdk.base.model.monitor;

import java.util.ArrayList;

public class EventMonitorInfo {
    private int T;
    private int ST;
    private ArrayList<ExposureInfo> U;

    public int getType() {
        return T;
    }

    public int getSendTime() {
        return ST;
    }

    public ArrayList<ExposureInfo> getMonitorList() {
        return U;
    }
}
