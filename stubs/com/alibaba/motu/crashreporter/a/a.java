/* Stand-in for the crash reporter's settings: b the log level. */
package com.alibaba.motu.crashreporter.a;

public class a {

    public static int b;
}
