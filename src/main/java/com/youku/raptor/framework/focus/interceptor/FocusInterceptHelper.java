package com.youku.raptor.framework.focus.interceptor;

import android.view.View;

import com.yunos.tv.yingshi.boutique.R;

/**
 * Interceptors that keep focus inside a view: when a DPAD key would move focus out of a view that
 * has one (to a view outside it, or nowhere), the focus root asks it first, the focused view's
 * own, then its parents'; true keeps focus where it is.
 */
public class FocusInterceptHelper {

    public interface Interceptor {
        boolean intercept(int direction, int viewId, View currentView);
    }

    public static void setInterceptor(View view, Interceptor interceptor) {
        view.setTag(R.id.focus_interceptor, interceptor);
    }

    /** True when an interceptor of focused or a parent keeps focus from leaving it towards next. */
    public static boolean intercept(View focused, View next, int direction) {
        Object view = focused;
        while (view instanceof View) {
            Object tag = ((View) view).getTag(R.id.focus_interceptor);
            if (tag instanceof Interceptor && !isInside(next, (View) view)
                    && ((Interceptor) tag).intercept(direction, ((View) view).getId(), focused)) {
                return true;
            }
            view = ((View) view).getParent();
        }
        return false;
    }

    private static boolean isInside(View view, View group) {
        Object v = view;
        while (v instanceof View) {
            if (v == group) {
                return true;
            }
            v = ((View) v).getParent();
        }
        return false;
    }
}
