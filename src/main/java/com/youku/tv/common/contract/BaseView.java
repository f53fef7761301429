package com.youku.tv.common.contract;

import com.yunos.tv.common.BasePresenter;

/** The view side of a screen's contract: handed its presenter. */
public interface BaseView {

    void setPresenter(BasePresenter presenter);
}
