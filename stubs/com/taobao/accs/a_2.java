/* Stand-in for the ACCS push SDK's client under its obfuscated name (see ACCSClient). */
package com.taobao.accs;

import android.content.Context;

import com.taobao.accs.base.AccsAbstractDataListener;

public class a_2 extends ACCSClient {

    a_2(AccsClientConfig config) {
        super(config);
    }

    public static void a(Context context, int env) {
        setEnvironment(context, env);
    }

    public static void a(Context context, AccsClientConfig config) {
        init(context, config);
    }

    /** The client of that tag. */
    public static a_2 a(String tag) throws AccsException {
        return getAccsClient(tag);
    }

    public void a(String ttid, IAppReceiver receiver) {
        bindApp(ttid, receiver);
    }

    public void a(String serviceId, AccsAbstractDataListener listener) {
        registerDataListener(serviceId, listener);
    }

    public void c(String serviceId) {
        unRegisterDataListener(serviceId);
    }

    public void b(String user) {
        bindUser(user);
    }

    public void b() {
        unbindUser();
    }

    public String a(ACCSManager.AccsRequest request) {
        return sendRequest(request);
    }
}
