/*
 * Holds the top bar's button list, and isValid accepts any non-null list, including an empty one.
 */
package com.youku.tv.common.entity;

import com.youku.raptor.framework.model.entity.BaseEntity;
import com.youku.uikit.model.entity.EButtonNode;

import java.util.ArrayList;

/** The buttons of a screen's top bar. */
public class EToolBarInfo extends BaseEntity {
    public ArrayList<EButtonNode> result;

    @Override
    public boolean isValid() {
        return result != null;
    }
}
