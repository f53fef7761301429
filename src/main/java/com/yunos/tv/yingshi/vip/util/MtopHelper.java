/*
 * Sends MTOP gateway requests synchronously and returns the response, or null after counting and
 * reporting the failure. requestMtopSync and requestMtop both lead into requestMtopInternal. It
 * builds the request parameters, may attach the login session, picks a gateway domain, sends the
 * request and then sorts the result. Two static flags are set after a -405 response and shared by
 * every later call. This class only ever sets them to true, and once set they send later requests
 * to a backup domain. BusinessConfig.pendingFlag is set by reportSslTrustError and cleared when
 * the config value is "2". While it is set, a custom socket factory and a rebuilt OkHttp client
 * are installed before each request.
 */
package com.yunos.tv.yingshi.vip.util;

import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.http.HttpDnsResolver;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.common.http.RetryInterceptors.RetryInterceptor;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.dao.JSMTopParams;
import com.yunos.tv.dao.MTopRequstInfo;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.manager.TagPropertyManager;
import com.yunos.tv.monitor.ErrorMonitor;
import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class MtopHelper {

    /**
     * Set once a request with a caller-given domain gets response code -405. From then on, every
     * call with a non-empty domain uses CUSTOM_BACKUP_DOMAIN instead.
     */
    private static boolean isCustomDomainFail = false;
    /**
     * Counterpart for requests with an empty domain: after a -405 they are given
     * DEFAULT_BACKUP_DOMAIN.
     */
    private static boolean isDefaultDomainFail = false;
    private static String DEFAULT_BACKUP_DOMAIN = "acs.gateway-a.example";
    private static String CUSTOM_BACKUP_DOMAIN = "acs.gateway-b.example";


    /**
     * Never sets the useWua flag. Returns the response on API success. It also returns it on a
     * failure that fits none of the SDK, server, network, no-network, session, sign or system
     * cases and has both a message and a code; in every other case it returns null.
     */
    public static MtopResponse requestMtop(String api, String version, String token, JSONObject data, String ecode, String domain, boolean addSpecial, boolean needAc) {
        return requestMtopInternal(api, version, token, data, ecode, domain, addSpecial, false, needAc);
    }

    /**
     * Failures never reach the caller as exceptions. Each MTopException thrown below is caught at
     * the end, and the method counts errMsg, reports it and returns null.
     */
    public static MtopResponse requestMtopInternal(String api, String version, String token, JSONObject data, String ecode, final String domain, boolean addSpecial, boolean useWua, boolean needAc) {
        String errMsg = "";
        MtopResponse response = null;
        try {
            // An empty object takes the place of null, so data.toString() below cannot fail and
            // the tag properties have a target.
            if(data == null) {
                data = new JSONObject();
            }
            
            // Tag properties are merged into the JSON before it is turned into a string, so they
            // end up in the request data.
            if (data != null && addSpecial) {
            	TagPropertyManager.putTagProperty(data, needAc);
            }
            
            final MTopRequstInfo mtopInfo;
            JSMTopParams params = new JSMTopParams();
            params.setVersion(version);
            params.setApi(api);
            params.setData(data.toString());
            params.setUseWua(useWua);
            mtopInfo = new MTopRequstInfo(params);


            // The login session is touched only when needAc is true and a domain is given. A
            // logged-in user who has both stoken and ytid has them passed to the Mtop instance; a
            // logged-out user leads to a call to f().
            if (needAc) {
            	if (!TextUtils.isEmpty(domain)) {
            		try {
            			if (LoginManager.instance().isLogin()) {
            				String stoken = LoginManager.instance().getStoken();
            				String ytid = LoginManager.instance().getYoukuID();
            				if(BusinessConfig.debugEnabled) {
            					Logger2.debug("BusinessMTopDao", "getMtopResponse: stoken=" + (TextUtils.isEmpty(stoken) ? "" : "***") + ",ytid=" + ytid);
            				}
            				if (!TextUtils.isEmpty(stoken) && !TextUtils.isEmpty(ytid)) {
            					getMtopInstance().a(stoken, ytid);
            					Logger2.debug("BusinessMTopDao", "getMtopResponse: stoken=has");
            				} else {
            					Logger2.debug("BusinessMTopDao", "getMtopResponse: stoken no has=");
            				}
            			} else {
            				getMtopInstance().f();
            			}
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
            	}
            }

            // Runs for every request whatever needAc is, handing the caller's token to the Mtop
            // instance.
            getMtopInstance().c(token);
            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName(mtopInfo.api);

            Log.i("BusinessMTopDao", ", asyncMTopRequest api=" + mtopInfo.api
                    + ", data=" + mtopInfo.data + ", isSSLFail=" + BusinessConfig.pendingFlag);
            if (!TextUtils.isEmpty(mtopInfo.data)) {
                mtopRequest.setData(mtopInfo.data);
            }
            mtopRequest.setNeedEcode(mtopInfo.bNeedEcode);
            mtopRequest.setNeedSession(mtopInfo.bNeedSId);
            mtopRequest.setVersion(mtopInfo.ver);

            mtopsdk.mtop.intf.a builder = getMtopInstance().a(mtopRequest, BusinessConfig.getTtid());
            // Both branches give the same getAppkey() value, so the account check does not change
            // which appkey is used.
            String appkey = BusinessMTopDao.getAppkey();
            if (AccountManager.getInstance().isEnabled() && BusinessConfig.serverType != 2) {
                appkey = BusinessMTopDao.getAppkey();
            }
            String authCode = BusinessMTopDao.getMtopAuthCode();
            builder.b(appkey, authCode);
            // Applied only when non-empty; requestMtopSync passes null, so it is always skipped on
            // that path.
            if (!TextUtils.isEmpty(ecode))
                builder.c(ecode);
            Log.i("BusinessMTopDao", ", asyncMTopRequest appkey=" + appkey);
            if (mtopInfo.bUseWUA) {
            	builder.n();
            }

            // 切换域名
            boolean noDomain = TextUtils.isEmpty(domain);
            // The caller's domain is used unless an earlier -405 on a custom domain set
            // isCustomDomainFail. With no domain, DEFAULT_BACKUP_DOMAIN is used when the orange
            // domain value is non-empty or isDefaultDomainFail is set; otherwise builder.d is
            // never called. For example, an empty domain with isDefaultDomainFail true gives
            // DEFAULT_BACKUP_DOMAIN.
            if (!noDomain) {
                Log.i("BusinessMTopDao", isCustomDomainFail + ", asyncMTopRequest domain=" + domain);
                if (isCustomDomainFail) {
                    builder.d(CUSTOM_BACKUP_DOMAIN);

                } else {
                    builder.d(domain);
                }
            } else if (!TextUtils.isEmpty(BusinessMTopDao.getOrangeMtopDomainSdk())
                    || isDefaultDomainFail) {
                Log.i("BusinessMTopDao", ", asyncMTopRequest orange setdomain=" + isDefaultDomainFail);
                builder.d(DEFAULT_BACKUP_DOMAIN);
            }

            // Every request carries HttpRequestManager's default headers.
            Map<String, String> headers = HttpRequestManager.defaultHeaders();
            builder.b(headers);

            // Runs only while pendingFlag is set. It hands the factory from TrustAllSslFactory to
            // g.a and makes sure a default OkHttp client exists. If getDefaultClient throws, a new
            // client is built and set anyway.
            if (BusinessConfig.pendingFlag) {

                anet.channel.n.g.a(
                        TrustAllSslFactory.createSocketFactory());
                try {

                    if (HttpRequestManager.getDefaultClient() != null) {
                    } else {
                        HttpRequestManager.setDefaultClient(buildHttpClient());
                    }
                } catch (Exception ex) {
                    HttpRequestManager.setDefaultClient(buildHttpClient());
                    ex.printStackTrace();
                }
            }

            // Everything below depends on this result; null takes the msg_response path.
            response = builder.c();
            if (response != null) {
                if (BusinessConfig.debugEnabled) {
                    Log.i("BusinessMTopDao", response.getRetMsg() + ", asyncMTopRequest response=" + response.getRetCode() + ",code==" + response.getResponseCode());
                }
                // The config key open_ssl_time decides how a failure is handled. With "1",
                // reportSslTrustError("set") runs unless pendingFlag is already set. With "2",
                // pendingFlag is cleared. Any other value falls through to the response-code
                // checks.
                if (!response.isApiSuccess()) {

                    String openMSG = ConfigManager.getInstance().getValue("open_ssl_time", "");
                    if (!TextUtils.isEmpty(openMSG) && "1".equals(openMSG)) {

                        if (!BusinessConfig.pendingFlag) {
                            reportSslTrustError("set");
                        }
                    } else if (!TextUtils.isEmpty(openMSG) && "2".equals(openMSG)) {
                        BusinessConfig.pendingFlag = false;
                    } else {
                        // For -402, the server time is compared with the local clock in seconds.
                        // Example: server 1,000,200,000 and local 1,000,000,000 give time 200,000.
                        // That is at least 172800, so reportSslTrustError("error") sets
                        // pendingFlag. A local clock ahead of the server gives a negative time,
                        // and a server time of 0 or less is ignored.
                        if ((response.getResponseCode() == -402)) {
                            long servertime = BusinessMTopDao.getCNZZServerTime();

                            long time = servertime - System.currentTimeMillis() / 1000;
                            Log.d("BusinessMTopDao", "server Time:" + servertime + ",timespace=" + time);
                            if (servertime > 0 && time >= 172800) {
                                reportSslTrustError("error");
                            }
                        } else if ((response.getResponseCode() == -405)) {
                            if (!TextUtils.isEmpty(domain)) {
                                isCustomDomainFail = true;
                            } else {
                                isDefaultDomainFail = true;
                            }
                            reportNetworkError();
                            Log.d("BusinessMTopDao", "getResponseCode -405e isCustomDomainFail:" + isCustomDomainFail + ",isDefaultDomainFail=" + isDefaultDomainFail);

                        }

                    }
                    // errMsg joins the message and the code with ":". It becomes the suffix of the
                    // monitor key and is never empty after this line.
                    String apiError = response.getRetMsg();
                    String retMsg = response.getRetCode();
                    errMsg = (apiError + ":" + retMsg);
                    // Each failure case listed here throws. The catch below keeps the errMsg
                    // already built, so all of them end as null with that message reported.
                    if (response.isMtopSdkError()) {
                        throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, response.getRetMsg());
                    } else if (response.isMtopServerError()) {
                        throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, response.getRetMsg());
                    } else if (response.isNetworkError()) {
                        throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, response.getRetMsg());
                    } else if (response.isNoNetwork()) {
                        throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, response.getRetMsg());
                    } else if (response.isSessionInvalid()) {
                        throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, response.getRetMsg());
                    } else if (response.isIllegelSign()) {
                        throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, response.getRetMsg());
                    } else if (response.isSystemError()) {
                        throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, response.getRetMsg());
                    } else if (!TextUtils.isEmpty(apiError) && !TextUtils.isEmpty(retMsg)) {
                        return response;
                    } else {
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = "other_error";
                        }
                    }
                } else {
                    // Success is also counted, under code 200. Reporting errors are swallowed, so
                    // the response is always returned.
                    try {
                        //统计
                        com.alibaba.mtl.appmonitor.a.b.a("MtopYMonitor", "MtopYRequest", "api_" + api + "_error_code_200", 1.0);
                        try {
                            ErrorMonitor.reportException("api_error", "mtop", "200", api + "@" + version);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {

                    }
                    return response;
                }
            } else {
                // A null response is recorded as "msg_response" and then reported below.
                Log.i("BusinessMTopDao", ", asyncMTopRequest response error=" + api);
                errMsg = "msg_response";
            }
        } catch (Exception ex) {
            // An errMsg set before the exception is kept; "msg_local" is used only when nothing
            // was set yet.
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "msg_local";
            }
            ex.printStackTrace();
        }

        // Any non-empty errMsg is logged, counted under api_<api>_error_code_<errMsg> and reported
        // as api@version; the method then returns null.
        if (!TextUtils.isEmpty(errMsg)) {
            Log.e("BusinessMTopDao", "errmsg:sync==" + errMsg);
            com.alibaba.mtl.appmonitor.a.b.a("MtopYMonitor", "MtopYRequest", "api_" + api + "_error_code_" + errMsg, 1.0);
            try {
                ErrorMonitor.reportException("api_error", "mtop", errMsg, api + "@" + version);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Looked up anew on each call, by the name "INNER" with the app context and ttid;
     * requestMtopInternal calls it several times per request.
     */
    public static Mtop getMtopInstance() {
        return Mtop.a("INNER", BusinessConfig.getAppContext(),
                BusinessConfig.getTtid());
    }

    /**
     * pendingFlag is set first, so later requests take the socket-factory path even if reporting
     * then fails. The default OkHttp client is then replaced with one from buildHttpClient, and a
     * UT event ssl_error_trust_<code> is sent, for example ssl_error_trust_set.
     */
    private static void reportSslTrustError(String code) {
        Logger2.debug("BusinessMTopDao", "openSSL ===");
        try {
            /* 上报 */
            BusinessConfig.pendingFlag = true;

            HttpRequestManager.clearDefaultClient();
            HttpRequestManager.setDefaultClient(buildHttpClient());

            Map<String, String> utArgs = new HashMap<String, String>();
            utArgs.put("uuid", DeviceInfo.getUuid());
            utArgs.put("pid", BusinessConfig.getPid());
            utArgs.put("device", AccountManager.getInstance().getDevice());
            utArgs.put("device_modle", android.os.Build.MODEL);
            UTArgs myUTArgs = new UTArgs(utArgs);
            myUTArgs.setEventId("ssl_error_trust_" + code);
            UtManager.getInstance().sendEvent(myUTArgs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Despite the class names, TrustAllManager hands every check to the platform's default X509
     * trust manager, so certificates are judged against the system trust store.
     */
    private static class TrustAllSslFactory {
        /**
         * Returns null if the TLS context or the TrustAllManager constructor fails, since any
         * Throwable is caught here; callers pass the result on without checking it.
         */
        public static SSLSocketFactory createSocketFactory() {
            SSLSocketFactory factory = null;
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null,
                        new TrustManager[]{
                                new TrustAllManager()
                        },
                        null);
                factory = sslContext.getSocketFactory();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return factory;
        }

        private static class TrustAllManager implements X509TrustManager {
            private final X509TrustManager defaultManager;

            /**
             * Calling init with a null KeyStore loads the platform defaults. The first
             * X509TrustManager found is kept. If there is none, the KeyStoreException makes
             * createSocketFactory return null.
             */
            TrustAllManager() throws GeneralSecurityException {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                X509TrustManager found = null;
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        found = (X509TrustManager) tm;
                        break;
                    }
                }
                if (found == null) {
                    throw new KeyStoreException("No X509TrustManager available");
                }
                defaultManager = found;
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                defaultManager.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                defaultManager.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return defaultManager.getAcceptedIssuers();
            }
        }
    }

    /**
     * Builds a client with the socket factory, a RetryInterceptor(2) and, when isNeedHttpDns is
     * set, the HttpDns resolver. Any exception during setup is swallowed and the later steps are
     * skipped, so the built client may lack the retry or DNS settings.
     */
    private static OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            builder.sslSocketFactory(
                    TrustAllSslFactory.createSocketFactory());
            builder.addInterceptor(new RetryInterceptor(2));

            if (YingshiConfig.isNeedHttpDns) {
                HttpDnsResolver httpDns = new HttpDnsResolver(BusinessConfig.getAppContext(),
                        BusinessConfig.debugEnabled);
                builder.dns(httpDns);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return builder.build();
    }


    /**
     * Sends the UT event error_domain_405 with the same device fields as reportSslTrustError.
     * Unlike that method, it leaves pendingFlag and the HTTP client alone.
     */
    private static void reportNetworkError() {
        Logger2.debug("BusinessMTopDao", "netWorkError ===");
        try {
            /* 上报 */
            Map<String, String> utArgs = new HashMap<String, String>();
            utArgs.put("uuid", DeviceInfo.getUuid());
            utArgs.put("pid", BusinessConfig.getPid());
            utArgs.put("device", AccountManager.getInstance().getDevice());
            utArgs.put("device_modle", android.os.Build.MODEL);
            UTArgs myUTArgs = new UTArgs(utArgs);
            myUTArgs.setEventId("error_domain_405");
            UtManager.getInstance().sendEvent(myUTArgs);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //sync request
    public static MtopResponse requestMtopSync(String api, String version, String token, String domain, boolean addSpecial, JSONObject data) throws Exception {
        // Always asks for session handling (needAc true) and passes no ecode. data comes last in
        // this signature but is moved into its usual place when forwarded.
        return requestMtopDelegate(api, version, token, data, null, domain, addSpecial, true);
    }

    /**
     * Only forwards its arguments to requestMtop unchanged.
     */
    private static MtopResponse requestMtopDelegate(String api, String version, String token, JSONObject data, String ecode, String domain, boolean addSpecial, boolean needAc) {
        return requestMtop(api, version, token, data, ecode, domain, addSpecial, needAc);
    }
}
