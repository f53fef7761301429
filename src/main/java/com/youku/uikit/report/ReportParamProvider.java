package com.youku.uikit.report;

import com.yunos.tv.ut.TBSInfo;

/** A page that tells how it reports: its report settings and the tracking info it came with. */
public interface ReportParamProvider {
    ReportParam getReportParam();

    TBSInfo getTBSInfo();

    /** The tracking info handed on to the pages it opens. */
    TBSInfo getProviderTBSInfo();

    /** The page name of its hits. */
    String b();
}
