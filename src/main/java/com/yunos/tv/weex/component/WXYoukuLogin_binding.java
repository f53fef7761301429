/*
 * Routes Weex calls to WXYoukuLogin. It declares no methods, and invoke returns null. setProperty
 * handles only "zIndex" and logs any exception as a warning, so "loginCallback" reaches the
 * component by another path.
 */
package com.yunos.tv.weex.component;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

final public class WXYoukuLogin_binding implements IWXComponentBinding {

	public boolean isRunOnUIThread(final String method) {
		// No cases are listed, so every method name reports false.
		switch (method) {
		}
		return false;
	}

	public String[] getMethods() {
		return new String[] {
		};
	}

	public Object invoke(final Object component, final String method, final JSONArray params) {
		return null;
	}

	public Object setProperty(final WXComponent component, final String prop, final Object param) {
		try {
			// A component of the wrong type makes this cast throw, which is caught and logged
			// below.
			final WXYoukuLogin _component = (WXYoukuLogin) component;
			switch (prop) {
			case "zIndex":
				_component.setZIndex(WXUtils.getInt(param));
				break;
			}
		} catch (Throwable e) {
			Log.w("JSMethod", "invoke setProperty " + component + "(" + prop + ", " + param + ") exception.", e);
		}
		return null;
	}
}
