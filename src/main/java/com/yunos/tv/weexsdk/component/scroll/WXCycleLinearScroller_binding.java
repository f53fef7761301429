/*
 * Dispatch table that lets the Weex bridge call WXCycleLinearScroller methods by name without
 * reflection. getMethods lists the callable names, and isRunOnUIThread marks each listed name as
 * UI-thread work. invoke casts the target and converts the JSON argument array by position,
 * passing null for missing entries so that WXUtils supplies its default. Any exception, including
 * a wrong target type, is logged and swallowed, and invoke always returns null.
 */
package com.yunos.tv.weexsdk.component.scroll;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WXCycleLinearScroller_binding implements IWXComponentBinding {
	@Override
	public boolean isRunOnUIThread(String method) {
		// Every listed method returns true; any unknown name returns false.
		boolean ret = true;
		switch(method) {
			case "stopAutoFastScrollToIndex":
			case "releaseImageList":
			case "recoverImageList":
			case "startScrollToIndex":
			case "setExpectedChildCount":
			case "startAutoFastScroll":
				ret = true; break;
			default: ret = false; break;
		}
		return ret;
	}

	@Override
	public String[] getMethods() {
		return new String[] {
			"stopAutoFastScrollToIndex",
			"releaseImageList",
			"recoverImageList",
			"startScrollToIndex",
			"setExpectedChildCount",
			"startAutoFastScroll",
		};
	}

	@Override
	public Object invoke(Object target, String method, JSONArray args) {
		try {
		switch(method) {
			// Missing arguments become null, which WXUtils.getInt turns into its default, so a
			// short array still makes the call.
			case "stopAutoFastScrollToIndex": ((WXCycleLinearScroller) target).stopAutoFastScrollToIndex(WXUtils.getInt(args.size() > 0 ? args.get(0) : null), WXUtils.getInt(args.size() > 1 ? args.get(1) : null), WXUtils.getInt(args.size() > 2 ? args.get(2) : null)); break;

			case "releaseImageList": ((WXCycleLinearScroller) target).releaseImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)); break;
			case "recoverImageList": ((WXCycleLinearScroller) target).recoverImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)); break;

			// The fourth argument is the callback id, and a missing one becomes an empty string. A
			// SimpleJSCallback is therefore always created, and the component's non-null callback
			// path always runs.
			case "startScrollToIndex": ((WXCycleLinearScroller) target).startScrollToIndex(WXUtils.getInt(args.size() > 0 ? args.get(0) : null), WXUtils.getInt(args.size() > 1 ? args.get(1) : null), WXUtils.getInt(args.size() > 2 ? args.get(2) : null), new SimpleJSCallback(((WXCycleLinearScroller) target).getInstanceId(), WXUtils.getString(args.size() > 3 ? args.get(3) : null, ""))); break;

			case "setExpectedChildCount": ((WXCycleLinearScroller) target).setExpectedChildCount(WXUtils.getInt(args.size() > 0 ? args.get(0) : null)); break;
			case "startAutoFastScroll": ((WXCycleLinearScroller) target).startAutoFastScroll(WXUtils.getInt(args.size() > 0 ? args.get(0) : null), WXUtils.getInt(args.size() > 1 ? args.get(1) : null), WXUtils.getInt(args.size() > 2 ? args.get(2) : null)); break;
		}
		} catch (Throwable e) { Log.w("JSMethod", "invoke method " + target + "("+method+") exception.", e); }
		return null;
	}

	@Override
	public Object setProperty(WXComponent node, String attribute, Object value) {
		try {
		switch(attribute) {
			// zIndex is the only attribute handled here; any other attribute is ignored and null
			// is returned.
			case "zIndex": ((WXCycleLinearScroller) node).setZIndex(WXUtils.getInt(value)); break;
		}
		} catch (Throwable e) { Log.w("JSMethod", "invoke setProperty " + node + "("+attribute+", "+value+") exception.", e); }
		return null;
	}
}
