package com.yunos.tv.entity;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A program (or live room) the user reserved. Two reservations are equal when one of their ids
 * (id, show_id, liveId) is set and the same.
 */
public class UserReservations implements Serializable {
    public String id;
    public String show_id;
    public String liveId;
    public String name;
    public String picUrl;

    public UserReservations() {
    }

    public UserReservations(String id, String name, String picUrl) {
        this.id = id;
        this.show_id = id;
        this.name = name;
        this.picUrl = picUrl;
    }

    /** A reservation from the reservation service's JSON; null for a null object. */
    public static UserReservations parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserReservations r = new UserReservations();
        r.id = json.optString("id");
        r.show_id = json.optString("show_id", json.optString("showId"));
        r.liveId = json.optString("liveId");
        r.name = json.optString("name", json.optString("showName"));
        r.picUrl = json.optString("picUrl");
        return r;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserReservations)) {
            return false;
        }
        UserReservations r = (UserReservations) o;
        return same(id, r.id) || same(show_id, r.show_id) || same(liveId, r.liveId);
    }

    private static boolean same(String a, String b) {
        return !TextUtils.isEmpty(a) && a.equals(b);
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
