/* Stand-in for the APM (app performance monitor) SDK's start: keeps the settings; no performance
 * data is collected or uploaded. */
package com.taobao.monitor.adapter;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class OtherAppApmInitiator {

    private static Map<String, Object> settings = new HashMap<String, Object>();

    public void init(Application application, Map<String, Object> config) {
        settings = config == null ? new HashMap<String, Object>() : new HashMap<String, Object>(config);
    }
}
