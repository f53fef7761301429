/* Stand-in for the device account service's client (TYID, the YunOS account manager): there is
 * no device account here, so every token request answers "not signed in" (code 401). */
package com.aliyun.ams.tyid;

import android.content.Context;
import android.os.Bundle;

public class TYIDManager {
    private static TYIDManager instance;

    public static synchronized TYIDManager get(Context context) {
        if (instance == null) {
            instance = new TYIDManager();
        }
        return instance;
    }

    public TYIDManagerFuture<Bundle> yunosApplyMtopToken(String mtopAppKey, String appKey, String appName,
            String deviceId, Object callback, Object handler) {
        Bundle result = new Bundle();
        result.putInt("code", 401);
        return new TYIDManagerFuture<Bundle>(result);
    }
}
