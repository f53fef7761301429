package com.yunos.tv.player.data;

/** A play item of a video: whether it carries the user's play token. */
public interface IPlaybackVideoInfo {
    boolean hasToken();
}
