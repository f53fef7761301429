package com.yunos.tv.player.callback;


public interface ITokenCallback {
    String getSToken();
}
