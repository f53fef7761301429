/* Stand-in for the UT device id SDK (com.ut.device.UTDevice): the utdid, a random id made once
 * per install and kept in the app's preferences (in memory only until a context is given). */
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {

    private static String utdid;
    private static boolean saved;

    public static synchronized String getUtdid(Context context) {
        if (!saved && context != null) {
            SharedPreferences prefs = context.getSharedPreferences("utdid_standin", Context.MODE_PRIVATE);
            String stored = prefs.getString("utdid", null);
            if (stored != null) {
                utdid = stored;
            } else {
                prefs.edit().putString("utdid", utdid()).apply();
            }
            saved = true;
        }
        return utdid();
    }

    private static String utdid() {
        if (utdid == null) {
            utdid = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        }
        return utdid;
    }
}
