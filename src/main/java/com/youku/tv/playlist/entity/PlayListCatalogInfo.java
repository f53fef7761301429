package com.youku.tv.playlist.entity;

import java.io.Serializable;

/**
 * One list of a play list's catalog: its id and name, its background (picture, corner picture,
 * colour) and whether it has recommendations ("1").
 */
public class PlayListCatalogInfo implements Serializable {
    public String playListId;
    public String playListName;
    public String bgPic;
    public String cornerPic;
    public String bgRGB;
    public String hasRecommend;
}
