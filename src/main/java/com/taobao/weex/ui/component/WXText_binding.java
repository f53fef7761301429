/*
 * Binds a WXText with no callable methods: getMethods is empty, isRunOnUIThread returns false, and
 * invoke returns null without reading its arguments.
 */
package com.taobao.weex.ui.component;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;

public final class WXText_binding implements IWXComponentBinding {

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
      WXText component = (WXText) componentObj;
      // zIndex is the only property handled; any other name is a no-op. A conversion or cast
      // failure is logged under the JSMethod tag rather than thrown.
      switch (property) {
        case "zIndex": 
          component.setZIndex (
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
