/*
 * Applies property updates to a WXVideo. It exposes no callable methods, so getMethods is empty
 * and invoke always returns null.
 */
package com.taobao.weex.ui.component;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;

public final class WXVideo_binding implements IWXComponentBinding {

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
    // Ignores both the method name and args, so no call made through this binding reaches the
    // video.
    return null;
  }

  @Override
  public Object setProperty(WXComponent componentObj, String property, Object value) {
    try {
      WXVideo component = (WXVideo) componentObj;
      // Each case converts the raw value to the setter's type: src and playStatus become Strings
      // with null as the second argument, autoPlay becomes a boolean with false, and zIndex
      // becomes an int.
      switch (property) {
        case "src": 
          component.setSrc(
            com.taobao.weex.utils.WXUtils.getString((value), null)
          );
          break;
        case "autoPlay": 
          component.setAutoPlay(
            com.taobao.weex.utils.WXUtils.getBoolean((value), false)
          );
          break;
        // The incoming key playStatus maps to the setter spelled setPlaystatus.
        case "playStatus": 
          component.setPlaystatus(
            com.taobao.weex.utils.WXUtils.getString((value), null)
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
