/*
 * Dispatches script-side method calls and attribute updates to a WXFocusScrollChild component by
 * their string names. isRunOnUIThread and getMethods report which method names are exposed. invoke
 * casts the component, reads positional arguments from the JSON array and calls the matching
 * method, and setProperty converts one attribute value and calls its setter. Names that match no
 * case do nothing. Any Throwable, including a failed cast, is logged under the tag "JSMethod" and
 * swallowed, so both dispatchers always return null.
 */
package com.yunos.tv.weexsdk.component.scroll;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

final public class WXFocusScrollChild_binding implements IWXComponentBinding {

  @Override
  public boolean isRunOnUIThread(String method) {
    // Each of the sixteen names returned by getMethods maps to true, and any other name yields
    // false.
    boolean result = false;
    switch (method) {
      case "cancel":
      case "resume":
      case "setActivated":
      case "requestFocus":
      case "setAnimator":
      case "setSelected":
      case "start":
      case "addFocusRule":
      case "setKeyListener":
      case "reverse":
      case "pause":
      case "setVisibility":
      case "setUnhandledKeyListener":
      case "releaseImageList":
      case "recoverImageList":
      case "end":
        result = true;
        break;
    }
    return result;
  }

  @Override
  public String[] getMethods() {
    // These are the same names, in the same order, as the isRunOnUIThread switch and the invoke
    // cases, so adding a method means updating all three places.
    return new String[] { "cancel", "resume", "setActivated", "requestFocus", "setAnimator",
        "setSelected", "start", "addFocusRule", "setKeyListener", "reverse", "pause", "setVisibility", "setUnhandledKeyListener", "releaseImageList", "recoverImageList", "end"
    };
  }

  @Override
  public Object invoke(Object component, String method, JSONArray args) {
    try {
      // A component of another type throws ClassCastException here, which the catch below logs, so
      // no method is invoked.
      WXFocusScrollChild target = (WXFocusScrollChild) component;
      switch (method) {
        case "cancel": {
          target.cancel();
        }
        break;
        case "resume": {
          target.resume();
        }
        break;
        case "setActivated": {
          // Each argument read checks args.size() first, so a shorter array gives null instead of
          // an index error, and getBoolean then falls back to false. For example, setActivated
          // called with an empty array becomes setActivated(false).
          boolean _active = WXUtils.getBoolean((args.size() > 0 ? args.get(0) : null), false);

          target.setActivated(_active);
        }
        break;
        case "requestFocus": {
          target.requestFocus();
        }
        break;
        case "setAnimator": {
          String _animatorId = WXUtils.getString((args.size() > 0 ? args.get(0) : null), null);

          target.setAnimator(_animatorId);
        }
        break;
        case "setSelected": {
          boolean _selected = WXUtils.getBoolean((args.size() > 0 ? args.get(0) : null), false);

          target.setSelected(_selected);
        }
        break;
        case "start": {
          target.start();
        }
        break;
        case "addFocusRule": {
          // Orientation is argument 0 and the rule text is argument 1; a missing rule is passed as
          // null.
          int _orientation = WXUtils.getInt((args.size() > 0 ? args.get(0) : null));
          String _rule = WXUtils.getString((args.size() > 1 ? args.get(1) : null), null);

          target.addFocusRule(_orientation, _rule);
        }
        break;
        case "setKeyListener": {
          // Argument 0 is read as text and parsed as a JSON array of key codes. Argument 1 is a
          // callback id bound to this component's instance, or an empty string when absent, and
          // argument 2 is the interception flag, which defaults to false. For example, args
          // ["[19,20]", "7", true] give key codes 19 and 20, callback id "7" and interception on.
          com.alibaba.fastjson.JSONArray _keyCodes = com.alibaba.fastjson.JSON.parseObject((args.size() > 0 ? args.getString(0) : null), com.alibaba.fastjson.JSONArray.class);
          com.taobao.weex.bridge.JSCallback _onKey = new com.taobao.weex.bridge.SimpleJSCallback(target.getInstanceId(), WXUtils.getString((args.size() > 1 ? args.get(1) : null), ""));
          boolean _onInterceptKey = WXUtils.getBoolean((args.size() > 2 ? args.get(2) : null), false);

          target.setKeyListener(_keyCodes, _onKey, _onInterceptKey);
        }
        break;
        case "reverse": {
          target.reverse();
        }
        break;
        case "pause": {
          target.pause();
        }
        break;
        case "setVisibility": {
          String _visible = WXUtils.getString((args.size() > 0 ? args.get(0) : null), null);

          target.setVisibility(_visible);
        }
        break;
        case "setUnhandledKeyListener": {
          // Uses the same argument layout as setKeyListener: key code JSON text, then callback id,
          // then interception flag.
          com.alibaba.fastjson.JSONArray _keyCodes = com.alibaba.fastjson.JSON.parseObject((args.size() > 0 ? args.getString(0) : null), com.alibaba.fastjson.JSONArray.class);
          com.taobao.weex.bridge.JSCallback _onKey = new com.taobao.weex.bridge.SimpleJSCallback(target.getInstanceId(), WXUtils.getString((args.size() > 1 ? args.get(1) : null), ""));
          boolean _onInterceptKey = WXUtils.getBoolean((args.size() > 2 ? args.get(2) : null), false);

          target.setUnhandledKeyListener(_keyCodes, _onKey, _onInterceptKey);
        }
        break;
        case "releaseImageList": {
          // The image list is passed on as a single string, or null when no argument was given.
          String _images = WXUtils.getString((args.size() > 0 ? args.get(0) : null), null);

          target.releaseImageList(_images);
        }
        break;
        case "recoverImageList": {
          String _images = WXUtils.getString((args.size() > 0 ? args.get(0) : null), null);

          target.recoverImageList(_images);
        }
        break;
        case "end": {
          target.end();
        }
        break;
      }
    } catch (Throwable t) {
      Log.w("JSMethod", "invoke method " + component + "(" + method + ") exception.", t);
    }
    return null;
  }

  @Override
  public Object setProperty(WXComponent component, String property, Object sender)
  {
    try
      {
        // Each property value arrives as one untyped object and is converted per case; boolean
        // properties use false as their fallback.
        WXFocusScrollChild target = (WXFocusScrollChild)component;
        switch (property)
          {
            case "overflow": {
              String _value = WXUtils.getString(sender, null);
              target.setOverflow(_value);
            }
            break;
            case "shadowFocusV": {
              boolean _value = WXUtils.getBoolean(sender, false);
              target.setShadowFocusV(_value);
            }
            break;
            case "focusOut": {
              boolean _value = WXUtils.getBoolean(sender, false);
              target.setFocusOut(_value);
            }
            break;
            case "pivotY": {
              // pivotX and pivotY go through getFloat, and layer and zIndex go through getInt,
              // with no explicit default value.
              float _value = WXUtils.getFloat(sender);
              target.setPivotY(_value);
            }
            break;
            case "focusable": {
              boolean _value = WXUtils.getBoolean(sender, false);
              target.setFocusable(_value);
            }
            break;
            case "pivotX": {
              float _value = WXUtils.getFloat(sender);
              target.setPivotX(_value);
            }
            break;
            case "shadowFocusH": {
              boolean _value = WXUtils.getBoolean(sender, false);
              target.setShadowFocusH(_value);
            }
            break;
            case "layer": {
              int _value = WXUtils.getInt(sender);
              target.setLayer(_value);
            }
            break;
            case "zIndex": {
              int _value = WXUtils.getInt(sender);
              target.setZIndex(_value);
            }
            break;
          }
      }
    catch (Throwable t)
      {
        // The failure is logged with the property name and the raw value and is not rethrown to
        // the caller.
        Log.w("JSMethod", "invoke setProperty " + component + "(" + property + ", " + sender + ") exception.", t);
      }
    return null;
  }
}
