/*
 * Makes a component view for a context; by default it accepts any component node and turns down
 * null nodes and other levels.
 */
package com.youku.raptor.framework.model.factory;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.ComponentView;
import com.youku.raptor.framework.model.entity.ENode;

/** Makes the component of one type. */
public abstract class ComponentCreator2 {

    public boolean canHandle(ENode node) {
        return node != null && node.isComponentNode();
    }

    public abstract ComponentView create(RaptorContext raptorContext);
}
