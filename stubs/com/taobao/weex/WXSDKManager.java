/* Stand-in for the Weex SDK's manager: the page instances, the adapters the app handed in, the UI
 * thread, and the events of components sent to the page (the bridge). */
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.dom.WXDomManager;
import com.taobao.weex.ui.WXRenderManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds one shared manager with a registry of pages by id, where ids count up from 1 on an atomic
 * counter. It also holds a main-thread handler, the render manager, a DOM manager made on first
 * request under a lock, and adapters read from the config that setInitConfig last set.
 */
public class WXSDKManager {
    private static final WXSDKManager sManager = new WXSDKManager();

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WXSDKInstance> mInstances = new ConcurrentHashMap<>();
    private final AtomicInteger mNextInstanceId = new AtomicInteger(1);
    private final WXRenderManager mRenderManager = new WXRenderManager();
    private WXDomManager mDomManager;
    private InitConfig mConfig = new InitConfig.Builder().build();

    public static WXSDKManager getInstance() {
        return sManager;
    }

    void setInitConfig(InitConfig config) {
        mConfig = config;
    }

    String generateInstanceId() {
        return String.valueOf(mNextInstanceId.getAndIncrement());
    }

    void addInstance(WXSDKInstance instance) {
        mInstances.put(instance.getInstanceId(), instance);
    }

    void removeInstance(String instanceId) {
        mInstances.remove(instanceId);
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : mInstances.get(instanceId);
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        mUiHandler.postDelayed(runnable, delayMillis);
    }

    public WXRenderManager getWXRenderManager() {
        return mRenderManager;
    }

    public synchronized WXDomManager getWXDomManager() {
        if (mDomManager == null) {
            mDomManager = new WXDomManager();
        }
        return mDomManager;
    }

    public IWXHttpAdapter getIWXHttpAdapter() {
        return mConfig.getHttpAdapter();
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return mConfig.getImgAdapter();
    }

    public IWXUserTrackAdapter getIWXUserTrackAdapter() {
        return mConfig.getUtAdapter();
    }

    public IWXJSExceptionAdapter getIWXJSExceptionAdapter() {
        return mConfig.getJSExceptionAdapter();
    }

    /** Sends a component's event to its page. */
    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> params) {
        WXBridgeManager.getInstance().fireEvent(instanceId, ref, type, params);
    }
}
