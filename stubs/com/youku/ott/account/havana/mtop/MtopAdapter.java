/* Stand-in for the OTT account SDK's mtop adapter (com.youku.ott.account.havana.mtop.MtopAdapter):
 * the app's way to send the SDK's mtop requests and to name the device. */
package com.youku.ott.account.havana.mtop;

import org.json.JSONObject;

public abstract class MtopAdapter {

    /** Server time in seconds. */
    public abstract long getServerTime();

    /** Sends an mtop request; the answer's JSON text. */
    public abstract String request(String api, String version, JSONObject dataObject) throws Exception;

    public abstract String getDeviceId();

    public abstract String getUtdid();

    public abstract String getPid();

    public abstract String getClientId();
}
