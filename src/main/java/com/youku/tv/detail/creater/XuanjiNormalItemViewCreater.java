/*
 * Builds a new XuanjiNormalItemView directly on the application context on each createView call,
 * ignoring the inflater. It uses view type 902, cache count 12 and delay 2000.
 */
package com.youku.tv.detail.creater;

import android.view.LayoutInflater;

import com.youku.tv.detail.widget.sequence.XuanjiNormalItemView;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.BaseViewCreater;

/**
 * 新造底框架《数字选集》
 *
 */
public class XuanjiNormalItemViewCreater extends BaseViewCreater {

	@Override
	protected Object onCreateView(LayoutInflater inflater) {
		return createView(inflater);
	}

	protected XuanjiNormalItemView createView(LayoutInflater inflater) {
		return new XuanjiNormalItemView(BusinessConfig.getAppContext());
	}

	@Override
	public int getViewType() {
		return 902;
	}

	@Override
	protected int getCacheCount() {
		return 12;
	}

	@Override
	public int getDelayTime() {
		return 2000;
	}
}
