package com.yunos.tv.playvideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.yunos.tv.media.view.MediaController;

/**
 * The media controller that a video manager drives: with the OK-to-buy state of a trial play and
 * whether the open-VIP tip may show over it.
 */
public class BaseMediaController extends MediaController {

    /** True while OK opens the purchase (a trial play offers it). */
    protected boolean isShowOkBuy;

    public BaseMediaController(Context context) {
        super(context);
    }

    public BaseMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowOkBuy(boolean showOkBuy) {
        isShowOkBuy = showOkBuy;
    }

    /** The open-VIP tip shows only while the controller itself is hidden. */
    public boolean canShowOpenVipTip() {
        return !isShowing();
    }
}
