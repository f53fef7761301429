/*
 * Extracts membership end times from a server response and answers whether each membership is
 * still active. parse reads the id and, for each of the three member keys, the endTime of the
 * first period. It stores each one into mContentObj as key to {endTime: long}, and isVip, isTrial
 * and isOttVip then look up that map. setContent replaces the map wholesale, so the checks only
 * work if the new map uses that same flat shape.
 */
package com.youku.passport.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.misc.TimeSync;
import com.youku.passport.utils.Logger;

public class MemberData {

    private static final String TAG = "MemberData";
    private String mYtid;
    /**
     * Maps a member key to an object with a numeric endTime; it stays null until parse stores an
     * entry or setContent supplies a map.
     */
    private JSONObject mContentObj;
    public static final String YTID = "oneId";
    public static final String MEMBERS = "identities";
    public static final String MEMBER_NORMAL = "100002";
    public static final String MEMBER_TRIAL = "100004";
    public static final String MEMBER_OTT = "100006";

    public String getYtid() {
        return mYtid;
    }

    public void setYtid(String ytid) {
        mYtid = ytid;
    }

    public boolean isOttVip() {
        return isExpire(MEMBER_OTT);
    }

    public boolean isVip() {
        return isExpire(MEMBER_NORMAL);
    }

    public boolean isTrial() {
        return isExpire(MEMBER_TRIAL);
    }

    /**
     * Returns true only while both the synced server clock and the device clock are before
     * endTime. For endTime 1000, synced time 900 and device time 1100 it returns false; a missing
     * map or key also gives false.
     */
    private boolean isExpire(String memberKey) {
        if (mContentObj != null) {
            JSONObject obj = mContentObj.getJSONObject(memberKey);
            if (obj != null) {
                long expireTime = obj.getLongValue("endTime");
                long currentTime = TimeSync.getInstance().getTimestamp();
                if (currentTime < expireTime && System.currentTimeMillis() < expireTime) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setMemberEndTime(JSONObject content, String memberKey) {
        if (content == null) {
            return;
        }

        if (TextUtils.isEmpty(memberKey)) {
            return;
        }

        // A non-numeric endTime makes Long.parseLong throw as well; either way only this key is
        // skipped and the other keys still parse.
        try {
            // 缺失或为空的节点会抛出异常，由下方统一记录
            String endTimeString = content.getJSONObject(memberKey).getJSONArray("periods")
                    .getJSONObject(0).getString("endTime");
            if (TextUtils.isEmpty(endTimeString)) {
                return;
            }

            long endTime = Long.parseLong(endTimeString);
            if (mContentObj == null) {
                mContentObj = new JSONObject();
            }

            JSONObject endTimeJson = new JSONObject();
            endTimeJson.put("endTime", endTime);
            mContentObj.put(memberKey, endTimeJson);
        } catch (Throwable e) {
            Logger.w(TAG, e);
        }
    }

    public void setContent(JSONObject contentObj) {
        mContentObj = contentObj;
    }

    public JSONObject getContent() {
        return mContentObj;
    }

    /**
     * Needs a non-empty id and at least one stored membership, so a response whose end times all
     * failed to parse is invalid.
     */
    public boolean isValid() {
        return !(TextUtils.isEmpty(mYtid) || mContentObj == null || mContentObj.isEmpty());
    }

    /**
     * Always returns an object, never null; it stays empty unless both the id key and the
     * membership key are present.
     */
    public static MemberData parse(JSONObject obj) {
        MemberData data = new MemberData();
        if (obj != null && obj.containsKey(YTID) && obj.containsKey(MEMBERS)) {
            String ytid = obj.getString(YTID);
            if (!TextUtils.isEmpty(ytid)) {
                data.setYtid(ytid);
            }
            JSONObject content = obj.getJSONObject(MEMBERS);
            if (content != null) {
                if (content.containsKey(MEMBER_NORMAL)) {
                    data.setMemberEndTime(content, MEMBER_NORMAL);
                }
                if (content.containsKey(MEMBER_TRIAL)) {
                    data.setMemberEndTime(content, MEMBER_TRIAL);
                }
                if (content.containsKey(MEMBER_OTT)) {
                    data.setMemberEndTime(content, MEMBER_OTT);
                }
            }
        }
        return data;
    }
}
