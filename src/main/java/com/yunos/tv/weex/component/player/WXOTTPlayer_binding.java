/*
 * Dispatches Weex JS method calls and property updates to a WXOTTPlayer by name. getMethods lists
 * the callable methods, isRunOnUIThread marks each of those same methods for the UI thread, invoke
 * unpacks positional JSON arguments and calls the matching component method, and setProperty
 * handles only zIndex. Both dispatchers catch and log any Throwable and return null.
 */
package com.yunos.tv.weex.component.player;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WXOTTPlayer_binding implements IWXComponentBinding {

  /**
   * Returns true for each name listed in getMethods and false for any other name.
   */
  @Override public boolean isRunOnUIThread(String method) {
    switch (method) {
      case "resume":
      case "release":
      case "setVideoInfo":
      case "start":
      case "setVideoFrom":
      case "pause":
      case "stopPlayback":
      case "fullScreen":
      case "unFullScreen":
      case "setVideoInfos":
      case "setDimensionMode":
      case "isFullScreen":
      case "setDefinition":
      case "setLanguage":
        return true;
    }
    return false;
  }

  @Override public String[] getMethods() {
    return new String[] {"resume","release","setVideoInfo","start","setVideoFrom","pause","stopPlayback","fullScreen","unFullScreen","setVideoInfos","setDimensionMode","isFullScreen","setDefinition","setLanguage"};
  }

  @Override public Object invoke(Object component, String method,
      JSONArray args) {
    // A missing argument is read as null before conversion, e.g. setDefinition with one argument
    // passes null for the language into WXUtils.getInt; an unknown name matches no case and does
    // nothing.
    try {
      WXOTTPlayer comp = (WXOTTPlayer) component;
      switch (method) {
        case "resume":
          comp.resume();
          break;
        case "release":
          comp.release();
          break;
        case "setVideoInfo":
          // A missing first argument becomes null, which setVideoInfo ignores.
          comp.setVideoInfo(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
          break;
        case "start":
          comp.start();
          break;
        case "setVideoFrom":
          comp.setVideoFrom(WXUtils.getInt(args.size() > 0 ? args.get(0) : null));
          break;
        case "pause":
          comp.pause();
          break;
        case "stopPlayback":
          comp.stopPlayback();
          break;
        case "fullScreen":
          comp.fullScreen();
          break;
        case "unFullScreen":
          comp.unFullScreen();
          break;
        case "setVideoInfos":
          comp.setVideoInfos(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
          break;
        case "setDimensionMode":
          comp.setDimensionMode(WXUtils.getInt(args.size() > 0 ? args.get(0) : null));
          break;
        case "isFullScreen":
          // The first argument is the JS callback id, defaulting to empty; SimpleJSCallback ties
          // the reply to this component's instance.
          comp.isFullScreen(new SimpleJSCallback(comp.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
          break;
        case "setDefinition":
          comp.setDefinition(WXUtils.getInt(args.size() > 0 ? args.get(0) : null), WXUtils.getInt(args.size() > 1 ? args.get(1) : null));
          break;
        case "setLanguage":
          comp.setLanguage(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
          break;
      }
    } catch (Throwable e) {
      // Any failure, including a wrong component type in the cast, is logged and swallowed, and
      // the caller still gets null.
      Log.w("JSMethod", "invoke method " + component + "(" + method + ") exception.", e);
    }
    return null;
  }

  @Override public Object setProperty(WXComponent component, String key, Object param) {
    try {
      WXOTTPlayer comp = (WXOTTPlayer) component;
      // Other keys match no case and return null without effect.
      switch (key) {
        case "zIndex":
          comp.setZIndex(WXUtils.getInt(param));
          break;
      }
    } catch (Throwable e) {
      Log.w("JSMethod", "invoke setProperty " + component + "(" + key + ", " + param + ") exception.", e);
    }
    return null;
  }
}
