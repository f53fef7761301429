package com.youku.tv.detail.cache;

import com.youku.tv.detail.DetailApp;

/**
 * The episode lists take their item views from the detail module's view pool (DetailApp's
 * creators: 903 episode, 904 tab...), made ahead of use; null when none is ready.
 */
public class ItemViewCache {

    public static Object getView(int viewType) {
        return DetailApp.sInitTasks.getCachedView(viewType);
    }
}
