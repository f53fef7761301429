package com.youku.uikit.event;

import com.youku.raptor.foundation.eventBus.event.Event;
import com.youku.raptor.framework.model.entity.ENode;

/** UIKit's events between items and the screens' data managers. */
public class UIKitEvents {

    /** An item asks for the horizontal picture of its node's program (param: the node). */
    public static class QueryHorizontalPicEvent extends Event {
        public QueryHorizontalPicEvent(ENode node) {
            eventType = eventName();
            param = node;
        }

        public static String eventName() {
            return "uikit_query_horizontal_pic";
        }
    }
}
