/*
 * Routes Weex calls to WXQrCode. It declares no methods, and invoke returns null. setProperty acts
 * only on "zIndex", and it logs and swallows any exception, a failed cast included.
 */
package com.yunos.tv.weex.component;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

final public class WXQrCode_binding implements IWXComponentBinding {

	public boolean isRunOnUIThread(String method) {
		// With no cases, every method name reports false.
		switch (method) {
		}
		return false;
	}

	public String[] getMethods() {
		return new String[]{
		};
	}

	public Object invoke(Object component, String method, JSONArray params) {
		return null;
	}

	public Object setProperty(WXComponent component, String prop, Object param) {
		try {
			final WXQrCode _component = (WXQrCode) component;
			switch (prop) {
				case "zIndex":
					_component.setZIndex(WXUtils.getInt(param));
					break;
			}
		} catch (Throwable e) {
			Log.w("JSMethod", "invoke setProperty " + component + "(" + prop
					+ ", " + param + ") exception.", e);
		}
		// The result is null whether or not the property was handled.
		return null;
	}
}
