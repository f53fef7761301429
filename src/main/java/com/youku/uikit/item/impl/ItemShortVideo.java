package com.youku.uikit.item.impl;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.raptor.framework.RaptorContext;
import com.youku.uikit.item.impl.classic.ItemClassic;

/**
 * A short video of a play list (type 1006): the classic card of its picture, title and length;
 * the play list's focus search keeps a right key on it where nothing lies to its right.
 */
public class ItemShortVideo extends ItemClassic {

    public ItemShortVideo(Context context) {
        super(context);
    }

    public ItemShortVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemShortVideo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemShortVideo(RaptorContext raptorContext) {
        super(raptorContext);
    }
}
