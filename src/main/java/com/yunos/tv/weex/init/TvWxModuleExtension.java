/*
 * Registers a ready-made WXModule instance with the Weex module manager at runtime by reaching its
 * private static maps and registration methods through reflection. initFileds resolves these once
 * and caches them. registerModule checks its inputs, then posts work to the Weex bridge thread
 * that registers a type factory for the module's class on the native and JS sides and stores the
 * given instance in the global module map. unRegisterModule removes only that global instance
 * entry.
 */
package com.yunos.tv.weex.init;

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

public class TvWxModuleExtension {

    /**
     * These start as local empty maps and are replaced by the manager's own maps once reflection
     * succeeds; until then, unRegisterModule removes from the local map.
     */
    private static Map<String, ModuleFactory> sModuleFactoryMap = new HashMap<String, ModuleFactory>();
    private static Map<String, WXModule> sGlobalModuleMap = new HashMap<String, WXModule>();
    private static Field sModuleFactoryMapField;
    private static Field sGlobalModuleMapField;
    private static Method sRegisterNativeModuleMethod;
    private static Method sRegisterJSModuleMethod;

    /**
     * Returns true at once when all four members are cached. On an exception it returns false,
     * keeps any members already found, and the next call tries again.
     */
    private static boolean initFileds() {
        if(sModuleFactoryMapField != null && sGlobalModuleMapField != null
                && sRegisterNativeModuleMethod != null && sRegisterJSModuleMethod != null) {
            return true;
        }

        try {
            sModuleFactoryMapField = WXModuleManager.class.getDeclaredField("sModuleFactoryMap");
            sGlobalModuleMapField = WXModuleManager.class.getDeclaredField("sGlobalModuleMap");
            if (sModuleFactoryMapField != null) {
                sModuleFactoryMapField.setAccessible(true);
                // The maps are assigned by reference, so later puts and removes change the
                // manager's own state.
                sModuleFactoryMap = (Map) sModuleFactoryMapField.get(null);
            }
            if (sGlobalModuleMapField != null) {
                sGlobalModuleMapField.setAccessible(true);
                sGlobalModuleMap = (Map) sGlobalModuleMapField.get(null);
            }
            sRegisterNativeModuleMethod = WXModuleManager.class.getDeclaredMethod("registerNativeModule", String.class, ModuleFactory.class);
            if (sRegisterNativeModuleMethod != null) {
                sRegisterNativeModuleMethod.setAccessible(true);
            }
            sRegisterJSModuleMethod = WXModuleManager.class.getDeclaredMethod("registerJSModule", String.class, ModuleFactory.class);
            if (sRegisterJSModuleMethod != null) {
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
     * Throws if the SDK is not initialized, the name is empty or the module is null; if reflection
     * fails, it returns without registering and without an error.
     */
    public static void registerModule(final String moduleName, final WXModule wxModule) throws Exception {
        if(!WeexSdk.isInitialed()){
            throw new Exception("Weex Not Initialized.Please Do WeexSdk.init() first!");
        }
        if(TextUtils.isEmpty(moduleName) || wxModule == null) {
            throw new Exception("Parameter Invalidate!");
        }

        if(initFileds()) {
            // The registration runs later on the bridge thread, so it is not done when this method
            // returns.
            WXBridgeManager.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        @SuppressWarnings("unchecked")
                        ModuleFactory factory = new TypeModuleFactory(wxModule.getClass());
                        if (sRegisterNativeModuleMethod != null) {
                            sRegisterNativeModuleMethod.invoke(null, moduleName, factory);
                        }
                        if (sRegisterJSModuleMethod != null) {
                            sRegisterJSModuleMethod.invoke(null, moduleName, factory);
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                    // Any entry under the same name is replaced by the new instance; a reflection
                    // failure above is only printed, and the instance is still stored.
                    if (sGlobalModuleMap != null) {
                        if (sGlobalModuleMap.containsKey(moduleName)) {
                            sGlobalModuleMap.remove(moduleName);
                        }
                        sGlobalModuleMap.put(moduleName, wxModule);
                    }
                }
            });
        }
    }

    /**
     * Factory registrations made by registerModule stay in place; only the global instance is
     * dropped.
     */
    public static void unRegisterModule(String moduleName) {
        if(sGlobalModuleMap != null) {
            sGlobalModuleMap.remove(moduleName);
        }
    }

}
