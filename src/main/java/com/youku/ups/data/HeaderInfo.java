package com.youku.ups.data;

/**
 * The data status: the play session id and the client ip the UPS saw.
 */
public class HeaderInfo {

    public String psid;
    public String clientNetIp;
    public String clientIp;

    public String getPsid() {
        return psid;
    }
}
