/*
 * Routes JavaScript calls for the dialog handler module to the Java methods of the same name,
 * turning the raw JSON argument array into typed Java arguments. Missing positions count as null,
 * so a short array never throws an index error. Callback arguments arrive as callback id strings
 * and are wrapped in SimpleJSCallback tied to the module's instance id. Any failure, including a
 * bad cast of the target, is logged and not rethrown, and the result is always null.
 */
package com.yunos.tv.weex.dialog;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

/**
 * JSMethod binding for TVWxDialogHandler
 */
public final class TVWxDialogHandler_binding implements IWXModuleBinding {

	@Override
	public String[] getMethods() {
		// The method names JavaScript may call on this module; callbackOnResult is added to the
		// four inherited from the base module.
		return new String[] { "removeAllEventListeners", "callbackOnResult", "getPageInfo", "addEventListener", "getPropertyInfo" };
	}

	@Override
	public boolean isRunOnUIThread(String name) {
		// Only the two listener methods are marked for the UI thread; the others, including
		// callbackOnResult, run on the calling thread, in line with their uiThread = false
		// annotations.
		switch(name) {
			case "removeAllEventListeners":
			case "addEventListener":
				return true;
			default:
				return false;
		}
	}

	@Override
	public Object invoke(Object target, String methodName, JSONArray args) {
		try {
			TVWxDialogHandler module = (TVWxDialogHandler)target;
			switch (methodName) {
			case "removeAllEventListeners":
				module.removeAllEventListeners(
						WXUtils.getString((args.size() > 0 ? args.get(0) : null), null)
					);
				break;
			case "callbackOnResult":
				module.callbackOnResult(
						WXUtils.getInt((args.size() > 0 ? args.get(0) : null)),
						WXUtils.getInt((args.size() > 1 ? args.get(1) : null)),
						JSON.parseObject((args.size() > 2 ? args.getString(2) : null), new TypeReference<Map<String, Object>>() {})
					);
				break;
			case "getPageInfo":
				// An absent callback id becomes an empty string rather than null.
				module.getPageInfo(new SimpleJSCallback(module.getInstanceId(), WXUtils.getString((args.size() > 0 ? args.get(0) : null), "")));
				break;
			case "addEventListener":
				module.addEventListener(
						WXUtils.getString((args.size() > 0 ? args.get(0) : null), null),
						WXUtils.getString((args.size() > 1 ? args.get(1) : null), null),
						JSON.parseObject((args.size() > 2 ? args.getString(2) : null), new TypeReference<Map<String, Object>>() {})
					);
				break;
			case "getPropertyInfo":
				module.getPropertyInfo(new SimpleJSCallback(module.getInstanceId(), WXUtils.getString((args.size() > 0 ? args.get(0) : null), "")));
				break;
			// Unknown method names are ignored without logging.
			default:
				break;
			}
		} catch (Throwable e) {
			Log.w("JSMethod", "invoke method " + target + "(" + methodName + ") exception.", e);
		}
		return null;
	}
}
