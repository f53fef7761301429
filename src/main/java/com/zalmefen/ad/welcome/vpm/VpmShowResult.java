package com.zalmefen.ad.welcome.vpm;

/**
 * Whether the launch ad was shown.
 */
public class VpmShowResult {
    public boolean showAdSuccess;
}
