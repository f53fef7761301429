package com.youku.tv.live.entity;

import java.util.ArrayList;
import java.util.List;

/** A group of live rooms (mtop.wenyu.video.live.getgroup): its title and its rooms. */
public class ELiveGroup {
    public String groupId;
    public String groupTitle;
    public List<ELiveGroupItem> liveGroup = new ArrayList<ELiveGroupItem>();
}
