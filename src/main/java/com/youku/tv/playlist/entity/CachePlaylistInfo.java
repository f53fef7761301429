package com.youku.tv.playlist.entity;

import android.text.TextUtils;

/**
 * An entry of the play-list cache: the list's data under its id, and when it was kept
 * (SystemClock.uptimeMillis). Two entries are equal when their ids are, so the cache finds an
 * entry by its id.
 */
public class CachePlaylistInfo {
    public String curPlayListId;
    public PlayListInfo playListInfo;
    public long cacheTime;

    @Override
    public boolean equals(Object o) {
        return o instanceof CachePlaylistInfo && TextUtils.equals(curPlayListId, ((CachePlaylistInfo) o).curPlayListId);
    }

    @Override
    public int hashCode() {
        return curPlayListId == null ? 0 : curPlayListId.hashCode();
    }
}
