package com.youku.tv.detail.form;

import com.yunos.tv.common.log.Logger2;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.impl.DefaultFocusParams;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.keys.KeyCodeUtil;
import com.youku.raptor.framework.ui.UiHandler;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.detail.manager.DetailBuyManager;
import com.youku.tv.detail.manager.WindowFlagManager;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.utils.JujiUtil;
import com.youku.tv.detail.utils.ListUtil;
import com.youku.tv.detail.video.PlaybackListener;
import com.youku.tv.detail.video.Try4KController;
import com.youku.tv.detail.video.YingshiMediaController;
import com.youku.tv.home.LaunchIntentChecker;
import com.youku.uikit.UIKitConfig;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.dao.sql.SqlLastplayDao;
import com.yunos.tv.def.VideoPlayType;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.entity.VideoTypeEnum;
import com.yunos.tv.manager.DmodeDataManager;
import com.yunos.tv.manager.HomeshellBroadcastManager;
import com.yunos.tv.manager.WeexDialogProxy;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.proxy.CloudConfigProxy;
import com.yunos.tv.player.proxy.OTTPlayerProxy;
import com.yunos.tv.player.ut.vpm.PlayStageTools;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.AppLaunchUtils;
import com.yunos.tv.util.MiscUtils;

import org.json.JSONObject;

public class DetailForm2 extends DetailForm implements UiHandler.FocusCallback, PlaybackListener {
    private ImageView coverView;
    private String dataSourceType;
    private int subShowCategory;
    private String playTrackInfo;
    private DetailBuyManager dataManager;
    private FrameLayout backPanel;
    int selectedIndex = -1;
    int retryCount2 = 0;
    int pendingCount = 0;
    int lastDataIndex = -1;
    private String pageTitle = "";
    private String videoId = "";
    private String checkSum = "";
    private boolean isFromChannel = false;
    boolean hasPendingResume = false;
    private boolean autoEnter = false;
    private String lastProgramId = null;
    private boolean hasSeeked = false;
    private String currentChargeKey = "";
    AlphaAnimation fadeAnimation = null;
    boolean focusEnabled = true;

    private class SubtitleTextListener implements Try4KController.TryTipListener {
        @Override
        public void onTipText(String text) {
            if(null != bottomPanelView){
                // The panel is made visible before the text is set, so tip text never goes into a
                // hidden panel.
                if(bottomPanelView.getVisibility() != View.VISIBLE){
                    bottomPanelView.setVisibility(View.VISIBLE);
                }
                bottomPanelView.setText(text);
            }
        }
    }

    /**
     * 播放事件监听
     */
    private class PlaybackEventListener implements VideoManager.OnPlayRequestListener {}

    /**
     * seek完成后处理
     */
    private class SeekCompleteListener implements VideoManager.OnSeekListener {

        @Override
        public void onSeekComplete() {
            Logger2.debug("DetailForm", "onSeekComplete");
            resetTrailerTimer();
            resetPreLoadTimer();
            //显示控制条
            if (DetailForm.sResetFlagB) {
                videoManager.getMediaController().show();
                DetailForm.sResetFlagB = false;
            }
        }
    }

    /**
     * 动态数据监听
     */
    private class DataReloadListener implements DetailBuyManager.VipStatusListener {

        @Override
        public void onVipStatusChanged() {
            if (taskHandler != null) {
                taskHandler.clear();
            }
            if (UIKitConfig.isDebugMode()) {
                Logger2.info("DetailForm", "onDataReload");
            }
            // While the activity is paused, a change is only flagged, and onResume2 reloads it.
            // When not paused, a reload happens only if a change was already flagged, and the flag
            // is then cleared.
            if (isPausedByActivity) {
                isAccountChanged = true;
            } else if (isAccountChanged) {
                presenter.loadData(0);
                isAccountChanged = false;
            }
        }
    }

    @Override
    public boolean isSupportedActivity(Activity activity) {
        final Intent intent = activity.getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            Logger2.debug("DetailForm", "onCreate uri:" + uri.toString());

            programId = uri.getQueryParameter("id");
            try {
                WindowFlagManager.applyFlags(programId, this.activity.getWindow());
            } catch (Throwable e) {
                Logger2.debug("DetailForm", "onCreate getWindow().setFlags exception = ", e);
            }

            if (TextUtils.isEmpty(DetailForm2.this.programId)) {
                Logger2.error("DetailForm", "onCreate exception! uri NO ID");

                // A missing id ends parsing here and returns true. Every other path through this
                // method returns false.
                return true;
            }
            try {
                isFullScreen = uri.getBooleanQueryParameter("isfull", false);
                sResetFlagA = uri.getBooleanQueryParameter("isFarMic", false);
                isFromPlayback = uri.getBooleanQueryParameter("isBackYingHome", false);
                isFromShare = uri.getBooleanQueryParameter("isFromOtherApp", false);
                isFromPush = uri.getBooleanQueryParameter("fromYKOTT", false);
                isBackLastActivity = uri.getBooleanQueryParameter("isBackLastActivity", false);
                if(!isBackLastActivity){
                    isBackLastActivity = uri.getBooleanQueryParameter("fullback", false);
                }

               autoEnter= uri.getBooleanQueryParameter("autoEnter",false);
                hasSeeked = uri.getBooleanQueryParameter("video_first",false);
                String play4K = uri.getQueryParameter("play4K");
                DetailForm2.this.isScrolling ="1".equals(play4K);
                String tempPagePos = uri.getQueryParameter("file_index");
                if (!TextUtils.isEmpty(tempPagePos)) {
                    DetailForm2.this.selectedIndex = Integer.parseInt(tempPagePos);
                }
                pageTitle = uri.getQueryParameter("subItem");
                if (TextUtils.isEmpty(pageTitle)) {
                    pageTitle = uri.getQueryParameter("sub_item");
                }
                videoId = uri.getQueryParameter("video_id");
                String last_playPosition = uri.getQueryParameter("last_playPosition");
                if (!TextUtils.isEmpty(last_playPosition)) {
                    lastDataIndex = Integer.parseInt(last_playPosition);
                }
                tbsFromA = uri.getQueryParameter("startFrom");
                String subStage = uri.getQueryParameter("subStage");
                if (!TextUtils.isEmpty(subStage)) {
                    retryCount2 = Integer.parseInt(subStage);
                }
                String tmpVideoType = uri.getQueryParameter("videoType");
                if (!TextUtils.isEmpty(tmpVideoType)) {
                    pendingCount = Integer.parseInt(tmpVideoType);
                } else {
                    pendingCount = VideoTypeEnum.EPISODE.ValueOf();
                }
                fastPlayTag = uri.getQueryParameter("search_id");
                checkSum = uri.getQueryParameter("checkSum");

                getTbsInfo().tbsChannelId = uri.getQueryParameter("channelId");

                String subShowCategoryStr = uri.getQueryParameter("subShowCategory");
                if (!TextUtils.isEmpty(subShowCategoryStr)) {
                    try {
                        subShowCategory = Integer.parseInt(subShowCategoryStr);
                    } catch (Exception e) {
                    }
                }

                isFromChannel = uri.getBooleanQueryParameter("noCache", false);

                try {
                    // Values in a nested detail_uri override the outer ones already read.
                    // channelId is overwritten even when the nested uri has none. subShowCategory
                    // is replaced only by a non-empty value that parses. noCache defaults to
                    // false.
                    final String detail_uri = uri.getQueryParameter("detail_uri");
                    if (!TextUtils.isEmpty(detail_uri)) {
                        final Uri uri2 = Uri.parse(detail_uri);
                        getTbsInfo().tbsChannelId = uri2.getQueryParameter("channelId");

                        final String subShowCategory1 = uri2.getQueryParameter("subShowCategory");
                        if(!TextUtils.isEmpty(subShowCategory1)) {
                            try {
                                subShowCategory = Integer.parseInt(subShowCategory1);
                            } catch (Exception e) {
                            }
                        }

                        isFromChannel = uri2.getBooleanQueryParameter("noCache",false);
                    }
                } catch (Exception e) {
                }

                playTrackInfo = uri.getQueryParameter("playTrackInfo");
                Logger2.info("DetailForm","playTrackInfo:"+playTrackInfo);


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isFullScreen = intent.getBooleanExtra("isfull", false);
            isFromShare = intent.getBooleanExtra("isFromOtherApp", false);
            isFromPush = intent.getBooleanExtra("fromYKOTT", false);

            if (AccountManager.getInstance().isLogin()) {
                String intentStr = intent.getAction();

                // A logged-in caller whose action equals DmodeDataManager.srcAppPackage passes the
                // id as "videoId". Its optional cmdInfo JSON "isFull" replaces the isfull extra
                // read above.
                if (intentStr != null && intentStr.equals(DmodeDataManager.srcAppPackage)) {
                    programId = intent.getStringExtra("videoId");
                    String cmdInfoStr = intent.getStringExtra("cmdInfo");
                    if (!TextUtils.isEmpty(cmdInfoStr)) {
                        try {
                            JSONObject cmdInfoObject = new JSONObject(cmdInfoStr);
                            isFullScreen = cmdInfoObject.optBoolean("isFull", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    programId = intent.getStringExtra("program_id");
                }

            } else{
                programId = intent.getStringExtra("program_id");
            }



            if (TextUtils.isEmpty(DetailForm2.this.programId)) {
                Logger2.error("DetailForm", "onCreate exception! intent NO ID");
                return true;
            }

            // Only a positive file_index extra is taken, so 0 or a missing extra leaves
            // selectedIndex at -1. The uri branch, by contrast, accepts any parsed number.
            int tempPagePos = intent.getIntExtra("file_index", 0);

            if (tempPagePos > 0) {
                DetailForm2.this.selectedIndex = tempPagePos;
            }

            DetailForm2.this.isFromChannel = intent.getBooleanExtra("noCache", false);
            pageTitle = intent.getStringExtra("sub_item");
            videoId = intent.getStringExtra("video_id");
            retryCount2 = intent.getIntExtra("subStage", 0);
            this.pendingCount = intent.getIntExtra("videoType", VideoTypeEnum.EPISODE.ValueOf());
            String play4K = intent.getStringExtra("play4K");
            DetailForm2.this.isScrolling = "1".equals(play4K);

            getTbsInfo().tbsChannelId = intent.getStringExtra("channelId");

            subShowCategory = intent.getIntExtra("subShowCategory", 0);

            // Only the intent branch copies subShowCategory into the tbs info.
            getTbsInfo().tbsSubShowCategory = subShowCategory;
        }

        lastProgramId = intent.getStringExtra("toUri");
        Logger2.debug("DetailForm", "isPlay4K : " + isScrolling);

        // A non-empty video_id wins over index-based selection. pageTitle is cleared, and
        // selectedIndex and retryCount2 are both set to -1.
        if (!TextUtils.isEmpty(videoId)) {
            pageTitle = null;
            selectedIndex = -1;
            retryCount2 = -1;
        }
        // The title comes from the uri first and falls back to the intent extra. The literal text
        // "null", in any case, counts as absent.
        if(uri != null) {
            currentChargeKey =  uri.getQueryParameter("title");
            if ("null".equalsIgnoreCase(currentChargeKey)) {
                currentChargeKey = null;
            }
        }
        if (TextUtils.isEmpty(currentChargeKey)){
            currentChargeKey =  intent.getStringExtra("title");
            if ("null".equalsIgnoreCase(currentChargeKey)) {
                currentChargeKey = null;
            }
        }

        if("null".equalsIgnoreCase(pageTitle)){
            pageTitle = null;
        }

        try{
            // Both timestamps default to 0 when the extras are missing.
            keyDownStartTime = intent.getLongExtra("yk_prof_act_ts", 0);
            Logger2.verbose("DetailForm", "DetailForm_keyDownToCreateTime" +":"+(keyDownTime-keyDownStartTime));
            playStartTime = intent.getLongExtra("play_start_time", 0l);
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onStart3() {
        super.onStart3();
        if (!BusinessConfig.isTvtaobaoDialog) {
            resumePlayVideo();
            isScreenSaverActive = true;
        }
    }

    @Override
    public void onResume2() {
        super.onResume2();

        isPausedByActivity = false;
        isNetworkError = true;

        unregisterAsrReceiver();
        isTimeoutShown = false;
        // Starting from 0 on every resume means menu presses from before a pause never count
        // toward the five-press sequence.
        this.loadingRetry = 0;

        if (presenter != null) {
            presenter.resume();
        }

            if (visitorManager != null) {
                visitorManager.resume();
            }

        if(!isResumed){
            postDelayedResume();
        }

                    Logger2.debug("DetailForm", "onPluginResume---isActivityStopOnce:" + isPlayerReady);
                    // The presenter is restarted only when no program data has loaded yet. The
                    // flag is then cleared so this happens once.
                    if (isPlayerReady) {
                        if(programRbo==null) {
                            if (presenter != null) {
                                presenter.start();
                            }
                             isPlayerReady = false;
                            Logger2.info("DetailForm", "onPluginResume Presenter start!");
                        }
                    }

        Logger2.debug("DetailForm", "onPluginResume, mIsFirstResume: " + isResumed + " isTvtaobaoDialog: " + BusinessConfig.isTvtaobaoDialog);

        registerScreenReceivers();

        if (videoManager != null) {
            videoManager.setInBackground(false);
            videoManager.setScreenRatio(4);
            AppLaunchUtils.setTestMode(videoManager.isFullScreen());
        }

        // 刷新登录状态
        if (!isResumed && isAccountChanged) {
            Logger2.info("DetailForm", "mNeedRefreshProgram");
            isAccountChanged = false;
            if (presenter != null) {
                presenter.loadData(1);
                presenter.refreshFavorite();
                isAccountChanged = false;
                presenter.refreshHistory();
            }
        }
        if (dataManager != null) {
            dataManager.onChargeUpdated(programRbo);
        }

        // 恢复tbsinfo
        if (!(TextUtils.isEmpty(tbsFromA))) {
            HomeshellBroadcastManager.setStartFrom(tbsFromA);
        }
        if ((asrHelper != null) && (asrHelper.isActive())) {
            Logger2.debug("DetailForm", "asr+setPlayWithAd==");
            videoManager.setPlayWithAd(false);
        }

        refreshLayout2();

        // When onStart3 has already resumed playback and set this flag, the second resume call is
        // skipped.
        if (!isScreenSaverActive) {
            resumePlayVideo();
        }
        resetScreenOffTimer();
        if (screenSaverHelper != null) {
            screenSaverHelper.resetTimer();
        }

        registerAsrCommandListener();
        scheduleResumeReport();

        WeexDialogProxy.notifyResume(getActivity());
        // The && binds tighter than ||. The loading view is hidden either when the small window is
        // playable, or when brand video is on with the PRIVATE player type.
        if(YingshiConfig.isSmallWindowPlayable(null)   || CloudConfigProxy.getInstance().isPlayBrandVideo() && OTTPlayerProxy.getInstance().getAliPlayerType() == PlayerType.PRIVATE) {
            showPlayLoading(false, null);
        }

        // Only a repeat resume refreshes here. A non-empty contentNode selects refreshState,
        // otherwise only the favorite state is refreshed.
        if(!isResumed){
            if(isPlayerHidden()) {
                presenter.refreshState();
            }
            else{
                presenter.refreshFavorite();
            }
        }
        PlayStageTools.onKuMiaoBackgroundShow();

        HuazhiPlayUtils.reset();
    }

    private boolean isPlayerHidden() {
        // Returns true when contentNode has items.
        return !ListUtil.isEmpty(contentNode);
    }

    private boolean isRecommendShowing() {
        // Always false unless the media controller is a YingshiMediaController.
        if (videoManager != null && videoManager.getMediaController() instanceof YingshiMediaController) {
            YingshiMediaController mediaController = (YingshiMediaController) videoManager.getMediaController();
            if (mediaController != null) {
                return mediaController.isRecommendShowing();
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent2(KeyEvent event){
        int keyCode= event.getKeyCode();
        // KeyEvent.ACTION_DOWN is 0, so both branches give the same result.
        boolean down = (Build.VERSION.SDK_INT >= 9)?
                (event.getAction() == KeyEvent.ACTION_DOWN): (event.getAction() == 0);
        int repeat = event.getRepeatCount();
        boolean isHandle = false;
        // In full screen on cubic video, back and escape go to the media controller first. When it
        // consumes them, nothing else here runs, including the screen-off timer reset.
        if (videoManager!=null&&videoManager.isFullScreen()&&(keyCode== KeyEvent.KEYCODE_BACK
                ||keyCode==KeyEvent.KEYCODE_ESCAPE)&&videoManager.isCubicVideo()&&
                videoManager.getMediaController().dispatchKeyEvent(event)){
            Logger2.debug("DetailForm", "dispatchKeyEvent, cubic video handled");
            isHandle = true;
        }
        else {

            resetScreenOffTimer();
            if (screenSaverHelper != null) {
                screenSaverHelper.resetTimer();
            }

                // Pressing the menu key five times in a row opens the settings page, or the history page
                if (down && (repeat == 0) && (keyCode != 451)) {
                    if (keyCode == KeyEvent.KEYCODE_MENU && videoManager != null && !videoManager.isFullScreen()) {
                        this.loadingRetry++;
                        Logger2.info("DetailForm", "dispatchKeyEvent, start high menuKey Times:" + this.loadingRetry);
                        if (this.loadingRetry >= 5) {
                            this.loadingRetry = 0;
                            try {
                                String url = MiscUtils.getAppKey() + "://setting";
                                // The settings link is opened only when some activity can resolve
                                // it. Otherwise the history page is opened with isSetHigh set.
                                if (LaunchIntentChecker.canResolve(url, getActivity())) {
                                    Logger2.info("DetailForm", "dispatchKeyEvent, go to user settings");
                                    Uri.Builder builder = Uri.parse(url).buildUpon();
                                    Intent intent = new Intent("android.intent.action.VIEW", builder.build());
                                    ActivityStarter.startActivityByIntent(getActivity(), intent, getTbsInfo(), true);
                                } else {
                                    Logger2.info("DetailForm", "dispatchKeyEvent, go to history");
                                    Uri.Builder builder = Uri.parse(MiscUtils.getAppKey() + "://his").buildUpon();
                                    Intent intent = new Intent("android.intent.action.VIEW", builder.build());
                                    intent.putExtra("isSetHigh", true);
                                    ActivityStarter.startActivityByIntent(getActivity(), intent, getTbsInfo(), true);
                                }

                            } catch (Exception e) {
                                Logger2.debug("DetailForm", "start high set error!", e);
                            }
                        }
                    } else {
                        this.loadingRetry = 0;
                    }
                }
                if ((keyCode == KeyEvent.KEYCODE_BACK
                        || keyCode == KeyEvent.KEYCODE_ESCAPE)
                ) {
                    // With the back panel visible, back closes it and is consumed unless
                    // isBackLastActivity asks to leave. Back and escape never reach the
                    // full-screen video view below.
                    if (backPanel != null
                            && backPanel.getVisibility() == View.VISIBLE
                        ) {
                        resetFullPlayBg("back");
                        if (!isBackLastActivity) {
                            return true;
                        }
                    }
                    return super.dispatchKeyEvent2(event);
                }
                if (videoManager != null && videoManager.isFullScreen() && tvBoxVideoView != null) {
                    isHandle = tvBoxVideoView.dispatchKeyEvent(event);
                    Logger2.debug("DetailForm", "dispatchKeyEvent, normal mode, fullScreen, isHandle " + isHandle);
                } else {
                    // Below SDK 17 with a root view, direction and confirm keys outside full
                    // screen are reported as unhandled instead of passing to super.
                    if (Build.VERSION.SDK_INT >= 17 || rootView == null) {
                        if (BusinessCommonConfig.debugMode) {
                            Logger2.debug("DetailForm", "dispatchKeyEvent, to super.dispatchKeyEvent");
                        }
                        isHandle = super.dispatchKeyEvent2(event);
                    } else {
                        Logger2.debug("DetailForm", "dispatchKeyEvent on normal mode , "
                                + "SDK_INT: " + Build.VERSION.SDK_INT);
                        if (videoManager != null && !videoManager.isFullScreen()
                                && (KeyCodeUtil.isDirectionKey(keyCode) || KeyCodeUtil.isConfirmKey(keyCode))) {
                            isHandle = false;
                        } else {
                            isHandle = super.dispatchKeyEvent2(event);
                        }
                    }
            }
        }

        return isHandle;
    }

    @Override
    public void setFocusListener(@NonNull View view, @NonNull FocusParams params) {
        // Focus parameters are applied only when the root is a FocusRootLayout that has a focus
        // render. Otherwise the call does nothing.
        if (rootView instanceof FocusRootLayout && ((FocusRootLayout) rootView).getFocusRender() != null) {
            FocusManager.setFocusParams(view, params);
        }
    }

    @Override
    public void requestFocusOn(@NonNull final View view) {
        if (view != null && rootView instanceof FocusRootLayout
                && ((FocusRootLayout) rootView).getFocusRender() != null) {
            FocusManager.setFocusParams(view, this.focusState);
        }
    }

    @Override
    public void scrollToViewSmooth(@NonNull View view, float x, float y, boolean focus,
                                   boolean strokeEnabled) {
        if (view != null) {
            DefaultFocusParams focusParams = new DefaultFocusParams();
            // The 4dp stroke is set only when asked for. scrollToView always passes false, so it
            // never draws a stroke.
            if (strokeEnabled && focusParams.getStrokeParam() != null) {
                focusParams.getStrokeParam().setEnabled(true).strokeWidth = DetailHelper.dpToPx(4.0F);
            }
            focusParams.getScaleParam().setScale(x, y);
            focusParams.getSelectorParam().setEnabled(focus);
            FocusManager.setFocusParams(view, focusParams);
        }
    }

    @Override
    public void scrollToView(@NonNull View view, float x, float y, boolean focus) {
        scrollToViewSmooth(view, x, y, focus, false);
    }

    @Override
    public void setTabIndex(int index) {
        if (detailAdapter != null) {
            detailAdapter.setSelectedTab(index);
        }
    }

    private void updatePlayingIndex() {
        Logger2.debug("DetailForm", "updatePlayingIndex begining .... mDataSourceType : " + dataSourceType);
        // The pair carries the resolved index first and the trial flag second. Both overwrite the
        // fields.
        Pair pair = updatePlayFileIndex(this.program, this.programRbo, this.pageTitle, this.videoId, this.retryCount2, this.playType, this.pendingCount, this.selectedIndex);
        this.selectedIndex = ((Integer)pair.first).intValue();
        this.isTrialMode = ((Boolean)pair.second).booleanValue();
        Logger2.debug("DetailForm", "updatePlayingIndex mFileIndex : " + this.selectedIndex);
        // The last played file is written back only for a positive index with a stored program.
        // The write is skipped when the last played name is already around the sequence, or during
        // a trial.
        if ((this.selectedIndex > 0) && (this.program != null)) {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug("DetailForm", "updatePlayingIndex update db mfileindex=" + this.selectedIndex + " mLastProgram.lastplayFileName=" + this.program.lastplayFileName);
            }
            boolean isSequenceInAround = JujiUtil.isSequenceInAround(this.programRbo, this.programRbo.lastplayFileName);
            if (!(isSequenceInAround) &&
                    (!(this.isTrialMode))) {
                if (BusinessCommonConfig.debugMode)
                    Logger2.debug("DetailForm", "updatePlayingIndex: isSequenceInAround=" + isSequenceInAround);
                SqlLastplayDao.updateLastPlayFilename(this.program, true);
            }
        }
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug("DetailForm", "updatePlayingIndex mSubItem=" + this.pageTitle + " fileIndex=" + this.selectedIndex);
            Logger2.debug("DetailForm", "updatePlayingIndex lastplayFileName=" + this.programRbo.lastplayFileName + " lastFileId=" + this.programRbo.lastFileId);
        }

        // With no usable index and no stored program there is nothing to resume, so auto play is
        // blocked.
        if ((this.selectedIndex < 1) && (this.program == null)) {
            this.autoPlayBlocked = true;
        }

        if (this.programRbo.isShow_isDynTotal()) {
            boolean isShowExist = JujiUtil.isShowExist(this.programRbo);
            if ((!(isShowExist)) && (this.program != null)) {
                // For a variety show whose stored sequence lies between 1 and the show's newest,
                // playback jumps to the first valid sequence from position 0. For example, stored
                // 3 against newest 5 resets to entry 0 of the valid list.
                if ((this.playType == VideoPlayType.zongyi) && (this.program.lastSequence > 0L) && (this.program.lastSequence < this.programRbo.getShow_lastSequence())) {
                    this.hasPendingResume = true;
                    Logger2.debug("DetailForm", "updatePlayingIndex showType=4, prior play the new one! mIsZongyiPlayNew true");

                    if (this.programRbo.getVideoSequenceRBO_VALID() != null) {
                        this.program.lastplayFileName = ("" + ((SequenceRBO) this.programRbo.getVideoSequenceRBO_VALID().get(0)).sequence);
                        this.program.lastFileId = ((SequenceRBO) this.programRbo.getVideoSequenceRBO_VALID().get(0)).getVideoId();
                    }
                    this.program.lastplayPosition = 0;
                }
                // The last sequence is stored whenever the show is not found and a program exists,
                // even when the jump above did not apply.
                if (this.programRbo != null)
                    SqlLastplayDao.updateLastSequence(this.programRbo, true);
            }
        }
    }
}
