/*
 * Exposes an Animator2 animation on the host layout to Weex. The animator property and the
 * setAnimator method inflate an animation from its string description and hand it to
 * WXAnimatorLayout. The start, reverse, end, cancel, pause and resume methods pass straight
 * through to that layout. When script subscribes to animstart, animend, animcancel or animrepeat,
 * one shared listener is created that turns animator callbacks into those events, and each
 * animator inflated later gets the same listener. While autoPlay is true, property updates and
 * data refreshes start playback.
 */
package com.yunos.tv.weexsdk.component.focus;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;
import com.youku.tv.view.animation.Animator2;
import com.yunos.tv.weexsdk.animation.AnimatorInflater;

/**
 * extends from WXFocusDirector
 * Animator wrapper
 */
public class WXAnimator extends WXFocusDirector {

    public static final String ANIMATOR = "animator";

    /**
     * Created at most once, by the first subscription to an animation event made while the host
     * view exists. It stays null until then, and a later subscription tries again.
     */
    Animator2.AnimatorListener mListener;
    private boolean mAutoPlay = false;

    public WXAnimator(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXAnimatorLayout view = new WXAnimatorLayout(context);
        view.holdComponent(this);
        return view;
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);

        // animstart onAnimationStart
        // animend onAnimationEnd
        // animcancel onAnimationCancel
        // animrepeat onAnimationRepeat

        if(("animstart".equalsIgnoreCase(type)
                || "animend".equalsIgnoreCase(type)
                || "animcancel".equalsIgnoreCase(type)
                || "animrepeat".equalsIgnoreCase(type))
                && mListener == null) {

            final WXAnimatorLayout layout = (WXAnimatorLayout) getHostView();
            if (layout != null) {
                mListener = new Animator2.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator2 animation) {
                        fireEvent("animstart");
                    }

                    @Override
                    public void onAnimationEnd(Animator2 animation) {
                        fireEvent("animend");
                    }

                    @Override
                    public void onAnimationCancel(Animator2 animation) {
                        fireEvent("animcancel");
                    }

                    @Override
                    public void onAnimationRepeat(Animator2 animation) {
                        fireEvent("animrepeat");
                    }
                };

                // Attaches the listener to an animator that is already loaded; an animator loaded
                // later gets it in setAnimator instead.
                if(layout.getAnimator() != null){
                    layout.getAnimator().addListener(mListener);
                }
            }
        }
    }

    @Override
    protected void removeEventFromView(String event) {
        super.removeEventFromView(event);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        boolean set = false;
        // animator
        // autoPlay

        if(ANIMATOR.equals(key)) {
            // Errors from loading or starting the animator are logged, and the key is still
            // reported as handled.
            try{
                setAnimator(WXUtils.getString(param, null));
                if(mAutoPlay) {
                    start();
                }
            } catch (Throwable e){
                Log.e("WXAnimator", "failed to set animator", e);
            }
            set = true;
        } else {

            // autoPlay is also forwarded to the parent below. If it is set before any animator,
            // start() finds no animator and does nothing; the animator branch then starts playback
            // once loaded, so either order of the two properties ends with the animation playing.
            if("autoPlay".equals(key)) {
                mAutoPlay = WXUtils.getBoolean(param, false);
                // auto start play.
                if(mAutoPlay) {
                    start();
                }
            }

            set = super.setProperty(key, param);
        }

        return set;
    }

    @Override
    public void refreshData(WXComponent component) {
        super.refreshData(component);

        // Each refresh calls start while autoPlay is true; startAnimator leaves a forward-running
        // animation alone, so a refresh does not restart it mid-run.
        if(mAutoPlay) {
            // auto start play.
            start();
        }
    }

    @JSMethod
    public void setAnimator(String animator) {

        WXAnimatorLayout layout = (WXAnimatorLayout) getHostView();
        if(layout != null) {

            // Inflates a new Animator2 from the description on every call, even when the string is
            // unchanged.
            Animator2 inflated = AnimatorInflater.loadAnimator(animator);

            if(mListener != null) {
                inflated.addListener(mListener);
            }

            // The layout cancels and replaces any previous animator. Nothing happens when the host
            // view is not yet created.
            layout.setAnimator(inflated);
        }
    }

    @JSMethod
    public void start() {
        WXAnimatorLayout layout = (WXAnimatorLayout) getHostView();
        if(layout != null) {
            layout.startAnimator();
        }
    }

    @JSMethod
    public void reverse() {
        WXAnimatorLayout layout = (WXAnimatorLayout) getHostView();
        if(layout != null) {
            layout.reverseAnimator();
        }
    }

    @JSMethod
    public void end() {
        WXAnimatorLayout layout = (WXAnimatorLayout) getHostView();
        if(layout != null) {
            layout.endAnimator();
        }
    }

    @JSMethod
    public void cancel() {
        WXAnimatorLayout layout = (WXAnimatorLayout) getHostView();
        if(layout != null) {
            layout.cancelAnimator();
        }
    }

    @JSMethod
    public void pause() {
        WXAnimatorLayout layout = (WXAnimatorLayout) getHostView();
        if(layout != null) {
            layout.pauseAnimator();
        }
    }

    @JSMethod
    public void resume() {
        WXAnimatorLayout layout = (WXAnimatorLayout) getHostView();
        if(layout != null) {
            layout.resumeAnimator();
        }
    }
}
