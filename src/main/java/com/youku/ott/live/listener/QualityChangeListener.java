package com.youku.ott.live.listener;

import com.youku.ott.live.bean.Quality;

import java.util.List;

/** Told the room's qualities and each quality change: its start, end or failure. */
public interface QualityChangeListener {
    void onQualityListChange(List<Quality> qualityList);

    void onChangeBegin(int quality);

    void onChangeEnd(int quality);

    void onChangeError(int quality, int code, int extra, String message);
}
