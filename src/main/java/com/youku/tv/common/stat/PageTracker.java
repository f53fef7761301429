/*
 * Page-tracking adapter that pairs a page name with a property map and exposes them through the a,
 * b and c methods. register and unregister pass this object and the same map to PageTrackManager
 * to start and end tracking.
 */
package com.youku.tv.common.stat;

import com.youku.raptor.foundation.tracker.PageTrackManager;
import com.ut.mini.b_2;

import java.util.Map;

public class PageTracker implements b_2 {

    protected String pageName;

    protected Map<String, String> properties;

    public PageTracker(String page, Map<String, String> properties){
        pageName = page;
        this.properties = properties;
    }

    /**
     * Always returns null.
     */
    @Override
    public String a() {
        return null;
    }

    @Override
    public String b() {
        return pageName;
    }

    @Override
    public Map<String, String> c() {
        return properties;
    }

    public void register(){
        // Passes the map held by this tracker, the same one that c returns.
        PageTrackManager.getInstance().startTrack(this, c());
    }

    public void unregister(){
        PageTrackManager.getInstance().endTrack(this, c());
    }
}
