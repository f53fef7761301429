/* Stand-in for the plug-in host framework (agile plugin), which downloads and installs the app's
 * plug-ins at run time. Here every plug-in is built into the app, so each one that is asked for
 * is installed already: a listener added for it is told onInstallSuccess at once (on the caller's
 * thread); no download, no failure, nothing left to remove. */
package com.calbetra.agileplugin;

public class AgilePluginManager {
    private static final AgilePluginManager stInstance = new AgilePluginManager();

    public static AgilePluginManager instance() {
        return stInstance;
    }

    public void addPluginInitListener(String pluginName, IPluginInitListener listener) {
        if (listener != null) {
            listener.onInstallSuccess();
        }
    }

    public void removePluginInitListener(String pluginName, IPluginInitListener listener) {
    }
}
