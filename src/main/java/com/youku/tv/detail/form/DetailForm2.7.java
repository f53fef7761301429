package com.youku.tv.detail.form;

import com.yunos.tv.common.log.Logger2;
import android.app.Activity;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.calbetra.shuttle.data.ShuttleUtils;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.context.api.RaptorContextHolder;
import com.youku.raptor.framework.resource.ResourceKit;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.detail.dao.PlayListMTopDao;
import com.youku.tv.detail.dialog.NetworkDialog;
import com.youku.tv.detail.exit.ExitDialogManager;
import com.youku.tv.detail.juji.JujiSelector;
import com.youku.tv.detail.manager.DetailBuyManager;
import com.youku.tv.detail.manager.DetailCacheManager;
import com.youku.tv.detail.report.DetailBehaviorReporter;
import com.youku.tv.detail.report.DetailStateListener;
import com.youku.tv.detail.utils.ChargeUtil;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.JujiUtil;
import com.youku.tv.detail.utils.PlaybackStateHelper;
import com.youku.tv.detail.utils.ProgramTypeUtil;
import com.youku.tv.detail.video.PlaybackListener;
import com.youku.tv.detail.video.VideoTipManager;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.utils.ViewAnimUtil;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.sql.SqlLastplayDao;
import com.yunos.tv.entity.Program;
import com.yunos.tv.entity.ProgramAdvertInfo;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.feiben.FeiBenDataManager;
import com.yunos.tv.manager.InavAdManagerProxy;
import com.yunos.tv.manager.WeexDialogProxy;
import com.yunos.tv.player.data.UTConst;
import com.yunos.tv.player.media.LoadingTimeoutListener;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.playvideo.PlayGlobal;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.manager.WatchBuyManager;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.util.AppLaunchUtils;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.PackageUtils;
import com.yunos.tv.util.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Detail page form that wires the player, the episode selector and the buy-state reload into the
 * page lifecycle. In this class isFullScreenMode returns false, so the full-screen branches of
 * onPause and onStop run only if a subclass overrides it.
 */
public class DetailForm2 extends DetailForm implements RaptorContextHolder, PlaybackListener
{

    /**
     * Reacts to the player moving to another data index. Login state is refreshed for every index,
     * but the title, grid selection and advert change only when the index differs from the current
     * selected position.
     */
    private class DataChangedListener implements VideoManager.OnDataChangedListener
    {
        @Override
        public void onDataChanged(int i)
        {
            StringBuilder stringbuilder = (new StringBuilder()).append("OnDataChangedListener   index=").append(i).append(" selectpos=");
            String s;
            if (videoManager == null)
                s = "null";
            else
                s = (new StringBuilder()).append("").append(videoManager.getSelectePos()).toString();
            Logger2.debug("DetailForm", stringbuilder.append(s).toString());
            updateLoginForIndex(i);
            if (videoManager != null && i != videoManager.getSelectePos())
            {
                Logger2.debug("DetailForm", (new StringBuilder()).append("OnDataChangedListener:  mYingshiVideoManager.getSelectePos()=").append(videoManager.getSelectePos()).toString());
                updateTitleAt(i);
                if (detailAdapter != null)
                    detailAdapter.setSelectedPosition(i);
                loadProgramAdvert(programRbo);
            }
        }

    }

    private class JujiClickListener
        implements JujiSelector.OnJujiClickListener
    {

        /**
         * Handles an episode pick in the selector. The play request goes out first, and the title,
         * grid selection, login state and advert then follow the chosen index.
         */
        @Override
        public void onJujiClick(int i)
        {
            Logger2.debug("DetailForm", (new StringBuilder()).append("onJujiClick index=").append(i).toString());
            onLeftButtonSelect(i);
            updateTitleAt(i);
            if (detailAdapter != null)
                detailAdapter.setSelectedPosition(i);
            updateLoginForIndex(i);
            loadProgramAdvert(programRbo);
        }

    }

    private class SubtitleTextListener
        implements VideoTipManager.OnTipTextListener
    {

        @Override
        public void onTipText(String s)
        {
            // 0 is View.VISIBLE. The view is shown on the first tip text and stays shown for later
            // ones.
            if (trialTextView != null)
            {
                if (trialTextView.getVisibility() != 0)
                    trialTextView.setVisibility(0);
                trialTextView.setText(s);
            }
        }

    }

    private class OverTimeListener
        implements LoadingTimeoutListener
    {

        @Override
        public void onLoadingTimeout()
        {
            if (BusinessConfig.DEBUG)
                Logger2.info("DetailForm", "over time dialog will show");
            // The network dialog is offered only when the current play type is neither 5 nor the
            // program's default type. showNetworkDialog adds its own device-level and connectivity
            // checks.
            if (programRbo != null)
            {
                int type = ProgramTypeUtil.getPlayType(programRbo);
                int defaultType = ProgramTypeUtil.getDefaultPlayType(programRbo);
                if (type != 5 && type != defaultType)
                    showNetworkDialog();
            }
        }

        @Override
        public void onLoadingRetry()
        {
        }

    }

    private class SeekCompleteListener
        implements VideoManager.OnSeekCompleteListener
    {

        @Override
        public void onSeekComplete()
        {
            Logger2.debug("DetailForm", "onSeekComplete");
            resetTrailerTimer();
            resetPreLoadTimer();
            // Static one-shot flag shared by every form. The controller is shown after the first
            // seek that finds it set, and clearing it leaves the controller alone on later seeks.
            if (DetailForm.sShowControllerAfterSeek)
            {
                videoManager.getMediaController().show();
                DetailForm.sShowControllerAfterSeek = false;
            }
        }

    }

    private class TrailerPlayListener
        implements VideoManager.OnPlayTrailerListener
    {

        @Override
        public void onPlayTrailer()
        {
            Logger2.debug("DetailForm", "OnPlayTrailerListenter");
            videoManager.setShowFullController(false);
            videoManager.setShowCloseTrailerHintForNext(false);
            // Trailer tip and preload timers are re-armed for the new position, and the tip flag
            // is cleared so the tip can show again.
            resetTrailerTimer();
            videoManager.setTrailerTipShowing(false);
            resetPreLoadTimer();
            if (tvBoxVideoView != null && videoManager != null)
                tvBoxVideoView.onTrailerChange(videoManager.isNeedSkipTrailerEnd());
        }

    }

    private class EmptyPlayerListener
        implements VideoManager.VideoCallback
    {

    }

    private class VideoCompleteListener
        implements VideoManager.OnVideoCompleteListener
    {

        @Override
        public void onVideoComplete()
        {
            Logger2.debug("DetailForm", "mYingshiVideoManager onVideoComplete");
        }

    }

    private class PlayerConfigListenerImpl
        implements VideoManager.PlayerConfigListener
    {

    }

    private class DataReloadListener
        implements DetailBuyManager.OnDataReloadListener
    {

        @Override
        public void onDataReload()
        {
            // The preloader is reset on every reload, paused or not.
            if (videoPreloader != null)
                videoPreloader.reset();
            if (UIKitConfig.isDebugMode())
                Logger2.info("DetailForm", "onDataReload");
            // While paused the reload is deferred until the page is shown again
            if (isPausedByActivity)
            {
                hasPendingReload = true;
            } else
            if (hasPendingReload)
            {
                // While active, a reload runs only if one was deferred earlier; otherwise nothing
                // beyond the preloader reset happens. onPause clears the flag, so only reloads
                // that arrive after the last pause are kept.
                contentLoader.load(0);
                hasPendingReload = false;
            }
        }

    }


    TextView tipView;
    private DetailBuyManager dataManager;
    private WorkAsyncTask2<ProgramAdvertInfo> mAdvertCache;
    int selectedIndex = -1;
    int retryCount = 0;
    int pendingCount = 0;
    int lastDataIndex = -1;
    private Map<String, ProgramAdvertInfo> mProgramAdvertInfoMap = new HashMap<>();
    public DetailStateListener detailStatistics = new DetailStateListener();
    /**
     * onStop unregisters this checker, so the helper drops its reference to this form.
     */
    PlaybackStateHelper.PlaybackStateChecker firstFrameChecker = new PlaybackStateHelper.PlaybackStateChecker() {

        @Override
        public boolean checkPlayback()
        {
            return checkFirstFrame();
        }

    };
    private boolean trailerNextPending = false;
    protected boolean mIsAdvertLoading = false;

    /**
     * Re-arms the trailer tip message from the player's remaining trailer time. Nothing is
     * scheduled when skip and trailer are both disabled, when the skip-end flag is off, or when
     * the remaining time is zero or negative.
     */
    private void resetTrailerTimer()
    {
        if (videoManager == null)
        {
            Logger2.debug("DetailForm", "resetTrailerTimer: myingshivideomanager=null.");
        } else
        {
            if (videoManager.isSkipEnabled() || videoManager.isTrailerEnabled())
            {
                int i = videoManager.getTrailerRemainTime();
                boolean flag = videoManager.isNeedSkipTrailerEnd();
                Logger2.debug("DetailForm", (new StringBuilder()).append("skiptail isNeedSkipTrailerEnd()=").append(videoManager.isNeedSkipTrailerEnd()).append(" remainTime=").append(i).append(" isSkipEnd=").append(flag).toString());
                // The delay is in milliseconds: a remaining time of 15000 posts the tip 15 s from
                // now. The old message is removed first, so at most one tip is pending.
                if (flag && i > 0)
                {
                    Logger2.debug("DetailForm", (new StringBuilder()).append("skiptail sendEmptyMessageDelayed MSG_TRAILER_TIP ").append(i).toString());
                    // 259: trailer tip message
                    mainHandler.removeMessages(259);
                    mainHandler.sendEmptyMessageDelayed(259, i);
                }
                return;
            }
        }
    }

    /**
     * Adverts are cached per lastplayFileName. Only successful, non-empty results are stored, so a
     * failed or empty lookup is tried again on the next call. The tvtaobao package must be
     * installed, and an error while checking for it counts as not installed.
     */
    private void loadProgramAdvert(final ProgramRBO program)
    {
        if (program != null && videoManager != null)
        {
            if (mProgramAdvertInfoMap.containsKey(program.lastplayFileName))
            {
                Logger2.debug("DetailForm", (new StringBuilder()).append("mProgramAdvertInfoMap already has ").append(program.lastplayFileName).toString());
                videoManager.setAdvertInfo(mProgramAdvertInfoMap.get(program.lastplayFileName));
                return;
            }
            try
            {
                if (PackageUtils.getPackageInfo("com.yunos.tvtaobao") == null)
                {
                    Logger2.debug("DetailForm", "tvtaobao not install");
                    return;
                }
            }
            catch (Throwable throwable)
            {
                Logger2.exception("DetailForm", "getPackageInfo=====com.yunos.tvtaobao error", throwable);
                return;
            }
            // Only one request runs at a time. A call made while one is loading is dropped, not
            // queued, and the flag is cleared only in onAdvertLoaded.
            if (!mIsAdvertLoading)
            {
                mIsAdvertLoading = true;
                mAdvertCache = new WorkAsyncTask2(activity.getApplicationContext()) {

                    @Override
                    public Object doProgress()
                        throws Exception
                    {
                        return loadAdvert();
                    }

                    @Override
                    public void onPost(boolean flag, Object obj)
                        throws Exception
                    {
                        onAdvertLoaded(flag, (ProgramAdvertInfo)obj);
                    }

                    @Override
                    public void onPre()
                    {
                        // Clears the previous advert so it is not shown while the new one loads.
                        videoManager.setAdvertInfo(null);
                    }

                    public ProgramAdvertInfo loadAdvert()
                        throws Exception
                    {
                        return PlayListMTopDao.getTvTaoBaoAdvertInfo(program.getProgramId(), program.lastplayFileName);
                    }

                    public void onAdvertLoaded(boolean flag, ProgramAdvertInfo programadvertinfo)
                    {
                        if (flag && programadvertinfo != null && programadvertinfo.result != null && programadvertinfo.result.size() > 0)
                        {
                            mProgramAdvertInfoMap.put(program.lastplayFileName, programadvertinfo);
                            videoManager.setAdvertInfo(programadvertinfo);
                        }
                        mIsAdvertLoading = false;
                    }

                };
                mAdvertCache.execute();
                return;
            }
        }
    }

    /**
     * Shows the tail tip or the play-next tip. When flag is set, it also switches to the next
     * video 3000 ms later.
     */
    private void showTrailerEnd(boolean flag)
    {
        Logger2.debug("DetailForm", "showTrailerEnd");
        if (videoGroupHolder != null)
        {
            String s;
            if (videoManager.isLastVideo())
                s = ResUtil.getString(R.string.txt_trailer_tail);
            else
                s = ResUtil.getString(R.string.txt_trailer_next);
            videoGroupHolder.showPlayNextTips(s);
        }
        if (flag && videoManager != null)
        {
            try
            {
                // Preloading the next video is opt-in: the property defaults to "0", and a value
                // that is not a number is caught and skips the preload. The preload runs off the
                // main thread.
                if (Integer.parseInt(ShuttleUtils.getProperties("video_manager_trail_preload_next", "0")) > 0 && videoPreloader != null)
                    TaskExecutor.execute(new Runnable() {

                        @Override
                        public void run()
                        {
                            videoPreloader.preloadNext();
                        }

                    });
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            // Posted on mainHandler, so removeCallbacksAndMessages(null) in onStop cancels a
            // switch that has not run yet.
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run()
                {
                    trailerNextPending = true;
                    videoManager.playNextVideo();
                }

            }, 3000L);
            return;
        } else
        {
            return;
        }
    }

    private void updateOrderStatusFail(int i)
    {
        if (videoGroupHolder != null)
            videoGroupHolder.setOrderStatusFailText(i);
    }

    /**
     * Decides whether playback survives the pause. The video is paused in place only when all of
     * these hold: the back key was not pressed, the view is playing or paused, neither the server
     * config nor the debug property asks for closing, and the business config does not require
     * stopping. Every other case saves the last play position.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        // The view is reset to normal destroy handling here, and only the keep-alive path below
        // sets it again.
        if (tvBoxVideoView != null)
            tvBoxVideoView.setIgnoreDestroy(false);
        isPausedByActivity = true;
        isActive = false;
        if (mainHandler != null)
        {
            mainHandler.removeMessages(256);
            mainHandler.removeMessages(257);
        }
        if (contentLoader != null)
            contentLoader.pause();
        hasPendingReload = false;
        isScreenSaverActive = false;
        unregisterScreenReceivers();
        Logger2.info("DetailForm", (new StringBuilder()).append("DetailActivity onPause ").append(this).toString());
        if (visitorManager != null)
            visitorManager.pause();
        ExitDialogManager.getInstance().dismiss();
        if (videoManager != null)
        {
            Logger2.info("DetailForm", "isPressedMKey:");
            videoManager.setStopReason(5);
            boolean flag1;
            boolean flag;
            boolean flag3;
            boolean flag2;
            if (tvBoxVideoView != null && tvBoxVideoView.isPlaying() || tvBoxVideoView.isPause())
                flag3 = true;
            else
                flag3 = false;
            // The server switch closes the video only when is_video_pause_on_detail_pause is
            // "false". Any other value, including the default "true", leaves it open.
            if ("false".equals(DeviceInfo.getConfigValue("is_video_pause_on_detail_pause", "true")))
                flag1 = true;
            else
                flag1 = false;
            flag = videoManager.isAdPlaying();
            // The debug.detail.video.pause property is read only in debug builds, so release
            // builds never close the video because of it.
            if (BusinessConfig.DEBUG)
                flag2 = "true".equalsIgnoreCase(DeviceInfo.getSystemProperty("debug.detail.video.pause"));
            else
                flag2 = false;
            if (isFullScreenMode())
            {
                videoManager.saveLastPlay();
                UTConst.stopPlayType = 0;
                setDetailExitFlag();
            } else
            {
                Logger2.info("DetailForm", (new StringBuilder()).append("onPluginPause isBackPressed=").append(isBackPressed).append(" isPlaying=").append(flag3).append(" isServerClose:").append(flag1).append(" debugClose:").append(flag2).append(",isAdPlaying=").append(flag).toString());
                if (BusinessCommonConfig.debugMode)
                    Logger2.info("DetailForm", (new StringBuilder()).append("onPluginPause isNeedStopVideoOnPause=").append(BusinessConfig.isNeedStopVideoOnPause()).toString());
                // When no ad is playing and the selected index is not around per
                // JujiUtil.isAround, the video is closed as if the server had asked for it.
                if (!flag && !JujiUtil.isAround(programRbo, videoManager.getSelectePos()))
                {
                    if (BusinessCommonConfig.debugMode)
                        Logger2.info("DetailForm", "onPluginPause !isAdPlaying !isAround isServerClose = true");
                    flag1 = true;
                }
                if (!isBackPressed && flag3 && !flag1 && !flag2 && !BusinessConfig.isNeedStopVideoOnPause())
                {
                    // pausedByActivity makes onStop skip releasing the player that is kept here.
                    tvBoxVideoView.setIgnoreDestroy(true);
                    videoManager.pauseByActivity(true);
                    pausedByActivity = true;
                    Logger2.info("DetailForm", "onPause pauseByActivity");
                } else
                {
                    videoManager.saveLastPlay();
                    // The stop is one-shot: needStopPlayback is cleared after use, and
                    // keepPlaybackOnPause suppresses it entirely.
                    if (!BusinessConfig.keepPlaybackOnPause && needStopPlayback)
                    {
                        UTConst.stopPlayType = 0;
                        videoManager.stopPlayback();
                        Logger2.info("DetailForm", "onPause stopPlayback");
                        needStopPlayback = false;
                    }
                }
                // Reset so that a later pause is not taken as a back-press exit.
                isBackPressed = false;
            }
        } else
        {
            // Without a player, any media preloaded for this program is dropped.
            MediaPreloadProxy.getInstance().clear(programId);
            Logger2.info("DetailForm", (new StringBuilder()).append("DetailActivity onPause mYingshiVideoManager null, clear MediaPreload:").append(programId).toString());
        }
        reportPause();
        registerAsrReceiver();
        WeexDialogProxy.notifyPause(getActivity());
    }

    /**
     * Releases page resources. removeCallbacksAndMessages(null) also cancels a pending next-video
     * switch and any pending trailer tip.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        if (contentLoader != null)
            contentLoader.stop();
        if (videoPreloader != null)
            videoPreloader.stop();
        // Copies the last-played record of this program into the FeiBen data off the main thread,
        // and only when the player has a source id.
        if (videoManager != null && !TextUtils.isEmpty(videoManager.getSourceId()))
            TaskExecutor.execute(new Runnable() {

                @Override
                public void run()
                {
                    Program program = SqlLastplayDao.getLastplayProgram(programId);
                    if (program != null)
                    {
                        List list = new ArrayList<>();
                        list.add(program);
                        FeiBenDataManager.getInstance().addPrograms(list, true);
                    }
                }

            });
        isStopped = true;
        checkRecommendDialog();
        AppLaunchUtils.setTestMode(false);
        if (isFullScreenMode())
        {
            showVideoCover(true, true);
            attachVideoGroup(false);
            if (videoManager != null)
            {
                if (needStopPlayback)
                {
                    Logger2.debug("DetailForm", "onPluginStop, stopPlayback");
                    UTConst.stopPlayType = 0;
                    videoManager.stopPlayback();
                    needStopPlayback = false;
                }
                videoManager.pausePlayback();
            }
        }
        if (videoManager != null)
        {
            videoManager.onPageStop();
            // A player kept alive by onPause is not released here.
            if (!pausedByActivity)
                videoManager.release();
        }
        // Makes the next full-screen pre-play skip its preload once.
        stoppedSinceLastPlay = true;
        if (dataManager != null)
            dataManager.release();
        if (mainHandler != null)
            mainHandler.removeCallbacksAndMessages(null);
        if (screenSaverHelper != null)
            screenSaverHelper.release();
        refreshNetworkState();
        DetailCacheManager.clear();
        if (videoManager != null)
            WatchBuyManager.getInstance().release(videoManager.getPlayerEngine());
        if (!isFullScreenMode())
        {
            InavAdManagerProxy.onLifecycleEvent(getActivity(), "stop");
            InavAdManagerProxy.onDetach(getActivity());
        }
        WeexDialogProxy.notifyStop(getActivity());
        unregisterAsrCommandListener();
        PlaybackStateHelper.unregister(firstFrameChecker);
    }

    /**
     * Skipped on devices below level 2 and whenever the network is connected. One dialog instance
     * is reused and never shown twice at once.
     */
    private void showNetworkDialog()
    {
        if (MiscUtils.getDeviceLevel() < 2)
        {
            Logger2.debug("DetailForm", "short mode ignore network dialog");
            return;
        }
        if (isNetworkConnected())
            return;
        if (networkDialog == null)
            networkDialog = new NetworkDialog(getActivity());
        if (!networkDialog.isShowing())
            networkDialog.show();
    }

    /**
     * Every path that shows no tip hides both the trial view and the free tip view (8 is
     * View.GONE). Exceptions are swallowed and leave the views as they were. Timed tips hide after
     * 3000 ms.
     */
    public void showTip10MinutesFree(boolean flag)
    {
        Logger2.debug("DetailForm", "showTip10MinutesFree:");
        try
        {
            if (videoPlayer != null && videoPlayer.isPlaying() && videoManager != null && !videoManager.isAdPlaying())
            {
                if (flag)
                {
                    styleFreeTip();
                    if (programRbo != null && ChargeUtil.isChargeProgram(programRbo.charge))
                    {
                        if (!ChargeUtil.isVipProgram(programRbo.charge))
                        {
                            int pos = videoManager.getSelectePos();
                            // The selected position must index the full sequence list. Otherwise
                            // only a warning is logged and the views keep their state.
                            if (programRbo.getVideoSequenceRBO_ALL() != null && pos >= 0 && pos < programRbo.getVideoSequenceRBO_ALL().size())
                            {
                                if (stateHelper.isStateActive())
                                {
                                    trialTextView.setVisibility(8);
                                    freeTipView.setVisibility(8);
                                    return;
                                }
                                SequenceRBO rbo = (SequenceRBO)programRbo.getVideoSequenceRBO_ALL().get(pos);
                                String s = String.valueOf(rbo.sequence);
                                JujiUtil.JujiTagInfo tagInfo = JujiUtil.getJujiTag(programRbo, rbo);
                                // The free tip needs a FREE or VIP tag and a free-trial sequence.
                                // Anything else shows the VIP skip-ad tip instead.
                                if (tagInfo.tag != JujiUtil.JuJiTAG.FREE && tagInfo.tag != JujiUtil.JuJiTAG.VIP || !JujiUtil.isFreeTrialSequence(programRbo, s))
                                {
                                    showVipSkipAdTip();
                                    return;
                                }
                                if (JujiUtil.isTvSeries(programRbo))
                                {
                                    freeTipView.setText(ResUtil.getString(R.string.yingshi_detail_dianshiju_free_tip));
                                    freeTipView.setVisibility(0);
                                    ViewAnimUtil.hideDelayed(freeTipView, 3000);
                                    return;
                                }
                                freeTipView.setText(ResUtil.getString(R.string.yingshi_detail_zongyi_free_tip));
                                freeTipView.setVisibility(0);
                                ViewAnimUtil.hideDelayed(freeTipView, 3000);
                                return;
                            }
                            Logger2.warn("DetailForm", (new StringBuilder()).append("showTip10MinutesFree index=").append(pos).toString());
                            return;
                        }
                        if (stateHelper.isStateActive())
                        {
                            trialTextView.setVisibility(8);
                            freeTipView.setVisibility(8);
                            return;
                        }
                        // A true return means the skip-ad tip took the place, so nothing else is
                        // shown.
                        if (showVipSkipAdTip())
                            return;
                        if (videoManager != null && !videoManager.isFreeTipEnabled())
                        {
                            trialTextView.setVisibility(8);
                            freeTipView.setVisibility(8);
                            return;
                        }
                        // The free VIP tip is limited to TBO-owned VIP programs that are not trial
                        // content.
                        if (programRbo.charge.isBelongTBO && programRbo.charge.isVip && !programRbo.isTrial)
                        {
                            freeTipView.setVisibility(0);
                            freeTipView.setText(getResourceContext().getString(R.string.yingshi_buy_tip_free_vip));
                            ViewAnimUtil.hideDelayed(freeTipView, 3000);
                            return;
                        }
                    }
                    trialTextView.setVisibility(8);
                    freeTipView.setVisibility(8);
                } else
                {
                    trialTextView.setVisibility(8);
                    freeTipView.setVisibility(8);
                }
            } else
            {
                trialTextView.setVisibility(8);
                freeTipView.setVisibility(8);
            }
        }
        catch (Exception exception)
        {
        }
    }

    /**
     * 0x11 is Gravity.CENTER. The cast requires the tip view's parent to be a FrameLayout; when
     * called from showTip10MinutesFree, a ClassCastException is caught there.
     */
    private void styleFreeTip()
    {
        if (activity != null)
        {
            freeTipView.setCompoundDrawables(null, null, null, null);
            freeTipView.setGravity(0x11);
            FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams)freeTipView.getLayoutParams();
            layoutparams.width = activity.getResources().getDimensionPixelSize(R.dimen.detail_tip_free_w);
            layoutparams.height = activity.getResources().getDimensionPixelSize(R.dimen.detail_tip_free_h);
            freeTipView.setBackgroundResource(R.drawable.detail_xubo_bg);
            freeTipView.requestLayout();
        }
    }

    @Override
    public void hideTrialText()
    {
        // While the gold VIP tip is shown, the trial text stays. Otherwise it is hidden whether or
        // not the state helper is active.
        if (isShowGoldVip)
        {
            Logger2.debug("DetailForm", "hideTrialText:isShowGlodVip return");
            return;
        }
        if (!stateHelper.isStateActive())
        {
            Logger2.debug("DetailForm", "hideTrialText View.GONE:");
            DetailHelper.setVisibilityIfChanged(trialTextView, 8);
        } else
        {
            DetailHelper.setVisibilityIfChanged(trialTextView, 8);
        }
    }

    @Override
    public boolean isFullScreenMode()
    {
        return false;
    }

    @Override
    public TBSInfo getTbsInfo()
    {
        return tbsInfo;
    }

    public void postRunnable(Runnable runnable)
    {
        if (mainHandler != null)
            mainHandler.post(runnable);
    }

    /**
     * Posts only to a handler on the main looper. With no handler, a null runnable or another
     * looper, the runnable is logged and dropped, never run. postRunnable does no such check.
     */
    @Override
    public void runOnUiThread(Runnable runnable)
    {
        if (mainHandler == null || runnable == null || mainHandler.getLooper() != Looper.getMainLooper())
            Logger2.error("DetailForm", "runOnUiThread error!");
        else
            mainHandler.post(runnable);
    }

    @Override
    public void runOnUiThreadDelayed(Runnable runnable, long l)
    {
        if (mainHandler == null || runnable == null || mainHandler.getLooper() != Looper.getMainLooper())
            Logger2.error("DetailForm", "runOnUiThread error!");
        else
            mainHandler.postDelayed(runnable, l);
    }

    /**
     * Login comes before pre-play and toggling: when login is required, only a forced login starts
     * and playback is not touched. Each network-dependent branch stops after the network alert.
     */
    @Override
    public void toFullScreenPlay(boolean flag)
    {
        if (programRbo == null)
        {
            Logger2.warn("DetailForm", "mProgram == null");
            return;
        }
        Logger2.debug("DetailForm", "  toFullScreenPlay  ");
        if (checkLoginRequired())
        {
            if (!PlayGlobal.checkNetworkAndAlert(getActivity()))
            {
                Logger2.debug("DetailForm", "onClick isNeedLginShow no network");
                return;
            }
            // The login source is recorded before forceLogin starts.
            if (videoManager != null)
                videoManager.setLoginFrom("loginfree", "yingshi_detail_button_loginfree");
            LoginManager.instance().forceLogin(getActivity(), "yingshi_detail");
            Logger2.warn("DetailForm", "VideoLayout click isNeedLginShow==");
            return;
        }
        if (isPrePlayNeeded())
        {
            if (!PlayGlobal.checkNetworkAndAlert(getActivity()))
            {
                Logger2.debug("DetailForm", "onClick no network");
                return;
            }
            if (videoManager != null && videoManager.isFullScreenNeedPrePlay())
            {
                Logger2.debug("DetailForm", " videLayout click isFullScreenNeedPrePlay");
                // The preload runs on a worker thread and reads the selected position when it
                // runs, not when it is queued. It is skipped right after onStop and while the view
                // is playing.
                if (!stoppedSinceLastPlay && !tvBoxVideoView.isPlaying() && videoPreloader != null)
                    TaskExecutor.execute(new Runnable() {

                        @Override
                        public void run()
                        {
                            if (videoManager != null)
                                videoPreloader.preload(videoManager.getSelectePos(), programRbo != null ? programRbo.getShow_showStrId() : "");
                        }

                    });
                stoppedSinceLastPlay = false;
                videoManager.prePlay();
                setLoadingState(true, 500);
            }
            return;
        }
        // With no player or view nothing toggles. A resumed page whose view is in state 0 is also
        // left alone.
        if (videoManager == null || tvBoxVideoView == null || tvBoxVideoView.getCurrentState() == 0 && isResumed)
            return;
        Logger2.debug("DetailForm", " videLayout click toggleVideoScreen");
        videoManager.toggleVideoScreen();
        if (isActivityPaused)
            setLoadingState(true, 0);
        // A finished video restarts from position 0 when toggled.
        if (videoManager.isPlayCompleted())
        {
            programRbo.lastplayPosition = 0;
            setLoadingState(true, 500);
        }
        // The click is reported only when flag is set.
        if (flag)
            DetailBehaviorReporter.reportClick("click_yingshi_detail_button", null, getTbsInfo(), programRbo, "a2o4r.8524800", true);
    }

    @Override
    public DetailStateListener getStateListener()
    {
        return null;
    }

    @Override
    public Activity getActivity()
    {
        return activity;
    }

    @Override
    public RaptorContext getRaptorContext()
    {
        return raptorContext;
    }

    @Override
    public String getPageId()
    {
        return null;
    }

    @Override
    public String getPageName()
    {
        return pageName;
    }

    @Override
    public ResourceKit getResourceKit()
    {
        if (raptorContext != null)
            return raptorContext.getResourceKit();
        else
            return null;
    }

    @Override
    public void showToastRes(@StringRes int resId)
    {
        // 0 is Toast.LENGTH_SHORT. Without a resource kit, no toast appears.
        if (activity != null && getResourceKit() != null)
            Toast.makeText(activity, getResourceKit().getString(resId), 0).show();
    }

    @Override
    public void showToastString(String msg)
    {
        if (activity != null)
            Toast.makeText(activity, msg, 0).show();
    }

    @Override
    public void onResumeDetail()
    {
    }

    @Override
    public void onPauseDetail()
    {
    }

}
