/*
 * Dispatches JavaScript method calls and property updates to WXScroller by name, through fixed
 * switch statements. getMethods lists the callable methods, and isRunOnUIThread marks each of them
 * for the UI thread. invoke and setProperty unpack arguments by position with fallback defaults.
 * Any exception is logged and swallowed, so both always return null.
 */
package com.yunos.tv.weexsdk.component.scroll;

import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXComponentBinding;

public final class WXScroller_binding implements IWXComponentBinding {

	@Override
	public boolean isRunOnUIThread(String module) {
		// Every name that getMethods lists appears here, so each exposed method runs on the UI
		// thread; unknown names return false.
		switch (module) {
			case "gotoTop":
			case "releaseImageList":
			case "recoverImageList":
			case "setKeyListener":
			case "setUnhandledKeyListener":
				return true;
			default:
				return false;
		}
	}

	@Override
	public String[] getMethods() {
		return new String[] {
			"gotoTop",
			"setUnhandledKeyListener",
			"releaseImageList",
			"recoverImageList",
			"setKeyListener",
		};
	}

	@Override
	public Object invoke(Object target, String module, com.alibaba.fastjson.JSONArray args) {
		try {
				// Missing arguments fall back to defaults through the size checks, so a short
				// argument list does not cause an index error; unknown method names fall through
				// to return null.
				switch (module) {
					case "gotoTop":
						
						((WXScroller) target).gotoTop();
						return null;
					case "releaseImageList":
						
						((WXScroller) target).releaseImageList(com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
						return null;
					case "recoverImageList":
						
						((WXScroller) target).recoverImageList(com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
						return null;
					case "setKeyListener":
						
						((WXScroller) target).setKeyListener(com.alibaba.fastjson.JSON.parseObject(args.size() > 0 ? args.getString(0) : null, com.alibaba.fastjson.JSONArray.class), new SimpleJSCallback(((WXScroller) target).getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")), com.taobao.weex.utils.WXUtils.getBoolean(args.size() > 2 ? args.get(2) : null, false));
						return null;
					case "setUnhandledKeyListener":
						
						((WXScroller) target).setUnhandledKeyListener(com.alibaba.fastjson.JSON.parseObject(args.size() > 0 ? args.getString(0) : null, com.alibaba.fastjson.JSONArray.class), new SimpleJSCallback(((WXScroller) target).getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")), com.taobao.weex.utils.WXUtils.getBoolean(args.size() > 2 ? args.get(2) : null, false));
						return null;
				}
		} catch (Throwable e) {
			// Any failure, a wrong target type included, is logged here instead of being passed on
			// to the caller.
			android.util.Log.w("JSMethod", "invoke method " + target + "(" + module + ") exception.", e);
		} 
		return null;
	}

	@Override
	public Object setProperty(com.taobao.weex.ui.component.WXComponent target, String module, Object args) {
		try {
				// Boolean properties default to false when the value is null, and integer values
				// go through WXUtils.getInt; unknown property names do nothing.
				switch (module) {
					case "zIndex":
						
						((WXScroller) target).setZIndex(com.taobao.weex.utils.WXUtils.getInt(args));
						return null;
					case "showScrollbar":
						
						((WXScroller) target).setShowScrollbar(com.taobao.weex.utils.WXUtils.getBoolean(args, false));
						return null;
					case "offsetAccuracy":
						
						((WXScroller) target).setOffsetAccuracy(com.taobao.weex.utils.WXUtils.getInt(args));
						return null;
					case "focusable":
						
						((WXScroller) target).setFocusable(com.taobao.weex.utils.WXUtils.getBoolean(args, false));
						return null;
					case "focusInStrict":
						
						((WXScroller) target).setFocusInStrict(com.taobao.weex.utils.WXUtils.getBoolean(args, false));
						return null;
					case "shadowFocus":
						
						((WXScroller) target).setShadowFocus(com.taobao.weex.utils.WXUtils.getBoolean(args, false));
						return null;
					case "shadowFocusV":
						
						((WXScroller) target).setShadowFocusV(com.taobao.weex.utils.WXUtils.getBoolean(args, false));
						return null;
					case "shadowFocusH":
						
						((WXScroller) target).setShadowFocusH(com.taobao.weex.utils.WXUtils.getBoolean(args, false));
						return null;
				}
		} catch (Throwable e) {
			android.util.Log.w("JSMethod", "invoke setProperty " + target + "(" + module + ", " + args + ") exception.", e);
		} 
		return null;
	}

}
