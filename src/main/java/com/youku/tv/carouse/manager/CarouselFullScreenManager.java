/*
 * Manages the overlays drawn over full-screen carousel playback and turns remote-control keys into
 * channel switches. The overlays are the channel-choice dialog, the channel info panel, the player
 * menu, the logo, the channel corner tag, the short-video panel and the loading screen. Public
 * show and hide calls are filtered by a bitmask built in init. Most of them are posted to a
 * Handler that holds the manager weakly, so the view work runs later through dispatchMessage.
 * Overlays react to each other: opening one hides others, and closing the choice dialog or the
 * info panel brings back the short-video panel, the info panel or the corner tag. init must run
 * before showForm has any effect, and onDestroy restores the static player settings and releases
 * everything.
 */
package com.youku.tv.carouse.manager;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.youku.raptor.framework.model.BaseModel;
import com.youku.tv.carouse.data.CarouselDataHandler;
import com.youku.tv.carouse.entity.ECarouselCategory;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.tv.carouse.entity.ECarouselVideo;
import com.youku.tv.carouse.form.CarouselChannelInfoForm;
import com.youku.tv.carouse.form.CarouselChoiceDialog;
import com.youku.tv.carouse.form.CarouselChoiceForm;
import com.youku.tv.carouse.form.CarouselLoadingForm;
import com.youku.tv.carouse.form.CarouselLogoForm;
import com.youku.tv.carouse.form.ChannelCornerForm;
import com.youku.tv.carouse.form.ChannelInfoForm;
import com.youku.tv.carouse.form.ShortVideoForm;
import com.youku.tv.carouse.preload.CarouselDataCache;
import com.youku.tv.carouse.preload.CarouselPreloader;
import com.youku.tv.carouse.stats.CarouselTimingStats;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.detail.menu.MenuFocusType;
import com.youku.tv.detail.menu.PlayerMenuDialog;
import com.youku.uikit.item.impl.video.carousel.CarouselVideoView;
import com.yunos.tv.common.utils.DebugUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.player.log.PlayEventLogger;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.proxy.CloudConfigProxy;
import com.yunos.tv.player.proxy.OTTPlayerProxy;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Each instance belongs to one activity and one video view. The forms are created lazily on first
 * use and reused until onDestroy drops them.
 */
public class CarouselFullScreenManager {
    private static final String TAG = "CarouselFullScreenManager";
    /**
     * Public selectors for the overlays. Each entry has its own FORM_TYPE_* bit and its own
     * show/hide message pair. The loading screen has no entry; it is driven by the dedicated
     * loading methods.
     */
    public enum FORM_TYPE {
       /**
         * 换台弹窗
         */
        CHOICE_FORM,
        /**
         * 节目信息
         */
        CHANNEL_INFO_FORM,
        /**
         * 播放器菜单
         */
        PLAYER_MENU,
        /**
         * LOGO
         **/
        LOGO_FORM,
        /**
         * 频道角标（顶部正在播放）
         **/
        CHANNEL_CORNER_FORM,
        /**
         * 短视频详情窗口
         **/
        SHORT_VIDEO_FORM
    }

    /**
     * Message codes handled by dispatchMessage. Callers remove any pending copy before sending,
     * and handleMessage removes queued duplicates before running one. Together these keep at most
     * one request of each code in the queue, so a burst of identical calls runs once.
     */
    private static final int MSG_SHOW_CHOICE_DIALOG = 0x1000;
    private static final int MSG_HIDE_CHOICE_DIALOG = 0x1001;
    private static final int MSG_SHOW_CHANNEL_INFO_FORM = 0x1002;
    private static final int MSG_HIDE_CHANNEL_INFO_FORM = 0x1003;
    private static final int MSG_SHOW_PLAYER_MENU = 0x1004;
    private static final int MSG_HIDE_PLAYER_MENU = 0x1005;
    private static final int MSG_SHOW_LOGO_FORM = 0x1006;
    private static final int MSG_HIDE_LOGO_FORM = 0x1007;
    private static final int MSG_SHOW_CORNER_FORM = 0x1008;
    private static final int MSG_HIDE_CORNER_FORM = 0x1009;
    private static final int MSG_SHOW_SHORTVIDEO_INFO_FORM = 0x1010;
    private static final int MSG_HIDE_SHORTVIDEO_INFO_FORM = 0x1011;
    private static final int MSG_PREPARE_CAROUSEL_CHOICE_DIALOG = 0x1012;
    /**
     * Sent with a delay when an up/down key is released, and it plays the channel already picked
     * on key-down. Every new key press or accepted release removes it, so only the timer from the
     * latest release can fire.
     */
    private static final int MSG_CHANNEL_AUTO_SWITCH = 0x1013;// 自动连续切台

    /**
     * Bits from the FORM_TYPE_* constants, chosen by the data source in init. Show and hide
     * requests whose bit is missing are dropped; hiding LOGO_FORM is the one request that is not
     * checked. The value stays zero until the first init.
     */
    private int formMask;

    /**
     * Guards lazy creation of choiceDialog, which happens in both preLoadChoiceDialog and
     * showChoiceDialog, so the dialog is built once.
     */
    private Object dialogLock = new Object();

    // 当前是否用组件模式
    public boolean useDetailForm = false;
    /**
     * Static, so the flag is shared by every instance and outlives any one activity.
     * closeTsProxyIfNeeded sets it, and onDestroy clears it only when the player config reports
     * the ts proxy disabled.
     */
    private static boolean tsProxyClosed = false;

    public static boolean isTsProxyClosed() {
        return tsProxyClosed;
    }

    public static void setTsProxyClosed(boolean isClosed) {
        tsProxyClosed = isClosed;
    }

    /**
     * Holds the manager through a WeakReference, so queued or delayed messages do not keep it and
     * its activity reachable. If the manager has already been collected, the message is dropped.
     * It uses the no-looper Handler constructor, so it is bound to the looper of the thread that
     * builds the manager.
     */
    protected static class MessageHandler extends Handler {
        protected WeakReference<CarouselFullScreenManager> managerRef;

        public MessageHandler(CarouselFullScreenManager manager) {
            managerRef = new WeakReference<CarouselFullScreenManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                // Removes every other queued message with the same code before dispatching this
                // one. For example, two MSG_SHOW_LOGO_FORM messages queued back to back produce a
                // single showLogoForm call.
                removeMessages(msg.what);
                CarouselFullScreenManager manager = managerRef.get();
                if (manager != null) {
                    manager.dispatchMessage(msg);
                }
            }
        }
    }

    /**
     * Uptime of the last accepted up/down key release. It starts at zero, so the first release
     * always looks like a long pause and is not treated as continuous.
     */
    private long lastKeyTime = 0;
    /**
     * True when the previous accepted release came within continueSwitchDelay of the one before
     * it. A fresh key press after a longer pause resets it to false.
     */
    private boolean continuousSwitch;// 是否是连续选择
    /**
     * Static and overwritten by every constructor from config. A value of 0 means a single release
     * plays the selected channel immediately.
     */
    private static int switchDelay = 0;// 切台等待时间
    /**
     * Window in ms for treating releases as one continuous run. It is also the delay before the
     * auto-switch fires during such a run.
     */
    private static int continueSwitchDelay = 600;// 连续选择的时间间隔，单位ms

    /**
     * Set by init and cleared by uninit. showForm refuses to act while it is false; hideForm does
     * not check it.
     */
    private boolean initialized;

    private BaseActivity activity;
    private CarouselVideoView carouselView;
    private CarouselChoiceDialog choiceDialog;
    private ChannelInfoForm channelInfoForm;// 全屏浮层
    private PlayerMenuDialog playerMenuDialog;
    private CarouselController carousel;
    private CarouselLoadingForm loadingForm;
    /**
     * Reset to true by each init and cleared after the choice dialog opens, so only the first
     * opening per init uses showFirstTime.
     */
    private boolean firstShow;
    /**
     * Set from the first parameter of showForm(LOGO_FORM). It is applied only when logoForm is
     * created, so later values never reach an existing logo form.
     */
    private int logoResId;
    private CarouselLogoForm logoForm;
    private ChannelCornerForm channelCornerForm;// 全屏时，频道标签的浮层
    private ShortVideoForm shortVideoForm;// 短视频全屏浮层显示

    private WindowManager windowManager;
    private CarouselChannelInfoForm detailChannelInfoForm;// 全屏时，组件模式

    /**
     * 节目单页面，页面停留时长
     */
    private Runnable pageDurationTask;

    /**
     * Builds the one-shot page-duration task and reads the two switch delays from config. Both
     * reads share one try block, so if the first value fails to parse, the second is never read
     * and both statics keep their previous values.
     */
    public CarouselFullScreenManager(BaseActivity activity, CarouselVideoView view) {
        // The task stops the page-duration timer and then nulls its own field. As a result,
        // showChannelInfoForm posts it only while the field is still set, which is normally just
        // on the first panel show.
        pageDurationTask = new Runnable() {
            @Override
            public void run() {
                //计算正在播放页停留时长
                CarouselPreloader.getInstance().stopTiming("CarouselDetailActivity_pageDurationTime");
                //把任务置空
                pageDurationTask = null;
            }
        };
        this.activity = activity;
        this.carouselView = view;
        // Every floating form (loading, info, logo, corner, short video) attaches to this
        // WindowManager rather than to the activity layout.
        this.windowManager = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        try {
            // A non-numeric config value throws NumberFormatException, which is caught and printed
            // below. The defaults 0 and 600 apply only when the key is absent.
            switchDelay = Integer.parseInt(ConfigManager.getInstance().getValue("home_carousel_switch_delay", String.valueOf(0)));
            continueSwitchDelay = Integer.parseInt(ConfigManager.getInstance().getValue("home_carousel_continue_switch_delay", String.valueOf(600)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also hands the controller to an existing choice dialog so it does not keep using the old
     * one. Dialogs created later receive this.carousel through their constructor.
     */
    public void setCarousel(CarouselController carousel) {
        this.carousel = carousel;
        if (this.choiceDialog != null) {
            this.choiceDialog.setCarousel(this.carousel);
        }
    }

    /**
     * Only player menus created after this call use the new view; an open menu keeps the old one.
     */
    public void setCarouselView(CarouselVideoView carouselView) {
        this.carouselView = carouselView;
    }

    public CarouselController getCarousel() {
        return carousel;
    }

    /**
     * Builds formMask from the data source, reports page entry, pre-creates the loading form and
     * re-arms firstShow. Worked example for CAROUSEL with corner type 1: 0x01|0x02|0x20|0x04|0x10
     * gives 0x37, so logo requests are dropped. Any other source gives 0x01|0x02|0x04|0x08 = 0x0F,
     * so no corner or short-video panel is shown.
     */
    public void init(CarouselDataHandler.DATA_FROM dataFrom) {
        Logger2.d(TAG, "init: dataFrom = " + dataFrom);
        if (dataFrom == CarouselDataHandler.DATA_FROM.CAROUSEL) {
            formMask = CarouselFullScreenManager.FORM_TYPE_CHOICE_FORM | CarouselFullScreenManager.FORM_TYPE_CHANNEL_INFO_FORM;
            formMask |= CarouselFullScreenManager.FORM_TYPE_SHORT_VIDEO_FORM;
            formMask |= CarouselFullScreenManager.FORM_TYPE_PLAYER_MENU;
            // The corner bit is added unless the configured corner type is 0. getCornerType
            // returns 1 when the value is missing or cannot be parsed.
            if (getCornerType() != 0) {
                formMask |= CarouselFullScreenManager.FORM_TYPE_CHANNEL_CORNER_FORM;// 根据配置来决定角标的内容和显示
            }
        } else {
            formMask = CarouselFullScreenManager.FORM_TYPE_CHOICE_FORM | CarouselFullScreenManager.FORM_TYPE_CHANNEL_INFO_FORM
                    | CarouselFullScreenManager.FORM_TYPE_PLAYER_MENU | CarouselFullScreenManager.FORM_TYPE_LOGO_FORM;
        }
        // The entry report goes through the presenter's reporter; without a controller or
        // presenter, the report is skipped.
        if (carousel != null && carousel.getPresenter() != null) {
            carousel.getPresenter().getReporter().reportEnter(carousel.getCurrentChannel(), carousel.getReportPage(), carousel.getReportExtra());
        }
        // The loading form survives repeated init calls and is rebuilt only after uninit has
        // released it and set it to null.
        if (loadingForm == null) {
            // 提前加载出来
            loadingForm = new CarouselLoadingForm(activity.getDelegate(), null);
        }
        firstShow = true;// 设置为第一次进入
        initialized = true;
    }

    /**
     * Reads the config on every call. type starts at 1, so a missing or non-numeric value yields
     * 1. The same value also selects the corner form's style when the form is constructed.
     */
    private int getCornerType() {
        int type = 1;
        try {
            type = Integer.parseInt(ConfigManager.getInstance().getValue("home_carousel_corner_type", "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Clears initialized before anything is dismissed. Because of this, the choice dialog's
     * dismiss listener, which calls showForm, does nothing during teardown.
     */
    public void uninit() {
        Logger2.d(TAG, "uninit");
        initialized = false;
        // Passing null removes every pending message and posted Runnable. This includes a delayed
        // auto-switch and a page-duration task not yet run.
        this.handler.removeCallbacksAndMessages(null);

        // The menu and the choice dialog are dismissed but kept. The window forms are released but
        // their fields are kept; only the loading form is set to null here.
        if (playerMenuDialog != null && playerMenuDialog.isShowing()) {
            playerMenuDialog.dismiss();
        }

        if (choiceDialog != null && choiceDialog.isShowing()) {
            choiceDialog.dismiss();
        }

        if (channelInfoForm != null) {
            channelInfoForm.release();
        }

        if (detailChannelInfoForm != null) {
            detailChannelInfoForm.clearChannel();
        }

        if (logoForm != null) {
            logoForm.release();
        }

        if (channelCornerForm != null) {
            channelCornerForm.release();
        }

        if (shortVideoForm != null) {
            shortVideoForm.release();
        }

        if (loadingForm != null) {
            loadingForm.release();
            loadingForm = null;
        }

        if (carousel != null) {
            // The controller reference itself stays set until onDestroy clears it.
            carousel.release();

            CarouselChoiceForm form = carousel.getChoiceForm(CarouselChoiceForm.CHOICE_FORM_TYPE.COMPONENT);
            if (form != null) {
                if (form.getContentView().hasFocus()) {
                }
            }
        }
    }

    /**
     * 显示背景图和loading图
     */
    public void showFullScreenLoadingBg() {
        Logger2.i(TAG, "showFullScreenLoadingBg");
        // Has no effect when loadingForm is null, which is before init or after uninit. Otherwise
        // the form is attached on demand and the background is shown.
        if (this.loadingForm != null) {
            if (!loadingForm.isAttached()) {
                loadingForm.attach(windowManager);
            }
            loadingForm.showBackground();
        }
    }

    /**
     * 当显示背景图和loading图时，隐藏背景图
     * <p/>
     * 若未显示loading图，隐藏掉整个页面
     */
    public void hideFullScreenLoadingBg() {
        Logger2.i(TAG, "hideFullScreenLoadingBg");
        if (this.loadingForm != null) {
            // The background and the loading icon share one attached form. It is detached only
            // when the other part is no longer visible; otherwise just this part is hidden.
            if (!this.loadingForm.isLoadingIconVisible()) {
                this.loadingForm.detach();
            } else {
                this.loadingForm.hideBackground();
            }
        }
    }

    public void showFullScreenLoadingIcon() {
        Logger2.i(TAG, "showFullScreenLoadingIcon");
        if (this.loadingForm != null) {
            if (!loadingForm.isAttached()) {
                loadingForm.attach(windowManager);
            }
            loadingForm.showLoadingIcon();
        }
    }

    public void hideFullScreenLoadingIcon() {
        Logger2.i(TAG, "hideFullScreenLoadingIcon");
        if (this.loadingForm != null) {
            // Mirror of hideFullScreenLoadingBg: the form is detached only if the background is
            // already hidden.
            if (!this.loadingForm.isBackgroundVisible()) {
                this.loadingForm.detach();
            } else {
                this.loadingForm.hideLoadingIcon();
            }
        }
    }

    /**
     * Distinct single bits, one per FORM_TYPE entry, so hasFormFlag can test each one on its own.
     */
    private final static int FORM_TYPE_CHOICE_FORM = 0x01;
    private final static int FORM_TYPE_CHANNEL_INFO_FORM = 0x01<<1;
    private final static int FORM_TYPE_PLAYER_MENU= 0x01<<2;
    private final static int FORM_TYPE_LOGO_FORM = 0x01<<3;
    private final static int FORM_TYPE_CHANNEL_CORNER_FORM = 0x01<<4;
    private final static int FORM_TYPE_SHORT_VIDEO_FORM = 0x01<<5;// 短视频详情在顶部浮层显示

    /**
     * Only CHOICE_FORM can be preloaded; the dialog is built later on the handler. The request is
     * not checked against initialized or formMask, and every other type only logs an error.
     */
    public void preLoadForm(FORM_TYPE formType) {
        Logger2.d(TAG, "preLoadForm: formType = " + formType);
        switch (formType) {
            case CHOICE_FORM:
                handler.removeMessages(MSG_PREPARE_CAROUSEL_CHOICE_DIALOG);
                handler.sendEmptyMessage(MSG_PREPARE_CAROUSEL_CHOICE_DIALOG);
                break;
            case CHANNEL_INFO_FORM:
            case LOGO_FORM:
            case CHANNEL_CORNER_FORM:
            case SHORT_VIDEO_FORM:
            default:
                Logger2.e(TAG, "preLoadForm fail: not support");
                break;
        }
    }

    /**
     * Dialogs are tested with isShowing and window forms with isAttached. For the info panel, only
     * the implementation chosen by useDetailForm is checked, so the other one being attached still
     * counts as not showing.
     */
    public boolean isFormShowing(FORM_TYPE formType) {
        boolean isShowing = false;
        switch (formType) {
            case CHOICE_FORM:
                isShowing = choiceDialog != null && choiceDialog.isShowing();
                break;
            case CHANNEL_INFO_FORM:
                if (useDetailForm) {
                    isShowing = detailChannelInfoForm != null && detailChannelInfoForm.isShowing();
                } else {
                    isShowing = channelInfoForm != null && channelInfoForm.isAttached();
                }
                break;
            case PLAYER_MENU:
                isShowing = playerMenuDialog != null && playerMenuDialog.isShowing();
                break;
            case LOGO_FORM:
                isShowing = logoForm != null && logoForm.isAttached();
                break;
            case CHANNEL_CORNER_FORM:
                isShowing = channelCornerForm != null && channelCornerForm.isAttached();
                break;
            case SHORT_VIDEO_FORM:
                isShowing = shortVideoForm != null && shortVideoForm.isAttached();
                break;
            default:
                break;
        }
        return isShowing;
    }

    /**
     * Returns early before init and drops any type whose bit is not in formMask. CHANNEL_INFO_FORM
     * runs synchronously here, while every other type is posted to the handler and runs later.
     */
    public void showForm(FORM_TYPE formType, Object... params) {
        Logger2.d(TAG, "showForm: formType = " + formType);
        if (!initialized) {
            Logger2.e(TAG, "showForm fail: not init");
            return;
        }
        switch (formType) {
            case CHOICE_FORM:
            if(hasFormFlag(FORM_TYPE_CHOICE_FORM)){
                handler.removeMessages(MSG_SHOW_CHOICE_DIALOG);
                handler.sendEmptyMessage(MSG_SHOW_CHOICE_DIALOG);
            }
                break;
            case CHANNEL_INFO_FORM:
            if(hasFormFlag(FORM_TYPE_CHANNEL_INFO_FORM)){
                showChannelInfoForm();
            }
                break;
            case PLAYER_MENU:
            if(hasFormFlag(FORM_TYPE_PLAYER_MENU)){
                handler.removeMessages(MSG_SHOW_PLAYER_MENU);
                handler.sendEmptyMessage(MSG_SHOW_PLAYER_MENU);
            }
                break;
            case LOGO_FORM:
            if(hasFormFlag(FORM_TYPE_LOGO_FORM)){
                // Only an Integer first parameter updates logoResId; anything else leaves the
                // previous value.
                if (params != null && params.length > 0 && params[0] instanceof Integer) {
                    this.logoResId = (Integer) params[0];
                }
                handler.removeMessages(MSG_SHOW_LOGO_FORM);
                handler.sendEmptyMessage(MSG_SHOW_LOGO_FORM);
            }
                break;
            case CHANNEL_CORNER_FORM:
                if(hasFormFlag(FORM_TYPE_CHANNEL_CORNER_FORM)){
                handler.removeMessages(MSG_SHOW_CORNER_FORM);
                handler.sendEmptyMessage(MSG_SHOW_CORNER_FORM);
                }
                break;
            case SHORT_VIDEO_FORM:
                if(hasFormFlag(FORM_TYPE_SHORT_VIDEO_FORM)){
                    handler.removeMessages(MSG_SHOW_SHORTVIDEO_INFO_FORM);
                    handler.sendEmptyMessage(MSG_SHOW_SHORTVIDEO_INFO_FORM);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Every request is posted to the handler and none is checked against initialized. Each hide
     * method checks for its own form being null.
     */
    public void hideForm(FORM_TYPE formType) {
        Logger2.d(TAG, "hideForm: formType = " + formType);
        switch (formType) {
            case CHOICE_FORM:
                if(hasFormFlag(FORM_TYPE_CHOICE_FORM)){
                handler.removeMessages(MSG_HIDE_CHOICE_DIALOG);
                handler.sendEmptyMessage(MSG_HIDE_CHOICE_DIALOG);
                }
                break;
            case CHANNEL_INFO_FORM:
                if(hasFormFlag(FORM_TYPE_CHANNEL_INFO_FORM)){
                handler.removeMessages(MSG_HIDE_CHANNEL_INFO_FORM);
                handler.sendEmptyMessage(MSG_HIDE_CHANNEL_INFO_FORM);
                }
                break;
            case PLAYER_MENU:
                if(hasFormFlag(FORM_TYPE_PLAYER_MENU)){
                handler.removeMessages(MSG_HIDE_PLAYER_MENU);
                handler.sendEmptyMessage(MSG_HIDE_PLAYER_MENU);
                }
                break;
            case LOGO_FORM:
                // Unlike the other cases, the LOGO_FORM hide is posted without a mask check, so it
                // works even for the carousel source.
                handler.removeMessages(MSG_HIDE_LOGO_FORM);
                handler.sendEmptyMessage(MSG_HIDE_LOGO_FORM);
                break;
            case CHANNEL_CORNER_FORM:
                if(hasFormFlag(FORM_TYPE_CHANNEL_CORNER_FORM)){
                handler.removeMessages(MSG_HIDE_CORNER_FORM);
                handler.sendEmptyMessage(MSG_HIDE_CORNER_FORM);
                }
                break;
            case SHORT_VIDEO_FORM:
                if(hasFormFlag(FORM_TYPE_SHORT_VIDEO_FORM)){
                    handler.removeMessages(MSG_HIDE_SHORTVIDEO_INFO_FORM);
                    handler.sendEmptyMessage(MSG_HIDE_SHORTVIDEO_INFO_FORM);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 播放的节目改变，进行相应的UI更新
     *
     * @param isFullScreen, 是否是全屏
     */
    public void onPlayItemChanged(boolean isFullScreen) {
        // Passes the current channel's id to the presenter's onCategorySelected. The presenter is
        // dereferenced without a null check, so the controller must have one. A null channel ends
        // the call before anything is reported.
        Logger2.d(TAG, "onPlayItemChanged: isFullScreen = " + isFullScreen);
        if (carousel != null) {
            ECarouselChannel channel = carousel.getCurrentChannel();
            if (channel == null) {
                return;
            }
            carousel.getPresenter().onCategorySelected(channel.id);

            // Requests the short-video panel and then the info panel. showShortVideoForm itself
            // decides whether the short-video panel applies, and hides it when it does not.
            if (isFullScreen && carousel.getCurrentVideo() != null) {
                // 全屏播放，短视频的时候，显示短视频详情
                showForm(FORM_TYPE.SHORT_VIDEO_FORM);
                showForm(FORM_TYPE.CHANNEL_INFO_FORM);
            }
        }
    }

    /**
     * Runs the work for a message code on the handler; unknown codes are ignored. A direct call
     * bypasses the duplicate removal done in handleMessage.
     */
    public void dispatchMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case MSG_SHOW_CHOICE_DIALOG:
                showChoiceDialog();
                break;
            case MSG_HIDE_CHOICE_DIALOG:
                hideChoiceDialog();
                break;
            case MSG_SHOW_CHANNEL_INFO_FORM:
                showChannelInfoForm();
                break;
            case MSG_HIDE_CHANNEL_INFO_FORM:
                hideChannelInfoForm();
                break;
            case MSG_SHOW_PLAYER_MENU:
                showPlayerMenuDialog();
                break;
            case MSG_HIDE_PLAYER_MENU:
                hidePlayerMenuDialog();
                break;
            case MSG_SHOW_LOGO_FORM:
                showLogoForm();
                break;
            case MSG_HIDE_LOGO_FORM:
                hideLogoForm();
                break;
            case MSG_SHOW_CORNER_FORM:
                showChannelCornerForm();
                break;
            case MSG_HIDE_CORNER_FORM:
                hideChannelCornerForm();
                break;
            case MSG_SHOW_SHORTVIDEO_INFO_FORM:
                showShortVideoForm();
                break;
            case MSG_HIDE_SHORTVIDEO_INFO_FORM:
                hideShortVideoForm();
                break;
            case MSG_PREPARE_CAROUSEL_CHOICE_DIALOG:
                preLoadChoiceDialog();
                break;
            case MSG_CHANNEL_AUTO_SWITCH:
                // Plays the channel that playPrevChannel or playNextChannel already selected on
                // key-down.
                if (carousel != null) {
                    // 时间到后，直接播放
                    carousel.playSelectedChannel(true);
                }
                break;
        }
    }

    /**
     * 预加载 CarouselChoiceDialog
     */
    private void preLoadChoiceDialog() {
        // Builds the dialog ahead of time but neither prepares nor shows it. The show listener
        // stamps shownTime and reports the open latency. The dismiss listener asks for the
        // short-video panel and the info panel again.
        Logger2.d(TAG, "preLoadChoiceDialog");
        synchronized (this.dialogLock) {
            Logger2.d(TAG, "preLoadChoiceDialog: needPreLoad = " + (choiceDialog == null));
            if (choiceDialog == null) {
                choiceDialog = new CarouselChoiceDialog(activity, this.carousel);
                choiceDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // choiceRecord is static and shared, so the report covers whichever
                        // request created or last touched the record.
                        if (CarouselTimingStats.choiceRecord != null) {// 选集弹出的耗时
                            CarouselTimingStats.choiceRecord.shownTime = SystemClock.uptimeMillis();
                            CarouselTimingStats.report();
                        }
                    }
                });
                choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Logger2.d(TAG, "mCarouselChoiceDialog dismissed, show mCarouselChannelInfoForm");
                        showForm(FORM_TYPE.SHORT_VIDEO_FORM);
                        showForm(FORM_TYPE.CHANNEL_INFO_FORM);
                    }
                });
            }
        }
    }

    /**
     * 显示选集窗口
     */
    private void showChoiceDialog() {
        // The timing record is handled first. If none exists, for example when the dialog is
        // opened by a call that did not start from a key press, startTime and requestTime are set
        // to the same moment. Otherwise the key handler already set startTime and only requestTime
        // is added. This lets the report separate the key-to-handler delay from the render delay.
        Logger2.d(TAG, "showChoiceDialog: mIsFirstShow = " + firstShow);

        if (CarouselTimingStats.choiceRecord == null) {
            CarouselTimingStats.choiceRecord = new CarouselTimingStats.ChoiceTimingRecord();
            CarouselTimingStats.choiceRecord.requestTime = CarouselTimingStats.choiceRecord.startTime = SystemClock.uptimeMillis();
        } else {
            CarouselTimingStats.choiceRecord.requestTime = SystemClock.uptimeMillis();
        }
        // Has no effect while the dialog is already visible. The lock covers creation, in case
        // preLoadChoiceDialog has not built the dialog yet, and covers prepare, which runs before
        // every show.
        if (choiceDialog == null || !choiceDialog.isShowing()) {
            synchronized (this.dialogLock) {
                if (choiceDialog == null) {
                    choiceDialog = new CarouselChoiceDialog(activity, this.carousel);
                    choiceDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            if (CarouselTimingStats.choiceRecord != null) {// 选集弹出的耗时
                                CarouselTimingStats.choiceRecord.shownTime = SystemClock.uptimeMillis();
                                CarouselTimingStats.report();
                            }
                        }
                    });
                    choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Logger2.d(TAG, "mCarouselChoiceDialog dismissed, show mCarouselChannelInfoForm");
                            showForm(FORM_TYPE.SHORT_VIDEO_FORM);
                            showForm(FORM_TYPE.CHANNEL_INFO_FORM);
                        }
                    });
                }
                choiceDialog.prepare();
            }
            // The first opening after each init uses showFirstTime; every later opening uses show.
            if (firstShow) {
                choiceDialog.showFirstTime();
            } else {
                choiceDialog.show();
            }
            // 设置为false
            firstShow = false;

            // 隐藏频道信息
            hideForm(FORM_TYPE.CHANNEL_INFO_FORM);

            // The info panel, corner tag and short-video panel are hidden by posted messages, so
            // they disappear just after the dialog opens. The dismiss listener and the info
            // panel's removal callback bring them back later.
            hideForm(FORM_TYPE.CHANNEL_CORNER_FORM);

            hideForm(FORM_TYPE.SHORT_VIDEO_FORM);
        }
    }

    /**
     * 隐藏选集窗口
     */
    private void hideChoiceDialog() {
        Logger2.d(TAG, "hideChoiceDialog");
        if (choiceDialog != null && choiceDialog.isShowing()) {
            choiceDialog.dismiss();
        }
    }

    //显示清晰度 视频播放菜单
    private void showPlayerMenuDialog() {
        // An open menu is dismissed and replaced by a new instance, so the menu always starts from
        // the current channel. A channel of type 2 moves initial focus to the 4K quality item;
        // other channels focus the general quality item.
        Logger2.d(TAG, "showPlayerMenuDialog");
        if (playerMenuDialog != null && playerMenuDialog.isShowing()) {
            playerMenuDialog.dismiss();
            playerMenuDialog = null;
        }
        // A menu is built only when the activity, the view, the controller and a current channel
        // all exist. The hides below are requested in every case.
        if (activity != null && carouselView != null && carousel != null) {
            ECarouselChannel channel = getCarousel().getCurrentChannel();
            if (channel != null) {
                MenuFocusType focusType = MenuFocusType.FOCUS_TYPE_HUAZHI;
                if (channel != null && channel.type == 2) {//若是4k频道焦点调整到4k处
                    focusType = MenuFocusType.FOCUS_TYPE_HUAZHI_4K;
                }
            playerMenuDialog = new PlayerMenuDialog(activity, carouselView, focusType);
            playerMenuDialog.show();
            }
        }
        hideForm(FORM_TYPE.CHANNEL_INFO_FORM);

        hideForm(FORM_TYPE.CHOICE_FORM);

        hideForm(FORM_TYPE.SHORT_VIDEO_FORM);
    }

    //隐藏清晰度 视频播放菜单
    private void hidePlayerMenuDialog() {
        // Sets the reference to null after dismissing, so the next show always builds a new menu.
        Logger2.d(TAG, "hidePlayerMenuDialog");
        if (playerMenuDialog != null && playerMenuDialog.isShowing()) {
            playerMenuDialog.dismiss();
            playerMenuDialog = null;
        }
    }

    /**
     * Shows the info panel for the current channel, using the implementation chosen by
     * useDetailForm. shouldCache stays true only when a category and a channel exist and the
     * current video's showVideoType is not 2. The panel is shown only while shouldCache is true
     * and the choice dialog is closed.
     */
    private void showChannelInfoForm() {
        if (carousel == null) {
            com.yunos.tv.common.log.Logger2.i(
                    TAG, " carouse choice is null"
            );
            return;
        }
        com.yunos.tv.common.log.Logger2.i(
                TAG, " show channel info category: " + carousel.getCurrentCategory() + " channel : " + carousel.getCurrentChannel() + " video; " + carousel.getCurrentVideo()
        );

        boolean shouldCache = true;
        ECarouselCategory category = carousel.getCurrentCategory();
        if (category == null) {
            //category is null
            shouldCache = false;
        }
        ECarouselChannel channel = carousel.getCurrentChannel();
        if (channel == null) {
            //channel is null
            shouldCache = false;
        }

        // channel is non-null whenever shouldCache is true. The presenter's onVideoSelected is
        // called with the category id only when canUpdateChannel accepts the current uptime.
        if (shouldCache && channel.canUpdateChannel(SystemClock.uptimeMillis())) {
            carousel.getPresenter().onVideoSelected(category.id);
        }

        ECarouselVideo video = carousel.getCurrentVideo();

        // showVideoType 2 is the value showShortVideoForm requires, so the info panel is hidden
        // directly, not through a message, and not shown again here.
        if (video != null && video.showVideoType == 2) {
            hideChannelInfoForm();
            shouldCache = false;
        }

        // 默认是第一个栏目的第一个频道
        if (!shouldCache) {
            // Looks at the first channel of the first cached category. A null channel, or a
            // channel without a currentVideo, ends the method here. Any exception from the list
            // access is printed and ignored.
            List<ECarouselCategory> channelCategory = CarouselDataCache.getInstance().getCategories();
            if (!channelCategory.isEmpty()) {
                try {
                    ECarouselCategory currentCategory = channelCategory.get(0);
                    if (currentCategory.channels != null && currentCategory.channels.size() > 0) {
                        channel = currentCategory.channels.get(0);
                        if (channel == null) {
                            return;
                        }
                        if (channel != null && channel.currentVideo == null) {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The panel stays hidden while the choice dialog is visible; the dialog's dismiss listener
        // calls this path again later.
        if (shouldCache && !isFormShowing(FORM_TYPE.CHOICE_FORM)) {
            if (channel == null) {
                com.yunos.tv.common.log.Logger2.i(
                        TAG, " channel info is null"
                );
                return;
            }

            if (useDetailForm) {
                Logger2.d(TAG, "show channel info start ");
                if (detailChannelInfoForm == null) {
                    detailChannelInfoForm = new CarouselChannelInfoForm(activity, activity.getContentContainer());
                }
                // The listener is re-attached on every show. A state change of type 7 asks for the
                // corner tag, so the corner returns once the panel goes away.
                detailChannelInfoForm.setListener(new BaseModel.OnStateChangedListener() {
                    @Override
                    public void onStateChanged(BaseModel model, int type, int value) {
                        // 7: 浮层被移除
                        if (type == 7) {
                            Logger2.d(TAG, "mCarouselDetailChannelInfoForm removed, show mCarouselCornerForm");
                            showForm(FORM_TYPE.CHANNEL_CORNER_FORM);
                        }
                    }
                });
                // Exposure is reported only when the panel goes from hidden to shown, so
                // re-binding a visible panel on each channel step does not report again.
                if (!detailChannelInfoForm.isShowing() && carousel != null && carousel.getPresenter() != null) {
                    carousel.getPresenter().getReporter().reportChannelInfoExposure(channel, carousel.getReportPage(), carousel.getReportExtra());
                }
                detailChannelInfoForm.show(windowManager);
                detailChannelInfoForm.bind(channel);
            } else {
                Logger2.d(TAG, "show channel info start ");
                if (channelInfoForm == null) {
                    channelInfoForm = new ChannelInfoForm(activity.getDelegate(), activity.getContentContainer());
                }
                channelInfoForm.setStateListener(new BaseModel.OnStateChangedListener() {
                    @Override
                    public void onStateChanged(BaseModel model, int type, int value) {
                        // 7: 浮层被移除
                        if (type == 7) {
                            Logger2.d(TAG, "mCarouselChannelInfoForm removed, show mCarouselCornerForm");
                            showForm(FORM_TYPE.CHANNEL_CORNER_FORM);
                        }
                    }
                });
                // Same hidden-to-shown exposure rule as the component panel, tested with
                // isAttached.
                if (!channelInfoForm.isAttached() && carousel != null && carousel.getPresenter() != null) {
                    carousel.getPresenter().getReporter().reportChannelInfoExposure(channel, carousel.getReportPage(), carousel.getReportExtra());
                }
                channelInfoForm.attach(windowManager);
                channelInfoForm.bindChannel(channel);
            }
            // Posted only while the one-shot task still exists; it nulls itself when it runs.
            if (pageDurationTask != null) {
                //通知计算正在播放页停留时长
                handler.post(pageDurationTask);
            }
            // The corner tag makes way for the panel; it comes back through the type 7 listener
            // once the panel is removed.
            hideForm(FORM_TYPE.CHANNEL_CORNER_FORM);
        }
    }

    /**
     * Hides both implementations whatever useDetailForm says, so switching the flag cannot leave
     * the other panel on screen.
     */
    private void hideChannelInfoForm() {
        Logger2.d(TAG, "hideChannelInfomationForm");
        if (channelInfoForm != null) {
            channelInfoForm.detach();
        }
        if (detailChannelInfoForm != null) {
            detailChannelInfoForm.hide();
        }
    }

    /**
     * The logo resource is applied only when the form is first built and only if it is non-zero.
     * attach is called on every request.
     */
    private void showLogoForm() {
        Logger2.d(TAG, "showLogoForm: mLogoResId = " + logoResId);
        if (logoForm == null) {
            logoForm = new CarouselLogoForm(activity.getDelegate(), null);
            if (this.logoResId != 0) {
                logoForm.setLogo(this.logoResId);
            }
        }
        logoForm.attach(windowManager);
    }

    private void hideLogoForm() {

        if (logoForm != null) {
            logoForm.detach();
        }
    }

    /**
     * Does nothing while the choice dialog or the info panel is visible. The corner style is read
     * from config only when the form is first built, and the channel is set after each attach so
     * the tag follows the current channel.
     */
    private void showChannelCornerForm() {
        if (carousel != null) {
            ECarouselChannel channel = carousel.getCurrentChannel();
            if (channel != null
                    && !isFormShowing(FORM_TYPE.CHOICE_FORM)
                    && !isFormShowing(FORM_TYPE.CHANNEL_INFO_FORM)) {
                // 当前如果有选集/详情，不能显示的
                Logger2.d(TAG, "showChannelCornerForm: channel = " + channel.name);
                if (channelCornerForm == null) {
                    channelCornerForm = new ChannelCornerForm(activity.getDelegate(), null, getCornerType());
                }
                channelCornerForm.attach(windowManager);
                channelCornerForm.setChannel(channel);
            }
        }
    }

    private void hideChannelCornerForm() {
        Logger2.d(TAG, "hideChannelCornerForm");
        if (channelCornerForm != null) {
            channelCornerForm.detach();
        }
    }

    /**
     * Shown only when the current video's showVideoType is 2 and the choice dialog is closed; any
     * other video hides the panel. Exposure is reported only on the transition from detached to
     * attached. After binding, the corner is requested, and showChannelCornerForm checks again
     * that neither the choice dialog nor the info panel is showing.
     */
    private void showShortVideoForm() {
        if (carousel != null) {
            ECarouselVideo video = carousel.getCurrentVideo();

            if (video != null && video.showVideoType == 2) {
                if (!isFormShowing(FORM_TYPE.CHOICE_FORM)) {
                    Logger2.d(TAG, "showShortVideoForm: video = " + video.name);
                    if (shortVideoForm == null) {
                        shortVideoForm = new ShortVideoForm(activity.getDelegate(), null);
                    }

                    if (!shortVideoForm.isAttached() && carousel != null && carousel.getPresenter() != null) {
                        carousel.getPresenter().getReporter().reportShortVideoExposure(carousel.getCurrentChannel(), video);
                    }
                    shortVideoForm.attach(windowManager);
                    shortVideoForm.bindVideo(video);
                    showForm(FORM_TYPE.CHANNEL_CORNER_FORM);
                }
            } else {
                hideShortVideoForm();
            }
        }
    }

    private void hideShortVideoForm() {
        Logger2.d(TAG, "hideShortVideoForm");
        if (shortVideoForm != null) {
            shortVideoForm.detach();
        }
    }

    /**
     * Returns true when the key is consumed. Checks run in this order: Back/Escape with the info
     * panel visible; the short-video panel with its select button focused; Enter, Center, Left or
     * Right with the choice dialog closed; Menu with the menu closed; then Up/Down when neither
     * dialog is showing. Actions fire only on the first key-down (repeat count 0), but the
     * matching up and repeat events are consumed too, except for Up/Down.
     */
    public boolean onKeyEvent(KeyEvent event) {
        boolean ret = false;
        boolean isUp = false;
        boolean isDown = false;
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        isUp = (action == KeyEvent.ACTION_UP);
        isDown = (action == KeyEvent.ACTION_DOWN);

        // The begin/end pair brackets the span from key-down to key-up in the play-event log.
        if (isDown) {
            // key down event
            PlayEventLogger.begin("key_event_down");
        }
        if (isUp) {
            // key up event
            PlayEventLogger.end("key_event_down");
        }

        if (isFormShowing(CarouselFullScreenManager.FORM_TYPE.CHANNEL_INFO_FORM)
                && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
            // channel info form is showing
            ret = true;
            if (isDown && event.getRepeatCount() == 0) {
                // hide channel info
                hideForm(CarouselFullScreenManager.FORM_TYPE.CHANNEL_INFO_FORM);
            }
        } else {
            // shortVideoForm cannot be null here, because isFormShowing only returns true when the
            // field is set.
            if (isFormShowing(CarouselFullScreenManager.FORM_TYPE.SHORT_VIDEO_FORM) && shortVideoForm.isSelectButtonFocused()) {
                // short video info form is showing and the select button has focus
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    if (isDown && event.getRepeatCount() == 0) {
                        // hide short video info show the channel picture
                        shortVideoForm.setDetailVisible(false);
                    }
                    // Back collapses the short-video detail instead of closing the panel. Other
                    // keys fall through to the checks below.
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (isDown && event.getRepeatCount() == 0) {
                        if (carousel != null) {
                            carousel.playShortVideo(shortVideoForm.getSelectedVideo());
                            hideForm(FORM_TYPE.SHORT_VIDEO_FORM);
                        }
                    }
                    return true;
                }
            }
            // Left and Right open the choice dialog just as Enter does. Each fresh press starts a
            // new timing record with startTime set to the press time, and showChoiceDialog then
            // adds requestTime.
            if (!isFormShowing(CarouselFullScreenManager.FORM_TYPE.CHOICE_FORM)
                    && (keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                // auto catch the click event
                ret = true;
                if (isDown && event.getRepeatCount() == 0) {
                    CarouselTimingStats.choiceRecord = new CarouselTimingStats.ChoiceTimingRecord();
                    CarouselTimingStats.choiceRecord.startTime = SystemClock.uptimeMillis();
                showForm(CarouselFullScreenManager.FORM_TYPE.CHOICE_FORM);
            }
            } else if (!isFormShowing(CarouselFullScreenManager.FORM_TYPE.PLAYER_MENU)
                    && keyCode == KeyEvent.KEYCODE_MENU) {
                // menu事件替换为菜单对话框显示
                ret = true;
                if (isDown && event.getRepeatCount() == 0) {
                    showForm(CarouselFullScreenManager.FORM_TYPE.PLAYER_MENU);
                }
            } else if (!isFormShowing(CarouselFullScreenManager.FORM_TYPE.CHOICE_FORM)
                    && !isFormShowing(CarouselFullScreenManager.FORM_TYPE.PLAYER_MENU)) {
                // Down: a fresh press more than continueSwitchDelay after the last accepted
                // release ends any continuous run. The selection then moves through
                // playPrevChannel, which receives true during a run or a held-key repeat. On
                // success the pending auto-switch and choice-dialog show are cancelled, the info
                // panel is shown for the new selection, and the ts proxy and player type rules are
                // applied. If there is no previous channel, the key is still consumed.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    ret = true;
                    if (carousel != null) {
                        if (isDown) {
                            if (event.getRepeatCount() == 0 && (SystemClock.uptimeMillis() - lastKeyTime) > continueSwitchDelay)
                            {
                                continuousSwitch = false;
                            }
                            boolean changeChannel = carousel.playPrevChannel(continuousSwitch || 0 < event.getRepeatCount());
                            if (!changeChannel) {
                                Logger2.e(TAG, "playPrevChannel failed, no prev channel");
                                return ret;
                            } else {
                                Logger2.d(TAG, "playPrevChannel success");
                                //立即清除可能存在的自动切台任务
                                handler.removeMessages(MSG_CHANNEL_AUTO_SWITCH);
                                handler.removeMessages(MSG_SHOW_CHOICE_DIALOG);
                                showChannelInfoForm();
                                closeTsProxyIfNeeded();
                                switchToSystemPlayer();
                            }
                        } else if (isUp) {
                            // Up: a release within 100 ms of the last accepted one is ignored and
                            // does not update lastKeyTime. Example with the 600 ms default:
                            // releases at 1000 and then 1300 give a gap of 300, so the run
                            // continues and the channel plays at 1900. A further release at 1800
                            // reschedules play to 2400. A gap of 900 is not continuous, and with
                            // switchDelay 0 the channel plays at once.
                            long curTime = SystemClock.uptimeMillis();
                            if (curTime - lastKeyTime < 100) {
                                //太频繁，捕获掉
                                Logger2.i(TAG, "playPrevChannel failed, too frequent, ignore");
                                return ret;
                            }
                            continuousSwitch = (curTime - lastKeyTime < continueSwitchDelay) ? true : false;
                            lastKeyTime = curTime;

                            handler.removeMessages(MSG_CHANNEL_AUTO_SWITCH);
                            // A channel switch is reported on every accepted release, before play
                            // is scheduled or started.
                            carousel.getPresenter().getReporter().reportChannelSwitch(carousel.getCurrentChannel(), carousel.getReportPage(), carousel.getSwitchExtra(), true);

                            if (continuousSwitch) {
                                //连续切台，直接等到特定delay并切台
                                handler.sendEmptyMessageDelayed(MSG_CHANNEL_AUTO_SWITCH, continueSwitchDelay);
                            } else if (switchDelay > 0) {
                                //非连续切台，等待特定delay后才切台
                                handler.sendEmptyMessageDelayed(MSG_CHANNEL_AUTO_SWITCH, switchDelay);
                            } else if (carousel != null) {
                                //立即执行
                                carousel.playSelectedChannel(true);
                            }
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Same flow as the Up branch, using playNextChannel; a failure means there is
                    // no next channel and the key is still consumed.
                    ret = true;
                    if (carousel != null) {
                        if (isDown) {
                            if (event.getRepeatCount() == 0 && (SystemClock.uptimeMillis() - lastKeyTime) > continueSwitchDelay)
                            {
                                continuousSwitch = false;
                            }
                            boolean changeChannel = carousel.playNextChannel(continuousSwitch || 0 < event.getRepeatCount());
                            if (!changeChannel) {
                                Logger2.e(TAG, "playNextChannel failed, no next channel");
                                return ret;
                            } else {
                                Logger2.d(TAG, "playNextChannel success");
                                //立即清除可能存在的自动切台任务
                                handler.removeMessages(MSG_CHANNEL_AUTO_SWITCH);
                                handler.removeMessages(MSG_SHOW_CHOICE_DIALOG);
                                showChannelInfoForm();
                                closeTsProxyIfNeeded();
                                switchToSystemPlayer();
                            }
                        } else if (isUp) {
                            long curTime = SystemClock.uptimeMillis();
                            // Same 100 ms guard and continuous-run rule as the Up release.
                            if (curTime - lastKeyTime < 100) {
                                //太频繁，捕获掉
                                Logger2.i(TAG, "playNextChannel failed, too frequent, ignore");
                                return ret;
                            }
                            continuousSwitch = (curTime - lastKeyTime < continueSwitchDelay) ? true : false;
                            lastKeyTime = curTime;

                            handler.removeMessages(MSG_CHANNEL_AUTO_SWITCH);
                            carousel.getPresenter().getReporter().reportChannelSwitch(carousel.getCurrentChannel(), carousel.getReportPage(), carousel.getSwitchExtra(), true);

                            if (continuousSwitch) {
                                //连续切台，直接等到特定delay并切台
                                handler.sendEmptyMessageDelayed(MSG_CHANNEL_AUTO_SWITCH, continueSwitchDelay);
                            } else if (switchDelay > 0) {
                                //非连续切台，等待特定delay后才切台
                                handler.sendEmptyMessageDelayed(MSG_CHANNEL_AUTO_SWITCH, switchDelay);
                            } else if (carousel != null) {
                                //立即执行
                                carousel.playSelectedChannel(true);
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }


    /**
     * 低等级设备上按云端配置关闭ts网络代理
     */
    public static void closeTsProxyIfNeeded() {
        // Sets the shared tsProxyClosed flag only when a player config exists, its enableTsProxy
        // is on, the device level is at or below the cloud threshold (default 0), and the close
        // switch is on (default true). Example: threshold 2 and device level 1 give 1 <= 2, so the
        // device qualifies. The flag is never cleared here.
        boolean shouldClose = false;
        if (OTTPlayerProxy.getInstance().getPlayerConfig() != null) {
            int proxyLevel = CloudConfigProxy.getInstance().getConfigIntValue("ottsdk_close_ts_level", 0);
            boolean deviceLevel = MiscUtils.getDeviceLevel() <= proxyLevel;
            shouldClose = OTTPlayerProxy.getInstance().getPlayerConfig().enableTsProxy && deviceLevel && CloudConfigProxy.getInstance().getConfigBoolValue("ottsdk_close_switch_ts", true);
            if (shouldClose) {
                SLog.i(TAG, " close ts proxy");
                setTsProxyClosed(true);
            }
        }
    }

    /**
     * Holds the player type replaced by switchToSystemPlayer. It is non-null only until
     * restorePlayerType puts that type back.
     */
    private static PlayerType savedPlayerType = null;

    /**
     * 使用系统播放器
     */
    public static void switchToSystemPlayer() {
        // The cloud flag defaults to false and, in debug builds, can be overridden by a debug
        // property. The switch happens only when the current type is AUTO, so after the first
        // switch the type is SYSTEM, later calls do nothing, and the saved value stays AUTO.
        boolean isConfigOn = CloudConfigProxy.getInstance().getConfigBoolValue("ottsdk_carouse_use_sys_player", false);
        if (BusinessConfig.debugEnabled) {
            isConfigOn = DebugUtils.getBoolean("debug.carouse_use_sys_player", isConfigOn);
        }
        SLog.i("CarouselFullScreenManager", " carouse use sys player: " + isConfigOn);
        if (isConfigOn && OTTPlayerProxy.getInstance().getCurPlayerType() == PlayerType.AUTO) {
            savedPlayerType = OTTPlayerProxy.getInstance().getCurPlayerType();
            OTTPlayerProxy.getInstance().setPlayerType(PlayerType.SYSTEM);
        }
    }

    public static void restorePlayerType() {
        // Restores the saved type at most once; clearing it makes repeated calls do nothing.
        if (savedPlayerType != null) {
            OTTPlayerProxy.getInstance().setPlayerType(savedPlayerType);
            savedPlayerType = null;
        }
    }

    /**
     * Every bit in formFlag must be set. Example: a mask of 0x0F and a flag of 0x10 gives 0x00,
     * not 0x10, so the result is false.
     */
    public boolean hasFormFlag(int formFlag) {
        // 是否有窗口标志
        return (formMask & formFlag) == formFlag;
    }

    public void onDestroy() {
        Logger2.i(TAG, "onDestroy");
        // The shared ts flag is cleared only when the player config exists and its enableTsProxy
        // is already off.
        if(isTsProxyClosed()){
            OTTPlayerProxy playerProxy = OTTPlayerProxy.getInstance();
            if (playerProxy.getPlayerConfig() != null && !playerProxy.getPlayerConfig().enableTsProxy) {
                setTsProxyClosed(false);
                SLog.i(TAG, " open ts proxy");
            }
        }
        restorePlayerType();
        // uninit runs before the dialog is destroyed, so its dismiss listener finds initialized
        // false. Once activity is null, init must not be called again, because it dereferences the
        // activity.
        uninit();
        if (choiceDialog != null) {
            choiceDialog.destroy();
            choiceDialog = null;
        }
        activity = null;
        carouselView = null;
        channelInfoForm = null;
        detailChannelInfoForm = null;
        logoForm = null;
        channelCornerForm = null;
        shortVideoForm = null;
        carousel = null;
    }

    /**
     * Field initializers run before the constructor body even though this one is declared last.
     * The handler therefore exists by the time any method posts to it.
     */
    private MessageHandler handler = new MessageHandler(this);
}
