/*
 * Routes JavaScript calls for the base dialog module to its Java methods, like the handler's
 * binding but without callbackOnResult. Arguments come from a JSON array, and any missing index
 * becomes null. Callback ids are wrapped in SimpleJSCallback for the module's instance. Every
 * exception is logged and swallowed, and the return value is always null.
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
 * JSMethod binding for TVWxDialogModuleBase
 */
public final class TVWxDialogModuleBase_binding implements IWXModuleBinding {

	@Override
	public String[] getMethods() {
		// These four names are the only ones this binding will dispatch.
		return new String[] { "removeAllEventListeners", "getPageInfo", "addEventListener", "getPropertyInfo" };
	}

	@Override
	public boolean isRunOnUIThread(String name) {
		// The listener methods go to the UI thread; getPageInfo and getPropertyInfo run on the
		// calling thread.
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
			TVWxDialogModuleBase module = (TVWxDialogModuleBase)target;
			switch (methodName) {
			case "removeAllEventListeners":
				module.removeAllEventListeners(
						WXUtils.getString((args.size() > 0 ? args.get(0) : null), null)
					);
				break;
			case "getPageInfo":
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
			// Any other name falls through silently.
			default:
				break;
			}
		} catch (Throwable e) {
			Log.w("JSMethod", "invoke method " + target + "(" + methodName + ") exception.", e);
		}
		return null;
	}
}
