/*
 * Static, blocking wrappers for the VIP, cashier, order, welfare and QR-code calls made through
 * the MTOP gateway. Each method builds a JSONObject of business fields and sends it through
 * BusinessMTopDao, either as-is or serialized into a single "req" string sent to the host from
 * ApiHelper.RequestParams2.getAcsHost(). It then logs the exchange through logApiCall and turns
 * the reply into an entity using Gson, fastjson, a constructor or the raw JSON. The class keeps no
 * mutable state of its own; each call reads login, device and configuration values from
 * LoginManager, DeviceInfo, BusinessConfig and VipConfig at the moment it runs. Failure handling
 * differs from method to method: some throw MTopException on an empty reply, some return null, and
 * some catch errors and return null, false or an error string.
 */
package com.yunos.tv.yingshi.vip.Helper;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BaseDNSDao;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.Result;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.SystemInfoUtils;
import com.yunos.tv.yingshi.monitor.CommonLogger;
import com.yunos.tv.yingshi.vip.config.VipConfig;
import com.yunos.tv.yingshi.vip.util.GzipUtils;
import com.yunos.tv.yingshi.vip.util.LogUtil;
import com.yunos.tv.yingshi.vip.util.MtopHelper;
import com.yunos.tv.yingshi.vip.util.codec.CryptoUtils;
import com.yunos.tv.yingshi.vip.cashier.entity.BenefitResult;
import com.yunos.tv.yingshi.vip.cashier.entity.CashierDeskInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.CashierStayEntity;
import com.yunos.tv.yingshi.vip.cashier.entity.ExchangeInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.HardwareRightInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.MatchTicketResult;
import com.yunos.tv.yingshi.vip.cashier.entity.OrderPurchase;
import com.yunos.tv.yingshi.vip.cashier.entity.OrderQrcodeInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.ProgramList;
import com.yunos.tv.yingshi.vip.cashier.entity.Purchase;
import com.yunos.tv.yingshi.vip.cashier.entity.ShotLinksInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.TboMemberInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.UserOrderInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.UserOrderInfoList;
import com.yunos.tv.yingshi.vip.cashier.entity.VipActivationCardUrlInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.VipCancelMonthBuyActivitySign;
import com.yunos.tv.yingshi.vip.cashier.entity.VipCancelMonthBuyInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.VipDoGetWelfareResult;
import com.yunos.tv.yingshi.vip.cashier.entity.VipGetWelfareInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.VipMyWelfareInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.VipMyWelfareInfoResponse;
import com.yunos.tv.yingshi.vip.cashier.entity.VipProfileInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.YingshiKQB;
import com.yunos.tv.yingshi.vip.member.form.model.VIPMemberCardInfo;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipMTopDao {

    /**
     * Log TAG
     */
    public static final String TAG = "SourceMTopDao";

    /**
     * 获取宫格节目列表
     * @param pkgId
     * @param page
     * @param pageSize
     * @return
     * @throws Exception
     */
	public static ProgramList getProgramList(String pkgId, int page, int pageSize)
			throws Exception {
		// Stays null unless the server reply parses and reports success, so null is the result for
		// every parse or business failure below.
		ProgramList data = null;
		JSONObject request = new JSONObject();
        request.put("pkgId", pkgId);
        request.put("page", page);
        request.put("pageSize", pageSize);
        
        // The system parameters are sent as a serialized string inside the request, not as a
        // nested object.
        request.put("systemInfo", BusinessConfig.buildParams(true).toString()); 
		// Only this network call sits outside the try block, so its exceptions reach the caller
		// while parse and result errors below do not.
		String jsonStr = BusinessMTopDao.requestJSONObjectString(VipConfig.chargePkgProgramsApi, AppConfig.appKey,
                DeviceInfo.getDeviceId(), request);
        logApiCall(VipConfig.chargePkgProgramsApi, AppConfig.appKey, request, jsonStr);
        
		try {
			// A TypeToken is needed because Gson cannot recover the generic argument of
			// Result<ProgramList> from a plain class literal under type erasure.
			Type type = new TypeToken<Result<ProgramList>>() {
			}.getType();
			Result<ProgramList> result = BaseDNSDao.gson.fromJson(jsonStr, type);
			// An absent body or an empty ret array means the server sent nothing usable; the
			// thrown MTopException is absorbed by the catch below, leaving data null.
			if (result == null || result.ret.length <= 0) {
				// 没有返回结果，服务器问题。
				throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
			}
			// The envelope parsed but its ret code is not a success, so the server's code is
			// mapped to an MTOP error code; this is also absorbed below.
			if (!result.isRequestSuccess()) {
				// 服务器返回成功，客户端业务失败
				throw new MTopException(result.errorToMtopErrorCode());
			}
            data = result.data;
		} catch (Exception e) {
		}
		// Returns the parsed list, or null when parsing failed or the server reported failure.
		return data;
	}

    /**
     * 获取支付信息
     * @param token
     * @param subjectId
     * @param couponNo
     * @param license
     * @param channel
     * @throws Exception
     */
	public static JSONObject createOrder(String token, String subjectId, String couponNo,
			String license, String channel) throws Exception {
		// The coupon number is optional and is left out of the request entirely when empty, rather
		// than being sent as an empty string.
		JSONObject request;
		request = new JSONObject();
		request.put("token", token);
		if(!TextUtils.isEmpty(couponNo))
			request.put("couponNo", couponNo);
		request.put("subjectId", subjectId);
		request.put("license", license);
		request.put("channel", channel);
		
		// System parameters are added after the business fields; the map is serialized later, so
		// every field must be present before the branch below.
		request.put("systemInfo", BusinessConfig.buildParams(true).toString());
		// Card-id debug logging happens only when the card-number feature flag is on.
		if(BusinessConfig.cardNoEnabled) Logger2.debug(TAG, "getMTOPCreateOrder cardid=" + DeviceInfo.getCardId());

        JSONObject data;
        // The channel argument is used as the license when choosing the route. An unsupported
        // channel sends the request wrapped as a "req" string to the ACS host, and any other
        // channel calls the plain order API with the alternate app key.
        if (ApiHelper.RequestParams2.isUnsupportedLicense(channel)) {
            JSONObject newRequest = new JSONObject();
            // The whole business request is flattened to one string under "req"; this wrapped
            // shape is what every ACS-host call in this class sends.
            newRequest.put("req", request.toString());
            data = BusinessMTopDao.requestJSONObject(VipConfig.alidmeOrderCreateApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                    ApiHelper.RequestParams2.getAcsHost(), false, newRequest);
            // Only the wrapped route is written to the API log; the plain route below is not
            // logged.
            logApiCall(VipConfig.alidmeOrderCreateApi, AppConfig.appKey, request, data);
        } else
            data = BusinessMTopDao.requestJSONObject(VipConfig.orderCreateApi, AppConfig.altAppKey, DeviceInfo.getDeviceId(), request);
        // A non-null but empty reply is treated as a failed order and throws
        // MTOP_CREATEORDER_FAIL; a null reply falls through and null is returned.
        if (data != null) {
            if (data.length() > 0) {
                return data;
            } else {
                throw new MTopException(ErrorCodes.MTOP_CREATEORDER_FAIL);
            }
        }

        return data;
	}

    /**
     * 获取周边节目列表
     * @param sid
     * @param isLogin
     * @return
     * @throws Exception
     */
	public static ProgramRBO getAroundProgram(String sid, boolean isLogin, String vid) throws Exception {
		
	        // The video id is optional and the page size is fixed to the entity's
	        // surrounding-program page size.
	        JSONObject data = new JSONObject();
	        data.put("showId", sid);
	        if(!TextUtils.isEmpty(vid)) {
	        	data.put("videoId", vid);
	        }
	        data.put("pageSize", ProgramRBO.PAGE_SIZE_AROUND);
	        // The isLogin flag both builds the system parameters and is passed to the stream
	        // request.
	        data.put("systemInfo", BusinessConfig.buildParams(isLogin).toString()); 
	        // The reply is read as a character stream and fed straight to Gson, instead of being
	        // buffered into one string first.
	        Reader reader = BusinessMTopDao.requestJSONObjectStream(VipConfig.showDetailFirstPageApi, AppConfig.appKey, DeviceInfo.getDeviceId(), data, isLogin);
	        logApiCall(VipConfig.showDetailFirstPageApi, AppConfig.appKey, data, reader);

	        ProgramRBO rbo = null;
	        try {
	            // The generic Result<ProgramRBO> type must be captured through a TypeToken for
	            // Gson to fill the data field.
	            Type t = new TypeToken<Result<ProgramRBO>>() {
	            }.getType();
	            Result<ProgramRBO> r = BaseDNSDao.gson.fromJson(reader, t);
	            // Unlike getProgramList, these MTopExceptions are not caught, so callers receive
	            // them directly.
	            if (r == null || r.ret.length <= 0) {
	                //没有返回结果,服务器问题
	                throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
	            }
	            if (!r.isRequestSuccess()) {
	                //服务器返回成功，客户端业务失败
	                throw new MTopException(r.errorToMtopErrorCode());
	            }
	            // Reached only after both checks pass; the finally block still closes the reader
	            // on the way out.
	            rbo = r.data;
	        } finally {
	            //因为使用的是stream解析json
	            reader.close();
	        }
	        return rbo;
	}

	
	/**
	 * 根据节目ID获取节目是否已经购买
	 * 
	 * @param license
	 * @param subjectIds
	 * @return
	 * @throws Exception
	 */
	public static Purchase queryPurchaseStatus(String license, String subjectIds) throws Exception {
	    // The license argument only picks the route below; the request itself always carries the
	    // device license from DeviceInfo.
	    Log.d(TAG," start queryOrderStatus");
		//call mtop
		JSONObject request;
		request = new JSONObject();
		// The login token comes from the current LoginManager session at call time.
		request.put("token", LoginManager.instance().getLoginToken());
		request.put("license", DeviceInfo.getLicense());
		request.put("subjectIds", subjectIds);

        JSONObject reponse;
        // For an unsupported license the request is wrapped under "req" and sent to the ACS host;
        // otherwise the plain purchased-status API receives it directly.
        if (ApiHelper.RequestParams2.isUnsupportedLicense(license)) {
            JSONObject reqJson1 = new JSONObject();
            reqJson1.put("req", request.toString());
            reponse = BusinessMTopDao.requestJSONObject(VipConfig.alidmeSubjectPurchasedApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                    ApiHelper.RequestParams2.getAcsHost(), false, reqJson1);
            logApiCall(VipConfig.alidmeSubjectPurchasedApi, AppConfig.appKey, reqJson1, reponse);
        } else
            reponse = BusinessMTopDao.requestJSONObject(VipConfig.programPurchasedApi, AppConfig.appKey, DeviceInfo.getDeviceId(), request);

	    Log.i(TAG, "queryOrderStatus: " + reponse);

		// The reply is read as a map keyed by the subjectIds string itself. For subjectIds "123",
		// the value at key "123" is read; a missing or non-boolean key gives false. The method
		// returns null when the reply is null or subjectIds is empty.
		if (reponse != null && !TextUtils.isEmpty(subjectIds)) {
			Purchase purchase = new Purchase();
			purchase.isPurchased = reponse.optBoolean(subjectIds, false);
			Log.i(TAG, "==purchase0000=" + purchase.isPurchased);
			return purchase;
		}
		return null;
	}



    /**
     * 判断用户是否可以进行升级
     * @param uid
     * @return
     * @throws Exception
     */
	public static boolean checkUpgradeValid(String uid) throws Exception {
		// The single uid field is sent unwrapped to the upgrade-check API with the main app key.
		JSONObject request;
		request = new JSONObject();
		request.put("uid", uid);
		Logger2.debug("SourceMTopDao", "getMTOPUpgradeValid cardid=" );
        JSONObject data = BusinessMTopDao.requestJSONObject(VipConfig.upgradeValidApi, AppConfig.appKey,
                DeviceInfo.getDeviceId(), request);
        logApiCall(VipConfig.upgradeValidApi, AppConfig.appKey, request, data);

		if (data != null) {
			Logger2.info("SourceMTopDao", "==objectJson==" + data.toString());
			// A reply that arrives but lacks the allowUpgrade key throws MTOP_SERVER_FAIL. A null
			// reply returns false, so callers cannot tell "no reply" from "not allowed" by the
			// return value.
			if (data.length() > 0 && data.has("allowUpgrade")) {
				return data.optBoolean("allowUpgrade");
			} else {
				throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
			}
		}
		return false;
	}

	/**
	 * Convenience overload that always asks the server to include the group URL.
	 */
	public static OrderQrcodeInfo getShopInfo(String shopName,
			String productType, String productId, String license) throws Exception {
        return getShopInfo(shopName, productType, productId, license, true);
	}
	
	/**
	 * 获取店铺信息和商品信息以及付款二维码
	 * 
	 * @param shopName
	 * @param productType
	 * @param productId
	 * @param license
	 * @param withGroup
	 * @return
	 * @throws Exception
	 */
	public static OrderQrcodeInfo getShopInfo(String shopName,
			String productType, String productId, String license, boolean withGroup) throws Exception {
		// A product type of "5" marks a group purchase. Any other value, including null, is
		// replaced by "2". For example, "3" is sent as "2" and takes the non-group path unless the
		// license is unsupported.
		boolean isGroup = false;
		if ("5".equals(productType)) {
			isGroup = true;
		} else {
			productType = "2";
		}

		JSONObject request = new JSONObject();
		// Token, product id and normalized product type are common to both routes; the branch adds
		// route-specific fields.
		request.put("token", LoginManager.instance().getLoginToken());
		request.put("productId", productId);
		request.put("productType", productType);

		Log.d(TAG,"getMTOPShopInfo =" + shopName);
        JSONObject objectJson = null;
        // Group purchases and unsupported licenses take the wrapped QR-code URL API, which also
        // carries the license, the group-URL flag and the base parameters.
        if (isGroup || ApiHelper.RequestParams2.isUnsupportedLicense(license)) {
            request.put("license", DeviceInfo.getLicense());
            request.put("loadGroupUrl", withGroup);
            // Base parameters must be filled before the toString below, because the "req" string
            // is a snapshot and later puts would not be sent.
            ApiHelper.RequestParams2.fillBaseParams(request);
            
            JSONObject reqJson = new JSONObject();
            reqJson.put("req", request.toString());
            objectJson = BusinessMTopDao.requestJSONObject(VipConfig.qrCodeUrlApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                    ApiHelper.RequestParams2.getAcsHost(), false, reqJson);
            logApiCall(VipConfig.qrCodeUrlApi, AppConfig.appKey, reqJson, objectJson);
        } else {
            // The plain pay-info route sends system parameters built with false instead of the
            // base parameters.
            request.put("systemInfo", BusinessConfig.buildParams(false).toString());
            objectJson = BusinessMTopDao.requestJSONObject(VipConfig.payInfoApi, AppConfig.appKey, DeviceInfo.getDeviceId(), request);
        }

		if (objectJson != null) {
		    if(VipConfig.enableVipModule) Log.i(TAG, "=getMTOPShopInfo=objectJson==" + objectJson.toString());
			// An empty reply throws MTOP_SERVER_FAIL, a non-empty one is handed to the
			// OrderQrcodeInfo constructor, and a null reply returns null.
			if (objectJson.length() > 0) {
				return new OrderQrcodeInfo(objectJson);
			} else {
				throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
			}
		}
		return null;
	}


    /**
     * 获取auth code
     * @param authCode
     * @return
     * @throws Exception
     */
	public static JSONObject getAuthCode(String authCode) throws Exception {
		JSONObject request;
		request = new JSONObject();
		// The value passed as authCode is sent under the key "stoken", together with the device
		// license.
		request.put("stoken", authCode);
		request.put("license", DeviceInfo.getLicense());
		
		Logger2.debug("SourceMTopDao", "getAuthCode =" );
        JSONObject data = BusinessMTopDao.requestJSONObject(VipConfig.youkuAuthCodeApi, AppConfig.appKey,
                DeviceInfo.getDeviceId(), request);
        logApiCall(VipConfig.youkuAuthCodeApi, AppConfig.appKey, request, data);

		if (data != null) {
			Logger2.info("SourceMTopDao", "=getAuthCode=objectJson==" + data.toString());
			// The same three-way outcome as the other JSON calls: the data when non-empty, an
			// exception when empty, null when absent.
			if (data.length() > 0) {
				return data;
			} else {
				throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
			}
		}
		return null;
	}

    /**
     * 获取会员信息
     * @return
     * @throws Exception
     */
	public static TboMemberInfo getUserVipInfo() throws Exception {
		JSONObject request;

		request = new JSONObject();
		Logger2.debug("SourceMTopDao", "getUserVipInfo =" );
		JSONObject objectJson;
		// The configuration switch picks between two services. The first sends token and license
		// unwrapped; the second sends device type, a fixed show value and base parameters wrapped
		// under "req" to the ACS host.
		if(VipConfig.useMangoApi()) {
		    request.put("token", LoginManager.instance().getLoginToken());
		    request.put("license", DeviceInfo.getLicense());
		    objectJson = BusinessMTopDao.requestJSONObject(VipConfig.mangoVipApi, AppConfig.appKey, DeviceInfo.getDeviceId(), request);
		} else {
		    request.put("deviceType", "ott");
		    request.put("show", 3);
		    ApiHelper.RequestParams2.fillBaseParams(request);
		    JSONObject reqJson = new JSONObject();
		    reqJson.put("req", request.toString());
		    objectJson = BusinessMTopDao.requestJSONObject(VipConfig.diamondVipApi, AppConfig.appKey, DeviceInfo.getDeviceId(), ApiHelper.RequestParams2.getAcsHost(), false, reqJson);
		    // The log records the inner request rather than the wrapped envelope that was actually
		    // sent.
		    logApiCall(VipConfig.diamondVipApi, AppConfig.appKey, request, objectJson);
		}
		if (objectJson != null) {
			if(VipConfig.enableVipModule) Logger2.info("SourceMTopDao", "=getUserVipInfo=objectJson==" + objectJson.toString());
			if (objectJson.length() > 0) {
				// Parsing is delegated to TboMemberInfo's own JSON factory rather than Gson or
				// fastjson.
				return TboMemberInfo.parseFromJson(objectJson);
			} else {
				throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
			}
		}
		return null;
	}

    /**
     * 请求获取二维码
     * @param url
     * @param size
     * @return
     * @throws Exception
     */
    public static JSONObject getQrCode(String url, int size) throws Exception {
        // Route selection here asks isUnsupportedLicense with a null license, and no logo is
        // requested.
        return getQrCode(ApiHelper.RequestParams2.isUnsupportedLicense(null), url, size, "");
    }

    public static JSONObject getQrCode(String license, String url, int size) throws Exception {
        // The route is chosen from the given license; no logo is added.
        return getQrCode(ApiHelper.RequestParams2.isUnsupportedLicense(license) , url, size, "");
    }

    /**
     * The caller picks the route directly; the logo URL is passed as an empty string, so it is
     * omitted from the request.
     */
    public static JSONObject getQrCode(boolean old, String url, int size) throws Exception {
        return getQrCode(old, url, size, "");
    }

    /**
     * Returns the raw QR-code reply. Both routes call the same QR API name, but only the old route
     * wraps the request and adds session data.
     */
    public static JSONObject getQrCode(boolean old, String url, int size, String logoUrl)
			throws Exception {
		JSONObject request = null;
		request = new JSONObject();
		// A size of zero or less is left out so the server applies its own default.
		if (size > 0)
			request.put("size", size);
		if (!TextUtils.isEmpty(logoUrl))
			request.put("logo", logoUrl);
		// The plain URL is stored first; the old route replaces it with an encoded form below.
		request.put("content", url);
		request.put("bizCode", "common");
		Logger2.debug("SourceMTopDao", "getMTOPQRcode =" );
		JSONObject objectJson;

        if (old) {
            request.put("token", LoginManager.instance().getLoginToken());
            request.put("license", DeviceInfo.getLicense());
            // On the old route the URL bytes are encoded with CryptoUtils as UTF-8 and overwrite
            // "content". An empty URL skips encoding and keeps the plain value.
            if (!TextUtils.isEmpty(url)) {
                String content = new String(CryptoUtils.encode(url.getBytes("UTF-8")), "UTF-8");
                request.put("content", content);
            }

            Map<String, String> spm = null;
            // The session-token map is built only for a logged-in user. Otherwise null is passed,
            // and fillSessionParams receives no extra tokens.
            if (LoginManager.instance().isLogin()) {
                spm = new HashMap<String, String>();
                spm.put("ptoken", ApiHelper.RequestParams2.getPtoken());
                spm.put("stoken", ApiHelper.RequestParams2.getStoken());
            }
            ApiHelper.RequestParams2.fillSessionParams(request, spm);

            // Session parameters were filled above, before this snapshot of the request is taken
            // as the "req" string.
            JSONObject reqJson = new JSONObject();
            reqJson.put("req", request.toString());
            objectJson = BusinessMTopDao.requestJSONObject(VipConfig.generateQrCodeApi, AppConfig.appKey, DeviceInfo.getDeviceId(), ApiHelper.RequestParams2.getAcsHost(), false, reqJson);
            logApiCall(VipConfig.generateQrCodeApi, AppConfig.appKey, reqJson, objectJson);
        } else
            objectJson = BusinessMTopDao.requestJSONObject(VipConfig.generateQrCodeApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                request);

		if (objectJson != null) {
			Logger2.info("SourceMTopDao", "=getMTOPQRcode=objectJson==" + objectJson.toString());
			// The reply is returned as-is when non-empty; an empty reply throws MTOP_SERVER_FAIL
			// and a null reply returns null.
			if(objectJson.length()>0){
				return objectJson;
			}else{
				throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
			}
		}
		return null;
	}

    /**
     * @param isLogin
     * @param sessionId
     * @return
     * @throws Exception
     */
	public static OrderPurchase getOrderPurchaseForUser(String isLogin, String sessionId) throws Exception {
		// The string passed as isLogin is tested with isUnsupportedLicense, and that boolean
		// selects the polling route in getOrderPurchase.
		return getOrderPurchase(ApiHelper.RequestParams2.isUnsupportedLicense(isLogin), sessionId);
	}


    /**
     * 检测是否购买或扫码成功
     * @param isLogin
     * @param sessionId
     * @return
     * @throws Exception
     */
	public static OrderPurchase getOrderPurchase(boolean isLogin, String sessionId) throws Exception {
	    JSONObject request = null;
	    JSONObject objectJson = null;

	    Logger2.debug("SourceMTopDao", "OrderPurchase cardid=");
	    // True polls the order-status API on the ACS host with "sessionId" and base parameters.
	    // False polls the QR poll API with the key spelled "session_id", so the two servers expect
	    // different field names.
	    if(isLogin){
            //优酷登录账户
            request = new JSONObject();
            request.put("sessionId", sessionId);
            // Base parameters go in before the request is flattened into "req".
            ApiHelper.RequestParams2.fillBaseParams(request);

            JSONObject dataJson = new JSONObject();
            dataJson.put("req", request.toString());
            objectJson = BusinessMTopDao.requestJSONObject(VipConfig.orderStatusApi, AppConfig.appKey, 
                    DeviceInfo.getDeviceId(), ApiHelper.RequestParams2.getAcsHost(), false, dataJson);
            Logger2.debug("SourceMTopDao", "youku api check purchase=====");
            logApiCall(VipConfig.orderStatusApi, AppConfig.appKey, dataJson, objectJson);
        }else{
            //天猫登录账户
            request = new JSONObject();
            request.put("session_id", sessionId);
            // This route is sent unwrapped and is not written to the API log.
            objectJson = BusinessMTopDao.requestJSONObject(VipConfig.pollQrCodeApi, AppConfig.appKey, DeviceInfo.getDeviceId(), request);
            Logger2.debug("SourceMTopDao", "tm api check purchase=====");
        }

		if (objectJson != null) {
			Logger2.info("SourceMTopDao", "==objectJson==" + objectJson.toString());
			// Any non-empty reply is handed to the OrderPurchase constructor to decide the
			// purchase or scan state; an empty one throws.
			if (objectJson.length() > 0) {
				return new OrderPurchase(objectJson);
			} else {
				throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
			}
		}
		return null;
	}
	
	/**
	 * Writes one log entry holding the API name, app key, device id and ACS host, then the request
	 * and response on their own lines. Arguments are joined by string concatenation, so a null
	 * response appears as the text "null".
	 */
	private static void logApiCall(String api, String appKey, Object request, Object response) {
	    LogUtil.log("API: " + api + " " + appKey + " " + DeviceInfo.getDeviceId() + " " + ApiHelper.RequestParams2.getAcsHost() + "\n" + request + "\n" + response);
	}

    /**
     * 取消连续包月
     * @return
     * @throws Exception
     */
	public static JSONObject cancelSubscription() throws Exception {
		JSONObject request = null;
		request = new JSONObject();

		// The only business field is the system information from SystemInfoUtils, stored under the
		// snake_case key "system_info".
		request.put("system_info", SystemInfoUtils.getSystemInfo().toString());
		Logger2.debug("SourceMTopDao", "getMTOPCancel cardid=");
        JSONObject objectJson = BusinessMTopDao.requestJSONObject(VipConfig.userStayInfoApi, AppConfig.appKey,
                DeviceInfo.getDeviceId(), request);
        logApiCall(VipConfig.userStayInfoApi, AppConfig.appKey, request, objectJson);

		if (objectJson != null) {
			// An empty reply reuses the create-order failure code rather than the server-failure
			// code used elsewhere.
			if(objectJson.length()>0){
				return objectJson;
			}else{
				throw new MTopException(ErrorCodes.MTOP_CREATEORDER_FAIL);
			}
		}
		return null;
	}

    /**
     * 通知服务器 已收到数据
     * @param token
     * @return
     * @throws Exception
     */
    public static JSONObject receiveTboResult(String token) throws Exception {
        JSONObject request = null;
        request = new JSONObject();

        // Both the Wi-Fi and the Ethernet MAC addresses are read from the configured interface
        // names and sent with the token.
        request.put("mac", BusinessConfig.getMacAddress(BusinessConfig.wifiInterfaceName));
        request.put("ethmac", BusinessConfig.getMacAddress(BusinessConfig.ethInterfaceName));
        request.put("token", token);

        // The reply is fetched as a raw string so that its full text can be searched below.
        String s = BusinessMTopDao.requestJSONObjectString(VipConfig.tbovipReceiveApi, AppConfig.appKey,
                DeviceInfo.getDeviceId(), request);
        logApiCall(VipConfig.tbovipReceiveApi, AppConfig.appKey, request, s);

        // Parsing happens outside any try block, so invalid JSON raises an exception to the
        // caller.
        JSONObject json = new JSONObject(s);
        // Only replies with a "ret" key are checked. The check searches the whole serialized JSON
        // text, so any of the three tokens anywhere in it passes. A reply with MAC_NO_PERMISSION
        // or RECEIVE_FAIL is therefore returned normally, and callers must inspect it themselves.
        if (json.has("ret")) {
            String retStr = json.toString();
            if (!(retStr.contains("SUCCESS") || retStr.contains("MAC_NO_PERMISSION") || retStr.contains("RECEIVE_FAIL"))) {
                Logger2.error(TAG, "yingshi_tbo_receive==retStr:" + retStr);
                throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, retStr);
            }
        }
        return json;
    }

	public static UserOrderInfoList getUserOrderList(int pageIndex, int pageSize) throws Exception {
        JSONObject request = new JSONObject();
        // Paging values are sent as strings, not numbers.
        request.put("pageIndex", String.valueOf(pageIndex));
        request.put("pageSize", String.valueOf(pageSize));
        request.put("biz", "cibn");
        // The channel is the fixed prefix "tv@" followed by the device license, e.g. license "ABC"
        // gives "tv@ABC".
        request.put("channel", "tv@" + DeviceInfo.getLicense());
        request.put("deviceId", DeviceInfo.getDeviceId());
        request.put("appName", BusinessConfig.getPackageName3());
        // The attributes object is serialized to a string before being stored, so the server
        // receives JSON text nested inside the request, which is itself nested as text inside
        // "req".
        JSONObject request1 = new JSONObject();
        request1.put("license", DeviceInfo.getLicense());
        request.put("attributes", request1.toString());
        Logger2.debug(TAG, request.toString());

        JSONObject req = new JSONObject();
        req.put("req", request.toString());
        String reponse = BusinessMTopDao.requestJSONObjectString(VipConfig.tradeOrderUserListApi, AppConfig.appKey,
                DeviceInfo.getDeviceId(), ApiHelper.RequestParams2.getAcsHost(), false, req);
        logApiCall(VipConfig.tradeOrderUserListApi, AppConfig.appKey, req, reponse);
        Logger2.info(TAG, "getUserOrderList: " + reponse);
        
        // An empty reply throws MTOP_DATA_ERROR.
        if (!TextUtils.isEmpty(reponse)) {
            // Success is detected by searching the raw reply text for the exact "SUCCESS::调用成功"
            // marker, not by parsing the ret array. Anything else throws MTOP_MESSAGE_FAIL
            // carrying the full reply.
            if (reponse.contains("SUCCESS::调用成功")) {
                Type type = new TypeToken<Result<UserOrderInfoList>>() {
                }.getType();
                // The generic Result type needs a TypeToken for Gson to fill the data field.
                Result<UserOrderInfoList> result = BaseDNSDao.gson.fromJson(reponse, type);

                return result.data;
            } else {
                throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, reponse);
            }

        } else {
            throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
        }
	}

	public static UserOrderInfo getUserOrderInfo(String orderId) throws Exception {
        Logger2.debug(TAG, " start queryOrderStatus");

        JSONObject request = new JSONObject();
        // A single order id is wrapped in a one-element array because the detail API takes a list
        // of ids.
        JSONArray orderIdsArray = new JSONArray();
        orderIdsArray.put(orderId);
        request.put("orderIds", orderIdsArray);

        request.put("channel", "tv@" + DeviceInfo.getLicense());
        request.put("deviceId", DeviceInfo.getDeviceId());
        request.put("appName", BusinessConfig.getPackageName3());

        // Unlike the order list, these attributes also carry the session and persistent tokens
        // beside the license.
        JSONObject request1 = new JSONObject();
        request1.put("license", DeviceInfo.getLicense());
        request1.put("stoken", ApiHelper.RequestParams2.getStoken());
        request1.put("ptoken", ApiHelper.RequestParams2.getPtoken());
        request.put("attributes", request1.toString());
        Logger2.debug(TAG, request.toString());

        JSONObject req = new JSONObject();
        req.put("req", request.toString());
        String reponse = BusinessMTopDao.requestJSONObjectString(VipConfig.tradeOrderDetailApi, AppConfig.appKey,
                DeviceInfo.getDeviceId(), ApiHelper.RequestParams2.getAcsHost(), false, req);
        logApiCall(VipConfig.tradeOrderDetailApi, AppConfig.appKey, req, reponse);
        Logger2.info(TAG, "queryOrderStatus: " + reponse);

        if (!TextUtils.isEmpty(reponse)) {
            // Success uses the same text-marker check as getUserOrderList.
            if (reponse.contains("SUCCESS::调用成功")) {

                Type type = new TypeToken<Result<UserOrderInfoList>>() {
                }.getType();
                // The detail reply has the same shape as the list reply, so it is parsed as a
                // UserOrderInfoList.
                Result<UserOrderInfoList> result = BaseDNSDao.gson.fromJson(reponse, type);

                // Returns the first result entry, which corresponds to the single order id
                // requested.
                return result.data.result.get(0);
            } else {
                throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, reponse);
            }

        } else {
            throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
        }

    }

	public static YingshiKQB getMyKQB() throws Exception {

	    // The card-bag API needs no business fields, so an empty request is wrapped under "req".
	    JSONObject request = new JSONObject();
        Logger2.debug(TAG, request.toString());
        JSONObject req = new JSONObject();
        req.put("req", request.toString());
        String response = BusinessMTopDao.requestJSONObjectString(VipConfig.cardBagApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                ApiHelper.RequestParams2.getAcsHost(), false, req);
        logApiCall(VipConfig.cardBagApi, AppConfig.appKey, req, response);
        if (VipConfig.enableVipModule) Logger2.info(TAG, "getMyKQB: " + response);
        
        // An empty reply throws MTOP_DATA_ERROR; a reply without the success marker throws
        // MTOP_MESSAGE_FAIL with the full text.
        if (!TextUtils.isEmpty(response)) {
            if (response.contains("SUCCESS::调用成功")) {
                Type type = new TypeToken<Result<YingshiKQB>>() {
                }.getType();
                Result<YingshiKQB> result = BaseDNSDao.gson.fromJson(response, type);
                return result.data;
            }else{
                throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, response);
            }
        } else {
            throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
        }
	}
	
	/**
     * 关闭连续包月
     * 
     * @param productId
     * @param skuId
     * @return 
     * @throws Exception
     */
	public static JSONObject cancelContinueMonth(String productId, String skuId) throws Exception {
	    Logger2.debug(TAG, " start cancel continue month");

        JSONObject request = new JSONObject();
        // Base parameters go in first; the action, biz, SKU and product fields follow before the
        // map is flattened into "req".
        ApiHelper.RequestParams2.fillBaseParams(request);
        request.put("action", "CLOSE");
        request.put("biz", "cibn");
        request.put("skuId", skuId);
        request.put("productId", productId);

        JSONObject reqJson = new JSONObject();
        reqJson.put("req", request.toString());
        JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.cycleBuyUpdateApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                ApiHelper.RequestParams2.getAcsHost(), false, reqJson);
        Logger2.info(TAG, "cancel continue month: " + reponse);
        logApiCall(VipConfig.cycleBuyUpdateApi, AppConfig.appKey, reqJson, reponse);

        // The raw reply is returned without any empty or null check, so callers must interpret
        // null and the server's result fields themselves.
        return reponse;
	}
	
    public static JSONObject cancelContinueMonthAll() throws Exception {
        Logger2.debug(TAG, " start cancel continue month");

        // Sends only base parameters and the biz tag to the cycle-buy query API and returns its
        // raw reply, which may be null.
        JSONObject request = new JSONObject();
        ApiHelper.RequestParams2.fillBaseParams(request);
        request.put("biz", "cibn");

        JSONObject reqJson = new JSONObject();
        reqJson.put("req", request.toString());
        JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.cycleBuyQueryApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                ApiHelper.RequestParams2.getAcsHost(), false, reqJson);
        Logger2.info(TAG, "cancel continue month: " + reponse);
        logApiCall(VipConfig.cycleBuyQueryApi, AppConfig.appKey, reqJson, reponse);

        return reponse;
    }

    public static OrderQrcodeInfo getShopInfoWithGroup(String shopName, boolean loadGroupUrl) throws Exception {

        // Product type "6" is fixed and no product id is sent; this call always uses the group
        // QR-code URL route.
        String productType = "6";

        JSONObject request = new JSONObject();
        request.put("token", LoginManager.instance().getLoginToken());
        request.put("productType", productType);

        // The shop name is used only for this log line and is not sent.
        Log.d(TAG, "getMTOPShopInfo =" + shopName);
        request.put("license", DeviceInfo.getLicense());
        request.put("loadGroupUrl", loadGroupUrl);
        ApiHelper.RequestParams2.fillBaseParams(request);

        JSONObject reqJson1 = new JSONObject();
        reqJson1.put("req", request.toString());
        JSONObject objectJson = BusinessMTopDao.requestJSONObject(VipConfig.qrCodeUrlApi, AppConfig.appKey,
                DeviceInfo.getDeviceId(), ApiHelper.RequestParams2.getAcsHost(), false, reqJson1);
        logApiCall(VipConfig.qrCodeUrlApi, AppConfig.appKey, reqJson1, objectJson);

        if (objectJson != null) {
            if (VipConfig.enableVipModule) Log.i(TAG, "=getMTOPShopInfo=objectJson==" + objectJson.toString());
            // Same outcome rule as getShopInfo: OrderQrcodeInfo for a non-empty reply, an
            // exception for an empty one, null when absent.
            if (objectJson.length() > 0) {
                return new OrderQrcodeInfo(objectJson);
            } else {
                throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
            }
        }
        return null;
    }
    
    public static CashierDeskInfo getCashierDeskInfo(String shopName, String type, String showId, String vid, String promId, String products, String tag, String params, boolean recover, boolean isPreSales, String pid,
            String channel, String focus) throws Exception {

        JSONObject request = new JSONObject();
        Log.d(TAG, "getMTOPShopBInfo =" + shopName);
        request.put("videoLicense", DeviceInfo.getLicense());
        request.put("businessSide", type);
        request.put("showId", showId);
        // Focus text is parsed as a JSON object when present; malformed text throws out of the
        // method because this parse is not guarded.
        if (!TextUtils.isEmpty(focus)) {
            request.put("focus", new JSONObject(focus));
        }
        request.put("videoId", vid);
        request.put("activityCode", promId);
        // The pre-sale flag is sent as the string "true" or "false" under the key "fresh".
        String isPreSaleStr = "";
        if (isPreSales) {
            isPreSaleStr = "true";
        } else {
            isPreSaleStr = "false";
        }
        request.put("fresh", isPreSaleStr);
        request.put("biz", "cibn");
        request.put("tags", tag);
        // A virtual pid takes priority; the regular pid is used only when the virtual one is
        // empty.
        request.put("pid", TextUtils.isEmpty(BusinessConfig.getVirtualPid()) ? BusinessConfig.getYkPid() : BusinessConfig.getVirtualPid());
        // The channel is sent as "subBiz" only when non-empty.
        if (!TextUtils.isEmpty(channel)) {
            request.put("subBiz", channel);
        }
        
        // The CA card id is an optional device account property; a missing value or any failure
        // while reading it is logged and the request continues without it.
        try {
            Object caCardId = AccountManager.getInstance().getProperty("DVBCACardId");
            if (caCardId != null) {
                request.put("caCardId", caCardId.toString());
                Log.i("tmp", "getcaCardId is " + caCardId.toString());
            } else {
                Log.i("tmp", "getcaCardId is null");
            }
        } catch (Exception e) {
            Logger2.error(TAG, "getcardid faild");
        }

        // The extra URL parameters must be JSON object text. Parse failures are logged and
        // skipped, so bad input drops only this field.
        try {
            JSONObject extJson = new JSONObject(params);
            if (extJson != null)
                request.put("urlExtParams", extJson);
        } catch (Exception e2) {
            Log.i(TAG, "==illega urlExtParams JSON==" + params);
        }

        // The product list is parsed as a JSON array when present; unlike params, malformed text
        // propagates as an exception.
        if (!TextUtils.isEmpty(products)) {
            JSONArray jsonArray = new JSONArray(products);
            request.put("products", jsonArray);
        }

        // Token parameters are filled last, just before the request is flattened into "req".
        ApiHelper.RequestParams2.fillTokenParams(request, null);
        JSONObject reqJson = new JSONObject();
        reqJson.put("req", request.toString());

        JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.cashierDeskApi,
                AppConfig.appKey, DeviceInfo.getDeviceId(), ApiHelper.RequestParams2.getAcsHost(), false, reqJson);
        logApiCall(VipConfig.cashierDeskApi, AppConfig.appKey, reqJson, reponse);

        // A non-null reply, even an empty one, is parsed with fastjson into CashierDeskInfo; only
        // a parse exception becomes MTOP_SERVER_FAIL.
        if (reponse != null) {
            if(VipConfig.enableVipModule) Log.i(TAG, "=getMTOPShopBInfo=objectJson==" + reponse.toString());
            try {
                return com.alibaba.fastjson.JSONObject.parseObject(reponse.toString(), CashierDeskInfo.class);
            } catch (Exception ex) {
                throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
            }
        }

        return null;
    }

    public static ShotLinksInfo getShotLinkList(String shopName, List<String> list) throws Exception {
        Log.d(TAG, "getMTOPShotLinkListInfo =" + shopName);

        // A null or empty list returns null without any network call.
        if (list == null || list.size() == 0) {
            return null;
        }

        // The request is built with fastjson's JSONObject here, so the parameter filler for that
        // type is used instead of fillBaseParams.
        com.alibaba.fastjson.JSONObject request0 = new com.alibaba.fastjson.JSONObject();
        request0.put("videoLicense", DeviceInfo.getLicense());
        ApiHelper.RequestParams2.fillFastJsonParams(request0, null);

        // The URL list is placed in a temporary object only to read it back as a JSON array. Its
        // text, e.g. ["a","b"], is gzip-compressed and sent as a one-element list, and
        // "dataFormat" GZIP declares this encoding to the server.
        com.alibaba.fastjson.JSONObject requestItem = new com.alibaba.fastjson.JSONObject();
        requestItem.put("originUrlList", list);
        request0.put("originUrlList",
                Arrays.asList(GzipUtils.compress(requestItem.getJSONArray("originUrlList").toString())));
        request0.put("dataFormat", "GZIP");

        // The fastjson request is flattened into the usual org.json "req" envelope for the ACS
        // host.
        JSONObject request1 = new JSONObject();
        request1.put("req", request0.toString());
        JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.qrCodeConvertBatchApi, AppConfig.appKey,
                DeviceInfo.getDeviceId(), ApiHelper.RequestParams2.getAcsHost(), false, request1);
        logApiCall(VipConfig.qrCodeConvertBatchApi, AppConfig.appKey, request1, reponse);

        if (reponse != null) {
            if (VipConfig.enableVipModule) Log.i(TAG, "=getMTOPShotLinkListInfo=objectJson==" + reponse.toString());
            try {
                return com.alibaba.fastjson.JSONObject.parseObject(reponse.toString(), ShotLinksInfo.class);
            } catch (Exception ex) {
                throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
            }
        }

        return null;
    }

    public static VipCancelMonthBuyInfo getCancelMonthInfo(String productId, String skuId) throws Exception {
        Logger2.debug(TAG, " start getMTOPSaveCancelMonthInfo");

        JSONObject request = new JSONObject();
        // App parameters are filled before the product and SKU fields; all of them are captured
        // when the request is serialized below.
        ApiHelper.RequestParams2.fillAppParams(request, null);
        request.put("productId", productId);
        request.put("skuId", skuId);
        
        JSONObject reqJson = new JSONObject();
        reqJson.put("req", request.toString());
        JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.cycleBuyDetentionApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                ApiHelper.RequestParams2.getAcsHost(), false, reqJson);
        Logger2.info(TAG, "start getMTOPSaveCancelMonthInfo: " + reponse);
        logApiCall(VipConfig.cycleBuyDetentionApi, AppConfig.appKey, reqJson, reponse);

        // A non-null reply is parsed into VipCancelMonthBuyInfo; a parse failure becomes
        // MTOP_SERVER_FAIL and a null reply returns null.
        if (reponse != null) {
            if (VipConfig.enableVipModule) Log.i(TAG, "=getMTOPSaveCancelMonthInfo=objectJson==" + reponse.toString());
            try {
                return com.alibaba.fastjson.JSONObject.parseObject(reponse.toString(), VipCancelMonthBuyInfo.class);
            } catch (Exception ex) {
                throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
            }
        }

        return null;
    }
    
    public static VipCancelMonthBuyActivitySign getCancelMonthActivitySign(String productId, String skuId) throws Exception {
        Logger2.debug(TAG, " start requestMTOPSaveCancelMonthActivitySign");

        // Same product and SKU request as getCancelMonthInfo, sent to the detention commit API
        // instead.
        JSONObject request = new JSONObject();
        ApiHelper.RequestParams2.fillAppParams(request, null);
        request.put("productId", productId);
        request.put("skuId", skuId);

        JSONObject reqJson = new JSONObject();
        reqJson.put("req", request.toString());
        JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.cycleBuyDetentionCommitApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                ApiHelper.RequestParams2.getAcsHost(), false, reqJson);
        Logger2.info(TAG, "start requestMTOPSaveCancelMonthActivitySign: " + reponse);
        logApiCall(VipConfig.cycleBuyDetentionCommitApi, AppConfig.appKey, reqJson, reponse);

        // The reply is parsed into VipCancelMonthBuyActivitySign, with the same null and
        // parse-failure handling as getCancelMonthInfo.
        if (reponse != null) {
            if (VipConfig.enableVipModule) Log.i(TAG, "=requestMTOPSaveCancelMonthActivitySign=objectJson==" + reponse.toString());
            try {
                return com.alibaba.fastjson.JSONObject.parseObject(reponse.toString(), VipCancelMonthBuyActivitySign.class);
            } catch (Exception ex) {
                throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
            }
        }

        return null;
    }
    
    public static ExchangeInfo exchangeCode(String code) throws Exception {
        Logger2.info(TAG, "=getMTOPQRcode=" + code);
        JSONObject request = new JSONObject();
        // Extra session data holding the code and the device model is built only for a logged-in
        // user; otherwise fillSessionParams receives null.
        Map<String, String> spm = null;
        if (LoginManager.instance().isLogin()) {
            spm = new HashMap<String, String>();
            spm.put("code", code);
            spm.put("device_model", Build.MODEL);
        }

        // The code is sent in the request body in every case, alongside the regular pid.
        request.put("code", code);
        request.put("pid", BusinessConfig.getYkPid());
        ApiHelper.RequestParams2.fillSessionParams(request, spm);

        JSONObject reqJson = new JSONObject();
        reqJson.put("req", request.toString());
        // This exchange call is not written to the API log.
        JSONObject objectJson = BusinessMTopDao.requestJSONObject(VipConfig.membercardExchangeApi, AppConfig.appKey,
                DeviceInfo.getDeviceId(), ApiHelper.RequestParams2.getAcsHost(), false, reqJson);

        if (objectJson != null) {
            Logger2.info(TAG, "=getMTOPQRcode=objectJson==" + objectJson.toString());
            // An empty reply throws MTOP_SERVER_FAIL, a non-empty one is parsed into ExchangeInfo,
            // and a null reply returns null.
            if (objectJson.length() > 0) {
                return com.alibaba.fastjson.JSONObject.parseObject(objectJson.toString(), ExchangeInfo.class);
            } else {
                throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
            }
        }
        return null;
    }

    public static VipActivationCardUrlInfo getActivationCardUrl() throws Exception {
        Logger2.debug(TAG, " start requestMTOPActivationCardUrlInfo");

        JSONObject request = new JSONObject();
        // The entry point value "CARD" selects the activation-card target of the cross-login API.
        request.put("entryPoint", "CARD");
        ApiHelper.RequestParams2.fillDeviceParams(request, null);
        // The session and persistent tokens are sent under the names "sessionToken" and
        // "persistentToken", which differ from the stoken/ptoken keys used elsewhere.
        request.put("sessionToken", ApiHelper.RequestParams2.getStoken());
        request.put("persistentToken", ApiHelper.RequestParams2.getPtoken());
        request.put("videoLicense", DeviceInfo.getLicense());

        JSONObject reqJson = new JSONObject();
        reqJson.put("req", request.toString());
        JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.crossLoginApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                ApiHelper.RequestParams2.getAcsHost(), false, reqJson);
        Logger2.info(TAG, "start requestMTOPActivationCardUrlInfo: " + reponse);
        logApiCall(VipConfig.crossLoginApi, AppConfig.appKey, reqJson, reponse);

        // A non-null reply is parsed into VipActivationCardUrlInfo; a parse failure becomes
        // MTOP_SERVER_FAIL.
        if (reponse != null) {
            if (VipConfig.enableVipModule) Log.i(TAG, "=requestMTOPActivationCardUrlInfo=objectJson==" + reponse.toString());
            try {
                return com.alibaba.fastjson.JSONObject.parseObject(reponse.toString(), VipActivationCardUrlInfo.class);
            } catch (Exception ex) {
                throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
            }
        }

        return null;
    }
	
    public static VipProfileInfo getVipProfile() throws Exception {
        Logger2.debug(TAG, " start getMTOPVipProfileInfo");

        JSONObject request = new JSONObject();
        // The profile API takes only the app parameters.
        ApiHelper.RequestParams2.fillAppParams(request, null);
        JSONObject reqjson = new JSONObject();
        reqjson.put("req", request.toString());
        JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.xottpMemberProfileApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                ApiHelper.RequestParams2.getAcsHost(), false, reqjson);
        Logger2.info(TAG, "start getMTOPVipProfileInfo: " + reponse);
        logApiCall(VipConfig.xottpMemberProfileApi, AppConfig.appKey, reqjson, reponse);

        // A non-null reply is parsed into VipProfileInfo; a parse failure becomes MTOP_SERVER_FAIL
        // and a null reply returns null.
        if (reponse != null) {
            if (VipConfig.enableVipModule) Log.i(TAG, "=getMTOPVipProfileInfo=objectJson==" + reponse.toString());
            try {
                return com.alibaba.fastjson.JSONObject.parseObject(reponse.toString(), VipProfileInfo.class);
            } catch (Exception ex) {
                throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
            }
        }

        return null;
    }

    public static VIPMemberCardInfo.MemberInfoBean getMemberCardInfo() throws Exception {
        Logger2.debug(TAG, " start getMTOPVipProfileInfo");

        JSONObject request = new JSONObject();

        // The device UUID is sent along with the app parameters.
        request.put("deviceUUID", BusinessConfig.getUuid());
        ApiHelper.RequestParams2.fillAppParams(request, null);
        JSONObject reqjson = new JSONObject();
        reqjson.put("req", request.toString());
        JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.tvMemberProfileApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                ApiHelper.RequestParams2.getAcsHost(), false, reqjson);
        Logger2.info(TAG, "start getMTOPVipProfileInfo: " + reponse);
        logApiCall(VipConfig.tvMemberProfileApi, AppConfig.appKey, reqjson, reponse);

        if (reponse != null) {
            if (VipConfig.enableVipModule) Log.i(TAG, "=getMTOPVipCardInfo=objectJson==" + reponse.toString());
            try {
                // The full card reply is parsed, but only its member-info part is returned; a null
                // parse result falls through to return null.
                VIPMemberCardInfo vipMemberCardInfo = com.alibaba.fastjson.JSONObject.parseObject(reponse.toString(),
                        VIPMemberCardInfo.class);
                if (vipMemberCardInfo != null)
                    return vipMemberCardInfo.getMemberInfo();
            } catch (Exception ex) {
                throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
            }
        }

        return null;
    }

    public static JSONObject getPpChargeInfo() throws Exception {

        JSONObject request = new JSONObject();

        // The entry point "SIMPLE_URL" with the function "buy_sport_member" asks the alternate
        // cross-login API for that purchase target.
        request.put("entryPoint", "SIMPLE_URL");
        request.put("function", "buy_sport_member");
        request.put("sessionToken", ApiHelper.RequestParams2.getStoken());
        request.put("persistentToken", ApiHelper.RequestParams2.getPtoken());
        request.put("videoLicense", DeviceInfo.getLicense());

        ApiHelper.RequestParams2.fillAppParams(request, null);
        JSONObject reqjson = new JSONObject();
        reqjson.put("req", request.toString());
        JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.crossLoginAltApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                ApiHelper.RequestParams2.getAcsHost(), false, reqjson);
        Logger2.info(TAG, "start getPPChargeInfo: " + reponse);
        logApiCall(VipConfig.crossLoginAltApi, AppConfig.appKey, reqjson, reponse);

        if (reponse != null) {
            if (VipConfig.enableVipModule) Log.i(TAG, "=getMTOPVipCardInfo=objectJson==" + reponse.toString());
        }

        // The raw reply is returned unparsed and may be null.
        return reponse;

    }

    public static List<VipMyWelfareInfo> getMyWelfareList(int page, int page_size) throws Exception {
        Logger2.debug(TAG, " start requestMTOPMyWelfareInfo");

        JSONObject request = new JSONObject();
        // The user id comes from the current LoginManager session and is sent with paging, the
        // activity name, the used-state filter and the license.
        request.put("user_id", LoginManager.instance().getYoukuID());
        request.put("page", page);
        request.put("page_size", page_size);
        request.put("act_ename", "KumiaoMemberClub");
        request.put("used_state", "ALL");
        request.put("videoLicense", DeviceInfo.getLicense());
        ApiHelper.RequestParams2.fillAppParams(request, null);

        // This call uses a different envelope: the operation name goes under "bizType" and the
        // serialized request under "bizParam" instead of "req".
        JSONObject reqjson = new JSONObject();
        reqjson.put("bizType", "awardCenter.getList");
        reqjson.put("bizParam", request.toString());

        JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.aplatformApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                ApiHelper.RequestParams2.getAcsHost(), false, reqjson);
        Logger2.info(TAG, "start requestMTOPMyWelfareInfo: " + reponse);
        logApiCall(VipConfig.aplatformApi, AppConfig.appKey, reqjson, reponse);

        if (reponse != null) {
            if (VipConfig.enableVipModule) Log.i(TAG, "=requestMTOPMyWelfareInfo=objectJson==" + reponse.toString());
            try {
                VipMyWelfareInfoResponse vipMyWelfareInfoResponse = com.alibaba.fastjson.JSONObject.parseObject(
                        reponse.toString(), VipMyWelfareInfoResponse.class);
                // The list is returned only when the reply parses, its e block is present and e's
                // code equals 0; any other code yields null.
                if (vipMyWelfareInfoResponse != null && vipMyWelfareInfoResponse.getE() != null
                        && vipMyWelfareInfoResponse.getE().getCode() == 0) {
                    // The data field holds the list as JSON text, which is parsed a second time
                    // into VipMyWelfareInfo items.
                    return com.alibaba.fastjson.JSONObject.parseArray(vipMyWelfareInfoResponse.getData(),
                            VipMyWelfareInfo.class);
                }
            } catch (Exception ex) {
                throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
            }
        }

        return null;
    }

    public static VipGetWelfareInfo getWelfareInfo(String packageId) throws Exception {

        JSONObject request = new JSONObject();
        // An empty package id returns null before any request is sent.
        if (TextUtils.isEmpty(packageId)) {
            Logger2.info(TAG, "start requestMTOPGetWelfareInfo: " + " packageId:" + "null");
            return null;
        }
        request.put("id", packageId);
        // A fixed page size of 100 asks for the package's welfare items in one page.
        request.put("pageSize", 100);
        JSONObject reqJson = new JSONObject();
        reqJson.put("req", request.toString());
        JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.welfareListApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                ApiHelper.RequestParams2.getAcsHost(), false, reqJson);
        Logger2.info(TAG, "start requestMTOPGetWelfareInfo: " + reponse);
        logApiCall(VipConfig.welfareListApi, AppConfig.appKey, reqJson, reponse);

        // A non-null reply is parsed into VipGetWelfareInfo; a parse failure becomes
        // MTOP_SERVER_FAIL and a null reply returns null.
        if (reponse != null) {
            if (VipConfig.enableVipModule) Log.i(TAG, "=requestMTOPGetWelfareInfo=objectJson==" + reponse.toString());
            try {
                return com.alibaba.fastjson.JSONObject.parseObject(reponse.toString(), VipGetWelfareInfo.class);
            } catch (Exception ex) {
                throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
            }
        }

        return null;
    }

    public static VipDoGetWelfareResult doGetWelfare(String welfareId, String packageId,
            String sendScene, final String asac, final String ua, final String umidToken) throws Exception {

        JSONObject request = new JSONObject();
        // Both the welfare id and the package id are required; if either is empty, null is
        // returned without a request.
        if (TextUtils.isEmpty(packageId) || TextUtils.isEmpty(welfareId)) {
            Logger2.info(TAG, "start requestMTOPGetWelfareInfo: " + " packageId:" + packageId + " welfareId:"
                    + welfareId);
            return null;
        }
        request.put("welfareId", welfareId);
        request.put("packageId", packageId);
        request.put("scene", sendScene);
        request.put("scene", sendScene);
        JSONObject reqJson = new JSONObject();
        reqJson.put("req", request.toString());

        // These three values go on the outer envelope next to "req", not inside the serialized
        // business request.
        reqJson.put("asac", asac);
        reqJson.put("ua", ua);
        reqJson.put("umidToken", umidToken);

        // Every exception in this block, including the MTOP_SERVER_FAIL thrown on a parse failure,
        // is caught below and turned into a null return.
        try {
            JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.welfareSendApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                    ApiHelper.RequestParams2.getAcsHost(), false, reqJson);
            Logger2.info(TAG, "start requestMTOPDoGetWelfare: " + reponse);
            logApiCall(VipConfig.welfareSendApi, AppConfig.appKey, reqJson, reponse);
            if (reponse != null) {
                if (VipConfig.enableVipModule) Log.i(TAG, "=requestMTOPDoGetWelfare=objectJson==" + reponse.toString());
                try {
                    return com.alibaba.fastjson.JSONObject.parseObject(reponse.toString(), VipDoGetWelfareResult.class);
                } catch (Exception ex) {
                    throw new MTopException(ErrorCodes.MTOP_SERVER_FAIL);
                }
            } else {
                // When the first call gives no JSON, the same request is sent again synchronously
                // through MtopHelper to read the gateway's return message.
                MtopResponse mtopResponse = MtopHelper
                        .requestMtopSync(VipConfig.welfareSendApi, AppConfig.appKey, DeviceInfo.getDeviceId(), ApiHelper.RequestParams2.getAcsHost(), false, reqJson);
                // A non-empty return message becomes a result object carrying only that error
                // text, and an error event is logged; otherwise the method falls through to null.
                if (mtopResponse != null && !TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                    VipDoGetWelfareResult vipDoGetWelfareResult = new VipDoGetWelfareResult();
                    vipDoGetWelfareResult.errorMesage = mtopResponse.getRetMsg();
                    CommonLogger.logError("viptv-tbo-welfareget", "3001",
                            "get welfare failed :" + welfareId);
                    return vipDoGetWelfareResult;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The return type is Object because the result may be a HardwareRightInfo, a String error
     * message from the gateway or the exception, or null; callers must check its type.
     */
    public static Object getHardwareRightInfo(String wifiMac, String ethMac) throws Exception {
        Object result = null;

        JSONObject request = new JSONObject();
        request.put("wirelessMac", wifiMac);
        request.put("wiredMac", ethMac);
        JSONObject reqJson = new JSONObject();
        // Base parameters are added to the business request before it is flattened into "req".
        ApiHelper.RequestParams2.fillBaseParams(request);
        reqJson.put("req", request.toString());
        try {
            JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.hardwareBenefitsQueryApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                    ApiHelper.RequestParams2.getAcsHost(), false, reqJson);
            Logger2.info(TAG, "start getHardwareTielInfo: " + reponse);
            logApiCall(VipConfig.hardwareBenefitsQueryApi, AppConfig.appKey, reqJson, reponse);

            if (reponse != null) {
                if (VipConfig.enableVipModule) Log.i(TAG, "=getHardwareTielInfo=objectJson==" + reponse.toString());
                // A parse failure is only printed and leaves the result null.
                try {
                    result = com.alibaba.fastjson.JSONObject.parseObject(reponse.toString(), HardwareRightInfo.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // With no JSON reply, the request is resent synchronously through MtopHelper, and
                // its non-empty return message becomes the String result.
                MtopResponse mtopResponse = MtopHelper.requestMtopSync(VipConfig.hardwareBenefitsQueryApi, AppConfig.appKey,
                        DeviceInfo.getDeviceId(), ApiHelper.RequestParams2.getAcsHost(), false, reqJson);
                if (mtopResponse != null) {
                    if (mtopResponse != null && !TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                        result = mtopResponse.getRetMsg();
                    }
                }
            }
        } catch (MTopException e) {
            e.printStackTrace();
            result = e.getErrorMessage();
        }

        return result;
    }

    public static Object getHardRights(String wifiMac, String ethMac) throws Exception {
        Object result = null;

        JSONObject request = new JSONObject();
        request.put("wirelessMac", wifiMac);
        request.put("wiredMac", ethMac);
        // Same MAC fields as getHardwareRightInfo, plus the fixed entry point
        // "TYPING_CIBN_WIZARD", sent to the benefits-get API.
        request.put("entryPoint", "TYPING_CIBN_WIZARD");
        JSONObject reqJson = new JSONObject();
        ApiHelper.RequestParams2.fillBaseParams(request);
        reqJson.put("req", request.toString());
        try {
            JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.hardwareBenefitsGetApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                    ApiHelper.RequestParams2.getAcsHost(), false, reqJson);
            // The raw JSONObject reply is the result on success; nothing is parsed into an entity.
            result = reponse;
            Logger2.info(TAG, "start requestMTOPDoGetHardRights: " + result);
            logApiCall(VipConfig.hardwareBenefitsGetApi, AppConfig.appKey, reqJson, result);
            if (reponse != null) {
                if (VipConfig.enableVipModule) Log.i(TAG, "=requestMTOPDoGetHardRights=objectJson==" + reponse.toString());
            } else {
                // With no JSON reply, the request is resent synchronously through MtopHelper, and
                // a non-empty return message replaces the null result as a String.
                MtopResponse mtopResponse = MtopHelper.requestMtopSync(VipConfig.hardwareBenefitsGetApi, AppConfig.appKey,
                        DeviceInfo.getDeviceId(), ApiHelper.RequestParams2.getAcsHost(), false, reqJson);
                if (mtopResponse != null && !TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                    result = mtopResponse.getRetMsg();
                }
            }
        } catch (MTopException e) {
            e.printStackTrace();
            result = e.getErrorMessage();
        }

        return result;
    }

    // 二维码转换
    public static JSONObject getQrCodeNew(String wifiMac) throws Exception {
        JSONObject result = null;
        JSONObject request = new JSONObject();
        // The value passed as wifiMac is sent as "originUrl"; an empty value returns null without
        // a request.
        if (TextUtils.isEmpty(wifiMac)) {
            Logger2.info(TAG, "start getMTOPQrCodeNew: " + " wifiMac:" + "null");
            return null;
        }
        request.put("originUrl", wifiMac);
        JSONObject reqJson = new JSONObject();
        request.put("videoLicense", DeviceInfo.getLicense());
        // Session parameters are filled with no extra entries before the request is serialized.
        ApiHelper.RequestParams2.fillSessionParams(request, null);
        reqJson.put("req", request.toString());
        try {
            JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.qrCodeConvertSingleApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                    ApiHelper.RequestParams2.getAcsHost(), false, reqJson);
            Logger2.info(TAG, "start getMTOPQrCodeNew: " + reponse);
            logApiCall(VipConfig.qrCodeConvertSingleApi, AppConfig.appKey, reqJson, reponse);
            if (reponse != null) {
                result = reponse;
                if (VipConfig.enableVipModule) Log.i(TAG, "=getMTOPQrCodeNew=objectJson==" + reponse.toString());
            }
        } catch (MTopException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param pageSize
     * @param pageNo
     * @param state
     * @param bizTags
     * @return
     * @throws Exception
     */
    public static BenefitResult getBenefit(int pageSize, int pageNo, String state, String bizTags) throws Exception {
        BenefitResult result = null;
        JSONObject request = new JSONObject();
        request.put("pageSize", pageSize);
        request.put("pageNo", pageNo);
        request.put("state", state);
        // Vertical cover loading is always requested; the biz tags are added only when non-empty.
        request.put("loadVerticalCover", true);

        if (!TextUtils.isEmpty(bizTags)) {
            request.put("bizTags", bizTags);
        }

        JSONObject request2 = new JSONObject();
        // Base parameters must be filled before the request is flattened into "req" on the next
        // line.
        ApiHelper.RequestParams2.fillBaseParams(request);
        request2.put("req", request.toString());
        try {
            JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.userContentQueryApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                    ApiHelper.RequestParams2.getAcsHost(), false, request2);
            Logger2.info(TAG, "start getBenefit: " + reponse);
            logApiCall(VipConfig.userContentQueryApi, AppConfig.appKey, request2, reponse);
            if (reponse != null) {
                if (VipConfig.enableVipModule) Log.i(TAG, "=getBenefit=objectJson==" + reponse.toString());
                result = com.alibaba.fastjson.JSONObject.parseObject(reponse.toString(), BenefitResult.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static boolean closeOrder(String... orderIds) throws Exception {
        // A null argument array returns false without a request; an empty array still sends an
        // empty id list.
        if (orderIds == null) {
            return false;
        }

        JSONObject request = new JSONObject();
        JSONArray orderIdsArray = new JSONArray();
        for (String orderId : orderIds) {
            orderIdsArray.put(orderId);
        }
        request.put("orderIds", orderIdsArray);

        JSONObject request2 = new JSONObject();
        // Base parameters are filled before the request is serialized.
        ApiHelper.RequestParams2.fillBaseParams(request);
        request2.put("req", request.toString());

        try {
            JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.tradeOrderCloseApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                    ApiHelper.RequestParams2.getAcsHost(), false, request2);
            Logger2.info(TAG, "start closeOrder: " + reponse);
            logApiCall(VipConfig.tradeOrderCloseApi, AppConfig.appKey, request2, reponse);
            // Any non-null reply counts as success; its content is not inspected.
            if (reponse != null) {
                if (VipConfig.enableVipModule) Log.i(TAG, "=getBenefit=objectJson==" + reponse.toString());
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static CashierStayEntity getCashierStay() throws Exception {
        JSONObject request = new JSONObject();
        // The system parameters built with true are sent unwrapped under "system_info" to the
        // global push API.
        request.put("system_info", BusinessConfig.buildParams(true).toString());

        try {
            JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.globalPushApi, AppConfig.appKey, DeviceInfo.getDeviceId(), request);

            Logger2.info(TAG, "getCashierStay: " + reponse);
            logApiCall(VipConfig.globalPushApi, AppConfig.appKey, request, reponse);
            // A non-null reply is parsed into CashierStayEntity; any failure is printed and null
            // is returned.
            if (reponse != null) {
                if (VipConfig.enableVipModule) Log.i(TAG, "=getCashierStay=objectJson==" + reponse.toString());
                return com.alibaba.fastjson.JSONObject.parseObject(reponse.toString(), CashierStayEntity.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static MatchTicketResult getMatchTicket() throws Exception {
        JSONObject request = new JSONObject();
        // The request holds a single fixed template id in "templateIdList", plus the base
        // parameters.
        JSONArray templates = new JSONArray();
        templates.put(144639);
        request.put("templateIdList", templates);

        JSONObject request2 = new JSONObject();
        ApiHelper.RequestParams2.fillBaseParams(request);
        request2.put("req", request.toString());

        try {
            JSONObject reponse = BusinessMTopDao.requestJSONObject(VipConfig.vodTicketListApi, AppConfig.appKey, DeviceInfo.getDeviceId(),
                    ApiHelper.RequestParams2.getAcsHost(), false, request2);
            Logger2.info(TAG, "start getMatchTicket: " + reponse);
            logApiCall(VipConfig.vodTicketListApi, AppConfig.appKey, request2, reponse);
            // A non-null reply is parsed into MatchTicketResult; any network or parse exception is
            // printed and null is returned.
            if (reponse != null) {
                if (VipConfig.enableVipModule) Log.i(TAG, "=getMatchTicket=objectJson==" + reponse.toString());
                return com.alibaba.fastjson.JSONObject.parseObject(reponse.toString(), MatchTicketResult.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

}
