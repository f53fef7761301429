package com.youku.passport.param;

/**
 * Parameters of mtop.youku.passport.ottservice.login.
 */
public class LoginParam extends Param {
}
