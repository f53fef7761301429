/*
 * ptoken is the only field sent; Param.toJSONObject omits it when null.
 */
package com.youku.passport.param;

/**
 * Parameters of mtop.youku.passport.ottservice.refreshCookie.
 */
public class RefreshParam extends Param {
    public String ptoken;
}
