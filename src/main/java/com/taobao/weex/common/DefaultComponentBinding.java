/*
 * Builds reflective invokers for a WXComponent subclass on first use: public methods annotated
 * @JSMethod become callable methods, and those annotated @WXComponentProp become property setters.
 * isRunOnUIThread, getMethods, invoke and setProperty each run the scan if their map is still
 * null, then look up by name. invoke converts the JSON argument array to typed Java values through
 * prepareArguments, then either calls the method at once or posts it to the UI thread. setProperty
 * converts a single value and calls the setter directly.
 */
package com.taobao.weex.common;

import android.util.Log;
import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.Invoker;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.MethodInvoker;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXReflectionUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultComponentBinding implements IWXComponentBinding {
    /**
     * Keyed by the JS-visible method name; it stays null until generate runs, which is the
     * condition the dispatch methods check.
     */
    Map<String, Invoker> mMethodInvokers;
    /**
     * Keyed by the WXComponentProp name and filled in the same scan as the method map.
     */
    Map<String, Invoker> mPropertyInvokers;

    Class<? extends WXComponent> mClz;

    public DefaultComponentBinding(Class<? extends WXComponent> clz) {
        mClz = clz;
    }

    @Override
    public boolean isRunOnUIThread(String method) {
        if (mMethodInvokers == null) {
            generate();
        }
        Invoker invoker = mMethodInvokers.get(method);

        // Names missing from the map, including property setters, report false.
        return invoker != null ? invoker.isRunOnUIThread() : false;
    }

    @Override
    public String[] getMethods() {
        if (mMethodInvokers == null) {
            generate();
        }
        Set<String> methodSet = mMethodInvokers.keySet();
        return methodSet.toArray(new String[methodSet.size()]);
    }

    @Override
    public Object invoke(Object target, String method, JSONArray args) {
        if (mMethodInvokers == null) {
            generate();
        }
        final Invoker invoker = mMethodInvokers.get(method);
        if (invoker != null) {
            try {
                Object[] arguments = prepareArguments((WXComponent) target,
                        invoker.getParameterTypes(), args);
                // Methods that are not bound to the UI thread return their result to the caller.
                // UI-thread methods are posted with zero delay and the caller receives null, so
                // their return values are discarded.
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
                // Conversion errors and failures of a direct call are logged here and the method
                // returns null; failures inside the posted runnable are logged separately on the
                // UI thread.
                Log.w("weex", target + "Invoker " + invoker.toString(), e);
            }
        }
        return null;
    }

    /**
     * Fills both maps from one reflective scan; the property map is assigned before the method
     * map, whose null check is the one the dispatch methods use.
     */
    private synchronized void generate() {
        if (WXEnvironment.isApkDebugable()) {
            WXLogUtils.d("weex", "Generate Component:" + mClz.getSimpleName());
        }
        Pair<Map<String, Invoker>, Map<String, Invoker>> pair = getMethods(mClz);
        mPropertyInvokers = pair.first;
        mMethodInvokers = pair.second;
    }

    /**
     * Extract methods and properties from given clazz which annotated @JSMethod
     * or @WXComponentProp annotation.
     *
     * @param clz which need to extract.
     * @return a Pair which contains annotated methods and property setter methods.
     */
    static Pair<Map<String, Invoker>, Map<String, Invoker>> getMethods(Class clz) {
        Map<String, Invoker> property = new HashMap<>();
        Map<String, Invoker> method = new HashMap<>();
        Method[] methods = null;
        try {
            // Class.getMethods covers public methods, inherited ones included, in no guaranteed
            // order, so when two methods share a JS name the later put wins.
            methods = clz.getMethods();
            for (Method m : methods) {
                // Errors raised while reading one method's annotations skip only that method and
                // the scan continues.
                try {
                    // Only the first matching annotation counts: the break stops at the first
                    // WXComponentProp or JSMethod found.
                    Annotation[] annotations = m.getDeclaredAnnotations();
                    for (Annotation ann : annotations) {
                        if (ann != null) {
                            if (ann instanceof WXComponentProp) {
                                // Setters are recorded with the UI-thread flag set to true.
                                property.put(((WXComponentProp) ann).name(), new MethodInvoker(m, true));
                                break;
                            } else if (ann instanceof JSMethod) {
                                JSMethod jsMethod = (JSMethod) ann;
                                String name = jsMethod.alias();
                                // The alias "_" stands for no alias, so the Java name is used; for
                                // example, @JSMethod(alias = "_") on focus() is registered as
                                // "focus".
                                if ("_".equals(name)) {
                                    name = m.getName();
                                }
                                method.put(name, new MethodInvoker(m, jsMethod.uiThread()));
                                break;
                            }
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                } catch (IncompatibleClassChangeError e) {
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // An index error outside the per-method handling stops the scan, and the maps built so
            // far are returned.
            e.printStackTrace();
        }
        return new Pair<>(property, method);
    }

    /**
     * Prepare an argument object[] to invoke defined method.
     *
     * @param argsType define of method's params.
     * @param args     real args to invoke method
     * @throws Exception
     */
    private Object[] prepareArguments(WXComponent comp, Type[] argsType, JSONArray args)
            throws Exception {
        // There is one slot per declared parameter, so JS arguments beyond that count are ignored.
        Object[] realArgs = new Object[argsType.length];
        for (int i = 0; i < argsType.length; ++i) {
            Type type = argsType[i];

            // A JS argument list shorter than the parameter list leaves the remaining slots null,
            // and aborts the call when a remaining parameter is primitive.
            if (i >= args.size()) {
                if (type instanceof Class && ((Class) type).isPrimitive()) {
                    throw new Exception("[prepareArguments] method argument list not match.");
                } else {
                    realArgs[i] = null;
                }
            } else {
                Object obj = args.get(i);
                // A JSONObject parameter receives the raw element without conversion.
                if (type == JSONObject.class) {
                    realArgs[i] = obj;
                } else if (JSCallback.class == type) {
                    // A JSCallback parameter must arrive as a string callback id, which is bound
                    // to this component's instance id; any other element type aborts the call.
                    if (obj instanceof String) {
                        realArgs[i] = new SimpleJSCallback(comp.getInstanceId(),
                                (String) obj);
                    } else {
                        throw new Exception("Parameter type not match.");
                    }
                } else {
                    // Every other parameter type is converted by WXReflectionUtils.parseArgument.
                    realArgs[i] = WXReflectionUtils.parseArgument(type, obj);
                }
            }
        }
        return realArgs;
    }

    @Override
    public Object setProperty(WXComponent component, String property, Object value) {
        if (mPropertyInvokers == null) {
            generate();
        }
        Invoker invoker = mPropertyInvokers.get(property);
        if (invoker != null) {
            try {
                Type[] paramTypes = invoker.getParameterTypes();
                // A setter must take exactly one parameter; otherwise an error is logged and
                // nothing is called.
                if (paramTypes.length != 1) {
                    WXLogUtils.e("[WXComponent] setX method only one parameter：" + invoker);
                } else {
                    // The setter runs on the current thread; the UI-thread flag stored for setters
                    // is not consulted here.
                    invoker.invoke(component, WXReflectionUtils.parseArgument(paramTypes[0], value));
                }
            } catch (Exception e) {
                WXLogUtils.e("[WXComponent] updateProperties :class:"
                        + getClass() + "method:" + invoker.toString() + " function "
                        + WXLogUtils.getStackTrace(e));
            }
        }
        // The result is always null, whether the setter ran, failed or the property is unknown.
        return null;
    }
}
