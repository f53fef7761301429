/*
 * Shows each reserved live match with its title, and the score line under it.
 */
package com.youku.tv.userdata.adapter;

import com.youku.raptor.framework.RaptorContext;
import com.yunos.tv.entity.LiveReservations;

/**
 * The reserved live matches of My Yingshi: the match and its score.
 */
public class LiveReservationAdapter extends UserDataAdapter<LiveReservations> {

    public LiveReservationAdapter(RaptorContext raptorContext) {
        super(raptorContext);
    }

    @Override
    protected String titleOf(LiveReservations item) {
        return item.matchTitle;
    }

    @Override
    protected String subtitleOf(LiveReservations item) {
        // With no home team name the line is empty; otherwise it reads like "Home 2 : 1 Guest".
        return item.homeTeamName == null ? "" : item.homeTeamName + " " + item.homeTeamGoal + " : " + item.guestTeamGoal + " " + item.guestTeamName;
    }
}
