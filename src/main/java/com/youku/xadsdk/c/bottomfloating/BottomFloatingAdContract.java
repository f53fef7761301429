package com.youku.xadsdk.c.bottomfloating;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.youku.xadsdk.c.floatview.FloatView;
import com.zalmefen.ad.model.VideoInfo;

/**
 * The bottom floating ad: its data (the ad and the seconds of the video it shows in), its view,
 * and what the view tells the presenter.
 */
public interface BottomFloatingAdContract {

    interface StreamAdManager {
        void bindSession(VideoInfo videoInfo, StreamingAdListener listener);

        void setData(AdvInfo adInfo, FloatAdLocInfo floatLocInfo);

        boolean isInTimeRange(int time);

        AdvInfo getAdInfo();

        AdvItem getAdItem();

        VideoInfo getAdModel();

        void clear();

        void release();
    }

    interface StreamingAdListener {
        void onAdShown();

        void onLoadFailed(int reason);
    }

    interface NativeView extends FloatView {
    }
}
