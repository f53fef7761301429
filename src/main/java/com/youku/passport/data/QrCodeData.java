/*
 * Holds a generated QR code and its URL, and judges freshness from two values fixed at
 * construction: a validity period read from SPHelper and the creation time on the elapsedRealtime
 * clock.
 */
package com.youku.passport.data;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.youku.passport.utils.SPHelper;

public class QrCodeData {

    @JSONField(name = "qrcode")
    public String qrCode;

    @JSONField(name = "qrcodeUrl")
    public String qrCodeUrl;

    @JSONField(deserialize = false, serialize = false)
    private long mValidPeriod = 0;

    @JSONField(deserialize = false, serialize = false)
    private long mCreateTime = 0;

    public QrCodeData() {
        mValidPeriod = SPHelper.getInstance().getQrCodeValidPeriod();
        mCreateTime = SystemClock.elapsedRealtime();
    }

    /**
     * With a period of 60000 and creation at 10000, this stays true through elapsedRealtime 70000
     * inclusive and turns false from 70001 on.
     */
    @JSONField(deserialize = false, serialize = false)
    public boolean isValid() {
        if (TextUtils.isEmpty(qrCode) || TextUtils.isEmpty(qrCodeUrl)) {
            return false;
        }

        long now = SystemClock.elapsedRealtime();
        //elapsedRealtime 是开机以来的毫秒数，单调递增，所以当前时间（now）不会小于mCreateTime。
        return (now - mCreateTime <= mValidPeriod);
    }

}
