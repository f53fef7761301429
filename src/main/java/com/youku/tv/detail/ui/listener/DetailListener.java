package com.youku.tv.detail.ui.listener;

import com.yunos.tv.player.data.ShuttleEvent;

/**
 * Told of the detail page's events that another screen part follows: a shuttle (user) event,
 * and a retry after the network comes back.
 */
public interface DetailListener {
    void onShuttleEvent(ShuttleEvent event);

    void retry();
}
