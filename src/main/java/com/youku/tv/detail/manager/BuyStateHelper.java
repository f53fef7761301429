package com.youku.tv.detail.manager;

/**
 * Whether the detail page sent the user to the cashier (a purchase may have happened, so the
 * rights are read again when the page comes back). Cleared when the page goes.
 */
public class BuyStateHelper {
    private static volatile boolean sCashierOpened;

    public static void setCashierOpened(boolean opened) {
        sCashierOpened = opened;
    }

    public static boolean isCashierOpened() {
        return sCashierOpened;
    }

    public static void reset() {
        sCashierOpened = false;
    }
}
