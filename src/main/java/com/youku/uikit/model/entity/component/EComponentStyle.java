package com.youku.uikit.model.entity.component;

import com.youku.raptor.framework.model.entity.BaseEntity;

/** The style of a component node: its background picture and the space around it. */
public class EComponentStyle extends BaseEntity {

    public String bg;
    public int marginTop = -1;
    public int marginBottom = -1;
}
