/*
 * Immutable key event payload passed to JS callbacks with "key" as its fixed type. It also has a
 * helper that turns a JSON key code of any parsed form into an int, using -1 for anything
 * unusable.
 */
package com.yunos.tv.weexsdk.input;

public class WXKeyEvent {

    public final String type = "key";
    public final int deviceId;
    public final int keyCode;
    public final int action;
    public final int repeatCount;

    private WXKeyEvent(int deviceId, int keyCode, int action, int repeatCount){
        this.deviceId = deviceId;
        this.keyCode = keyCode;
        this.action = action;
        this.repeatCount = repeatCount;
    }

    public static WXKeyEvent obtain(int deviceId, int keyCode, int action, int repeatCount) {
        return new WXKeyEvent(deviceId, keyCode, action, repeatCount);
    }

    /**
     * Numbers are truncated by intValue, so 3.7 becomes 3, and decimal strings are parsed, so "23"
     * becomes 23. Null, empty, "null" or "NULL", unparsable text and any other type all give -1.
     */
    static int getKeyCode(Object keyCode) {
        int code = -1;
        if (keyCode != null) {
            String text = "";
            if (keyCode instanceof Integer) { // fastjson解析后会得到
                code = (Integer) keyCode;
            } else if (keyCode instanceof Number) { // fastjson解析后会得到
                code = ((Number) keyCode).intValue();
            } else if (keyCode instanceof String) { // fastjson解析后会得到
                text = (String) keyCode;
                if (text.length() != 0
                        && !"null".equals(text)
                        && !"null".equals(text)
                        && !"NULL".equals(text)) {
                    try {
                        code = Integer
                                .parseInt((String) keyCode);
                    } catch (NumberFormatException e) {
                        // Do nothing
                    }
                }
            }
        }
        return code;

    }
}
