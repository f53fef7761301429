/* Stand-in for the TV share library's app config parameters: where the config file is. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.appcfg;

public class AppCfgParams {

    public String cfgPath;

    public AppCfgParams setCfgPath(String path) {
        cfgPath = path;
        return this;
    }
}
