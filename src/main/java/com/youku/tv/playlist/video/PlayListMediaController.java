/*
 * Handles remote-control keys and the player menu dialog for play-list playback on top of
 * BaseMediaController. It needs a PlayListVideoManager set through setVideoManager: without one
 * the menu never opens and dispatchKeyEvent passes every key to the base class. Keys lead to the
 * menu, pause toggling, back handling and click reports through PlayListUTManager. One
 * PlayerMenuDialog is cached in mPlayerMenuDialog, rebuilt when the playing channel changes and
 * cleared by releaseMenuDialog.
 */
package com.youku.tv.playlist.video;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.detail.menu.MenuFocusType;
import com.youku.tv.detail.menu.PlayerMenuDialog;
import com.youku.tv.detail.utils.HuazhiInfoUtil;
import com.youku.tv.playlist.manager.PlayListUTManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.def.VideoPlayType;
import com.yunos.tv.media.pause.PauseActionPlugin;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.playvideo.widget.BaseMediaController;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.MiscUtils;

import java.util.HashMap;
import java.util.Map;

public class PlayListMediaController extends BaseMediaController {

    public static final String TAG = "PlayListMediaController";

    private WindowManager.LayoutParams mAddViewParam;
    /**
     * Null until the first opening and after releaseMenuDialog; otherwise the same dialog is
     * reused on each opening.
     */
    private PlayerMenuDialog mPlayerMenuDialog;
    private BaseActivity mActivity;
    private PlayListVideoManager mVideoManager;

    /**
     * Notified on a first MENU key-down, just before the menu dialog is shown.
     */
    public interface PlayMenuListener {

        void onMenuOpen();
    }

    private PlayMenuListener onPlayMenuListenter;

    public void setOnPlayMenuListenter(PlayMenuListener onPlayMenuListenter) {
        this.onPlayMenuListenter = onPlayMenuListenter;
    }

    public PlayListMediaController(BaseActivity context) {
        super(context);
        mActivity = context;
    }

    public void setVideoManager(PlayListVideoManager videoManager) {
        mVideoManager = videoManager;
    }
    public void showPlayListDialog(boolean isShowTip) {
        Logger2.debug(TAG, "showPlayListDialog: mvideoManager.");
        if (mVideoManager == null){
            Logger2.debug(TAG, "showPlayListDialog: mvideoManager is null.");
            return;
        }
    }

    public boolean hidePlayListDialog() {
        Logger2.debug(TAG, "hidePlayListDialog=====..");
        return false;
    }

    public boolean isPlayListDialogShow() {
        Logger2.debug(TAG, "isPlayListDialogShow=====..");
        return false;
    }

    /**
     * Opens the menu only when no ad is running, the player is ready, a manager is set, the
     * definition URLs allow the quality menu and a video view exists. Each failed check logs and
     * returns. The dialog attaches to the video view's root view, so a root that is not a
     * ViewGroup also aborts.
     */
    public void showPlayerMenuDialog(MenuFocusType type) {
        Logger2.debug(TAG, "showPlayerMenuDialog: type.");
        if (isPlayingAd()) {
            Logger2.debug(TAG, "showPlayerMenuDialog: is playing Ad.");
            return;
        }
        if (mVideoManager == null) {
            Logger2.debug(TAG, "showPlayerMenuDialog: mvideoManager is null.");
            return;
        }
        if (!HuazhiInfoUtil.shouldShowHuazhi(mVideoManager.getDefinitionUrls())) {
            Logger2.debug(TAG, "showPlayerRecommend: huazhi is empty, menu is not allowed to show.");
            return;
        }
        TVBoxVideoView videoView = mVideoManager.getVideoView();
        if (null == videoView) {
            Logger2.debug(TAG, "showPlayerRecommend: PlayList videoView is null.");
            return;
        }
        View rootView = videoView.getRootView();

        if (rootView instanceof ViewGroup) {
            // While a channel is playing, a cached dialog built for another channel index is
            // dropped, along with the manager's cached program data, so a new one is built below.
            // Any exception here is swallowed and the cached dialog is kept.
            try {
                 if (mVideoManager.getPlayListForm().isChannelPlaying()) {
                    if (mPlayerMenuDialog != null && mPlayerMenuDialog.channelBodanIndex != mVideoManager.getPlayListForm().getChannelPlayingIndex()) {
                        Logger2.debug(TAG, "showPlayerRecommend: setDialog null.");
                        mVideoManager.clearProgramRbo();
                        mPlayerMenuDialog = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new dialog records the channel index it was built for, which the check above
            // compares on the next opening. For example, a dialog built for index 2 and reopened
            // while index 5 plays forces a rebuild.
            if (mPlayerMenuDialog == null) {
                mPlayerMenuDialog = new PlayerMenuDialog(mActivity, mVideoManager, type);
                if (mVideoManager != null && mVideoManager.getPlayListForm() != null && mVideoManager.getPlayListForm().isChannelPlaying()) {
                    mPlayerMenuDialog.channelBodanIndex = mVideoManager.getPlayListForm().getChannelPlayingIndex();
                    Logger2.debug(TAG, "showPlayerRecommend: channelBodanIndex====" + mPlayerMenuDialog.channelBodanIndex);
                }
            } else {
                // A reused dialog refreshes its surrounding program list from the manager's
                // current program info.
                mPlayerMenuDialog.initAroundList(mVideoManager.getProgramInfo());
            }
            // The manager's media controller is hidden before the menu is shown.
            if (null != mVideoManager.getMediaController()) {
                mVideoManager.getMediaController().hide(false, true);
            }
            mPlayerMenuDialog.showForPlayList(type, (ViewGroup) rootView);
        } else {
            Logger2.debug(TAG, "showPlayerRecommend: PlayList rootView is null.");
        }
    }

    /**
     * Returns true only when a dialog existed and was showing, so callers know the hide consumed
     * the action.
     */
    public boolean hidePlayerMenuDialog() {
        Logger2.debug(TAG, "hidePlayerMenuDialog..");
        boolean isShow = (mPlayerMenuDialog != null && mPlayerMenuDialog.isShowing());
        if (isShow) {
            mPlayerMenuDialog.hideMenu();
            Logger2.debug(TAG, "hidePlayerRecommend..");
        }
        return isShow;
    }

    public PlayerMenuDialog getPlayerMenuDialog() {
        return mPlayerMenuDialog;
    }


    public void destroy() {
    }

    /**
     * Counts as ad playback while an ad runs or the player is not yet ready, so the menu stays
     * closed in both cases. With no manager set it returns false.
     */
    @Override
    protected boolean isPlayingAd() {
        return mVideoManager != null && (mVideoManager.isAdPlaying() || !mVideoManager.isPlayerReady());
    }

    public void hideToast() {
    }

    public void hideAll() {
    }

    /**
     * Hides and dismisses the dialog, then drops it, so the next showPlayerMenuDialog builds a new
     * one.
     */
    public void releaseMenuDialog() {
        if (mPlayerMenuDialog != null) {
            mPlayerMenuDialog.hideMenu();
            mPlayerMenuDialog.dismiss();
            mPlayerMenuDialog = null;
        }
    }

    @Override
    protected void showMenuPlayListTip(boolean show) {
        super.showMenuPlayListTip(show);
    }

    public boolean isShowOkBuy() {
        return isShowOkBuy;
    }

    /**
     * Only first presses (repeat count 0) are handled, and only when a manager is set. Repeats,
     * keys the switch leaves with break, and every key when no manager exists go to the base class
     * with the key code originally passed in.
     */
    @Override
    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {

        boolean up = event.getAction() == KeyEvent.ACTION_UP;
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        int originalKeyCode = keyCode;
        // The switch uses the event's own key code, while originalKeyCode is kept for the
        // base-class call.
        keyCode = event.getKeyCode();
        if (null != mVideoManager) {
            VideoPlayType type = mVideoManager.getPlayType();
            if (BusinessConfig.debugEnabled) {
                Logger2.debug(TAG, "dispatchKeyEvent keycode:" + keyCode + ", event.getAction():"
                        + (down ? "down" : "up") + ", playType:" + type +
                        " repeatCount=" + event.getRepeatCount() + ",isShowOkBuy==" + isShowOkBuy);
            }
            if (event.getRepeatCount() == 0) {
                switch (keyCode) {
                    // MENU is consumed on both down and up. Only down notifies the listener, opens
                    // the menu with default focus and reports the click.
                    case KeyEvent.KEYCODE_MENU:
                        if (down) {
                            if (onPlayMenuListenter != null) {
                                onPlayMenuListenter.onMenuOpen();
                            }
                            showPlayerMenuDialog(MenuFocusType.FOCUS_TYPE_DEFAULT);
                            PlayListUTManager.getInstance().reportMenuClick(
                                    mVideoManager.getCatalogInfo(), mVideoManager.getPlayListInfo(), mVideoManager.getCurrentIndex(),
                                    mActivity != null ? mActivity.getTBSInfo() : null);
                        }
                        return true;
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        // Back up is swallowed, so only the down press acts.
                        if (up) {
                            return true;
                        }
                        if (down) {
                            // In a trial, when the pause plugin's action is focused and the video
                            // is paused, back resumes playback and shows the controls instead of
                            // leaving.
                            if (mVideoManager.isTrial() && mCenterView != null && mCenterView.getPausePlugin() != null
                                    && mCenterView.getPausePlugin() instanceof PauseActionPlugin) {
                                PauseActionPlugin pausePlugin = (PauseActionPlugin) mCenterView.getPausePlugin();
                                Logger2.info(TAG, "=====KEYCODE_BACK pause istrial======= showBuy="
                                        + pausePlugin.isActionFocused() + ",isPause=" + mVideoManager.isVideoPaused());
                                if (pausePlugin.isActionFocused() && mVideoManager.isVideoPaused()) {
                                    doPauseResume();
                                    show();
                                    return true;
                                }
                            }
                            // Outside that case, back while paused hides the pause ad, resumes and
                            // hides the controls. Otherwise the controls are hidden and the
                            // manager handles the back press as the activity would.
                            if (mPlayer != null && mPlayer.isPause()) {
                                // 处理暂停时，按返回
                                Log.i(TAG, "=====KEYCODE_BACK mPlayer isPauseAdShowing=");
                                mVideoManager.hidePauseAd();
                                doPauseResume();
                                hide(true, true);
                                return true;
                            } else {
                                hide(true, true);
                                if (mVideoManager != null) {
                                    Log.i(TAG, "=====KEYCODE_BACK playlist else=");
                                    mVideoManager.onActivityBackPressed();
                                    return true;
                                }
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // resume becomes true when the visible center view's pause plugin has an
                        // action. In that case up and down go to the base class instead of opening
                        // the menu.
                        boolean resume = false;
                        if (mCenterView != null && mCenterView.isShowing()
                                && mCenterView.getPausePlugin() != null) {
                            resume = mCenterView.getPausePlugin().hasAction();
                        }
                        // A down press while paused with the pause ad visible removes the ad
                        // first.
                        if (down && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && mVideoManager != null
                                && mVideoManager.isVideoPaused() && mVideoManager.isPauseAdShowing()) {
                            mVideoManager.hidePauseAd();
                        }
                        if (BusinessConfig.debugEnabled) {
                            Logger2.debug(TAG, "dispatchKeyEvent up or down:" + down + ",handle=" + resume);
                        }
                        if (down) {
                            if (!resume) {
                                showPlayerMenuDialog(MenuFocusType.FOCUS_TYPE_AROUND);
                                // Report failures are swallowed so they cannot stop key handling.
                                try {
                                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                        PlayListUTManager.getInstance().reportDownClick(mVideoManager.getCatalogInfo(), mVideoManager.getPlayListInfo(),
                                                mVideoManager.getCurrentIndex(), mActivity != null ?
                                                        mActivity.getTBSInfo() : null);
                                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                        PlayListUTManager.getInstance().reportUpClick(mVideoManager.getCatalogInfo(), mVideoManager.getPlayListInfo(),
                                                mVideoManager.getCurrentIndex(), mActivity != null ?
                                                        mActivity.getTBSInfo() : null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        // When the center view shows an error, it takes horizontal and seek keys.
                        // Otherwise a locked manager swallows them and an unlocked one passes them
                        // to the base class.
                        if (mCenterView != null && mCenterView.isShowing()
                                && mCenterView.isShowError()) {
                            return mCenterView.dispatchKeyEvent(event);
                        } else {
                            if (mVideoManager.isLocked()) {
                                return true;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_SPACE:
                        // A locked manager swallows confirm keys on both down and up.
                        if (mVideoManager.isLocked()) {
                            return true;
                        }
                        // While the buy prompt shows, a down press opens the VIP cashier URI,
                        // built from the app key scheme and the current show and video ids, then
                        // reports an ok click. If that throws, handling goes on as a normal
                        // confirm.
                        if (isShowOkBuy && event.getAction() == KeyEvent.ACTION_DOWN) {
                            try {
                                ActivityStarter.startActivityByUri(mActivity, MiscUtils.getAppKey() + "://vip_cashier_desk_vip_buy?autoclose=true&show_id="+ mVideoManager.getPlayListInfo().showId + "&video_id=" + mVideoManager.getPlayListInfo().videoId,mActivity.getTBSInfo(),true);
                                tbsClick("ok");
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // When the manager allows seeking, confirm only toggles pause.
                            if (mVideoManager.canSeek()) {
                                // 相当于onSeekKey
                                doPauseResume();
                                return true;
                            }
                            // Outside a seek drag, the visible center view gets the key first
                            // unless hasdHangeShowPause is set. If the view does not consume it,
                            // pause is toggled and the controls shown, then hidden again in cubic
                            // video mode. The return value reports only whether the center view
                            // consumed the key.
                            if (!mSeekDragging) {
                                boolean handledByCenter = false;
                                if (null != mCenterView && mCenterView.isShowing() && !hasdHangeShowPause) {
                                    handledByCenter = mCenterView.dispatchKeyEvent(event);
                                }
                                if (!handledByCenter) {
                                    doPauseResume();
                                    show();

                                    if (isCubicVideoMode()) {
                                        hide(false);
                                    }
                                }
                                if (mOnPlayKeyEvent != null) {
                                    mOnPlayKeyEvent.onEvent(keyCode);
                                }
                                return handledByCenter;
                            }
                        } else {
                            // On up, the key goes to the center view only if it is showing. The
                            // play-key callback fires on both down and up.
                            if (!mSeekDragging) {
                                boolean result = false;
                                if (mCenterView != null && mCenterView.isShowing()) {
                                    result = mCenterView.dispatchKeyEvent(event);
                                }

                                if (mOnPlayKeyEvent != null) {
                                    mOnPlayKeyEvent.onEvent(keyCode);
                                }
                                return result;
                            }
                        }
                        // During a seek drag, confirm keys fall through to the base class.
                        break;
                }
            }
        }
        return super.dispatchKeyEvent(originalKeyCode, event);
    }

    /**
     * Sends a click event with the play list's id and show name plus the button name. Any
     * exception, such as from missing play list info or a missing activity, is swallowed so
     * reporting never breaks key handling.
     */
    public void tbsClick(String buttonName) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            map.put("video_id", mVideoManager.getPlayListInfo().id);
            map.put("video_name", mVideoManager.getPlayListInfo().showName);
            map.put("Button_Name", buttonName);
            UtManager.getInstance()
                    .sendTbsEventFull("click_playlist_detail_button",
                            mActivity == null ? "" :mActivity.getPageName(), map, mActivity.getTBSInfo());
        } catch (Exception e) {
        }
    }
}
