/*
 * Builds a new TabItemView directly on the application context, ignoring the inflater, and offers
 * it to the base creator. It uses view type 904, cache count 6 and delay 2000.
 */
package com.youku.tv.detail.creater;

import android.view.LayoutInflater;

import com.youku.tv.detail.widget.sequence.TabItemView;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.BaseViewCreater;

/**
 * 新造底框架《tab》
 *
 */
public class TabItemViewCreater extends BaseViewCreater {

    @Override
    protected Object onCreateView(LayoutInflater inflater) {
        return createView(inflater);
    }

    protected TabItemView createView(LayoutInflater inflater) {
        return new TabItemView(BusinessConfig.getAppContext());
    }

    @Override
    public int getViewType() {
        return 904;
    }

    @Override
    protected int getCacheCount() {
        return 6;
    }

    @Override
    public int getDelayTime() {
        return 2000;
    }
}
