/* Stand-in for the Weex SDK's module base (the SDK, a JS engine, can't be had): a module belongs to
 * one page instance and keeps the page's listeners of its events. */
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;
    private String mModuleName;
    private final Map<String, List<String>> mEvents = new HashMap<>();

    public String getModuleName() {
        return mModuleName;
    }

    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    public String getInstanceId() {
        return mWXSDKInstance == null ? null : mWXSDKInstance.getInstanceId();
    }

    public void addEventListener(String eventName, String callback, Map<String, Object> options) {
        if (eventName == null || callback == null) {
            return;
        }
        List<String> callbacks = mEvents.get(eventName);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            mEvents.put(eventName, callbacks);
        }
        callbacks.add(callback);
    }

    public void removeAllEventListeners(String eventName) {
        mEvents.remove(eventName);
    }

    /** The callbacks of the page listening to the event. */
    public List<String> getEventCallbacks(String eventName) {
        List<String> callbacks = mEvents.get(eventName);
        return callbacks == null ? new ArrayList<String>() : callbacks;
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onActivityBack() {
        return false;
    }
}
