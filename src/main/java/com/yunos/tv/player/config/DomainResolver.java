package com.yunos.tv.player.config;

import android.text.TextUtils;

import com.yunos.alitvcompliance.types.a;

/** The domain that this device's region uses for one the player names (the compliance lookup). */
public class DomainResolver {

    public static String resolve(String domain) {
        a result = com.yunos.alitvcompliance.b.a(domain);
        String resolved = result != null ? result.b() : null;
        return TextUtils.isEmpty(resolved) ? domain : resolved;
    }
}
