/*
 * Connects the Weex bridge to WXOTTModalUIModule by method name. It lists the six callable names,
 * reports every one of them as running on the UI thread, and turns a JSON argument array into a
 * typed call. Arguments are taken by position, and a missing position becomes null or an empty
 * callback id instead of an index error.
 */
package com.youku.livesdk2.weex.component;

import com.taobao.weex.common.IWXModuleBinding;

public final class WXOTTModalUIModule_binding implements IWXModuleBinding {

	@Override
	public boolean isRunOnUIThread(java.lang.String method) {
		// Each listed name runs on the UI thread; any other name returns false.
		switch (method) {
			case "confirm":
			case "toast":
			case "alert":
			case "removeAllEventListeners":
			case "prompt":
			case "addEventListener": {
				return true;
			}
		}
		return false;
	}

	@Override
	public java.lang.String[] getMethods() {
		return new java.lang.String[] {
			"confirm",
			"toast",
			"alert",
			"removeAllEventListeners",
			"prompt",
			"addEventListener"
		};
	}

	@Override
	public java.lang.Object invoke(final java.lang.Object target, final java.lang.String method, final com.alibaba.fastjson.JSONArray args) {
		// A target of the wrong type, or any exception thrown by the module, is logged as a
		// warning and swallowed, so the caller always gets null.
		try {
			WXOTTModalUIModule ins = (WXOTTModalUIModule) target;
			switch (method) {
				// Position 0 is the parameter string, or null when absent. Position 1 is the
				// callback id, or "" when absent, wrapped with the instance id so that invoking it
				// reaches the calling page.
				case "confirm": { ins.confirm(com.taobao.weex.utils.WXUtils.getString(args.size()  > 0 ? args.get(0) : null, null), new com.taobao.weex.bridge.SimpleJSCallback(ins.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size()  > 1 ? args.get(1) : null, "")));break;}
				case "toast": { ins.toast(com.taobao.weex.utils.WXUtils.getString(args.size()  > 0 ? args.get(0) : null, null));break;}
				case "alert": { ins.alert(com.taobao.weex.utils.WXUtils.getString(args.size()  > 0 ? args.get(0) : null, null), new com.taobao.weex.bridge.SimpleJSCallback(ins.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size()  > 1 ? args.get(1) : null, ""))); break;}
				case "removeAllEventListeners": { ins.removeAllEventListeners(com.taobao.weex.utils.WXUtils.getString(args.size()  > 0 ? args.get(0) : null, null));break;}
				case "prompt": { ins.prompt(com.taobao.weex.utils.WXUtils.getString(args.size()  > 0 ? args.get(0) : null, null), new com.taobao.weex.bridge.SimpleJSCallback(ins.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size()  > 1 ? args.get(1) : null, "")));break;}
				// The third argument is read as a JSON string and parsed into a Map; with fewer
				// than three arguments, null is passed to the parser.
				case "addEventListener": { ins.addEventListener(com.taobao.weex.utils.WXUtils.getString(args.size()  > 0 ? args.get(0) : null, null),com.taobao.weex.utils.WXUtils.getString(args.size()  > 1 ? args.get(1) : null, null),com.alibaba.fastjson.JSON.parseObject(args.size()  > 2 ? args.getString(2) : null, new com.alibaba.fastjson.TypeReference<java.util.Map<java.lang.String, java.lang.Object>>(){} ));break;}
			}
		} catch (java.lang.Throwable e) {
			android.util.Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", e);
		}
		// No method here returns a value to script; results reach it only through callbacks.
		return null;
	}
}
