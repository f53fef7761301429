package com.youku.ups.request.client;

import mtopsdk.mtop.intf.Mtop;

/**
 * Makes the client of UPS requests through the mtop gateway.
 */
public class ClientFactory {

    public static RequestClient create(Mtop mtop, String appVersion, int netTimeout, int socketTimeout) {
        return new MtopRequestClient(mtop, appVersion, netTimeout, socketTimeout);
    }
}
