/*
 * Builds and sends the passport RPC calls for QR code generation and login, SMS code sending and
 * login, direct registration and token login. Each method fills an RpcRequest with an API name,
 * version "1.0" and JSON-string parameters, and attaches the risk control info. It then hands the
 * request to the RpcService from PassportServiceFactory, together with the response class to parse
 * into. All methods except qrLogin report through the callback, while qrLogin returns the response
 * from post. The shared app and device fields come from buildBaseLoginRequest, which reads the
 * context held by PassportManager.
 */
package com.youku.passport.data;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ut.device.UTDevice;
import com.youku.passport.PassportManager;
import com.youku.passport.callback.RpcRequestCallback;
import com.youku.passport.model.GenQrResponse;
import com.youku.passport.model.Login2RegParam;
import com.youku.passport.model.LoginParam;
import com.youku.passport.model.OceanRegisterResponseData;
import com.youku.passport.model.QrLoginResponse;
import com.youku.passport.model.TokenLoginRequest;
import com.youku.passport.mtop.MtopUtil;
import com.youku.passport.param.MemberRequestBase;
import com.youku.passport.param.QrCodeGenRequest;
import com.youku.passport.param.QrCodeParam2;
import com.youku.passport.param.RiskControlInfo;
import com.youku.passport.param.SMSLoginRequest;
import com.youku.passport.rpc.RpcRequest;
import com.youku.passport.service.PassportServiceFactory;
import com.youku.passport.service.RpcService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UIHavanaComponent {

    /**
     * Sent as sdkVersion in every request built here, both in the QR generation payload and in the
     * shared base fields.
     */
    public static final String sdkVersion = "android_4.8.1";

    /**
     * 生成二维码
     */
    public static void genQrCode(@NonNull QrCodeParam2 param, RpcRequestCallback callback) {
        // Fills its own QrCodeGenRequest with the same app, SDK and device fields as
        // buildBaseLoginRequest, plus the requested size; ext is sent as an empty JSON object.
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.commonuse.mloginService.genQrCode";

        request.VERSION = "1.0";

        QrCodeGenRequest codeGenRequest = new QrCodeGenRequest();

        Context context = PassportManager.getInstance().getContext().getApplicationContext();

        codeGenRequest.appName = MtopUtil.getMtopAppKey(context);
        codeGenRequest.sdkVersion = sdkVersion;
        codeGenRequest.utdid = UTDevice.getUtdid(context);
        codeGenRequest.qrCodeSize = param.qrCodeSize;

        request.addParam("qrCodeGenInfo", JSON.toJSONString(codeGenRequest));
        request.addParam("riskControlInfo", RiskControlInfo.buildRiskControlInfo());

        Map<String, String> ext = new HashMap<>();
        request.addParam("ext", JSON.toJSONString(ext));

        RpcService rpcService = PassportServiceFactory.getService(RpcService.class);
        rpcService.remoteBusiness(request, GenQrResponse.class, callback);
    }

    /**
     * 二维码扫描登录
     */
    public static void qrCodeLogin(String code, RpcRequestCallback callback) {
        // Shares request building with qrLogin, but this path delivers the QrLoginResponse through
        // the callback instead of returning it.
        RpcRequest request = getRpcRequest(code);

        RpcService rpcService = PassportServiceFactory.getService(RpcService.class);
        rpcService.remoteBusiness(request, QrLoginResponse.class, callback);
    }

    /**
     * Wraps the scanned code as the token of a TokenLoginRequest carrying the base app and device
     * fields, and sends it with an empty ext.
     */
    @NonNull
    private static RpcRequest getRpcRequest(String code) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.commonuse.mloginService.qrcodelogin";

        request.VERSION = "1.0";

        TokenLoginRequest tokenLoginRequest = new TokenLoginRequest();

        tokenLoginRequest.token = code;
        buildBaseLoginRequest(tokenLoginRequest);

        request.addParam("tokenInfo", JSON.toJSONString(tokenLoginRequest));
        request.addParam("riskControlInfo", RiskControlInfo.buildRiskControlInfo());

        Map<String, String> ext = new HashMap<>();
        request.addParam("ext", JSON.toJSONString(ext));
        return request;
    }

    /**
     * Returns the parsed QrLoginResponse directly rather than through a callback, so the caller
     * waits for the call to finish.
     */
    public static QrLoginResponse qrLogin(String code) {
        RpcRequest request = getRpcRequest(code);

        RpcService rpcService = PassportServiceFactory.getService(RpcService.class);

        return rpcService.post(request, QrLoginResponse.class);
    }

    /**
     * 发送验证码
     */
    public static void sendSMSAction(LoginParam param, RpcRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.mloginService.smsSend";

        request.VERSION = "1.0";

        SMSLoginRequest sendSMSRequest = new SMSLoginRequest();

        // When the caller supplies externParams, the entries below are put into that same map, so
        // the caller's map keeps them afterwards; otherwise a new map is used.
        Map<String, String> externParams = param.externParams == null ? new HashMap<>() : param.externParams;
        externParams.put("apiVersion", "2.0");
        try {
            externParams.put("deviceName", Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Voice delivery is requested with sendAudio here, whereas smsLogin marks the same option
        // with checkAudio.
        if (param.enableVoiceSMS) {
            externParams.put("sendAudio", "true");
        }
        if (param.h5QueryString != null) {
            externParams.put("aliusersdk_h5querystring", param.h5QueryString);
        }
        sendSMSRequest.loginType = param.loginType;

        request.addParam("ext", JSON.toJSONString(externParams));
        // The site goes both on the request envelope and inside the login payload, and the locale
        // is always zh_CN, whatever the device settings.
        request.requestSite = param.loginSite;
        sendSMSRequest.site = param.loginSite;
        sendSMSRequest.locale = Locale.SIMPLIFIED_CHINESE.toString();
        sendSMSRequest.loginId = param.loginAccount;
        sendSMSRequest.countryCode = param.countryCode;
        sendSMSRequest.phoneCode = param.phoneCode;
        sendSMSRequest.slideCheckcodeSid = param.slideCheckcodeSid;
        sendSMSRequest.slideCheckcodeSig = param.slideCheckcodeSig;
        sendSMSRequest.slideCheckcodeToken = param.slideCheckcodeToken;
        buildBaseLoginRequest(sendSMSRequest);
        // Gives the payload its own empty ext map; the caller's extra params travel in the
        // separate ext request parameter added above.
        buildExt(sendSMSRequest);

        request.addParam("loginInfo", JSON.toJSONString(sendSMSRequest));
        request.addParam("riskControlInfo", RiskControlInfo.buildRiskControlInfo());

        RpcService rpcService = PassportServiceFactory.getService(RpcService.class);
        rpcService.remoteBusiness(request, QrLoginResponse.class, callback);
    }

    /**
     * 验证短信验证码，登录
     */
    public static void smsLogin(LoginParam param, RpcRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.mloginService.smsLogin";

        request.VERSION = "1.0";

        SMSLoginRequest smsLoginRequest = new SMSLoginRequest();

        Map<String, String> externParams = param.externParams == null ? new HashMap<>() : param.externParams;
        externParams.put("apiVersion", "2.0");
        try {
            externParams.put("deviceName", Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (param.h5QueryString != null) {
            externParams.put("aliusersdk_h5querystring", param.h5QueryString);
        }
        if (param.enableVoiceSMS) {
            externParams.put("checkAudio", "true");
        }

        // The third-party trust token is forwarded only when it is non-empty; tokenLogin applies
        // the same rule.
        if (!TextUtils.isEmpty(param.snsToken)) {
            externParams.put("snsTrustLoginToken", param.snsToken);
        }
        smsLoginRequest.loginType = param.loginType;
        request.addParam("ext", JSON.toJSONString(externParams));
        request.requestSite = param.loginSite;
        smsLoginRequest.site = param.loginSite;
        smsLoginRequest.locale = Locale.SIMPLIFIED_CHINESE.toString();
        smsLoginRequest.loginId = param.loginAccount;
        smsLoginRequest.countryCode = param.countryCode;
        smsLoginRequest.phoneCode = param.phoneCode;
        // Unlike sendSMSAction, this payload carries the code the user entered and its smsSid, and
        // buildExt is not called.
        smsLoginRequest.smsCode = param.smsCode;
        smsLoginRequest.smsSid = param.smsSid;
        smsLoginRequest.slideCheckcodeSid = param.slideCheckcodeSid;
        smsLoginRequest.slideCheckcodeSig = param.slideCheckcodeSig;
        smsLoginRequest.slideCheckcodeToken = param.slideCheckcodeToken;
        buildBaseLoginRequest(smsLoginRequest);

        request.addParam("loginInfo", JSON.toJSONString(smsLoginRequest));
        request.addParam("riskControlInfo", RiskControlInfo.buildRiskControlInfo());

        Map<String, String> ext = externParams;
        request.addParam("ext", JSON.toJSONString(ext));

        RpcService rpcService = PassportServiceFactory.getService(RpcService.class);

        rpcService.remoteBusiness(request, QrLoginResponse.class, callback);
    }

    public static void directRegister(Login2RegParam param, RpcRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.havana.register.sdk.direct.register";

        request.VERSION = "1.0";

        // Uses different parameter names from the login calls (token, riskInfo, clientInfo,
        // extra), and extra is always a new empty map rather than the caller's params.
        request.addParam("token", param.token);

        request.addParam("riskInfo", RiskControlInfo.buildRiskControlInfo());

        Map<String, String> externParams = new HashMap<>();

        MemberRequestBase base = new MemberRequestBase();
        buildBaseLoginRequest(base);
        // The site is fixed at 23 here instead of coming from the param.
        base.site = 23;
        request.addParam("clientInfo", JSON.toJSONString(base));
        request.addParam("extra", JSON.toJSONString(externParams));

        RpcService rpcService = PassportServiceFactory.getService(RpcService.class);

        rpcService.remoteBusiness(request, OceanRegisterResponseData.class, callback);
    }

    public static void tokenLogin(LoginParam param, RpcRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "com.taobao.mtop.mloginService.mloginTokenLogin";

        request.VERSION = "1.0";

        // Handles the extra params the same way as smsLogin, except that no audio flag is added;
        // the token and scene come from the param.
        Map<String,String> externParams = param.externParams == null ? new HashMap<>() : param.externParams;
        externParams.put("apiVersion", "2.0");
        try {
            externParams.put("deviceName", Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (param.h5QueryString != null) {
            externParams.put("aliusersdk_h5querystring", param.h5QueryString);
        }

        if (!TextUtils.isEmpty(param.snsToken)) {
            externParams.put("snsTrustLoginToken", param.snsToken);
        }
        TokenLoginRequest tokenLoginRequest = new TokenLoginRequest();

        tokenLoginRequest.token = param.token;
        tokenLoginRequest.scene = param.scene;
        buildBaseLoginRequest(tokenLoginRequest);

        request.addParam("tokenInfo", JSON.toJSONString(tokenLoginRequest));
        request.addParam("riskControlInfo", RiskControlInfo.buildRiskControlInfo());
        request.addParam("ext", JSON.toJSONString(externParams));

        RpcService rpcService = PassportServiceFactory.getService(RpcService.class);
        rpcService.remoteBusiness(request, QrLoginResponse.class, callback);
    }

    /**
     * Fills the fields that every member request shares: the app key for the application context,
     * sdkVersion, an empty ttid and the device utdid. If PassportManager holds a null context, the
     * getApplicationContext call throws before any request is sent.
     */
    private static void buildBaseLoginRequest(MemberRequestBase request) {
        Context context = PassportManager.getInstance().getContext().getApplicationContext();

        request.appName = MtopUtil.getMtopAppKey(context);
        request.sdkVersion = sdkVersion;
        request.ttid = "";
        request.utdid = UTDevice.getUtdid(context);
    }

    /**
     * Replaces any existing ext on the request with a new empty map; within this class only
     * sendSMSAction calls it.
     */
    public static void buildExt(MemberRequestBase request) {
        request.ext = new HashMap<>();
    }

}
