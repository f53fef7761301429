package com.yunos.tv.yingshi.vip.mvp;

/**
 * The presenter's side of a QR code: started when its view resumes, destroyed with it.
 */
public interface BaseView extends BasePresenter {
    void onStart();

    void destroy();
}
