package com.youku.tv.detail.entity;

import java.util.List;

/**
 * The data of the see-ta service's answer (mtop.wenyu.video.see.ta): the artist choices of a video.
 */
public class SeeTaArtistResult {
    public List<SeeTaArtistData> result;

    @Override
    public String toString() {
        return "SeeTaArtistResult{result=" + result + "}";
    }
}
