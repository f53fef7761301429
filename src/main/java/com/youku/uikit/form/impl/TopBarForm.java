/*
 * Puts a TopBarView in a Form as its content view. The view is either passed in, then given the
 * raptor context through initContext, or built here with horizontal layout and focus settings.
 * bindData passes a list to the view and keeps it along with its setPosition flag, so refresh can
 * bind the same list again. The other methods pass direction, edge-listen, visibility and focus
 * calls through to the view.
 */
package com.youku.uikit.form.impl;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Form;
import com.youku.uikit.widget.TopBarView;

import java.util.List;

public class TopBarForm extends Form {

    private TopBarView topBarView;
    private List lastData;
    private boolean lastSetPosition;

    public TopBarForm(RaptorContext raptorContext, TopBarView topBarView) {
        super(raptorContext);
        if (topBarView != null) {
            this.topBarView = topBarView;
            this.topBarView.initContext(raptorContext);
        }
        initTopBarView(raptorContext);
    }

    private void initTopBarView(RaptorContext mRaptorContext) {
        if (topBarView == null) {
            topBarView = new TopBarView(mRaptorContext);
            topBarView.setOrientation(LinearLayout.HORIZONTAL);
            topBarView.setClipChildren(false);
            topBarView.setClipToPadding(false);
            topBarView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            topBarView.setFocusable(true);
            topBarView.setFocusableInTouchMode(false);
        }
    }

    public TopBarView getTopBarView() {
        return topBarView;
    }

    public void setDirection(boolean isLeft) {
        // true maps to 1 and false to 2.
        topBarView.setDirection(isLeft ? 1 : 2);
    }


    public boolean bindData(Object mDataObj, boolean isDiff, boolean setPosition) {
        boolean ret = false;
        // A non-List, including null, returns false and keeps the previous data for refresh.
        if (mDataObj instanceof List) {
            lastData = (List) mDataObj;
            lastSetPosition = setPosition;
            topBarView.bindData((List) mDataObj, setPosition);
            ret = true;
        }
        return ret;
    }


    /** Binds the buttons last given again (their login and VIP states may have changed). */
    public void refresh() {
        // Does nothing until a bindData call has succeeded.
        if (lastData != null) {
            topBarView.bindData(lastData, lastSetPosition);
        }
    }

    public void closeTopEdgeListen() {
        topBarView.closeTopEdgeListenDirection();
    }


    public void handleVisibleChange(boolean isVisibleToUser) {
        topBarView.handleVisibleChange(isVisibleToUser);
    }


    @Override
    public ViewGroup getContentView() {
        return topBarView;
    }

    public boolean isTopBarFocused() {
        return topBarView.hasFocus();
    }
}
