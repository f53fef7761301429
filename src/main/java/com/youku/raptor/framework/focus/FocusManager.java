package com.youku.raptor.framework.focus;

import android.view.View;

import com.youku.raptor.framework.focus.interfaces.ISelector;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Keeps each view's focus parameters and selector on the view (as tags); the root layout reads
 * them when the view takes focus.
 */
public class FocusManager {

    public static void setFocusParams(View view, FocusParams params) {
        if (view != null) {
            view.setTag(R.id.raptor_focus_params, params);
        }
    }

    public static FocusParams getFocusParams(View view) {
        Object tag = view == null ? null : view.getTag(R.id.raptor_focus_params);
        return tag instanceof FocusParams ? (FocusParams) tag : null;
    }

    public static void setSelector(View view, ISelector selector) {
        if (view != null) {
            view.setTag(R.id.raptor_focus_selector, selector);
        }
    }

    public static ISelector getSelector(View view) {
        Object tag = view == null ? null : view.getTag(R.id.raptor_focus_selector);
        return tag instanceof ISelector ? (ISelector) tag : null;
    }

    /** Gives the view both the focus parameters and, where they carry a drawable, its selector. */
    public static void bind(View view, FocusParams params) {
        setFocusParams(view, params);
        if (params != null && params.getDrawable() != null) {
            setSelector(view, params);
        }
    }
}
