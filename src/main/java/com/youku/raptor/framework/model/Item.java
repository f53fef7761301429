package com.youku.raptor.framework.model;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.model.entity.ENode;

/**
 * One item of a page: a focusable view that binds an item node. init sets it up for a context
 * (attributes, then views); bindData shows a node, unbindData clears it; focus and clicks go to
 * handleFocusState and handleClick; its focus parameters tell the root layout how it shows focus.
 */
public abstract class Item extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /** Binds and unbinds the holders of a list inside an item (its own way, e.g. with a cache). */
    public interface DataHandleDelegate {
        void bindViewHolder(com.youku.raptor.framework.model.holder.ItemViewHolder holder, ENode node);

        void unbindViewHolder(com.youku.raptor.framework.model.holder.ItemViewHolder holder);
    }

    protected RaptorContext mRaptorContext;
    protected ENode mData;
    /** The item's bounds in its parent, kept on each layout. */
    protected Rect mLayout;
    protected FocusParams mItemFocusParams = new FocusParams();
    protected boolean mbComponentSelected;
    protected com.youku.raptor.framework.model.interfaces.OnItemReachEdgeListener mOnItemReachEdgeListener;
    protected DataHandleDelegate mDataHandleDelegate;
    /**
     * Set by items whose size does not follow their content: once laid out, a change inside
     * lays out the item's own views again at the same size, without asking its parents.
     */
    protected boolean mLayoutFrozen;
    private boolean mRelayoutPending;
    private final Runnable mRelayout = new Runnable() {
        @Override
        public void run() {
            mRelayoutPending = false;
            if (getWidth() > 0 && getHeight() > 0) {
                forceLayout();
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        }
    };
    private boolean mInitialized;

    public Item(Context context) {
        super(context);
    }

    public Item(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Item(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Item(RaptorContext raptorContext) {
        super(raptorContext.getContext());
        init(raptorContext);
    }

    /** Sets the item up for the context once: its attributes' defaults, views, focus parameters, listeners. */
    public void init(RaptorContext raptorContext) {
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        mRaptorContext = raptorContext;
        setFocusable(true);
        setClipChildren(false);
        initAttribute();
        initViews();
        FocusManager.setFocusParams(this, mItemFocusParams);
        setOnClickListener(this);
        setOnFocusChangeListener(this);
    }

    public RaptorContext getRaptorContext() {
        return mRaptorContext;
    }

    protected void initAttribute() {
    }

    protected void initViews() {
    }

    /** Reads the attributes from the context's current style. */
    protected void resetAttribute() {
    }

    /** Applies the attributes read. */
    protected void handleAttribute() {
    }

    /** Keeps the node and applies the attributes (from the context's style and the node). */
    public void bindData(ENode node) {
        mData = node;
        resetAttribute();
        handleAttribute();
    }

    public void unbindData() {
        clearViewsData();
        mData = null;
    }

    protected void clearViewsData() {
    }

    /** Frees what the views show while the page is hidden; the node is kept for doRecoverTrimMemory. */
    public void doTrimMemory() {
        clearViewsData();
    }

    /** Binds the kept node again after doTrimMemory. */
    public void doRecoverTrimMemory() {
        if (mData != null) {
            bindData(mData);
        }
    }

    public ENode getData() {
        return mData;
    }

    public boolean hasData() {
        return mData != null;
    }

    public void setViewLayoutParams(ViewGroup.MarginLayoutParams lp) {
        setLayoutParams(lp);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mLayout == null || changed) {
            mLayout = new Rect(left, top, right, bottom);
            onLayoutChanged();
        }
    }

    @Override
    public void requestLayout() {
        if (mLayoutFrozen && mLayout != null && getWidth() > 0 && !isInLayout()) {
            if (!mRelayoutPending) {
                mRelayoutPending = true;
                post(mRelayout);
            }
            return;
        }
        super.requestLayout();
    }

    protected void onLayoutChanged() {
    }

    /** The component around the item was selected or left. */
    public void onComponentSelectedChanged(boolean selected) {
        mbComponentSelected = selected;
    }

    public boolean isComponentSelected() {
        return mbComponentSelected;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        handleFocusState(hasFocus);
    }

    public void handleFocusState(boolean focus) {
    }

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    public void handleClick(View view) {
    }

    public void updateItemSelector() {
    }

    /** The focus root above the item, or null. */
    public FocusRootLayout getParentRootView() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof FocusRootLayout) {
                return (FocusRootLayout) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    public void refreshContextInternal(RaptorContext raptorContext) {
        mRaptorContext = raptorContext;
    }

    public void resetDefaultState(ENode node) {
    }

    public void setDataHandleDelegate(DataHandleDelegate delegate) {
        mDataHandleDelegate = delegate;
    }

    public void setOnItemReachEdgeListener(com.youku.raptor.framework.model.interfaces.OnItemReachEdgeListener listener) {
        mOnItemReachEdgeListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        if (mOnItemReachEdgeListener != null && event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
            int dir = keyToDirection(event.getKeyCode());
            View focused = findFocus();
            if (dir != 0 && focused != null) {
                View next = focused.focusSearch(dir);
                if ((next == null || !isAncestorOf(next)) && mOnItemReachEdgeListener.onReachEdge(dir, event.getAction(), this)) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean isAncestorOf(View view) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == this) {
                return true;
            }
            parent = parent.getParent();
        }
        return view == this;
    }

    private static int keyToDirection(int keyCode) {
        switch (keyCode) {
            case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            case android.view.KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case android.view.KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            default:
                return 0;
        }
    }
}
