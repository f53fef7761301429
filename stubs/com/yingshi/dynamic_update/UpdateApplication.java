/* Stand-in for the dynamic update library: native libraries fetched from a server at start.
 * There is none, so no library is loaded. */
package com.yingshi.dynamic_update;

import android.content.Context;

public class UpdateApplication {

    public static void initRemoteSo(Context context) {
    }
}
