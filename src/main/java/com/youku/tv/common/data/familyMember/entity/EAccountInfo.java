package com.youku.tv.common.data.familyMember.entity;

import org.json.JSONObject;

import java.io.Serializable;

/** A member of the family account: its id, the account (ytid) it is under, its name and picture. */
public class EAccountInfo implements Serializable {
    public String id;
    public String ytid;
    public String nickName;
    public String picUrl;

    /** The member a saved family account JSON names, or null where it names none. */
    public static EAccountInfo fromJson(JSONObject json) {
        if (json == null || json.optString("id").isEmpty()) {
            return null;
        }
        EAccountInfo info = new EAccountInfo();
        info.id = json.optString("id");
        info.ytid = json.optString("ytid");
        info.nickName = json.optString("nickName");
        info.picUrl = json.optString("picUrl");
        return info;
    }

    @Override
    public String toString() {
        return "EAccountInfo{id=" + id + ", ytid=" + ytid + ", nickName=" + nickName + "}";
    }
}
