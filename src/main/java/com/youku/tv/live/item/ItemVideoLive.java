/*
 * Extends the common video item so that, inside a LiveRoomActivity, the window background and its
 * overlays (state text, play icon, loading line, loading animation) show the live status of
 * before, ongoing or after. startPlay hands the activity a listener that maps integer statuses to
 * those states and feeds setLiveState. setLiveState redraws through resetWindowBgAlpha only when
 * the state changes and the background is showing. Player callbacks switch between
 * changeWindowBgAlpha, which hides the overlays, and resetWindowBgAlpha, which redraws them for
 * the current state, while clicks give a toast or the base click depending on the state. Outside
 * the live room, adjustVideoQuality caps quality from a config level and isClickFullScreen may
 * enter a room from the start URL's query parameters.
 */
package com.youku.tv.live.item;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.ott.live.LiveVideoView;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.live.LiveConfig;
import com.youku.tv.live.LiveRoomActivity;
import com.youku.tv.live.manager.WeexDialogManager;
import com.youku.tv.live.player.LiveVideoWindowHolder;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.item.impl.video.ItemVideoCommon;
import com.youku.uikit.item.impl.video.entity.EVideo;
import com.youku.uikit.item.impl.video.entity.VideoList;
import com.youku.uikit.widget.SphereLoadingView;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Video item that shows the live state inside the live room and handles its clicks.
 */
public class ItemVideoLive extends ItemVideoCommon {
    private static final String TAG = "ItemVideoLive";

    private TextView mLiveStateText;
    private ImageView mLivePlayIcon;
    private View mLoadingLine;
    private ImageView mLiveFullScreenTip;
    /**
     * Starts as UNKNOW and is set back to UNKNOW in unbindData; while UNKNOW, resetWindowBgAlpha
     * sets no overlay and a click in the live room does nothing.
     */
    private ItemLiveBase.LIVE_STATE mLiveState = ItemLiveBase.LIVE_STATE.LIVE_STATE_UNKNOW;

    /**
     * Looked up lazily in the ongoing branch of resetWindowBgAlpha and set to null in
     * clearViewsData, so the next lookup fetches the view again.
     */
    private SphereLoadingView mLoadingAnimation;
    /**
     * Each toast is built on first use and reused, so repeated clicks show the same Toast
     * instance.
     */
    private Toast mLiveBeforeToast;
    private Toast mLiveAfterToast;

    /**
     * Built anew by each startPlay inside the live room and given to the activity; stopPlay
     * removes it from the window holder.
     */
    private com.youku.tv.live.player.LiveStatusListener mLiveStateChangeListener = null;

    public ItemVideoLive(Context context) {
        super(context);
    }

    public ItemVideoLive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemVideoLive(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttribute() {
        super.initAttribute();
    }

    /**
     * Enum values are compared by identity, so passing the current state again does not redraw. If
     * the background is hidden the new state is only stored, and it is shown at the next
     * resetWindowBgAlpha.
     */
    public void setLiveState(ItemLiveBase.LIVE_STATE liveState) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.log(TAG, "setLiveState: liveState = " + liveState);
        }

        if(mLiveState != liveState) {
            mLiveState = liveState;
            if (mIsVideoWindowBgShowing) {
                resetWindowBgAlpha();
            }
        }
    }

    @Override
    public boolean startPlay() {
        // add listener for live info
        if(mRaptorContext != null && mRaptorContext.getContext() instanceof LiveRoomActivity) {
            mLiveStateChangeListener = new com.youku.tv.live.player.LiveStatusListener() {
                @Override
                public void onLiveStatusChanged(int status) {
                    if (BusinessConfig.debugEnabled) {
                        Logger2.d(TAG, " live status: " + status);
                    }
                    // Statuses 0, 1 and 2 map to before, ongoing and after; any other value, for
                    // example 3, leaves UNKNOW, which hides no overlay and shows none.
                    ItemLiveBase.LIVE_STATE state = ItemLiveBase.LIVE_STATE.LIVE_STATE_UNKNOW;
                    switch (status) {
                        case 0:
                            state = ItemLiveBase.LIVE_STATE.LIVE_STATE_BEFORE;
                            break;
                        case 1:
                            state = ItemLiveBase.LIVE_STATE.LIVE_STATE_ONGOING;
                            break;
                        case 2:
                            state = ItemLiveBase.LIVE_STATE.LIVE_STATE_AFTER;
                            break;
                        default:
                    }
                    setLiveState(state);
                }
            };
            ((LiveRoomActivity)mRaptorContext.getContext()).setLiveStatusListener(mLiveStateChangeListener);

            // Set before super.startPlay is called, so the base start reads a zero delay for live
            // room playback.
            mStartDelayTime = 0;
        }

        boolean isStart = super.startPlay();
        if (BusinessConfig.debugEnabled) {
            Logger2.d(TAG, " start play " + isStart + " view holder: " + mVideoWindowHolder);
        }
        return isStart;
    }

    @Override
    protected void stopPlay() {
        super.stopPlay();

        // The listener is removed only after the base stop, and only when a listener was built and
        // the holder is a LiveVideoWindowHolder.
        if(mVideoWindowHolder instanceof LiveVideoWindowHolder && mLiveStateChangeListener != null) {
            ((LiveVideoWindowHolder)mVideoWindowHolder).removeLiveInfoListener(mLiveStateChangeListener);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        mLiveStateText = (TextView)findViewById(R.id.liveStateText);
        // Shows the ongoing text as the default before any status has arrived from the activity.
        if(mLiveStateText != null && isInLiveRoomActivity()) {
            Logger2.d(TAG, " set default text");
            mLiveStateText.setText(R.string.live_state_video_tip_ongoing);
        }

        boolean isPlayBgDefault = mVideoWindowBg != null && isInLiveRoomActivity();
        if(isPlayBgDefault) {
            mVideoWindowBg.setImageResource(R.drawable.default_play_bg);
        }

        mLivePlayIcon = (ImageView)findViewById(R.id.livePlayIcon);

        mLoadingLine = (View)findViewById(R.id.video_loading_line);

        mLiveFullScreenTip = (ImageView) findViewById(R.id.videoFullScreenTip);
        if (mLiveFullScreenTip != null) {
            // The full-screen tip is visible only inside the live room and gone elsewhere.
            mLiveFullScreenTip.setVisibility(isInLiveRoomActivity() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void bindData(ENode data) {
        super.bindData(data);
    }

    @Override
    protected int getDefaultVideoBgResId() {
        // Inside the live room every state uses default_play_bg, matching what resetWindowBgAlpha
        // sets.
        return isInLiveRoomActivity() ? R.drawable.default_play_bg : super.getDefaultVideoBgResId();
    }

    @Override
    protected void setupVideoWindowBg() {
        // Skipped while video plays so the background is not redrawn over the video.
        if(isVideoPlaying()) {
            return;
        }

        if(isInLiveRoomActivity()) {
            // Inside the live room the base background setup is replaced by the state-driven
            // redraw, which needs bound ENode data and the background view.
            if(mData instanceof ENode && mVideoWindowBg != null) {
                resetWindowBgAlpha();
            }
        } else {
            super.setupVideoWindowBg();
        }
    }

    @Override
    protected void changeWindowBgAlpha() {
        // After the base hides the background, every live overlay is hidden too and any running
        // loading animation is stopped.
        super.changeWindowBgAlpha();

        if(mLiveStateText != null) {
            mLiveStateText.setVisibility(GONE);
        }

        if(mLivePlayIcon != null) {
            mLivePlayIcon.setVisibility(GONE);
        }

        if (mLoadingLine != null) {
            mLoadingLine.setVisibility(GONE);
        }
        try {
            if (mLoadingAnimation != null) {
                mLoadingAnimation.stopLoading();
                mLoadingAnimation.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void resetWindowBgAlpha() {
        // Returns early while playing, so a status change during playback stays stored until the
        // player reports idle or paused.
        if(isVideoPlaying()) {
            return;
        }

        super.resetWindowBgAlpha();

        // Outside the live room only the base reset runs. Inside, each known state sets
        // default_play_bg and its own overlays; UNKNOW changes nothing after the base reset.
        if(isInLiveRoomActivity()) {
            // Before the live: the 'before' text and the static loading line are shown, and the
            // play icon and animation are hidden.
            if(mLiveState == ItemLiveBase.LIVE_STATE.LIVE_STATE_BEFORE) {
                mVideoWindowBg.setImageResource(R.drawable.default_play_bg);

                if (mLiveStateText != null) {
                    mLiveStateText.setText(getContext().getResources().getString(R.string.live_state_video_tip_before));
                    mLiveStateText.setVisibility(VISIBLE);
                }

                if (mLivePlayIcon != null) {
                    mLivePlayIcon.setVisibility(GONE);
                }

                if (mLoadingLine != null) {
                    mLoadingLine.setVisibility(VISIBLE);
                }
                if (mLoadingAnimation != null) {
                    mLoadingAnimation.stopLoading();
                    mLoadingAnimation.setVisibility(GONE);
                }
            } else if(mLiveState == ItemLiveBase.LIVE_STATE.LIVE_STATE_ONGOING) {
                mVideoWindowBg.setImageResource(R.drawable.default_play_bg);

                if(mLiveStateText != null) {
                    if (BusinessConfig.debugEnabled) {
                        Logger2.d(TAG, " selected: "+ isComponentSelected());
                    }
                    if(isComponentSelected()) {
                        if (LiveVideoView.isUnFullscreenNotPlay()) {
                            mLiveStateText.setText(mRaptorContext.getResourceKit().getString(R.string.live_state_video_tip_unfullscreen_not_play));
                        } else {
                            mLiveStateText.setText(mRaptorContext.getResourceKit().getString(R.string.live_state_video_tip_ongoing));
                        }
                        mLiveStateText.setVisibility(VISIBLE);
                    } else {
                        mLiveStateText.setVisibility(GONE);
                    }
                }

                if(mLivePlayIcon != null) {
                    mLivePlayIcon.setVisibility(GONE);
                }

                // True when this item or its ItemBase parent is selected. Then the loading
                // animation replaces the line if config enables it, and otherwise the line is
                // shown; with neither selected, both are hidden.
                if(isParentSelected()) {
                    try {
                        if (BusinessConfig.isLoadAnimationEnabled()) {
                            if (mLoadingAnimation == null) {
                                // Found once and kept until clearViewsData clears the field.
                                mLoadingAnimation = (SphereLoadingView)findViewById(R.id.video_loading_animation);
                            }
                            mLoadingAnimation.setVisibility(VISIBLE);
                            if (mLoadingLine != null) {
                                mLoadingLine.setVisibility(GONE);
                            }
                            mLoadingAnimation.startLoading();
                        } else {
                            if (mLoadingLine != null) {
                                mLoadingLine.setVisibility(VISIBLE);
                            }
                            if (mLoadingAnimation != null) {
                                mLoadingAnimation.stopLoading();
                                mLoadingAnimation.setVisibility(GONE);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mLoadingLine != null) {
                        mLoadingLine.setVisibility(GONE);
                    }
                    try {
                        if (mLoadingAnimation != null) {
                            mLoadingAnimation.stopLoading();
                            mLoadingAnimation.setVisibility(GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if(mLiveState == ItemLiveBase.LIVE_STATE.LIVE_STATE_AFTER) {
                mVideoWindowBg.setImageResource(R.drawable.default_play_bg);

                if(mLiveStateText != null) {
                    mLiveStateText.setText(getContext().getResources().getString(R.string.live_state_video_tip_after));
                    mLiveStateText.setVisibility(VISIBLE);
                }

                if(mLivePlayIcon != null) {
                    mLivePlayIcon.setVisibility(GONE);
                }

                if (mLoadingLine != null) {
                    mLoadingLine.setVisibility(VISIBLE);
                }

                if (mLoadingAnimation != null) {
                    mLoadingAnimation.stopLoading();
                    mLoadingAnimation.setVisibility(GONE);
                }
            }
        }
    }

    private boolean isVideoPlaying() {
        // False when no window holder is attached, for example after unbindData has cleared it.
        return (mVideoWindowHolder != null && mVideoWindowHolder.isPlaying());
    }

    /**
     * Yields false whenever the parent is not an ItemBase, even if this item itself is selected.
     */
    private boolean isParentSelected() {
        boolean isParentSelected = false;
        if(getParent() instanceof ItemBase) {
            ItemBase parentItem = (ItemBase) getParent();
            isParentSelected = parentItem.isComponentSelected() || isComponentSelected();
        }
        return isParentSelected;
    }

    @Override
    public void onClick(final View view) {
        // Inside the live room: before the live, a toast shows only while the background covers
        // the window, and otherwise the base click runs; during the live the base click runs;
        // after the live a toast always shows; while UNKNOW the click is ignored.
        if(isInLiveRoomActivity()) {
            switch (mLiveState) {
                case LIVE_STATE_BEFORE:
                    if(mIsVideoWindowBgShowing) {
                        if (mLiveBeforeToast == null) {
                            mLiveBeforeToast = Toast.makeText(getContext(), getContext().getResources().getString(R.string.live_state_video_tip_before), Toast.LENGTH_SHORT);
                        }
                        mLiveBeforeToast.show();
                    } else {
                        super.onClick(view);
                    }
                    break;
                case LIVE_STATE_ONGOING:
                    super.onClick(view);
                    break;
                case LIVE_STATE_AFTER:
                    if(mLiveAfterToast == null) {
                        mLiveAfterToast = Toast.makeText(getContext(), getContext().getResources().getString(R.string.live_state_video_tip_after), Toast.LENGTH_SHORT);
                    }
                    mLiveAfterToast.show();
                    break;
                default:
                    break;
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onVideoStateChanged(int state) {
        Logger2.d(TAG, " on video state change: " + state);
        // Inside the live room nothing happens unless the background view exists. Playing hides
        // the overlays and keeps the screen on; idle or paused redraws them; error or loading
        // hides them only during the live and redraws them otherwise.
        if(isInLiveRoomActivity()) {
            if(mVideoWindowBg != null) {
                if (state == MediaPlayerApi.STATE_PLAYING) {
                    changeWindowBgAlpha();
                    setScreenAlwaysOn(true);
                } else if (state == MediaPlayerApi.STATE_IDLE ||
                        state == MediaPlayerApi.STATE_PAUSED) {
                    resetWindowBgAlpha();
                } else if (state == MediaPlayerApi.STATE_ERROR ||
                        state == MediaPlayerApi.STATE_LOADING) {
                    if (mLiveState == ItemLiveBase.LIVE_STATE.LIVE_STATE_ONGOING) {
                        changeWindowBgAlpha();
                    } else {
                        resetWindowBgAlpha();
                    }
                }
            }
        } else {
            super.onVideoStateChanged(state);
        }
    }

    @Override
    protected void clearViewsData() {
        // Redraws the overlays for the current state, cancels any pending background load ticket,
        // then puts the placeholder drawable in place.
        if (mVideoWindowBg != null) {
            resetWindowBgAlpha();

            if (mVideoWindowBgTicket != null) {
                mVideoWindowBgTicket.cancel();
            }
            mVideoWindowBgTicket = null;

            mVideoWindowBg.setImageResource(R.drawable.item_default_color_drawable);
        }
        try {
            // The animation is stopped and the field dropped, so the next ongoing redraw looks the
            // view up again.
            if (mLoadingAnimation != null) {
                mLoadingAnimation.stopLoading();
                mLoadingAnimation = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unbindData() {
        // Runs only when data is bound. Playback is stopped and the video list released before
        // super.unbindData, and the live state goes back to UNKNOW so the next binding starts with
        // no stale status.
        if(mData != null) {
            stopPlay(false);

            if (mVideoList != null) {
                mVideoList.release();
            }
            mVideoList = null;
            mState = 0;
            mVideoWindowHolder = null;

            mLiveState = ItemLiveBase.LIVE_STATE.LIVE_STATE_UNKNOW;
        }

        super.unbindData();
    }

    // Caps the playback quality of the home page live window by its right edge position
    @Override
    protected void adjustVideoQuality(int videoWindowPosRight) {
        if (videoWindowPosRight <= 0) {
            return;
        }
        if(mVideoList == null || mVideoList.getVideos() == null) {
            return;
        }
        if(isInLiveRoomActivity()) {
            return;
        }

        int qualityLevel = getLiveWindowQualityLevel();
        if (qualityLevel == 0) {
            return;
        }

        // The thresholds are dp converted to pixels. For example, with a right edge at 600dp,
        // level 1 gives 3 and level 2 gives 2. An edge at 800dp or more, or a level other than 1
        // or 2, leaves -1, and the videos keep their quality.
        int maxPlayQuality = -1;
        if (qualityLevel == 1) {
            if (videoWindowPosRight < convertDpToPixel(500)) {
                maxPlayQuality = 2;
            } else if (videoWindowPosRight >= convertDpToPixel(500) && videoWindowPosRight < convertDpToPixel(650)) {
                maxPlayQuality = 3;
            } else if (videoWindowPosRight >= convertDpToPixel(650) && videoWindowPosRight < convertDpToPixel(800)) {
                maxPlayQuality = 4;
            }
        } else if (qualityLevel == 2) {
            if (videoWindowPosRight < convertDpToPixel(500)) {
                maxPlayQuality = 2;
            } else if (videoWindowPosRight >= convertDpToPixel(500) && videoWindowPosRight < convertDpToPixel(650)) {
                maxPlayQuality = 2;
            } else if (videoWindowPosRight >= convertDpToPixel(650) && videoWindowPosRight < convertDpToPixel(800)) {
                maxPlayQuality = 3;
            }
        }
        if(maxPlayQuality >= 0) {
            // Every video in the list gets the same cap, not only the current one.
            for(EVideo v : mVideoList.getVideos()) {
                v.quality = maxPlayQuality;
            }
        }
    }

    /**
     * Reads home_live_window_quality and defaults to "1". A value that does not parse, such as
     * "abc", is caught and gives 1.
     */
    private int getLiveWindowQualityLevel() {
        int qualityLevel = 1;
        try {
            qualityLevel = Integer.parseInt(ConfigManager.getInstance().getConfig("home_live_window_quality", "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qualityLevel;
    }

    private boolean isInLiveRoomActivity() {
        // Every live-room check keys on the raptor context's Context being a LiveRoomActivity;
        // with no raptor context the item acts as outside.
        return (mRaptorContext != null && mRaptorContext.getContext() instanceof LiveRoomActivity);
    }

    @Override
    protected boolean isClickFullScreen() {
        // Inside the live room a click is always treated as full screen. Elsewhere it needs the
        // config switch and a LiveVideoWindowHolder.
        if (isInLiveRoomActivity()) {
            return true;
        }
        if (enableLiveWindowFullScreen() && mVideoWindowHolder instanceof LiveVideoWindowHolder) {
            VideoList videos = mVideoList;
            if (videos == null) {
                return false;
            }
            EVideo video = videos.getCurrentVideo();
            if (video == null) {
                return false;
            }
            String videoUrl = video.startUrl;
            if (BusinessCommonConfig.debugMode) {
                Logger2.log(TAG, "video.startUrl = " + video.startUrl);
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                Uri uri = Uri.parse(videoUrl);
                // The room id comes from roomId, or from liveId when roomId is missing or empty.
                String roomId = uri.getQueryParameter("roomId");
                if (TextUtils.isEmpty(roomId)) {
                    roomId = uri.getQueryParameter("liveId");
                }
                String groupId = uri.getQueryParameter("groupId");
                boolean fullScreen = uri.getBooleanQueryParameter("fullScreen", false);
                boolean fullBack = uri.getBooleanQueryParameter("fullBack", false);
                boolean openPage = uri.getBooleanQueryParameter("openPage", false);
                // The room is entered only when fullScreen and fullBack are both true and openPage
                // is false or absent. For example, fullScreen=true&fullBack=true with a liveId
                // sets the group id, enters that room and returns true.
                if (fullScreen && fullBack && !openPage) {
                    LiveVideoWindowHolder holder = (LiveVideoWindowHolder) mVideoWindowHolder;
                    holder.setGroupId(groupId);
                    WeexDialogManager.RoomParams params = new WeexDialogManager.RoomParams();
                    // Only liveId is passed on to enterRoom; the roomType set here is not used
                    // again in this method.
                    params.roomType = LiveConfig.LIVE_ROOM_TYPE.LIVE_ROOM_COMMON;
                    params.liveId = roomId;
                    holder.enterRoom(params.liveId);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Enabled only when home_live_click_fullscreen is exactly "1". The default "0", or any
     * exception while reading it, keeps it disabled.
     */
    private boolean enableLiveWindowFullScreen() {
        boolean enable = false;
        try {
            enable = "1".equals(ConfigManager.getInstance().getConfig("home_live_click_fullscreen", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }

    private int convertDpToPixel(float dpValue) {
        // Uses the raptor context's resource kit, so it needs that context to be set.
        return getRaptorContext().getResourceKit().dpToPixel(dpValue);
    }
}
