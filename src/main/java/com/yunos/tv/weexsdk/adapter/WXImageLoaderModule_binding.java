/*
 * Maps JavaScript method names onto WXImageLoaderModule calls for Weex. It reports the four
 * exposed names, marks them as main-thread methods, and unpacks the JSON argument array for each
 * call.
 */
package com.yunos.tv.weexsdk.adapter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXImageLoaderModule_binding implements IWXModuleBinding {

  @Override
  public boolean isRunOnUIThread(String method) {
    // All four exposed names answer true, and any other name answers false.
    switch (method) {
      case "resume":
      case "removeAllEventListeners":
      case "pause":
      case "addEventListener":
        return true;
    }
    return false;
  }

  @Override
  public String[] getMethods() {
    return new String[] {"resume","removeAllEventListeners","pause","addEventListener"}; 
  }

  @Override
  public Object invoke(Object target, String method, JSONArray args) {
    try {
      WXImageLoaderModule module = (WXImageLoaderModule) target;
      switch (method) {
        case "resume":
        {
          module.resume();
          return null;
        }
        case "removeAllEventListeners":
        {
          // Size checks turn a missing argument into null instead of an index error.
          module.removeAllEventListeners(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
          return null;
        }
        case "pause":
        {
          module.pause();
          return null;
        }
        case "addEventListener":
        {
          // The first two arguments become strings, and the third is parsed from JSON into a map,
          // with null for any that are absent.
          module.addEventListener(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null),WXUtils.getString(args.size() > 1 ? args.get(1) : null, null),JSON.parseObject(args.size() > 2 ? args.getString(2) : null, new TypeReference<Map<String,Object>>() { }));
          return null;
        }
      }
    } catch (Throwable e) {
      // Any Throwable during dispatch, including a ClassCastException from a wrong target, is
      // logged and the call returns null.
      Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", e);
    }
    // Unknown method names fall through the switch and also return null.
    return null;
  }
}
