/* Stand-in for the mtop SDK's remote login interface (IRemoteLogin): what the app hands the
 * SDK so that a request that needs a session can tell whether there is one and start a login. */
package com.taobao.tao.remotebusiness.login;

public interface IRemoteLogin {

    boolean isSessionValid();

    /** Starts a login; showLoginUI opens the login screen. */
    void login(boolean showLoginUI);
}
