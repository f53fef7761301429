/*
 * Defines two event-bus events: the app recommendation list was updated, and the top bar should
 * refresh. Each constructor stamps eventType with its class's name string.
 */
package com.youku.tv.home.event;

public class HomeEvents {

    /**
     * 资源位推荐列表有更新
     */
    public static final String EVENT_APP_RECOMMEND_UPDATED = "app_recommend_updated";
    public static class AppRecommendUpdatedEvent extends com.youku.raptor.foundation.eventBus.event.Event {
        public AppRecommendUpdatedEvent() {
            eventType = eventName();
        }
        /**
         * Static, so listeners can match the same string without building an event.
         */
        public static String eventName() {
            return EVENT_APP_RECOMMEND_UPDATED;
        }
    }

    /**
     * 刷新 Top Bar
     */
    public static final String EVENT_TOP_BAR_REFRESH = "refresh_top_bar";
    public static class TopBarRefreshEvent extends com.youku.raptor.foundation.eventBus.event.Event {
        public TopBarRefreshEvent() {
            eventType = eventName();
        }
        public static String eventName() {
            return EVENT_TOP_BAR_REFRESH;
        }
    }

}
