package com.youku.tv.home.entity;

import com.youku.raptor.framework.model.entity.BaseEntity;

import java.util.ArrayList;

/**
 * The channels on which the masthead ad may show; valid when its first control is.
 */
public class EChannelAdControlList extends BaseEntity {

    public ArrayList<EChannelAdControl> result;

    @Override
    public boolean isValid() {
        return result != null && result.size() > 0 && result.get(0) != null && result.get(0).isValid();
    }
}
