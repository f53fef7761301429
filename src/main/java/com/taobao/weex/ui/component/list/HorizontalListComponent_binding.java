/*
 * Routes three named methods and eight properties onto a HorizontalListComponent, converting raw
 * values with WXUtils before each typed call. getMethods and isRunOnUIThread agree on the same
 * three names. invoke reads positional JSONArray arguments and substitutes null for missing ones,
 * and setProperty converts a single value per key. Both catch and log every Throwable, so a failed
 * conversion or cast never propagates, and both return null.
 */
package com.taobao.weex.ui.component.list;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;

public final class HorizontalListComponent_binding implements IWXComponentBinding {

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
      HorizontalListComponent component = (HorizontalListComponent) componentObj;
      switch (method) {
        // No argument is read here, so args may be empty or null for resetLoadmore.
        case "resetLoadmore": 
          component.resetLoadmore(
          );
          break;
        // Only args index 0 is read; any extra entries are ignored.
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
      HorizontalListComponent component = (HorizontalListComponent) componentObj;
      // Column settings mix types: columnWidth and columnCount are converted with getInt, and
      // columnGap with getFloat.
      switch (property) {
        case "showScrollbar": 
          component.setShowScrollbar(
            com.taobao.weex.utils.WXUtils.getBoolean((value), false)
          );
          break;
        case "zIndex": 
          component.setZIndex(
            com.taobao.weex.utils.WXUtils.getInt((value))
          );
          break;
        case "columnWidth": 
          component.setColumnWidth(
            com.taobao.weex.utils.WXUtils.getInt((value))
          );
          break;
        case "columnGap": 
          component.setColumnGap(
            com.taobao.weex.utils.WXUtils.getFloat((value))
          );
          break;
        case "columnCount": 
          component.setColumnCount(
            com.taobao.weex.utils.WXUtils.getInt((value))
          );
          break;
        case "offsetAccuracy": 
          component.setOffsetAccuracy(
            com.taobao.weex.utils.WXUtils.getInt((value))
          );
          break;
        // scrollable and draggable both use getBoolean with false as the second argument.
        case "scrollable": 
          component.setScrollable(
            com.taobao.weex.utils.WXUtils.getBoolean((value), false)
          );
          break;
        case "draggable": 
          component.setDraggable(
            com.taobao.weex.utils.WXUtils.getBoolean((value), false)
          );
          break;
      }
    }catch (Throwable e) {
      // The log line includes the raw value, so an unconvertible value can be read back from the
      // warning.
      android.util.Log.w("JSMethod", "invoke setProperty " + componentObj + "(" + property + ", " + value + ") exception.", e);
    }
    return null;
  }

}
