package com.youku.ups.data;

/**
 * The UPS's own error: code 0 is none.
 */
public class CdnInfo {

    public int code;
    public String message;
}
