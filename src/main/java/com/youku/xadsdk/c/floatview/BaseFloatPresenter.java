/*
 * Base for floating ad presenters. It keeps the state flags (visible, showing, enabled, data
 * ready, can show) that subclasses check before showing, and it owns a state manager and a context
 * manager. reset dismisses the ad, restores the flags to their defaults and clears both managers;
 * onHide, onShow and onRelease all go through reset, and onRelease also releases the managers.
 * initContexts builds contexts from the subclass's state config and loads them into the state
 * manager.
 */
package com.youku.xadsdk.c.floatview;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.zalmefen.ad.listener.AdListener;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.base.report.AdReportUtils;
import com.youku.xadsdk.newArch.params.ContextFactory;
import com.youku.xadsdk.newArch.params.ContextManager;
import com.youku.xadsdk.newArch.params.context.PlayerContext;
import com.youku.xadsdk.newArch.state.StateContext;
import com.youku.xadsdk.newArch.state.StateManager;
import com.youku.xadsdk.newArch.state.model.StateConfigModel;
import com.youku.xadsdk.newArch.util.CollectionUtils;

/**
 * 浮窗层基类
 */
public abstract class BaseFloatPresenter implements FloatPresenter {
    protected AdContext context;
    protected ViewGroup container;
    protected boolean released = false;
    protected String tag;
    protected boolean visible;
    protected boolean showing;

    protected boolean enabled;

    protected boolean dataReady;

    protected boolean canShow;

    //负责维护多个上下文的状态管理
    protected StateManager stateManager;

    //上下文管理器
    protected ContextManager contextManager;

    public BaseFloatPresenter(@NonNull AdContext context, @NonNull ViewGroup container) {
        this.context = context;
        this.container = container;
        // Defaults: visible, enabled and allowed to show, but nothing showing and no data yet.
        visible = true;
        showing = false;
        enabled = true;
        dataReady = false;
        canShow = true;
        //初始化StateManager
        stateManager = new StateManager();
        //初始化 ContextManager
        contextManager = new ContextManager();
    }

    protected void onShown() {
    }

    protected void onHidden() {
    }

    @Override
    public void reset() {
        // dismiss comes from the subclass and runs before the flags are reset, so it still sees
        // the old state.
        dismiss();
        showing = false;
        enabled = true;
        dataReady = false;
        // visible is not restored here; it keeps whatever setVisible last set.
        canShow = true;
        //清空状态管理器
        stateManager.clear();
        //清空上下文管理器
        contextManager.clear();
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!this.enabled) {
            // Disabling hides a shown ad at once; enabling again shows nothing by itself.
            onHidden();
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onWindowFocus(boolean hasFocus) {
    }

    @Override
    public void onSizeChanged(int w, int h) {
    }

    @Override
    public void onHide() {
        //重置状态
        reset();
    }

    @Override
    public void onShow() {
        //显示重置
        reset();
    }

    /**
     * The managers are released only after reset has cleared them.
     */
    @Override
    public void onRelease() {
        // 释放资源
        reset();
        //释放状态管理器的状态机
        stateManager.release();
        //释放上下文管理器的上下文
        contextManager.release();
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void onAdEvent(AdListener adListener) {
    }

    protected void reportFailure(AdvInfo advInfo, AdvItem item, VideoInfo adModel, String errorCode) {
        if (advInfo == null || item == null) {
            return;
        }
        // Uses the ad info's own type as the report type; a subclass may pass a fixed type
        // instead.
        AdReportUtils.report(advInfo, item, adModel, advInfo.getType(), "201", errorCode);
    }

    /**
     * 获取浮窗的状态配置
     *
     * @return 浮窗对应的状态配置
     */
    protected StateConfigModel getStateConfig() {
        // Returning null makes initContexts do nothing; a subclass overrides this to feed the
        // state machine.
        return null;
    }


    /**
     * 初始化上下文并输入到状态机
     */
    protected void initContexts() {
        //获取浮窗的状态配置
        StateConfigModel configModel = getStateConfig();
        if (configModel != null) {
            //加入属性到上下文管理器
            contextManager.setAttrs(configModel.getAttrs());
            //初始化上下文
            if (!CollectionUtils.isEmpty(configModel.getContexts())) {
                //遍历状态配置的上下文列表
                for (String itemContext : configModel.getContexts()) {
                    //通过上下文工厂获取上下文对象
                    StateContext item = ContextFactory.create(itemContext, contextManager);
                    // A name the factory cannot build is skipped and never registered.
                    if (item != null) {
                        //如果为 PlayerContext 则特殊处理 需要设置 player 参数
                        if (TextUtils.equals("PlayerContext", itemContext)) {
                            //设置 player 参数
                            ((PlayerContext) item).setPlayer(context.getPlayer());
                        }
                        //从配置读到的需要存入到 上下文管理器
                        contextManager.addContext(itemContext, item);
                    }
                }
            }
            //将状态配置、上下文输入状态机
            stateManager.loadConfig(configModel, contextManager, false);
        }
    }

    @Override
    public StateManager getStateManager() {
        return stateManager;
    }

    @Override
    public ContextManager getContextManager() {
        return contextManager;
    }



}
