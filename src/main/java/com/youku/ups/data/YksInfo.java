package com.youku.ups.data;

/**
 * The yks (paid stream key) info.
 */
public class YksInfo {

    public int code;

    public int getCode() {
        return code;
    }
}
