/*
 * Dispatches three method names and five property keys onto a SimpleListComponent. isRunOnUIThread
 * returns true for exactly the names getMethods lists, and false for any other name. invoke pulls
 * positional arguments from a JSONArray, and setProperty takes one raw value. Each converts
 * through WXUtils before the typed call, logs any Throwable instead of throwing, and returns null.
 */
package com.taobao.weex.ui.component.list;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;

public final class SimpleListComponent_binding implements IWXComponentBinding {

  @Override
  public boolean isRunOnUIThread(String method) {
    switch (method) {
      case "resetLoadmore": 
        return true;
      case "releaseImageList": 
        return true;
      case "recoverImageList": 
        return true;
    }
    return false;  }

  @Override
  public String[] getMethods() {
    return new String[]{
      "resetLoadmore",
      "releaseImageList",
      "recoverImageList"
    };
  }

  @Override
  public Object invoke(Object componentObj, String method, JSONArray args) {
    try {
      // A target that is not a SimpleListComponent fails this cast; the catch below logs the
      // ClassCastException with the method name.
      SimpleListComponent component = (SimpleListComponent) componentObj;
      switch (method) {
        case "resetLoadmore": 
          component.resetLoadmore(
          );
          break;
        // Missing arguments are replaced by null before getString, so a call with an empty array
        // still reaches releaseImageList.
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
      SimpleListComponent component = (SimpleListComponent) componentObj;
      // Keys that match no case fall through without setting anything or logging.
      switch (property) {
        case "showScrollbar": 
          component.setShowScrollbar(
            com.taobao.weex.utils.WXUtils.getBoolean((value), false)
          );
          break;
        // offsetAccuracy is converted with getInt, and each boolean key uses getBoolean with false
        // as the second argument.
        case "offsetAccuracy": 
          component.setOffsetAccuracy(
            com.taobao.weex.utils.WXUtils.getInt((value))
          );
          break;
        case "scrollable": 
          component.setScrollable(
            com.taobao.weex.utils.WXUtils.getBoolean((value), false)
          );
          break;
        case "zIndex": 
          component.setZIndex(
            com.taobao.weex.utils.WXUtils.getInt((value))
          );
          break;
        case "draggable": 
          component.setDraggable(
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
