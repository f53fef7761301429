package com.yunos.tv.player.media.presenter;

/**
 * A presenter of the player's data (play service, ads, interaction): started, stopped (its
 * pending requests dropped) and destroyed with its view.
 */
public interface IBasePresenter {
    void start();

    void stop();

    void destory();
}
