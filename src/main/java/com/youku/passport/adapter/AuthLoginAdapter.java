/*
 * A login by auth code is parsed and stored exactly as LoginAdapter does any login.
 */
package com.youku.passport.adapter;

import com.youku.passport.callback.ICallback;
import com.youku.passport.result.LoginResult;

/**
 * Answer of mtop.youku.passport.ottservice.loginByAuthCode: a login.
 */
public class AuthLoginAdapter extends LoginAdapter {
    public AuthLoginAdapter(ICallback<LoginResult> callback) {
        super(callback);
    }
}
