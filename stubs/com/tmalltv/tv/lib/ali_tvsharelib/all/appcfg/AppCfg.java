/* Stand-in for the TV share library's app config: string values from the JSON object in the
 * config file (none when it is missing); "debug" "true" makes a debug config. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.appcfg;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AppCfg {

    private static AppCfg instance = new AppCfg(new JSONObject());

    private final JSONObject values;

    private AppCfg(JSONObject values) {
        this.values = values;
    }

    public static void init(AppCfgParams params) {
        JSONObject values = new JSONObject();
        try {
            File file = new File(params.cfgPath);
            if (file.isFile()) {
                values = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // unreadable: no values
        }
        instance = new AppCfg(values);
    }

    public static AppCfg get() {
        return instance;
    }

    public String getString(String key, String defValue) {
        return values.has(key) ? values.optString(key, defValue) : defValue;
    }

    public boolean isDebug() {
        return "true".equalsIgnoreCase(getString("debug", "false"));
    }
}
