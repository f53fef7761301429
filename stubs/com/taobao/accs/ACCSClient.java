/* Stand-in for the ACCS push SDK's client (com.taobao.accs.ACCSClient). There is no push server:
 * a client per configuration tag binds the app and its user locally (binding answers 200), keeps
 * the data listeners of each service, and sends requests nowhere (each gets a data id). No push
 * message ever arrives. The obfuscated name most callers use is a_2. */
package com.taobao.accs;

import android.content.Context;

import com.taobao.accs.base.AccsAbstractDataListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ACCSClient {

    static final Map<String, a_2> CLIENTS = new HashMap<String, a_2>();
    private static final AtomicInteger DATA_IDS = new AtomicInteger();

    protected final AccsClientConfig config;
    protected final Map<String, AccsAbstractDataListener> listeners = new HashMap<String, AccsAbstractDataListener>();
    protected final Map<String, String> services = new HashMap<String, String>();
    protected String userId;

    ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    /** Makes (or remakes) the client of the configuration's tag. */
    public static void init(Context context, AccsClientConfig config) {
        synchronized (CLIENTS) {
            CLIENTS.put(config.getTag(), new a_2(config));
        }
    }

    public static void setEnvironment(Context context, int env) {
    }

    /** The client of that tag; an AccsException when none was made. */
    public static a_2 getAccsClient(String tag) throws AccsException {
        synchronized (CLIENTS) {
            a_2 client = CLIENTS.get(tag);
            if (client == null) {
                throw new AccsException("no accs client of tag " + tag);
            }
            return client;
        }
    }

    /** The client of the default tag, or null. */
    public static a_2 getAccsClient() {
        synchronized (CLIENTS) {
            return CLIENTS.get("default");
        }
    }

    public synchronized void registerDataListener(String serviceId, AccsAbstractDataListener listener) {
        listeners.put(serviceId, listener);
    }

    public synchronized void unRegisterDataListener(String serviceId) {
        listeners.remove(serviceId);
    }

    public synchronized void registerSerivce(String serviceId, String serviceClassName) {
        services.put(serviceId, serviceClassName);
    }

    /** Sends the request; returns its data id. */
    public String sendRequest(ACCSManager.AccsRequest request) {
        if (request.dataId == null || "0".equals(request.dataId)) {
            request.dataId = String.valueOf(DATA_IDS.incrementAndGet());
        }
        return request.dataId;
    }

    /** Binds the app: the receiver hears 200. */
    public void bindApp(String ttid, IAppReceiver receiver) {
        if (receiver != null) {
            receiver.onBindApp(200);
        }
    }

    public synchronized void bindUser(String user) {
        userId = user;
    }

    public synchronized void unbindUser() {
        userId = null;
    }
}
