/*
 * Shows each reserved show by its name, with its reservation date as the line under it.
 */
package com.youku.tv.userdata.adapter;

import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.userdata.entity.ReservationInfo;

/**
 * The reserved shows of My Yingshi: the show's name and when it comes.
 */
public class ReservationAdapter extends UserDataAdapter<ReservationInfo> {

    public ReservationAdapter(RaptorContext raptorContext) {
        super(raptorContext);
    }

    /**
     * Both setters only forward to the base adapter's type and selected position, under names of
     * this tab's own.
     */
    public void setItemType(int type) {
        setType(type);
    }

    public void setFocusPosition(int position) {
        setSelectPosition(position);
    }

    @Override
    protected String titleOf(ReservationInfo item) {
        return item.showName;
    }

    @Override
    protected String subtitleOf(ReservationInfo item) {
        return item.reservationDate;
    }
}
