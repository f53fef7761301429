package com.youku.passport.param;

import java.util.Map;

/**
 * Client fields sent with every account (havana) request.
 */
public class MemberRequestBase {
    public String appName;
    public String sdkVersion;
    public String ttid;
    public String utdid;
    public int site;
    public Map<String, String> ext;
}
