/* Stand-in for the Weex SDK's appear/disappear watch of one child of a scroller. */
package com.taobao.weex.ui.component;

import android.graphics.Rect;
import android.view.View;

public class AppearanceHelper {
    public static final int APPEAR = 0;
    public static final int DISAPPEAR = 1;
    public static final int RESULT_APPEAR = 1;
    public static final int RESULT_DISAPPEAR = -1;
    public static final int RESULT_NO_CHANGE = 0;

    private final WXComponent mAwareChild;
    private final boolean[] mWatchFlags = {false, false};
    private boolean mAppearStatus;
    private int mCellPositionInScrollable;

    public AppearanceHelper(WXComponent awareChild) {
        this(awareChild, 0);
    }

    public AppearanceHelper(WXComponent awareChild, int cellPositionInScrollable) {
        mAwareChild = awareChild;
        mCellPositionInScrollable = cellPositionInScrollable;
    }

    public int getCellPositionINScollable() {
        return mCellPositionInScrollable;
    }

    public void setCellPosition(int pos) {
        mCellPositionInScrollable = pos;
    }

    public void setWatchEvent(int event, boolean enable) {
        mWatchFlags[event] = enable;
    }

    public boolean isWatch() {
        return mWatchFlags[APPEAR] || mWatchFlags[DISAPPEAR];
    }

    public WXComponent getAwareChild() {
        return mAwareChild;
    }

    /** RESULT_APPEAR or RESULT_DISAPPEAR when the status changed and that change is watched. */
    public int setAppearStatus(boolean newStatus) {
        if (mAppearStatus == newStatus) {
            return RESULT_NO_CHANGE;
        }
        mAppearStatus = newStatus;
        if (newStatus) {
            return mWatchFlags[APPEAR] ? RESULT_APPEAR : RESULT_NO_CHANGE;
        }
        return mWatchFlags[DISAPPEAR] ? RESULT_DISAPPEAR : RESULT_NO_CHANGE;
    }

    public boolean isAppear() {
        return mAppearStatus;
    }

    public boolean isViewVisible(boolean isList) {
        return isViewVisible(mAwareChild.getHostView());
    }

    /** Whether some of the view shows on the screen. */
    public boolean isViewVisible(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0;
    }
}
