package com.yunos.tv.player.callback;

/** Gives the user's token for play requests. */
public interface ITokenCallback {
    String getSToken();
}
