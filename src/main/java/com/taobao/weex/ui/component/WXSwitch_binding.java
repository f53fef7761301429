/*
 * Exposes no callable methods for a WXSwitch: getMethods is empty, isRunOnUIThread answers false
 * for every name, and invoke does nothing. Only setProperty acts, mapping checked and zIndex onto
 * typed setters.
 */
package com.taobao.weex.ui.component;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;

public final class WXSwitch_binding implements IWXComponentBinding {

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
      // A target that is not a WXSwitch, or a setter that throws, is caught below and logged with
      // the property name and value, never rethrown.
      WXSwitch component = (WXSwitch) componentObj;
      switch (property) {
        case "checked": 
          component.setChecked(
            com.taobao.weex.utils.WXUtils.getBoolean((value), false)
          );
          break;
        case "zIndex": 
          component.setZIndex(
            com.taobao.weex.utils.WXUtils.getInt((value))
          );
          break;
      }
    }catch (Throwable e) {
      android.util.Log.w("JSMethod", "invoke setProperty " + componentObj + "(" + property + ", " + value + ") exception.", e);
    }
    return null;
  }

}
