/* Stand-in for the ACCS push SDK's client settings: c the auth code. */
package com.taobao.accs.client;

public class a {

    public static String c;
}
