package com.youku.raptor.framework.model.entity;

import java.io.Serializable;

/**
 * A node's style: s_data is the style entity of the node's level (page, module, component).
 */
public class EStyle extends BaseEntity {

    public Serializable s_data;

    public EStyle() {
    }

    public EStyle(Serializable s_data) {
        this.s_data = s_data;
    }

    @Override
    public boolean isValid() {
        return s_data != null;
    }
}
