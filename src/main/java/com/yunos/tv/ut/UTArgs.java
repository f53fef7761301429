package com.yunos.tv.ut;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An analytics event's id, page and properties, as the callers build them.
 */
public class UTArgs extends HashMap<String, String> {
    /** The detail page's isv_* properties: which of its parts were shown ("1") or not ("0"). */
    public static final String ISV_DD_ARGNAME = "isv_dd";
    public static final String ISV_COUPON_ARGNAME = "isv_coupon";
    public static final String ISV_OPENVIP = "isv_openvip";
    public static final String ISV_AROUND = "isv_around";
    public static final String ISV_XUANJI = "isv_xuanji";
    public static final String ISV_REC = "isv_rec";
    public static final String ISV_ACTOR = "isv_actor";
    public static final String ISV_OTHER = "isv_other";
    private String eventId;
    private String pageName;

    public UTArgs() {
    }

    public UTArgs(Map<String, String> properties) {
        if (properties != null) putAll(properties);
        if (properties instanceof UTArgs) {
            eventId = ((UTArgs) properties).eventId;
            pageName = ((UTArgs) properties).pageName;
        }
    }

    public String getEventId() {
        return eventId;
    }

    public UTArgs setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public String getPageName() {
        return pageName;
    }

    public UTArgs setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    /** Drops the properties without a key or value before the event is sent. */
    public void formatUtargsData() {
        Iterator<Map.Entry<String, String>> it = entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            if (e.getKey() == null || e.getValue() == null) it.remove();
        }
    }

    @Override
    public String toString() {
        return "UTArgs{eventId=" + eventId + ", page=" + pageName + ", " + super.toString() + "}";
    }
}
