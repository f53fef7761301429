package com.youku.ups.data;

/**
 * The ad info: its type and value.
 */
public class SecurityInfo {

    public String type;
    public String value;
}
