/* Stand-in for the network SDK's session center: one per configuration; it keeps the sessions
 * registered but opens no connection (requests go through the app's HTTP clients). */
package anet.channel;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class j_2 {

    private static final Map<c_2, j_2> CENTERS = new HashMap<c_2, j_2>();

    private final List<l_2> sessions = new ArrayList<l_2>();

    public static synchronized void a(Context context, c_2 config) {
        if (!CENTERS.containsKey(config)) {
            CENTERS.put(config, new j_2());
        }
    }

    public static synchronized j_2 a(c_2 config) {
        a(null, config);
        return CENTERS.get(config);
    }

    public synchronized void a(l_2 session) {
        sessions.add(session);
    }
}
