/*
 * Holds one eagerly created instance that passes a JSON object to every callback in its set,
 * synchronously on the caller's thread.
 */
package com.yunos.tv.manager;

import java.util.HashSet;

import org.json.JSONObject;

public class JsonCallbackManager {

    private static final JsonCallbackManager INSTANCE = new JsonCallbackManager();

    public static JsonCallbackManager getInstance() {
        return INSTANCE;
    }

    private final HashSet<JsonCallback> mListeners = new HashSet<JsonCallback>(4);

    private JsonCallbackManager() {

    }

    void dispatch(JSONObject set) {
        // Copying into an array first lets a callback change the set during dispatch without
        // breaking the loop; call order follows the hash set and is not fixed.
        JsonCallbackManager.JsonCallback[] callbacks = mListeners
                .toArray(new JsonCallbackManager.JsonCallback[0]);
        if (null != callbacks && callbacks.length > 0) {
            int size = callbacks.length;
            for (int i = 0; i < size; i++) {
                JsonCallbackManager.JsonCallback callback = callbacks[i];
                callback.onJsonReceived(set);
            }
        }
    }

    public interface JsonCallback {

        void onJsonReceived(JSONObject set);
    }
}
