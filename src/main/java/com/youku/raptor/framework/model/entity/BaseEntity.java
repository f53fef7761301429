package com.youku.raptor.framework.model.entity;

import java.io.Serializable;

/**
 * The base of the node entities: serialisable for the disk cache, and checked before use.
 */
public class BaseEntity implements Serializable {

    public boolean isValid() {
        return true;
    }

    /** Drops the invalid parts and returns this entity. */
    public BaseEntity verify() {
        return this;
    }
}
