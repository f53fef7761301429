/*
 * Every focus change inside the list goes through requestChildFocus, which records the adapter
 * position, scrolls by the child's FocusScrollParam tag and tells the OnItemListener. The
 * platform's own rectangle scroll is switched off, so this is the only focus scroll. The
 * setSelectedPosition methods also write the position, and addFocusables reads it back so that
 * focus coming from outside lands on that item when memory focus is on. focusSearch turns a step
 * out of the list in a strict direction into staying on the focused view. dispatchKeyEvent watches
 * UP and DOWN repeats without consuming them.
 */
package com.youku.raptor.framework.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.yunos.tv.yingshi.boutique.R;

/**
 * The raptor list: a RecyclerView that keeps the selected (focused) position, scrolls the
 * focused child into view by its scroll parameters, remembers the focused child when focus
 * leaves and comes back, stops focus at its edges in the strict directions, and tells when a
 * long press of UP or DOWN begins and ends.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

    /** How a child wants to be scrolled into view when it (or a view inside it) takes focus. */
    public static class FocusScrollParam {
        public boolean enabled = true;
        /** The view whose bounds are brought into view instead of the child's, or null. */
        public View scrollTarget;
        /** Added to the bounds brought into view. */
        public Rect scrollOffset;
    }

    /** Told when an item is selected, with whether the list holds focus. */
    public interface OnItemListener {
        void onItemSelected(RecyclerView parent, View itemView, boolean hasFocus, int position);
    }

    public interface UpDownKeyLongPressedCallback {
        void onUpDownKeyLongPressedBegin();

        void onUpDownKeyLongPressedEnd();
    }

    public static void setFocusScrollParam(View view, FocusScrollParam param) {
        view.setTag(R.id.focus_scroll_param_id, param);
    }

    public static FocusScrollParam getFocusScrollParam(View view) {
        Object tag = view.getTag(R.id.focus_scroll_param_id);
        return tag instanceof FocusScrollParam ? (FocusScrollParam) tag : null;
    }

    /**
     * Stays NO_POSITION until a child takes focus or a position is set, and addFocusables uses it
     * to choose the item that focus re-enters at.
     */
    private int selectedPosition = NO_POSITION;
    private boolean memoryFocus;
    /**
     * Holds Gravity bits; zero lets focus leave the list in every direction.
     */
    private int strictDirections;
    private OnItemListener onItemListener;
    private UpDownKeyLongPressedCallback longPressedCallback;
    /**
     * True from the first repeated ACTION_DOWN of UP or DOWN until the next ACTION_UP of either,
     * so begin and end are each reported once per hold.
     */
    private boolean longPressing;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
        // Children are offered focus first, so the list itself takes focus only when none of its
        // children can.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setMemoryFocus(boolean memoryFocus) {
        this.memoryFocus = memoryFocus;
    }

    /** Directions (Gravity bits: LEFT 3, TOP 48, RIGHT 5, BOTTOM 80) in which focus stays at the edge. */
    public void setFocusStrictModeInDirection(int gravity) {
        this.strictDirections = gravity;
    }

    public void setOnItemListener(OnItemListener listener) {
        this.onItemListener = listener;
    }

    public void setUpDownKeyLongPressedFinishedCallback(UpDownKeyLongPressedCallback callback) {
        this.longPressedCallback = callback;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedItemAtStart() {
        setSelectedPosition(0);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // NO_POSITION is stored as it is, but the scroll is clamped to 0, so a negative position
        // still sends the list to its top.
        scrollToPosition(Math.max(position, 0));
        // Focus moves only when the list already holds it; otherwise the stored position waits for
        // addFocusables.
        focusPosition(position);
    }

    public void setSelectedPositionSmooth(int position) {
        selectedPosition = position;
        smoothScrollToPosition(Math.max(position, 0));
        focusPosition(position);
    }

    private void focusPosition(final int position) {
        if (!hasFocus() || position < 0) {
            return;
        }
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.requestFocus();
        } else {
            // Right after the scroll the item may not be laid out yet, so the lookup is tried once
            // more from a posted runnable, and nothing happens if the holder is still missing.
            post(new Runnable() {
                @Override
                public void run() {
                    ViewHolder h = findViewHolderForAdapterPosition(position);
                    if (h != null) {
                        h.itemView.requestFocus();
                    }
                }
            });
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        // A child that is being removed or is not bound gives NO_POSITION; the earlier selection
        // is then kept, yet the listener still receives NO_POSITION.
        if (position != NO_POSITION) {
            selectedPosition = position;
        }
        scrollIntoView(child, focused);
        if (onItemListener != null) {
            onItemListener.onItemSelected(this, child, true, position);
        }
    }

    /**
     * Returning false without scrolling drops the scroll RecyclerView would otherwise make for
     * focus or for a child's requestRectangleOnScreen.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        // Focus scrolling is done in requestChildFocus by the child's scroll parameters.
        return false;
    }

    private void scrollIntoView(View child, View focused) {
        FocusScrollParam param = getFocusScrollParam(child);
        // A parameter with enabled false turns scrolling off for this child; having no parameter
        // at all means scrolling by the child's own bounds.
        if (param != null && !param.enabled) {
            return;
        }
        View target = param != null && param.scrollTarget != null ? param.scrollTarget : child;
        Rect rect = new Rect(0, 0, target.getWidth(), target.getHeight());
        if (target == child) {
            // as RecyclerView's own focus scroll does, the child comes into view with its decorations
            getDecoratedBoundsWithMargins(child, rect);
        } else if (target != this) {
            try {
                // Maps the target's local rect into the list's coordinates; it throws when the
                // target is not inside this list, and then the child's layout bounds are used
                // instead.
                offsetDescendantRectToMyCoords(target, rect);
            } catch (IllegalArgumentException e) {
                rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
        }
        if (param != null && param.scrollOffset != null) {
            // The offset is added edge by edge, so left -20 with right 20 widens the rect by 20 on
            // each side and the margin is scrolled into view too.
            rect.left += param.scrollOffset.left;
            rect.top += param.scrollOffset.top;
            rect.right += param.scrollOffset.right;
            rect.bottom += param.scrollOffset.bottom;
        }
        int dx = 0;
        int dy = 0;
        // The visible window is the list's padded area in its own coordinates.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        // With no layout manager, or an axis it cannot scroll, the shift on that axis stays 0.
        if (getLayoutManager() != null && getLayoutManager().canScrollHorizontally()) {
            // For a window of 0..1000, a rect of 900..1200 scrolls by min(200, 900) = 200. A wider
            // rect of 100..1300 scrolls by min(300, 100) = 100, which keeps its left edge visible.
            dx = rect.left < left ? rect.left - left : (rect.right > right ? Math.min(rect.right - right, rect.left - left) : 0);
        }
        if (getLayoutManager() != null && getLayoutManager().canScrollVertically()) {
            dy = rect.top < top ? rect.top - top : (rect.bottom > bottom ? Math.min(rect.bottom - bottom, rect.top - top) : 0);
        }
        if (dx != 0 || dy != 0) {
            // The move is animated; nothing scrolls when the rect already fits.
            smoothScrollBy(dx, dy);
        }
    }

    @Override
    public void addFocusables(java.util.ArrayList<View> views, int direction, int focusableMode) {
        // With memory focus, a search from outside enters at the child focused last.
        if (memoryFocus && !hasFocus() && selectedPosition != NO_POSITION) {
            // The holder is null when the remembered item is not among the laid-out views; in that
            // case, or when the item cannot take focus, the usual children are offered.
            ViewHolder holder = findViewHolderForAdapterPosition(selectedPosition);
            if (holder != null && holder.itemView.isFocusable()) {
                views.add(holder.itemView);
                // Skipping super makes the remembered item the only candidate, so the search
                // cannot choose a nearer child.
                return;
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        // A null result, or a result outside this list, means focus would leave the list.
        if (strictDirections != 0 && (next == null || !isDescendant(next))) {
            if (isStrict(direction)) {
                return focused;
            }
        }
        return next;
    }

    /**
     * Gravity's side values share bits: LEFT 0x03 and RIGHT 0x05 overlap in 0x01, so each needs a
     * full-mask compare. For example, RIGHT alone gives 0x05 & 0x03 = 0x01, which does not count
     * as LEFT.
     */
    private boolean isStrict(int direction) {
        switch (direction) {
            case FOCUS_LEFT:
                return (strictDirections & 0x03) == 0x03;
            case FOCUS_RIGHT:
                return (strictDirections & 0x05) == 0x05;
            case FOCUS_UP:
                return (strictDirections & 0x30) == 0x30;
            case FOCUS_DOWN:
                return (strictDirections & 0x50) == 0x50;
            // FOCUS_FORWARD, FOCUS_BACKWARD and any other value are never strict.
            default:
                return false;
        }
    }

    /**
     * Only parents are compared, so a search that lands on the list itself counts as leaving it.
     */
    private boolean isDescendant(View view) {
        android.view.ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == this) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN) {
            // getRepeatCount is above zero only on the auto-repeated DOWN events of a held key, so
            // a single press never begins a long press.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() > 0 && !longPressing) {
                longPressing = true;
                if (longPressedCallback != null) {
                    longPressedCallback.onUpDownKeyLongPressedBegin();
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && longPressing) {
                longPressing = false;
                if (longPressedCallback != null) {
                    longPressedCallback.onUpDownKeyLongPressedEnd();
                }
            }
        }
        // The event always continues to the normal dispatch; the callbacks only observe it.
        return super.dispatchKeyEvent(event);
    }
}
