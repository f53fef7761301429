/*
 * Keeps the login history as one JSON string in private shared preferences: an object whose users
 * array lists UserInfo entries. Every change reads the whole list through getLoginHistory, edits
 * it and writes it back through save. The public methods are synchronized on the single instance,
 * so these read-modify-write steps do not interleave. Without a context nothing is read and
 * nothing is written.
 */
package com.youku.passport.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.youku.passport.PassportManager;
import com.youku.passport.UserInfo;
import com.youku.passport.data.MemberData;
import com.youku.passport.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The login history: the users that signed in on this device, newest first, at most
 * Constants.LOGOUT_USER_LIST_LENGTH, each with the auth code its logout left.
 */
public final class UserInfoManager {
    private static final String TAG = "UserInfoManager";
    private static final String PREFS = "passport_users";
    private static final String KEY_USERS = "users";

    private static final UserInfoManager sInstance = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return sInstance;
    }

    /**
     * Returns null until PassportManager has a context; callers then read an empty history and
     * skip writing.
     */
    private SharedPreferences prefs() {
        Context context = PassportManager.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized List<UserInfo> getLoginHistory() {
        List<UserInfo> users = new ArrayList<>();
        SharedPreferences prefs = prefs();
        String content = prefs == null ? null : prefs.getString(KEY_USERS, null);
        // A missing, empty or unparsable value gives an empty list rather than an error; entries
        // parsed before a failing one are kept.
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray array = JSON.parseObject(content).getJSONArray(KEY_USERS);
                for (int i = 0; array != null && i < array.size(); i++) {
                    users.add(UserInfo.parse(array.getJSONObject(i)));
                }
            } catch (Throwable e) {
                Logger.w(TAG, "read history error", e);
            }
        }
        return users;
    }

    private void save(List<UserInfo> users) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (UserInfo user : users) {
            array.add(user.toJSONObject());
        }
        JSONObject content = new JSONObject();
        content.put(KEY_USERS, array);
        // apply writes to disk asynchronously, but later reads in this process see the new value
        // at once.
        prefs.edit().putString(KEY_USERS, content.toJSONString()).apply();
    }

    /**
     * Puts the user first, replacing its older entry; the oldest drop out past the limit.
     */
    public synchronized void updateLogoutUser(UserInfo user) {
        if (user == null || TextUtils.isEmpty(user.ytid)) {
            return;
        }
        List<UserInfo> users = getLoginHistory();
        // Walks backwards so removing index i does not shift entries still to be visited; every
        // entry with the same ytid is removed, not just the first.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (user.ytid.equals(users.get(i).ytid)) {
                users.remove(i);
            }
        }
        users.add(0, user);
        // Trims from the end, where the oldest entries are; e.g. if the limit were 5 and 5 users
        // were stored, a new user goes to index 0 and the sixth entry is dropped.
        while (users.size() > Constants.LOGOUT_USER_LIST_LENGTH) {
            users.remove(users.size() - 1);
        }
        save(users);
    }

    /** Records the VIP state of the member's history entry. */
    public synchronized void updateMemberInfo(MemberData memberData) {
        if (memberData == null || TextUtils.isEmpty(memberData.getYtid())) {
            return;
        }
        List<UserInfo> users = getLoginHistory();
        for (UserInfo user : users) {
            // Only the first matching entry is updated and saved; with no match nothing is
            // written.
            if (memberData.getYtid().equals(user.ytid)) {
                user.isOttVip = memberData.isOttVip();
                save(users);
                return;
            }
        }
    }
}
