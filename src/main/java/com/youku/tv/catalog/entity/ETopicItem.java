/*
 * A serializable holder with no logic for one topic's id, name, type, image and animation URLs,
 * template and scm.
 */
package com.youku.tv.catalog.entity;

import java.io.Serializable;

/**
 * One topic of a topic list tab.
 */
public class ETopicItem implements Serializable {
    public String topicId;
    public String name;
    public String topicType;
    public String iconUrl;
    public String picUrl;
    public String picUrl2;
    public String animUrl;
    public String template;
    public String scm;
}
