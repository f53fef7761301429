/* Stand-in for the plug-in host framework's (agile plugin) install listener: told whether a
 * plug-in the app waits for was installed. */
package com.calbetra.agileplugin;

public interface IPluginInitListener {
    void onInstallSuccess();

    void onInstallFail(int code, String message);
}
