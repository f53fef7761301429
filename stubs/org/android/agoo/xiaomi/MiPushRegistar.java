/* Stand-in for the agoo push SDK's Xiaomi push registration. No Xiaomi push service: nothing
 * registers. */
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
    }
}
