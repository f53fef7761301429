/* Stand-in for the TLog adapter SDK's log upload interface that the app implements. */
package com.taobao.c.a;

import android.content.Context;

import java.util.Map;

public interface c {

    void a(Context context, String subDirectory, String us, Map<String, String> uploadParams);
}
