/*
 * Chat message stored as a map of string keys to attribute values. The key constants are shared by
 * the adapter and the Weex component.
 */
package com.youku.livesdk2.chat;

import java.util.HashMap;

public class ChatMessage implements MessageInfo {

    public static final String MSG_TYPE = "msgtype";
    public static final String ISME = "isme";
    public static final String USER_CODE = "user_code";
    public static final String COMMIT_TIME = "commit_time";
    public static final String DATA = "data";

    public static final String VIP_TYPE = "vip_type";
    public static final String USER_PIC = "userPic";
    public static final String USER_NAME = "userName";
    public static final String ISCOMPERE = "iscompere";

    private HashMap<String, Object> attributes = new HashMap<String, Object>();

    public ChatMessage() {

    }

    /**
     * Sets only the name and text. ISME is absent, so the adapter treats the message as another
     * user's.
     */
    public ChatMessage(String username, String msg) {
        putAttribute(USER_NAME, username);
        putAttribute(DATA, msg);
    }

    public void putAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    @Override
    public Object getValue(String key) {
        // Returns null both for an absent key and for a key stored with a null value.
        if (!attributes.isEmpty()) {
            if (attributes.containsKey(key)) {
                return attributes.get(key);
            }
        }
        return null;
    }

    @Override
    public void setValue(String key, Object object) {
        // Any existing value for the key is replaced.
        if (attributes.containsKey(key)) {
            attributes.remove(key);
        }
        attributes.put(key, object);
    }
}
