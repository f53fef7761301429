/*
 * Builds a lighter pause layer that only shows or hides a pause icon, with the same deferred
 * inflation as the action plugin: onCreateView stores the inflater and parent, and the first
 * showPause inflates media_pause_ad_plugin. Clicks on the icon go to each IPauseClickCallback in
 * mCallbacks. At construction, when a context exists, a WeakAdCallback is registered so pause-ad
 * show events remove the ADP config entry without the callback keeping the plugin reachable.
 */
package com.yunos.tv.media.pause;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.player.ad.paused.IPauseAdCallback;
import com.yunos.tv.player.ad.paused.IPauseCallback;
import com.yunos.tv.player.ad.paused.IPauseClickCallback;
import com.yunos.tv.player.ad.paused.PausePlugin;
import com.yunos.tv.player.listener.IVideoListener;

import java.lang.ref.WeakReference;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 暂停层插件.
 */
public class PauseAdPlugin extends PausePlugin {

    // 播放暂停icon
    private View                   pauseIcon;

    // pause布局
    private RelativeLayout         actionParent;

    /**
     * Saved by onCreateView for the deferred inflation in inflateView.
     */
    private LayoutInflater         inflater;
    private ViewGroup              parentView;
    /**
     * Set before inflating, so the layout is attached to parentView only once.
     */
    private boolean                inflated = false;

    public PauseAdPlugin(Context context, FrameLayout parent) {
        super(context, parent);
        addCallbacks();
    }

    /**
     * The ad callback is registered only when mContext is non-null.
     */
    private void addCallbacks() {
        if (mContext != null)
            addCallback(new WeakAdCallback(this));
    }

    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.parentView = parent;
    }

    /**
     * Unlike the action plugin, a RelativeLayout root is made non-focusable with no gravity, so
     * the icon is placed by its own layout params and the layer does not take input focus.
     */
    private void inflateView() {
        if (!inflated) {
            inflated = true;
            ViewGroup group = (ViewGroup) inflater.inflate(R.layout.media_pause_ad_plugin, parentView, true);
            if (group == parentView && group instanceof RelativeLayout) {
                actionParent = (RelativeLayout) group;
                actionParent.setFocusable(false); // 关闭pause输入焦点
                actionParent.setGravity(Gravity.NO_GRAVITY);
            }
            initViews(group);
        }
    }

    /**
     * Only the pause icon is looked up; its handlers are wired only when mFocusPositionManager is
     * non-null.
     */
    private void initViews(ViewGroup group) {
        if (null == group) {
            Logger2.e(TAG, "initView error");
        }

        pauseIcon = group.findViewById(R.id.view_pause_icon);

        if (mFocusPositionManager != null) {
            // Fires performClick on ACTION_DOWN, consumes DOWN and UP, and returns false for other
            // actions, as in PauseActionPlugin.
            View.OnTouchListener touchListener = new View.OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean ret = true;
                    final int act = event.getAction();
                    switch (act) {
                    case MotionEvent.ACTION_DOWN:
                        v.performClick();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        ret = false;
                        break;
                    }
                    return ret;
                }
            };

            if (pauseIcon != null) {
                pauseIcon.setOnTouchListener(touchListener);
                pauseIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the clicked view to each IPauseClickCallback; there is no
                        // try/catch, so an exception from a callback reaches the click handler and
                        // skips the log below.
                        if (mCallbacks != null) {
                            int count = mCallbacks.size();
                            for (int i = 0; i < count; i++) {
                                IPauseCallback call = mCallbacks.get(i);
                                if (call instanceof IPauseClickCallback) {
                                    ((IPauseClickCallback) call).onClicked(v);
                                }
                            }
                        }
                        Logger2.e(TAG, "view clicked id = R.id.view_pause_icon");
                        
                    }
                });
            }

        }
    }

    /**
     * Inflates on first call and shows the icon; the update flag is ignored.
     */
    @Override
    public void showPause(boolean update) {
        inflateView();
        if (pauseIcon != null) {
            pauseIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidePause() {
        if (pauseIcon != null) {
            pauseIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Always false, regardless of the icon's visibility.
     */
    @Override
    public boolean isPauseShowing() {
        return false;
    }

    @Override
    public void clearCurrFocus() {
        if (actionParent != null) {
            actionParent.clearFocus();
        } else if (Logger2.isDebug()) {
            Logger2.d(TAG, "clearCurrFocus mPauseParent is null");
        }

        if (mFocusPositionManager != null) {
            if (mFocusPositionManager instanceof FocusRootLayout) {
                ((FocusRootLayout) mFocusPositionManager).getFocusRender().setFocusParams((FocusParams) null);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        pauseIcon = null;
        actionParent = null;
    }

    /**
     * Always false, so callers see no buttons in this layer.
     */
    @Override
    public boolean hasAction() {
        return false;
    }
    

    /**
     * Holds the plugin through a WeakReference so the callback does not keep it reachable; once
     * the plugin is collected, its events do nothing.
     */
    private static class WeakAdCallback implements IPauseAdCallback {
        WeakReference<PauseAdPlugin> pluginRef;

        public WeakAdCallback(PauseAdPlugin plugin) {
            pluginRef = new WeakReference<PauseAdPlugin>(plugin);
        }
        @Override
        public void onPauseAdShow() {
            // The ADP config entry is removed only while the plugin is still reachable.
            PauseAdPlugin plugin = pluginRef.get();
            if (plugin != null) {
                BusinessConfig.removeConfig("ADP");
            }
        }
        @Override
        public void onPauseAdHide() {
            PauseAdPlugin plugin = pluginRef.get();
            if (plugin != null) {

            }
        }
    }
    
    

    public void setVideoListener(IVideoListener listener) {
        
    }
}
