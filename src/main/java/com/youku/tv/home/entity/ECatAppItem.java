package com.youku.tv.home.entity;

import com.youku.raptor.framework.model.entity.BaseEntity;

/**
 * An app that the home recommends: its package, name, icon and the words that recommend it.
 */
public class ECatAppItem extends BaseEntity {

    public String packageName;

    public String appName;

    public String iconUrl;

    public String recommendDesc;
}
