/*
 * A focus container that remembers which descendant last had focus and restores it when focus
 * comes back. It can optionally hold on to focus, avoid being a focus target itself, and mark the
 * remembered view as activated. It is focusable but lets descendants try first, and while it alone
 * holds focus, a layout pass, a key or an added child pushes focus down into the children.
 * Descendant focus changes reported by WXFocusLayout are merged through a main-thread handler,
 * which then drives the focus effect and the optional selected and activated syncing of the
 * children.
 */
package com.yunos.tv.weexsdk.component.focus;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.yunos.tv.weexsdk.component.list.WXGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WXFocusParentLayout extends WXFocusLayout {

    /**
     * Posts to the main looper, so effect updates run on the UI thread after the current focus
     * call returns.
     */
    private FocusHandler mHandler = new FocusHandler();
    private boolean mFocusToken = false;
    private boolean mKeepFocus = false;
    private boolean mRememberFocus = false;
    private boolean mCanRequestFocus = true;
    private boolean mSyncSelectedState = false;
    private boolean mSyncActivatedState = false;
    private boolean mCacheFocusState = false;
    /**
     * The last focused descendant, and the direct child that held it. Both are weak references and
     * are checked with isChild again before use.
     */
    private WeakReference<View> mOldFocus = null;
    private WeakReference<View> mOldFocusChild = null;

    public WXFocusParentLayout(Context context) {
        super(context);
        setFocusable(true);
        // Descendants get the first chance at focus; this view takes focus only when none of them
        // does.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }
    public void setSyncSelectedState(boolean syncSelectedState){
        mSyncSelectedState = syncSelectedState;
    }

    public void setSyncActivatedState(boolean syncActivatedState){
        mSyncActivatedState = syncActivatedState;
    }
    @Override
    protected void dispatchDrawableStateChanged() {
        // Ignores the drawable state and uses hasFocus() instead, so the effect shows as focused
        // while any descendant is focused, not just this view.
        setFocusState(hasFocus());
    }

    private void setFocusState(boolean focus) {
        if (mFocusEffect != null) {
            mFocusEffect.setState(focus ? FOCUSED_STATE_SET : EMPTY_STATE_SET);
        }
        if(mSyncSelectedState){
            dispatchSetSelected(focus);
        }
        if(mSyncActivatedState){
            dispatchSetActivated(focus);
        }

    }

    @Override
    protected boolean executeKeyEvent(KeyEvent event) {
        // while this layout itself holds focus, a direction key moves focus into its children
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && isFocused()) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Focus is already here, so this request goes to the descendants first. The key
                // counts as handled only if a child actually took focus.
                requestFocus();
                handled = findFocus() != this;
            }
        }

        if (handled) {
            return true;
        }
        return super.executeKeyEvent(event);
    }

    void cacheFocus(View child) {
        // A view is recorded only while focus is elsewhere, so it becomes the target the next time
        // focus enters. Passing the child as its own holder clears mOldFocusChild.
        if (!hasFocus() && isChild(child) && child.hasFocusable()) {
            setChildFocus(child, child);
        }
    }

    void setCacheFocusState(boolean focusState) {
        if (mCacheFocusState != focusState) {
            mCacheFocusState = focusState;
            // While this layout is activated, the remembered view's activated state is left as it
            // is.
            if (!isActivated()) {
                View view = mOldFocus != null ? mOldFocus.get() : null;
                if (view != null) {
                    view.setActivated(mCacheFocusState);
                }
            }
        }
    }

    private void setChildFocus(View child, View focused) {
        View view = mOldFocus != null ? mOldFocus.get() : null;
        // With cacheFocusState on, the remembered view carries the activated mark. The old view
        // loses it unless this layout is activated, and the new view gains it.
        if (mCacheFocusState && view != null) {
            if (!isActivated()) {
                view.setActivated(false);
            }
        }
        mOldFocus = new WeakReference<>(focused);
        if (mCacheFocusState && focused != null) {
            focused.setActivated(true);
        }
        // mOldFocusChild is kept only when the focused view sits deeper than a direct child. It is
        // the fallback if that deeper view can't take focus later.
        if(child != focused) {
            mOldFocusChild = new WeakReference<>(child);
        }else{
            mOldFocusChild = new WeakReference<>(null);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        setChildFocus(child, focused);
    }

    void setKeepFocus(boolean keepFocus) {
        mKeepFocus = keepFocus;
    }

    void setRememberFocus(boolean rememberFocus) {
        mRememberFocus = rememberFocus;
    }

    void setCanRequestFocus(boolean requestFocus) {
        mCanRequestFocus = requestFocus;
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        // With keepFocus on, losing the focused child pulls focus back into this layout straight
        // away.
        if (mKeepFocus) {
            realRequestFocus();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // If this view holds focus itself after a layout pass, focus is handed on to a child that
        // may have just become focusable.
        if (isFocused() && getChildCount() > 0 && getDescendantFocusability() == FOCUS_AFTER_DESCENDANTS) {
            realRequestFocus();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isFocused() && getChildCount() > 0 && getDescendantFocusability() == FOCUS_AFTER_DESCENDANTS) {
            requestFocus();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (getDescendantFocusability() == FOCUS_AFTER_DESCENDANTS) {
            // With canRequestFocus off, the layout never takes focus itself. It only tries its
            // descendants and returns false if none of them takes focus.
            return mCanRequestFocus ? super.requestFocus(direction, previouslyFocusedRect) : onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View cacheFocus = mOldFocus != null ? mOldFocus.get() : null;
        // Restore order: first any RecyclerView or WXGridView between the remembered view and this
        // layout, then the remembered view, then the remembered direct child, and last the default
        // search.
        if (cacheFocus != null && isChild(cacheFocus)) {
            ViewParent parent = cacheFocus.getParent();
            while (parent != null && parent != this) {
                if (parent instanceof RecyclerView) {
                    if (((RecyclerView) parent).requestFocus()) {
                        return true;
                    }
                }
                if (parent instanceof WXGridView) {
                    if (((WXGridView) parent).requestFocus()) {
                        return true;
                    }
                }
                parent = parent.getParent();
            }
            if (cacheFocus.requestFocus()) {
                return true;
            }
        }
        View cacheFocusChild = mOldFocusChild != null ? mOldFocusChild.get() : null;
        if (cacheFocusChild != null && isChild(cacheFocusChild) && cacheFocusChild.requestFocus()) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While focus is inside this layout, all focusables are offered as usual.
        if (hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            // With rememberFocus on, a search from outside sees only the remembered view's
            // focusables, so directional moves land on it. If the container view doesn't hold
            // focus, the normal set is used. If the lookup throws, the flag stays true and the
            // remembered view is still used.
            if (mRememberFocus) {
                boolean parentHasFocus = true;
                try {
                    View containerView = getComponent().getInstance().getContainerView();
                    parentHasFocus = containerView.hasFocus();
                } catch (Throwable t) {
                }
                if (!parentHasFocus) {
                    super.addFocusables(views, direction, focusableMode);
                    return;
                }
                View cacheFocus = mOldFocus != null ? mOldFocus.get() : null;
                if (cacheFocus != null && isChild(cacheFocus) && cacheFocus.hasFocusable()) {
                    cacheFocus.addFocusables(views, direction, focusableMode);
                    return;
                }
                View cacheFocusChild = mOldFocusChild != null ? mOldFocusChild.get() : null;
                if (cacheFocusChild != null && isChild(cacheFocusChild) && cacheFocusChild.hasFocusable()) {
                    cacheFocusChild.addFocusables(views, direction, focusableMode);
                    return;
                }
            }
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected void handleFocusChanged(boolean focused) {
        // Unlike the base rule, children follow focus even while this layout is selected.
        dispatchSetSelected(focused);
    }

    void handleChildFocusChanged(boolean gainFocus) {
        // A change is scheduled only when there is an effect or a sync flag to update.
        if(mFocusEffect != null || mSyncActivatedState || mSyncSelectedState ) {
            focusChange(gainFocus);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // When this layout itself holds focus, a newly added focusable child takes focus from it.
        if (isFocused() && !mFocusToken && child.hasFocusable() ) {
            child.requestFocus();
        }
    }

    private void focusChange(boolean focus) {
        // Any pending change is dropped so that only the latest one applies. For example, a loss
        // followed by a gain before the message runs leaves the effect focused.
        mHandler.removeMessages(FocusHandler.MSG_FOCUS_CHANGE);
        mHandler.obtainMessage(FocusHandler.MSG_FOCUS_CHANGE, focus ? 1 : 0, 0).sendToTarget();
    }


    private class FocusHandler extends Handler {

        final static int MSG_FOCUS_CHANGE = 1;

        FocusHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FOCUS_CHANGE) {
                WXFocusParentLayout.this.setFocusState(msg.arg1 == 1);
            }
        }
    }
}
