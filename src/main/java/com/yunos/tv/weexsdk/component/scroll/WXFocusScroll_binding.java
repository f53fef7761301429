/*
 * Dispatches script-side method calls and attribute updates to a WXFocusScroll component by name,
 * in the same way as the child binding. Every listed method runs on the UI thread, and arguments
 * are read by position, with fallbacks when absent. Exceptions are logged and dropped, and null is
 * returned. The mapped attributes, such as cacheFocusState, the shadow focus flags and
 * focusInStrict, are converted to typed values and passed to the component's setters.
 */
package com.yunos.tv.weexsdk.component.scroll;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

final public class WXFocusScroll_binding implements IWXComponentBinding {

  @Override
  public boolean isRunOnUIThread(String method) {
    // True for all five names from getMethods, and false for any other name.
    boolean result = false;
    switch (method) {
      case "gotoTop":
      case "setUnhandledKeyListener":
      case "releaseImageList":
      case "recoverImageList":
      case "setKeyListener":
        result = true;
        break;
    }
    return result;
  }

  @Override
  public String[] getMethods() {
    // This list must stay in step with the isRunOnUIThread switch and the invoke cases.
    return new String[] { "gotoTop", "setUnhandledKeyListener", "releaseImageList", "recoverImageList", "setKeyListener"
    };
  }

  @Override
  public Object invoke(Object component, String method, JSONArray args) {
    try {
      // A component of another type fails this cast, and the exception is only logged.
      WXFocusScroll target = (WXFocusScroll) component;
      switch (method) {
        case "gotoTop": {
          target.gotoTop();
        }
        break;
        case "setUnhandledKeyListener": {
          // Argument 0 is JSON text for the key code array, and argument 1 is a callback id tied
          // to this component's instance, or an empty string if absent. Argument 2 is the
          // interception flag, which defaults to false.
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
        case "setKeyListener": {
          // Uses the same argument layout as setUnhandledKeyListener: key code JSON text, then
          // callback id, then interception flag.
          com.alibaba.fastjson.JSONArray _keyCodes = com.alibaba.fastjson.JSON.parseObject((args.size() > 0 ? args.getString(0) : null), com.alibaba.fastjson.JSONArray.class);
          com.taobao.weex.bridge.JSCallback _onKey = new com.taobao.weex.bridge.SimpleJSCallback(target.getInstanceId(), WXUtils.getString((args.size() > 1 ? args.get(1) : null), ""));
          boolean _onInterceptKey = WXUtils.getBoolean((args.size() > 2 ? args.get(2) : null), false);

          target.setKeyListener(_keyCodes, _onKey, _onInterceptKey);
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
        WXFocusScroll target = (WXFocusScroll)component;
        switch (property)
          {
            case "cacheFocusState": {
              // Boolean properties use false as their fallback value.
              boolean _value = WXUtils.getBoolean(sender, false);
              target.setCacheFocusState(_value);
            }
            break;
            case "zIndex": {
              // zIndex is converted through getInt with no explicit default value.
              int _value = WXUtils.getInt(sender);
              target.setZIndex(_value);
            }
            break;
            case "shadowFocusV": {
              boolean _value = WXUtils.getBoolean(sender, false);
              target.setShadowFocusV(_value);
            }
            break;
            case "shadowFocusH": {
              boolean _value = WXUtils.getBoolean(sender, false);
              target.setShadowFocusH(_value);
            }
            break;
            case "focusInStrict": {
              boolean _value = WXUtils.getBoolean(sender, false);
              target.setFocusInStrict(_value);
            }
            break;
            case "shadowFocus": {
              // shadowFocus is a separate property from the two per-axis flags and goes through
              // its own setter.
              boolean _value = WXUtils.getBoolean(sender, false);
              target.setShadowFocus(_value);
            }
            break;
            case "focusable": {
              boolean _value = WXUtils.getBoolean(sender, false);
              target.setFocusable(_value);
            }
            break;
          }
      }
    catch (Throwable t)
      {
        Log.w("JSMethod", "invoke setProperty " + component + "(" + property + ", " + sender + ") exception.", t);
      }
    return null;
  }
}
