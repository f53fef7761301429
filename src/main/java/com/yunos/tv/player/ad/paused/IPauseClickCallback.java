package com.yunos.tv.player.ad.paused;

import android.view.View;
import com.youku.tv.widget.ImageView;

public interface IPauseClickCallback {
    void onClicked(ImageView p0);
    void onClicked(View p0);
}
