package com.yunos.tv.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A group of a program's videos as the detail service pages it: its type (GROUP_GENERAL the
 * episodes, GROUP_AROUND the side videos, GROUP_EXTRA trailers and extras, GROUP_SCG a
 * collection), its id, where its first video stands in the program's list (startPosition), and
 * the page of videos loaded so far.
 */
public class VideoGroup implements Serializable {
    public static final int GROUP_GENERAL = 1;
    public static final int GROUP_AROUND = 2;
    public static final int GROUP_EXTRA = 3;
    public static final int GROUP_SCG = 4;

    public int groupType;
    public String groupId;
    public String groupName;
    public int startPosition;
    public VideoPage video;

    /** A page of a group's videos: its number (from 1), whether another follows, its videos. */
    public static class VideoPage implements Serializable {
        public int pageNo;
        public int pageSize;
        public boolean hasNext;
        public List<SequenceRBO> data;
    }
}
