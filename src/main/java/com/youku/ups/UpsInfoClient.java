/*
 * Fetches playback info for a video on a background thread and hands the outcome to the caller's
 * UpsRequestOptions callbacks. init must run first, because it stores the config, sets the shared
 * UpsGlobals.domain, fills the default codec list and picks the Requester. Each request builds a
 * ckey through the SecurityGuard (except for videoType 1), clones the parameters into a
 * RequestParams2, sends it with retries, and then routes the result to notifyError or
 * notifySuccess. The atcBean, clientIp, clientTs and retryCount fields are shared by all requests.
 * atcBean and clientTs are written under the instance lock while a ckey or an analytics bean is
 * built.
 */
package com.youku.ups;

import android.os.SystemClock;
import android.text.TextUtils;

import com.youku.aliplayercommon.module.Module;
import com.youku.aliplayercommon.module.ModuleErrorCodes;
import com.youku.aliplayercommon.module.ModuleType;
import com.youku.aliplayercommon.monitor.AliPlayerMonitor;
import com.youku.aliplayercommon.monitor.model.MonitorArgs;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayercommon.utils.ThreadPools;
import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChainParam;
import com.youku.antitheftchain.interfaces.SecurityGuard;
import com.youku.antitheftchain.interfaces.SecurityGuardFactory;
import com.youku.ups.codec.CodecInfo;
import com.youku.ups.data.ResponseHeaders;
import com.youku.ups.data.UpsResponseBody;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.common.CodecType;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.H265Support;
import com.youku.ups.common.NetworkUtils;
import com.youku.ups.common.UpsGlobals;
import com.youku.ups.common.UpsLogger;
import com.youku.ups.common.UpsUtils;
import com.youku.ups.model.UpsAtcBean;
import com.youku.ups.model.UpsConfig;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UpsRequestOptions;
import com.youku.ups.model.UpsTimeCost;
import com.youku.ups.moduletype.UpsModuleType;
import com.youku.ups.request.MtopUpsRequest;
import com.youku.ups.request.OkHttpUpsRequest;
import com.youku.ups.request.AndroidHttpRequester;
import com.youku.ups.request.RequestType;
import com.youku.ups.request.Requester;
import com.youku.ups.request.model.ErrorCodes2;
import com.youku.ups.request.model.RequestParams2;
import com.youku.ups.request.model.RequestResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpsInfoClient implements Module, UpsListener {

    private UpsConfig config;
    
	private Requester requester;
	/**
	 * Starts from GuardHolder. If that gives null, generateCkey creates and initialises a guard on
	 * first use.
	 */
	private SecurityGuard securityGuard = null;
	
	/**
	 * Default codecs, used whenever a request passes a null codec list.
	 */
	private List<CodecInfo> codecList = new ArrayList<CodecInfo>();
	
	// ckey需要的参数
	private String clientIp;
	/**
	 * Rewritten by every generateCkey call. doRequest reads it under the same lock so the
	 * timestamp sent matches the ckey built with it.
	 */
	private String clientTs;
    
	/**
	 * Counts attempts across requests. It is reset only when a request arrives with requestIndex
	 * 0, so a follow-up request with a nonzero index keeps counting on from the previous total.
	 */
	private int retryCount = 0;

	/**
	 * Target bean that generateCkey and buildUtAtcBean write into. doRequest points it at the
	 * current request's bean before either call.
	 */
	private UpsAtcBean atcBean;

	/**
	 * Gates both loading stored values into the request and storing response headers after a
	 * success.
	 */
	private boolean fetchExtras = true;

	public UpsInfoClient() {
		this.securityGuard = GuardHolder.getSecurityGuard();
	}

	@Override
	public void init(UpsConfig config) {
		this.config = config;
		UpsGlobals.domain = (config.isUseHttps() ? "https://" : "http://") + (NetworkUtils.isEmpty(config.getDomain()) ? "ups.youku.com" : config.getDomain());
		addDefaultCodecs();
		createRequester();
	}

	@Override
	public void setUseHttps(boolean useHttps) {
		// Reads config, so it needs init to have run first.
		UpsGlobals.domain = (useHttps ? "https://" : "http://") + (NetworkUtils.isEmpty(config.getDomain()) ? "ups.youku.com" : config.getDomain());
		UpsLogger.debug("setUseHttps domain: " + UpsGlobals.domain);
	}

	private void addDefaultCodecs() {
		CodecInfo h263Codec = new CodecInfo();
		h263Codec.codecType = CodecType.H263;
		h263Codec.enabled = true;
		CodecInfo h264Codec = new CodecInfo();
		h264Codec.codecType = CodecType.H264;
		h264Codec.enabled = true;
        CodecInfo h265Codec = new CodecInfo();
        h265Codec.codecType = CodecType.H265;
        h265Codec.enabled = true;
		codecList.add(h263Codec);
		codecList.add(h264Codec);
		codecList.add(h265Codec);
	}


	private void createRequester() {
		// An explicit request type wins. Otherwise OKHTTP is used when an OkHttpClient was
		// supplied, else ANDROIDHTTP.
		RequestType requestType = config.getRequestType();
		if (requestType == null) {
			if (config.getOkHttpClient() != null) {
				requestType = RequestType.OKHTTP;
			} else {
				requestType = RequestType.ANDROIDHTTP;
			}
		}

		switch (requestType) {
			case OKHTTP:
				requester = new OkHttpUpsRequest(
						config.getOkHttpClient(),
						config.getConnectTimeout(),
						config.getReadTimeout(),
						config.getUserAgent());
				break;
			case MTOP:
				requester = new MtopUpsRequest(
						config.getMtop(),
						config.getMtopTtid(),
						config.getConnectTimeout(),
						config.getReadTimeout(),
						config.getUserAgent());
				break;
			case ANDROIDHTTP:
			// ANDROIDHTTP and any other value both fall through to the Android HTTP requester.
			default:
				requester = new AndroidHttpRequester(
						config.getConnectTimeout(),
						config.getReadTimeout(),
						config.getUserAgent());
				break;
		}
	}
	
	@Override
	public void requestUpsInfo(UpsParams upsParams, 
			List<CodecInfo> requestedCodecs,
			UpsRequestOptions requestOptions) {
		doRequest(upsParams.vid, upsParams, requestedCodecs, requestOptions);
	}

	@Override
	public void reportAtcLog(AtcLogType atcLogType,
			UpsAtcBean utAtcBean) {
		// Null type or bean makes this a no-op. Otherwise the caller's bean has its logType
		// overwritten.
		if (utAtcBean  == null || atcLogType == null) {
			return;
		}

		UpsLogger.debug("reportAtcLog:", String.valueOf(atcLogType), utAtcBean.psid);
		utAtcBean.logType = atcLogType.type;
		com.ut.mini.e.b build = new com.ut.mini.e.b("EVENT_ATC_LOG");
		build.a("PAGE_ATC");
		build.a(0L);
		build.a(buildAtcLogParams(utAtcBean));
		com.ut.mini.c_2.a().e().a(build.a());
	}

	private void doRequest(final String vid, final UpsParams params, final List<CodecInfo> requestedCodecs, final UpsRequestOptions requestOptions) {
		// The whole request flow runs on the shared executor. Callbacks are posted again as
		// separate tasks, so they never run on the caller's thread.
		ThreadPools.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				long ckeyCost = 0L;
                String ckey = "";
                
                UpsLogger.warn("requestUpsInfo vid："+ "; utid: " + config.getUtdid()
                        + "; clientIp: " + clientIp + "; clientTs: " + clientTs);
                
				// The IP is looked up once and then cached for all later requests and ckeys.
				if (clientIp == null) {
					clientIp = NetworkUtils.getIpAddress(true);
				}
				
				String realVid = vid;

				// For videoType 1 with a prefix, the id sent is prefix_vid. For example, prefix
				// "p" and vid "X1" give "p_X1".
				if (params.videoType == 1 && !TextUtils.isEmpty(params.vidPrefix)) {
					realVid = params.vidPrefix + "_" + vid;
				}

				// A ccode in the params overwrites the config's ccode permanently, so later
				// requests without one reuse it.
				if (!TextUtils.isEmpty(params.ccode)) {
					config.setCcode(params.ccode);
				}
				
				UpsLogger.verbose("ccode: " + config.getCcode());
				
				// set vid to AtcBean:
				UpsAtcBean requestAtcBean = new UpsAtcBean();
				requestAtcBean.vid = realVid;
				// For videoType 1 no ckey is generated, so ckey stays empty and the timestamp is
				// whatever the last generateCkey left, possibly null.
				String requestTs = clientTs;

				if (params != null) {
					if (params.playId != null) {
						requestAtcBean.playId = params.playId;
					}
				}
				
				if (params.videoType != 1) {
					long startTime = SystemClock.elapsedRealtime();
					// Swapping atcBean, generating the ckey and reading clientTs happen as one
					// locked step, so concurrent requests cannot mix another request's bean or
					// timestamp into theirs.
					synchronized (UpsInfoClient.this) {
						atcBean = requestAtcBean;
						ckey = generateCkey(realVid);
						requestTs = clientTs;
					}

					// The ckey is null only when getCkey threw while debug logging was on. The
					// request then ends with a LOCAL_ERROR CKEY callback and no response.
					if (ckey == null){
						notifyError(requestOptions, ErrorCodeType.LOCAL_ERROR, ErrorCodes2.CKEY, "", null);
						return;
					}
					long endTime= SystemClock.elapsedRealtime();
					// Measured with elapsedRealtime, so wall-clock changes do not skew it. It
					// stays 0 for videoType 1.
					ckeyCost = (endTime-startTime);
					UpsLogger.info("[Performance] UpsTimeCosts, generateCkey:", ckeyCost + " ms");
				}

				//构造请求参数
				RequestParams2 requestParams = new RequestParams2(ckey, clientIp, requestTs,
						config.getUtdid(), realVid, config.getCcode(), config.getClientSource());
				if (fetchExtras) {
					requestParams.storedValue = UpsUtils.loadStoredValue(config.getContext());
					requestParams.storedParams = UpsUtils.loadStoredParams(config.getContext(), config.getStoredKeys());
				}

				// A caller-supplied codec list wins over the defaults and is handed to every
				// response built below.
				List<CodecInfo> mutableCodecList = requestedCodecs != null ? requestedCodecs : codecList;

				if (params != null) {
					// The h265 and requestIndex edits below go to requestParams.params, but
					// retry is decremented on the caller's params.
					requestParams.params = (UpsParams) params.clone();
				}

				// h265 is normalised to 1 or -1. It is 1 when requested and the device supports
				// it, or when forceH265 is set. For example, h265 1 on a device without support
				// and no force gives -1.
				if ((requestParams.params.h265 == 1 && H265Support.isSupported()) || requestParams.params.forceH265) {
					UpsLogger.debug("need request h265 video");
					requestParams.params.h265 = 1;
				} else {
					requestParams.params.h265 = -1;
				}

				UpsLogger.verbose("upsGetInfo.params.h265: " + requestParams.params.h265);

				// Retry is capped at 5, and the loop makes retry+1 attempts at most. For example,
				// retry 2 fails through 1, 0 and -1, for 3 attempts in all.
				if (params.retry > 5) {
					params.retry = 5;
				}
				if (params.requestIndex == 0) {
					retryCount  = 0;
				}
				RequestResult requestResult;
				do {
					UpsLogger.info("doUpsInfoRequest retry: ", String.valueOf(params.retry));
					// Each attempt sends the running attempt count as requestIndex, then bumps the
					// shared counter.
					requestParams.params.requestIndex = retryCount;
					retryCount++;
					requestResult = executeRequest(requestParams);
					if (requestResult.success) {
						break;
					}
					params.retry--;
					try {
						// Waits 2 s after every failed attempt, the last one included. An
						// interrupt is only printed and does not stop the loop.
						Thread.sleep(2000L);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
				} while (params.retry >= 0);

				// Failure is judged by a missing body, not by the success flag, so a result
				// without success but with a body goes down the success path.
				if (requestResult.body == null) {
					UpsLogger.error("doUpsInfoRequest fail, has error:" + requestResult.errorCode
							+ ";msg:" + requestResult.errorMessage + ";data:" + requestResult.data);
					String upsError = requestResult.errorMessage;
					
					// When detail is present, the message becomes "message:detail".
					if (requestResult.errorDetail != null){
						upsError = requestResult.errorMessage + ":" + requestResult.errorDetail;
					}
					// The mapped code is the one both reported to the monitor and passed to
					// onError.
					requestResult.errorCode = ErrorCodes2.mapErrorCode(requestResult.errorCode);

					reportUpsError(requestResult.errorCode, upsError, requestResult.url, requestResult.retry, requestResult.data);

					notifyError(requestOptions, requestResult.errorType, requestResult.errorCode, upsError, null);
				} else {
					long sendDataTime = requestResult.netCostMs;
					long receiveDataTime = requestResult.serverCostMs;
					long parseDataTime = requestResult.jsonCostMs;
		
					UpsTimeCost timeCosts = new UpsTimeCost(ckeyCost, sendDataTime, receiveDataTime, parseDataTime);
					
					UpsLogger.verbose("[Performance] UpsTimeCosts, total time: " + timeCosts.getTotalTime() + " ms");
					
					// A body whose liveInfo carries a nonzero code counts as an error. onError
					// then receives a full response built without an analytics bean.
					if (requestResult.body.liveInfo != null && requestResult.body.liveInfo.code != 0) {
						UpsLogger.error("doUpsInfoRequest onSuccess, but has error:" + requestResult.body.liveInfo.code);
						int errorCode = ErrorCodes2.mapErrorCode(requestResult.body.liveInfo.code);
						String errorMsg = requestResult.body.liveInfo.message;
						requestResult.errorType = ErrorCodeType.UPS_ERROR;

						reportUpsError(errorCode, errorMsg, requestResult.url,requestResult.retry, null);

						UpsResponseImpl response = new UpsResponseImpl(requestResult.body, mutableCodecList, timeCosts, null);
						notifyError(requestOptions, requestResult.errorType, errorCode, errorMsg, response);
					} else {
						UpsLogger.debug("doUpsInfoRequest onSuccess");

						if (fetchExtras) {
							storeResponseHeaders(requestResult.body.responseHeaders);
						}

						UpsAtcBean utAtcBean;
						// Under the lock, atcBean is pointed at this request's bean and filled
						// from the body. The returned bean is that same object.
						synchronized (UpsInfoClient.this) {
							atcBean = requestAtcBean;
							utAtcBean = buildUtAtcBean(requestResult.body);
						}
						UpsResponseImpl response = new UpsResponseImpl(requestResult.body, mutableCodecList, timeCosts, utAtcBean);

						// The client IP on the response comes from UpsUtils, not from the cached
						// clientIp field.
						response.setClientIp(UpsUtils.getClientIp());
						notifySuccess(requestOptions, response);
					}
				}
			}
		});
	}

	private void storeResponseHeaders(ResponseHeaders headers) {
		if (headers == null || headers.values == null)
			return;

		UpsUtils.storeValues(config.getContext(), headers.values);
	}

	/**
	 * requestOptions must be non-null, because the callback is invoked on it without a check.
	 */
	private void notifySuccess(
			final UpsRequestOptions requestOptions, 
			final UpsResponseImpl response) {
        ThreadPools.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				requestOptions.onSuccess(response);
			}
        });
	}

	/**
	 * errorCode is the numeric code. response is non-null only for liveInfo errors.
	 */
	private void notifyError(
			final UpsRequestOptions requestOptions, 
			final ErrorCodeType errorType, 
			final int errorCode, 
			final String errorMsg,
			final UpsResponse response) {
		
        // Posted as its own executor task, like notifySuccess.
        ThreadPools.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				requestOptions.onError(errorType, errorCode, errorMsg, response);
			}
        });
	}

	private RequestResult executeRequest(RequestParams2 requestParams) {
		return requester.request(requestParams);
	}
	
	/**
	 * Callers must hold the instance lock with atcBean already set, since the ckey and its error
	 * state are written into atcBean.
	 */
	private String generateCkey(String vid) {
       	// If initialisation throws, the error is only logged and getCkey is still attempted on
       	// that guard.
       	if (securityGuard == null) {
    			securityGuard = SecurityGuardFactory.create();
    			try {
    				securityGuard.initSecurityGuard(config.getContext(), config.getClientType(), config.getAuthCode());
    			} catch (AntiTheftChainException e) {
    				UpsLogger.error("initSecurityGuard error:" + e.getMessage());
    				e.printStackTrace();
    			}
    		}


		// Whole seconds since the epoch, cast to int. For example, 1700000000123 ms gives
		// "1700000000".
		clientTs = String.valueOf((int) (System.currentTimeMillis() / 1000L)); 
		AntiTheftChainParam param = new AntiTheftChainParam();  
		param.setContext(config.getContext());
		param.setServerEnv(config.getServerEnv());
		param.setClientType(config.getClientType());
		param.setClientIp(clientIp);
		param.setClientTs(clientTs);
		param.setCcode(config.getCcode());
		param.setVid(vid);
		param.setAuthCode(config.getAuthCode());
		param.setUtdid(config.getUtdid());
		
		// This initial value is what gets returned when getCkey throws and debug logging is off.
		String ckey = "7B19C0AB12633B22E7FE81271162026020570708D6CC189E4924503C49D243A0DE6CD84A766832C2C99898FC5ED31F3709BB3CDD82C96492E721BDD381735026";
		try {
			UpsLogger.debug("AntiTheftChainParam: serverEnv: " + param.getServerEnv()
					+ ", antiTheftChainClientType" + param.getClientType()
					+ ", clientIp: " + param.getClientIp()
					+ ", clientTs: " + param.getClientTs()
					+ ", ccode: " + param.getCcode()
					+ ", vid: " + param.getVid()
					+ ", authcode: ***"
					+ ", utid: " + param.getUtdid());
			ckey = securityGuard.getCkey(param);
			atcBean.ckeyError = false;
		} catch (AntiTheftChainException e) {
			UpsLogger.error("generateCkey meets error:" + e.getMessage());
			
			// On failure the error goes both to the monitor and to an analytics event, and is
			// recorded on atcBean.
			reportCkeyError(e.getErrorCode(), e.getMessage());
			reportAtcCkeyLog(vid, e.getErrorCode(), e.getMessage());
			atcBean.ckeyError = true;
			atcBean.ckeyErrorMsg = e.getMessage();
			if (LogUtils.debugEnabled) {
				ckey = null;
			}
		}
		
		atcBean.ckey = ckey;
		
		UpsLogger.debug("generateCkey: " + ckey);
		return ckey;
	}

	/**
	 * A null bean yields an empty map. vip is sent as its integer text, 0 or 1.
	 */
	private Map<String, String> buildAtcLogParams(UpsAtcBean data) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if (data == null) {
			UpsLogger.error("utAtcBean is null");
		} else {
			hashMap.put("utdid", config.getUtdid());
			hashMap.put("psid", data.psid);
			hashMap.put("ups_client_netip", data.clientNetIp);
			hashMap.put("ckey", data.ckey);
			hashMap.put("vid", data.vid);
			hashMap.put("log_type", String.valueOf(data.logType));
			hashMap.put("ccode", data.ccode);
			hashMap.put("uid", data.uid);
			hashMap.put("vip", String.valueOf(data.vip));
		}
		return hashMap;
	}
	
	private void reportUpsError(int finalErrorCode, String finalErrorMsg,
			String url, int betaSubServiceCode,
			String upsData) {
		MonitorArgs monitorArgs = AliPlayerMonitor.createArgs();

		// The raw code is converted into this module's error code space before reporting.
		int errorCode = ModuleErrorCodes.getErrorCode(getModuleType(), finalErrorCode);
		monitorArgs.put("errorMsg", finalErrorMsg);
		monitorArgs.put("url", url);
		// doRequest passes the result's retry value here, so it is reported under "Ups-Retry".
		monitorArgs.put("Ups-Retry", String.valueOf(betaSubServiceCode));
		monitorArgs.put("ups_data", upsData);
		
		AliPlayerMonitor.getInstance().report(this, "AliPlayer_Ups_Error", errorCode, monitorArgs);
	}
	

	private void reportCkeyError(int finalErrorCode, String finalErrorMsg) {
		MonitorArgs monitorArgs = AliPlayerMonitor.createArgs();
		
		int errorCode = ModuleErrorCodes.getErrorCode(getModuleType(), finalErrorCode);
		monitorArgs.put("errorMsg", finalErrorMsg);
		monitorArgs.put("ckey_server_env", String.valueOf(config.getServerEnv()));
		monitorArgs.put("ckey_client_type", String.valueOf(config.getClientType()));
		monitorArgs.put("ckey_auth_code", config.getAuthCode());
		monitorArgs.put("ckey_ccode", config.getCcode());
		monitorArgs.put("ckey_utid", config.getUtdid());
		monitorArgs.put("ckey_client_ip", clientIp);
		// These are the cached IP and timestamp of the most recent ckey attempt.
		monitorArgs.put("ckey_client_ts", clientTs);
		
		AliPlayerMonitor.getInstance().report(this, "AliPlayer_Ups_Ckey_Error", errorCode, monitorArgs);
	}

	public void reportAtcCkeyLog(String vid, int finalErrorCode, String finalErrorMsg) {
		UpsLogger.debug("reportAtcCkeyLog:", String.valueOf(finalErrorCode));
		com.ut.mini.e.b build = new com.ut.mini.e.b("EVENT_ATC_LOG");
		build.a("PAGE_ATC");
		build.a(0L);
		build.a(buildCkeyLogParams(vid, finalErrorCode, finalErrorMsg));
		com.ut.mini.c_2.a().e().a(build.a());
	}
	
	private Map<String, String> buildCkeyLogParams(String vid, int finalErrorCode, String finalErrorMsg) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
	    
		// The code is prefixed to the message with no separator. For example, code 12 and message
		// "x" give "12x", and a null message gives "12".
		if (finalErrorMsg != null) {
			finalErrorMsg = finalErrorCode + finalErrorMsg;   
		} else {
			finalErrorMsg = String.valueOf(finalErrorCode);  
		}
		
		hashMap.put("ccode",    config.getCcode());
		hashMap.put("error_msg", finalErrorMsg);
		hashMap.put("vid",       vid);
		hashMap.put("utdid",     config.getUtdid());
		hashMap.put("log_type", String.valueOf(AtcLogType.CKEY_ERROR.type));
		hashMap.put("ckey", "7B19C0AB12633B22E7FE81271162026020570708D6CC189E4924503C49D243A0DE6CD84A766832C2C99898FC5ED31F3709BB3CDD82C96492E721BDD381735026");
		hashMap.put("ver", config.getVersion());
		return hashMap;
	}

	/**
	 * Called only under the instance lock after atcBean is set. Missing dataStatus or security
	 * sections become empty strings and vip 0, and logType is fixed at 5.
	 */
	private UpsAtcBean buildUtAtcBean(UpsResponseBody bizResult) {
		atcBean.utdid = config.getUtdid();
		if (bizResult.dataStatus != null) {
			atcBean.psid = bizResult.dataStatus.psid;
			atcBean.clientNetIp = bizResult.dataStatus.clientNetIp;
		} else {
			atcBean.psid = "";
			atcBean.clientNetIp = "";
		}
		atcBean.logType = 5;
		atcBean.ccode = config.getCcode();
		if (bizResult.security != null) {
			atcBean.uid = bizResult.security.uid;
			atcBean.vip = bizResult.security.vip ? 1 : 0;
		} else {
			atcBean.uid = "";
			atcBean.vip = 0;
		}
		return atcBean;
	}

	@Override
    public void reportAtcVVLog(UpsRequestCase urc, UpsAtcBean atcBean) {
        // NORMAL cases and null arguments are skipped. The caller's bean has its logType set to
        // ZP_START.
        if (atcBean == null || urc == null || urc == UpsRequestCase.NORMAL) {
        	return;
        }
        UpsLogger.debug("reportAtcVVLog:", String.valueOf(urc), atcBean.psid);
        atcBean.logType = AtcLogType.ZP_START.type;
        
        Map<String, String> utPageControl = buildAtcLogParams(atcBean);
        // The same map, with requestCase added, feeds two builders: one created with urc.eventName
        // and one with "EVENT_ATC_LOG".
        utPageControl.put("requestCase", urc.toString());
        
        com.ut.mini.e.b info = new com.ut.mini.e.b(urc.eventName);
		info.a(0L);
		info.a(utPageControl);
		com.ut.mini.c_2.a().e().a(info.a());
    	
		com.ut.mini.e.b build = new com.ut.mini.e.b("EVENT_ATC_LOG");
		build.a("PAGE_ATC");
		build.a(0L);
		build.a(utPageControl);
		
		com.ut.mini.c_2.a().e().a(build.a());
    }

	@Override
	public ModuleType getModuleType() {
		return UpsModuleType.ModuleType_Ups;
	}
}
