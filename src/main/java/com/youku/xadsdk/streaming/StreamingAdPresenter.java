/*
 * Drives a streaming ad inside a floating presenter, where the width passed to onSizeChanged
 * decides which ad item, if any, is active. bindData hands the ad JSON to the stream manager and
 * clears the index state. Each later size change maps the width to an item index, fires item begin
 * and end callbacks, and opens an overlay at most once per item. For trade ads the overlay hosts a
 * TradeAdManager, and a confirm key press is sent to it as a click. show_ready, show_finish and
 * show_skip are reported to the inherited state manager.
 */
package com.youku.xadsdk.streaming;

import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.AdSdkLog;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.trade.TradeAdManager;
import com.zalmefen.ad.trade.TradeListener;
import com.youku.xadsdk.base.track.AdEventTracker;
import com.youku.xadsdk.base.util.AdUtils;
import com.youku.xadsdk.newArch.AdStateManager;
import com.youku.xadsdk.newArch.state.model.StateConfigModel;
import com.youku.xadsdk.newArch.util.CollectionUtils;
import com.youku.xadsdk.c.floatview.AdContext;
import com.youku.xadsdk.c.floatview.BaseFloatPresenter;

import java.util.List;

public class StreamingAdPresenter extends BaseFloatPresenter implements StreamingAdContract.StreamingAdListener {

    private StreamingAdContract.StreamAdManager streamAdManager;
    private RelativeLayout overlayContainer;
    /**
     * currentIndex is the item for the latest width, with -1 meaning none. lastIndex is the index
     * already announced, endFrameIndex is the item whose end was reached, and overlayIndex is the
     * item whose overlay is open.
     */
    private int currentIndex = -1;
    private int lastIndex = -1;
    private int endFrameIndex = -1;
    private int overlayIndex = -1;
    private boolean overlayShown;
    /**
     * Stays true until the first size change that finds items, and reset sets it back to true, so
     * show_ready fires once per reset cycle.
     */
    private boolean showReadyPending = true;
    private TradeAdManager tradeAdManager;



    public StreamingAdPresenter(@NonNull AdContext context, @NonNull ViewGroup container) {
        super(context, container);
        streamAdManager = new StreamAdManagerImpl(context);
    }

    @Override
    public void bindData(@NonNull VideoInfo videoInfo, Object tag) {
        // Data is bound only while visible; otherwise the JSON is ignored and dataReady keeps its
        // previous value.
        if (visible) {
            String streamingAdJson = (String) tag;
            AdSdkLog.d("StreamingAdPresenterV2", "init : streamingAdJson = " + streamingAdJson);
            streamAdManager.init(videoInfo, this);
            initContexts();
            streamAdManager.setData(streamingAdJson);
            dataReady = true;
            currentIndex = -1;
            lastIndex = -1;
            endFrameIndex = -1;
            overlayIndex = -1;
            overlayShown = false;
        }
    }

    @Override
    protected StateConfigModel getStateConfig() {
        return AdStateManager.getInstance().getStateConfig(27);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        if (visible && dataReady) {
            List<AdvItem> advItems = streamAdManager.getAdvItems();
            if (!CollectionUtils.isEmpty(advItems)) {
                if (showReadyPending) {
                    // first call after data loaded, notify show ready
                    stateManager.notifyEvent("show_ready");
                    showReadyPending = false;
                }
                currentIndex = streamAdManager.getItemIndex(width);
                // lastIndex is updated only after notifyStreamItem, because
                // checkDragOutStreamingAd inside it needs the previous item. For example, moving
                // from item 0 to item 1 checks item 0 before item 1 begins.
                if (currentIndex != lastIndex) {
                    notifyStreamItem();
                    lastIndex = currentIndex;
                }
                if (streamAdManager.isItemEnd(width)) {
                    onStreamItemEnd();
                }

                // The overlayIndex check stops the overlay from reopening for the same item;
                // hideOverlay sets overlayIndex back to -1 when the item changes.
                if (overlayIndex != currentIndex && streamAdManager.shouldShowOverlay(currentIndex, width)) {
                    showOverlay();
                }
            }
        }
    }

    @Override
    public void onShow() {
        stateManager.notifyEvent("show_finish");
        super.onShow();
    }

    private void notifyStreamItem() {
        if (currentIndex > -1) {
            onStreamItemBegin(1);
        } else {
            onStreamItemBegin(0);
        }
    }

    /**
     * @param stremItemType 0 out 1: in
     */
    private void onStreamItemBegin(int stremItemType) {
        AdSdkLog.i("StreamingAdPresenterV2", "onStreamItemBegin:" + "stremItemType = " + stremItemType);
        // In both directions, the item being left is checked and the overlay is removed before
        // anything else happens.
        checkDragOutStreamingAd();
        hideOverlay();
        if (stremItemType == 1) {
            showing = true;
            AdSdkLog.d("StreamingAdPresenterV2", "onStreamItemBegin：" + "start_index = " + currentIndex);
            // Controls 23 and 24 are hidden and onItemBegin is called only for an index inside the
            // item list; an index past the end still sets showing.
            if (currentIndex >= 0 && currentIndex < streamAdManager.getAdvItems().size()) {
                context.setControlVisible(23, false);
                context.setControlVisible(24, false);
                streamAdManager.onItemBegin(currentIndex);
            }
        } else {
            AdSdkLog.d("StreamingAdPresenterV2", "onStreamItemBegin:" + "out_index = " + currentIndex);
            // The controls are restored only if an item was showing, so repeated out events do not
            // set them again.
            if (showing) {
                context.setControlVisible(23, true);
                context.setControlVisible(24, true);
            }
            currentIndex = -1;
            showing = false;
        }
    }

    private void onStreamItemEnd() {
        AdSdkLog.i("StreamingAdPresenterV2", "onStreamItemEnd:");
        // Recorded so the next index change can tell that this item reached its end and skip the
        // drag-out report.
        endFrameIndex = currentIndex;
        if (currentIndex >= 0 && currentIndex < streamAdManager.getAdvItems().size()) {
            streamAdManager.onItemEnd(currentIndex);
        }
    }

    @Override
    public void onWindowFocus(boolean hasFocus) {
        super.onWindowFocus(hasFocus);
        if (tradeAdManager != null && AdUtils.isTradeAd(streamAdManager.getTradeData())) {
            tradeAdManager.setBannerVisible(hasFocus);
        }
    }

    @Override
    public void onHide() {
        if (tradeAdManager != null) {
            tradeAdManager.reset();
        }
        stateManager.notifyEvent("show_skip");
        super.onHide();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (overlayContainer != null) {
            if (enabled) {
                overlayContainer.setVisibility(View.VISIBLE);
            } else {
                overlayContainer.setVisibility(View.GONE);
            }
        }
    }

    private void checkDragOutStreamingAd() {
        AdSdkLog.i("StreamingAdPresenterV2", "isDragOutStreamingAd: mEndFrameIndex = " + endFrameIndex + "; mLastIndex =" + lastIndex);
        List<AdvItem> advItems = streamAdManager.getAdvItems();
        if (advItems != null && (lastIndex >= 0 && lastIndex < advItems.size())) {
            AdvItem advItem = advItems.get(lastIndex);
            // Event 1206 is tracked when the item being left has a trade interaction and never
            // reached its end; otherwise endFrameIndex is cleared. For example, endFrameIndex -1
            // with lastIndex 2 on a trade item tracks the event, while endFrameIndex 2 with
            // lastIndex 2 does not.
            if (endFrameIndex != lastIndex && advItem != null && advItem.getTradeInteraction() != null) {
                AdSdkLog.i("StreamingAdPresenterV2", "isDragOutStreamingAd: getTradeInteraction = " + advItem.getTradeInteraction());
                AdEventTracker.track("ad_trade", "1206", advItem);
            } else {
                endFrameIndex = -1;
            }
        }
    }

    private void showOverlay() {
        overlayIndex = currentIndex;
        overlayShown = true;
        // Each call adds a new container; the overlayIndex check in onSizeChanged limits this to
        // once per item, and hideOverlay removes the container.
        overlayContainer = new RelativeLayout(container.getContext());
        container.addView(overlayContainer);
        if (AdUtils.isTradeAd(streamAdManager.getTradeData())) {
            if (tradeAdManager == null) {
                tradeAdManager = new TradeAdManager(context.getContext(), overlayContainer, overlayListener);
            }
            tradeAdManager.show(streamAdManager.getTradeData(), context.getPlayer().isFullScreen());
        }
    }

    private void hideOverlay() {
        overlayIndex = -1;
        overlayShown = false;
        if (tradeAdManager != null) {
            tradeAdManager.reset();
            tradeAdManager = null;
        }

        if (overlayContainer != null) {
            container.removeView(overlayContainer);
            overlayContainer = null;
        }
    }

    @Override
    public void dismiss() {
        // nothing to do
    }

    @Override
    public void reset() {
        super.reset();
        overlayListener = null;
        streamAdManager.release();
        showReadyPending = true;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        boolean consume = false;
        int action = event.getAction();
        // Only an ACTION_UP of ENTER or DPAD_CENTER, while an overlay is shown for a trade ad, is
        // consumed; every other key returns false.
        if (overlayShown) { // overlay visible
            if (KeyEvent.ACTION_UP == action) {
                int keyCode = event.getKeyCode();
                if (KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
                    if (AdUtils.isTradeAd(streamAdManager.getTradeData())) {
                        consume = true;
                        onOverlayClick();
                    }
                }
            }
        }
        return consume;
    }

    private void onOverlayClick() {
        if (tradeAdManager != null) {
            tradeAdManager.onTradeClick();
        }
    }

    private TradeListener overlayListener = new TradeListener() {

    };

}
