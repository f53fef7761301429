/*
 * Static helpers for HTTP APIs that answer with a JSON envelope of code, success and data. Each
 * request puts tag properties and caller parameters into a Builder, then adds common parameters
 * and, when needed, the stoken. getResultString fetches the raw body, and getRawResult, getResult
 * and getResultJSONArray parse the envelope, sending failures to processFail to map server codes
 * to SourceException. The typed getResult streams the body through the shared Gson with custom
 * deserializers. getActivitysSignInfo sends a sign-in task request through BusinessMTopDao.
 */
package com.yunos.tv.dao;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.common.http.exception.HttpRequestException;
import com.yunos.tv.common.utils.RequestUrls.Builder;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.entity.ProgramRBOModule;
import com.yunos.tv.entity.Result;
import com.yunos.tv.entity.extra.RecommendInfo;
import com.yunos.tv.entity.extra.gson.ProgramRBOModuleDeserializer;
import com.yunos.tv.entity.extra.gson.RecommendInfoDeserializer;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.exception.SourceException;
import com.yunos.tv.feedback.FeedbackManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.manager.TagPropertyManager;
import com.yunos.tv.common.log.Logger2;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseDNSDao {
    public static final String TAG = "BaseDNSDao";
    /**
     * Initialized by calling getGson while the field is still null, so the configured instance is
     * built during class initialization.
     */
    public static com.google.gson.Gson gson = getGson();

	/**
	 * 获取签到活动id
	 */
	private static long getActivityId(){
		
		// Lookup order is DeviceInfo "sign_id", then ConfigManager "sign_id", then the fixed
		// 10141. A missing or non-numeric value leaves actId at 0 through the swallowed exception,
		// and a value of 0 or less moves on to the next source.
		long actId = 0;
    	try {
    		actId = Long.valueOf(DeviceInfo.getString("sign_id", ""));
		} catch (Exception e) {
		}
    	
    	Log.d(TAG,"getActivityId:"+actId);
    	if(actId <= 0){
    		try {
    			actId = Long.valueOf(ConfigManager.getInstance().getString("sign_id", ""));
			} catch (Exception e) {
			}
    		Log.d(TAG,"getActivityId1:"+actId);
    		if(actId <= 0){
    			Log.d(TAG,"getActivityId3:");
    			actId = 10141;
    		}
    	}
		
		return actId;
	}
	
	//获取签到活动任务id
	private static long getTaskId(){

		// Same fallback chain as getActivityId, using "task_id" and a final default of 10596.
		long taskId = 0;
    	try {
    		taskId = Long.valueOf(DeviceInfo.getString("task_id", ""));
		} catch (Exception e) {
		}
    	
    	Log.d(TAG,"getTaskId:"+taskId);
    	if(taskId <= 0){
    		try {
    			taskId = Long.valueOf(ConfigManager.getInstance().getString("task_id", ""));
			} catch (Exception e) {
			}
    		Log.d(TAG,"getTaskId1:"+taskId);
    		if(taskId <= 0){
    			Log.d(TAG,"getTaskId3:");
    			taskId = 10596;
    		}
    	}
		
		return taskId;
	
	}
	
	/**
	 * 签到
	 */
	public static JSONObject getActivitysSignInfo() throws Exception{
		
		// Returns null without any request when the user is not logged in; a logged-in call that
		// yields no result throws MTopException instead, so null always means not logged in.
		JSONObject jsonResult = null;
		
        if (!LoginManager.instance().isLogin()) {
        	Log.d(TAG, "nologin: return = ");
            return null;
        }
        
        JSONObject jsonReqParams = new JSONObject();
        jsonReqParams.put("actId", getActivityId());
        jsonReqParams.put("taskId", getTaskId());
        jsonReqParams.put("appPackageKey", "com.youku.ott");
        jsonReqParams.put("platform", "ott");
        jsonResult = BusinessMTopDao.requestJSONObject("mtop.youku.ykinfinite.taskservice.finishTask", "1.0", 
        		DeviceInfo.getRequestInfo(), FeedbackManager.getMtopHost(), false, jsonReqParams);      
        
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(TAG, "getActivitysSignInfo: result = " + jsonResult);
        }

        if (jsonResult == null) { 
            throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
        }
        return jsonResult;
    
	}
	
    /**
     * Lazy creation is unguarded; registers deserializers for ProgramRBOModule and RecommendInfo
     * and parses dates in yyyy-MM-dd form.
     */
    public static Gson getGson() {
    	if (Logger2.isLoggable(Log.DEBUG)) 
    		Logger2.debug(TAG, "getGson");
    	
	    if (gson == null) {
	    	if (Logger2.isLoggable(Log.DEBUG)) 
	    		Logger2.debug(TAG, "getGson registerTypeAdapter ProgramRBOModuleDeserializer");
	    	
	    	GsonBuilder gsonBuilder = new GsonBuilder();
	    	gsonBuilder.registerTypeAdapter(ProgramRBOModule.class, new ProgramRBOModuleDeserializer());
	    	gsonBuilder.registerTypeAdapter(RecommendInfo.class, new RecommendInfoDeserializer());
	    	
	    	gsonBuilder.setDateFormat("yyyy-MM-dd");
	        gson = gsonBuilder.create();
	    }
	    
	    return gson;
    }
    
    /**
     * 当返回的data结构体需要gson转化时使用该方法
     */
    public static <T> T getResult(String url, Map<String, String> params, Type type)
            throws SourceException, UnsupportedEncodingException, HttpRequestException {
        // A null map is replaced so that fillPropertyMap and the copy loop always have a map to
        // work with.
        if (params == null) {
            params = new LinkedHashMap<String, String>();
        }

        // Tag properties go in before the entries are copied into the builder, and the common
        // parameters are appended only after the caller's.
        TagPropertyManager.fillPropertyMap(params);

        Builder ub = new Builder(url);

        for (Map.Entry<String, String> entry : params.entrySet()) {
            ub.addParam(entry.getKey(), entry.getValue());
        }

        appendCommonParams(ub);
        Reader reader = null;
        try {
            reader = HttpRequestManager.requestReader(HttpRequestManager
                    .getDefaultClient(), ub.build().toString(), HttpRequestManager.defaultHeaders());
            // The type must produce a Result, because code, success and data are read from it
            // below.
            Result result = gson.fromJson(reader, type);

            reader.close();

            // processFail throws for anything other than code 200 with success true, so the checks
            // below run only on accepted envelopes.
            processFail(result.code, result.success);
            if (result.success == false) {
                throw new SourceException(ErrorCodes.SERVERERROR_UNKNOWN);
            }
            // The cast to T is unchecked; the caller must pass a type whose data field really is a
            // T.
            if (result.data == null) {
                throw new SourceException(ErrorCodes.SERVERERROR_DATA_NULL);
            } else {
                return (T) result.data;
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new SourceException();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * 添加请求所需的公共参数
     */
    public static Builder appendCommonParams(Builder ub) {

        // BusinessConfig.buildParams(true) supplies the shared parameters, and the stoken is added
        // only when the builder reports that it needs one.
        ub.addParams(BusinessConfig.buildParams(true));
        if (ub.needsToken()) {
            ub.addStoken(LoginManager.instance().getStoken());
        }

        return ub;
    }

    public static String getResultString(String url, Map<String, String> params)
            throws SourceException, JSONException, HttpRequestException,
            UnsupportedEncodingException {

        if (params == null) {
            params = new LinkedHashMap<String, String>();
        }

        TagPropertyManager.fillPropertyMap(params);

        Builder ub = new Builder(url);

        for (Map.Entry<String, String> entry : params.entrySet()) {
            ub.addParam(entry.getKey(), entry.getValue());
        }

        appendCommonParams(ub);

        // Returns the body without envelope checks; only IOException is converted, while
        // HttpRequestException passes straight through.
        try {
            return HttpRequestManager.requestString(HttpRequestManager
                    .getDefaultClient(), ub.build().toString(), HttpRequestManager.defaultHeaders());
        } catch (IOException e) {
            e.printStackTrace();
            throw new SourceException(ErrorCodes.SERVERERROR_UNKNOWN);
        }

    }

    /**
     * 返回json中的data对象
     */
    public static JSONObject getResult(String url, Map<String, String> params)
            throws SourceException, JSONException, HttpRequestException, UnsupportedEncodingException {
        JSONObject jsonOut = getRawResult(url, params);
        // getRawResult has already rejected failed envelopes; a missing or non-object data field
        // throws JSONException to the caller.
        jsonOut = jsonOut.getJSONObject("data");

        return jsonOut;
    }

    /**
     * 对外接口，返回原始json对象，此函数会对返回值进行检查，如果是错误将会抛出异常
     * 
     * @param url 请求url
     * @param params 请求参数
     * @return 返回json原始对象
     * @throws SourceException 返回错误时会抛出该异常
     * @throws HttpRequestException 请求失败时会抛出该异常
     */
    public static JSONObject getRawResult(String url, Map<String, String> params)
            throws SourceException, JSONException, HttpRequestException, UnsupportedEncodingException {
        String strLiveUrl = getResultString(url, params);
        try {
            // Bad JSON or a missing code or success field becomes SERVERERROR_UNKNOWN, while the
            // SourceException from processFail is not a JSONException and passes through
            // untouched.
            JSONObject jsonOut = new JSONObject(strLiveUrl);

            int iRet = jsonOut.getInt("code");
            boolean bSuccess = jsonOut.getBoolean("success");

            processFail(iRet, bSuccess);
            return jsonOut;
         
        } catch (JSONException e) {
            e.printStackTrace();
            throw new SourceException(ErrorCodes.SERVERERROR_UNKNOWN);
        }
    }

    /**
     * 只返回json对象数组, 返回json串的data为json数组
     * 
     * @param url 请求的URL
     * @param params 请求参数
     * @return 返回JSONArray, 或SourceException异常
     */
    public static JSONArray getResultJSONArray(String url, Map<String, String> params)
            throws SourceException, JSONException, HttpRequestException, UnsupportedEncodingException {
        String strOut = getResultString(url, params);

        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(TAG, "getResult:" + strOut);
        }

        try {
            JSONObject jsonOut = new JSONObject(strOut);

            int iRet = jsonOut.getInt("code");
            boolean bSuccess = jsonOut.getBoolean("success");
            processFail(iRet, bSuccess);

            // optJSONArray yields null when data is absent or is not an array, which is reported
            // as SERVERERROR_DATA_NULL.
            JSONArray jsonData = jsonOut.optJSONArray("data");
            if (bSuccess) {
                if (jsonData != null) {
                    return jsonData;
                } else {
                    throw new SourceException(ErrorCodes.SERVERERROR_DATA_NULL);
                }
            }

        } catch (JSONException e) {
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.error(TAG, "getResultJSONArray invalid json! strJson:" + strOut);
            }
        }

        // Invalid JSON, logged above, ends here as SERVERERROR_UNKNOWN.
        throw new SourceException(ErrorCodes.SERVERERROR_UNKNOWN);
    }

    /**
     * 检查json串的code字段， 如果判断出错, 抛出异常
     * 
     * @param code json的code字段
     * @param success json的success字段
     * @throws SourceException
     */
    public static void processFail(int code, boolean success) throws SourceException {

    	// Only code 200 with success true is accepted. Example: code 404 throws SERVERERROR_NO_API
    	// even when success is true, and code 200 with success false falls to the default case.
    	if (code == 200 && success) {
    		return;
    	}
        if (Logger2.isLoggable(Log.ERROR)) {
            Logger2.error("sourcewasu", "errorcode:" + code);
        }
        switch (code) {
            case 201: // 服务器处理请求时失败
                throw new SourceException(ErrorCodes.SERVERERROR_FAIL);
            case 401: // 访问禁止
                throw new SourceException(ErrorCodes.SERVERERROR_ACCESS_FROBIDDEN);
            case 404: // 请求API不存在
                throw new SourceException(ErrorCodes.SERVERERROR_NO_API);
            case 405: // 不支持此种请求方式
                throw new SourceException(ErrorCodes.SERVERERROR_UNSUPPORTREQUESTMETHOD);
            case 501: // 请求过于频繁
                throw new SourceException(ErrorCodes.SERVERERROR_REQUEST_FREQUENTLY);
            case 502: // 缓存结果超过了过期时间
                throw new SourceException(ErrorCodes.SERVERERROR_CACHE_OVER_EXPIRE);
            case 20001:// 版本号过低
                throw new SourceException(ErrorCodes.SERVERERROR_VERSION_FAIL);
            case 50001:// 参数不合法
                throw new SourceException(ErrorCodes.SERVERERROR_INVALID_PARAMS);
            case 50002:// 时间戳错误
                throw new SourceException(ErrorCodes.SERVERERROR_TIMESTAMP_FORMAT_ERROR);
            case 50003:// 时间戳过期
                throw new SourceException(ErrorCodes.SERVERERROR_TIMESTAMP_OVER_TIME);
            // 40004 and 600 both map to the same not-exist error.
            case 40004://资源不存在
            case 600://资源不存在
            	throw new SourceException(ErrorCodes.RES_NOT_EXIST);
            // Any code not listed, including 200 with success false, ends as
            // SERVERERROR_NO_ERRORCODE.
            default:
                throw new SourceException(ErrorCodes.SERVERERROR_NO_ERRORCODE);
        }
    }

}
