package com.youku.raptor.framework.focus;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.framework.focus.interfaces.IFocusDrawable;
import com.youku.raptor.framework.focus.interfaces.ISelector;
import com.youku.raptor.framework.focus.params.FocusParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the selector of the focused view of a root layout over it, grown as the view is scaled:
 * the view's own selector, else the one set on the render, else the default one.
 */
public class FocusRender {

    private final FocusRootLayout root;
    private final List<ISelector> registered = new ArrayList<>();
    private ISelector defaultSelector;
    private ISelector selector;
    private FocusParams focusParams;
    private IFocusDrawable focusDrawable;
    private View defaultFocus;
    private final Rect focusArea = new Rect();
    private boolean started = true;

    /** Where the selector goes relative to the focused view: gravity (Gravity bits) and mode. */
    public static class Params {
        public int gravity;
        public int mode;
    }

    public static void setFocusParams(View view, Params params) {
        view.setTag(com.yunos.tv.yingshi.boutique.R.id.focus_render_params, params);
    }

    FocusRender(FocusRootLayout root) {
        this.root = root;
    }

    public void start() {
        started = true;
        root.invalidate();
    }

    public void stop() {
        started = false;
        root.invalidate();
    }

    public void pause() {
        stop();
    }

    public boolean isStarted() {
        return started;
    }

    public void reset() {
        selector = null;
        focusParams = null;
        focusDrawable = null;
        root.invalidate();
    }

    public void refresh() {
        root.invalidate();
    }

    public void setDefaultSelector(ISelector selector) {
        this.defaultSelector = selector;
    }

    public void setSelector(ISelector selector) {
        this.selector = selector;
        root.invalidate();
    }

    public ISelector getSelector() {
        return selector != null ? selector : defaultSelector;
    }

    public void registerSelector(ISelector selector) {
        if (selector != null && !registered.contains(selector)) {
            registered.add(selector);
        }
    }

    public void setFocusParams(FocusParams params) {
        this.focusParams = params;
    }

    /** The render's focus params, made on first ask so that a page can set its scale on them. */
    public FocusParams getFocusParams() {
        if (focusParams == null) {
            focusParams = new FocusParams();
        }
        return focusParams;
    }

    public void setFocusDrawable(IFocusDrawable drawable) {
        this.focusDrawable = drawable;
        root.invalidate();
    }

    public IFocusDrawable getFocusDrawable() {
        return focusDrawable;
    }

    public void setDefaultFocus(View view) {
        this.defaultFocus = view;
    }

    public View getDefaultFocus() {
        return defaultFocus;
    }

    /** Focus goes back to the default focus view, if one is set. */
    public void resetFocus() {
        if (defaultFocus != null) {
            defaultFocus.requestFocus();
        }
    }

    public void moveTo(View view) {
        if (view != null) {
            view.requestFocus();
        }
    }

    /** The selector is drawn only inside this area of the root (empty: everywhere). */
    public void setFocusArea(int left, int top, int right, int bottom) {
        focusArea.set(left, top, right, bottom);
    }

    /** The drawable that goes around the focused view, or null. */
    Drawable drawableFor(View focused) {
        if (focusDrawable != null) {
            return focusDrawable.getDrawable();
        }
        ISelector own = FocusManager.getSelector(focused);
        if (own == null) {
            own = FocusManager.getFocusParams(focused);
        }
        if (own != null && own.getDrawable() != null) {
            return own.getDrawable();
        }
        ISelector fallback = getSelector();
        return fallback != null ? fallback.getDrawable() : null;
    }

    void draw(Canvas canvas, View focused) {
        if (!started || focused == null || focused == root || !focused.isShown()) {
            return;
        }
        Drawable drawable = drawableFor(focused);
        if (drawable == null) {
            return;
        }
        Rect rect = new Rect(0, 0, focused.getWidth(), focused.getHeight());
        root.offsetDescendantRectToMyCoords(focused, rect);
        float sx = focused.getScaleX();
        float sy = focused.getScaleY();
        int dx = (int) (rect.width() * (sx - 1) / 2);
        int dy = (int) (rect.height() * (sy - 1) / 2);
        rect.inset(-dx, -dy);
        FocusParams params = FocusManager.getFocusParams(focused);
        if (params != null) {
            Rect manual = params.getSelectorParam().getManualPadding();
            rect.set(rect.left + manual.left, rect.top + manual.top, rect.right - manual.right, rect.bottom - manual.bottom);
        }
        Rect padding = new Rect();
        if (drawable.getPadding(padding)) {
            rect.set(rect.left - padding.left, rect.top - padding.top, rect.right + padding.right, rect.bottom + padding.bottom);
        }
        if (!focusArea.isEmpty() && !Rect.intersects(focusArea, rect)) {
            return;
        }
        drawable.setBounds(rect);
        drawable.draw(canvas);
    }
}
