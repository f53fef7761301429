package com.youku.tv.live.entity;

/** The sports server's answer of a match: its score. */
public class MatchInfoResponse {
    public LiveMatchScore score;
}
