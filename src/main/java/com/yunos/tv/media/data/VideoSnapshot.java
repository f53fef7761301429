package com.yunos.tv.media.data;

import java.io.Serializable;

/**
 * A video's seek-bar thumbnails as the snapshot API gives them: thumbNum images, one every
 * sectiontime ms, at domainName + thumbIdPrefix + "-NNNNN.jpg".
 */
public class VideoSnapshot implements Serializable {
    public int thumbNum;
    public int sectiontime;
    public String domainName;
    public String thumbIdPrefix;
}
