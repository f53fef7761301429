package com.youku.tv.carouse.entity;

import com.youku.raptor.framework.model.entity.BaseEntity;

/**
 * An entry of the carousel's lists (a category or a channel): its id and name; an entry that has
 * nothing to show is hidden from the lists.
 */
public class ECarouselBase extends BaseEntity {
    public String id;
    public String name;

    public boolean isNeedHide() {
        return !isValid();
    }
}
