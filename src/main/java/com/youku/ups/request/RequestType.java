package com.youku.ups.request;

/**
 * The transport of UPS requests.
 */
public enum RequestType {
    OKHTTP,
    MTOP,
    ANDROIDHTTP
}
