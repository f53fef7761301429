/*
 * Dispatches string-named method calls and property updates onto a WXSlider. getMethods lists
 * three callable names, and isRunOnUIThread returns true for exactly those. invoke reads
 * positional arguments from a JSONArray, and setProperty takes one raw value; each converts
 * through WXUtils before the typed call. Both log and swallow any Throwable and return null.
 */
package com.taobao.weex.ui.component;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;

public final class WXSlider_binding implements IWXComponentBinding {

  @Override
  public boolean isRunOnUIThread(String method) {
    switch (method) {
      case "slideTo": 
        return true;
      case "releaseImageList": 
        return true;
      case "recoverImageList": 
        return true;
    }
    return false;  }

  @Override
  public String[] getMethods() {
    // Keep this list matched to the cases in isRunOnUIThread and invoke; a listed name with no
    // case in invoke does nothing there.
    return new String[]{
      "slideTo",
      "releaseImageList",
      "recoverImageList"
    };
  }

  @Override
  public Object invoke(Object componentObj, String method, JSONArray args) {
    try {
      // A target that is not a WXSlider throws ClassCastException here, and a null args throws
      // NullPointerException at size(); the catch below only logs either one.
      WXSlider component = (WXSlider) componentObj;
      switch (method) {
        // Arguments are positional, and a missing one becomes null instead of failing. With args
        // [2], index 0 goes through getInt; index 1 is absent, so getBoolean receives null with
        // false as its second argument.
        case "slideTo": 
          component.slideTo(
            com.taobao.weex.utils.WXUtils.getInt(args.size() > 0? args.get(0): null),
            com.taobao.weex.utils.WXUtils.getBoolean((args.size() > 1 ? args.get(1) : null), false)
          );
          break;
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
      WXSlider component = (WXSlider) componentObj;
      // Unknown property names match no case, so nothing is set and nothing is logged.
      switch (property) {
        case "offsetXAccuracy": 
          component.setOffsetXAccuracy(
            com.taobao.weex.utils.WXUtils.getFloat((value))
          );
          break;
        case "index": 
          component.setIndex(
            com.taobao.weex.utils.WXUtils.getInt((value))
          );
          break;
        case "showIndicators": 
          component.setShowIndicators(
            com.taobao.weex.utils.WXUtils.getString((value), null)
          );
          break;
        case "interval": 
          component.setInterval(
            com.taobao.weex.utils.WXUtils.getInt((value))
          );
          break;
        case "autoPlay": 
          component.setAutoPlay(
            com.taobao.weex.utils.WXUtils.getString((value), null)
          );
          break;
        case "value": 
          component.setValue(
            com.taobao.weex.utils.WXUtils.getString((value), null)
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
      }
    }catch (Throwable e) {
      android.util.Log.w("JSMethod", "invoke setProperty " + componentObj + "(" + property + ", " + value + ") exception.", e);
    }
    return null;
  }

}
