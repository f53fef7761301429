/* Stand-in for the agoo push SDK's settings. */
package org.android.agoo.common;

import android.content.Context;

public class Config {

    private static boolean enabled;

    public static void a(Context context, boolean enable) {
        enabled = enable;
    }
}
