package com.zalmefen.ad.welcome.vpm;

/**
 * Whether the launch ad's answer could be parsed.
 */
public class VpmParseResult {
    public boolean parseDataSuccess;
}
