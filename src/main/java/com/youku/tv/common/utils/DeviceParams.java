package com.youku.tv.common.utils;

import com.youku.tv.common.activity.BaseActivity;
import com.yunos.tv.ut.TBSInfo;

/** The page's parameters handed on with a click. */
public class DeviceParams {
    /** The mtop host that the device's requests go to (the domain argument of a request). */
    public static String getParams() {
        return com.yunos.tv.feedback.FeedbackManager.getMtopHost();
    }

    /** A copy of the page's tracking info, for a click to mark without changing the page's own. */
    public static TBSInfo createTBSInfo(BaseActivity activity) {
        TBSInfo info = activity != null ? activity.getTBSInfo() : null;
        return info != null ? new TBSInfo(info) : new TBSInfo();
    }
}
