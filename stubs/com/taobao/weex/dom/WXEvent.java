/* Stand-in for the Weex SDK's event list of a DOM node: the event types a page binds. */
package com.taobao.weex.dom;

import java.util.ArrayList;
import java.util.Map;

public class WXEvent extends ArrayList<String> {

    private Map<String, Object> mEventBindingArgsValues;

    public Map<String, Object> getEventBindingArgsValues() {
        return mEventBindingArgsValues;
    }

    public void putEventBindingArgsValue(String event, Object values) {
        if (mEventBindingArgsValues == null) {
            mEventBindingArgsValues = new java.util.HashMap<>();
        }
        mEventBindingArgsValues.put(event, values);
    }
}
