package com.youku.raptor.framework.model.context;

import android.content.Context;
import android.content.ContextWrapper;

/** The context the views of an inflated item see: the screen's own. */
public class ItemContextWrapper extends ContextWrapper {

    public ItemContextWrapper(Context base) {
        super(base);
    }
}
