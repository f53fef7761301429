package com.youku.uikit.report;

import java.util.Map;

/**
 * How a page reports: its page name, the spm of its items, the names of its click and exposure
 * events, and extra parameters sent with every hit.
 */
public class ReportParam {
    public String pageName;
    public String spmCnt;
    public String clickEventName;
    public String exposureEventName;
    public String moduleExposureEventName;
    public Map<String, String> extraParams;

    public ReportParam() {
    }

    public ReportParam(String pageName, String spmCnt, String clickEventName, String exposureEventName,
            String moduleExposureEventName) {
        this.pageName = pageName;
        this.spmCnt = spmCnt;
        this.clickEventName = clickEventName;
        this.exposureEventName = exposureEventName;
        this.moduleExposureEventName = moduleExposureEventName;
    }
}
