/* Stand-in for the TV compliance SDK's data store: the abilities and domain mapping that the app
 * fetched from the server (update), kept in the app's preferences; a domain without a mapping maps
 * to itself (RetCode.Default). */
package com.yunos.alitvcompliance;

import android.content.Context;
import android.content.SharedPreferences;

import com.yunos.alitvcompliance.types.RetCode;
import com.yunos.alitvcompliance.types.a;

import org.json.JSONObject;

public class ComplianceDataStore {

    private static final String PREFS = "alitv_compliance";
    private static JSONObject sAbilities = new JSONObject();
    private static JSONObject sDomains = new JSONObject();

    public static void init(Context context) {
        init(context, false);
    }

    public static synchronized void init(Context context, boolean reload) {
        refresh(context);
    }

    /** Reads the stored data again. */
    public static synchronized void refresh(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            sAbilities = new JSONObject(prefs.getString("abilities", "{}"));
            sDomains = new JSONObject(prefs.getString("domains", "{}"));
        } catch (Exception e) {
            sAbilities = new JSONObject();
            sDomains = new JSONObject();
        }
    }

    /** Stores the server's abilities and domain mapping (null keeps the stored one). */
    public static synchronized void update(Context context, JSONObject abilities, JSONObject domains) {
        if (abilities != null) {
            sAbilities = abilities;
        }
        if (domains != null) {
            sDomains = domains;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("abilities", sAbilities.toString()).putString("domains", sDomains.toString()).apply();
    }

    /** The domain to use for the key (a domain), or an ability's value. */
    public static synchronized a forKey(String key) {
        String value = sDomains.optString(key, null);
        if (value == null) {
            value = sAbilities.optString(key, null);
        }
        return value == null ? new a(RetCode.Default, key) : new a(RetCode.Success, value);
    }
}
