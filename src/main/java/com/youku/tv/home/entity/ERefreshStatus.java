package com.youku.tv.home.entity;

import com.youku.raptor.framework.model.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The refresh status of the home tabs: its version (-1 no change, -2 every tab page expired),
 * the tabs whose pages changed, and the refresh periods in minutes.
 */
public class ERefreshStatus extends BaseEntity {

    public long version = -1;

    /** Minutes between fixed expirations of every tab's data. */
    public long refreshTime = 20;

    /** Minutes between requests of this status. */
    public long quickRefreshTime = 5;

    /** The ids of the tabs whose pages changed, as the server lists them. */
    public ArrayList<String> channelIdList;

    public List<String> getTabIds() {
        return channelIdList;
    }
}
