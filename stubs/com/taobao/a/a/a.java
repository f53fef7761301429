/* Stand-in for the channel SDK that reads the channel's pid (a) and ttid (b) that a device
 * vendor's build carries. This build carries none: both are empty, and the app keeps its own. */
package com.taobao.a.a;

import android.content.Context;

public class a {

    public static String a(Context context) {
        return "";
    }

    public static String b(Context context) {
        return "";
    }
}
