/*
 * Dispatches Weex method calls by name onto a WXAppMonitorModule. getMethods lists the callable
 * names. isRunOnUIThread tells the framework which thread to use for each name. invoke unpacks the
 * JSONArray of JavaScript arguments into typed parameters and calls the matching method. The two
 * listener methods are not declared in WXAppMonitorModule, so they resolve to the ones it inherits
 * from WXModule.
 */
package com.yunos.tv.weex.alarm;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXAppMonitorModule_binding implements IWXModuleBinding {
  @Override
  public boolean isRunOnUIThread(String methodName){
      boolean runOnUIThread;
      switch (methodName){
          case "addEventListener":
              runOnUIThread=true;
              break;
          case "removeAllEventListeners":
              runOnUIThread=true;
              break;
          default:
              runOnUIThread=false;
              break;
      }
      return runOnUIThread;
  }

  @Override
  public String[] getMethods(){
      // Lists six names: the four alarm methods plus the two inherited listener methods. These are
      // the same names that invoke switches on.
      return new String[]{"alarmWithData","removeAllEventListeners","alarmWithMore","alarm","alarmWithOptions","addEventListener"};
  }

  @Override
  public Object invoke(Object module, String methodName, JSONArray params){
      try{
          WXAppMonitorModule wxAppMonitorModule = (WXAppMonitorModule) module;
          switch (methodName){
              case "alarmWithData":
                  wxAppMonitorModule.alarmWithData(WXUtils.getString(params.size()>0?params.get(0):null,null),WXUtils.getString(params.size()>1?params.get(1):null,null),WXUtils.getString(params.size()>2?params.get(2):null,null),WXUtils.getString(params.size()>3?params.get(3):null,null));
                  break;
              case "removeAllEventListeners":
                  wxAppMonitorModule.removeAllEventListeners(WXUtils.getString(params.size()>0?params.get(0):null,null));
                  break;
              case "alarmWithMore":
                  wxAppMonitorModule.alarmWithMore(WXUtils.getString(params.size()>0?params.get(0):null,null),WXUtils.getString(params.size()>1?params.get(1):null,null),WXUtils.getString(params.size()>2?params.get(2):null,null),WXUtils.getString(params.size()>3?params.get(3):null,null),WXUtils.getString(params.size()>4?params.get(4):null,null),WXUtils.getString(params.size()>5?params.get(5):null,null),WXUtils.getString(params.size()>6?params.get(6):null,null),WXUtils.getString(params.size()>7?params.get(7):null,null),WXUtils.getString(params.size()>8?params.get(8):null,null),WXUtils.getString(params.size()>9?params.get(9):null,null),WXUtils.getString(params.size()>10?params.get(10):null,null));
                  break;
              case "alarm":
                  wxAppMonitorModule.alarm(WXUtils.getString(params.size()>0?params.get(0):null,null),WXUtils.getString(params.size()>1?params.get(1):null,null),WXUtils.getString(params.size()>2?params.get(2):null,null));
                  break;
              case "alarmWithOptions":
                  // The first argument is read as JSON text and parsed into a String-to-String
                  // map. The anonymous TypeReference keeps that generic type available at runtime.
                  wxAppMonitorModule.alarmWithOptions(JSON.parseObject(params.size()>0?params.getString(0):null,new TypeReference<Map<String, String>>(){}));
                  break;
              case "addEventListener":
                  wxAppMonitorModule.addEventListener(WXUtils.getString(params.size()>0?params.get(0):null,null),WXUtils.getString(params.size()>1?params.get(1):null,null),JSON.parseObject(params.size()>2?params.getString(2):null,new TypeReference<Map<String, Object>>(){}));
                  break;
              // Names not listed by getMethods are ignored without any log.
              default:
                  break;
          }
      }catch (Throwable throwable){
          // A failure here is logged as a warning and swallowed, whether it comes from the cast,
          // from bad JSON or from the called method. invoke returns null in every case.
          Log.w("JSMethod","invoke method "+module+"("+methodName+") exception.",throwable);
      }
      return null;
  }
}
