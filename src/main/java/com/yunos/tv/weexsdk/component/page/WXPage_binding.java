/*
 * Dispatch table that lets the Weex bridge call methods and set properties on a WXPage by name.
 * getMethods lists 17 callable names, and isRunOnUIThread answers true for exactly those names and
 * false for any other. invoke and setProperty each work in two passes. A first switch turns the
 * name into a small integer code, and a second switch on that code converts the raw arguments with
 * WXUtils or fastjson and calls the matching WXPage method. Both methods always return null and
 * log any Throwable rather than throwing it.
 */
package com.yunos.tv.weexsdk.component.page;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WXPage_binding implements IWXComponentBinding {
  @Override
  public boolean isRunOnUIThread(String tag) {
    switch (tag) {
      case "setVisibility":
      case "setKeyListener":
      case "recoverImageList":
      case "requestFocus":
      case "cacheFocus":
      case "setUnhandledKeyListener":
      case "setSelected":
      case "setActivated":
      case "releaseImageList":
      case "addFocusRule":
      case "reverse":
      case "start":
      case "setAnimator":
      case "cancel":
      case "pause":
      case "resume":
      case "end":
        return true;
      default:
        return false;
    }
  }

  @Override
  public String[] getMethods() {
    // Each name here also needs a case in invoke, or calling it does nothing, and a case in
    // isRunOnUIThread, or it is reported as false.
    return new String[]{ "cancel", "resume", "setActivated", "requestFocus", "setAnimator",
            "setSelected", "start", "addFocusRule", "setKeyListener", "reverse", "pause",
            "setVisibility", "cacheFocus", "setUnhandledKeyListener", "releaseImageList",
            "recoverImageList", "end" };
  }

  @Override
  public Object invoke(Object component, String tag, JSONArray params) {
    try {
      // -1 matches no case of the second switch, so an unknown tag makes no call.
      int code2byte = -1;
      // A component of another type throws ClassCastException here, which the catch below logs.
      WXPage widget = (WXPage) component;
      switch (tag) {
        case "cancel":
          code2byte = 0x0000;
          break;
        case "resume":
          code2byte = 0x0001;
          break;
        case "setActivated":
          code2byte = 0x0002;
          break;
        case "requestFocus":
          code2byte = 0x0003;
          break;
        case "setAnimator":
          code2byte = 0x0004;
          break;
        case "setSelected":
          code2byte = 0x0005;
          break;
        case "start":
          code2byte = 0x0006;
          break;
        case "addFocusRule":
          code2byte = 0x0007;
          break;
        case "setKeyListener":
          code2byte = 0x0008;
          break;
        case "reverse":
          code2byte = 0x0009;
          break;
        case "pause":
          code2byte = 0x000A;
          break;
        case "setVisibility":
          code2byte = 0x000B;
          break;
        case "cacheFocus":
          code2byte = 0x000C;
          break;
        case "setUnhandledKeyListener":
          code2byte = 0x000D;
          break;
        case "releaseImageList":
          code2byte = 0x000E;
          break;
        case "recoverImageList":
          code2byte = 0x000F;
          break;
        case "end":
          code2byte = 0x0010;
          break;
        default:
          break;
      }

      switch (code2byte) {
        case 0x0000:
          widget.cancel();
          break;
        case 0x0001:
          widget.resume();
          break;
        case 0x0002:
          // A missing argument is passed as null, leaving WXUtils to apply the default given
          // beside it. The same pattern serves every case below.
          widget.setActivated(WXUtils.getBoolean(
                  (params.size() > 0 ? params.get(0) : null), false));
          break;
        case 0x0003:
          widget.requestFocus();
          break;
        case 0x0004:
          widget.setAnimator(WXUtils.getString(
                  (params.size() > 0 ? params.get(0) : null), null));
          break;
        case 0x0005:
          widget.setSelected(WXUtils.getBoolean(
                  (params.size() > 0 ? params.get(0) : null), false));
          break;
        case 0x0006:
          widget.start();
          break;
        case 0x0007:
          // The int comes from the first argument through WXUtils.getInt with no explicit default,
          // and an optional string comes from the second.
          widget.addFocusRule(WXUtils.getInt(
                  (params.size() > 0 ? params.get(0) : null)), WXUtils.getString(
                  (params.size() > 1 ? params.get(1) : null), null));
          break;
        case 0x0008:
          // The first argument is a JSON string parsed into a JSONArray. The second is a callback
          // id, wrapped with this instance's id into a SimpleJSCallback, and the third is a
          // boolean that defaults to false. For example, params ["[1,2]", "5", true] give the
          // array [1,2], a callback for id 5 and true.
          widget.setKeyListener(JSON.parseObject((params.size() > 0 ? params.getString(0) : null),
                  JSONArray.class), new SimpleJSCallback(widget.getInstanceId(), WXUtils.getString(
                  (params.size() > 1 ? params.get(1) : null), "")), WXUtils.getBoolean(
                  (params.size() > 2 ? params.get(2) : null), false));
          break;
        case 0x0009:
          widget.reverse();
          break;
        case 0x000A:
          widget.pause();
          break;
        case 0x000B:
          widget.setVisibility(WXUtils.getString(
                  (params.size() > 0 ? params.get(0) : null), null));
          break;
        case 0x000C:
          widget.cacheFocus(WXUtils.getString(
                  (params.size() > 0 ? params.get(0) : null), null));
          break;
        case 0x000D:
          // Same argument layout as setKeyListener: JSON array string, callback id, boolean.
          widget.setUnhandledKeyListener(JSON.parseObject((params.size() > 0 ? params.getString(0) : null),
                  JSONArray.class), new SimpleJSCallback(widget.getInstanceId(), WXUtils.getString(
                  (params.size() > 1 ? params.get(1) : null), "")), WXUtils.getBoolean(
                  (params.size() > 2 ? params.get(2) : null), false));
          break;
        case 0x000E:
          widget.releaseImageList(WXUtils.getString(
                  (params.size() > 0 ? params.get(0) : null), null));
          break;
        case 0x000F:
          widget.recoverImageList(WXUtils.getString(
                  (params.size() > 0 ? params.get(0) : null), null));
          break;
        case 0x0010:
          widget.end();
          break;
      }
    } catch (Throwable tr) {
      // Catching Throwable means bad arguments, parse errors or a wrong component type end in a
      // log line and a null result instead of an exception to the caller.
      Log.w("JSMethod", "invoke method " + component + '(' + tag + ") exception.", tr);
    }
    return null;
  }

  @Override
  public Object setProperty(WXComponent component, String tag, Object param) {
    try {
      // Property codes start at 1. An unlisted key keeps -1 and skips the call.
      int code2byte = -1;
      WXPage widget = (WXPage) component;
      switch (tag) {
        case "overflow":
          code2byte = 0x0001;
          break;
        case "cacheFocusState":
          code2byte = 0x0002;
          break;
        case "shadowFocusV":
          code2byte = 0x0003;
          break;
        case "focusOut":
          code2byte = 0x0004;
          break;
        case "pivotY":
          code2byte = 0x0005;
          break;
        case "focusable":
          code2byte = 0x0006;
          break;
        case "pivotX":
          code2byte = 0x0007;
          break;
        case "shadowFocusH":
          code2byte = 0x0008;
          break;
        case "layer":
          code2byte = 0x0009;
          break;
        case "zIndex":
          code2byte = 0x000A;
          break;
        case "rememberFocus":
          code2byte = 0x000B;
          break;
        default:
          break;
      }

      switch (code2byte) {
        case 0x0001:
          // A value that is missing or not convertible falls to the default shown with it. The
          // pivots use getFloat, and layer and zIndex use getInt, all with no explicit default.
          widget.setOverflow(WXUtils.getString(param, null));
          break;
        case 0x0002:
          widget.setCacheFocusState(WXUtils.getBoolean(param, false));
          break;
        case 0x0003:
          widget.setShadowFocusV(WXUtils.getBoolean(param, false));
          break;
        case 0x0004:
          widget.setFocusOut(WXUtils.getBoolean(param, false));
          break;
        case 0x0005:
          widget.setPivotY(WXUtils.getFloat(param));
          break;
        case 0x0006:
          widget.setFocusable(WXUtils.getBoolean(param, false));
          break;
        case 0x0007:
          widget.setPivotX(WXUtils.getFloat(param));
          break;
        case 0x0008:
          widget.setShadowFocusH(WXUtils.getBoolean(param, false));
          break;
        case 0x0009:
          widget.setLayer(WXUtils.getInt(param));
          break;
        case 0x000A:
          widget.setZIndex(WXUtils.getInt(param));
          break;
        case 0x000B:
          widget.setRememberFocus(WXUtils.getBoolean(param, false));
          break;
      }
    } catch (Throwable tr) {
      Log.w("JSMethod", "invoke setProperty " + component + '(' + tag + ", " + param + ") exception.", tr);
    }
    return null;
  }
}
