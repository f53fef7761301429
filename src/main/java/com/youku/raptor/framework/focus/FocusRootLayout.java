/*
 * Root FrameLayout of a focus screen. While it is attached, a global focus listener calls
 * onFocusMoved. That method scales the previous holder back, picks the new focus or its nearest
 * ancestor with focus params or a selector, and animates that view to its scale. dispatchDraw then
 * has the FocusRender draw over the holder. DPAD keys no child handled become focus moves:
 * interceptors are checked first, and when no next view lies inside this root the edge is
 * reported. onMeasure and onLayout add counts and durations to public counters.
 */
package com.youku.raptor.framework.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.youku.raptor.framework.focus.params.FocusParams;

/**
 * The root of a focus screen: it scales the view that takes focus by its focus parameters (and
 * back when it loses focus) and draws the focus selector over it.
 */
public class FocusRootLayout extends FrameLayout implements com.youku.raptor.framework.focus.interfaces.IRootView {

    /**
     * Made with this root, which it invalidates whenever its state changes.
     */
    private final FocusRender focusRender = new FocusRender(this);
    /** How often the tree below was measured and laid out, and the time it took (ms): the screens report them. */
    public int measureTimes;
    public long measureCosts;
    /**
     * Nothing in this class resets these totals.
     */
    public int layoutTimes;
    public long layoutCosts;
    /**
     * The view currently scaled and drawn around, or null; only onFocusMoved sets it.
     */
    private View focusedView;

    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            onFocusMoved(oldFocus, newFocus);
        }
    };

    public FocusRootLayout(Context context) {
        this(context, null);
    }

    public FocusRootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusRootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        // Not clipping children lets a scaled-up child draw outside its own bounds.
        setClipChildren(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uptime in ms; the cost covers super.onMeasure, which measures every descendant.
        long start = android.os.SystemClock.uptimeMillis();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureTimes++;
        measureCosts += android.os.SystemClock.uptimeMillis() - start;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        long start = android.os.SystemClock.uptimeMillis();
        super.onLayout(changed, left, top, right, bottom);
        layoutTimes++;
        layoutCosts += android.os.SystemClock.uptimeMillis() - start;
    }

    public FocusRender getFocusRender() {
        return focusRender;
    }

    public void onStart() {
        focusRender.start();
    }

    public void onStop() {
        focusRender.stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is held only while attached; attaching again adds it again.
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        super.onDetachedFromWindow();
    }

    /** The nearest view from the focused one up to this root that carries focus parameters. */
    private View focusHolder(View view) {
        // The walk stops at this root; if no view up to it carries params or a selector, the
        // focused view itself is returned.
        View v = view;
        while (v != null && v != this) {
            if (FocusManager.getFocusParams(v) != null || FocusManager.getSelector(v) != null) {
                return v;
            }
            // A parent that is not a View, as at the top of the window, ends the walk.
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return view;
    }

    void onFocusMoved(View oldFocus, View newFocus) {
        // A previous holder with focus params is scaled back to 1 even if its scaling was not
        // enabled.
        if (focusedView != null) {
            FocusParams params = FocusManager.getFocusParams(focusedView);
            if (params != null) {
                focusedView.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
            }
        }
        focusedView = newFocus == null ? null : focusHolder(newFocus);
        // The global listener also sees focus outside this root; such holders are forgotten, so
        // nothing is scaled or drawn for them.
        if (focusedView != null && isDescendant(focusedView)) {
            FocusParams params = FocusManager.getFocusParams(focusedView);
            if (params != null && params.getScaleParam().isEnabled()) {
                focusedView.animate().scaleX(params.getScaleParam().getScaleX())
                        .scaleY(params.getScaleParam().getScaleY()).setDuration(150).start();
            }
        } else {
            focusedView = null;
        }
        // Redraw so the selector follows the focus, also when the focus is gone.
        invalidate();
    }

    private boolean isDescendant(View view) {
        View v = view;
        while (v != null) {
            // A view detached from this tree gives false.
            if (v == this) {
                return true;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return false;
    }

    public View getFocusedView() {
        return focusedView;
    }

    /**
     * DPAD keys that no view took move focus to the next view that way inside this root, unless an
     * interceptor of the focused view or a parent keeps it there (FocusInterceptHelper).
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children and the focused view get the key first; only unhandled keys reach the focus
        // logic.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        int direction = direction(event.getKeyCode());
        View focused = findFocus();
        if (direction == 0 || focused == null) {
            // Non-DPAD keys, or no focus inside this root, are left unhandled for the views above.
            return false;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            // The up event of a DPAD key is consumed too; held keys repeat as ACTION_DOWN, so each
            // repeat moves focus once.
            return true;
        }
        // The search may return null, the focused view itself, or a view outside this root.
        View next = focused.focusSearch(direction);
        if (com.youku.raptor.framework.focus.interceptor.FocusInterceptHelper.intercept(focused, next, direction)) {
            return true;
        }
        // Example: pressing right on the last item of a row, with nothing to the right inside this
        // root, reports the edge instead of moving.
        if (next != null && next != focused && isDescendant(next)) {
            next.requestFocus(direction);
        } else {
            com.youku.raptor.framework.focus.edge.ReachEdgeHelper.dispatchReachEdge(focused, direction);
        }
        // DPAD key downs that reach this point are always consumed, whether focus moved or the
        // edge was reported.
        return true;
    }

    private static int direction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_UP:
                return FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return FOCUS_DOWN;
            default:
                // 0 means no direction; the FOCUS_ constants are nonzero.
                return 0;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the selector sits on top of them and of their scaling.
        focusRender.draw(canvas, focusedView);
    }

    /** While intercepting, no view of the layout takes focus (the page is behind a full-screen player). */
    public void interceptFocusRequest(boolean intercept) {
        // Blocking descendants stops them taking focus even through requestFocus;
        // FOCUS_AFTER_DESCENDANTS lets children take focus before the root again.
        setDescendantFocusability(intercept ? FOCUS_BLOCK_DESCENDANTS : FOCUS_AFTER_DESCENDANTS);
    }
}
