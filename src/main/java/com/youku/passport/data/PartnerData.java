package com.youku.passport.data;

/**
 * A partner account (tuid at tlsite) bound to an account (ytid).
 */
public class PartnerData {
    public String ytid;
    public String tuid;
    public String tlsite;
    public String thirdpartyNickname;
}
