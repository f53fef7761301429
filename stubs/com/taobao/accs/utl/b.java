/* Stand-in for the ACCS push SDK's process helper: c the app's device id provider, f the flag
 * that lets a sub-process act as the push process, a(context) whether this process may. */
package com.taobao.accs.utl;

import android.app.Application;
import android.content.Context;

import com.taobao.accs.c_2;

public class b {

    public static c_2 c;
    private static boolean f;

    public static boolean a(Context context) {
        String name = Application.getProcessName();
        return f || name == null || name.indexOf(':') < 0;
    }
}
