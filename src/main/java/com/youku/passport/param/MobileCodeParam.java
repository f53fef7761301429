package com.youku.passport.param;

import android.text.TextUtils;

/**
 * Parameters of sending a verification code to a mobile number.
 */
public class MobileCodeParam extends Param {
    public String mobile;
    public String mobileRegion;
    public boolean isEncryptMobile;
    public String bizType;
    /** "mobileCode" for a text message, "voiceCode" for a call. */
    public String mobileCodeType;
    public String mobileCodeLength;

    public boolean isVoice() {
        return "voiceCode".equals(mobileCodeType);
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(mobile);
    }
}
