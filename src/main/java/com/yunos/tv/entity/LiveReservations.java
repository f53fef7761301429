package com.yunos.tv.entity;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A live room (or match) the user reserved: the room, its status (1 on air, 2 playing back), the
 * URI that opens it and, for a match, the two teams. Two reservations are equal when their live
 * ids are.
 */
public class LiveReservations implements Serializable {
    public String liveId;
    public int liveStatus;
    public String liveUri;
    public String programId;
    public String matchId;
    public String matchTitle;
    public String isPay;
    public String homeTeamName;
    public String homeTeamBadge;
    public int homeTeamGoal;
    public String guestTeamName;
    public String guestTeamBadge;
    public int guestTeamGoal;
    public String mHaveUpdate;

    public LiveReservations() {
    }

    /** A copy of the given reservation. */
    public LiveReservations(LiveReservations other) {
        if (other != null) {
            liveId = other.liveId;
            liveStatus = other.liveStatus;
            liveUri = other.liveUri;
            programId = other.programId;
            matchId = other.matchId;
            matchTitle = other.matchTitle;
            isPay = other.isPay;
            homeTeamName = other.homeTeamName;
            homeTeamBadge = other.homeTeamBadge;
            homeTeamGoal = other.homeTeamGoal;
            guestTeamName = other.guestTeamName;
            guestTeamBadge = other.guestTeamBadge;
            guestTeamGoal = other.guestTeamGoal;
            mHaveUpdate = other.mHaveUpdate;
        }
    }

    /** A reservation from the reservation service's JSON (the room's "uri" is its liveUri). */
    public static LiveReservations parseFromJson(JSONObject json) {
        LiveReservations r = new LiveReservations();
        if (json == null) {
            return r;
        }
        r.liveId = json.optString("liveId");
        r.liveStatus = json.optInt("liveStatus");
        r.liveUri = json.optString("uri", json.optString("liveUri"));
        r.programId = json.optString("programId");
        r.matchId = json.optString("matchId");
        r.matchTitle = json.optString("matchTitle");
        r.isPay = json.optString("isPay");
        r.homeTeamName = json.optString("homeTeamName");
        r.homeTeamBadge = json.optString("homeTeamBadge");
        r.homeTeamGoal = json.optInt("homeTeamGoal");
        r.guestTeamName = json.optString("guestTeamName");
        r.guestTeamBadge = json.optString("guestTeamBadge");
        r.guestTeamGoal = json.optInt("guestTeamGoal");
        return r;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof LiveReservations && !TextUtils.isEmpty(liveId)
                && liveId.equals(((LiveReservations) o).liveId);
    }

    @Override
    public int hashCode() {
        return liveId == null ? 0 : liveId.hashCode();
    }
}
