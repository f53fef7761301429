/*
 * A Weex component that draws a grid of plain colored cells and runs a highlight around the grid's
 * border. Setting the layoutParams property builds the grid layout manager, the adapter and the
 * gap decoration. startPlay then drives the adapter's moveForward from an integer ValueAnimator,
 * and reset or destroy cancel the run and clear the highlight. The adapter is shared by all these
 * paths, so startPlay depends on layoutParams having been applied first.
 */
package com.yunos.tv.weexsdk.component.squares;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.yunos.tv.weexsdk.animation.AnimatorInflater;

public class WXSquares extends WXComponent<RecyclerView> {

    /**
     * Holds the current run; while it is running, startPlay ignores further calls.
     */
    private ValueAnimator animator = null;
    private WXSquaresAdapter adapter = null;
    private ItemDecoration itemDecoration = null;

    public WXSquares(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public WXSquares(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int priority) {
        super(instance, dom, parent, priority);
    }

    public WXSquares(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, dom, parent, instanceId, isLazy);
    }

    public WXSquares(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected RecyclerView initComponentHostView(@NonNull Context context) {
        RecyclerView view = new RecyclerView(context);
        // Keeps the grid itself out of focus navigation.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        return view;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Once the base teardown is done, this cancels any run and clears the highlight.
        reset();
    }

    @JSMethod
    public void startPlay(final String config, final JSCallback callback) {
        // A missing config or a run already in progress makes the call a no-op, and in that case
        // the callback is never invoked.
        if (null == config || animator != null && animator.isRunning()) {
            return;
        }

        // The config is a JSON string holding steps, a duration in milliseconds and an
        // interpolator name; absent numeric keys read as 0.
        JSONObject jsonObject = JSON.parseObject(config);
        final int steps = jsonObject.getIntValue("steps");
        if (steps < 0) {
            return;
        }
        // The end value adds five full laps to steps. On a fresh 4 by 3 grid with steps 3 that is
        // 10 * 5 + 3 = 53, so the highlight ends 3 cells clockwise from the top-left corner, at
        // position 3.
        animator = ValueAnimator.ofInt(adapter.stepsToGo(steps));
        animator.setDuration(jsonObject.getIntValue("duration"));
        animator.setInterpolator(AnimatorInflater.loadInterpolator(jsonObject.getString("interpolator")));
        // The animated integer is the step count. moveForward ignores repeated values, so several
        // frames with the same value move the highlight only once, and values skipped between two
        // frames are each passed on, one cell each.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Starting at -1 makes the first frame call moveForward(0), which only lights cell 0
            // before any step is taken.
            private int lastValue = -1;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                while (lastValue < (Integer)animation.getAnimatedValue()) {
                    adapter.moveForward(++lastValue);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This runs on normal completion and also after cancel, because ValueAnimator
                // reports an end after a cancel, so reset also fires the callback.
                if(null != callback) {
                    callback.invoke(null);
                }
            }
        });
        animator.start();
    }

    @JSMethod
    public void reset() {
        // Either field may still be null if reset runs, from JS or from destroy, before
        // layoutParams or startPlay.
        if (animator != null) {
            animator.cancel();
        }
        if (null != adapter) {
            adapter.reset();
        }
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "layoutParams":
                // The property value is the grid config as a JSON string; returning true marks it
                // as handled so the base class does not see it.
                initHostView(WXUtils.getString(param, ""));
                return true;
            default:
                return super.setProperty(key, param);
        }
    }

    /**
     * Each call replaces the layout manager, the adapter and the decoration, so the highlight
     * state starts over with the new adapter.
     */
    private void initHostView(String config) {
        JSONObject jsonObject = JSON.parseObject(config);
        int column = jsonObject.getIntValue("column");
        int row = jsonObject.getIntValue("row");
        int horizontalGap = jsonObject.getIntValue("horizontalGap");
        int verticalGap = jsonObject.getIntValue("verticalGap");

        // column becomes the span count and must be at least 1, since GridLayoutManager rejects
        // smaller values.
        getHostView().setLayoutManager(new GridLayoutManager(getContext(), column));

        adapter = new WXSquaresAdapter(column, row, horizontalGap, verticalGap);
        // bgColor paints unlit cells and maskColor paints the lit one; either falls back to
        // transparent when absent.
        adapter.normalColor = jsonObject.containsKey("bgColor") ? WXResourceUtils.getColor(jsonObject.getString("bgColor")) : Color.TRANSPARENT;
        adapter.selectedColor = jsonObject.containsKey("maskColor") ? WXResourceUtils.getColor(jsonObject.getString("maskColor")) : Color.TRANSPARENT;
        getHostView().setAdapter(adapter);

        if (null != itemDecoration) {
            // Removing the old decoration stops gaps from being added twice after a second
            // layoutParams update.
            getHostView().removeItemDecoration(itemDecoration);
        }
        itemDecoration = new ItemDecoration(column, row, horizontalGap, verticalGap);
        getHostView().addItemDecoration(itemDecoration);
    }
}
