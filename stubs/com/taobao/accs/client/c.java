/* Stand-in for the ACCS push SDK's client switches: b whether the push process runs apart. */
package com.taobao.accs.client;

public class c {

    public static boolean b = true;
}
