/*
 * Extends FocusScrollView into the host view of a WXFocusScroll component, handling D-pad focus on
 * TV. Each focus move inside it is recorded through requestChildFocus in weak references: the
 * focused descendant and, when they differ, the direct child that contains it. These references
 * are used to restore focus when focus re-enters, to limit which views addFocusables offers, and
 * optionally to keep the remembered view activated. Scroll requests for components whose view does
 * not exist yet are held and retried in onLayout. Key handling runs listeners, normal dispatch, a
 * per-axis "shadow focus" search and finally an unhandled-key listener, and scroll offset changes
 * are forwarded to registered listeners.
 */
package com.yunos.tv.weexsdk.component.scroll;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.taobao.weex.ui.component.ILayer;
import com.taobao.weex.ui.component.WXComponent;
import com.youku.tv.view.focusengine.DirectionalFocusFinder;
import com.youku.tv.widget.FocusScrollView;
import com.yunos.tv.weexsdk.input.KeyInterceptor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class WXFocusScrollView extends FocusScrollView implements ILayer {
    /**
     * The component is read only inside try blocks, so an unbound or cleared reference ends up in
     * the catch branch.
     */
    private WeakReference<WXFocusScroll> mComponent;

    /**
     * When true, the last focused descendant is kept activated while focus is elsewhere, so it can
     * show a remembered state.
     */
    private boolean mCacheFocusState = false;
    /**
     * Every read of these weak references checks isChild before using them, because the remembered
     * view may have been removed since.
     */
    private WeakReference<View> mOldFocus = null;
    private WeakReference<View> mOldFocusChild = null;
    /**
     * When false, requestFocus never takes focus for this view itself and only tries its
     * descendants.
     */
    private boolean mCanRequestFocus = true;
    private boolean mFocusInStrict = false;
    /**
     * These flags enable the shadow focus search in dispatchKeyEvent, for vertical and horizontal
     * D-pad keys respectively.
     */
    private boolean mShadowFocusV = false;
    private boolean mShadowFocusH = false;
    private List<ScrollChangeListener> mScrollChangeListeners = new ArrayList<ScrollChangeListener>();

    public WXFocusScrollView(Context context, int orientation) {
        super(context);
        setOrientation(orientation);
        setFocusable(true);
        // Children are offered focus before this view; onLayout and requestFocus both check for
        // this mode.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    void bindComponent(WXFocusScroll component) {
        mComponent = new WeakReference<WXFocusScroll>(component);
    }

    /**
     * The remembered view is changed only while this view is not activated; an activated scroll
     * view leaves the child's activated state untouched.
     */
    void setCacheFocusState(boolean cacheFocusState) {
        if (mCacheFocusState != cacheFocusState) {
            mCacheFocusState = cacheFocusState;
            if (!isActivated()) {
                View old = mOldFocus != null ? mOldFocus.get() : null;
                if (old != null) {
                    old.setActivated(mCacheFocusState);
                }
            }
        }
    }

    /**
     * Called with the direct child and the focused descendant. The previous descendant is
     * deactivated only when caching is on and this view is not activated, and the new one is then
     * activated when caching is on. mOldFocusChild holds null when the focused view is itself the
     * direct child, so focus restore does not try the same view twice.
     */
    private void setChildFocus(View child, View grandson) {
        View old = mOldFocus != null ? mOldFocus.get() : null;
        if (mCacheFocusState && old != null && !isActivated()) {
            old.setActivated(false);
        }
        mOldFocus = new WeakReference<View>(grandson);
        if (mCacheFocusState && grandson != null) {
            grandson.setActivated(true);
        }
        if (child != grandson) {
            mOldFocusChild = new WeakReference<View>(child);
        } else {
            mOldFocusChild = new WeakReference<View>(null);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // New children inherit the selected and activated state, so views added after focus
        // arrives look the same as the existing ones.
        if (isFocused() || isSelected()) {
            child.setSelected(true);
        }
        if (isActivated()) {
            child.setActivated(true);
        }
    }

    /**
     * Holds a scroll target whose host view had not been created yet; onLayout retries it.
     */
    WeakReference<WXComponent> scrollTo = null;

    boolean smooth = true;

    void scrollTo(WXComponent component, boolean smooth) {
        View target = component.getHostView();
        this.smooth = smooth;
        // With no host view yet, the component is remembered weakly and onLayout calls back once
        // views exist.
        if (target == null) {
            scrollTo = new WeakReference<WXComponent>(component);
            return;
        }
        scrollTo = null;
        // Targets outside this view, or with nothing focusable, are ignored. With focus inside,
        // moving focus to the target lets the normal focus path scroll. Without focus, the
        // containing child is recorded and scrolled into view without taking focus.
        if (isChild(target) && target.hasFocusable()) {
            if (hasFocus()) {
                target.requestFocus();
            } else {
                View child;
                // When mFocusScrollStrategy is 1, the scroll target is the direct child of this
                // view. Otherwise it is the outermost ancestor tagged wx_focus_scroll_child_id, or
                // the target itself when no ancestor is tagged.
                if (mFocusScrollStrategy == 1) {
                    child = findFocusChild(target);
                } else {
                    child = findFocusChildItem(target);
                }
                // The child is recorded as the remembered descendant with no separate child, so a
                // later focus entry restores to it.
                setChildFocus(child, child);
                startScroll(0, smooth, child, child);
            }
        }
    }

    /**
     * onLayout calls this when no scroll is pending, so a relayout without focus scrolls back to
     * the remembered descendant, using the smooth flag from the last scrollTo call.
     */
    void scrollToOldFocus() {
        if (!hasFocus()) {
            View target = mOldFocus != null ? mOldFocus.get() : null;
            if (target != null && isChild(target) && target.hasFocusable()) {
                scrollTo = null;
                View child;
                if (mFocusScrollStrategy == 1) {
                    child = findFocusChild(target);
                } else {
                    child = findFocusChildItem(target);
                }
                startScroll(0, smooth, child, child);
            }
        }
    }

    /**
     * Climbs the parents until reaching this view and returns the last View passed on the way,
     * which is the direct child containing v. If v sits inside an item that is inside this view,
     * the item is returned; if v is itself a direct child, v is returned; if v is not under this
     * view, null is returned.
     */
    private View findFocusChild(View v) {
        View grandson = v;
        ViewParent parent = v.getParent();
        while (parent != null && parent != this) {
            if (parent instanceof View) {
                grandson = (View) parent;
            }
            parent = parent.getParent();
        }
        if(parent != this) {
        	grandson = null;
        }
        return grandson;
    }
    
    /**
     * Unlike findFocusChild, this never returns null for a non-null v: when no tagged ancestor
     * exists below this view, v itself is returned.
     */
    private View findFocusChildItem(View v) {
        View grandson = v;
        ViewParent parent;
        while (v != null && v!=this) {
            if(v.getId()==R.id.wx_focus_scroll_child_id) {
                grandson = v;
            }
            parent = v.getParent();
            if(parent instanceof View) {
                v = (View)parent;
            }else {
                break;
            }
        }
        return grandson;
    }
    
    
    /**
     * Performs the same walk as findFocusChildItem, starting from the focused view. It returns
     * null when nothing here has focus, and this view itself when it holds focus directly.
     */
    @Override
    protected View findFocusChild() {
        View v = findFocus();
        View grandson = v;
        ViewParent parent;
        while (v != null && v!=this) {
            if(v.getId()==R.id.wx_focus_scroll_child_id) {
                grandson = v;
            }
            parent = v.getParent();
            if(parent instanceof View) {
                v = (View)parent;
            }else {
                break;
            }
        }
        return grandson;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // If this view holds focus itself once children exist, focus is requested again so a
        // descendant can take it.
        if (isFocused() && getChildCount() > 0
                && getDescendantFocusability() == FOCUS_AFTER_DESCENDANTS) {
            requestFocus();
        }
        // Without focus, a pending scrollTo takes priority over restoring the remembered view.
        if (!isFocused()) {
            WXComponent component = (scrollTo != null ? scrollTo.get() : null);
            if (component != null) {
                scrollTo(component, smooth);
            } else {
                scrollToOldFocus();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The order is mKeyListener, then normal dispatch, then executeKeyEvent; evaluation stops
        // at the first one that handles the event.
        boolean handled = onKey(event) || super.dispatchKeyEvent(event) || executeKeyEvent(event);
        // The shadow search runs only for unhandled key-down events, and only when at least one
        // axis flag is set.
        if (!handled && event.getAction() == KeyEvent.ACTION_DOWN
                && (mShadowFocusV || mShadowFocusH)) {
            View focused = findFocus();
            if (focused != null) {
                int dir = 0;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // A D-pad press with modifiers leaves dir at 0, which matches neither axis
                        // and skips the search.
                        if (event.hasNoModifiers()) {
                            dir = View.FOCUS_UP;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (event.hasNoModifiers()) {
                            dir = View.FOCUS_DOWN;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.hasNoModifiers()) {
                            dir = View.FOCUS_LEFT;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.hasNoModifiers()) {
                            dir = View.FOCUS_RIGHT;
                        }
                        break;
                }
                if (!handled
                        && ((dir == View.FOCUS_LEFT || dir == View.FOCUS_RIGHT) && mShadowFocusH || (dir == View.FOCUS_UP || dir == View.FOCUS_DOWN)
                                && mShadowFocusV)) {
                    // The next view is searched first inside this scroll view, by direction, and
                    // is used only if it accepts focus.
                    View next = DirectionalFocusFinder.getInstance().getNextFocusViewById(this,
                            focused, dir);
                    if (next != null && next.requestFocus(dir)) {
                        handled = true;
                    } else {
                        // fall back to searching the whole page container for the next view
                        try {
                            WXFocusScroll component = mComponent.get();
                            View root = component.getInstance().getContainerView();
                            next = ShadowFocusFinder.getInstance().findNextFocus((ViewGroup) root,
                                    focused, this, dir);
                            if (next != null) {
                                next.requestFocus();
                            }
                            // The key counts as handled even when no view was found or the lookup
                            // threw, so on an enabled axis the unhandled-key listener never sees
                            // the event.
                            handled = true;
                        } catch (Throwable e) {
                            handled = true;
                        }
                    }
                }
            }
        }
        // The unhandled-key listener runs only for keys that nothing above consumed.
        if (!handled && mUnhandledKeyListener != null) {
            handled = mUnhandledKeyListener.onUnhandledKey(event);
        }
        return handled;
    }

    protected boolean executeKeyEvent(KeyEvent event) {
        // When this view itself holds focus, an arrow key pushes focus into a descendant, and the
        // key counts as handled only if focus actually left this view.
        if (event.getAction() == KeyEvent.ACTION_DOWN && isFocused()) {
            boolean handled = false;
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                requestFocus();
                handled = findFocus() != this;
            }
            return handled;
        }
        return false;
    }

    private boolean onKey(KeyEvent event) {
        boolean handled = false;
        if (mKeyListener != null) {
            handled = mKeyListener.onKey(event);
        }
        return handled;
    }

    private KeyInterceptor.OnKeyListener mKeyListener;

    public void setKeyListener(KeyInterceptor.OnKeyListener onKeyListener) {
        mKeyListener = onKeyListener;
    }

    private KeyInterceptor.OnUnhandledKeyListener mUnhandledKeyListener;

    public void setUnhandledKeyListener(KeyInterceptor.OnUnhandledKeyListener onKeyListener) {
        mUnhandledKeyListener = onKeyListener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The selected state mirrors this view's own focus, and onViewAdded reads it to mark new
        // children.
        setSelected(gainFocus);
    }

    void setCanRequestFocus(boolean canRequestFocus) {
        mCanRequestFocus = canRequestFocus;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // With mCanRequestFocus false, only descendants are tried, and the result is false when
        // none of them accepts focus.
        if (getDescendantFocusability() == FOCUS_AFTER_DESCENDANTS) {
            if (!mCanRequestFocus) {
                return onRequestFocusInDescendants(direction, previouslyFocusedRect);
            } else {
                return super.requestFocus(direction, previouslyFocusedRect);
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Each focus move inside this view is recorded after the base class has processed it.
        setChildFocus(child, focused);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Restore order is the last focused descendant, then its direct child, then the base class
        // search in the given direction.
        View focus = mOldFocus != null ? mOldFocus.get() : null;
        if (focus != null && isChild(focus)) {
            if (focus.requestFocus()) {
                return true;
            }
        }
        focus = mOldFocusChild != null ? mOldFocusChild.get() : null;
        if (focus != null && isChild(focus)) {
            if (focus.requestFocus()) {
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    void setFocusInStrict(boolean focusInStrict) {
        mFocusInStrict = focusInStrict;
    }

    void setShadowFocusV(boolean shadow) {
        mShadowFocusV = shadow;
    }

    void setShadowFocusH(boolean shadow) {
        mShadowFocusH = shadow;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // When focus is already inside, or the page container has no focus, every focusable is
        // offered as usual. Otherwise focus is entering from elsewhere on the page, and only the
        // remembered view is offered, so focus lands where it last was.
        if (hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
            return;
        }
        // If the component or its container is unavailable, the exception is swallowed and the
        // entry rules below apply.
        try {
            WXFocusScroll component = mComponent.get();
            View root = component.getInstance().getContainerView();
            if (!root.hasFocus()) {
                super.addFocusables(views, direction, focusableMode);
                return;
            }
        } catch (Throwable e) {
        }
        // Strict mode allows entry only across the scroll axis: orientation 1 accepts left and
        // right, and orientation 0 accepts up and down. Any other direction adds nothing, so the
        // view cannot be entered that way. When nothing is remembered, the first child holding a
        // focusable is offered instead of all children.
        if (mFocusInStrict) {
            if (getOrientation() == 1) {
                if (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
                    return;
                }
            } else if (getOrientation() == 0) {
                if (direction != View.FOCUS_UP && direction != View.FOCUS_DOWN) {
                    return;
                }
            }
            View focus = mOldFocus != null ? mOldFocus.get() : null;
            if (focus != null && isChild(focus) && focus.hasFocusable()) {
                focus.addFocusables(views, direction, focusableMode);
                return;
            }
            focus = mOldFocusChild != null ? mOldFocusChild.get() : null;
            if (focus != null && isChild(focus) && focus.hasFocusable()) {
                focus.addFocusables(views, direction, focusableMode);
                return;
            }
            focus = findFocusableChild();
            if (focus != null) {
                focus.addFocusables(views, direction, focusableMode);
                return;
            }
        } else {
            View focus = mOldFocus != null ? mOldFocus.get() : null;
            if (focus != null && isChild(focus) && focus.hasFocusable()) {
                focus.addFocusables(views, direction, focusableMode);
                return;
            }
            focus = mOldFocusChild != null ? mOldFocusChild.get() : null;
            if (focus != null && isChild(focus) && focus.hasFocusable()) {
                focus.addFocusables(views, direction, focusableMode);
                return;
            }
        }
        // This base behavior is reached in non-strict mode when nothing is remembered, or in
        // strict mode when no child is focusable.
        super.addFocusables(views, direction, focusableMode);
    }

    private View findFocusableChild() {
        // Returns the first direct child, in index order, that holds any focusable view, or null.
        int N = getChildCount();
        for (int i = 0; i < N; i++) {
            View child = getChildAt(i);
            if (child.hasFocusable()) {
                return child;
            }
        }
        return null;
    }

    public void addScrollChangeListener(ScrollChangeListener listener) {
        // Duplicate listeners are ignored, so each listener is notified once per change.
        if (!mScrollChangeListeners.contains(listener)) {
            mScrollChangeListeners.add(listener);
        }
    }

    public void removeScrollChangeListener(ScrollChangeListener listener) {
        mScrollChangeListeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int size = mScrollChangeListeners != null ? mScrollChangeListeners.size() : 0;
        // Listeners are called in the order they were registered.
        for (int i = 0; i < size; i++) {
            mScrollChangeListeners.get(i).onScrollChanged(l, t, oldl, oldt);
        }
    }

    public static interface ScrollChangeListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
