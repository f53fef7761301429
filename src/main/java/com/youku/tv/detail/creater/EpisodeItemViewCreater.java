/*
 * Builds a new EpisodeItemView on the application context for each createView call, ignoring the
 * inflater, under view type 903 with delay 2000. Its cache count of 20 is higher than the 12, 7, 6
 * or 1 set by the sibling creators.
 */
package com.youku.tv.detail.creater;

import android.view.LayoutInflater;

import com.youku.tv.detail.widget.sequence.EpisodeItemView;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.BaseViewCreater;

/**
 * 新造底框架《数字选集》
 *
 */
public class EpisodeItemViewCreater extends BaseViewCreater {

    @Override
    protected Object onCreateView(LayoutInflater inflater) {
        return createView(inflater);
    }

    protected EpisodeItemView createView(LayoutInflater inflater) {
        return new EpisodeItemView(BusinessConfig.getAppContext());
    }

    @Override
    public int getViewType() {
        return 903;
    }

    @Override
    protected int getCacheCount() {
        return 20;
    }

    @Override
    public int getDelayTime() {
        return 2000;
    }
}
