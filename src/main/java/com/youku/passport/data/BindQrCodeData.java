package com.youku.passport.data;

import com.youku.passport.rpc.RpcResponse;

/**
 * Answer of mtop.alibaba.ucc.bind.qrcode.init: the code to show and the token to poll with.
 */
public class BindQrCodeData extends RpcResponse<BindQrCodeData.QrCode> {
    public static class QrCode {
        public String qrCodeUrl;
        public String qrToken;
        public String description;
    }
}
