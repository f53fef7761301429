/*
 * Declares the services a detail-page host gives to the components inside it: the main and side
 * containers, focus and scroll control, the player and its views, task posting, toasts, visibility
 * switches, and access to the current program, node, activity and tracking info. Components such
 * as ItemExtraDetail keep a reference to it and call back into it instead of reaching the host
 * directly. ItemExtraDetail, for one, posts its delayed exposure report through postDelayedTask
 * and reads getVideoId when that report runs. The interface fixes no call order; any such order
 * comes from the host that implements it.
 */
package com.youku.tv.detail.callback;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.resource.ResourceKit;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.detail.state.DetailStateListener;
import com.youku.tv.detail.manager.BuyInfoManager;
import com.youku.tv.detail.video.VipBuyHintView;
import com.youku.tv.detail.widget.DetailRecyclerView;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.ut.TBSInfo;

public interface DetailFunction {

    public ViewGroup getMainContainer();

    ViewGroup getSideContainer();

    /**
     * Returns the detail package's own VideoManager, not com.yunos.tv.playvideo.VideoManager; that
     * engine object is reached through getPlayerEngine on the returned instance.
     */
    VideoManager getVideoManager();

    boolean isFullScreenMode();

    void refreshLayout();

    boolean isDetailShowing();

    View getCurrentFocusView();

    boolean isTopVisible();

    void requestFocusOn(@NonNull View view);

    void scrollToView(@NonNull View view, float scrollRatio, float paddingRatio, boolean immediately);

    void scrollToViewSmooth(@NonNull View view, float scrollRatio, float paddingRatio, boolean immediately, boolean stopMode);

    void setFocusListener(@NonNull View view, @NonNull FocusParams params);

    void bindProgramData(ProgramRBO data, int tabId, int advertSkipTime, int videoSkipTime, String watchedPosition, String data_src, int pageSource);

    void postTask(Runnable runnable);

    /**
     * ItemExtraDetail passes 2000 here, and its runnable does no reporting itself: it only
     * schedules a low-priority job, so the report's work happens on the job scheduler rather than
     * in the posted task.
     */
    void postDelayedTask(Runnable runnable, long delay);

    /**
     * The delay here is an int, while postDelayedTask takes a long.
     */
    void sendMessageToResumePlay(boolean isToPlay, int delay);

    ResourceKit getRaptorFocusManager();

    void onResumeDetail();

    void onPauseDetail();

    boolean isLoading();

    boolean isVideoLoadingShown();

    TVBoxVideoView getVideoView();

    void releaseVideo();

    boolean isPlayerPrepared();

    VipBuyHintView getVideoController();

    BuyInfoManager getDataManager();

    /**
     * Read together with getVideoId at the moment the exposure event is sent, so values the host
     * changes during the delay are the ones reported.
     */
    TBSInfo getTbsInfo();

    boolean hasPayPermission();

    boolean isAdShowing();

    boolean isPreviewing();

    void hideAdTip();

    ProgramRBO getCurrentProgram();

    void clearFocus();

    boolean isFocusLocked();

    ENode getNode();

    boolean isVideoUnVisible();

    void hideLoadingView();

    DetailStateListener getDetailAdapter();

    Activity getActivity();

    /**
     * Supplies the id argument of the exposure_around event; the program's fileId goes separately
     * into that event's map under video_id.
     */
    String getVideoId();

    void startActivityIntent(Intent intent);

    void setOverlayVisible(boolean show, boolean forceMediaCenter);

    void setCurrentIndex(int index);

    void setTabIndex(int tabIndex);

    void showFloatWidget(boolean show);

    void showToastRes(@StringRes int message);

    void setSubItem(String subItem);

    View findViewById(@IdRes int id);

    void showAssetFrom(boolean shown);

    void setAutoPlay(boolean autoPlay);

    RaptorContext getRaptorContext();

    void setDetailVisible(boolean visible);

    void setMenuVisible(boolean visible);

    void showVideoPauseIcon(boolean visible);

    void setHeaderVisible(boolean visible);

    DetailHeadCallback getStateHolder();

    void setLockFocus(boolean lock);

    void setSurfaceSwitch(boolean enable);

    MediaCenterView getMediaCenterView();

    String getCurrentSrcType();

    boolean isSmallWindow();

    /** The page runs inside another app as its plug-in. */
    boolean isPluginMode();

    DetailRecyclerView getRecyclerView();

}
