package com.yunos.tv.player.media;

/** Where a program's play URLs come from. */
public enum MediaType {
    FROM_YOUKU,
    FROM_TAOTV;
}
