/*
 * Builds and sends the two Mtop RPCs for binding this account to a second site through a QR code.
 * One requests a QR code, passing the current stoken, the device id and risk data; the other
 * checks a scanned QR token. The init call is asynchronous and reports through the given callback,
 * while the check call blocks and returns the parsed result.
 */
package com.youku.passport;

import com.alibaba.fastjson.JSON;
import com.youku.passport.callback.RpcRequestCallback;
import com.youku.passport.data.BindQrCheckData;
import com.youku.passport.data.BindQrCodeData;
import com.youku.passport.param.UccMtopBindRequest;
import com.youku.passport.param.UccQrCheckRequest;
import com.youku.passport.rpc.RpcRequest;
import com.youku.passport.security.SecurityGuardWrapper;
import com.youku.passport.service.PassportServiceFactory;
import com.youku.passport.service.RpcService;
import com.youku.passport.utils.SysUtil;

public class HavanaComponent {
    /**
     * Calls PassportManager.getSToken(), which may generate or refresh the token first. Both the
     * request body and the risk info are sent as JSON strings. An exception while dispatching is
     * printed and never passed to the callback.
     */
    public static void genBindQrcode(RpcRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.alibaba.ucc.bind.qrcode.init";
        request.VERSION = "1.0";
        UccMtopBindRequest param = new UccMtopBindRequest();
        param.userToken = PassportManager.getInstance().getSToken();
        param.utdid = SysUtil.getDeviceId(PassportManager.getInstance().getContext());
        param.scene = "qrCodeScanBind";
        param.site = "youku";
        param.bindSite = "taobao";
        request.addParam("request", JSON.toJSONString(param));
        request.addParam("riskInfo", JSON.toJSONString(SecurityGuardWrapper.buildWSecurityData()));
        try {
            PassportServiceFactory.getService(RpcService.class).remoteBusiness(request, BindQrCodeData.class, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A synchronous post, so it needs to run off the main thread. It returns null when the call
     * throws.
     */
    public static BindQrCheckData qrcodeBindCheck(String qrToken) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.alibaba.ucc.bind.qrcode.check";
        request.VERSION = "1.0";
        UccQrCheckRequest param = new UccQrCheckRequest();
        param.qrToken = qrToken;
        request.addParam("request", JSON.toJSONString(param));
        BindQrCheckData data = null;
        try {
            data = PassportServiceFactory.getService(RpcService.class).post(request, BindQrCheckData.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return data;
    }
}
