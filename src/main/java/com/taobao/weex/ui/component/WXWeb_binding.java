/*
 * Translates three property keys into typed setter calls on a WXWeb and exposes no callable
 * methods.
 */
package com.taobao.weex.ui.component;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;

public final class WXWeb_binding implements IWXComponentBinding {

  @Override
  public boolean isRunOnUIThread(String method) {
    switch (method) {
    }
    return false;  }

  @Override
  public String[] getMethods() {
    return new String[]{
    };
  }

  @Override
  public Object invoke(Object componentObj, String method, JSONArray args) {
    return null;
  }

  @Override
  public Object setProperty(WXComponent componentObj, String property, Object value) {
    try {
      // If the target is not a WXWeb, the ClassCastException is caught below and only logged.
      WXWeb component = (WXWeb) componentObj;
      switch (property) {
        case "zIndex": 
          component.setZIndex(
            com.taobao.weex.utils.WXUtils.getInt((value))
          );
          break;
        // The key src is applied through setUrl. The hyphenated key show-loading must match
        // exactly, because a String switch compares every character.
        case "src": 
          component.setUrl(
            com.taobao.weex.utils.WXUtils.getString((value), null)
          );
          break;
        case "show-loading": 
          component.setShowLoading(
            com.taobao.weex.utils.WXUtils.getBoolean((value), false)
          );
          break;
      }
    }catch (Throwable e) {
      android.util.Log.w("JSMethod", "invoke setProperty " + componentObj + "(" + property + ", " + value + ") exception.", e);
    }
    return null;
  }

}
