package com.youku.tv.common.page;

import com.youku.raptor.framework.model.entity.ENode;

/** Told when a module of a page changed (its node, with its new data). */
public interface NodeListener {
    void onModuleDataChanged(ENode node);

    /** An item of a page changed (its data, e.g. its picture). */
    void onItemChanged(ENode node);
}
