/*
 * Adapts the focus view library's grid to raptor listener types and settings. Each raptor
 * selection listener gets one library wrapper, registered on first set, which reads the current
 * listener field on each call, so later sets swap the target without registering again. Clicks
 * come from OK or ENTER key-ups that nothing else consumed, and laid-out notices come from child
 * attachment. The two margins fold into the library's single item margin. After each layout the
 * selected child can be made to take focus back from the grid.
 */
package com.youku.raptor.leanback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.youku.tv.widget.leanback.HorizontalGridView;

/**
 * The raptor grid: the focus view library's grid with the listeners the screens set (a click of
 * the focused item by OK/ENTER, the newly selected child, by focus or by setSelectedPosition, each
 * child laid out) and the margins and alignment they give.
 */
public abstract class BaseGridView extends HorizontalGridView {

    /** Told when the focused child is clicked with OK or ENTER. */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    public interface OnChildViewClickedListener {
        void onChildViewClicked(RecyclerView parent, View view, int position);
    }

    /** Told when the selected child changes, with the child's view. */
    public interface OnChildSelectedListener {
        void onChildSelected(RecyclerView parent, View view, int position);
    }

    /**
     * Values for the library's setFocusScrollStrategy; setFocusAlignedItems chooses between
     * ALIGNED and ITEM.
     */
    public static final int FOCUS_SCROLL_ALIGNED = 0;
    public static final int FOCUS_SCROLL_ITEM = 1;
    public static final int FOCUS_SCROLL_PAGE = 2;

    private OnItemClickListener itemClickListener;
    private OnChildLaidOutListener childLaidOutListener;
    private OnChildViewHolderSelectedListener viewHolderSelectedListener;
    /**
     * Created once and never removed; a null listener leaves it registered but silent.
     */
    private com.youku.tv.widget.leanback.OnChildViewHolderSelectedListener viewHolderSelectedWrapper;
    private OnChildSelectedListener childSelectedListener;
    private com.youku.tv.widget.leanback.OnChildViewHolderSelectedListener childSelectedWrapper;
    private RecyclerView.OnScrollListener scrollListener;
    private int horizontalMargin;
    private int verticalMargin;

    public BaseGridView(Context context) {
        this(context, null);
    }

    public BaseGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnChildViewHolderSelectedListener(final OnChildViewHolderSelectedListener listener) {
        viewHolderSelectedListener = listener;
        // A null listener only clears the field; with a wrapper already in place, a new listener
        // just replaces the field.
        if (listener == null || viewHolderSelectedWrapper != null) {
            return;
        }
        viewHolderSelectedWrapper = new com.youku.tv.widget.leanback.OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                    int subposition) {
                OnChildViewHolderSelectedListener current = BaseGridView.this.viewHolderSelectedListener;
                if (current != null) {
                    // The library's callback has no selected flag, so true is passed on every
                    // call.
                    current.onChildViewHolderSelected(parent, child, position, subposition, true);
                }
            }
        };
        addOnChildViewHolderSelectedListener(viewHolderSelectedWrapper);
    }

    public void setOnChildSelectedListener(final OnChildSelectedListener listener) {
        childSelectedListener = listener;
        if (listener == null || childSelectedWrapper != null) {
            return;
        }
        childSelectedWrapper = new com.youku.tv.widget.leanback.OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                    int subposition) {
                OnChildSelectedListener current = BaseGridView.this.childSelectedListener;
                if (current != null) {
                    // A null holder yields a null view rather than an exception.
                    current.onChildSelected(parent, child == null ? null : child.itemView, position);
                }
            }
        };
        addOnChildViewHolderSelectedListener(childSelectedWrapper);
    }

    public void setOnChildLaidOutListener(OnChildLaidOutListener listener) {
        this.childLaidOutListener = listener;
    }

    /** Replaces the scroll listener set before. */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Only the listener set here is removed, so listeners added directly with
        // addOnScrollListener stay.
        if (scrollListener != null) {
            removeOnScrollListener(scrollListener);
        }
        scrollListener = listener;
        if (listener != null) {
            addOnScrollListener(listener);
        }
    }

    /** Whether the focused item is kept at the centre (else it is only scrolled into view). */
    public void setFocusAlignedItems(boolean aligned) {
        setFocusScrollStrategy(aligned ? FOCUS_SCROLL_ALIGNED : FOCUS_SCROLL_ITEM);
    }

    /** With count items kept aligned (1 or 2), focus scrolls keep the focused item aligned. */
    public void setFocusAlignedItems(int count) {
        // Any positive count aligns: 1 and 2 both give FOCUS_SCROLL_ALIGNED, while 0 gives
        // FOCUS_SCROLL_ITEM.
        setFocusAlignedItems(count > 0);
    }

    /**
     * On by default, so onLayout restores focus unless a screen turns it off.
     */
    private boolean askFocusAfterLayout = true;
    private int itemViewCacheSize = 2;

    /** Whether the selected child takes focus again after each layout of the grid. */
    public void setAskFocusAfterLayoutChildren(boolean ask) {
        askFocusAfterLayout = ask;
    }

    public boolean isAskFocusAfterLayoutChildren() {
        return askFocusAfterLayout;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The grid itself holding focus (its children were replaced): the selected child takes it.
        if (askFocusAfterLayout && isFocused() && getSelectedPosition() != NO_POSITION) {
            // The holder is null when the selected position has no laid-out view, and focus then
            // stays on the grid.
            android.support.v7.widget.RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(getSelectedPosition());
            if (holder != null) {
                holder.itemView.requestFocus();
            }
        }
    }

    @Override
    public void setItemViewCacheSize(int size) {
        // Kept so clearCachedViews can restore the size after emptying the cache.
        itemViewCacheSize = size;
        super.setItemViewCacheSize(size);
    }

    /** Drops the views cached off screen (they go to the recycled pool). */
    public void clearCachedViews() {
        int size = itemViewCacheSize;
        // Goes to super so the remembered size is not overwritten by 0; a size of 0 makes the
        // recycler move its cached views to the pool.
        super.setItemViewCacheSize(0);
        super.setItemViewCacheSize(size);
    }

    public void setHorizontalMargin(int margin) {
        horizontalMargin = margin;
        // One margin serves both directions and the larger wins: horizontal 10 with vertical 16
        // gives 16, and a later horizontal 20 gives 20.
        setItemMargin(Math.max(horizontalMargin, verticalMargin));
    }

    public void setVerticalMargin(int margin) {
        verticalMargin = margin;
        setItemMargin(Math.max(horizontalMargin, verticalMargin));
    }

    public void setNumColumns(int numColumns) {
        setNumRows(numColumns);
    }

    /** Alignment is by centre here; the offset is taken and kept. */
    public void setWindowAlignmentOffsetPercent(float percent) {
    }

    public int getFirstVisiblePosition() {
        // Takes the child at index 0 in view order; with no children, or a child not bound to a
        // position, the result is NO_POSITION.
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child == null ? NO_POSITION : getChildAdapterPosition(child);
    }

    public int getLastVisiblePosition() {
        View child = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        return child == null ? NO_POSITION : getChildAdapterPosition(child);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (childLaidOutListener != null) {
            int position = getChildAdapterPosition(child);
            // Runs after super, once the child is attached; the id is NO_ID when there is no
            // adapter or the position is NO_POSITION.
            childLaidOutListener.onChildLaidOut(this, child, position, getAdapter() != null && position >= 0
                    ? getAdapter().getItemId(position) : NO_ID);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The library and the focused child see the key first; a child that consumes OK or ENTER
        // itself, such as a clickable view, keeps the listener from firing.
        boolean handled = super.dispatchKeyEvent(event);
        int keyCode = event.getKeyCode();
        // Only the key-up clicks, so the listener fires once per press.
        if (!handled && itemClickListener != null && event.getAction() == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            View focused = getFocusedChild();
            if (focused != null) {
                itemClickListener.onItemClick(this, focused, getChildAdapterPosition(focused));
                // Consumes the key-up so it travels no further.
                return true;
            }
        }
        return handled;
    }
}
