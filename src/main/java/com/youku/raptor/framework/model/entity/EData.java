package com.youku.raptor.framework.model.entity;

import java.io.Serializable;

/**
 * A node's data: s_data is the entity of the node's type (DataRegister names the class per type).
 */
public class EData extends BaseEntity {

    public Serializable s_data;

    public EData() {
    }

    public EData(Serializable s_data) {
        this.s_data = s_data;
    }

    @Override
    public boolean isValid() {
        return s_data != null && (!(s_data instanceof BaseEntity) || ((BaseEntity) s_data).isValid());
    }
}
