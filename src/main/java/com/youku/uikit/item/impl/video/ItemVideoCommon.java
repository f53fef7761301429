/*
 * A video list item that starts playback only after a delay once it or its component is selected,
 * and stops it when deselected or unbound. Selection changes and bindData both go through
 * onComponentSelectedChanged, which either queues mStartPlayRunnable on the context handler or
 * cancels it and stops playback. mIsStartedPlay is shared by the runnable and stopPlay, so a start
 * is attempted at most once until a stop resets it. setupInfoLayout replaces the info container's
 * content with a fresh CommonVideoInfoHolder view and binds it to the current data.
 */
package com.youku.uikit.item.impl.video;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.impl.video.interfaces.VideoInfoHolder;
import com.youku.uikit.item.impl.video.entity.EVideo;
import com.youku.uikit.item.impl.video.holder.CommonVideoInfoHolder;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.yunos.tv.config.ConfigManager;

/**
 * item video
 */
public class ItemVideoCommon extends ItemVideoBase {
    private static final String TAG = "Business_ItemVideoCommon";
    /**
     * start play delay time
     */
    protected int mStartDelayTime = 500;

    /**
     * Holds the result of the last startPlay call, so a failed start leaves it false and a later
     * run may retry.
     */
    protected boolean mIsStartedPlay = false;

    /**
     * start play
     */
    protected Runnable mStartPlayRunnable = new Runnable() {

        // Runs on the context handler after the delay; the selection and data are checked again
        // here because they may have changed while the post was pending.
        @Override
        public void run() {
            boolean isSelected = isSelected();
            if ((isSelected || mbComponentSelected) && !mIsStartedPlay && mData != null) {
                mIsStartedPlay = startPlay();
                if (UIKitConfig.isDebugMode()) {
                    Logger2.d(TAG, "startPlay: " + mIsStartedPlay);
                }
            } else if (UIKitConfig.isDebugMode()) {
                Logger2.i(TAG, "startPlay, ignore, isSelected(): " + isSelected
                        + ", mbComponentSelected: " + mbComponentSelected + ", mIsStartedPlay: " + mIsStartedPlay
                        + ", mData = null: " + (mData == null));
            }
        }
    };


    public ItemVideoCommon(RaptorContext raptorContext) {
        super(raptorContext);
    }

    public ItemVideoCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemVideoCommon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemVideoCommon(Context context) {
        super(context);
    }

    @Override
    protected void initAttribute() {
        super.initAttribute();
        try {
            // The config value replaces the 500 ms field default; when the lookup returns its
            // default, the delay becomes 2000 ms, and a non-numeric value throws, is ignored, and
            // leaves the previous value.
            mStartDelayTime = Integer.parseInt(ConfigManager.getInstance().getValue("component_video_start_delay", String.valueOf(2000)));
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void bindData(ENode data) {
        super.bindData(data);
        // Re-applies the component's current selection to the new data, so a selected component
        // schedules playback of it and an unselected one stops any playback.
        onComponentSelectedChanged(mbComponentSelected);
    }

    @Override
    protected void setupInfoLayout() {
        if (mVideoInfoContainer == null) {
            Logger2.e(TAG, "setupInfoLayout, container is null");
            return;
        }
        // A new holder is created on every call, and any earlier views are removed first so only
        // one info view is left in the container.
        VideoInfoHolder infoHolder = new CommonVideoInfoHolder(mRaptorContext);
        if (mVideoInfoContainer.getChildCount() > 0) {
            mVideoInfoContainer.removeAllViews();
        }
        mVideoInfoHolder = infoHolder;
        View infoView = mVideoInfoHolder.getView();
        if (infoView != null) {
            mVideoInfoContainer.addView(infoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            Logger2.e(TAG, "setupInfoLayout, infoView is null");
        }

        // Writes the video type into the item's extra JSON as "BType" before the holder is bound,
        // so the holder can read it; any failure to write is ignored.
        if (isItemDataValid(mData)) {
            EItemClassicData classicData = (EItemClassicData) mData.data.s_data;
            XJsonObject json = null;
            if (classicData.extra != null) {
                json = classicData.extra.xJsonObject;
            }
            if (json != null) {
                try {
                    json.put("BType", mVideoType);
                } catch (Throwable e) {
                    // ignore
                }
            }
        }
        infoHolder.bindData(mData);
    }

    @Override
    public void updateItemSelector() {
        updateSelectorRect();
    }

    @Override
    public void onVideoInfoUpdated(EVideo video) {
    }

    @Override
    public void onVideoStateChanged(int state) {
        if (mVideoWindowBg != null) {
            // State 3 changes the window background alpha and keeps the screen on; states 0, 4 and
            // -1 restore the alpha; any other state changes nothing.
            if (state == 3) {
                changeWindowBgAlpha();
                setScreenAlwaysOn(true);
            } else if (state == 0 || state == 4 || state == -1) {
                resetWindowBgAlpha();
            }
        }
    }

    @Override
    public void onComponentSelectedChanged(boolean isComponentSelected) {
        super.onComponentSelectedChanged(isComponentSelected);
        if (UIKitConfig.isDebugMode()) {
            Logger2.d(TAG, " on component selected: " + isComponentSelected);
        }
        if (isComponentSelected) {
            startPlayDelay();
        } else {
            stopPlay();
        }
    }

    /**
     * stop play video
     */
    protected void stopPlay() {
        if (UIKitConfig.isDebugMode()) {
            Logger2.d(TAG, "stopPlay: mIsStartedPlay = " + mIsStartedPlay);
        }

        if (mRaptorContext.getHandler() != null) {
            // Removes a start that is still pending, so a quick deselect cancels the delayed start
            // even before playback has begun.
            mRaptorContext.getHandler().removeCallbacks(mStartPlayRunnable);
        }
        if (mIsStartedPlay) {
            // The window holder is stopped only when the base stop call reports true; the flag is
            // cleared either way.
            if (stopPlay(true) && mVideoWindowHolder != null) {
                mVideoWindowHolder.stopPlay();
            }
            mIsStartedPlay = false;
        }
    }

    /**
     * start play video
     */
    protected void startPlayDelay() {
        if (UIKitConfig.isDebugMode()) {
            Logger2.d(TAG, "startPlay: mIsStartedPlay = " + mIsStartedPlay);
        }

        if (mRaptorContext.getHandler() != null) {
            // Removing first keeps repeated selections from queuing several starts; only the
            // latest post counts.
            mRaptorContext.getHandler().removeCallbacks(mStartPlayRunnable);
            // Handler.postDelayed returns false when the message cannot be queued, and in that
            // case the check runs at once on the calling thread; with no handler nothing is
            // scheduled.
            if (!mRaptorContext.getHandler().postDelayed(mStartPlayRunnable, mStartDelayTime)) {
                if (UIKitConfig.isDebugMode()) {
                    Logger2.i(TAG, "startPlay, postDelayed failed, run directly");
                }
                //如果执行不成功再直接play一次
                mStartPlayRunnable.run();
            }
        }
    }

    @Override
    public void unbindData() {
        // Stops playback and removes the pending start before the base unbinding runs.
        stopPlay();
        super.unbindData();
    }
}
