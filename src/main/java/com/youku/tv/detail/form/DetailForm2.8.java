package com.youku.tv.detail.form;

import com.yunos.tv.common.log.Logger2;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import com.youku.ott.ottarchsuite.booter.api.BooterApiBu;
import com.youku.raptor.framework.common.message.MessageCallback;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.detail.asr.VideoDetailAsrManager;
import com.youku.tv.detail.manager.BuyInfoManager;
import com.youku.tv.detail.manager.BuyStateHelper;
import com.youku.tv.detail.manager.DetailActivityManager;
import com.youku.tv.detail.manager.DetailBuyManager;
import com.youku.tv.detail.recommend.ExitDialogManager;
import com.youku.tv.detail.statistics.DetailStatistics;
import com.youku.tv.detail.utils.state.PlaybackStateChecker;
import com.youku.tv.detail.video.PlaybackListener;
import com.youku.tv.detail.video.Try4KController;
import com.youku.tv.detail.video.YingshiVideoManager;
import com.youku.tv.detail.widget.JujiView;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.utils.ReflectUtils;
import com.yunos.tv.alitvasr.common.YingshiASRManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.event.EventBus;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.manager.WeexDialogProxy;
import com.yunos.tv.monitor.PageMonitor;
import com.yunos.tv.player.helper.PlayTimeLog;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.manager.VideoBroadcastSender;
import com.yunos.tv.playvideo.manager.WatchBuyManager;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.util.ObjectCache;
import com.yunos.tv.yingshi.analytics.UtEvent;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;
import java.util.HashMap;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

public class DetailForm2 extends DetailForm implements MessageCallback, PlaybackListener {
    TextView tipView;

    private long dataLoadTime = -1;
    public long netWorkTime = -1;
    public long deserializeTime = -1;

    private View coverView;
    private String dataSourceType;
    private View videoLoadingLayout;
    private DetailBuyManager dataManager;
    private BuyInfoManager buyInfoManager;

    boolean pendingFlag = false;
    boolean handledFlag = false;
    public DetailStatistics detailStatistics = new DetailStatistics();
    protected PageMonitor monitor = null;

    PlaybackStateChecker playbackStateChecker = new PlaybackStateChecker() {
        @Override
        public boolean check() {
            return checkFirstFrame();
        }
    };

    protected boolean activeFlag = false;

    private class PlaybackEventListener implements VideoManager.OnPlayRequestListener {
    }

    private class VideoCompleteListener implements VideoManager.OnVideoCompleteListener {
        @Override
        public void onVideoComplete() {
            Logger2.d("DetailForm", "mYingshiVideoManager onVideoComplete");
        }
    }
    
    /**
     * Each trailer change turns off subtitles, repeat and cover, and restarts the trailer and
     * preload timers before the video view is told which trailer is current.
     */
    private class TrailerPlayListener implements VideoManager.OnTrailerChangeListener {
        @Override
        public void onPlayTrailer() {
            Logger2.d("DetailForm", "OnPlayTrailerListenter");

            videoManager.setSubtitleVisible(false);
            videoManager.setRepeat(false);
            resetTrailerTimer();
            videoManager.setCoverVisible(false);
            resetPreLoadTimer();

            if (tvBoxVideoView != null && videoManager != null) {
                tvBoxVideoView.onTrailerChange(videoManager.getCurrentTrailer());
            }
        }
    }
    
    private class SeekCompleteListener implements VideoManager.OnSeekListener {

        @Override
        public void onSeekComplete() {
            Logger2.d("DetailForm", "onSeekComplete");
            resetTrailerTimer();
            resetPreLoadTimer();

            // sResetFlagB is one-shot: the controller is shown after the first seek completion
            // that finds it set, and then it is cleared.
            if (sResetFlagB) {
                videoManager.getMediaController().show();
                sResetFlagB = false;
            }

        }
    }

    private class SubtitleTextListener implements Try4KController.TryTipListener {
        @Override
        public void onTipText(String text) {
            // The panel is made visible on the first tip. Later tips only replace the text.
            if (bottomPanelView != null) {
                if (bottomPanelView.getVisibility() != View.VISIBLE) {
                    bottomPanelView.setVisibility(View.VISIBLE);
                }
                bottomPanelView.setText(text);
            }
        }
    }
    
    private class DataChangedListener implements VideoManager.OnStateChangedListener {
        @Override
        public void onDataChanged(int index) {
            Logger2.d("DetailForm", "OnDataChangedListener   index=" + index + " selectpos=" + (videoManager != null ? "" + videoManager.getSelectedPos() : "null"));
            updateLoginForIndex(index);
            // Login state is refreshed for every index. Title, adapter selection and advert reload
            // happen only when the index differs from the selected position.
            if (videoManager != null && index != videoManager.getSelectedPos()) {
                Logger2.d("DetailForm", "OnDataChangedListener:  mYingshiVideoManager.getSelectePos()=" + videoManager.getSelectedPos());
                updateTitleAt(index);
                if (detailAdapter != null) {
                    detailAdapter.setSelection(index);
                }
                loadProgramAdvert(programRbo);
            }
        }
    }

    private class JujiClickListener implements JujiView.IndexCallback {

        @Override
        public void onIndex(int index) {
            Logger2.d("DetailForm", "onJujiClick index=" + index);

            // A click UT is reported only while playback is not paused.
            onLeftButtonSelect(index);
            updateTitleAt(index);
            if (detailAdapter != null) {
                detailAdapter.setSelection(index);
            }
            updateLoginForIndex(index);
            loadProgramAdvert(programRbo);
        }

    }
    private class VideoLayoutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Logger2.d("DetailForm", "onClick VideoLayout v=" + v);
            setLockFocus(true);
        }
    }

    @Override
    public void startActivityIntent(Intent intent) {
        if(activity != null) {
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean isLoading() {
        // Reports the activity's inactive state. Hosts that are not a BaseActivity always count as
        // not loading.
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).isInactive();
        }
        return false;
    }

    @Override
    public boolean isTopVisible() {
        return isFullScreen;
    }

    @Override
    public void setSurfaceSwitch(boolean visibility) {
        if(rootView != null) {
            rootView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns true exactly when the loading layout exists and is VISIBLE. The lookup is cached
     * once found; with a null rootView it stays null and is retried on the next call.
     */
    @Override
    public boolean isVideoReady() {
        if(videoLoadingLayout == null) {
           videoLoadingLayout = findViewById2(R.id.video_loading_layout);
        }
        boolean value = videoLoadingLayout != null && videoLoadingLayout.getVisibility() == View.VISIBLE;
        return value;
    }

    @Override
    public View findViewById2(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    /**
     * Pending tasks are cancelled on every VIP change. While the activity is paused, the change is
     * only remembered in isAccountChanged. The next change after that resets the presenter to page
     * 0 and clears the flag.
     */
    private class DataReloadListener implements DetailBuyManager.VipStatusListener {
        @Override
        public void onVipStatusChanged() {
            if (taskHandler != null) {
                taskHandler.cancelTasks();
            }
            if (UIKitConfig.isDebugMode()) {
                Logger2.i("DetailForm", "onDataReload");
            }
            if (isPausedByActivity) {
                isAccountChanged = true;
                return;
            } else if (isAccountChanged) {
                presenter.setCurrentPage(0);
                isAccountChanged = false;
            }
        }
    }

    @Override
    public void bindProgramData(ProgramRBO data, int id, int pageNo, int pageSize, long showVideoId, String toVideoId, int direction) {
        if (presenter != null) {
            Logger2.d("DetailForm", "to onGetVideoGroupByPage");
            presenter.loadPage(data, id, pageNo, pageSize, showVideoId, toVideoId, direction);
        }
    }

    @Override
    public void onDestroyDetail() {
        super.onDestroyDetail();

        if(layoutHelper != null) {
            layoutHelper.setOnLayoutListener(null);
        }
        if(mainHandler != null) {
            mainHandler.removeMessages(12443);
            mainHandler.removeCallbacksAndMessages(null);
        }

        refreshNetworkState();

        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
        if (recyclerView != null) {
            recyclerView.clearOnChildAttachStateChangeListeners();
        }
        if(recyclerView != null) {
            recyclerView.setOnItemListener(null);
            recyclerView.setOnFocusChangeListener(null);
        }

        // Any exception here skips every remaining teardown step, but it is caught and printed, so
        // onDestroyDetail never throws. The listener and handler cleanup above runs outside the
        // try for that reason.
        try {
            Logger2.i("DetailForm", "onDestroy " + this);
            onBindHeader();

            ExitDialogManager.getInstance().dismiss();
            if (monitor != null) {
                monitor.stop();
            }

            if (asrHelper != null && asrHelper.isAiAsr()) {
                unregisterAsrCommandListener();
            }
            if (visitorManager != null) {
                visitorManager.release();
            }

            if (bottomPanelView != null) {
                bottomPanelView.setVisibility(View.GONE);
            }

            unregisterAsrReceiver();

            // This unregistration runs later on TaskExecutor, while asrManager is set to null
            // further down this method. If the task runs after that, it only resets isSeekPending
            // and asrCommandRegistered.
            unregisterAsrCommandListener();

            releasePlayer();

            if (presenter != null) {
                presenter.release();
            }

            if (taskHandler != null) {
                taskHandler.destroy();
            }

            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
            if (btnLayManager != null) {
                btnLayManager.release();
            }
            // asrHelper is unregistered before the listeners are cleared and the manager is
            // destroyed. The field is then nulled for any later async task.
            if (asrManager != null) {
                asrManager.unRegisterAsrCommandListener(asrHelper);
                asrManager.clearOnASRCommandListener();
                asrManager.destroy();
                asrManager = null;
            }

            if(localReceiver != null) {
                DetailBuyManager.getPayManager().removeVipStatusListener(localReceiver);
            }

            onLocalBroadcastReceived();

            // This sequence leaves the player paused with controller and cover shown. The frame
            // listener is detached before the manager reference is dropped.
            if (videoManager != null) {
                videoManager.setLoadingTimeoutListener(null);
                videoManager.hideLoading();
                videoManager.resumePlayback();
                videoManager.pausePlayback();
                videoManager.showController();
                videoManager.removeOnFrameListener(videoListener);
                videoManager.showCover();
                videoManager = null;
            }
            else {
                // Without a videoManager, the video view is released directly.
                releaseVideoView();
                Logger2.d("DetailForm", "onPluginDestroy testMemoryLeak1 videoManager=null hashcode=" + hashCode());
            }

            if (buyInfoManager != null) {
                buyInfoManager.release();
            }

            if (dataManager != null) {
                dataManager.onDestroy();
                dataManager = null;
            }

            if (tvBoxVideoView != null) {
                tvBoxVideoView.setOnPreloadListener(null);
            }

            // The adapter is cleared and refreshed only when it has items. It is released in every
            // case.
            if (detailAdapter != null) {
                if (detailAdapter != null && detailAdapter.hasItems()) {
                    Logger2.d("DetailForm", "mDetailAdapter.clear()");
                    detailAdapter.clear();
                    detailAdapter.refresh();
                }
                detailAdapter.release();
                detailAdapter = null;
            }

            if(layoutHelper != null) {
                // Views are removed and recycled before the recycler pool is cleared.
                if (layoutHelper != null && layoutHelper.getRecycler() != null) {
                    Logger2.d("DetailForm", "mDetailRecyclerView layoutManager.getRecycler().clear()");
                    layoutHelper.removeAndRecycleAllViews(layoutHelper.getRecycler());
                    layoutHelper.getRecycler().clear();
                }
                layoutHelper = null;
            }

            if(asrHelper != null) {
                asrHelper = null;
            }

            BuyStateHelper.reset();
            if(videoController != null) {
                videoController.dismiss();
                videoController = null;
            }
            if (videoManager != null) {
                WatchBuyManager.getInstance().release(videoManager.getPlayerEngine());
            }

            refreshNetworkState();

            // Replaces the AudioManager's mContext field by reflection with the application
            // context. A failure is logged and otherwise ignored.
            setAudioManagerContext();
            // remove listener
            LoginManager.instance().unregisterLoginChangedListener(accountListener);
            WeexDialogProxy.notifyDestroy(getActivity());
            WeexDialogProxy.unregisterCommandListener(getActivity());

            if(videoCallback != null) {
                videoCallback.release();
            }

            // removeActivity runs inside this log statement, so dropping or gating the log line
            // would also skip removing the activity from DetailActivityManager.
            Logger2.i("DetailForm", "onDestroy isRemoved:" + DetailActivityManager.getInstance().removeActivity(activity));
            // Only when the last detail activity is gone are the WatchBuyManager state posted as 0
            // and its pending work cancelled.
            if(DetailActivityManager.getInstance().size() == 0) {
                Logger2.d("DetailForm", "onDestroy, activity size is 0");
                WatchBuyManager.getInstance().postState(0);
                WatchBuyManager.getInstance().cancelPending();
            }
            ObjectCache.getWeak(pageId);
            EventBus.getInstance().unregister("wx_dialog_start_show");
            
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the resume report until 5000 ms after keyDownTime. For example, if the key went down
     * 1200 ms ago, the report is sent 3800 ms later. Earlier pending messages are removed first,
     * so only one delayed report is queued.
     */
    private void scheduleResumeReport() {
        long now = SystemClock.uptimeMillis();
        if(now - keyDownTime >= 5000) {
            reportResume();
        } else {
            mainHandler.removeMessages(262145);
            mainHandler.sendEmptyMessageDelayed(262145, 5000 - (now - keyDownTime));
        }
    }

    private void reportResume() {
        if (videoManager != null) {
            isFocusLocked = true;
            videoManager.setShowCover(true);
            VideoBroadcastSender.sendActivityState("onresume", videoManager.getPlayerEngine(),
                    programRbo, videoManager.isMuted(), videoManager.getSelectedPos());
        }
    }

    /**
     * Cancelling the delayed resume message first means a pause inside the 5 s window suppresses
     * that resume report. The pause broadcast goes out only when isFocusLocked was set by
     * reportResume.
     */
    private void reportPause() {
        mainHandler.removeMessages(262145);
        if (videoManager != null) {
            videoManager.setShowCover(false);
            if(isFocusLocked) {
                VideoBroadcastSender.sendActivityState("onpause", videoManager.getPlayerEngine(),
                        programRbo, videoManager.isMuted(), videoManager.getSelectedPos());
            }
        }
    }

    AlphaAnimation fadeAnimation = null;
    boolean focusEnabled = true;

    /**
     * Needs a non-null videoManager. It returns without building anything when ASR is disabled or
     * the player engine is not a YingshiVideoManager. The manager is created only once, and an
     * existing asrHelper is reused.
     */
    private void initAsrManager() {
        Logger2.d("DetailForm", "initAsrManager===");
        if (BoutiqueConfig.isAsrDisabled || videoManager.getPlayerEngine() == null || !(videoManager.getPlayerEngine() instanceof YingshiVideoManager)) {
            return;
        }

        YingshiVideoManager mYingshiVideoManager = (YingshiVideoManager) videoManager.getPlayerEngine();
        if (asrManager == null) {
            asrManager = new YingshiASRManager(BusinessConfig.getApplication());

            if (asrHelper == null) {
                asrHelper = new VideoDetailAsrManager(mYingshiVideoManager, btnLayManager, mainHandler);
            }

            mYingshiVideoManager.setAsr(asrManager, asrHelper);
            // Completes a registration that was requested before asrManager existed.
            if (isSeekPending) {
                registerAsrCommandListener();
            }
        }
    }

    protected BroadcastReceiver asrReceiver = null;
    private void registerAsrReceiver() {
        Logger2.d("DetailForm", "=registerASRBroadcastReceiver==");
        // The receiver is registered only when asrHelper reports ASR as available. It reacts
        // solely to the genieShowPackage action.
        if (asrHelper == null || !asrHelper.isAsrAvailable()) {
            return;
        }

        asrReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (genieShowPackage.equals(action)) {
                    Logger2.d("DetailForm", "ACTION_ASR ");
                    if (asrHelper != null) {
                        asrHelper.setAiAsr(true);
                    }
                } else {
                    Logger2.w("DetailForm", "onReceive error action:" + action);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(genieShowPackage);
        registerReceiverSafe(asrReceiver, filter);
    }

    private boolean isSeekPending = false;
    private boolean asrCommandRegistered = false;
    private void unregisterAsrReceiver() {
        Logger2.d("DetailForm", "=unRegisterASRBroadcastReceiver==");
        if (asrReceiver != null) {
            unregisterReceiverSafe(asrReceiver);
            asrReceiver = null;
        }
    }

    private void unregisterAsrCommandListener(){
        Logger2.d("DetailForm", "unRegisterAsrCommandListener==");
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    isSeekPending = false;
                    asrCommandRegistered = false;
                    if (asrManager != null && asrHelper != null) {
                        asrManager.unRegisterAsrCommandListener(asrHelper);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only one registration may exist, guarded by asrCommandRegistered. The work runs on
     * TaskExecutor. If asrManager does not exist yet, isSeekPending records the request so
     * initAsrManager can register once the manager is built. While the detail is showing, or
     * pageState is 6 or 7, nothing is registered and the flag stays false.
     */
    private void registerAsrCommandListener() {
        Logger2.d("DetailForm", "RegisterAsrCommandListener==" + asrCommandRegistered);
        if (asrCommandRegistered) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (asrManager != null) {
                    Logger2.d("DetailForm", "RegisterAsrCommandListener=0000=");
                    isSeekPending = false;
                    if (isDetailShowing() || 6 == pageState
                            || pageState == 7) {
                        Logger2.e("DetailForm", "finish==");
                        return;
                    }
                    asrCommandRegistered = true;
                    asrManager.registerAsrCommandListener(asrHelper);
                } else {
                    isSeekPending = true;
                }
            }
        });
    }


    private void setAudioManagerContext() {
        final Object object = getSystemServiceByName(Context.AUDIO_SERVICE);
        if (object instanceof AudioManager) {
           final AudioManager audioManager = (AudioManager) object;
            try {
                ReflectUtils.setField(audioManager, "mContext", BusinessConfig.getAppContext());
                Logger2.d("DetailForm", "set AudioManager context success");
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.d("DetailForm", "set AudioManager context failed");
            }
        }
    }

    private boolean isFirstLayout = true;
    /**
     * The body runs only on the first call. isFirstLayout is cleared before any reporting.
     */
    private void reportLaunchOnce() {
        if(isFirstLayout) {
            isFirstLayout = false;

            if(playerStatsListener != null) {
                if(rootView instanceof FocusRootLayout) {
                    FocusRootLayout frameLayout = (FocusRootLayout) rootView;
                    playerStatsListener.reportLayoutStats(frameLayout.measureTimes, frameLayout.measureCosts, frameLayout.layoutTimes, frameLayout.layoutCosts);
                }
                playerStatsListener.flush();
            }

            if(activity != null) {
                BooterApiBu.api().booter().onPageReady(activity);
            }

            // The start time is captured on the calling thread before handing off, so the queueing
            // delay of the background task is not counted.
            final long startTime = SystemClock.uptimeMillis();
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    reportPageLaunchTime(startTime);
                }
            });
        }
    }

    @Override
    protected void startPostLaunchTasks() {
        // The launch report is taken before the base post-launch tasks start, so their cost is
        // excluded from the captured time.
        reportLaunchOnce();
        super.startPostLaunchTasks();
    }

    /**
     * timeType 1 measures from keyDownStartTime, 2 from keyDownTime, and 0 means no start time,
     * giving a duration of 0. For example, with keyDownStartTime=1000, keyDownTime=1300 and
     * now=2500, the duration is 1500 and CreateTime is 300. The load times stay -1 unless they
     * were set.
     */
    private void reportPageLaunchTime(long now) {
        long createTime = 0;
        long pageDurationTime = 0;
        int timeType = 0;

        if (keyDownStartTime > 0) {
            timeType = 1;
            pageDurationTime = now - keyDownStartTime;
        } else if(keyDownTime > 0) {
            timeType = 2;
            pageDurationTime = now - keyDownTime;
        } else {
            pageDurationTime = 0;
        }

        UtEvent event = new UtEvent("PageLaunchCost");
        event.duration = pageDurationTime;
        event.pageName = getVideoId2();
        Map<String, String> params = new HashMap<String, String>();
        params = TBSInfo.getUTFromMap(params, tbsInfo);
        if (keyDownStartTime > 0 && keyDownTime > keyDownStartTime) {
            createTime = keyDownTime - keyDownStartTime;
            params.put("CreateTime", String.valueOf(createTime));
        }

        // data load time
        params.put("DataLoadTime", String.valueOf(dataLoadTime));
        params.put("NetWorkTime", String.valueOf(netWorkTime));
        params.put("DeserializeTime", String.valueOf(deserializeTime));
        params.put("timeType", String.valueOf(timeType));

        event.setProperties(params);
        StringBuilder sb = new StringBuilder("DetailActivityLaunchTime:");
        sb.append(pageDurationTime);
        sb.append(" CreateTime:");
        sb.append(createTime);
        sb.append(" DataSourceType:");
        sb.append(dataSourceType);
        sb.append(" DataLoadTime:");
        sb.append(dataLoadTime);
        sb.append(" NetWorkTime:");
        sb.append(netWorkTime);
        sb.append(" DeserializeTime:");
        sb.append(deserializeTime);
        sb.append(" LoadUITime:");
        // LoadUITime reads the clock again instead of using now, so it also covers the delay
        // before this background task ran.
        sb.append((SystemClock.uptimeMillis() - keyDownTime));
        Logger2.e("DetailForm", sb.toString());
        Log.e("DetailForm", "YingshiDetailActivity_pageDurationTime:"+pageDurationTime);

        // When keyDownStartTime is 0, this stores now itself.
        lastEventTimeA = now - keyDownStartTime;
        UtManager.getInstance().sendAnalyticsEvent(event);
        final long duration = pageDurationTime;
        // The monitor is updated through postTask, because this method runs on TaskExecutor.
        postTask(new Runnable() {
            @Override
            public void run() {
                if (monitor != null) {
                    monitor.recordDuration(Long.valueOf(duration));
                }
            }
        });
    }

    /**
     * Only the first positive measurement is kept. The start point is chosen in this order:
     * playStartTime (timeType 1), keyDownStartTime (2), keyDownTime (3). For example, with
     * now=5000 and playStartTime=3200 the cost is 1800 with timeType 1. If no positive time
     * results, lastEventTimeB is used instead and timeType takes retryCount.
     */
    private void reportFastPlayTime(long now) {
        if (fastPlayCostMillis > 0) {
            return;
        }
        isPreloaded = false;
        if (now > 0) {
            long time = 0;
            if (playStartTime > 0) {
                time = now - playStartTime;
                timeType = 1;
            }
            else if (keyDownStartTime > 0) {
                time = now - keyDownStartTime;
                timeType = 2;
            }
            else {
                time = now - keyDownTime;
                timeType = 3;
            }
            if (time > 0) {
                fastPlayCostMillis = time;
                isPreloaded = true;
            }
        }
        if (!isPreloaded) {
            if (lastEventTimeB > 0) {
                fastPlayCostMillis = lastEventTimeB;
                timeType = retryCount;
            }
        }

        if (fastPlayCostMillis > 0) {
            PlayTimeLog.logEvent("fastPlayTime");
            PlayTimeLog.stopTiming();
            Log.i("DetailForm", "MSG_FIRST_FRAME utFastPlayTime detailVideoStartTime:" + fastPlayCostMillis + " isFirstFrameTime:" + isPreloaded + " systemTime:" + System.currentTimeMillis());
            if (isVideoLoaded && !isKickedOut) {
                // notifyFastPlayState runs directly on the main thread and is posted there from
                // any other thread.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    notifyFastPlayState();
                } else {
                    postTask(new Runnable() {
                        @Override
                        public void run() {
                            notifyFastPlayState();
                        }
                    });
                }
            }
        }
    }

    /**
     * isKickedOut doubles as a once-only guard, so the fast-play state is recorded and reported at
     * most once per form.
     */
    private void notifyFastPlayState() {
        if (!isKickedOut) {
            isKickedOut = true;
            String mFastPlayState = MediaPreloadProxy.getInstance().getFastPlayState();

            if (monitor != null && !TextUtils.isEmpty(mFastPlayState)) {
                monitor.recordFastPlayState(mFastPlayState);
                Logger2.i("DetailForm", "onPlaying mFastPlayState=" + mFastPlayState);
            }
            reportFastPlayResult(mFastPlayState, isPreloaded);
            Log.i("DetailForm", "fakeM3u8 mFastPlayState=" + mFastPlayState);
        }
    }

    private void onLeftButtonSelect(int selectIndex) {
        if (videoManager != null && !videoManager.isPaused()) {
            reportClickUT("leftButtonSelectpart", selectIndex);
        }
    }

    
    @Override
    public Map<String, String> getExtraParams() {
        // Builds on the base map, or on a new one when that is null. An exception leaves the map
        // partly filled, but it is still returned.
        Map<String, String> prop = super.getExtraParams();
        if (prop == null) {
            prop = new HashMap<String, String>();
        }
        try {
            boolean isLogin = LoginManager.instance().isLoginUT();
            prop.put("is_login", String.valueOf(isLogin));

            String loginName = LoginManager.instance().getUserName();
            // A missing user name is stored as the string "null" rather than omitted.
            if (loginName == null) {
                loginName = "null";
            }
            prop.put("member_name", loginName);

            if (programRbo != null) {
                // video_id and show_id both come from getShow_showId.
                MapUtils.putWithDefault(prop, "video_id", programRbo.getShow_showId(), "null");
                prop.put("show_id", programRbo.getShow_showId());
                prop.put("video_name", programRbo.getShow_showName());

                prop.put("showType", String.valueOf(programRbo.getShow_showType()));
                prop.put("source", String.valueOf(programRbo.getShow_from()));
                prop.put("small_window_not_play", String.valueOf(isNeedStopVideoOnNotPlay()));

                if (programRbo.charge != null) {
                    prop.put("isBelongMovies", String.valueOf(programRbo.charge.isBelongMovies));
                    prop.put("isBelongTBO", String.valueOf(programRbo.charge.isBelongTBO));
                    prop.put("isPurchased", String.valueOf(programRbo.charge.isPurchased));
                    prop.put("isVip", String.valueOf(programRbo.charge.isVip));
                    prop.put("hasPromoTicket", String.valueOf(programRbo.charge.hasPromoTicket));
                    prop.put("video_type", String.valueOf(programRbo.charge.isPay));
                } else {
                    Logger2.w("DetailForm", "getPageProperties mProgramRBO.charge is null!");
                }
                prop.put("isTrial", String.valueOf(programRbo.isTrial));
            }
            // An empty or null tbsFromScm is sent as the string "null".
            if (getTbsInfo().tbsFromScm != null && getTbsInfo().tbsFromScm.length() > 0) {
                prop.put("from_scm", getTbsInfo().tbsFromScm);
            } else {
                prop.put("from_scm", "null");
            }
            prop.put("fromYKOTT", String.valueOf(isFromPush));

            MapUtils.putValue(prop, UTArgs.ISV_DD_ARGNAME, detailStatistics.ddValue);
            MapUtils.putValue(prop, UTArgs.ISV_COUPON_ARGNAME, detailStatistics.couponValue);
            MapUtils.putValue(prop, UTArgs.ISV_OPENVIP, detailStatistics.openVipValue);
            MapUtils.putValue(prop, UTArgs.ISV_AROUND, detailStatistics.aroundValue);
            MapUtils.putValue(prop, UTArgs.ISV_XUANJI, detailStatistics.xuanjiValue);
            MapUtils.putValue(prop, UTArgs.ISV_REC, detailStatistics.recValue);
            MapUtils.putValue(prop, UTArgs.ISV_ACTOR, detailStatistics.actorValue);
            MapUtils.putValue(prop, "isv_child_brand", detailStatistics.childBrandValue);
            MapUtils.putWithDefault(prop, UTArgs.ISV_OTHER, detailStatistics.otherValue.toString(), "null");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return prop;
    }

}
