/* Stand-in for the UT analytics SDK's session settings: user account, real-time debug upload
 * and the local hit cache (kept in memory only). */
package com.ut.mini.b;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class c {

    private static final c INSTANCE = new c();

    private Map<String, String> realTimeDebug;
    private String userId;
    private String userNick;

    public static c a() {
        return INSTANCE;
    }

    /** Real-time debug upload on with these settings (null: off). */
    public synchronized void a(Map<String, String> debugProperties) {
        realTimeDebug = debugProperties == null ? null : new HashMap<String, String>(debugProperties);
    }

    /** The signed-in user's id. */
    public synchronized void b(Application application, String id) {
        userId = id;
    }

    /** The signed-in user's nick. */
    public synchronized void a(Application application, String nick) {
        userNick = nick;
    }

    /** Clears the hits waiting for upload: there are none to keep. */
    public void c() {
    }
}
