/*
 * Routes bridge calls by name to a WXNetworkModule and reads arguments by position from the JSON
 * array. Every listed method is marked to run on the UI thread. invoke always returns null and
 * logs any exception instead of throwing, so results reach JS only through callbacks.
 */
package com.yunos.tv.weexsdk.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXNetworkModule_binding implements IWXModuleBinding{
    @Override
    public boolean isRunOnUIThread(String name) {
    // Names not in this chain return false because of the closing false.
    return  name.equals("getNetworkInfo")||
        name.equals("addEventListener")||
        name.equals("removeAllEventListeners")||
        false;
    }
    @Override
    public String[] getMethods() {
      return new String[]{
       "getNetworkInfo",
       "removeAllEventListeners",
       "addEventListener"
    };
    }
    @Override
    public Object invoke(Object target, String methodStr, JSONArray argsArr) {
        try{
            com.yunos.tv.weexsdk.network.WXNetworkModule instance= (com.yunos.tv.weexsdk.network.WXNetworkModule)target;
            switch (methodStr){
                case "addEventListener":instance.addEventListener(
                WXUtils.getString(argsArr.size()>0?argsArr.get(0):null,null),
                WXUtils.getString(argsArr.size()>1?argsArr.get(1):null,null),
                JSON.<Map<String, Object>>parseObject(argsArr.size()>2?argsArr.getString(2):null,new com.alibaba.fastjson.TypeReference<Map<String, Object>>() {})
                );
                break;
                case "getNetworkInfo":instance.getNetworkInfo(
                new SimpleJSCallback(instance.getInstanceId(),WXUtils.getString(argsArr.size()>0?argsArr.get(0):null,""))
                );
                break;
                case "removeAllEventListeners":instance.removeAllEventListeners(
                WXUtils.getString(argsArr.size()>0?argsArr.get(0):null,null)
                );
                break;
            }
        }catch (Throwable t){
            android.util.Log.w("JSMethod","invoke method "+target+"("+methodStr+") exception.",t);
        }
        return null;
    }
}
