/*
 * Persists the family account currently selected for each account id as a JSON string in a private
 * SharedPreferences file. The key is ytid + "_current_family_account". Reads and writes run inside
 * a task handed to TaskExecutor, and the ResultCallback is called from that task. A save with a
 * null object removes the entry, so a later read returns null.
 */
package com.youku.tv.common.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;

import org.json.JSONObject;

public class FamilyAccountFetcher {
    /**
     * Gets the stored JSON text, or null when nothing is stored, the id is empty or the saved
     * object was null.
     */
    public interface ResultCallback {
        void getResult(String result);
    }

    private static volatile FamilyAccountFetcher instance;

    public static FamilyAccountFetcher getInstance() {
        synchronized (FamilyAccountFetcher.class) {
            if (instance == null) {
                instance = new FamilyAccountFetcher();
            }
        }
        return instance;
    }

    /**
     * With an empty id, the callback gets null at once on the caller's stack; otherwise the answer
     * comes from the executor task.
     */
    public void getLoggedFamilyAccount(final String ytid, final ResultCallback callback) {
        if (TextUtils.isEmpty(ytid)) {
            if (callback != null) {
                callback.getResult(null);
            }
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The default of null is what the callback sees when this id has never been saved
                // or its entry was removed.
                String logedFamilyAccount = BusinessConfig.getAppContext()
                        .getSharedPreferences("family_account_key", Context.MODE_PRIVATE)
                        .getString(ytid + "_current_family_account", null);
                if (BusinessConfig.DEBUG) {
                    Logger2.d("FamilyAccountFetcher", "==logedFamilyAccount=="
                            + logedFamilyAccount);
                }
                if (callback != null) {
                    callback.getResult(logedFamilyAccount);
                }
            }
        });
    }

    /**
     * Unlike the read, an empty id returns without ever calling the callback. A null jsonObject
     * deletes the stored entry, and the callback then receives null.
     */
    public void saveFamilyAccount(final String ytid, final JSONObject jsonObject,
                                  final ResultCallback callback) {
        if (TextUtils.isEmpty(ytid)) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (BusinessConfig.DEBUG && jsonObject != null) {
                    Log.d("FamilyAccountFetcher", "jsonObject:" + jsonObject.toString());
                }
                SharedPreferences preferences = BusinessConfig.getAppContext()
                        .getSharedPreferences("family_account_key", Context.MODE_PRIVATE);
                String jsonString = null;
                if (jsonObject != null) {
                    jsonString = jsonObject.toString();
                    // 保存当前家庭账号
                    preferences.edit().putString(ytid + "_current_family_account", jsonString).apply();
                } else {
                    preferences.edit().remove(ytid + "_current_family_account").apply();
                }
                if (callback != null) {
                    callback.getResult(jsonString);
                }
            }
        });
    }
}
