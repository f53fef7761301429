package com.youku.raptor.framework.model.factory;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;

/** Makes the item of one type. */
public interface ItemCreator {
    Item create(RaptorContext raptorContext);
}
