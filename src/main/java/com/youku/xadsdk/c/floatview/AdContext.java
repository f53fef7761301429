/*
 * Fans the player's events out to the floating-ad presenters that init builds, a bottom floating
 * presenter and a streaming presenter, and only when the enable config turns float ads on;
 * otherwise the list stays empty and every event does nothing. A new video resets the presenters,
 * binds the streaming data from its show type and asks for the bottom floating ad asynchronously.
 * The playback position is cut to whole seconds and handed on once per second. onActivityDestroy
 * releases and drops the presenters, so events after it reach none.
 */
package com.youku.xadsdk.c.floatview;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.youku.xadsdk.base.util.AdInfoValidator;
import com.youku.xadsdk.c.bottomfloating.BottomFloatingAdPresenter;
import com.youku.xadsdk.c.request.AdRequestLoader;
import com.youku.xadsdk.c.request.BaseAdLoader;
import com.youku.xadsdk.streaming.StreamingAdPresenter;
import com.zalmefen.ad.api.AdConfig;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.constant.AdEnableConfig;
import com.zalmefen.ad.listener.AdListener;
import com.zalmefen.ad.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the floating ads of a player (the bottom floating ad, type 10001, and the streaming ads,
 * type 27) from the player's events: each video's ads are loaded when its info arrives, and each
 * new second of playback is handed to the presenters as their time.
 */
public class AdContext {
    private final Context context;
    private final AdConfig player;
    private final ISDKAdControl adControl;
    private final List<FloatPresenter> presenters = new ArrayList<>();
    /**
     * Keyed by control id; true means the control is hidden, the inverse of the flag given to
     * setControlVisible.
     */
    private final SparseBooleanArray hiddenControls = new SparseBooleanArray();
    private BottomFloatingAdPresenter bottomFloatingPresenter;
    private StreamingAdPresenter streamingPresenter;
    /**
     * Starts at -1 so the first position, even 0 ms (second 0), differs and is passed on; a new
     * video sets it back to -1 so its first seconds are delivered again.
     */
    private int lastSecond = -1;

    public AdContext(Context context, AdConfig player, ISDKAdControl adControl) {
        this.context = context;
        this.player = player;
        this.adControl = adControl;
    }

    public void init(AdEnableConfig config, ViewGroup container) {
        // When float ads are off both presenter fields stay null, which is why the methods that
        // use them one by one check for null first.
        if (config.isFloatAdEnabled()) {
            bottomFloatingPresenter = new BottomFloatingAdPresenter(this, container);
            streamingPresenter = new StreamingAdPresenter(this, container);
            presenters.add(bottomFloatingPresenter);
            presenters.add(streamingPresenter);
        }
    }

    public Context getContext() {
        return context;
    }

    public AdConfig getPlayer() {
        return player;
    }

    /** Shows or hides a control of the player (e.g. 23 and 24 while a streaming ad plays). */
    public void setControlVisible(int controlId, boolean visible) {
        hiddenControls.put(controlId, !visible);
    }

    public void setAdListener(AdListener adListener) {
        for (FloatPresenter presenter : presenters) {
            presenter.onAdEvent(adListener);
        }
    }

    /** A new video: its streaming ads come with it (showType), its bottom floating ad is requested. */
    public void onVideoInfoGetted(final VideoInfo videoInfo, String showType, int what) {
        lastSecond = -1;
        // Each presenter is reset before the new video's data is bound, so its previous ad state
        // is cleared first.
        for (FloatPresenter presenter : presenters) {
            presenter.reset();
        }
        // A null show type leaves the streaming presenter unbound for this video.
        if (streamingPresenter != null && showType != null) {
            streamingPresenter.bindData(videoInfo, showType);
        }
        if (bottomFloatingPresenter != null) {
            // The request is tied to the video's session id and answers later through the
            // callback; videoInfo must not be null here, since its sessionId is read before the
            // request is made.
            new AdRequestLoader(videoInfo.sessionId).request(videoInfo, new BaseAdLoader.Callback<AdvInfo>() {
                @Override
                public void onResult(AdvInfo advInfo) {
                    // The ad is bound only when the answer holds at least one ad and a non-empty
                    // list of show times; any other answer is dropped without a report.
                    if (AdInfoValidator.isValid(advInfo) && advInfo.getFloatAdLocInfo() != null
                            && advInfo.getFloatAdLocInfo().getTimeList() != null
                            && !advInfo.getFloatAdLocInfo().getTimeList().isEmpty()) {
                        BottomFloatingAdPresenter.ShowParams params = new BottomFloatingAdPresenter.ShowParams();
                        params.adInfo = advInfo;
                        params.locInfo = advInfo.getFloatAdLocInfo();
                        bottomFloatingPresenter.bindData(videoInfo, params);
                    }
                }
            });
        }
    }

    /** Position in milliseconds; the presenters hear each new second once. */
    public void onCurrentPositionChanged(int position) {
        // Integer division drops the milliseconds: 12,000 to 12,999 ms all give second 12, so only
        // the first of them gets past the check below.
        int second = position / 1000;
        if (second == lastSecond) {
            return;
        }
        lastSecond = second;
        for (FloatPresenter presenter : presenters) {
            // The second goes in as the first argument, with 0 as the second.
            presenter.onSizeChanged(second, 0);
        }
    }

    public void onVideoStart() {
        for (FloatPresenter presenter : presenters) {
            presenter.onResume();
        }
    }

    public void onVideoPause() {
        for (FloatPresenter presenter : presenters) {
            presenter.onPause();
        }
    }

    /**
     * An error hides the ads but keeps their data, unlike onComplete, which resets it.
     */
    public void onError(int code, int extra) {
        for (FloatPresenter presenter : presenters) {
            presenter.onHide();
        }
    }

    public void onComplete() {
        for (FloatPresenter presenter : presenters) {
            presenter.reset();
        }
    }

    /** The floating ads show while the player is full screen. */
    public void onPlayerSizeChange(boolean fullScreen, int width, int height) {
        for (FloatPresenter presenter : presenters) {
            presenter.setEnabled(fullScreen);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        for (FloatPresenter presenter : presenters) {
            // The first presenter that consumes the key stops the loop, and the bottom floating
            // presenter is asked before the streaming one, the order init added them in.
            if (presenter.onKeyEvent(event)) {
                return true;
            }
        }
        return false;
    }

    /** Another app's ad popped up over the player: the floating ads step aside. */
    public void onExternalAdShow(int type) {
        for (FloatPresenter presenter : presenters) {
            presenter.onHide();
        }
    }

    public boolean isAdShowing(int adType) {
        // Only types 10001 and 27 are known; any other type, or one whose presenter was never
        // built, answers false.
        if (adType == 10001 && bottomFloatingPresenter != null) {
            return bottomFloatingPresenter.isShowing();
        }
        if (adType == 27 && streamingPresenter != null) {
            return streamingPresenter.isShowing();
        }
        return false;
    }

    public void stopAd() {
        for (FloatPresenter presenter : presenters) {
            presenter.reset();
        }
    }

    public void onActivityPause() {
        for (FloatPresenter presenter : presenters) {
            presenter.onPause();
        }
    }

    public void onActivityResume() {
        for (FloatPresenter presenter : presenters) {
            presenter.onResume();
        }
    }

    public void onActivityDestroy() {
        for (FloatPresenter presenter : presenters) {
            presenter.onRelease();
        }
        // Cleared after the release so no later event reaches a released presenter.
        presenters.clear();
    }
}
