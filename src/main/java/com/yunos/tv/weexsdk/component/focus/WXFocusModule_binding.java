/*
 * Dispatches JavaScript module calls by name to a WXFocusModule, converting the JSON argument
 * array into typed parameters. getMethods lists the four exported names, and isRunOnUIThread marks
 * only the two event-listener calls for the UI thread.
 */
package com.yunos.tv.weexsdk.component.focus;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXFocusModule_binding implements IWXModuleBinding {

  private static final String METHOD_removeAllEventListeners = "removeAllEventListeners";

  private static final String METHOD_removeFocusEffect = "removeFocusEffect";

  private static final String METHOD_addFocusEffect = "addFocusEffect";

  private static final String METHOD_addEventListener = "addEventListener";

  @Override
  public boolean isRunOnUIThread(String method) {
    switch (method) {
      case METHOD_removeAllEventListeners:
      case METHOD_addEventListener: {
        return true;
      }
      default: {
        return false;
      }
    }
    
  }

  @Override
  public String[] getMethods() {
    return new String[]{METHOD_removeAllEventListeners, METHOD_removeFocusEffect, METHOD_addFocusEffect, METHOD_addEventListener};
  }

  /**
   * A missing positional argument becomes null, and the third addEventListener argument is read as
   * a JSON string and parsed into a map. Any exception, including a failed cast of module, is
   * logged and swallowed, and the result is always null.
   */
  @Override
  public Object invoke(Object module, String method, JSONArray args) {
    try {
      WXFocusModule focusModule = ((WXFocusModule) module);
      switch (method) {
        case METHOD_removeAllEventListeners: {
          // Reached through WXModule, which WXFocusModule extends.
          focusModule.
          removeAllEventListeners(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null))
          ;
          break;
        }
        case METHOD_removeFocusEffect: {
          focusModule.
          removeFocusEffect(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null))
          ;
          break;
        }
        case METHOD_addFocusEffect: {
          focusModule.
          addFocusEffect(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null), args.size() > 1 ? args.getJSONObject(1) : null)
          ;
          break;
        }
        case METHOD_addEventListener: {
          focusModule.
          addEventListener(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null), WXUtils.getString(args.size() > 1 ? args.get(1) : null, null), JSON.parseObject(args.size() > 2 ? args.getString(2) : null, new TypeReference<Map<String, Object>>(){}))
          ;
          break;
        }
      }
    } catch (Throwable t) {
      Log.w("JSMethod", "invoke method " + module + "(" + method + ") exception.", t);
    }
    return null;
  }
}
