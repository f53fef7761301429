package com.yunos.tv.feiben;

import java.io.Serializable;
import java.util.List;

/**
 * One program's data from the feiben service: the CDN address of its detail data, its fast-start
 * m3u8 and the names of its play lists.
 */
public class ECdnData implements Serializable {
    public String type;
    public String id;
    public String cdn;
    public EM3u8 m3u8;
    public List<PlayList> playLists;

    /** A play list of the program. */
    public static class PlayList implements Serializable {
        public String id;
        public String name;
    }
}
