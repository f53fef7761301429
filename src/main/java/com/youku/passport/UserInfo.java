/*
 * Carries an account's public profile between processes as a Parcel and into storage as a fastjson
 * JSONObject. writeToParcel and the Parcel constructor handle the same fields in the same order.
 * toJSONObject and parse use the field names as keys, so a profile converted one way and parsed
 * back keeps every field.
 */
package com.youku.passport;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/**
 * The public profile of an account, as callers and the login history see it.
 */
public class UserInfo implements Parcelable {
    public String ytid;
    public String nickname;
    public String avatarUrl;
    public String email;
    public String mobile;
    public String region;
    public boolean isLoginMobile;
    public String tuid;
    public String tlsite;
    public boolean isOttVip;
    public boolean isUpgrade;
    /** Left by a logout; logs the same user in again until authCodeExpireTime. */
    public String authCode;
    public long authCodeExpireTime;

    public UserInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added to one must take the same
     * place in the other, or every later field is read from the wrong slot.
     */
    protected UserInfo(Parcel in) {
        ytid = in.readString();
        nickname = in.readString();
        avatarUrl = in.readString();
        email = in.readString();
        mobile = in.readString();
        region = in.readString();
        // Booleans travel as one byte, 1 or 0; any nonzero byte reads as true.
        isLoginMobile = in.readByte() != 0;
        tuid = in.readString();
        tlsite = in.readString();
        isOttVip = in.readByte() != 0;
        isUpgrade = in.readByte() != 0;
        authCode = in.readString();
        authCodeExpireTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ytid);
        dest.writeString(nickname);
        dest.writeString(avatarUrl);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(region);
        dest.writeByte((byte) (isLoginMobile ? 1 : 0));
        dest.writeString(tuid);
        dest.writeString(tlsite);
        dest.writeByte((byte) (isOttVip ? 1 : 0));
        dest.writeByte((byte) (isUpgrade ? 1 : 0));
        dest.writeString(authCode);
        dest.writeLong(authCodeExpireTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR to rebuild a UserInfo, or an array of them, from a
     * Parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Every field is put, nulls included, under its own name, which is the key parse reads back.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        json.put("ytid", ytid);
        json.put("nickname", nickname);
        json.put("avatarUrl", avatarUrl);
        json.put("email", email);
        json.put("mobile", mobile);
        json.put("region", region);
        json.put("isLoginMobile", isLoginMobile);
        json.put("tuid", tuid);
        json.put("tlsite", tlsite);
        json.put("isOttVip", isOttVip);
        json.put("isUpgrade", isUpgrade);
        json.put("authCode", authCode);
        json.put("authCodeExpireTime", authCodeExpireTime);
        return json;
    }

    /**
     * json must not be null. A missing key gives null for the strings, false for the booleans and
     * 0 for authCodeExpireTime, from fastjson's getBooleanValue and getLongValue.
     */
    public static UserInfo parse(JSONObject json) {
        UserInfo user = new UserInfo();
        user.ytid = json.getString("ytid");
        user.nickname = json.getString("nickname");
        user.avatarUrl = json.getString("avatarUrl");
        user.email = json.getString("email");
        user.mobile = json.getString("mobile");
        user.region = json.getString("region");
        user.isLoginMobile = json.getBooleanValue("isLoginMobile");
        user.tuid = json.getString("tuid");
        user.tlsite = json.getString("tlsite");
        user.isOttVip = json.getBooleanValue("isOttVip");
        user.isUpgrade = json.getBooleanValue("isUpgrade");
        user.authCode = json.getString("authCode");
        user.authCodeExpireTime = json.getLongValue("authCodeExpireTime");
        return user;
    }
}
