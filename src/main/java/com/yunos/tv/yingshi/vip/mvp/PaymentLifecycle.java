package com.yunos.tv.yingshi.vip.mvp;

/**
 * A view that can be handed another presenter.
 */
public interface PaymentLifecycle {
    void setPresenter(BasePresenter presenter);
}
