package com.youku.tv.catalog.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the node list API: a catalog and its child tabs.
 */
public class ETabNode implements Serializable {
    public long id;
    public String name;
    public int nodeType;
    public int hasShow;
    public int hasFilter;
    public String picUrl;
    public List<ETabNode> child;
}
