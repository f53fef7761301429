package com.youku.passport.param;

/**
 * Identifies an account by its own id (ytid) or by a partner's user id (tuid at tlsite).
 */
public class PartnerParam extends Param {
    public String ytid;
    public String tuid;
    public String tlsite;
}
