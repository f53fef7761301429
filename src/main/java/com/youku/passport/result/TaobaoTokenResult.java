/*
 * Adds token to Result; resultCode stays NETWORK_ERROR until a caller sets it.
 */
package com.youku.passport.result;

/**
 * Result of mtop.youku.sdkservice.genTaobaoTokenWithLogin.
 */
public class TaobaoTokenResult extends Result {
    public String token;
}
