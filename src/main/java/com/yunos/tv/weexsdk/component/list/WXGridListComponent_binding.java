/*
 * Routes JavaScript method calls and property updates, chosen by name, onto a WXGridListComponent.
 * getMethods lists the ten callable names, and isRunOnUIThread marks each of them for the UI
 * thread. invoke reads positional JSON arguments, fills in defaults for missing ones and calls the
 * matching component method. setProperty converts the raw value and calls the matching setter.
 * Both catch any Throwable, log it and return null, so a failed call never reaches the caller.
 */
package com.yunos.tv.weexsdk.component.list;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WXGridListComponent_binding implements com.taobao.weex.common.IWXComponentBinding {

  @Override
  public boolean isRunOnUIThread(String name) {
    // Every name from getMethods appears here. Any other name returns false.
    switch(name) {
      case "requestFocus":
      case "setUnhandledKeyListener":
      case "setKeyListener":
      case "scrollToPrevious":
      case "resetLoadmore":
      case "recoverImageList":
      case "releaseImageList":
      case "getSelectedPosition":
      case "scrollToNext":
      case "scrollTo":
        return true;
      default:
        return false;
    }
  }

  @Override
  public String[] getMethods() {
    // These names must stay in step with the cases in invoke and isRunOnUIThread. A name listed
    // here but missing from invoke's switch does nothing and returns null.
    return new String[]{"requestFocus","setUnhandledKeyListener","getSelectedPosition","resetLoadmore","releaseImageList","recoverImageList","setKeyListener","scrollToPrevious","scrollToNext","scrollTo"};
  }

  @Override
  public Object invoke(Object component, String method, com.alibaba.fastjson.JSONArray args) {
    try {
      // A component of another class throws ClassCastException here, which the catch below logs.
      WXGridListComponent componentImpl=(WXGridListComponent) component;
      switch(method) {
          case "requestFocus":
            componentImpl.requestFocus();
            break;
          case "setUnhandledKeyListener":
            // Argument 0 is a JSON string parsed into a JSONArray. Argument 1 is a callback id
            // bound to this instance through SimpleJSCallback. Argument 2 is a flag. With args
            // ["[...]", "cb"], the flag is missing and defaults to false.
            componentImpl.setUnhandledKeyListener(JSON.parseObject(args.size() > 0 ? args.getString(0) : null, JSONArray.class),new com.taobao.weex.bridge.SimpleJSCallback(componentImpl.getInstanceId(),WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")),WXUtils.getBoolean(args.size() > 2 ? args.get(2) : null, false));
            break;
          case "setKeyListener":
            componentImpl.setKeyListener(JSON.parseObject(args.size() > 0 ? args.getString(0) : null, JSONArray.class),new com.taobao.weex.bridge.SimpleJSCallback(componentImpl.getInstanceId(),WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")),WXUtils.getBoolean(args.size() > 2 ? args.get(2) : null, false));
            break;
          case "scrollToPrevious":
            componentImpl.scrollToPrevious(WXUtils.getBoolean(args.size() > 0 ? args.get(0) : null, false));
            break;
          case "resetLoadmore":
            componentImpl.resetLoadmore();
            break;
          case "recoverImageList":
            componentImpl.recoverImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
            break;
          case "releaseImageList":
            componentImpl.releaseImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
            break;
          case "getSelectedPosition":
            // The position is delivered through the callback built from argument 0, not through
            // the return value.
            componentImpl.getSelectedPosition(new com.taobao.weex.bridge.SimpleJSCallback(componentImpl.getInstanceId(),WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
            break;
          case "scrollToNext":
            componentImpl.scrollToNext(WXUtils.getBoolean(args.size() > 0 ? args.get(0) : null, false));
            break;
          case "scrollTo":
            // Both trailing flags default to false when absent, so a one-element args array still
            // scrolls.
            componentImpl.scrollTo(WXUtils.getInt(args.size() > 0 ? args.get(0) : null),WXUtils.getBoolean(args.size() > 1 ? args.get(1) : null, false),WXUtils.getBoolean(args.size() > 2 ? args.get(2) : null, false));
            break;
      }
      // Unknown method names fall through the switch and also return null.
      return null;
    } catch(Throwable th) {
      Log.w("JSMethod", "invoke method " + component + "(" + method + ") exception.",th);
      return null;
    }
  }

  @Override
  public Object setProperty(WXComponent component, String name, Object value) {
    try {
      WXGridListComponent componentImpl=(WXGridListComponent) component;
      // Unknown property names are ignored. For focusable, a value that cannot be read as a
      // boolean becomes false.
      switch(name) {
          case "zIndex":
            componentImpl.setZIndex(WXUtils.getInt(value));
            break;
          case "maxPendingMoves":
            componentImpl.setMaxPendingMoves(WXUtils.getInt(value));
            break;
          case "minScrollMS":
            componentImpl.setMinScrollMS(WXUtils.getInt(value));
            break;
          case "focusable":
            componentImpl.setFocusable(WXUtils.getBoolean(value, false));
            break;
      }
      return null;
    } catch(Throwable th) {
      Log.w("JSMethod", "invoke setProperty " + component + "(" + name + ", " + value + ") exception.",th);
      return null;
    }
  }
}
