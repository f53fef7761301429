package com.youku.passport;

/**
 * Server environment of the passport API: the mtop gateway host each one uses.
 */
public enum Env {
    ONLINE("acs.youku.com"),
    PREPARE("pre-acs.youku.com"),
    TEST("daily-acs.youku.com");

    private final String mDomain;

    Env(String domain) {
        mDomain = domain;
    }

    public String getDomain() {
        return mDomain;
    }
}
