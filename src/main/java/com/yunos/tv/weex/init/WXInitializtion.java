/*
 * Starts Weex once per process. The first call records the application, the license and custom
 * environment options on the calling thread. A new background thread then either initializes
 * WeexSdk with the TV image, HTTP, JS-exception and user-track adapters, or, if the SDK is already
 * initialized, only registers this app's components and modules. On a fresh SDK init the callback
 * registers components and then starts the global event monitors, including the account
 * broadcasts.
 */
package com.yunos.tv.weex.init;

import android.app.Application;
import android.util.Log;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.ut.device.UTDevice;
import com.youku.livesdk2.weex.component.WXChatList;
import com.youku.livesdk2.weex.component.WXOTTModalUIModule;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.util.AndroidIdUtils;
import com.yunos.tv.weex.adapter.WXHttpAdapter;
import com.yunos.tv.weex.adapter.WXJSExceptionAdapter;
import com.yunos.tv.weex.adapter.WXUserTrackAdapter;
import com.yunos.tv.weex.alarm.WXAppMonitorModule;
import com.yunos.tv.weex.component.WXFocusShake;
import com.yunos.tv.weex.component.WXQrCode;
import com.yunos.tv.weex.component.WXYoukuLogin;
import com.yunos.tv.weex.component.anim.WXAnimView;
import com.yunos.tv.weex.component.player.WXNewOTTPlayer;
import com.yunos.tv.weex.component.player.WXOTTPlayer;
import com.yunos.tv.weex.event.GlobalEventMonitor;
import com.yunos.tv.weex.interact.InteractDibblingModule;
import com.yunos.tv.weex.interact.InteractLiveModule;
import com.yunos.tv.weex.module.WXAccountModule;
import com.yunos.tv.weex.module.WXActionModule;
import com.yunos.tv.weex.module.WXBusinessModule;
import com.yunos.tv.weex.module.WXTaoBaoModule;
import com.yunos.tv.weex.mtop.WXMtopModule;
import com.yunos.tv.weex.ut.WXUserTrackModule;
import com.yunos.tv.weexsdk.WeexSdk;
import com.yunos.tv.weexsdk.common.utils.License;
import com.yunos.tv.weexsdk.event.WXGlobalEventMonitor;

public class WXInitializtion {

    private static final String TAG = "WXInitializtion";

    /**
     * Set before any work, so later calls return at once even if the first call failed part way.
     */
    private static boolean sInitialed = false;
    public static boolean mHasInitedMtop = false;

    public static final String MODULENAME_DIBBLING_DIALOG_MODULE = "InteractDibblingModule";
    public static final String MODULENAME_LIVE_DIALOG_MODULE = "InteractLiveModule";
    public static void initWeexIfNeeded(final Application app){
        if(sInitialed) {
            return;
        }

        sInitialed = true;
        WXEnvironment.sApplication = app;
        License.license = AccountManager.getInstance().getLicense();
        //添加全局配置
        try {
            WXEnvironment.addCustomOptions("utdid", UTDevice.getUtdid(app));
            WXEnvironment.addCustomOptions("pid", BusinessConfig.getYkPid());
            WXEnvironment.addCustomOptions("android_id", AndroidIdUtils.getAndroidId());
            WXEnvironment.addCustomOptions("is_support_newplayer", String.valueOf(1));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        WeexSdk.setApplication(app);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the SDK was initialized elsewhere, only registration runs here and the global
                // event monitors are not started.
                if(!WeexSdk.isInitialed()){
                    WeexSdk.init(app, new InitConfig.Builder().setImgAdapter(new OttWxImageAdapter()).setHttpAdapter(new WXHttpAdapter()).setWebSocketAdapterFactory(null).setJSExceptionAdapter(new WXJSExceptionAdapter()).setUtAdapter(new WXUserTrackAdapter()).build(), new WeexSdk.InitialCallback() {

                        @Override
                        public void customInitial() {
                            tryToRegisterWeexComponents();
                            WXGlobalEventMonitor.instance().init(app);
                            GlobalEventMonitor.instance().init(app);
                        }
                    });
                }else{
                    tryToRegisterWeexComponents();
                }
            }
        }).start();
    }

    private static void tryToRegisterWeexComponents() {
        // One try block covers every registration, so the first one that throws skips the rest;
        // for example, a failure on "qrcode" leaves "chat-list" through "app-monitor"
        // unregistered, and only a warning is logged.
        try {
            // component
            WXSDKEngine.registerComponent("focus-shake", WXFocusShake.class, false);
            WXSDKEngine.registerComponent("ott-newplayer", WXNewOTTPlayer.class, false);
            WXSDKEngine.registerComponent("ott-player", WXOTTPlayer.class, false);
            WXSDKEngine.registerComponent("qrcode", WXQrCode.class, false);
            WXSDKEngine.registerComponent("chat-list", WXChatList.class, false);
            WXSDKEngine.registerComponent("youku-login", WXYoukuLogin.class, false);
            WXSDKEngine.registerComponent("anim-view", WXAnimView.class, false);
            // module
            WXSDKEngine.registerModule("mtop", WXMtopModule.class);
            WXSDKEngine.registerModule("account", WXAccountModule.class);
            WXSDKEngine.registerModule("taobao", WXTaoBaoModule.class);
            WXSDKEngine.registerModule("action", WXActionModule.class);
            WXSDKEngine.registerModule("userTrack", WXUserTrackModule.class);
            WXSDKEngine.registerModule("modal", WXOTTModalUIModule.class, false);
            WXSDKEngine.registerModule(WXInitializtion.MODULENAME_LIVE_DIALOG_MODULE, InteractLiveModule.class, false);
            WXSDKEngine.registerModule(WXInitializtion.MODULENAME_DIBBLING_DIALOG_MODULE, InteractDibblingModule.class, false);
            WXSDKEngine.registerModule("common-business", WXBusinessModule.class, false);
            WXSDKEngine.registerModule("app-monitor", WXAppMonitorModule.class, false);
        } catch(Throwable ex) {
            Log.w(TAG, ex);
        }
    }

}
