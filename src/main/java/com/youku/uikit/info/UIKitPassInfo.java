package com.youku.uikit.info;

import com.youku.raptor.framework.info.PassInfo;

/** What a UIKit page hands down to its items: the page info. */
public class UIKitPassInfo extends PassInfo {
    private final PageInfo pageInfo;

    public UIKitPassInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }
}
