package com.youku.passport.model;

import com.youku.passport.param.MobileCodeParam;

import java.util.Map;

/**
 * What the havana login requests are built from.
 */
public class LoginParam {
    public String loginAccount;
    public String mobileArea;
    public String phoneCode;
    public String countryCode;
    public String smsCode;
    public String smsSid;
    public boolean enableVoiceSMS;
    public Map<String, String> externParams;
    public String h5QueryString;
    public String loginType;
    public int loginSite;
    public String slideCheckcodeSid;
    public String slideCheckcodeSig;
    public String slideCheckcodeToken;
    public String snsToken;
    public String token;
    public String scene;
    public String tokenType;

    /**
     * The number and region a code is sent to; a code asked for as a call is checked as one.
     */
    public static LoginParam toLoginParam(MobileCodeParam param) {
        LoginParam loginParam = new LoginParam();
        loginParam.loginAccount = param.mobile;
        loginParam.mobileArea = param.mobileRegion;
        loginParam.enableVoiceSMS = param.isVoice();
        return loginParam;
    }
}
