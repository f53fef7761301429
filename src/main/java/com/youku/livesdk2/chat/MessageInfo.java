/*
 * Key-value access to a chat message's attributes, read and set by name.
 */
package com.youku.livesdk2.chat;

public interface MessageInfo {
    Object getValue(String key);
    void setValue(String key, Object object);
}
