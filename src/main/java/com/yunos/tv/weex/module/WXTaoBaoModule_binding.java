/*
 * Exposes a Weex module to JavaScript by mapping method names to calls on a WXTaoBaoModule target.
 * getMethods lists the names, isRunOnUIThread marks three of them for the UI thread, and invoke
 * unpacks the positional JSON arguments into strings, callbacks or a map. Every argument is
 * optional: a missing string becomes null, a missing callback id becomes an empty string, and any
 * error is logged rather than passed back to JavaScript.
 */
package com.yunos.tv.weex.module;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXTaoBaoModule_binding implements IWXModuleBinding {
  @Override
  public boolean isRunOnUIThread(String method) {
    // Only refreshBindState, removeAllEventListeners and addEventListener return true; every other
    // name, including an unknown one, falls through to false.
    boolean isRunOnUIThread = false;
    switch (method) {
      case "refreshBindState":
        isRunOnUIThread = true;
        break;
      case "removeAllEventListeners":
        isRunOnUIThread = true;
        break;
      case "addEventListener":
        isRunOnUIThread = true;
        break;
    }
    return isRunOnUIThread;
  }

  @Override
  public String[] getMethods() {
    // Each name here has a matching case in invoke; a name added here without a case does nothing
    // and returns null.
    return new String[]{
      "adjustComponent",
      "queryPartnerInfo",
      "refreshBindState",
      "removeAllEventListeners",
      "newInstance",
      "startBindTaoBaoAccount",
      "parse",
      "getCreateOrderParams",
      "getBindedTuid",
      "stopBindLoop",
      "addEventListener",
    };
  }

  @Override
  public Object invoke(Object target, String method, JSONArray args) {
    try {
      // A target of another type throws ClassCastException, which the catch below logs, and invoke
      // then returns null.
      WXTaoBaoModule ctx = (WXTaoBaoModule)target;
      switch(method) {
        case "adjustComponent" : {
          // A short argument list is padded by position: with args ["a"], the second string is
          // null and the callback id is "", so the module still receives a callback object.
          ctx.adjustComponent(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null), WXUtils.getString(args.size() > 1 ? args.get(1) : null, null), new SimpleJSCallback(ctx.getInstanceId(), WXUtils.getString(args.size() > 2 ? args.get(2) : null, "")));
          break;
        }
        case "queryPartnerInfo" : {
          ctx.queryPartnerInfo(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null), new SimpleJSCallback(ctx.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")));
          break;
        }
        case "refreshBindState" : {
          ctx.refreshBindState(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null), WXUtils.getString(args.size() > 1 ? args.get(1) : null, null));
          break;
        }
        case "removeAllEventListeners" : {
          ctx.removeAllEventListeners(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
          break;
        }
        case "newInstance" : {
          ctx.newInstance(new SimpleJSCallback(ctx.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
          break;
        }
        case "startBindTaoBaoAccount" : {
          ctx.startBindTaoBaoAccount(new SimpleJSCallback(ctx.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
          break;
        }
        case "parse" : {
          ctx.parse(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null), new SimpleJSCallback(ctx.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")));
          break;
        }
        case "getCreateOrderParams" : {
          ctx.getCreateOrderParams(new SimpleJSCallback(ctx.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
          break;
        }
        case "getBindedTuid" : {
          // The only case that returns the module's own value; every other case breaks and returns
          // null.
          return ctx.getBindedTuid();
        }
        case "stopBindLoop" : {
          ctx.stopBindLoop(new SimpleJSCallback(ctx.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
          break;
        }
        case "addEventListener" : {
          // The third argument is read as JSON text and parsed by fastjson into a String-to-Object
          // map.
          ctx.addEventListener(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null), WXUtils.getString(args.size() > 1 ? args.get(1) : null, null), JSON.<Map<String,Object>>parseObject((args.size() > 2 ? args.getString(2) : null), new TypeReference<Map<String,Object>>(){}));
          break;
        }
      }
    } catch (Throwable e) {
      // Errors from argument conversion or from the module method are logged here and never reach
      // JavaScript.
      Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", e);
    }
    return null;
  }
}
