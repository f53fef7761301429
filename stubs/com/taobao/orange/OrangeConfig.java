/* Stand-in for the orange remote-config SDK (com.taobao.orange.OrangeConfig). There is no config
 * server: a namespace's values are the JSON object in the file orange/NAMESPACE.json of the
 * server data folder (standin.ServerData), and a namespace without a file has none, so callers
 * keep their defaults. forceCheckUpdate() reads the files again and tells the listeners of each
 * namespace whose values changed. The obfuscated name most callers use is h. */
package com.taobao.orange;

import android.content.Context;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import standin.ServerData;

public class OrangeConfig {

    private final Map<String, Map<String, String>> loaded = new HashMap<String, Map<String, String>>();
    private final Map<String, List<f>> listeners = new HashMap<String, List<f>>();

    public static OrangeConfig getInstance() {
        return h.a();
    }

    /** The namespace's values from its file, or null without one. */
    private static Map<String, String> read(String namespace) {
        byte[] data = ServerData.file("orange", namespace + ".json");
        if (data == null) {
            return null;
        }
        Map<String, String> values = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.optString(key));
            }
        } catch (Exception e) {
            return null;
        }
        return values;
    }

    public synchronized Map<String, String> getConfigs(String namespace) {
        if (!loaded.containsKey(namespace)) {
            loaded.put(namespace, read(namespace));
        }
        Map<String, String> values = loaded.get(namespace);
        return values == null ? null : new HashMap<String, String>(values);
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        Map<String, String> values = getConfigs(namespace);
        String value = values == null ? null : values.get(key);
        return value == null ? defaultValue : value;
    }

    public void init(Context context, OConfig config) {
    }

    /** Registers the listener; namespaces that have values are told about them at once. */
    public void registerListener(String[] namespaces, f listener, boolean append) {
        List<String> known = new ArrayList<String>();
        synchronized (this) {
            for (String namespace : namespaces) {
                List<f> list = listeners.get(namespace);
                if (list == null) {
                    list = new ArrayList<f>();
                    listeners.put(namespace, list);
                }
                list.add(listener);
                if (getConfigs(namespace) != null) {
                    known.add(namespace);
                }
            }
        }
        for (String namespace : known) {
            listener.onConfigUpdate(namespace, meta(namespace));
        }
    }

    public synchronized void unregisterListener(String[] namespaces) {
        for (String namespace : namespaces) {
            listeners.remove(namespace);
        }
    }

    /** Reads the files again and tells the listeners of each namespace whose values changed. */
    public void forceCheckUpdate() {
        Map<String, List<f>> changed = new HashMap<String, List<f>>();
        synchronized (this) {
            for (Map.Entry<String, List<f>> entry : listeners.entrySet()) {
                Map<String, String> fresh = read(entry.getKey());
                Map<String, String> old = loaded.put(entry.getKey(), fresh);
                if (fresh != null && !fresh.equals(old)) {
                    changed.put(entry.getKey(), new ArrayList<f>(entry.getValue()));
                }
            }
        }
        for (Map.Entry<String, List<f>> entry : changed.entrySet()) {
            for (f listener : entry.getValue()) {
                listener.onConfigUpdate(entry.getKey(), meta(entry.getKey()));
            }
        }
    }

    /** What an update tells: its config version (the namespace's "configVersion" value) and that
     * it is not from the cache. */
    private Map<String, String> meta(String namespace) {
        Map<String, String> meta = new HashMap<String, String>();
        meta.put("configVersion", getConfig(namespace, "configVersion", null));
        meta.put("fromCache", "false");
        return meta;
    }
}
