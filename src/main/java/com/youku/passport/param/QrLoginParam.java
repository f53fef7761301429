package com.youku.passport.param;

import android.text.TextUtils;

/**
 * Parameters of mtop.youku.passport.ottservice.loginByQrcode: the code being waited on.
 */
public class QrLoginParam extends Param {
    public String qrCode;

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(qrCode);
    }
}
