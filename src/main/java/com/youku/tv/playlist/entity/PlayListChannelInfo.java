package com.youku.tv.playlist.entity;

import java.io.Serializable;

/**
 * One channel (category) of a category play list: its id and name, its icon and its background
 * (corner picture, colour).
 */
public class PlayListChannelInfo implements Serializable {
    public String id;
    public String name;
    public String iconPic;
    public String cornerPic;
    public String bgRGB;
}
