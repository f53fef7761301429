package com.youku.uikit.report;

/** The report settings of a UIKit page (a ReportParam made with all of its names). */
public class UikitComponent extends ReportParam {

    public UikitComponent(String pageName, String spmCnt, String clickEventName, String exposureEventName,
            String moduleExposureEventName) {
        super(pageName, spmCnt, clickEventName, exposureEventName, moduleExposureEventName);
    }
}
