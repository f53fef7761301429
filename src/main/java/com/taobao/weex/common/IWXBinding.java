/*
 * Contract for dispatching JavaScript method names to target objects, with UI-thread flags.
 */
package com.taobao.weex.common;

import com.alibaba.fastjson.JSONArray;

public interface IWXBinding {
    boolean isRunOnUIThread(String method);
    String[] getMethods();
    Object invoke(Object target,String method,JSONArray args);
}
