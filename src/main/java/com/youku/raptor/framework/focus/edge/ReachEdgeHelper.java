package com.youku.raptor.framework.focus.edge;

import android.view.View;

import com.yunos.tv.yingshi.boutique.R;

/**
 * Listeners told when focus would leave a view's side with nothing there (the focus root asks
 * them, the focused view's first, then its parents'): true keeps the key from doing more.
 */
public class ReachEdgeHelper {

    public interface OnReachEdgeListener {
        boolean onReachEdge(int direction, int edgeType, View focusedView);
    }

    public static final int EDGE_TYPE_NONE = 0;

    public static void setOnReachEdgeListener(View view, OnReachEdgeListener listener) {
        view.setTag(R.id.reach_edge_listener, listener);
    }

    /** Tells the listeners of the focused view and its parents, nearest first; true when one handled it. */
    public static boolean dispatchReachEdge(View focused, int direction) {
        Object view = focused;
        while (view instanceof View) {
            Object tag = ((View) view).getTag(R.id.reach_edge_listener);
            if (tag instanceof OnReachEdgeListener
                    && ((OnReachEdgeListener) tag).onReachEdge(direction, EDGE_TYPE_NONE, focused)) {
                return true;
            }
            view = ((View) view).getParent();
        }
        return false;
    }
}
