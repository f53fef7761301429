/* Stand-in for the mtop SDK's RemoteLogin: the login of each mtop instance. */
package com.taobao.tao.remotebusiness.login;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

public final class g {

    private static final Map<String, IRemoteLogin> LOGINS = new HashMap<String, IRemoteLogin>();

    private g() {
    }

    /** Sets the login of that instance. */
    public static synchronized void a(Mtop mtop, IRemoteLogin login) {
        LOGINS.put(mtop.a(), login);
    }

    /** The login of that instance, null when none was set. */
    public static synchronized IRemoteLogin a(Mtop mtop) {
        return LOGINS.get(mtop.a());
    }
}
