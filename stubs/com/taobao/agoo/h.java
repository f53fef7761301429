/* Stand-in for the agoo push SDK's registration callback: a(token) on success, a(code, message)
 * on failure. */
package com.taobao.agoo;

public abstract class h {

    public abstract void a(String deviceToken);

    public abstract void a(String errorCode, String errorMessage);
}
