package com.yunos.tv.yingshi.vip.util;

import android.app.Activity;

/**
 * Whether an activity can still show anything.
 */
public class ActivityUtil {

    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    /** Gone, finishing or destroyed. */
    public static boolean isActivityInvalid(Activity activity) {
        return isFinishing(activity) || isDestroyed(activity);
    }
}
