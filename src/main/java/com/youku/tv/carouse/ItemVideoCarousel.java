/*
 * Binds a video item to the carousel's own holder: a static block registers a creator for
 * VIDEO_TYPE_CAROUSEL, and parseVideoType always answers that type. The channel from updateData is
 * played only once the base start succeeds, through the holder's playChannel. Clicks, logo hiding
 * and full-screen toggles reach the holder only when it is a CarouselVideoHolder.
 */
package com.youku.tv.carouse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.tv.carouse.manager.CarouselFullScreenManager;
import com.youku.tv.carouse.player.CarouselVideoHolder;
import com.youku.uikit.item.impl.video.ItemVideoBase;
import com.youku.uikit.item.impl.video.entity.VideoTypeHelper;
import com.youku.uikit.item.impl.video.factory.CommonVideoHolderCreator;
import com.youku.uikit.item.impl.video.factory.VideoHolderFactory;
import com.youku.uikit.item.impl.video.interfaces.VideoHolder;

import org.json.JSONObject;

/**
 * The video item of the home's mini carousel: its window is the carousel's video holder
 * (VIDEO_TYPE_CAROUSEL), which plays the channel it is given.
 */
public class ItemVideoCarousel extends ItemVideoBase {
    static {
        // Runs when the class first loads, so the creator is in the factory before any item of
        // this class exists; each call builds a new holder and ignores parent.
        VideoHolderFactory.getInstance().register(VideoTypeHelper.VIDEO_TYPE_CAROUSEL, new CommonVideoHolderCreator() {
            @Override
            public VideoHolder createHolder(RaptorContext context, ViewGroup parent) {
                return new CarouselVideoHolder(context);
            }

            @Override
            public Class getHolderClass() {
                return CarouselVideoHolder.class;
            }
        });
    }

    private ECarouselChannel mChannel;
    private TextView mInfoView;

    public ItemVideoCarousel(Context context) {
        super(context);
    }

    public ItemVideoCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemVideoCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int parseVideoType(ENode data) {
        // Whatever the node holds, the item asks for the type registered above.
        return VideoTypeHelper.VIDEO_TYPE_CAROUSEL;
    }

    /** The channel the next start plays. */
    public void updateData(ECarouselChannel channel) {
        mChannel = channel;
    }

    @Override
    public boolean startPlay(boolean showLoading, boolean showError) {
        boolean started = super.startPlay(showLoading, showError);
        if (started && mVideoWindowHolder instanceof CarouselVideoHolder) {
            // The channel's play result replaces the base result, so a started window can still
            // report false.
            return ((CarouselVideoHolder) mVideoWindowHolder).playChannel(mChannel);
        }
        return started;
    }

    public void toggleVideoScreen() {
        if (mVideoWindowHolder instanceof CarouselVideoHolder) {
            ((CarouselVideoHolder) mVideoWindowHolder).toggleVideoScreen();
        }
    }

    /** A click on the channel playing here takes it to full screen. */
    public void handleOnClickChannel(ECarouselChannel channel) {
        // A null or different channel is ignored, and so is any click while already full screen,
        // so a second click does not toggle back.
        if (channel != null && channel.isSameChannel(mChannel) && !isFullScreen()) {
            toggleVideoScreen();
        }
    }

    public void hideLogo() {
        if (mVideoWindowHolder instanceof CarouselVideoHolder
                && ((CarouselVideoHolder) mVideoWindowHolder).getFullScreenManager() != null) {
            ((CarouselVideoHolder) mVideoWindowHolder).getFullScreenManager().hideForm(CarouselFullScreenManager.FORM_TYPE.LOGO_FORM);
        }
    }

    /** The channel's and the program's names under the window. */
    public void updateInfoLayout(JSONObject rowData) {
        if (mVideoInfoContainer == null) {
            return;
        }
        // The TextView is built once and reused on later updates.
        if (mInfoView == null) {
            mInfoView = new TextView(getContext());
            mVideoInfoContainer.addView(mInfoView);
        }
        // optString gives an empty string for a missing key, so channel A with no program shows "A
        // " here.
        mInfoView.setText(rowData.optString("currentChannelName") + " " + rowData.optString("currentProgramName"));
    }
}
