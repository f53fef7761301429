package com.youku.tv.home.entity;

import com.youku.raptor.framework.model.entity.BaseEntity;

/**
 * The activities for the device's MAC address: whether a benefit can be received (the answer
 * sets either flag).
 */
public class EBenefisMac extends BaseEntity {

    public boolean isCanReceive;

    public boolean canReceive;

    @Override
    public boolean isValid() {
        return isCanReceive || canReceive;
    }
}
