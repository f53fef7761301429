package com.yunos.tv.player.media.presenter;


public interface IBaseMediaView<T> {

}
