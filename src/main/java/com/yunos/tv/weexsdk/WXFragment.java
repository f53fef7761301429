/*
 * Hosts a Weex page inside a support Fragment and drives it from the fragment lifecycle. onCreate
 * reads the URLs, inline template, preset asset and cache settings from the arguments, and
 * onActivityCreated starts rendering. Each render destroys the previous OttWXSDKInstance, builds a
 * new one and posts the actual render to the JS looper. A page comes from one of three sources: an
 * inline template, a file URL, or a network URL. With caching on, a cached or preset bundle is
 * shown first and a downloaded bundle replaces it only when it differs. The flags
 * mRenderOnlineBundle, mDowngrade and mCacheInvalid drive onException's fallback from a downloaded
 * bundle to the cached one, then to the preset. A networkChange global event retries rendering
 * after a connection loss.
 */
package com.yunos.tv.weexsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXRenderErrorCode;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXPerformance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.http.WXHttpUtil;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXLogUtils;
import com.youku.tv.view.focusengine.FocusEngine;
import com.yunos.tv.weexsdk.cache.CacheInfo;
import com.yunos.tv.weexsdk.cache.CacheManager;
import com.yunos.tv.weexsdk.common.utils.DigestUtils;
import com.yunos.tv.weexsdk.common.utils.SystemUtil;
import com.yunos.tv.weexsdk.component.focus.effect.FocusEffectCache;
import com.yunos.tv.weexsdk.component.focus.effect.UrlDrawable;
import com.yunos.tv.weexsdk.event.WXGlobalEvent;
import com.yunos.tv.weexsdk.event.WXNetworkMonitor;
import com.yunos.tv.weexsdk.gc.WXGcHelper;
import com.yunos.tv.weexsdk.network.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

public class WXFragment extends Fragment implements IWXRenderListener, IWXPage, WXGlobalEvent {

    /**
     * Default lifetime of a cached bundle, 15 * 60 * 1000 = 900000 ms. It is used by isPageExpired
     * unless the arguments supply another value for a cacheable page.
     */
    public static long PAGE_EXPIRED_TIME = 15 * 60 * 1000; // 15min
    /**
     * Argument keys read in onCreate. The bundle URL is the page name and "bundleUrl" option,
     * while the render URL is what actually gets fetched or loaded.
     */
    public static String FRAGMENT_ARG_BUNDLE_URL = "arg_bundle_url";
    public static String FRAGMENT_ARG_RENDER_URL = "arg_render_url";
    public static String FRAGMENT_ARG_BUNDLE_PRESET = "arg_bundle_preset";
    public static String FRAGMENT_ARG_BUNDLE_CACHEABLE = "arg_bundle_cacheable"; // 页面是否缓存
    public static String FRAGMENT_ARG_BUNDLE_EXPIRED_TIME = "arg_bundle_expired_time"; // 页面缓存过期时间
    public static String FRAGMENT_ARG_TEMPLATE = "arg_template";
    public static String FRAGMENT_ARG_AUTO_RECYCLE = "arg_auto_recycle";

    public static final String TAG = "WXFragment";
    /**
     * Main-thread handler. Renders produced on the cache thread or in HTTP callbacks are posted
     * through it, because createInstance touches views.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    protected String mBundleUrl;
    protected String mRenderUrl;
    protected String mTemplate;

    /**
     * Replaced on every render by createInstance, so any reference taken before a render may point
     * to a destroyed instance.
     */
    protected OttWXSDKInstance mInstance;
    protected RenderContainer mRenderContainer;
    protected ViewGroup mContainer;
    protected View mLoading;
    protected View mError;

    /**
     * Set only at the end of onDestroy. Every render entry point checks it, so late cache-thread
     * or HTTP callbacks stop there.
     */
    boolean mIsFinishing = false;

    /**
     * A downloaded bundle waiting to be stored. onRenderSuccess writes it to the cache and
     * onException drops it, so only bundles that rendered are kept.
     */
    private CacheInfo mNewCacheInfo = null;

    private String mBundlePreset = null;
    private boolean mCacheable = false;
    private long mPageExpiredTime = PAGE_EXPIRED_TIME;
    /**
     * True once a downloaded bundle that differs from the cache has been submitted for rendering.
     * onException uses it to know that the failing page was the online one.
     */
    private boolean mRenderOnlineBundle = false;
    /**
     * Set after a downloaded bundle failed to create an instance. While set, renderByUrl shows the
     * cached bundle without starting another download, unless nothing is cached and no preset
     * exists.
     */
    private boolean mDowngrade = false;
    /**
     * Set after the cached bundle also failed. The next cache read clears the whole cache instead
     * of reading it, so the preset or the network is used, and the flag is consumed.
     */
    private boolean mCacheInvalid = false;
    /**
     * Set when the network is unavailable. render() then skips the cache and goes straight to the
     * network, and the networkChange broadcast triggers a retry.
     */
    private boolean mWaitingForNetwork = false;
    boolean mAutoRecycle; // 页面不可见时回收组件资源

    /**
     * Timing of the latest bundle load. It is gathered before the instance that renders the bundle
     * exists, and onInitInstance copies it into each new instance.
     */
    private WXPerformance mWXPerformance = new WXPerformance();

    /**
     * Headers of the last HTTP response, written on the HTTP callback thread and read in
     * onInitInstance. Both sides synchronize on the map itself.
     */
    Map<String, List<String>> responseHeaders = new HashMap<>();

    private Handler mJSHandler = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "WXFragment onCreate");
        // Bound to the Weex bridge's JS looper, so the render runnables posted from render(...)
        // run on the JS thread rather than the main thread.
        mJSHandler = new Handler(WXBridgeManager.getInstance().getJSLooper());

        // Sizes passed are 5L << 20 = 5242880 and 1 << 20 = 1048576. The cache name TAG is the
        // same one used for every read and write in this class.
        CacheManager.getInstance().initCache(TAG, 5L << 20, 1 << 20);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mRenderUrl = arguments.getString(FRAGMENT_ARG_RENDER_URL);
            mBundleUrl = arguments.getString(FRAGMENT_ARG_BUNDLE_URL);
            // When only the render URL is given, both fields end up with the same value, so the
            // page name matches the fetched URL.
            mBundleUrl = TextUtils.isEmpty(mBundleUrl) ? mRenderUrl : mBundleUrl;
            mTemplate = arguments.getString(FRAGMENT_ARG_TEMPLATE);
            mBundlePreset = arguments.getString(FRAGMENT_ARG_BUNDLE_PRESET);
            mCacheable = arguments.getBoolean(FRAGMENT_ARG_BUNDLE_CACHEABLE, false);
            // The expiry argument is honoured only for cacheable pages; otherwise mPageExpiredTime
            // keeps the 15-minute default.
            if (mCacheable) {
                mPageExpiredTime = arguments.getLong(FRAGMENT_ARG_BUNDLE_EXPIRED_TIME, PAGE_EXPIRED_TIME);
            }
            mAutoRecycle = arguments.getBoolean(FRAGMENT_ARG_AUTO_RECYCLE);
        }
        // Paired with the unregister call in onDestroy. The receiver forwards global events to the
        // current instance and retries rendering on network change.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mGlobalEventReceiver, new IntentFilter(GLOBAL_EVENT_ACTION));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "WXFragment onActivityCreated");
        // Rendering starts here rather than in onCreate because it needs mRenderContainer and the
        // loading and error views, which onCreateView sets up first.
        render();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching. The render container is appended after
        // onInitLayout, so subclasses with their own layout still get it.
        mContainer = (ViewGroup) inflater.inflate(getPageLayout(), container, false);
        View root = mContainer.findViewById(R.id.focusRoot);
        if (root instanceof FocusEngine) {
            ((FocusEngine) root).setLayerFeatureEnable(true);
        }
        onInitLayout();
        mRenderContainer = new RenderContainer(getContext());
        mContainer.addView(mRenderContainer);
        return mContainer;
    }

    /**
     * Override hook for the page layout. If a layout lacks the loading or error ids, those fields
     * stay null and the show/hide helpers simply do nothing.
     */
    protected int getPageLayout(){
        return R.layout.tv_weex_page;
    }

    protected void onInitLayout(){
        mLoading = mContainer.findViewById(R.id.loading);
        mError = mContainer.findViewById(R.id.error);
    }

    /**
     * Before a new instance is built, the old one is destroyed and its focus effects are dropped.
     * Per-render state is reset, and queued JS-thread work is cancelled so a stale render cannot
     * run. mDowngrade and mCacheInvalid are deliberately left alone, so fallback state survives
     * across renders.
     */
    private void createInstance() {
        if (mInstance != null) {
            mInstance.destroy();
            FocusEffectCache.destoryInstance(mInstance);
            mInstance = null;
            mNewCacheInfo = null;
            mRenderOnlineBundle = false;
            mWaitingForNetwork = false;
            mJSHandler.removeCallbacksAndMessages(null);
        }
        initInstance();
        onInitInstance();
    }

    /**
     * Hides any error view from a previous attempt. It then binds the new instance to this
     * fragment's container and makes the fragment its render listener.
     */
    protected void initInstance() {
        hideErrorLayout();
        mInstance = new OttWXSDKInstance(getContext(), this);
        mInstance.setRenderContainer(mRenderContainer);
        mInstance.registerRenderListener(this);
    }

    /**
     * The new instance is created after the bundle was loaded, so the headers and timings captured
     * by the HTTP listener are copied into it here.
     */
    protected void onInitInstance() {
        WXPerformance performance = mInstance.getWXPerformance();
        if (mInstance.responseHeaders != null) {
            synchronized (responseHeaders) {
                mInstance.responseHeaders.putAll(responseHeaders);
            }
        }
        performance.networkTime = mWXPerformance.networkTime;
        performance.actualNetworkTime = mWXPerformance.actualNetworkTime;
        performance.pureNetworkTime = mWXPerformance.pureNetworkTime;
        performance.connectionType = mWXPerformance.connectionType;
        performance.packageSpendTime = mWXPerformance.packageSpendTime;
        performance.syncTaskTime = mWXPerformance.syncTaskTime;
        performance.requestType = mWXPerformance.requestType;
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * The page name is the bundle URL, or the class's simple name when there is none. Sources are
     * tried in this order: the network directly when waiting for network, then the inline
     * template, then the render URL. With none of them set, only the loading view is shown.
     */
    protected void render() {
        if (!isFinishing()) {
            Log.d(TAG, "WXFragment begin render");
            showLoading();
            String url;
            Map<String, Object> options = new HashMap<String, Object>();
            if(TextUtils.isEmpty(mBundleUrl)) {
                url = getPageName();
            } else {
                url = mBundleUrl;
            }
            options.put("bundleUrl", mBundleUrl);
            options.put("accountInfo", SystemUtil.sCachedAccountInfo);
            options.put("systemInfo", getSystemInfo(getContext()));
            onInitOptions(options);
            // After a connection loss this bypasses the cache and file handling in renderByUrl, so
            // a retry always downloads a fresh bundle.
            if (mWaitingForNetwork && !TextUtils.isEmpty(mRenderUrl)) {
                renderByUrlInternal(url, mRenderUrl, options, null, WXRenderStrategy.APPEND_ASYNC);
            } else if (!TextUtils.isEmpty(mTemplate)){
                render(url, mTemplate, options, null, WXRenderStrategy.APPEND_ASYNC);
            } else if (!TextUtils.isEmpty(mRenderUrl)){
                renderByUrl(url, mRenderUrl, options, null, WXRenderStrategy.APPEND_ASYNC);
            }
        }
    }

    /**
     * Subclass hook for adding render options. It runs after bundleUrl, accountInfo and systemInfo
     * are set, so it can overwrite them.
     */
    protected void onInitOptions(Map<String, Object> options) {

    }

    /**
     * Never returns null: a missing system info map becomes an empty one.
     */
    protected Map<String, String> getSystemInfo(Context context) {
        Map<String,String> systemInfo = SystemUtil.getSystemInfo(context);
        if(systemInfo == null){
            systemInfo = new HashMap<>();
        }
        return systemInfo;
    }

    @Override
    public void reload() {
        if (!isFinishing()) {
            render();
        }
    }

    /**
     * Empty URLs and the URL already loaded are ignored. Otherwise both the bundle and render URLs
     * are switched and a full render starts.
     */
    @Override
    public void replace(String url) {
        if (!isFinishing()) {
            if (!TextUtils.isEmpty(url) && !TextUtils.equals(mRenderUrl, url)) {
                mBundleUrl = url;
                mRenderUrl = url;
                render();
            }
        }
    }

    @Override
    public void back() {
        FragmentManager fm = getFragmentManager();
        // With no fragment manager, or when popBackStackImmediate() returns false, the hosting activity is
        // finished. Any throwable from that, such as a null activity once detached, is swallowed.
        boolean handled = (fm != null) && fm.popBackStackImmediate();
        if (!handled) {
            try {
                getActivity().finish();
            } catch (Throwable throwable) {
                // do nothing
            }
        }
    }

    /**
     * Used by the HTTP listener to render a downloaded bundle. It re-checks isFinishing because it
     * runs from a posted runnable, possibly after onDestroy.
     */
    private void reload(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        if (!isFinishing()) {
            render(pageName, template, options, jsonInitData, flag);
        }
    }

    /**
     * createInstance runs on the calling thread, and the JS queue is cleared again before posting.
     * The first runnable blocks the JS thread until SDK initialization finishes. If the SDK did
     * not initialize, nothing is rendered and the loading view stays. Each runnable re-checks
     * mInstance, because onDestroy or a newer render may have destroyed or replaced it meanwhile.
     */
    private void render(final String pageName, final String template,
                                        final Map<String,Object> options, final String jsonInitData,
                                        final WXRenderStrategy flag) {
        if (!isFinishing()) {
            Log.i(TAG, "real begin render");
            createInstance();
            mJSHandler.removeCallbacksAndMessages(null);
            mJSHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mInstance == null || mInstance.isDestroy()) {
                        return;
                    }
                    WeexSdk.waitForInitialComplete(-1);
                    if (WeexSdk.isInitialed()) {
                        mJSHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mInstance == null || mInstance.isDestroy()) {
                                    return;
                                }
                                Log.i(TAG, "rendering");
                                if (options != null) {
                                    // Account info is refreshed at run time, since it may have
                                    // changed while the JS thread waited for initialization.
                                    options.put("accountInfo", SystemUtil.sCachedAccountInfo);
                                }
                                mInstance.render(pageName, template, options, jsonInitData, flag);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Example: with the default 900000 ms and a bundle stored at time T, the page is expired once
     * the current time passes T + 900000. A stored bundle 20 minutes old is expired, one 10
     * minutes old is not. A very large expiry can overflow the sum to a negative value, making
     * every page count as expired.
     */
    private boolean isPageExpired(long requestTime) {
        return mPageExpiredTime + requestTime < System.currentTimeMillis();
    }

    /**
     * Falls back to the application context when the fragment is detached. This is why the
     * cache-thread and HTTP paths can still get a context after onDestroy.
     */
    @Override
    public Context getContext() {
        Context context = super.getContext();
        if (context == null) {
            context = WeexSdk.getApplication();
        }
        return context == null ? WXEnvironment.sApplication : context;
    }

    /**
     * File URLs are loaded synchronously from a file or asset. Cacheable pages go through the
     * cache thread. Everything else is downloaded directly.
     */
    private void renderByUrl(final String pageName, final String url,
                                             final Map<String,Object> options, final String jsonInitData,
                                             final WXRenderStrategy flag) {
        if (!isFinishing()) {

            Uri uri = Uri.parse(url);
            if (uri != null && TextUtils.equals(uri.getScheme(), "file")) {
                render(pageName, WXFileUtils.loadFileOrAsset(assembleFilePath(uri), getContext()), options, jsonInitData, flag);
            }else if (mCacheable) {
                final long startTime = SystemClock.uptimeMillis();
                CacheManager.getInstance().getCacheHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            Log.d(TAG, "WXFragment begin read cache");
                            boolean useAsset = false;
                            CacheInfo cacheInfo = null;
                            // An invalidated cache is wiped instead of read, leaving cacheInfo
                            // null so the preset or the network is used next.
                            if (mCacheInvalid) {
                                mCacheInvalid = false;
                                CacheManager.getInstance().cacheForName(TAG).clearCache(true);
                            } else {
                                // Keyed by the MD5 hex of the URL, the same key
                                // renderByUrlInternal hands to the HTTP listener, so stored and
                                // looked-up entries match.
                                String key = DigestUtils.md5ToHex(url);
                                cacheInfo = CacheManager.getInstance().cacheForName(TAG).getCacheInfo(key);
                            }
                            // Decides whether to download as well. A fresh cached bundle is
                            // rendered alone. A stale one is rendered and refreshed. With nothing
                            // cached, a download starts after the preset is shown. While
                            // downgraded, the cache is shown without downloading.
                            useAsset = !mDowngrade && (cacheInfo == null || isPageExpired(cacheInfo.requestTime));
                            Log.d(TAG, "WXFragment end rend cache");

                            if (cacheInfo != null) {
                                // Bytes are decoded with the platform default charset, the same
                                // way the HTTP listener decodes a downloaded bundle.
                                final String template = new String(cacheInfo.data);
                                mWXPerformance.networkTime = SystemClock.uptimeMillis() - startTime;
                                mWXPerformance.requestType = "avfs";
                                mWXPerformance.connectionType = "avfs";
                                // The render is posted to the main thread because createInstance
                                // changes views.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        render(pageName, template, options, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
                                    }
                                });
                            } else if (!TextUtils.isEmpty(mBundlePreset)) {
                                // A preset that fails to load or is empty renders nothing and any
                                // exception is swallowed. The download decided above still runs.
                                try {
                                    final String template = WXFileUtils.loadFileOrAsset(mBundlePreset, getContext());
                                    if (!TextUtils.isEmpty(template)) {
                                        mWXPerformance.networkTime = SystemClock.uptimeMillis() - startTime;
                                        mWXPerformance.requestType = "asset";
                                        mWXPerformance.connectionType = "asset";
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                render(pageName, template, options, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
                                            }
                                        });
                                    }
                                } catch (Throwable throwable) {
                                    // do nothing
                                }
                            } else {
                                // With neither cache nor preset, the network is the only source,
                                // so the download runs even while downgraded.
                                useAsset = true;
                            }
                            if(useAsset) {
                                // The download starts from the cache thread. Its result later
                                // replaces the cached or preset page through reload if the content
                                // differs.
                                renderByUrlInternal(pageName, url, options, jsonInitData, flag);
                            }
                        }
                    }
                });
            } else {
                renderByUrlInternal(pageName, url, options, jsonInitData, flag);
            }
        }
    }

    /**
     * With no context or no network, the request is not sent. The page waits for a networkChange
     * broadcast, and onNetworkFail receives null as the response.
     */
    private void renderByUrlInternal(final String pageName, final String url,
                                     final Map<String,Object> options, final String jsonInitData,
                                     final WXRenderStrategy flag) {
        Context context = getContext();
        if(context == null || !NetworkInfo.isNetworkAvailable(context)) {
            //network disconnected
            mWaitingForNetwork = true;
            onNetworkFail(null);
            return;
        }

        IWXHttpAdapter adapter = WXSDKManager.getInstance().getIWXHttpAdapter();
        WXRequest wxRequest = new WXRequest();
        wxRequest.url = url;

        if(wxRequest.paramMap == null){
            wxRequest.paramMap = new HashMap<>();
        }
        // The user agent is built from the Weex environment config and sent as a request
        // parameter.
        wxRequest.paramMap.put("user-agent", WXHttpUtil.assembleUserAgent(getContext(), WXEnvironment.getConfig()));

        // The key is present only for cacheable pages. The listener stores it in the CacheInfo it
        // builds.
        String key = mCacheable ? DigestUtils.md5ToHex(url) : null;
        // The listener holds the fragment only weakly, so a pending request does not keep a
        // destroyed fragment alive; a collected fragment makes the response a no-op.
        adapter.sendRequest(wxRequest, new WXHttpListener(key, url, pageName, options, jsonInitData, flag, this));
    }

    /**
     * Static nested class, so it has no implicit reference to the fragment. It carries the render
     * arguments so the response can be rendered as the same page.
     */
    private static class WXHttpListener implements IWXHttpAdapter.OnHttpListener {

        private String key;
        /**
         * Taken from the Content-MD5 header only when that header has exactly one value, then
         * stored with the cached bundle.
         */
        private String contentMD5 = null;
        private String url;
        private String pageName;
        private Map<String,Object> options;
        private String jsonInitData;
        private WXRenderStrategy flag;
        private boolean downgrade = false;
        private WeakReference<WXFragment> instanceRef;
        /**
         * Uptime at construction, used to compute networkTime when the response arrives.
         */
        private long startRequestTime;

        WXHttpListener(String key, String url, String pageName,
                       Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag, WXFragment instance) {
            this.key = key;
            this.url = url;
            this.pageName = pageName;
            this.options = options;
            this.jsonInitData = jsonInitData;
            this.flag = flag;
            instanceRef = new WeakReference<>(instance);
            startRequestTime = SystemClock.uptimeMillis();
        }

        @Override
        public void onHttpStart() {
            Log.d(TAG, "onHttpStart");
        }

        @Override
        public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
            Log.d(TAG, "onHeadersReceived");
            if(WXEnvironment.isApkDebugable()){
                Log.d(TAG, "onHeadersReceived=" + headers);
            }

            // Content-Type is looked up in both spellings because header maps may be
            // case-sensitive.
            if (headers != null) {
                List<String> contentTypes = null;
                if (headers.containsKey("Content-Type")) {
                    contentTypes = headers.get("Content-Type");
                } else {
                    contentTypes = headers.get("content-type");
                }
                if (contentTypes != null) {
                    contentTypes.toString();
                }
                List<String> md5s = headers.get("Content-MD5");
                if (md5s != null && md5s.size() == 1) {
                    contentMD5 = md5s.get(0);
                }

                WXFragment weex = instanceRef.get();
                if (weex != null) {
                    // All stored headers are replaced by this response's headers; onInitInstance
                    // later copies them into the instance that renders this bundle.
                    synchronized (weex.responseHeaders) {
                        weex.responseHeaders.clear();
                        weex.responseHeaders.putAll(headers);
                    }
                }
            }
            // 校准时间
            ServerTime.updateServerTime(headers);
        }

        @Override
        public void onHttpUploadProgress(int uploadProgress) {
        }

        @Override
        public void onHttpResponseProgress(int loadedLength) {
        }

        /**
         * First reports download success or failure to the user-track adapter when the response
         * came from the network. It then renders, caches or reports failure. The status is
         * compared as the string "200".
         */
        @Override
        public void onHttpFinish(final WXResponse response) {
            Log.d(TAG, "onHttpFinish");
            if (instanceRef != null) {
                final WXFragment instance = instanceRef.get();
                if (instance == null) {
                    return;
                }
                final WXPerformance mWXPerformance = instance.mWXPerformance;
                try {
                    // 性能数据检测数据
                    if (response.extendParams != null) {
                        final Object requestType = response.extendParams.get("requestType");
                        IWXUserTrackAdapter mUserTrackAdapter = WXSDKEngine.getIWXUserTrackAdapter();
                        if ("network".equals(requestType) && mUserTrackAdapter != null) {
                            final WXPerformance performance = new WXPerformance();
                            if (!TextUtils.isEmpty(url)) {
                                try {
                                    // The query string is stripped from the reported URL, so
                                    // "?x=1" variants are grouped together. On a parse failure the
                                    // page name is used instead.
                                    performance.args = Uri.parse(url).buildUpon().clearQuery().toString();
                                } catch (Exception e) {
                                    performance.args = pageName;
                                }

                            }
                            if (downgrade || !"200".equals(response.statusCode)) {
                                performance.errCode = WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD.getErrorCode();
                                performance.appendErrMsg(response.errorCode);
                                performance.appendErrMsg("|");
                                performance.appendErrMsg(response.errorMsg);
                            } else if("200".equals(response.statusCode)) {
                                // A 200 response with a missing or empty body is still reported as
                                // a download error.
                                if (response.originalData == null || response.originalData.length<=0){
                                    performance.errCode = WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD.getErrorCode();
                                    performance.appendErrMsg(response.statusCode);
                                    performance.appendErrMsg("|template is null!");
                                }else {
                                    performance.errCode = WXErrorCode.WX_SUCCESS.getErrorCode();
                                }
                            }

                            if (mUserTrackAdapter != null){
                                mUserTrackAdapter.commit(instance.getContext(), null, "jsDownload", performance, null);
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Reporting failures are only logged and never stop the rendering step below.
                    Log.w(TAG, "performance fail", e);
                }
                if (instance != null) {
                    if (!downgrade
                            && response != null
                            && response.originalData != null
                            && TextUtils.equals("200", response.statusCode)) {

                        // For cacheable pages the download is compared with the cache on the cache
                        // thread. When diff returns false, the page already shown from the cache
                        // or preset stays and nothing is re-rendered.
                        if (instance.mCacheable) {
                            CacheManager.getInstance().getCacheHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    final CacheInfo cacheInfo = new CacheInfo();
                                    // Wall-clock time, matching System.currentTimeMillis in
                                    // isPageExpired; uptime would not survive a reboot.
                                    cacheInfo.requestTime = System.currentTimeMillis();
                                    cacheInfo.key = key;
                                    cacheInfo.md5 = contentMD5;
                                    cacheInfo.data = response.originalData;
                                    if (CacheManager.getInstance().cacheForName(TAG).diff(cacheInfo)) {
                                        final String bundle = new String(response.originalData);
                                        try {
                                            // A null extendParams throws on the next line and is
                                            // caught, leaving networkTime updated but the other
                                            // timings unchanged. Values of the wrong type become 0
                                            // or an empty string.
                                            mWXPerformance.networkTime = SystemClock.uptimeMillis() - startRequestTime;
                                            final Object actualNetworkTime = response.extendParams.get("actualNetworkTime");
                                            mWXPerformance.actualNetworkTime = (actualNetworkTime instanceof Long ? (long) actualNetworkTime : 0l);
                                            WXLogUtils.renderPerformanceLog("actualNetworkTime", mWXPerformance.actualNetworkTime);

                                            final Object pureNetworkTime = response.extendParams.get("pureNetworkTime");
                                            mWXPerformance.pureNetworkTime = (pureNetworkTime instanceof Long ? (long) pureNetworkTime : 0l);
                                            WXLogUtils.renderPerformanceLog("pureNetworkTime", mWXPerformance.pureNetworkTime);

                                            final Object connectionType = response.extendParams.get("connectionType");
                                            mWXPerformance.connectionType = (connectionType instanceof String ? (String) connectionType : "");

                                            final Object packageSpendTime = response.extendParams.get("packageSpendTime");
                                            mWXPerformance.packageSpendTime = (packageSpendTime instanceof Long ? (long) packageSpendTime : 0l);

                                            final Object syncTaskTime = response.extendParams.get("syncTaskTime");
                                            mWXPerformance.syncTaskTime = (syncTaskTime instanceof Long ? (long) syncTaskTime : 0l);

                                            final Object requestType = response.extendParams.get("requestType");
                                            mWXPerformance.requestType = (requestType instanceof String ? (String) requestType : "");
                                        } catch (Throwable t) {
                                            // do nothing
                                        }
                                        // reload calls createInstance, which resets
                                        // mRenderOnlineBundle and mNewCacheInfo. They are
                                        // therefore set after reload returns, before the posted JS
                                        // work can report success or an exception.
                                        instance.mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                instance.reload(pageName, bundle,
                                                        options, jsonInitData, flag);
                                                instance.mRenderOnlineBundle = true;
                                                instance.mNewCacheInfo = cacheInfo;
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            // Non-cacheable pages render the download directly and store nothing.
                            final String bundle = new String(response.originalData);
                            try {
                                mWXPerformance.networkTime = SystemClock.uptimeMillis() - startRequestTime;
                                final Object actualNetworkTime = response.extendParams.get("actualNetworkTime");
                                mWXPerformance.actualNetworkTime = (actualNetworkTime instanceof Long ? (long) actualNetworkTime : 0l);
                                WXLogUtils.renderPerformanceLog("actualNetworkTime", mWXPerformance.actualNetworkTime);

                                final Object pureNetworkTime = response.extendParams.get("pureNetworkTime");
                                mWXPerformance.pureNetworkTime = (pureNetworkTime instanceof Long ? (long) pureNetworkTime : 0l);
                                WXLogUtils.renderPerformanceLog("pureNetworkTime", mWXPerformance.pureNetworkTime);

                                final Object connectionType = response.extendParams.get("connectionType");
                                mWXPerformance.connectionType = (connectionType instanceof String ? (String) connectionType : "");

                                final Object packageSpendTime = response.extendParams.get("packageSpendTime");
                                mWXPerformance.packageSpendTime = (packageSpendTime instanceof Long ? (long) packageSpendTime : 0l);

                                final Object syncTaskTime = response.extendParams.get("syncTaskTime");
                                mWXPerformance.syncTaskTime = (syncTaskTime instanceof Long ? (long) syncTaskTime : 0l);

                                final Object requestType = response.extendParams.get("requestType");
                                mWXPerformance.requestType = (requestType instanceof String ? (String) requestType : "");
                            } catch (Throwable t) {
                                // do nothing
                            }
                            instance.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    instance.reload(pageName, bundle,
                                            options, jsonInitData, flag);
                                }
                            });
                        }
                    } else {
                        // When the network is down, the waiting flag lets the networkChange
                        // broadcast retry. onNetworkFail is called from this callback thread,
                        // which is why it routes through runOnUIThread.
                        if (downgrade) {
                            instance.onDowngrade();
                        } else {
                            if (!NetworkInfo.isNetworkAvailable(instance.getContext())) {
                                //network disconnected
                                instance.mWaitingForNetwork = true;
                            }
                            instance.onNetworkFail(response);
                        }
                    }
                }
            }
        }
    }

    /**
     * Subclass hook for a final fallback. Returning true tells onException the failure was
     * handled, so the error layout is not shown.
     */
    protected boolean onDowngrade() {
        return false;
    }

    private String assembleFilePath(Uri uri) {
        return uri != null && uri.getPath() != null ? uri.getPath().replaceFirst("/", "") : "";
    }

    /**
     * With auto recycle, the root component's data is refreshed to undo the recycling done in
     * onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mInstance != null) {
            mInstance.onActivityStart();
        }
        if (mAutoRecycle) {
            WXComponent root = mInstance != null ? mInstance.getRootComponent() : null;
            if (root != null) {
                root.refreshData(root);
            }
        }
        Log.i(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mInstance != null) {
            mInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mInstance != null) {
            mInstance.onActivityPause();
        }
    }

    /**
     * With auto recycle, the root component releases its resources while the page is hidden. The
     * drawable cache is trimmed and a GC is requested in either case.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mInstance != null) {
            mInstance.onActivityStop();
        }
        if (mAutoRecycle) {
            WXComponent root = mInstance != null ? mInstance.getRootComponent() : null;
            if (root != null) {
                root.recycled();
            }
        }
        UrlDrawable.trimCache();
        WXGcHelper.instance().requestGc();
        Log.i(TAG, "onStop");
    }

    /**
     * Pending JS-thread renders are cancelled and the instance is dropped. mIsFinishing is set so
     * late HTTP or cache-thread results are ignored. The receiver is unregistered here because it
     * was registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
        hideErrorLayout();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mGlobalEventReceiver);
        if (mInstance != null) {
            mInstance.onActivityDestroy();
            FocusEffectCache.destoryInstance(mInstance);
            mInstance = null;
            mNewCacheInfo = null;
            mRenderOnlineBundle = false;
            mJSHandler.removeCallbacksAndMessages(null);
        }
        UrlDrawable.trimCache();
        mIsFinishing = true;
        WXGcHelper.instance().requestGc();
    }

    private boolean isFinishing() {
        return mIsFinishing;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        Log.i(TAG, "onViewCreated");
    }

    /**
     * A downloaded bundle is written to the cache only after it rendered successfully, so a bundle
     * that fails never replaces a working cached one.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        Log.i(TAG, "onRenderSuccess");
        hideLoading();
        if (mNewCacheInfo != null) {
            final CacheInfo cacheInfo = mNewCacheInfo;
            mNewCacheInfo = null;
            CacheManager.getInstance().getCacheHandler().post(new Runnable() {
                @Override
                public void run() {
                    CacheManager.getInstance().cacheForName(TAG).cache(cacheInfo);
                }
            });
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        Log.i(TAG, "onRefreshSuccess");
    }

    /**
     * Only a failed instance creation triggers the fallback chain; other errors just drop the
     * pending cache write. Trace: the online bundle fails, so mDowngrade is set and the cached
     * bundle is rendered without a download. If that fails too, mCacheInvalid is set, the cache is
     * cleared and the preset is shown while a new download starts. A further failure goes to
     * onDowngrade, then to the error layout.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        Log.i(TAG, "onException " + errCode + ", " + msg);
        mNewCacheInfo = null;
        if (WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getDegradErrorCode().equals(errCode)) {
            if (mRenderOnlineBundle) {
                mRenderOnlineBundle = false;
                mDowngrade = true;
                Log.i(TAG, "Downgrade to cached bundle.");
                reload();
            } else if (mDowngrade) {
                mCacheInvalid = true;
                mDowngrade = false;
                Log.i(TAG, "Downgrade to preset bundle.");
                reload();
            } else {
                if (!onDowngrade()) {
                    showErrorLayout();
                }
            }
        }
    }

    /**
     * Forwards each GLOBAL_EVENT_ACTION broadcast to the current instance, converting the
     * parameter Bundle to a map. No parameters are passed as null.
     */
    private BroadcastReceiver mGlobalEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(GLOBAL_EVENT_ACTION.equals(intent.getAction())) {
                final String event = intent.getStringExtra("eventName");
                if (event != null && mInstance != null) {
                    Bundle extras = intent.getBundleExtra("eventParams");
                    Map<String, Object> options = null;
                    if (extras != null && extras.size() > 0) {
                        options = new HashMap<>();
                        for (String key : extras.keySet()) {
                            options.put(key, extras.get(key));
                        }
                    }
                    mInstance.fireGlobalEventCallback(event, options);
                }
                if ("networkChange".equals(event) && mWaitingForNetwork) {
                    if (WXNetworkMonitor.instance().getNetworkInfo().connected) {
                        // render() runs before the flag is cleared, so it still sees
                        // mWaitingForNetwork and takes the direct network branch.
                        render();
                        mWaitingForNetwork = false;
                    }
                }
            }
        }
    };

    /**
     * Runs the task inline on the main thread, otherwise posts it, so callers on any thread can
     * touch views.
     */
    void runOnUIThread(Runnable r) {
        if (mHandler.getLooper() == Looper.myLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    /**
     * Called from the main thread, the cache thread or the HTTP callback thread. Subclasses
     * overriding it should keep view changes on the UI thread.
     */
    protected void onNetworkFail(WXResponse response) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showErrorLayout();
            }
        });
    }

    /**
     * Hides the loading view first so the two never show together.
     */
    protected void showErrorLayout() {
        hideLoading();
        if(mError != null) {
            mError.setVisibility(View.VISIBLE);
        }
    }

    protected void hideErrorLayout() {
        if(mError != null) {
            mError.setVisibility(View.GONE);
        }
    }

    protected void showLoading() {
        if(mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if(mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Only the cache manager's memory cache is cleared; stored bundles remain available for later
     * cache reads.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.i(TAG, "onLowMemory");
        CacheManager.getInstance().clearMemoryCache();
    }
}
