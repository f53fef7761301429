/*
 * Registers extra Weex modules at runtime and looks up module instances by reaching into
 * non-public static members of `WXModuleManager` through reflection. `initFileds` resolves the
 * factory map field and the two registration methods once, then caches them. Both public methods
 * require `WeexSdk` to be initialised and call `initFileds` before touching those members.
 * Registration is posted to the Weex bridge thread, while lookup runs on the caller's thread.
 */
package com.yunos.tv.weex.interact;

import android.text.TextUtils;

import com.taobao.weex.bridge.ModuleFactory;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.TypeModuleFactory;
import com.taobao.weex.common.WXModule;
import com.yunos.tv.weexsdk.WeexSdk;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class InteractModuleRegister {

    /**
     * Cached reflective handles, resolved lazily by `initFileds`.
     */
    private static Field sModuleFactoryMapField = null;

    private static Method sRegisterNativeModuleMethod = null;
    private static Method sRegisterJSModuleMethod = null;

    /**
     * Starts as an empty private map. Once `initFileds` succeeds, it is replaced by the very map
     * object held in `WXModuleManager`, so later registrations there are visible here too.
     */
    private static Map<String, ModuleFactory> sModuleFactoryMap = new HashMap<>();

    /**
     * Returns true at once if all three handles are cached. Otherwise it retries every lookup and
     * returns false after printing the trace of the first one that fails.
     */
    private static boolean initFileds() {

        if(null != sModuleFactoryMapField && null != sRegisterNativeModuleMethod && null != sRegisterJSModuleMethod) {
            return true;
        }

        try {
            sModuleFactoryMapField = WXModuleManager.class.getDeclaredField("sModuleFactoryMap");
            if(null != sModuleFactoryMapField) {
                sModuleFactoryMapField.setAccessible(true);

                // The receiver is null because the field is static.
                sModuleFactoryMap = (Map<String, ModuleFactory>)sModuleFactoryMapField.get(null);
            }

            sRegisterNativeModuleMethod = WXModuleManager.class.getDeclaredMethod(
                    "registerNativeModule", String.class, ModuleFactory.class);
            if(null != sRegisterNativeModuleMethod) {
                sRegisterNativeModuleMethod.setAccessible(true);
            }

            sRegisterJSModuleMethod = WXModuleManager.class.getDeclaredMethod(
                    "registerJSModule", String.class, ModuleFactory.class);
            if(null != sRegisterJSModuleMethod) {
                sRegisterJSModuleMethod.setAccessible(true);
            }

            return true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns null when `initFileds` fails or `findModule` cannot be found, since that
     * `NoSuchMethodException` is only printed. Reflective access and invocation errors are
     * rethrown to the caller.
     */
    public static WXModule getRegisterModule(String instanceId, String type) throws Exception {

        if(WeexSdk.isInitialed() == false) {
            throw new Exception("Weex Not Initialized.Please Do WeexSdk.init() first!");
        }

        if(TextUtils.isEmpty(type)) {
            throw new Exception("Parameter Invalidate!");
        }

        WXModule module = null;

        if(initFileds()) {
            try {
                // This is null when no factory is registered for the type, and the null is passed
                // on to `findModule` unchanged.
                ModuleFactory moduleFactory = sModuleFactoryMap.get(type);

                // Unlike the registration methods, this handle is looked up again on every call
                // rather than cached.
                Method findModuleMethod = WXModuleManager.class.getDeclaredMethod(
                        "findModule", String.class, String.class, ModuleFactory.class);
                if(null != findModuleMethod) {
                    findModuleMethod.setAccessible(true);
                    try {
                        // Invoked with a null receiver, so `findModule` is treated as a static
                        // method.
                        module = (WXModule)findModuleMethod.invoke(null, instanceId, type, moduleFactory);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        throw e;
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        return module;

    }

    /**
     * Only the runtime class of `wxModule` is used, to build the factory; the instance passed in
     * is not stored. The work runs asynchronously on the bridge thread, so the module may not be
     * registered yet when this returns. Any failure inside the `Runnable` is printed and never
     * reaches the caller.
     */
    public static void registerModule(final String moduleName, final WXModule wxModule) throws Exception {

        if(WeexSdk.isInitialed() == false) {
            throw new Exception("Weex Not Initialized.Please Do WeexSdk.init() first!");
        }

        if(TextUtils.isEmpty(moduleName) || null == wxModule) {
            throw new Exception("Parameter Invalidate!");
        }

        if(initFileds()) {
            WXBridgeManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The same factory is registered under `moduleName` both as a native
                        // module and then as a JS module.
                        TypeModuleFactory factory = new TypeModuleFactory<>(wxModule.getClass());

                        if(null != sRegisterNativeModuleMethod) {
                            sRegisterNativeModuleMethod.invoke(null, moduleName, factory);
                        }

                        if(null != sRegisterJSModuleMethod) {
                            sRegisterJSModuleMethod.invoke(null, moduleName, factory);
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
