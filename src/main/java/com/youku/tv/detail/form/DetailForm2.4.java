package com.youku.tv.detail.form;

import android.content.BroadcastReceiver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.yunos.tv.common.log.Logger2;
import com.youku.raptor.framework.dispatch.ViewDispatcher;
import com.youku.tv.carouse.util.ViewVisibilityUtil;
import com.youku.tv.detail.activity.DetailActivity;
import com.youku.tv.detail.manager.DetailBuyManager;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.video.NavController;
import com.youku.tv.detail.video.Try4KController;
import com.youku.tv.visitor.VisitorAccountManager;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.model.entity.EButtonNode;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.utils.DebugUtils;
import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.PersonRBO;
import com.yunos.tv.feiben.FastPlayHelper;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.ImageMissListener;
import com.yunos.tv.monitor.PageMonitor;
import com.yunos.tv.player.data.UTConst;
import com.yunos.tv.player.helper.PlayTimeLog;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.compliance.TVComplianceManager;
import com.yunos.tv.playvideo.quality.QualityUtils;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class DetailForm2 extends DetailForm implements ViewDispatcher.BtnLayFocusListner, NavController
{
    TextView tipView;

    private TextView infoText;

    private View buyLayout;

    private ImageView backgroundImage;

    private View loadingLineView;

    private TextView loadingTextView;

    private String dataSourceType;

    private int subShowCategory;

    private long dataLoadTime = -1L;

    public long netWorkTime = -1L;

    public long deserializeTime = -1L;

    int selectedIndex = -1;

    protected PageMonitor monitor = null;

    private int lastLayoutPos = -1;

    private int decorLayoutTimes = 0;

    private boolean dataLoadDone = false;

    AlphaAnimation fadeAnimation = null;

    // Fallback in case the fade animation never reports its end
    private Runnable checkFadeAnimRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.d("DetailForm", "mCheckFadeAnimRunnable run");
            onFadeAnimEnd();
        }
    };

    private boolean prepareTimeRecorded = false;

    protected BroadcastReceiver asrReceiver = null;

    private boolean delayedLoadDone = false;

    private class PlaybackEventListener implements VideoManager.OnPlayRequestListener {}

    private class SubtitleTextListener implements Try4KController.TryTipListener {

        @Override
        public void onTipText(String showText) {
            if (bottomPanelView != null) {
                // The bottom panel is made visible before text is set, since the tip may arrive
                // while it is hidden.
                if (bottomPanelView.getVisibility() != View.VISIBLE) {
                    bottomPanelView.setVisibility(View.VISIBLE);
                }
                bottomPanelView.setText(showText);
            }
        }
    }

    private class EmptyPlayerListener implements VideoManager.VideoCallback {}

    private class VideoInfoListener implements VideoManager.OnVideoInfoListener {}

    private class VideoCompleteListener implements VideoManager.OnVideoCompleteListener {
        @Override
        public void onVideoComplete() {
            Logger2.i("DetailForm", "mYingshiVideoManager onVideoComplete");
        }
    }

    private class SeekCompleteListener implements VideoManager.OnSeekListener {

        @Override
        public void onSeekComplete() {
            Logger2.i("DetailForm", "onSeekComplete");
            resetTrailerTimer();
            resetPreLoadTimer();
            // A one-shot static flag: the media controller is shown after one seek, then the flag
            // is cleared.
            if (DetailForm.sResetFlagB) {
                videoManager.getMediaController().show();
                DetailForm.sResetFlagB = false;
            }
        }
    }

    private class DataChangedListener implements VideoManager.OnStateChangedListener {

        @Override
        public void onDataChanged(int index) {
            Logger2.i("DetailForm", "OnDataChangedListener   index=" + index
                    + " selectpos=" + (videoManager != null ?  videoManager.getSelectedIndex() : "null"));
            DetailForm2.this.updateLoginForIndex(index);
            // Only a change away from the current selection updates the title, the adapter index
            // and the advert.
            if (videoManager != null && index != videoManager.getSelectedIndex()) {
                Logger2.i("DetailForm", "OnDataChangedListener:  mYingshiVideoManager.getSelectePos()="
                        + videoManager.getSelectedIndex());
                updateTitleAt(index);
                if(detailAdapter != null){
                    detailAdapter.setIndex(index);
                }
                loadProgramAdvert(programRbo);
            }
        }
    }

    private class VideoLayoutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Logger2.i("DetailForm", "onClick VideoLayout v=" + v);
            // Clicking the video area locks focus.
            setLockFocus(true);
        }
    }

    private class DataReloadListener implements DetailBuyManager.VipStatusListener {

        @Override
        public void onVipStatusChanged() {
            if (taskHandler != null) {
                taskHandler.refresh();
            }
            if (UIKitConfig.isDebugMode()) {
                Logger2.d("DetailForm", "onDataReload");
            }

            // While paused only remember the change; apply it once the form is active again
            if (isPausedByActivity) {
                isAccountChanged = true;
            } else if (isAccountChanged) {
                // The selection is reset to the first index only when a change was recorded while
                // paused. A change arriving while active only refreshes tasks.
                presenter.selectIndex(0);
                isAccountChanged = false;
            }
        }
    }

    private void showBaseData() {
        Logger2.d("DetailForm", " showBaseData ");
        if (programRbo != null) {
            if ("server".equals(dataSourceType)) {
                updateServerData();
            }
            if (detailAdapter != null) {
                detailAdapter.setData(headerNode, programRbo, dataSourceType);
                // Runs once per form. Clearing isRootLayoutChanged makes refreshLayout2 wait for a
                // fresh root layout after the data is bound.
                if (!isNetworkRestored) {
                    isNetworkRestored = true;
                    isRootLayoutChanged = false;
                }
            }
            Logger2.d("DetailForm", "showBaseData  data : " + dataSourceType);
            // The category is stored on the program first, so the tracking info reads back the
            // same value.
            programRbo.setSubShowCategory(subShowCategory);
            updateSubShowCategory();
            getTbsInfo().tbsSubShowCategory = programRbo.getSubShowCategory();
            if (programRbo.getShow_from() == 12 && programRbo.getTeachers() != null) {
                // Only the first teacher is bound, so the list must hold at least one entry when
                // show_from is 12.
                btnLayManager.bindTeacher((PersonRBO) programRbo.getTeachers().get(0));
            }
            btnLayManager.bindPayButton(programRbo.payButton);
            // Converts the 1-based selectedIndex to the 0-based episode position.
            selectEpisode(selectedIndex - 1, true);
            if (programRbo != null && btnLayManager != null) {
                btnLayManager.bindCompetitionInfo(programRbo.competitionInfo);
            }
            if (programRbo.interactiveButton != null && !TextUtils.isEmpty(programRbo.interactiveButton.picUrl)
                    && btnLayManager != null) {
                btnLayManager.bindInteractiveButton(programRbo.interactiveButton);
            }
            btnLayManager.updateButtons();
            if (!isDetailInfoShown) {
                showDetailInfo(true);
            }
            refreshButtons(false, false);
            if (isVideoGroupShown()) {
                showVideoGroup(true);
                showVideoTitle(true);
            }
            updateSelection();
            updateExtraInfo();
        }
    }

    private void preloadPlay() {
        // selectedIndex is 1-based: 3 gives index 2. playFromStart with selectedIndex <= 0 gives
        // -1, which falls back to the player's current selection. Without playFromStart the index
        // stays 0 and there is no fallback.
        int index = 0;
        if (BoutiqueConfig.preloadPlayEnabled) {
            if (playFromStart && programRbo != null) {
                programRbo.lastplayPosition = 0;
                index = -1;
            }
            if (selectedIndex > 0) {
                index = selectedIndex - 1;
            }
            if (index < 0 && videoManager != null) {
                index = videoManager.getSelectedIndex();
            }
            if (taskHandler != null) {
                // Asynchronous by default. The debug property switches preloading onto the calling
                // thread.
                if (DebugUtils.getBoolean("debug.preloadplay.asyn", true)) {
                    // The anonymous Runnable needs a final copy of the index.
                    final int preloadIndex = index;
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.i("DetailForm", "preloadPlay 1 " + preloadIndex + " showId: "
                                    + (programRbo != null ? programRbo.getShow_showStrId() : ""));
                            taskHandler.preloadPlay(preloadIndex, programRbo != null ? programRbo.getShow_showStrId() : "");
                        }
                    });
                } else {
                    Logger2.i("DetailForm", "preloadPlay 2 " + index + " showId: "
                            + (programRbo != null ? programRbo.getShow_showStrId() : ""));
                    taskHandler.preloadPlay(index, programRbo != null ? programRbo.getShow_showStrId() : "");
                }
            }
        }
    }

    @Override
    protected void refreshLayout2() {
        // Once a fast-play time has been recorded, the loading overlay is hidden. It fades only
        // when the video was not preloaded.
        if(fastPlayCostMillis > 0L){
            setOverlayVisible(false, !isPreloaded);
        }
        if (Logger2.isLoggable(3)) {
            Logger2.d("DetailForm", "checkUIReady, mIsOnLayoutChanged: " + ((isRootLayoutChanged) ? "true" : "false") + ", mIsWindowsGotFocus: " + ((isVisibleToUser) ? "true" : "false") + ", mHasShowBaseUIInfo: "
                    + ((isNetworkRestored) ? "true" : "false") + ", mIsActivityResume: " + ((isNetworkError) ? "true" : "false"));
            Logger2.d("DetailForm","checkUIReady mDecorLayoutTimes=" + decorLayoutTimes +" mDataLoadDone="+ dataLoadDone);
        }

        // All five conditions must hold in the same pass, including at least two decor layouts and
        // finished data loading. This method can run on every layout, so the blocks inside are
        // guarded to run once.
        if (isRootLayoutChanged && (isVisibleToUser || this.isNetworkError)
                && isNetworkRestored && decorLayoutTimes >= 2 && dataLoadDone) {
            startPostLaunchTasks();

            // Only server data triggers preloading and the first play, and only while the header
            // is visible.
            if (this.isHeaderVisible && !isLoginPending && null != programRbo && "server".equals(dataSourceType)) {
                Logger2.i("DetailForm", "isLiteMode preloadPlay...");
                
                    if (DebugUtils.getBoolean("debug.preloadplay.idlehandler", false)) {
                        // 等待 界面信息展示完毕, 不阻塞界面渲染
                        Looper.getMainLooper();
                        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                            @Override
                            public boolean queueIdle() {
                                Logger2.i("DetailForm", "isLiteMode preloadPlay 1");
                                preloadPlay();
                                // Returning false removes the handler after one call, so
                                // preloadPlay runs once, at the first idle moment of this thread's
                                // queue.
                                return false;
                            }
                        });
                    } else {
                        Logger2.i("DetailForm", "isLiteMode preloadPlay 2");
                        preloadPlay();
                    }
                    
                // Set before starting playback so that later layout passes fail the
                // !isLoginPending check and do not preload or start play again.
                isLoginPending = true;
                startPlayVideoFirst();
            }

            if(isFocusEnabled){
                MeasureValueSet value = MeasureValueSet.create();
                value.setValue("DataLoadTime", dataLoadTime);
                value.setValue("NetWorkTime", netWorkTime);
                value.setValue("DeserializeTime", deserializeTime);

                DimensionValueSet dimsionSet = DimensionValueSet.create();
                dimsionSet.setValue("DataSourceType", "" + dataSourceType);
                if (programRbo != null && programRbo.show != null) {
                    dimsionSet.setValue("showCategory", "" + programRbo.show.showCategory);
                } else {
                    dimsionSet.setValue("showCategory", "-1");
                }
                // Cleared so the metric sets are built only on the first ready pass.
                isFocusEnabled = false;

            }
        }
    }

    private void loadDataToUIDelay() {
        if (isExitDialogShown)
            return;

        // Set before posting, so a second call returns early and the posted work runs at most
        // once.
        isExitDialogShown = true;
        if (!isActivityGone()) {
            Logger2.i("DetailForm", "loadDataToUIDelay");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The activity may finish between posting and running, so this is checked
                    // again here.
                    if (isActivityGone()) {
                        return;
                    }
                    if (presenter != null) {
                        presenter.loadData();
                    }
                    if(btnLayManager != null){
                        btnLayManager.reset();
                    }
                    loadProgramAdvert(programRbo);
                    initAsrManager();
                    updatePageFlags();

                    // reportTclDetail runs once per form even if this runnable is posted again.
                    if (!delayedLoadDone) {
                        delayedLoadDone = true;
                        reportTclDetail();
                    }
                    perfTracker.mark("loadDataToUIDelay post");
                    perfTracker.finish();
                    visitorManager = new VisitorAccountManager(DetailForm2.this.getActivity());
                    
                    
                    if ("server".equals(dataSourceType)) {
                        // The footer component is searched for only while none is set.
                        if (footerNode == null) {
                            footerNode = DetailHelper.findDetailYouLikeComponent(headerNode);
                        }
                    }
                }
            });

            // Compliance start-up runs off the main thread.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TVComplianceManager.getInstance().onAppStart();
                    }
                });
            resetScreenOffTimer();
            mainHandler.sendEmptyMessageDelayed(12443, 15000L);
            perfTracker.mark("loadDataToUIDelay");
        }
    }

    @Override
    public void onLocalBroadcastReceived() {
        Logger2.d("DetailForm", "redoStopVideo mVideoNeedStop:" + isTimeoutShown);
        // The stop request is consumed here. The flag is cleared even when there is no video
        // manager.
        if (isTimeoutShown) {
            if (videoManager != null) {
                videoManager.stopPlayback();
                // The player is reset only when both conditions hold. exitFlag is cleared so the
                // reset happens once.
                if (!BusinessConfig.tvtaobaoDialog&&exitFlag){
                    UTConst.stopPlayType = 0;
                    videoManager.resetPlayer();
                    exitFlag = false;
                }
                videoManager.restartPlayback();
        }

            isTimeoutShown = false;
        }
    }

    private void showToolBar(List<EButtonNode> buttonList) {
        // Full-screen mode keeps its own toolbar, so the list is dropped.
        if(isFullScreenMode()){
            Logger2.e("DetailForm","showToolBar on plugin mode, ignore");
            return;
        }
        if (null != buttonList && buttonList.size() > 0) {
            Logger2.i("DetailForm", "showToolBar bindData ");
            // The list is kept in a static field that the delayed task reads when it runs. A
            // second call within 300 ms therefore binds the newer list.
            DetailActivity.defaultButtons = buttonList;
            if (formHost != null) {
                postDelayedTask(new Runnable() {
                    @Override
                    public void run() {
                        formHost.bindData(DetailActivity.defaultButtons, false, true);
                        DetailHelper.setDescendantFocusability(topWrapper, true, ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        DetailHelper.setVisibilityIfChanged(topWrapper, View.VISIBLE);
                    }
                }, 300L);
            }
        }
    }

    @Override
    protected void setScrollEnabled(boolean isEnabled) {
        stateHelper.setFlag(isEnabled);
    }

    public boolean loadLogo() {
        return stateHelper.getFlag();
    }

    @Override
    protected boolean hasVideoGroup() {
        return stateHelper.hasFlag();
    }

    @Override
    public void clearFocus() {
        DetailHelper.setVisibilityIfChanged(infoText, View.GONE);
        DetailHelper.setVisibilityIfChanged(tipView, View.GONE);
        DetailHelper.setVisibilityIfChanged(vipSkipAdView, View.GONE);
    }

    /**
     * True when a 4K definition is actually playing, or when 4K was requested and the user has not
     * chosen the low 4K setting.
     */
    @Override
    public boolean isPlay4KCurrent() {
        boolean result = true;
        // Definitions 4 and 8 are the 4K ones
        if (playerView != null && (playerView.getCurrentDefinition() == 4 || playerView.getCurrentDefinition() == 8)) {
            Logger2.i("DetailForm", "isPlay4KCurrent playing 4K true");
        } else if (isPlay4K && !QualityUtils.isUserSetHuazhi4KLow()) {
            Logger2.i("DetailForm", "isPlay4KCurrent isPlay4K and !isUserSetHuazhi4KLow");
        } else {
            Logger2.i("DetailForm", "isPlay4KCurrent playing 4K false");
            result = false;
        }
        return result;
    }

    /**
     * The debug property overrides everything: "1" forces the fade and "0" disables it. Any other
     * value falls through to the device checks.
     */
    private boolean isFadeEnabled(){
        if (BusinessConfig.debugEnabled) {
            // The same property also sets the fade duration in setOverlayVisible, so "1" forces
            // the fade and makes it last 1 ms.
            String prop = DeviceInfo.getSystemProperty("debug.detail.fade");
            if ("1".equalsIgnoreCase(prop)) {
                return true;
            } else if ("0".equalsIgnoreCase(prop)) {
                return false;
            }
        }
        // Low-end devices skip the fade unless the config allows it
        if ("true".equals(DeviceInfo.getConfig("detail_disable_fade_low", "true"))) {
            // Any one condition counts as low end: API below 17, fewer than 4 cores, or
            // getTotalMemory() divided by 1024 twice at or below 768.
            if (Build.VERSION.SDK_INT < 17
                    || Runtime.getRuntime().availableProcessors() < 4
                    || NetworkUtil.getTotalMemory()/1024/1024 <= 768) {
                return false;
            }
        }
        // A missing config entry counts as "true", so fading is on by default.
        return "true".equals(DeviceInfo.getConfig("yingshi_detail_play_fade", "true"));
    }

    private boolean isFastFadeClosed(){
        // A missing config entry counts as "true", so fast play skips the fade by default.
        return "true".equals(DeviceInfo.getConfig("yingshi_fast_fade_close", "true"));
    }

    /**
     * Safe to call repeatedly. Every step checks for null, and the animation is cancelled before
     * the reference is dropped.
     */
    private void onFadeAnimEnd() {
        Logger2.d("DetailForm", "onFadeAnimEnd in");
        if (buyLayout != null) {
            buyLayout.setVisibility(View.GONE);
            buyLayout.setBackgroundDrawable(null);
            if (buyLayout.getAnimation() != null) {
                buyLayout.getAnimation().cancel();
                buyLayout.clearAnimation();
            }
        }
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
        }
        if (loadingLineView != null) {
            loadingLineView.setVisibility(View.GONE);
        }
        if (loadingTextView != null) {
            loadingTextView.setVisibility(View.GONE);
        }
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }
        fadeAnimation = null;
    }

    private void showPlayLoading(boolean isShow, String imgUrl) {
        Logger2.i("DetailForm", "showPlayLoading, show = " + isShow + ", picUrl = " + imgUrl);
        if (isShow == false) {
            setOverlayVisible(false, false);
        } else {
            // buyLayout is looked up lazily from the video group view. Nothing happens until that
            // view exists.
            if (buyLayout == null && this.videoGroupHolder != null && this.videoGroupHolder.getComponentView() != null) {
                buyLayout = this.videoGroupHolder.getComponentView().findViewById(R.id.video_loading_layout);
                if (buyLayout == null) {
                    return;
                }
            }

            // The cover image is set only while the loading layout is showing and the cover is not
            // yet visible. Repeated calls therefore do not reload the image.
            if (buyLayout != null && buyLayout.getVisibility() == View.VISIBLE) {
                if (backgroundImage == null) {
                    backgroundImage = (ImageView) buyLayout.findViewById(R.id.video_loading_cover);
                }
                if (backgroundImage != null && backgroundImage.getVisibility() != View.VISIBLE) {
                    ViewVisibilityUtil.setVisibility(backgroundImage, View.VISIBLE);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        ImageLoader
                                .with(getActivity())
                                .setMissListener(new ImageMissListener() {
                                    @Override
                                    public void onMiss(int i) {
                                        // Remembers the miss state reported by the loader.
                                        // onImageReady reads it to pick the background.
                                        lastLayoutPos = i;
                                        Logger2.i("DetailForm", "showPlayLoading, onMiss, i = " + i);
                                    }
                                })
                                .setLoadListener(new ImageLoadListener() {
                                    @Override
                                    public void onImageReady(Drawable drawable) {
                                        Logger2.i("DetailForm", "showPlayLoading, onImageReady, mLoadingImageMissState = "
                                                + lastLayoutPos + ", drawable = " + drawable);
                                        // A miss state of 1 falls back to the default background,
                                        // the same as a null drawable.
                                        if (drawable == null || lastLayoutPos == 1) {
                                            buyLayout.setBackgroundDrawable(ResUtil.getDrawable(R.drawable.default_play_bg));
                                        } else {
                                            backgroundImage.setImageDrawable(drawable);
                                            buyLayout.setBackgroundDrawable(ResUtil.getDrawable(R.drawable.play_video_bg));
                                            // Exposure is reported only when a real cover image is
                                            // shown.
                                            reportLoadingExposure();
                                        }
                                    }

                                    @Override
                                    public void onLoadFail(Exception e, Drawable drawable) {
                                        Logger2.i("DetailForm", "showPlayLoading, onLoadFail");
                                        buyLayout.setBackgroundDrawable(ResUtil.getDrawable(R.drawable.default_play_bg));
                                    }
                                })
                                .load(imgUrl).start();
                    } else {
                        backgroundImage.setImageDrawable(null);
                        buyLayout.setBackgroundDrawable(ResUtil.getDrawable(R.drawable.default_play_bg));
                    }
                    if (loadingTextView == null) {
                        loadingTextView = (TextView) buyLayout.findViewById(R.id.video_loading_text);
                    }
                    if (loadingTextView != null) {
                        loadingTextView.setText("\u5373\u5c06\u64ad\u653e");
                    }
                }
            }
        }
    }

    private void reportLoadingExposure() {
        UTArgs utArgs = new UTArgs();
        utArgs.setEventId("exp_play_loading");
        if (programRbo != null) {
            utArgs.put("program_id", programRbo.getProgramId());
            utArgs.put("put_id", programRbo.loadingInfo != null ? programRbo.loadingInfo.putId : "");
        }
        UtManager.getInstance().sendEvent(utArgs);
    }

    @Override
    public void setOverlayVisible(boolean isShow, boolean withFade) {
        if (buyLayout == null && this.videoGroupHolder != null && this.videoGroupHolder.getComponentView() != null) {
            buyLayout = this.videoGroupHolder.getComponentView().findViewById(R.id.video_loading_layout);
            if (buyLayout == null) {
                return;
            }
        }
        if (isShow) {
            Logger2.i("DetailForm", "LoadingAnim isVLoadAnim close");
            if (loadingLineView == null) {
                loadingLineView = buyLayout.findViewById(R.id.video_loading_line);
                loadingLineView.setBackgroundResource(R.drawable.default_play_line);
            }
            loadingLineView.setVisibility(View.VISIBLE);
            buyLayout.setVisibility(View.VISIBLE);
            if (loadingTextView == null) {
                loadingTextView = (TextView) buyLayout.findViewById(R.id.video_loading_text);
            }
            loadingTextView.setVisibility(View.VISIBLE);
        } else if (buyLayout != null && buyLayout.getVisibility() == View.VISIBLE) {
            // Hide at once when no fade is wanted, otherwise fade the loading cover out
            if (programId != null && programId.equals(FastPlayHelper.getFastPlayId()) && FastPlayHelper.isFastPlaying()
                    && isFastFadeClosed() || !withFade || !isFadeEnabled()) {
                Logger2.i("DetailForm", "showLoadingImage right now");
                if (loadingLineView == null) {
                    loadingLineView = buyLayout.findViewById(R.id.video_loading_line);
                }
                if (loadingLineView != null) {
                    loadingLineView.setVisibility(View.GONE);
                }
                if (loadingTextView == null) {
                    loadingTextView = (TextView) buyLayout.findViewById(R.id.video_loading_text);
                }
                if (loadingTextView != null) {
                    loadingTextView.setVisibility(View.GONE);
                }
                buyLayout.setVisibility(View.GONE);
                buyLayout.setBackgroundDrawable(null);
                if (backgroundImage != null) {
                    backgroundImage.setImageDrawable(null);
                }
            } else if (fadeAnimation == null) {
                // The default is 2000 ms. A debug property that fails to parse leaves the default
                // in place.
                int duration = 2000;
                if (BusinessConfig.debugEnabled) {
                    String prop = DeviceInfo.getSystemProperty("debug.detail.fade");
                    if (!TextUtils.isEmpty(prop)) {
                        try {
                            duration = Integer.parseInt(prop);
                        } catch (Exception e) {}
                    }
                    Logger2.i("DetailForm", "showLoadingImage:" + duration);
                }
                fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
                fadeAnimation.setDuration(duration);
                fadeAnimation.setRepeatMode(-1);
                float factor = 1.8F;
                if (BusinessConfig.debugEnabled) {
                    String prop = DeviceInfo.getSystemProperty("debug.fade.factor");
                    if (!TextUtils.isEmpty(prop)) {
                        try {
                            factor = Float.parseFloat(prop);
                        } catch (Exception e) {}
                    }
                    Logger2.i("DetailForm", "showLoadingImage fadeOut factor=" + factor);
                }
                // A factor above 1 makes the ease-out stronger. The default 1.8 drops most of the
                // alpha early.
                fadeAnimation.setInterpolator(new DecelerateInterpolator(factor));
                fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        Logger2.i("DetailForm", "showLoadingImage onAnimationStart");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Logger2.i("DetailForm", "showLoadingImage onAnimationEnd");
                        // The animation finished on its own, so the fallback must not run
                        // onFadeAnimEnd afterwards.
                        mainHandler.removeCallbacks(checkFadeAnimRunnable);
                        if (buyLayout != null) {
                            buyLayout.setVisibility(View.GONE);
                            buyLayout.setBackgroundDrawable(null);
                        }
                        if (backgroundImage != null) {
                            backgroundImage.setImageDrawable(null);
                        }
                        fadeAnimation = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                buyLayout.startAnimation(fadeAnimation);
                // The fallback fires after the same duration. Either path leaves the layout gone
                // and fadeAnimation null, so the order between them does not matter.
                mainHandler.postDelayed(checkFadeAnimRunnable, duration);
            }
        } else {
            // The cover is not visible, or buyLayout could not be found. Clean up anyway so no
            // drawable or animation lingers.
            onFadeAnimEnd();
        }
    }

    private void recordPrepareTime(boolean report) {
        // Recorded once per form. Later calls neither resend the event nor report play start
        // again.
        if (!prepareTimeRecorded) {
            prepareTimeRecorded = true;
            long costTime;
            // Measure from the earliest start point that is known
            if (keyDownTime > 0L) {
                costTime = SystemClock.uptimeMillis() - keyDownTime;
                prepareTimeType = 4;
            } else if (activityCreateTime > 0L) {
                costTime = SystemClock.uptimeMillis() - activityCreateTime;
                prepareTimeType = 5;
            } else {
                costTime = SystemClock.uptimeMillis() - formCreateTime;
                prepareTimeType = 6;
            }
            // A failure in sending the event is swallowed, so the time is still stored and play
            // start still reported.
            try {
                sendPrepareTimeEvent(costTime, getTbsInfo(), videoManager != null ? videoManager.getPlayingVideoId() : "");
            } catch (Throwable e) {}
            PlayTimeLog.mark("recordPrepareTime");
            prepareTime = costTime;
            if (report) {
                reportPlayStart(0L);
            }
        }
    }

    public void sendPrepareTimeEvent(long costTime, TBSInfo info, String videoId) {
        UTArgs utArgs = new UTArgs();
        utArgs.setEventId("detail_player");
        utArgs.setPageName("yingshi_detail");
        utArgs.put("deviceLevel", String.valueOf(MiscUtils.getDeviceLevel()));
        utArgs.put("play_time", String.valueOf(costTime));
        utArgs.put("id", videoId);
        UtManager.getInstance().sendEvent(utArgs);
    }
}
