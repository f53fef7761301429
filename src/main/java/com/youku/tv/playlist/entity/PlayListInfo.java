package com.youku.tv.playlist.entity;

import com.youku.tv.detail.entity.PlayListVideoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A play list as the list service answers it: the list that plays (curPlayListId) among the
 * catalog's lists (playList), the channels of a category list (categoryList, the one playing
 * curPlayListCategoryId), the videos of the playing list, the list's type and logo.
 */
public class PlayListInfo implements Serializable {
    public String curPlayListId;
    public String curPlayListCategoryId;
    public String logoPicUrl;
    public String type;
    public List<PlayListVideoInfo> videos;
    public List<PlayListCatalogInfo> playList;
    public List<PlayListChannelInfo> categoryList;
}
