package com.yunos.tv.weexsdk.component.list.template;

/**
 * The render state of one row of a template list: its position, its stable id, and whether its
 * data changed since it was last rendered.
 */
public class CellRenderState {
    public int position;
    public long itemId = -1;
    private boolean mDirty = true;

    public boolean isDirty() {
        return mDirty;
    }

    public void markDirty() {
        mDirty = true;
    }

    public void resetDirty() {
        mDirty = false;
    }
}
