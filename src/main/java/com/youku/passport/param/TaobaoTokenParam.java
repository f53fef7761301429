/*
 * Returns true where Param's default is false, so this request needs a session.
 */
package com.youku.passport.param;

/**
 * Parameters of mtop.youku.sdkservice.genTaobaoTokenWithLogin.
 */
public class TaobaoTokenParam extends Param {
    @Override
    public boolean needSession() {
        return true;
    }
}
