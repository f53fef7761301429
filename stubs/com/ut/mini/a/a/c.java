/* Stand-in for the UT analytics SDK's request signing by app key and secret. */
package com.ut.mini.a.a;

public class c implements a {

    private final String appKey;
    private final String secret;

    public c(String appKey, String secret) {
        this.appKey = appKey;
        this.secret = secret;
    }
}
