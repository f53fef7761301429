package com.youku.tv.common.contract;

import com.yunos.tv.common.BasePresenter;

/** The presenter side of a screen's contract: started and stopped with the screen, given its view. */
public interface BaseListener extends BasePresenter {

    void start();

    void attachView(BaseView view);

    void detachView();
}
