package com.youku.passport.param;

import android.text.TextUtils;

/**
 * Parameters of mtop.youku.passport.ottservice.loginByAuthCode: the auth code a logout left.
 */
public class AuthCodeParam extends Param {
    public String authCode;

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(authCode);
    }
}
