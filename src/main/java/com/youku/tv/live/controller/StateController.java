/*
 * Each state change either builds or retitles one centered white text view added to the activity's
 * content view, or removes it; isShowing reports whether that view exists. destroy and release
 * both remove it, and the next change to a not-started or ended live builds a fresh one.
 */
package com.youku.tv.live.controller;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.tv.live.player.LiveVideoWindowHolder;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The live's state over a full screen live window: before the live starts and after it ends a tip
 * says so; on air, or out of full screen, nothing shows.
 */
public class StateController {
    private final Activity activity;
    private final LiveVideoWindowHolder holder;
    private TextView tipView;

    public StateController(Activity activity, LiveVideoWindowHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    /** liveState: 0 not started, 1 on air, 2 ended. */
    public void onStateChanged(int playState, int liveState) {
        // Any live state other than 0 or 2 maps to 0, meaning no tip; playState is not consulted.
        int tip = liveState == 0 ? R.string.live_state_video_tip_before
                : liveState == 2 ? R.string.live_state_video_tip_after : 0;
        // Removing here covers leaving full screen and going on air alike, so a tip never stays
        // over a small window.
        if (activity == null || tip == 0 || !holder.isFullScreen()) {
            release();
            return;
        }
        // The view is made once and reused, so a change from not started to ended only swaps its
        // text.
        if (tipView == null) {
            tipView = new TextView(activity);
            tipView.setTextColor(Color.WHITE);
            tipView.setTextSize(24);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        tipView.setText(tip);
    }

    public boolean isShowing() {
        return tipView != null;
    }

    public void release() {
        if (tipView != null) {
            if (tipView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tipView.getParent()).removeView(tipView);
            }
            tipView = null;
        }
    }

    public void destroy() {
        release();
    }
}
