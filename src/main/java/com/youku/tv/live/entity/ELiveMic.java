package com.youku.tv.live.entity;

import com.youku.ott.live.bean.FullLiveInfo;
import com.youku.ott.live.bean.Quality;

import java.util.ArrayList;
import java.util.List;

/** A camera (scene) of the room as its menu shows it, with the qualities it plays in. */
public class ELiveMic {
    public String sceneId;
    public String name;
    public String imgMUrl;
    public int memberRight;
    public List<Quality> qualities = new ArrayList<Quality>();

    public ELiveMic(FullLiveInfo.Stream stream) {
        sceneId = stream.sceneId;
        name = stream.name;
    }

    public void updateQualitys(List<Quality> list) {
        qualities = new ArrayList<Quality>(list);
    }

    /** The name of the quality of that code, "" when the mic lacks it. */
    public String getQualityByIndex(int quality) {
        for (Quality q : qualities) {
            if (q.quality == quality) {
                return q.name;
            }
        }
        return "";
    }

    /** The quality of the lowest code, null without qualities. */
    public Quality getMinQuality() {
        Quality min = null;
        for (Quality q : qualities) {
            if (min == null || q.quality < min.quality) {
                min = q;
            }
        }
        return min;
    }
}
