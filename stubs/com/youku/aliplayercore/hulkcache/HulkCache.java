/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): its merge-url cache. Options are kept; nothing is cached. */
package com.youku.aliplayercore.hulkcache;

import java.util.HashMap;
import java.util.Map;

public class HulkCache {

    private static final HulkCache INSTANCE = new HulkCache();

    private final Map<Integer, Object> options = new HashMap<Integer, Object>();
    private long maxCacheSize;
    private boolean started;

    /**
     * The native cache is not there, so init reports failure.
     */
    public static boolean init(String cachePath) {
        return false;
    }

    public static HulkCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setMaxCacheSize(long size) {
        maxCacheSize = size;
    }

    public synchronized void setOption(int key, String value) {
        options.put(key, value);
    }

    public synchronized void setOption(int key, int value) {
        options.put(key, value);
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized void release() {
        options.clear();
    }

    public String getVersion() {
        return "stand-in";
    }
}
