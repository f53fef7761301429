package com.yunos.tv.player.ad.paused;

/** A listener of a pause overlay. */
public interface IPauseCallback {
}
