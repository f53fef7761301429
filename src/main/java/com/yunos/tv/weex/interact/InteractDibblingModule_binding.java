/*
 * Bridges script calls to InteractDibblingModule by method name. getMethods lists the eighteen
 * names exposed to scripts, isRunOnUIThread says which of them run on the UI thread, and invoke
 * unpacks the JSON argument array and calls the matching module method. getPageInfo,
 * getVideoScreenState and getPropertyInfo are exposed but answer false from isRunOnUIThread. A
 * method added or renamed on the module needs a matching entry in all three places.
 */
package com.yunos.tv.weex.interact;

import com.taobao.weex.common.IWXModuleBinding;

public final class InteractDibblingModule_binding implements IWXModuleBinding {
  @Override
  public boolean isRunOnUIThread(String func) {
	boolean ret = true;
	// The listed names fall through to the shared break and keep true. Any other name, including
	// one that is not exposed, reaches default and gives false, so "showDialog" gives true and
	// "getPageInfo" gives false.
	switch(func) {
		case "loseActivityFocus":
		case "restoreActivityFocus":
		case "releaseGlideMemory":
		case "restoreScreenSize":
		case "scaleScreenSizeWithCallProxy":
		case "scaleScreenSize":
		case "hideNativeLoading":
		case "isShowing":
		case "showDialog":
		case "removeAllEventListeners":
		case "hideDialog":
		case "hideDialogWithFullScreen":
		case "releaseTextureMemory":
		case "releaseMemory":
		case "addEventListener":
		break;
		default:
			ret = false;
		break;
	}
	return ret;
  }

  @Override
  public String[] getMethods() {
    // invoke matches by string, so the order here does not matter, but an entry with no case in
    // invoke does nothing when called.
    return new String[]{
      "loseActivityFocus",
      "restoreActivityFocus",
      "releaseGlideMemory",
      "restoreScreenSize",
      "scaleScreenSizeWithCallProxy",
      "scaleScreenSize",
      "hideNativeLoading",
      "isShowing",
      "showDialog",
      "removeAllEventListeners",
      "hideDialog",
      "hideDialogWithFullScreen",
      "getPageInfo",
      "releaseTextureMemory",
      "getVideoScreenState",
      "releaseMemory",
      "addEventListener",
      "getPropertyInfo"
    };
  }

  @Override
  public Object invoke(Object module, String module_method, com.alibaba.fastjson.JSONArray args) {
    // ret is never reassigned, so every call returns null; results reach the script only through
    // the SimpleJSCallback handed to the module.
    Object ret = null;
    try {
		// A module object of another class throws here, and the catch below logs that instead of
		// letting it propagate.
		InteractDibblingModule m = ((InteractDibblingModule) module);
		// A name with no case matches nothing, and the call returns without effect.
		switch(module_method) {
			case "loseActivityFocus": {
				// Argument 0 is read as text and parsed into a string-to-string map, and argument
				// 1 is the callback id tied to this module's instance id. With args
				// ["{\"w\":\"1\"}", "cb3"] the module gets {w=1} and a callback for "cb3"; with
				// only one element the id falls back to "".
				m.loseActivityFocus(com.alibaba.fastjson.JSON.<java.util.Map<java.lang.String, java.lang.String>>parseObject(args.size() > 0 ? args.getString(0) : null, new com.alibaba.fastjson.TypeReference<java.util.Map<java.lang.String, java.lang.String>>(){}), new com.taobao.weex.bridge.SimpleJSCallback(m.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")));
			}
			break;
			case "restoreActivityFocus": {
				m.restoreActivityFocus(com.alibaba.fastjson.JSON.<java.util.Map<java.lang.String, java.lang.String>>parseObject(args.size() > 0 ? args.getString(0) : null, new com.alibaba.fastjson.TypeReference<java.util.Map<java.lang.String, java.lang.String>>(){}), new com.taobao.weex.bridge.SimpleJSCallback(m.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")));
			}
			break;
			case "releaseGlideMemory": {
				// Methods that take only a callback read its id from argument 0 instead of 1.
				m.releaseGlideMemory(new com.taobao.weex.bridge.SimpleJSCallback(m.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
			}
			break;
			case "restoreScreenSize": {
				m.restoreScreenSize(new com.taobao.weex.bridge.SimpleJSCallback(m.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
			}
			break;
			case "scaleScreenSizeWithCallProxy": {
				m.scaleScreenSizeWithCallProxy(new com.taobao.weex.bridge.SimpleJSCallback(m.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
			}
			break;
			case "scaleScreenSize": {
				m.scaleScreenSize(com.alibaba.fastjson.JSON.<java.util.Map<java.lang.String, java.lang.String>>parseObject(args.size() > 0 ? args.getString(0) : null, new com.alibaba.fastjson.TypeReference<java.util.Map<java.lang.String, java.lang.String>>(){}), new com.taobao.weex.bridge.SimpleJSCallback(m.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")));
			}
			break;
			case "hideNativeLoading": {
				m.hideNativeLoading(new com.taobao.weex.bridge.SimpleJSCallback(m.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
			}
			break;
			case "isShowing": {
				m.isShowing(new com.taobao.weex.bridge.SimpleJSCallback(m.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
			}
			break;
			case "showDialog": {
				m.showDialog(new com.taobao.weex.bridge.SimpleJSCallback(m.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
			}
			break;
			case "removeAllEventListeners": {
				// Here argument 0 is a plain string that falls back to null, not "", and no
				// callback is built.
				m.removeAllEventListeners(com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
			}
			break;
			case "hideDialog": {
				m.hideDialog(new com.taobao.weex.bridge.SimpleJSCallback(m.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
			}
			break;
			case "hideDialogWithFullScreen": {
				m.hideDialogWithFullScreen(new com.taobao.weex.bridge.SimpleJSCallback(m.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
			}
			break;
			case "getPageInfo": {
				m.getPageInfo(new com.taobao.weex.bridge.SimpleJSCallback(m.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
			}
			break;
			case "releaseTextureMemory": {
				m.releaseTextureMemory(new com.taobao.weex.bridge.SimpleJSCallback(m.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
			}
			break;
			case "getVideoScreenState": {
				m.getVideoScreenState(new com.taobao.weex.bridge.SimpleJSCallback(m.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
			}
			break;
			case "releaseMemory": {
				m.releaseMemory(new com.taobao.weex.bridge.SimpleJSCallback(m.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
			}
			break;
			case "addEventListener": {
				// Arguments 0 and 1 are strings that fall back to null. Argument 2 is parsed into
				// a map with Object values, unlike the string-valued maps above, and no callback
				// is built.
				m.addEventListener(com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, null), com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, null), com.alibaba.fastjson.JSON.<java.util.Map<java.lang.String, java.lang.Object>>parseObject(args.size() > 2 ? args.getString(2) : null, new com.alibaba.fastjson.TypeReference<java.util.Map<java.lang.String, java.lang.Object>>(){}));
			}
			break;
			case "getPropertyInfo": {
				m.getPropertyInfo(new com.taobao.weex.bridge.SimpleJSCallback(m.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
			}
			break;
		}
	} catch(Throwable e) {
      // Any Throwable from the cast, the argument parsing or the module method is logged with the
      // module and method name and then swallowed, so the caller still gets null.
      android.util.Log.w("JSMethod", "invoke method " + module + "(" + module_method + ") exception.", e);
    }
    return ret;
  }
}
