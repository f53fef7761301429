/*
 * Focusable Weex child for the focus scroll view. When the autoRecycle attribute is present, it
 * calls recycled a while after scrolling out of view and refreshes itself when it reappears. It
 * relies on the parent Scrollable for appear and disappear events: updateAttrs registers both
 * watches. notifyAppearStateChange then either schedules a delayed recycle on the main looper or
 * cancels it and refreshes. mRecycled tracks whether content is currently released, so a redundant
 * recycle schedule or refresh is skipped.
 */
package com.yunos.tv.weexsdk.component.scroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.Scrollable;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.yunos.tv.weexsdk.component.focus.WXFocus;
import com.yunos.tv.weexsdk.component.focus.WXFocusLayout;
import com.yunos.tv.weexsdk.component.focus.WXFrameLayout;
import com.yunos.tv.yingshi.boutique.R;

public class WXFocusScrollChild extends WXFocus implements Handler.Callback {
    private static final int MSG_RECYCLE = 101;
    /**
     * Set in onHostViewInitialized from whether the autoRecycle attribute is present; the handler
     * exists only when this is true.
     */
    private boolean mAutoRecycle = false;
    /**
     * Holds the last appear state; bindData uses it to recycle at once a child that is bound while
     * out of view.
     */
    private boolean mAppear = false;
    private boolean mRecycled = false;
    /**
     * Main-looper handler for the delayed recycle message; stays null without autoRecycle.
     */
    Handler mHandler = null;

    public WXFocusScrollChild(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXFocusLayout focusLayout = new WXFocusLayout(context);
        focusLayout.holdComponent(this);
        return focusLayout;
    }

    @Override
    protected void onHostViewInitialized(WXFrameLayout host) {
        super.onHostViewInitialized(host);
        host.setId(R.id.wx_focus_scroll_child_id);
        mAutoRecycle = this.getDomObject().getAttrs().containsKey("autoRecycle");
        if(mAutoRecycle) {
            mHandler = new Handler(Looper.getMainLooper(), this);
        }
    }

    @Override
    public void notifyAppearStateChange(String wxEventType, String direction) {
        super.notifyAppearStateChange(wxEventType, direction);
        if(mAutoRecycle) {
            if("appear".equals(wxEventType)) {
                mAppear = true;
                sendRefresh();
            } else if("disappear".equals(wxEventType)) {
                // A disappear is ignored when canRecycled refuses, and mAppear then stays true.
                if(canRecycled()) {
                    mAppear = false;
                    sendRecycle();
                }
            }
        }
    }

    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);
        if(mAutoRecycle && !mAppear) {
            this.recycled();
        }
    }

    @Override
    public void recycled() {
        super.recycled();
        mRecycled = true;
    }

    @Override
    public void refreshData(WXComponent component) {
        super.refreshData(component);
        mRecycled = false;
    }

    @Override
    public void updateAttrs(WXComponent component) {
        super.updateAttrs(component);
        // Registration repeats on each attribute update, and setWatch reuses the same helper, so
        // repeats do not add entries.
        if(mAutoRecycle) {
            Scrollable scroller = this.getParentScroller();
            if(scroller != null) {
                scroller.bindAppearEvent(this);
                scroller.bindDisappearEvent(this);
            }
        }
    }

    private void sendRecycle() {
        if(mHandler != null) {
            // Clears any pending recycle first, so rapid disappear events restart the 2000 ms
            // delay instead of stacking. An already recycled child schedules nothing.
            mHandler.removeCallbacksAndMessages(null);
            if(!mRecycled) {
                mHandler.sendEmptyMessageDelayed(MSG_RECYCLE, 2000);
            }
        }
    }

    private void sendRefresh() {
        if(mHandler != null) {
            // A reappearing child cancels any pending recycle, and its content is refreshed only
            // if the recycle already ran.
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mRecycled) {
            refreshData(this);
        }
    }

    @Override
    public void destroy() {
        // Drops pending messages first so a delayed recycle cannot run on a destroyed component.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.destroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case MSG_RECYCLE:
                this.recycled();
                break;
        }
        // Reports every message as handled, including unknown ones.
        return true;
    }
}
