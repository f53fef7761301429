/*
 * Puts the caller's exception, scene, errType and bizValue strings into a four-key map, wraps it
 * in a DimensionValueSet and passes it, with MeasureValueSet.create(null) and the fixed names
 * "youku_ott" and "ott_exception", to an appmonitor call.
 */
package com.yunos.tv.monitor;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;

public class ErrorMonitor {

	public static final String TAG = "ErrorMonitor";

	public static void reportException(String exception, String scene,
			String errType, String bizValue) {
		try {
			Map<String, String> dimension = new HashMap<String, String>();
			dimension.put("exceptionType", exception);
			dimension.put("scene", scene);
			dimension.put("errType", errType);
			dimension.put("bizValue", bizValue);

			DimensionValueSet dimensionValueSet = DimensionValueSet.create();
			dimensionValueSet.setMap(dimension);

			com.alibaba.mtl.appmonitor.a.c.a("youku_ott", "ott_exception",
					dimensionValueSet, MeasureValueSet.create(null));
		} catch (Exception e) {
			// Any Exception from the steps above is printed and dropped, so it never reaches the
			// caller.
			e.printStackTrace();
		}
	}
}
