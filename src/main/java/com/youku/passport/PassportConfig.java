package com.youku.passport;

import java.util.List;

/**
 * How PassportManager is set up.
 */
public class PassportConfig {
    /** The app's passport id; the package name when not set. */
    public String appId;
    /** OTT licence sent with requests. */
    public String license;
    /**
     * Where the account is kept: 0 shared with the other apps through PassportProvider, 1 in this
     * app only, 2 legacy (saved only on a forced logout).
     */
    public int mode;
    public Env env = Env.ONLINE;
    public String uuid;
    public String cid;
    /** H5 login page addresses that open the login screen instead; the defaults when empty. */
    public List<String> loginUrls;
}
