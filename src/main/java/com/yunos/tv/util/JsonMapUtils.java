/*
 * Copies each top-level key of a JSON object string into a string map. Every value is converted
 * with String.valueOf, so nested objects and arrays become their JSON text and JSON null becomes
 * the text null.
 */
package com.yunos.tv.util;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 与Map相关的工具类
 * 
 */
public class JsonMapUtils {
	private static final String logTag = "Json2MapHelper";

	public static boolean jsonToMap(String jsonStr, Map<String, String> map) {
		boolean ret = false;
		if (com.yunos.tv.common.log.Logger2.isLoggable(Log.DEBUG))
			com.yunos.tv.common.log.Logger2.debug(logTag, "jsonStr2Map jsonStr,:" + jsonStr);

		JSONObject jsonObj;

		// A null string returns false without touching the map, and unparsable JSON fails before
		// any entry is added.
		if (jsonStr != null) {
			try {
				jsonObj = new JSONObject(jsonStr);
				for (Iterator<String> iter = jsonObj.keys(); iter.hasNext();) {
					String key = iter.next();
					map.put(key, String.valueOf(jsonObj.get(key)));
				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		}

		return ret;
	}

}
