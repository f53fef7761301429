/*
 * Exposes a WXModule subclass to JavaScript by scanning its public methods for @JSMethod on first
 * use and keeping one invoker per JS-visible name. invoke converts the JSON argument array through
 * prepareArguments, binding callback ids to the module's instance id. It then either calls the
 * method synchronously and returns its result, or posts it to the UI thread and returns null.
 * isRunOnUIThread and getMethods read the same lazily built map.
 */
package com.taobao.weex.common;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.Invoker;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.MethodInvoker;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXReflectionUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultModuleBinding implements IWXModuleBinding {
    Class<? extends WXModule> mClazz;
    /**
     * Null until generateMethodMap assigns it; each public entry point builds it on demand.
     */
    Map<String, Invoker> mMethodMap;

    public DefaultModuleBinding(Class<? extends WXModule> clazz) {
        mClazz = clazz;
    }

    @Override
    public boolean isRunOnUIThread(String method) {
        if (mMethodMap == null) {
            generateMethodMap();
        }
        Invoker invoker = mMethodMap.get(method);
        // Unknown names report false.
        return invoker != null ? invoker.isRunOnUIThread() : false;
    }

    @Override
    public String[] getMethods() {
        if (mMethodMap == null) {
            generateMethodMap();
        }
        Set<String> methodSet = mMethodMap.keySet();
        return methodSet.toArray(new String[methodSet.size()]);
    }

    @Override
    public Object invoke(Object target, String method, JSONArray args) {
        if (mMethodMap == null) {
            generateMethodMap();
        }
        final Invoker invoker = mMethodMap.get(method);
        if (invoker != null) {
            try {
                Object[] arguments = prepareArguments((WXModule) target,
                        invoker.getParameterTypes(), args);
                // Only methods not bound to the UI thread hand their result back; posted calls run
                // with zero delay and their return values are dropped.
                if (!invoker.isRunOnUIThread()) {
                    return invoker.invoke(target, arguments);
                } else {
                    final Object[] arg = arguments;
                    final Object host = target;
                    WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                invoker.invoke(host, arg);
                            } catch (Exception e) {
                                Log.w("weex", host + "Invoker " + invoker.toString(), e);
                            }
                        }
                    }, 0);
                }

            } catch (Exception e) {
                // Argument mismatches end here as a logged warning and a null result, for example
                // a missing primitive or a callback that is not a string.
                Log.w("weex", target + "Invoker " + invoker.toString(), e);
            }
        }
        return null;
    }

    /**
     * Process all methods that annotated @JSMethod.
     */
    private void generateMethodMap() {
        // The map is assigned to mMethodMap only after the scan, even when the scan throws, so a
        // failed scan leaves the entries collected up to that point.
        HashMap<String, Invoker> map = new HashMap<>();
        try {
            for (Method method : mClazz.getMethods()) {
                for (Annotation annotation : method.getDeclaredAnnotations()) {
                    if (annotation != null && annotation instanceof JSMethod) {
                        JSMethod jsMethod = (JSMethod) annotation;
                        String name = jsMethod.alias();
                        // "_" marks an absent alias; for example, @JSMethod(alias = "_") on
                        // fetch() is registered as "fetch", while an alias of "load" on the same
                        // method registers "load".
                        if ("_".equals(name)) {
                            name = method.getName();
                        }
                        // A later method with the same JS name replaces an earlier one.
                        map.put(name, new MethodInvoker(method, jsMethod.uiThread()));
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            WXLogUtils.e("[WXModuleManager] extractMethodNames:", e);
        }
        mMethodMap = map;
    }

    /**
     * Prepare arguments for real method invocation.
     *
     * @param argsType define of method's params.
     * @param args     real args to invoke method
     * @throws Exception
     */
    private Object[] prepareArguments(WXModule module, Type[] argsType, JSONArray args)
            throws Exception {
        // The array is sized by the declared parameters, so surplus JS arguments are dropped.
        Object[] realArgs = new Object[argsType.length];
        for (int i = 0; i < argsType.length; ++i) {
            Type type = argsType[i];

            // Non-primitive parameters past the end of the JS arguments become null.
            if (i >= args.size()) {
                if (type instanceof Class && ((Class<?>) type).isPrimitive()) {
                    throw new Exception("[prepareArguments] method argument list not match.");
                } else {
                    realArgs[i] = null;
                }
            } else {
                Object obj = args.get(i);
                // JSONObject receives the raw element, JSCallback needs a string id, and any other
                // type goes through WXReflectionUtils.parseArgument.
                if (type == JSONObject.class) {
                    realArgs[i] = obj;
                } else if (JSCallback.class == type) {
                    if (obj instanceof String) {
                        realArgs[i] = new SimpleJSCallback(module.getInstanceId(),
                                (String) obj);
                    } else {
                        throw new Exception("Parameter type not match.");
                    }
                } else {
                    realArgs[i] = WXReflectionUtils.parseArgument(type, obj);
                }
            }
        }
        return realArgs;
    }
}
