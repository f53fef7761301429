package com.youku.ups.data;

/**
 * The definition controller: the definition the UPS allows by default.
 */
public class CkeyInfo {

    public String defaultDefinition;
}
