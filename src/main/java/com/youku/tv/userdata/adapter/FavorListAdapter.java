package com.youku.tv.userdata.adapter;

import com.youku.raptor.framework.RaptorContext;
import com.yunos.tv.entity.PlayListItemdb;

/**
 * The favourite play lists (content type 7) and topics (type 3) of My Yingshi.
 */
public class FavorListAdapter extends UserDataAdapter<PlayListItemdb> {

    public FavorListAdapter(RaptorContext raptorContext) {
        super(raptorContext);
    }

    public void setContentType(int type) {
        setType(type);
    }

    @Override
    protected String titleOf(PlayListItemdb item) {
        return item.title;
    }

    @Override
    protected String subtitleOf(PlayListItemdb item) {
        return "";
    }
}
