package com.youku.passport.legacy;

/**
 * The account as the older login scheme (the system account app) knows it.
 */
public class LegacyAccount {
    public String ytid;
}
