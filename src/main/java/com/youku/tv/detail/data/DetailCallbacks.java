package com.youku.tv.detail.data;

/**
 * Callbacks of the detail page's data: the order status of a paid program ("1" ordered, "2"
 * ordered for a trial, another value none) and whether the page shows a tip for it.
 */
public class DetailCallbacks {
    public interface OrderStatusCallback {
        void onOrderStatus(String status, boolean showTip);
    }
}
