/*
 * Shows a hint view inside a container and can hide it again after a delay. Subclasses supply the
 * view and its layout parameters. showHint and cancelHint do not touch the view directly; they
 * post show and hide messages to a handler, which passes them back to the manager through a weak
 * reference. hintShown is shared by the add and remove steps, so that removal only acts on a view
 * this manager added.
 */
package com.yunos.tv.playvideo.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tv.common.log.Logger2;

import java.lang.ref.WeakReference;

/**
 * 增加广告提示View的管理
 *
 */
public abstract class AdHintManager {

    private ViewGroup container;
    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
     * runs the constructor; that thread must have a Looper, and every add and remove then runs on
     * it.
     */
    private AdHintHandler handler;
    protected Context context;
    private View hintView;
    /**
     * Set only after a successful add and cleared on remove; removeHintView checks it, so a hide
     * with nothing shown does nothing.
     */
    private boolean hintShown = false;

    public AdHintManager(ViewGroup container, Context context) {
        this.container = container;
        this.context = context;
        handler = new AdHintHandler(this);
        createHintView();
    }

    /**
     * Holds the manager only weakly, so queued messages do not keep the manager or its views
     * alive; once it is collected, messages are dropped.
     */
    protected static class AdHintHandler extends Handler {

        protected WeakReference<AdHintManager> ownerRef;

        public AdHintHandler(AdHintManager manager) {
            ownerRef = new WeakReference<AdHintManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            AdHintManager manager = ownerRef.get();
            if (Logger2.isLoggable()) Logger2.info("VideoFloatViewManager", " current ad hint manager: " + manager);
            if (manager != null)
                manager.dispatchMessage(msg);
        }
    }

    private void dispatchMessage(Message msg) {
        if(msg != null) {
            // Message 487425 adds the view and 487426 removes it; any other what value is ignored.
            switch (msg.what) {
                case 487425:
                    if (Logger2.isLoggable()) Logger2.debug("VideoFloatViewManager", "handleMessage: MSG_SHOW_VIDEO_VIEW_HINT");
                    addHintView();
                    break;
                case 487426:
                    if (Logger2.isLoggable()) Logger2.debug("VideoFloatViewManager", "handleMessage: MSG_HIDE_VIDEO_VIEW_HINT");
                    removeHintView();
                    break;
            }
        }
    }

    /**
     * 提示播放，自动在几秒后取消提示
     * @param delay 取消提示的延迟时间(毫秒)
     */
    public void showHint(int delay) {
        // The show message is always posted, even when delay is zero, so the add happens on the
        // handler's thread after this call returns.
        if(handler != null) {
            // 先取消之前的hint提示，再执行这次hint提示
            handler.removeMessages(487426);
            handler.sendEmptyMessage(487425);

            // With delay of zero or less, no hide is queued and the hint stays until cancelHint is
            // called. For example, delay 3000 adds the view now and queues its removal for three
            // seconds later.
            if (handler != null && delay > 0) {
                handler.sendEmptyMessageDelayed(
                        487426, Math.max(delay, 0));
            }
        }
    }

    private void addHintView() {
        try {
            // The view is built lazily and then reused, so later shows re-add the same instance.
            if (hintView == null) {
                hintView = createHintView();
            }
            ViewGroup.LayoutParams lp = createLayoutParams();
            if (container != null) {
                int count = container.indexOfChild(hintView);
                // If the view is already a child, it is detached first, because adding a view that
                // has a parent throws; re-adding at index -1 appends it as the last child, which
                // draws it above its siblings.
                if (count >= 0) {
                    if (Logger2.isLoggable()) Logger2.info("VideoFloatViewManager", " contain view ");
                    container.removeView(hintView);
                }
                if (lp == null) {
                    container.addView(hintView, -1);
                } else {
                    container.addView(hintView, -1, lp);
                }
            }
            // Runs even when container is null, and hintShown becomes true, so a later remove will
            // try container.removeView only if the container exists.
            onHintShown();
            hintShown = true;
        } catch (Exception e) {
            // Any failure in creating or adding the view is logged and swallowed, and hintShown
            // keeps its earlier value.
            if (Logger2.isLoggable()) Logger2.errorWithCause("VideoFloatViewManager", "_showWillPlayView: error.", e);
        }
    }

    /**
     * 当hint显示在界面上后的回调
     */
    public void onHintShown() {
        // 子类可重载
    }

    /**
     * 取消提示播放并移除提示层
     */
    public void cancelHint() {
        if(handler != null) {
            // Drops a queued show and then removes the view at once on the calling thread; a hide
            // already queued by showHint still fires later, but it finds hintShown false and does
            // nothing.
            handler.removeMessages(487425);
            if (Logger2.isLoggable()) Logger2.info("VideoFloatViewManager", " send message");
            removeHintView();
        }
    }

    private void removeHintView() {
        try {
            // Also clears any queued show, so a hide that arrives after a pending show cannot be
            // undone by it.
            handler.removeMessages(487425);
            if (hintShown) {
                if (container != null)
                    container.removeView(hintView);
                hintShown = false;
            }
        } catch (Exception e) {
            if (Logger2.isLoggable()) Logger2.errorWithCause("VideoFloatViewManager", "hideWillPlayView: ", e);
        }
    }

    /**
     *
     * @return 创建播放提示的View
     */
    protected abstract View createHintView();

    /**
     *
     * @return 创建 hintView的布局参数
     */
    protected abstract ViewGroup.LayoutParams createLayoutParams();
}
