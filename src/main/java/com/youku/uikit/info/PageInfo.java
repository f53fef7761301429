package com.youku.uikit.info;

import com.yunos.tv.ut.TBSInfo;

/** The page an item is shown on: its name and the tracking info it was opened with. */
public class PageInfo {

    public static class PageProperty {
        public String pageName;

        public PageProperty(String pageName) {
            this.pageName = pageName;
        }
    }

    private final PageProperty pageProperty;
    private final TBSInfo tbsInfo;

    public PageInfo(String pageName, TBSInfo tbsInfo) {
        this.pageProperty = new PageProperty(pageName);
        this.tbsInfo = tbsInfo;
    }

    public PageProperty getPageProperty() {
        return pageProperty;
    }

    public TBSInfo getTbsInfo() {
        return tbsInfo;
    }
}
