/*
 * Builds a new ImageTextItemView on the application context for the base creator, under view type
 * 901 with cache count 7 and delay 2000. The passed inflater is unused, because the view is
 * constructed directly rather than inflated from a layout.
 */
package com.youku.tv.detail.creater;

import android.view.LayoutInflater;

import com.youku.tv.detail.widget.sequence.ImageTextItemView;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.BaseViewCreater;

/**
 * 新造底框架《图文》
 *
 */
public class ImageTextItemViewCreater extends BaseViewCreater {

    @Override
    protected Object onCreateView(LayoutInflater inflater) {
        return createView(inflater);
    }

    protected ImageTextItemView createView(LayoutInflater inflater) {
        return new ImageTextItemView(BusinessConfig.getAppContext());
    }

    @Override
    public int getViewType() {
        return 901;
    }

    @Override
    protected int getCacheCount() {
        return 7;
    }

    @Override
    public int getDelayTime() {
        return 2000;
    }
}
