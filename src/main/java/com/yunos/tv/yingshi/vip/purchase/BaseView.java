package com.yunos.tv.yingshi.vip.purchase;

/**
 * The purchase presenter's side: its view leaves, and its tasks and polling stop.
 */
public interface BaseView {
    void onDetach();

    void cancelTasks();
}
