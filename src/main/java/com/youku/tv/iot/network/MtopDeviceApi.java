/*
 * Builds the two IoT MTOP requests, one for the device list and one for polled device status, and
 * parses their JSON replies. Both requests send the same ytid and tuid body and differ only in API
 * name. Both parsers unwrap an EResult and return its data. They return null on empty input, on a
 * parse error or when the data field is missing.
 */
package com.youku.tv.iot.network;

import com.yunos.tv.common.log.Logger2;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.youku.tv.common.api.ApiFaultConfig;
import com.youku.tv.common.api.FireworksConfig;
import com.youku.tv.iot.entity.EIoTDeviceList;
import com.youku.tv.iot.entity.EIoTStatus;
import com.youku.uikit.model.entity.EResult;

import org.json.JSONObject;

public class MtopDeviceApi {
	/**
	 * 获取设备列表
	 */
	public static String requestDeviceList(String ytid, String tuid) {
		JSONObject data = new JSONObject();
    	try {
    		data.put("ytid", ytid);
        	data.put("tuid", tuid);
    	} catch (Exception e) {
    		// A failed put is only logged, and the request still goes out with whatever fields
    		// were added.
    		Logger2.debug("IoTMTop", "requestDeviceList",e);
    	}
    	// Returns the raw reply string, which parseDeviceList turns into objects.
    	return ApiFaultConfig.request("mtop.youku.ott.iot.show.panel", FireworksConfig.apiVersion, data, "property");
	}
	
	/**
	 * 获取设备状态
	 */
	public static String requestDeviceStatus(String ytid, String tuid) {
		JSONObject data = new JSONObject();
    	try {
    		data.put("ytid", ytid);
        	data.put("tuid", tuid);
    	} catch (Exception e) {
    		Logger2.debug("IoTMTop", "requestDeviceStatus",e);
    	}
    	// Same body as the list request; the reply is meant for parseDeviceStatus.
    	return ApiFaultConfig.request("mtop.youku.ott.iot.polling.panel", FireworksConfig.apiVersion, data, "property");
	}
	
	/**
	 * 解析设备列表返回数据
	 */
	public static EIoTDeviceList parseDeviceList(String resultString) {
		try {
        	if (!TextUtils.isEmpty(resultString)) {
        		// The Gson TypeToken supplies the full generic type, so fastjson builds the nested
        		// EIoTDeviceList rather than a plain map.
        		EResult<EIoTDeviceList> result = JSON.parseObject(resultString,
        				new TypeToken<EResult<EIoTDeviceList>>(){}.getType());
        		if (result != null && result.data != null) {
					return result.data;
				}
        	}
        } catch (Exception e) {
        	Logger2.debug("IoTMTop", "getDeviceListFromResultJson, failed: ", e);
        }
		// Every failure path ends here with null, so callers must check the result.
		return null;
	}
	
	/**
	 * 解析设备状态返回数据
	 */
	public static EIoTStatus parseDeviceStatus(String resultString) {
		try {
        	if (!TextUtils.isEmpty(resultString)) {
        		EResult<EIoTStatus> result = JSON.parseObject(resultString,
        				new TypeToken<EResult<EIoTStatus>>(){}.getType());
        		if (result != null && result.data != null) {
					return result.data;
				}
        	}
        } catch (Exception e) {
        	Logger2.debug("IoTMTop", "getIotStatusFromResultJson, failed: ", e);
        }
		return null;
	}

}
