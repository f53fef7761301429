/*
 * Describes one live-show reservation read from a server JSON object, with equality decided by
 * programId alone. parseFromJson always returns a new instance, and that instance is left empty
 * when the input is null.
 */
package com.youku.tv.userdata.entity;

import android.util.Log;

import com.yunos.tv.config.BusinessConfig;

import java.io.Serializable;

import org.json.JSONObject;

public class ReservationInfo implements Serializable{
    public String isPay;
    public String liveId;
    public String liveStatus;
    public String liveUri;
    public String mark;
    public Boolean prevue;
    public String prevueSubject;
    public String programId;
    public String reservationDate;
    public String showId;
    public String showName;
    public String showReservationType;
    public String showSubtitle;
    public String showVthumbUrl;

    /**
     * With null input every field stays null, including programId and prevue. Otherwise missing
     * string keys become empty strings.
     */
    public static ReservationInfo parseFromJson(JSONObject json) {
        ReservationInfo info = new ReservationInfo();
        JSONObject jsonObj = json;
        if (jsonObj != null) {
            if (BusinessConfig.DEBUG) {
                Log.d("ReservationInfo", "ReservationInfo===" + json.toString());
            }
            info.showVthumbUrl = jsonObj.optString("showVthumbUrl");
            info.showSubtitle = jsonObj.optString("showSubtitle");
            info.showId = jsonObj.optString("showId");
            info.showReservationType = jsonObj.optString("showReservationType");
            info.showName = jsonObj.optString("showName");
            info.mark = jsonObj.optString("mark");
            info.prevueSubject = jsonObj.optString("prevueSubject");
            info.reservationDate = jsonObj.optString("reservationDate");
            info.programId = jsonObj.optString("programId");
            info.liveId = jsonObj.optString("liveId");
            // prevue is a boxed Boolean: it becomes false when the key is absent, but stays null
            // when json itself is null.
            info.prevue = jsonObj.optBoolean("prevue", false);
            info.liveStatus = jsonObj.optString("liveStatus");
            info.isPay = jsonObj.optString("isPay");
            info.liveUri = jsonObj.optString("liveUri");
        }
        return info;
    }

    public static String LIVE_PRE = "0";
    public static String LIVE_LINE = "1";
    public static String LIVE_LOOK = "2";

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof ReservationInfo)) {
            return false;
        }
        ReservationInfo rfo = (ReservationInfo) o;
        // Two reservations with the same programId are equal even if every other field differs.
        // Any object that is not a ReservationInfo, or null, is never equal.
        return rfo.programId.equals(this.programId);
    }

}
