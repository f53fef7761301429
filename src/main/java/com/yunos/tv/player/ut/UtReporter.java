package com.yunos.tv.player.ut;

import java.util.HashMap;

/** Sends the player's quality events (failures of the play service, merge, keyframes) to UT. */
public class UtReporter {
    private static UtReporter instance;

    public static synchronized UtReporter getInstance() {
        if (instance == null) {
            instance = new UtReporter();
        }
        return instance;
    }

    /** A failure event with its code, sub code and message. */
    public void report(String eventName, String errorCode, String subErrorCode, String errorMsg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("error_code", errorCode);
        params.put("sub_error_code", subErrorCode);
        params.put("error_msg", errorMsg);
        OttUtManager.getInstance().reportEvent(eventName, params);
    }

    /** An event with the given key and value pairs (key, value, key, value...). */
    public void report(String eventName, String... keyValues) {
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        OttUtManager.getInstance().reportEvent(eventName, params);
    }
}
