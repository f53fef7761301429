/* Stand-in for the Weex SDK's engine (a JS engine and renderer, which can't be had): it keeps the
 * registries of the modules, components and DOM node classes that the app registers (beside its
 * own globalEvent module and div, text and image), and makes a page's components from them. No
 * script runs. */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.TypeModuleFactory;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.IFComponentHolder;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXText;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {

    private static final Map<String, IFComponentHolder> sComponents = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> sAppendTree = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends WXDomObject>> sDomObjects = new ConcurrentHashMap<>();
    private static volatile boolean sInit;

    /** A module that is told when its page goes. */
    public static abstract class DestroyableModule extends WXModule {
        public abstract void destroy();
    }

    public static void initialize(Application application, InitConfig config) {
        WXEnvironment.sApplication = application;
        WXSDKManager.getInstance().setInitConfig(config);
        registerModule("globalEvent", WXGlobalEventModule.class);
        registerComponent("div", WXDiv.class, false);
        registerComponent("text", WXText.class, false);
        registerComponent("image", WXImage.class, false);
        sInit = true;
    }

    public static boolean isInitialized() {
        return sInit;
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        return registerModule(moduleName, moduleClass, false);
    }

    @SuppressWarnings("unchecked")
    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass, boolean global) {
        return moduleClass != null && WXModuleManager.registerModule(moduleName, new TypeModuleFactory(moduleClass), global);
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) {
        return registerComponent(type, clazz, true);
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz, boolean appendTree) {
        return registerComponent(new SimpleComponentHolder(clazz), appendTree, type);
    }

    public static boolean registerComponent(IFComponentHolder holder, boolean appendTree, String... names) {
        if (holder == null || names == null) {
            return false;
        }
        for (String name : names) {
            sComponents.put(name, holder);
            sAppendTree.put(name, appendTree);
        }
        return true;
    }

    public static boolean registerDomObject(String type, Class<? extends WXDomObject> clazz) {
        if (type == null || clazz == null) {
            return false;
        }
        sDomObjects.put(type, clazz);
        return true;
    }

    public static IFComponentHolder getComponentHolder(String type) {
        return type == null ? null : sComponents.get(type);
    }

    /** Whether a component of the type is built with its whole subtree at once. */
    public static boolean isAppendTree(String type) {
        return Boolean.TRUE.equals(sAppendTree.get(type));
    }

    /** A DOM node of the class registered for the type (else the plain node). */
    public static WXDomObject newDomObject(String type) {
        Class<? extends WXDomObject> clazz = type == null ? null : sDomObjects.get(type);
        try {
            return clazz == null ? new WXDomObject() : clazz.newInstance();
        } catch (Exception e) {
            WXLogUtils.e("newDomObject " + type, e);
            return new WXDomObject();
        }
    }

    /** The component registered for the node's type, null when none is. */
    public static WXComponent newComponent(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        IFComponentHolder holder = getComponentHolder(node.getType());
        if (holder == null) {
            WXLogUtils.w("no component registered for " + node.getType());
            return null;
        }
        try {
            return holder.createInstance(instance, node, parent);
        } catch (Exception e) {
            WXLogUtils.e("createInstance " + node.getType(), e);
            return null;
        }
    }

    public static IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return WXSDKManager.getInstance().getIWXImgLoaderAdapter();
    }

    public static IWXUserTrackAdapter getIWXUserTrackAdapter() {
        return WXSDKManager.getInstance().getIWXUserTrackAdapter();
    }
}
