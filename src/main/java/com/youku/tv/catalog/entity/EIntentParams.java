package com.youku.tv.catalog.entity;

import java.io.Serializable;
import java.util.List;

/**
 * What a catalog page shows: its channel, name, tabs, the tab selected first and its filters.
 */
public class EIntentParams implements Serializable {
    public String channelId;
    public String nodeName;
    public String defaultId;
    public String tagName;
    public List<ECatalog> nodeList;
    public boolean isFilter;
    public String filterChannel;
    /** Read from the local cache, to be refreshed later. */
    public transient boolean isCacheHit;
    /** Loaded from the node list API rather than the intent API. */
    public boolean isNodeType;
}
