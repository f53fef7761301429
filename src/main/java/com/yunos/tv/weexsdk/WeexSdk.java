/*
 * Starts the Weex engine for the app and registers this package's modules, components and DOM
 * objects with it. init stores the Application and starts the engine with the given config, or
 * with a default one. It then registers the extensions, then BindingX, then runs the optional
 * caller hook. Last, it raises a shared flag under the sLock monitor and wakes every thread
 * blocked in waitForInitialComplete. The flag is raised even when a step threw, since each
 * Throwable is caught and only logged, so waiters learn that init ran, not that it succeeded.
 */
package com.yunos.tv.weexsdk;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.dom.WXScrollerDomObject;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.utils.batch.BatchOperationHelper;
import com.yunos.tv.weexsdk.adapter.WXHttpAdapter;
import com.yunos.tv.weexsdk.adapter.WXImageAdapter;
import com.yunos.tv.weexsdk.adapter.WXImageLoaderModule;
import com.yunos.tv.weexsdk.cache.WXCacheModule;
import com.yunos.tv.weexsdk.component.WXLoading;
import com.yunos.tv.weexsdk.component.blink.WXImageBlink;
import com.yunos.tv.weexsdk.component.blink.WXImageFrame;
import com.yunos.tv.weexsdk.component.focus.WXAnimator;
import com.yunos.tv.weexsdk.component.focus.WXFocus;
import com.yunos.tv.weexsdk.component.focus.WXFocusDirector;
import com.yunos.tv.weexsdk.component.focus.WXFocusModule;
import com.yunos.tv.weexsdk.component.focus.WXFocusParent;
import com.yunos.tv.weexsdk.component.image.WXImage;
import com.yunos.tv.weexsdk.component.linear.WXLinear;
import com.yunos.tv.weexsdk.component.list.WXGridCell;
import com.yunos.tv.weexsdk.component.list.WXGridCellDomObject;
import com.yunos.tv.weexsdk.component.list.WXGridChild;
import com.yunos.tv.weexsdk.component.list.WXGridListComponent;
import com.yunos.tv.weexsdk.component.list.WXGridListDomObject;
import com.yunos.tv.weexsdk.component.list.template.WXGridTemplateList;
import com.yunos.tv.weexsdk.component.page.WXPage;
import com.yunos.tv.weexsdk.component.scroll.WXCycleLinearScroller;
import com.yunos.tv.weexsdk.component.scroll.WXFocusScrollChild;
import com.yunos.tv.weexsdk.component.scroll.WXInfiniteLinearScroller;
import com.yunos.tv.weexsdk.component.scroll.WXScroller;
import com.yunos.tv.weexsdk.component.squares.WXSquares;
import com.yunos.tv.weexsdk.component.switcher.WXSwitcher;
import com.yunos.tv.weexsdk.component.text.WXText;
import com.yunos.tv.weexsdk.component.text.WXTextDomObject;
import com.yunos.tv.weexsdk.module.WXActionModule;
import com.yunos.tv.weexsdk.module.WXGlobalVariableModule;
import com.yunos.tv.weexsdk.module.WXMiscModule;
import com.yunos.tv.weexsdk.module.WXPackageModule;
import com.yunos.tv.weexsdk.module.audio.WXAudioModule;
import com.yunos.tv.weexsdk.module.location.WXLocationModule;
import com.yunos.tv.weexsdk.network.WXNetworkModule;
import com.yunos.tv.weexsdk.trace.WXJSTraceModule;

public class WeexSdk {
    /**
     * Volatile so that getApplication on any thread sees the instance most recently stored by init
     * or setApplication.
     */
    private static volatile Application sApplication;

    /**
     * Guarded by sLock; only ever goes from false to true, inside init.
     */
    private static boolean sInitialed = false;
    /**
     * A zero-length array used only as the monitor for sInitialed and its wait/notifyAll pairing.
     */
    private static byte[] sLock = new byte[0];

    public static Application getApplication() {
        return sApplication;
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static void init(final Application application, InitConfig config, InitialCallback initialCallback) {
        try {
            // Publishes the SDK version to the engine's environment as a string under the key
            // weexsdkVersion.
            WXEnvironment.addCustomOptions("weexsdkVersion", String.valueOf(1040100));
            sApplication = application;
            // With a null config, a default is built that supplies this package's image and HTTP
            // adapters and sets the storage adapter and WebSocket factory to null.
            WXSDKEngine.initialize(application, config != null ? config
                    : new InitConfig.Builder().setImgAdapter(new WXImageAdapter()).setHttpAdapter(new WXHttpAdapter()).setStorageAdapter(null).setWebSocketAdapterFactory(null).build());
            register();
            BindingX.register();
            if (initialCallback != null) {
                initialCallback.customInitial();
            }
        } catch (Throwable e) {
            Log.w("WeexSdk", e);
        }
        // Sits outside the try, so waiters are released even when engine start, registration or
        // the hook throws.
        synchronized (sLock) {
            sInitialed = true;
            sLock.notifyAll();
        }
    }

    public static boolean isInitialed() {
        synchronized (sLock) {
            return sInitialed;
        }
    }

    /**
     * Blocks until init has finished or the timeout in milliseconds runs out, and returns the
     * flag. A timeout of zero or less waits with no limit. Each wakeup waits again only for the
     * time left to a fixed deadline: with timeout 500 and a wakeup after 200 ms, it waits about
     * 300 more, then breaks and returns false if init has still not run. An InterruptedException
     * is swallowed and the loop goes on waiting.
     */
    public static boolean waitForInitialComplete(long timeout) {
        synchronized (sLock) {
            long deadline = System.currentTimeMillis() + timeout;
            while (!sInitialed) {
                try {
                    if (timeout > 0) {
                        long remaining = deadline - System.currentTimeMillis();
                        if (remaining <= 0) {
                            break;
                        }
                        sLock.wait(remaining);
                    } else {
                        sLock.wait();
                    }
                } catch (InterruptedException e) {
                }
            }

            return sInitialed;
        }
    }

    /**
     * Registers every custom module, component and DOM object under the tag names that JS bundles
     * use. One Throwable stops the rest of the list, but it is only logged.
     */
    private static void register() {
        BatchOperationHelper helper = new BatchOperationHelper(WXBridgeManager.getInstance());
        try {
            WXSDKEngine.registerModule("image-loader", WXImageLoaderModule.class);
            WXSDKEngine.registerModule("dataCache", WXCacheModule.class);
            WXSDKEngine.registerModule("focus", WXFocusModule.class);
            WXSDKEngine.registerModule("network", WXNetworkModule.class);
            WXSDKEngine.registerModule("JSTrace", WXJSTraceModule.class);
            WXSDKEngine.registerModule("location", WXLocationModule.class);
            WXSDKEngine.registerModule("audio", WXAudioModule.class);
            WXSDKEngine.registerModule("package", WXPackageModule.class);
            WXSDKEngine.registerModule("action", WXActionModule.class);
            WXSDKEngine.registerModule("misc", WXMiscModule.class);
            // The only module registered with a third argument, true.
            WXSDKEngine.registerModule("globalVariable", WXGlobalVariableModule.class, true);

            WXSDKEngine.registerComponent("focus-director", WXFocusDirector.class, false);
            WXSDKEngine.registerComponent("animator", WXAnimator.class, false);
            WXSDKEngine.registerComponent("focus", WXFocus.class, false);
            WXSDKEngine.registerComponent("focus-parent", WXFocusParent.class, false);
            WXSDKEngine.registerComponent("focus-page", WXPage.class, false);

            WXSDKEngine.registerComponent("focus-switcher", WXSwitcher.class, false);
            WXSDKEngine.registerComponent("ott-loading", WXLoading.class, false);
            WXSDKEngine.registerComponent("focus-scroll", WXScroller.class, false);
            // A component and a DOM object registered under the same tag are paired, as with
            // focus-scroll, ott-text, grid-slot and grid-template.
            WXSDKEngine.registerDomObject("focus-scroll", WXScrollerDomObject.class);
            // focus-scroll-child, grid-cell and grid-slot are the components passed true as the
            // third argument; the rest pass false, except grid-template, which uses the
            // two-argument form.
            WXSDKEngine.registerComponent("focus-scroll-child", WXFocusScrollChild.class, true);
            WXSDKEngine.registerComponent("focus-linear", WXLinear.class, false);
            WXSDKEngine.registerComponent("image-blink", WXImageBlink.class, false);
            WXSDKEngine.registerComponent("image-frame", WXImageFrame.class, false);

            WXSDKEngine.registerComponent("infinite-linear-scroller", WXInfiniteLinearScroller.class, false);
            WXSDKEngine.registerComponent("cycle-linear-scroller", WXCycleLinearScroller.class, false);
            WXSDKEngine.registerComponent("squares", WXSquares.class, false);

            // ott-text and ott-image are registered through a holder with an explicit creator
            // instead of a bare class.
            WXSDKEngine.registerComponent(new SimpleComponentHolder(WXText.class, new WXText.Creator()), false, "ott-text");
            WXSDKEngine.registerDomObject("ott-text", WXTextDomObject.class);
            WXSDKEngine.registerComponent(new SimpleComponentHolder(WXImage.class, new WXImage.Ceator()), false, "ott-image");
            
            WXSDKEngine.registerComponent("grid-list", WXGridListComponent.class, false);
            WXSDKEngine.registerComponent("grid-cell", WXGridCell.class, true);
            WXSDKEngine.registerComponent("grid-child", WXGridChild.class, false);
            // grid-slot reuses the grid-cell component class, but it has its own DOM object below.
            WXSDKEngine.registerComponent("grid-slot", WXGridCell.class, true);
            WXSDKEngine.registerComponent("grid-template", WXGridTemplateList.class);
            WXSDKEngine.registerDomObject("grid-slot", WXGridCellDomObject.class);
            WXSDKEngine.registerDomObject("grid-template", WXGridListDomObject.class);
        } catch (Throwable e) {
            Log.w("WeexSdk", e);
        } finally {
            // The helper is flushed in finally, so this happens even when a registration threw.
            helper.flush();
        }
    }

    /**
     * Hook that init calls after the built-in registration, for extra setup by the caller;
     * whatever it throws is caught and logged by init.
     */
    public interface InitialCallback {
        void customInitial();
    }
}
