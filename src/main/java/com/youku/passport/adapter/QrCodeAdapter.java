package com.youku.passport.adapter;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.QrCodeData;
import com.youku.passport.result.TResult;

/**
 * Answer of the QR code requests: content {"qrcode": the code to poll with, "qrcodeUrl": what
 * the code shows}. A failed result still carries an empty QrCodeData.
 */
public class QrCodeAdapter extends RequestAdapterAbs<TResult<QrCodeData>> {
    public QrCodeAdapter(ICallback<TResult<QrCodeData>> callback) {
        super(callback);
    }

    @Override
    protected TResult<QrCodeData> newResult() {
        TResult<QrCodeData> result = new TResult<>();
        result.data = new QrCodeData();
        return result;
    }

    @Override
    protected void onContent(JSONObject data, TResult<QrCodeData> result) {
        JSONObject content = data.getJSONObject("content");
        result.data.qrCode = content.getString("qrcode");
        result.data.qrCodeUrl = content.getString("qrcodeUrl");
    }
}
