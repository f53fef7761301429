/*
 * Interface that a floating ad layer implements: data binding, show and hide control, host
 * lifecycle and key forwarding, and access to its state and context managers.
 */
package com.youku.xadsdk.c.floatview;

import android.view.KeyEvent;

import com.zalmefen.ad.listener.AdListener;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.newArch.params.ContextManager;
import com.youku.xadsdk.newArch.state.StateManager;

public interface FloatPresenter {

    /**
     * The param type is not fixed here; the bottom floating presenter, for example, casts it to
     * its ShowParams object.
     */
    void bindData(VideoInfo videoInfo, Object param);

    void reset();

    void setVisible(boolean visible);

    void setEnabled(boolean enabled);

    void dismiss();

    void setCanShow(boolean canShow);

    boolean isShowing();

    // 按键事件拦截分发
    boolean onKeyEvent(KeyEvent event);

    void onResume();

    void onPause();

    void onWindowFocus(boolean hasFocus);

    void onSizeChanged(int w, int h);

    void onStop();

    void onDestroy();

    void onHide();

    void onShow();

    void onRelease();

    void onAdEvent(AdListener adListener);

    /**
     * 获得状态管理器
     *
     * @return 状态管理器
     */
    StateManager getStateManager();


    /**
     * 获得上下文管理器
     *
     * @return 上下文管理器
     */
    ContextManager getContextManager();
}
