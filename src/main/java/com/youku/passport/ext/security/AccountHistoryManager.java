/*
 * Stores one JSON entry per user id in private SharedPreferences, holding the HistoryAccount
 * fields plus the token salt. A later login by the same user replaces that user's entry.
 */
package com.youku.passport.ext.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.passport.PassportManager;
import com.youku.passport.ext.model.HistoryAccount;

/**
 * The Taobao accounts that signed in on this device, by user id, each with the salt of its
 * device token.
 */
public final class AccountHistoryManager {
    private static final String PREFS = "passport_taobao_history";
    private static final AccountHistoryManager sInstance = new AccountHistoryManager();

    public static AccountHistoryManager getInstance() {
        return sInstance;
    }

    public synchronized void putLoginHistory(HistoryAccount account, String tokenSalt) {
        Context context = PassportManager.getInstance().getContext();
        // Does nothing without a context, an account or a user id, since the user id is the
        // preference key.
        if (context == null || account == null || account.userId == null) {
            return;
        }
        // JSON.toJSON turns a plain bean into a JSONObject, which this cast relies on; tokenSalt
        // is then added beside the bean's own fields.
        JSONObject entry = (JSONObject) JSON.toJSON(account);
        entry.put("tokenSalt", tokenSalt);
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(account.userId, entry.toJSONString()).apply();
    }
}
