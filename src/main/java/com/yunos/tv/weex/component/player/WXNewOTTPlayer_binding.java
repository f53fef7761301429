/*
 * Exposes a fixed set of JavaScript-callable methods and one property on a WXNewOTTPlayer
 * component and routes each call by name to the matching Java method. getMethods, isRunOnUIThread
 * and invoke each spell out the same fifteen names, so a new method has to be added to all three.
 * Every failure in invoke or setProperty is caught and logged, and null is returned instead.
 */
package com.yunos.tv.weex.component.player;

import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WXNewOTTPlayer_binding implements IWXComponentBinding {

	@Override
	public String[] getMethods() {
		// These names must match the cases in isRunOnUIThread and invoke, or a call is advertised
		// but then dropped or run on the wrong thread.
		return new String[] { "resume", "release", "setVideoInfo", "start", "getCurrentPosition", "setVideoFrom", "pause",
		        "stopPlayback", "fullScreen", "unFullScreen", "setVideoInfos", "setDimensionMode", "isFullScreen",
		        "setDefinition", "setLanguage", };
	}

	@Override
	public boolean isRunOnUIThread(String method) {
		// Every exposed method is run on the UI thread, and any unknown name gets false.
		switch (method) {
		case "resume":
		case "release":
		case "setVideoInfo":
		case "start":
		case "getCurrentPosition":
		case "setVideoFrom":
		case "pause":
		case "stopPlayback":
		case "fullScreen":
		case "unFullScreen":
		case "setVideoInfos":
		case "setDimensionMode":
		case "isFullScreen":
		case "setDefinition":
		case "setLanguage":
			return true;
		default:
			break;
		}

		return false;
	}

	@Override
	public Object invoke(Object com, String method, com.alibaba.fastjson.JSONArray args) {
		try {
			// A component of the wrong type throws ClassCastException here, which is caught below,
			// logged, and turned into a null result.
			WXNewOTTPlayer component = (WXNewOTTPlayer) com;
			switch (method) {
			case "resume":
				component.resume();
				return null;
			case "release":
				component.release();
				return null;
			case "setVideoInfo":
				// The size check stops short argument arrays from throwing; a missing argument
				// reaches WXUtils as null with a null default.
				component.setVideoInfo(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
				return null;
			case "start":
				component.start();
				return null;
			case "getCurrentPosition":
				// getCurrentPosition is the only case whose value is handed back to the caller;
				// isFullScreen answers through its callback instead.
				return component.getCurrentPosition();
			case "setVideoFrom":
				component.setVideoFrom(WXUtils.getInt(args.size() > 0 ? args.get(0) : null));
				return null;
			case "pause":
				component.pause();
				return null;
			case "stopPlayback":
				component.stopPlayback();
				return null;
			case "fullScreen":
				component.fullScreen();
				return null;
			case "unFullScreen":
				component.unFullScreen();
				return null;
			case "setVideoInfos":
				component.setVideoInfos(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
				return null;
			case "setDimensionMode":
				component.setDimensionMode(WXUtils.getInt(args.size() > 0 ? args.get(0) : null));
				return null;
			case "isFullScreen":
				// The first argument is the callback id and defaults to the empty string, so the
				// result goes back to this instance's JavaScript side.
				component.isFullScreen(new SimpleJSCallback(component.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
				return null;
			case "setDefinition":
				// Format and subformat are read from positions 0 and 1, and each index is checked
				// on its own.
				component.setDefinition(WXUtils.getInt(args.size() > 0 ? args.get(0) : null), WXUtils.getInt(args.size() > 1 ? args.get(1) : null));
				return null;
			case "setLanguage":
				component.setLanguage(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
				return null;
			}
		} catch (Throwable e) {
			android.util.Log.w("JSMethod", "invoke method " + com + "(" + method + ") exception.", e);
		}
		return null;
	}

	@Override
	public Object setProperty(WXComponent c, String method, Object arg) {

		try {
			WXNewOTTPlayer component = (WXNewOTTPlayer) c;
			switch (method) {
			// zIndex is the only property handled; any other name falls through and returns null
			// without effect.
			case "zIndex":
				component.setZIndex(WXUtils.getInt(arg));
				break;
			}
		} catch (Throwable e) {
			android.util.Log.w("JSMethod", "invoke setProperty " + c + "(" + method + ", " + arg + ") exception.", e);
		}
		return null;
	}
}
