/*
 * Process-wide singleton that keeps an in-memory enabled flag and stores whether the user is a VIP
 * as an int under the app_ver key in the default SharedPreferences. saveCibnPerfVersion writes the
 * value and isCibnPerfInVip reads it back. Either one may run first, because each fetches the
 * preferences lazily from the app context.
 */
package com.youku.tv.feedback.manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.yunos.tv.config.BusinessConfig;

public class VipUserManager {
    protected static VipUserManager instance = new VipUserManager();

    public static VipUserManager getInstance() {
        return instance;
    }

    /**
     * Held only in memory, so it goes back to false each time the process starts.
     */
    protected boolean enabled = false;
    private VipUserManager(){}
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    protected SharedPreferences mSharedPreferences;
    /**
     * VIP会员使用8表示，普通使用9表示。
     * @param inVip true为vip会员，false为普通使用
     */
    public void saveCibnPerfVersion(boolean inVip) {
        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(BusinessConfig.getAppContext());
        }
        int version = 9;
        if (inVip) {
            version = 8;
        }
        // commit writes synchronously, so the read-back in the log line below already sees the new
        // value.
        mSharedPreferences.edit().putInt("app_ver", version).commit();
        Log.i("VipUserManager", "===mSharedPreferences==" + mSharedPreferences.getInt("app_ver", 0));
    }
    /**
     * VIP会员使用8表示，普通使用9表示。
     * @return 版本为8时返回true，未保存时按9处理
     */
    public boolean isCibnPerfInVip() {
        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(BusinessConfig.getAppContext());
        }
        int version = mSharedPreferences.getInt("app_ver", 9);
        Log.d("VipUserManager", "===mSharedPreferences isCibnPerfInVip app_ver:" + version);
        return (version == 8);
    }
}
