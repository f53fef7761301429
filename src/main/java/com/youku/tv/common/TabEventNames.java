/*
 * Supplies event type names for refreshing the tab list or a tab page and for expiring cached tab
 * data. Each name is offered both as a static getter on an Event subclass and as a string constant
 * with the same text. Only ExpireAllTabDataEvent sets eventType in its constructor; the three
 * refresh classes set none.
 */
package com.youku.tv.common;

import com.youku.raptor.foundation.eventBus.event.Event;

public class TabEventNames {
    // 用于刷新整个tab栏
    public static class RefreshTabListEvent extends Event {
        public static String getRefreshTabListEvent() {
            return "refresh_tab_list";
        }
    }
    // 根据指定 type 刷新 tab 页面
    public static class RefreshTabPageByTypeEvent extends Event {

        public static String getRefreshTabPageByTypeEvent() {
            return "refresh_tab_page_by_type";
        }
    }
    // 根据指定 id 刷新 tab 页面
    public static class RefreshTabPageByIdEvent extends Event {
        public static String getRefreshTabPageByIdEvent() {
            return "refresh_tab_page_by_id";
        }
    }

    /**
     * These constants repeat the getter strings as separate literals. Changing one without the
     * other makes senders and listeners disagree.
     */
    public static final String EVENT_TAB_LIST_REFRESH = "refresh_tab_list";

    public static final String EVENT_TAB_PAGE_REFRESH_BY_TYPE = "refresh_tab_page_by_type";

    public static final String EVENT_TAB_PAGE_REFRESH_BY_ID = "refresh_tab_page_by_id";

    // 过期所有tab list页面缓存
    public static class ExpireAllTabDataEvent extends Event {
        public ExpireAllTabDataEvent() {
            this.eventType = getExpireAllTabDataEvent();
        }

        public static String getExpireAllTabDataEvent() {
            return "expire_all_tab_data";
        }
    }

    public static final String EVENT_TAB_DATA_ALL_EXPIRED = "expire_all_tab_data";
}
