package com.yunos.tv.player.media.presenter;

/**
 * A view that a presenter answers; the presenter binds itself to the view, and unbinds with
 * null.
 */
public interface IBaseMediaView<T> {
    void setPresenter(T presenter);
}
