package com.youku.uikit.item.impl.match;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.uikit.item.ItemBase;

/**
 * An item of a sports match: the match, its program and live, its state (-1 unknown, 0 before,
 * 1 on, 2 over) and whether its live is reserved (0 not, 1 reserved, 2 can't be); each kind of
 * match item shows a state in its own views.
 */
public abstract class ItemMatchBase extends ItemBase {

    protected String mProgramId;
    protected String mMatchId;
    protected String mMatchType;
    protected String mLiveId;
    protected String mIsRedPackIcon;
    protected int mMatchState = -1;
    protected int mReserveState;
    protected TextView mMatchStateText;

    public ItemMatchBase(Context context) {
        super(context);
    }

    public ItemMatchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemMatchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemMatchBase(RaptorContext raptorContext) {
        super(raptorContext);
    }

    /** Shows the state; force shows it again when it is the one shown. */
    public abstract void updateMatchState(int state, boolean force);
}
