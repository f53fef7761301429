/* Stand-in for the REST report SDK's set-up (app key, version, channel). Nothing is sent. */
package com.alibaba.motu.tbrest;

import android.content.Context;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private String appKey;

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(Context context, String appId, String appKey, String appVersion, String channel, String userNick) {
        this.appKey = appKey;
    }
}
