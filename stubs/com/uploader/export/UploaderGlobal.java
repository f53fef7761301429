/* Stand-in for the file uploader's global settings: context, app keys per environment and the
 * dependencies. There is no upload server. */
package com.uploader.export;

import android.content.Context;

import com.uploader.portal.UploaderDependencyImpl;

import java.util.HashMap;
import java.util.Map;

public class UploaderGlobal {

    private static Context context;
    private static final Map<Integer, String> APP_KEYS = new HashMap<Integer, String>();
    private static UploaderDependencyImpl dependency;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static synchronized void putElement(int env, int index, String appKey, String authCode) {
        APP_KEYS.put(env, appKey);
    }

    public static void putDependency(UploaderDependencyImpl impl) {
        dependency = impl;
    }
}
