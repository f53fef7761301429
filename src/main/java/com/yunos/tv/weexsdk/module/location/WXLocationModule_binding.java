/*
 * Routes bridge calls by method name to a WXLocationModule and converts the JSON argument array by
 * position. getMethods lists the callable names, and isRunOnUIThread answers true for each of
 * them. invoke casts the target and reads each argument by index, using a default when the array
 * is too short. It returns null in every case and logs any exception instead of throwing.
 */
package com.yunos.tv.weexsdk.module.location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXLocationModule_binding implements IWXModuleBinding{
    @Override
    public boolean isRunOnUIThread(String name) {
    // The trailing false only closes the chain, so any name not listed returns false.
    return  name.equals("reload")||
        name.equals("replace")||
        name.equals("open")||
        name.equals("addEventListener")||
        name.equals("removeAllEventListeners")||
        false;
    }
    @Override
    public String[] getMethods() {
      return new String[]{
       "reload",
       "removeAllEventListeners",
       "replace",
       "open",
       "addEventListener"
    };
    }
    @Override
    public Object invoke(Object target, String methodStr, JSONArray argsArr) {
        try{
            com.yunos.tv.weexsdk.module.location.WXLocationModule instance= (com.yunos.tv.weexsdk.module.location.WXLocationModule)target;
            // A name that matches no case does nothing and still returns null.
            switch (methodStr){
                // The third argument is read as a JSON string and parsed into a map of options.
                case "addEventListener":instance.addEventListener(
                WXUtils.getString(argsArr.size()>0?argsArr.get(0):null,null),
                WXUtils.getString(argsArr.size()>1?argsArr.get(1):null,null),
                JSON.<Map<String, Object>>parseObject(argsArr.size()>2?argsArr.getString(2):null,new com.alibaba.fastjson.TypeReference<Map<String, Object>>() {})
                );
                break;
                case "removeAllEventListeners":instance.removeAllEventListeners(
                WXUtils.getString(argsArr.size()>0?argsArr.get(0):null,null)
                );
                break;
                // If no argument is given, reload receives false.
                case "reload":instance.reload(
                WXUtils.getBoolean(argsArr.size()>0?argsArr.get(0):null,false)
                );
                break;
                case "replace":instance.replace(
                WXUtils.getString(argsArr.size()>0?argsArr.get(0):null,null)
                );
                break;
                case "open":instance.open(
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
