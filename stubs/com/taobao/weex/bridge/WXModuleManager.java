/* Stand-in for the Weex SDK's module registry: module factories by name, global modules, each
 * page's module instances; a page's call of a module method by name goes through the module's
 * binding, on the UI thread when the method asks for it. */
package com.taobao.weex.bridge;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers module factories by name, builds global modules at once, and records the method names
 * each binding exposes. Lookups return the global module first; otherwise they build and cache one
 * module per page id, tied to that page. A call re-ties a global module to the calling page and
 * then goes through the factory's binding. destroyInstanceModules drops a page's modules and
 * signals each one's activity end.
 */
public class WXModuleManager {
    private static Map<String, ModuleFactory> sModuleFactoryMap = new ConcurrentHashMap<>();
    private static Map<String, WXModule> sGlobalModuleMap = new ConcurrentHashMap<>();
    private static Map<String, String[]> sJSModuleMethods = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, WXModule>> sInstanceModuleMap = new ConcurrentHashMap<>();

    public static boolean registerModule(String moduleName, ModuleFactory factory, boolean global) {
        if (moduleName == null || factory == null) {
            return false;
        }
        if (global) {
            try {
                WXModule module = factory.buildInstance();
                module.setModuleName(moduleName);
                sGlobalModuleMap.put(moduleName, module);
            } catch (Exception e) {
                WXLogUtils.e("registerModule " + moduleName, e);
                return false;
            }
        }
        return registerNativeModule(moduleName, factory) && registerJSModule(moduleName, factory);
    }

    private static boolean registerNativeModule(String moduleName, ModuleFactory factory) {
        sModuleFactoryMap.put(moduleName, factory);
        return true;
    }

    /** The methods a page may call on the module. */
    private static boolean registerJSModule(String moduleName, ModuleFactory factory) {
        sJSModuleMethods.put(moduleName, factory.getBinding().getMethods());
        return true;
    }

    public static boolean hasModule(String moduleName) {
        return sModuleFactoryMap.containsKey(moduleName);
    }

    public static String[] getModuleMethods(String moduleName) {
        return sJSModuleMethods.get(moduleName);
    }

    /** The page's instance of the module (the global one when registered global). */
    public static WXModule findModule(String instanceId, String moduleName) {
        return findModule(instanceId, moduleName, sModuleFactoryMap.get(moduleName));
    }

    /** The same with the module's factory given, the form that the app's InteractModuleRegister reaches by reflection. */
    private static WXModule findModule(String instanceId, String moduleName, ModuleFactory factory) {
        WXModule module = sGlobalModuleMap.get(moduleName);
        if (module != null) {
            return module;
        }
        if (factory == null) {
            return null;
        }
        Map<String, WXModule> modules = sInstanceModuleMap.get(instanceId);
        if (modules == null) {
            modules = new ConcurrentHashMap<>();
            sInstanceModuleMap.put(instanceId, modules);
        }
        module = modules.get(moduleName);
        if (module == null) {
            try {
                module = factory.buildInstance();
            } catch (Exception e) {
                WXLogUtils.e("buildInstance " + moduleName, e);
                return null;
            }
            module.setModuleName(moduleName);
            module.mWXSDKInstance = WXSDKManager.getInstance().getSDKInstance(instanceId);
            modules.put(moduleName, module);
        }
        return module;
    }

    /** Calls the module's method by name with the page's arguments; its result, or null. */
    public static Object callModuleMethod(String instanceId, String moduleName, String methodName, JSONArray args) {
        ModuleFactory factory = sModuleFactoryMap.get(moduleName);
        WXModule module = findModule(instanceId, moduleName);
        if (factory == null || module == null) {
            WXLogUtils.w("callModuleMethod: no module " + moduleName);
            return null;
        }
        if (sGlobalModuleMap.get(moduleName) == module) {
            module.mWXSDKInstance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        }
        final IWXModuleBinding binding = factory.getBinding();
        final WXModule target = module;
        final String method = methodName;
        final JSONArray arguments = args == null ? new JSONArray() : args;
        // A call posted to the UI thread returns null at once, so its result is not returned; on
        // the main thread, or when the binding does not ask for it, the call runs inline.
        if (binding.isRunOnUIThread(method) && Looper.myLooper() != Looper.getMainLooper()) {
            WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    binding.invoke(target, method, arguments);
                }
            }, 0);
            return null;
        }
        return binding.invoke(target, method, arguments);
    }

    /** The page's module instances, for the activity callbacks. */
    public static Map<String, WXModule> getInstanceModules(String instanceId) {
        Map<String, WXModule> modules = sInstanceModuleMap.get(instanceId);
        return modules == null ? new HashMap<String, WXModule>() : modules;
    }

    public static void destroyInstanceModules(String instanceId) {
        Map<String, WXModule> modules = sInstanceModuleMap.remove(instanceId);
        if (modules == null) {
            return;
        }
        for (WXModule module : modules.values()) {
            module.onActivityDestroy();
            if (module instanceof WXSDKEngine.DestroyableModule) {
                ((WXSDKEngine.DestroyableModule) module).destroy();
            }
        }
    }
}
