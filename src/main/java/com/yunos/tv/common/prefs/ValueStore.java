/*
 * Contract for reading and replacing one string value held by an implementation.
 */
package com.yunos.tv.common.prefs;

public interface ValueStore{

    String getValue();
    void setValue(String value);
}
