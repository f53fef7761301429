package com.youku.tv.live.entity;

/** The score of a match: the first and the second team's. */
public class LiveMatchScore {
    public int firstTeamScore;
    public int secondTeamScore;
}
