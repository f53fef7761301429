/* Stand-in for the orange remote-config SDK under its obfuscated name (see OrangeConfig). */
package com.taobao.orange;

import android.content.Context;

import java.util.Map;

public class h extends OrangeConfig {

    private static final h INSTANCE = new h();

    public static h a() {
        return INSTANCE;
    }

    /** Starts the SDK with its configuration. */
    public void a(Context context, OConfig config) {
        init(context, config);
    }

    /** The namespace's values, or null. */
    public Map<String, String> a(String namespace) {
        return getConfigs(namespace);
    }

    public void a(String[] namespaces, f listener, boolean append) {
        registerListener(namespaces, listener, append);
    }

    public void a(String[] namespaces) {
        unregisterListener(namespaces);
    }

    /** Checks for updated values now. */
    public void b() {
        forceCheckUpdate();
    }
}
