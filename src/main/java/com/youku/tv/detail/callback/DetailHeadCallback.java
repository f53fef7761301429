package com.youku.tv.detail.callback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.tv.detail.manager.XuanjiManager;
import com.youku.tv.detail.video.YingshiMediaCenterView;
import com.youku.tv.detail.widget.DetailHeadFloatWidget;

/**
 * The head of the detail page as the page drives it: the small video window (its group, the stub
 * the video view goes in, the cover and pause icon shown over it, the full-screen button, the trial
 * and free-time tips), the episode list, the title and the order status.
 */
public interface DetailHeadCallback {
    ViewGroup getComponentView();

    FrameLayout getVideoGroup();

    ViewGroup getVideoGroupStub();

    View getFullscreenButton();

    TextView getTxtTipTrialTime();

    TextView getTxtTip10MinutesFree();

    YingshiMediaCenterView getMediaCenterView();

    boolean requestFocusAtVideoBox();

    boolean hasFocus();

    void showVideoCoverImageView(boolean isShow, boolean forceShow);

    void showVideoPauseIcon(boolean show);

    /** Shows the tip over the video window at an episode's end (the next one, or the ending skipped). */
    void showVideoStubCover(boolean isShow);

    XuanjiManager getXuanjiManager();

    View getXuanjiLayout();

    void setDetailHeadFloatWidget(DetailHeadFloatWidget widget);

    void updateTitle(String title);

    void showPlayNextTips(String text);

    void setOrderStatusFailText(int textRes);
}
