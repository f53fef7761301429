package com.youku.passport.model;

/**
 * Result of a direct registration: the token that logs the new account in.
 */
public class OceanRegisterResult {
    public String continueLoginToken;
}
