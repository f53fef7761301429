/*
 * Describes a mutable analytics event built with chained setters that each return this. Properties
 * merge through addProperties, and send adds one last batch before handing the event to UtManager.
 * putProperties, setArgs, setParams and setExtraArgs are all aliases of addProperties, and
 * setEventId only sets the event name.
 */
package com.yunos.tv.yingshi.analytics;

import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics event: its name, page, arg3 and properties (and the tracker that sends it).
 */
public class UtEvent {
    public String eventName;
    public String pageName;
    public int arg3;
    /**
     * Null until a setter or a merge creates it. setProperties stores the caller's map itself, so
     * later merges write into that map.
     */
    public Map<String, String> properties;
    public String trackerId;
    public String category;
    public String type;
    public long cost;
    public long duration;
    public long delay;
    public long priority;

    public UtEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public UtEvent setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public UtEvent setEventId(String eventId) {
        return setEventName(eventId);
    }

    public UtEvent setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public UtEvent setProperties(Map<String, String> properties) {
        this.properties = properties;
        return this;
    }

    /**
     * Later keys overwrite earlier ones, and a null map changes nothing. Example: {a:1} followed
     * by {a:2,b:3} gives {a:2,b:3}.
     */
    public UtEvent addProperties(Map<String, String> map) {
        if (map != null) {
            if (properties == null) properties = new HashMap<String, String>();
            properties.putAll(map);
        }
        return this;
    }

    public UtEvent putProperties(Map<String, String> map) {
        return addProperties(map);
    }

    public UtEvent setArgs(Map<String, String> map) {
        return addProperties(map);
    }

    public UtEvent setParams(Map<String, String> map) {
        return addProperties(map);
    }

    public UtEvent setExtraArgs(Map<String, String> map) {
        return addProperties(map);
    }

    public UtEvent setUtArgs(UTArgs args) {
        if (args != null) {
            // A page name already set keeps priority over the args' page name. The args are then
            // merged as properties, since UTArgs is passed as a Map.
            if (pageName == null) pageName = args.getPageName();
            addProperties(args);
        }
        return this;
    }

    public UtEvent setFromInternal(String fromInternal) {
        // Null is ignored and leaves any earlier from_internal value in place.
        if (fromInternal != null) {
            if (properties == null) properties = new HashMap<String, String>();
            properties.put("from_internal", fromInternal);
        }
        return this;
    }

    /** Milliseconds to wait before the event is sent. */
    public UtEvent setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public UtEvent setPriority(long priority) {
        this.priority = priority;
        return this;
    }

    /** Sends the event with these properties added. */
    public void send(Map<String, String> params) {
        // params may be null, in which case the event is sent with the properties it already has.
        addProperties(params);
        UtManager.getInstance().sendAnalyticsEvent(this);
    }

    @Override
    public String toString() {
        // properties may print as "null" when nothing was ever added.
        return "UtEvent{" + eventName + ", page=" + pageName + ", " + properties + "}";
    }
}
