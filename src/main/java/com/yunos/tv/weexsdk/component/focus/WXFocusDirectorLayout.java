/*
 * Host view of the focus director: a frame layout that routes focus search and key dispatch
 * through its owning component. focusSearch asks DirectionalFocusFinder inside this layout first,
 * then the director's user rules, then the default parent search. dispatchKeyEvent offers each key
 * to the JS key listener, the children, built-in D-pad/Tab focus movement and, last, the
 * unhandled-key listener. Visibility, activated and selected changes are turned into component
 * events and pseudo-class updates.
 */
package com.yunos.tv.weexsdk.component.focus;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.taobao.weex.ui.component.ILayer;
import com.youku.tv.view.focusengine.DirectionalFocusFinder;
import com.yunos.tv.weexsdk.input.KeyInterceptor;

public class WXFocusDirectorLayout extends WXFrameLayout implements ILayer {

    private KeyInterceptor.OnKeyListener mKeyListener;
    private KeyInterceptor.OnUnhandledKeyListener mUnhandledKeyListener;

    /**
     * True only while executeKeyEvent runs its own search. In that window, focusSearch returns
     * null instead of consulting user rules or the parent, which keeps that search inside this
     * layout.
     */
    private boolean mFocusSearchEaten = false;

    public WXFocusDirectorLayout(final Context ctx) {
        super(ctx);
    }

    /**
     * For example, with no focusable neighbour below inside the layout and a down rule naming a
     * component, the director returns that view and it is used. If the director returns null (no
     * rule and focusOut true), super.focusSearch asks the parent chain.
     */
    @Override
    public View focusSearch(final View focused, final int direction) {
        View result = DirectionalFocusFinder.getInstance().findNextFocus(this, focused, direction);
        if (result == null) {
            if (!mFocusSearchEaten) {
                WXFocusDirector director = getComponent();
                if (director != null) {
                    result = director.processUserSpecifiedFocus(focused, direction);

                    if (result != null) {
                        return result;
                    }
                }

                result = super.focusSearch(focused, direction);
            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * Searches from this layout itself as the focused view.
     */
    @Override
    public View focusSearch(final int direction) {
        return focusSearch(this, direction);
    }

    /**
     * Each stage runs only if the earlier ones did not handle the event: the JS key listener,
     * normal child dispatch, built-in focus movement, then the unhandled-key listener.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        boolean ret = false;
        ret = ret || onKey(event);
        ret = ret || super.dispatchKeyEvent(event);
        ret = ret || executeKeyEvent(event);
        if (!ret && mUnhandledKeyListener != null) {
            ret = mUnhandledKeyListener.onUnhandledKey(event);
        }
        return ret;
    }

    /**
     * Defaults to true when no director is linked.
     */
    boolean canFocusOut() {
        WXFocusDirector director = getComponent();
        if (director != null) {
            return director.canFocusOut();
        }
        return true;
    }

    /**
     * Built-in focus movement is enabled only while an unhandled-key listener is set.
     */
    protected boolean canExecuteKeyEvent() {
        return !(mUnhandledKeyListener == null);
    }

    /**
     * Only ACTION_DOWN maps to a direction: D-pad keys with no modifiers, Tab as forward, and
     * Shift+Tab as backward; for example DPAD_RIGHT becomes View.FOCUS_RIGHT. The key counts as
     * handled if focus moved, or if it did not but focusOut is false, which stops the key from
     * carrying focus out.
     */
    protected boolean executeKeyEvent(final KeyEvent event) {
        boolean handled = false;
        if (canExecuteKeyEvent()) {
            int direction = 0;
            boolean dohandle = false;
            final int keyCode = event.getKeyCode();
            final boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
            if (down) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_UP;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_DOWN;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_LEFT;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_RIGHT;
                        }
                        break;
                    case KeyEvent.KEYCODE_TAB:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_FORWARD;
                        } else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                            direction = View.FOCUS_BACKWARD;
                        }
                        break;
                    default:
                        break;

                }
                if (direction != 0) {

                    View nextFocus = null;
                    final View currentFocus = findFocus();

                    try {
                        // Cleared in finally so an exception cannot leave later searches returning
                        // null.
                        mFocusSearchEaten = true;
                        nextFocus = focusSearch(currentFocus, direction);
                        if (nextFocus != null) {
                            boolean request = nextFocus.requestFocus(direction);
                            if (request) {
                                dohandle = true;
                            }
                        }
                    } finally {
                        mFocusSearchEaten = false;
                    }
                    if (!dohandle && !canFocusOut()) {
                        dohandle = true;
                    }
                }
            }
            handled = dohandle;
        }
        return handled;
    }

    /**
     * Walks parent links up from v; returns true when v is this layout or a descendant of it.
     */
    protected boolean isChild(final View v) {
        if (v != null) {
            Object curr = v;
            while (curr instanceof View) {
                if (curr == this) {
                    return true;
                }
                curr = ((View) curr).getParent();
            }
        }
        return false;
    }

    private boolean onKey(KeyEvent event) {
        return mKeyListener != null && mKeyListener.onKey(event);
    }

    public void setKeyListener(KeyInterceptor.OnKeyListener keyListener) {
        mKeyListener = keyListener;
    }
    public void setUnhandledKeyListener(KeyInterceptor.OnUnhandledKeyListener keyListener) {
        mUnhandledKeyListener = keyListener;
    }


    protected void realRequestLayout() {
        super.requestLayout();
    }

    /**
     * Refuses focus while isVisible is false.
     */
    @Override
    public boolean requestFocus(final int direction, final Rect previouslyFocusedRect) {
        if (isVisible()) {
            return super.requestFocus(direction, previouslyFocusedRect);
        } else {
            return false;
        }
    }

    /**
     * Skips the visibility check and requests focus with FOCUS_DOWN and no previous rect.
     */
    public boolean realRequestFocus() {
        return super.requestFocus(FOCUS_DOWN, null);
    }

    /**
     * Walks from this view to the root and fails if any view is detached or not VISIBLE. The walk
     * stops when a parent is not a View, such as the view root.
     */
    public boolean isVisible() {
        View current = this;
        //noinspection ConstantConditions
        do {
            if (current.getWindowToken() == null) {
                // not attached to window, that means the result must be not visible
                return false;
            }

            if (current.getVisibility() != View.VISIBLE) {
                return false;
            }
            ViewParent viewParent = current.getParent();
            if (viewParent instanceof View) {
                current = (View) viewParent;
            } else {
                current = null;
            }
        } while (current != null);
        return true;
    }

    /**
     * changedView may be this view or an ancestor. INVISIBLE and GONE both fire hidden, and each
     * event fires only when the component listens.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        WXFocusDirector component = getComponent();
        if (component != null) {
            if (visibility == View.VISIBLE) {
                if (component.mHasVisibleEvent) {
                    component.fireEvent("visible");
                }
            } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
                if (component.mHasHiddenEvent) {
                    component.fireEvent("hidden");
                }
            }
        }
    }

    /**
     * Package-private callbacks that the director installs from addEvent.
     */
    interface ActivateListener {
        void onActivated(boolean activated);
    }

    interface SelectListener {
        void onSelected(boolean selected);
    }

    private ActivateListener mActivateListener;
    private SelectListener mSelectListener;

    void setActivateListener(ActivateListener listener) {
        mActivateListener = listener;
    }

    void setSelectListener(SelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * Notifies the activate callback, then toggles the ":active" pseudo class on the component.
     */
    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        if (mActivateListener != null) {
            mActivateListener.onActivated(activated);
        }

        WXFocusDirector component = getComponent();
        if (component != null) {
            component.setPseudoClassStatus(":active", activated);
        }
    }

    /**
     * Selection maps to the ":focus" pseudo class, after the select callback runs.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (mSelectListener != null) {
            mSelectListener.onSelected(selected);
        }

        WXFocusDirector component = getComponent();
        if (component != null) {
            component.setPseudoClassStatus(":focus", selected);
        }
    }

}
