/* Stand-in for the ACCS push SDK's static settings and its request (ACCSManager): the app key
 * per environment, and a request to send to a push service. */
package com.taobao.accs;

import android.content.Context;

public class ACCSManager {

    private static String appKey;

    public static void setAppkey(Context context, String key, int env) {
        appKey = key;
    }

    /** Data for a push service: user, service id, payload and data id. */
    public static class AccsRequest {

        public String userId;
        public String serviceId;
        public byte[] data;
        public String dataId;

        public AccsRequest(String userId, String serviceId, byte[] data, String dataId) {
            this.userId = userId;
            this.serviceId = serviceId;
            this.data = data;
            this.dataId = dataId;
        }
    }
}
