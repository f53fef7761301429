/*
 * Dispatches two image-list methods and the zIndex property onto a WXVContainer. isRunOnUIThread
 * returns true for exactly the names getMethods returns, and invoke converts the first JSONArray
 * entry to a String for either call. Errors in either dispatcher are logged and swallowed, and
 * both return null.
 */
package com.taobao.weex.ui.component;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;

public final class WXVContainer_binding implements IWXComponentBinding {

  @Override
  public boolean isRunOnUIThread(String method) {
    switch (method) {
      case "releaseImageList": 
        return true;
      case "recoverImageList": 
        return true;
    }
    return false;  }

  @Override
  public String[] getMethods() {
    return new String[]{
      "releaseImageList",
      "recoverImageList"
    };
  }

  @Override
  public Object invoke(Object componentObj, String method, JSONArray args) {
    try {
      // A missing argument becomes null before conversion, so an empty args array still reaches
      // the component. A null args array instead fails at size() and is caught below.
      WXVContainer component = (WXVContainer) componentObj;
      switch (method) {
        case "releaseImageList": 
          component.releaseImageList(
            com.taobao.weex.utils.WXUtils.getString((args.size() > 0? args.get(0): null), null)
          );
          break;
        case "recoverImageList": 
          component.recoverImageList(
            com.taobao.weex.utils.WXUtils.getString((args.size() > 0? args.get(0): null), null)
          );
          break;
      }
    }catch (Throwable e) {
      android.util.Log.w("JSMethod", "invoke method " + componentObj + "(" + method + ") exception.", e);
    }
    return null;
  }

  @Override
  public Object setProperty(WXComponent componentObj, String property, Object value) {
    try {
      // Every property other than zIndex is ignored without logging.
      WXVContainer component = (WXVContainer) componentObj;
      switch (property) {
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
