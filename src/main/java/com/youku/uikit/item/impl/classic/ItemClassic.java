/*
 * Adds nothing of its own: each constructor passes straight to ItemClassicBase, so all views and
 * behaviour come from there.
 */
package com.youku.uikit.item.impl.classic;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.raptor.framework.RaptorContext;

/** The classic item of a page (type 0): picture, title and mark. */
public class ItemClassic extends ItemClassicBase {

    public ItemClassic(Context context) {
        super(context);
    }

    public ItemClassic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemClassic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemClassic(RaptorContext raptorContext) {
        super(raptorContext);
    }
}
