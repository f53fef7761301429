package com.yunos.tv.yingshi.vip.mvp;

/**
 * What a view (a QR code fragment) is handed as its presenter.
 */
public interface BasePresenter {
}
