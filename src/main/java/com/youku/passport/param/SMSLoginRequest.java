package com.youku.passport.param;

/**
 * Login info of the SMS send and SMS login requests.
 */
public class SMSLoginRequest extends MemberRequestBase {
    public String loginType;
    public String locale;
    public String loginId;
    public String countryCode;
    public String phoneCode;
    public String smsCode;
    public String smsSid;
    public String slideCheckcodeSid;
    public String slideCheckcodeSig;
    public String slideCheckcodeToken;
}
