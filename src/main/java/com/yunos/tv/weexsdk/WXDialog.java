/*
 * Shows a Weex page inside a dialog and rebuilds its rendering instance on each render. onCreate
 * builds the content view around a RenderContainer and a handler on the Weex JS looper. onStart
 * registers the global-event receiver and calls render(); onStop unregisters it, tears the
 * instance down and asks for a GC. render() uses the inline template if there is one; otherwise it
 * reads a file URL directly or fetches the URL through WXHttpListener, which records timings and
 * posts a reload back to the main thread. Every render step is gated on mIsShowing, which only
 * show() and dismiss() change.
 */
package com.yunos.tv.weexsdk;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXLogUtils;
import com.yunos.tv.weexsdk.common.utils.SystemUtil;
import com.yunos.tv.weexsdk.component.focus.effect.FocusEffectCache;
import com.yunos.tv.weexsdk.event.WXGlobalEvent;
import com.yunos.tv.weexsdk.gc.WXGcHelper;
import com.yunos.tv.weexsdk.network.NetworkInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 单个wx页面
 */
public class WXDialog extends Dialog implements IWXRenderListener, IWXPage, WXGlobalEvent {
    public static final String TAG = "WXDialog";

    protected String mBundleUrl;// weex页面url
    protected String mTemplate;// weex页面内容
    /**
     * Stays null when needShowLoading() is false, because the bare FrameLayout holds no view with
     * this id, so every use is null-checked.
     */
    protected View mLoading;
    /**
     * Null in the same case as mLoading, so showing the error layout then has no visible effect.
     */
    protected View mError;
    protected RenderContainer mRenderContainer;
    /**
     * Replaced on every real render and set to null in onStop; queued JS-thread runnables test it
     * for null or destroyed before doing any work.
     */
    protected OttWXSDKInstance mInstance;

    /**
     * Bound to the main looper; used to run UI work and to bring HTTP results back from the
     * network callback.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in onCreate, so any path that clears or posts to it relies on onCreate having
     * already run.
     */
    private Handler mJSHandler = null;
    /**
     * Always reset together with mBundleUrl; it is only read when no template is set.
     */
    protected String mRenderUrl;

    /**
     * Holds the timings of the latest HTTP fetch, filled by WXHttpListener and copied into each
     * new instance by onInitInstance().
     */
    private WXPerformance mWXPerformance = new WXPerformance();
    /**
     * Gates render(), the private reload() and every render overload, so nothing is rendered while
     * the dialog is hidden.
     */
    private boolean mIsShowing = false;

    // 将本地广播的全局事件转发给当前instance
    private BroadcastReceiver mGlobalEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Events that arrive while no instance exists, such as after onStop, are dropped.
            if (mInstance != null && WXGlobalEvent.GLOBAL_EVENT_ACTION.equals(intent.getAction())) {
                String eventName = intent.getStringExtra("eventName");
                if (eventName != null) {
                    Map<String, Object> params = null;
                    Bundle eventParams = intent.getBundleExtra("eventParams");
                    // An absent or empty extras bundle leaves params null, so the callback gets
                    // null rather than an empty map.
                    if (eventParams != null && eventParams.size() > 0) {
                        params = new HashMap<>();
                        for (String key : eventParams.keySet()) {
                            params.put(key, eventParams.get(key));
                        }
                    }
                    mInstance.fireGlobalEventCallback(eventName, params);
                }
            }
        }
    };

    /**
     * create a new WXDialog
     * @param context
     */
    public WXDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * create a new WXDialog
     * @param context
     * @param themeResId
     */
    public WXDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Also resets mRenderUrl, but a non-empty template set through setTemplate still takes
     * priority in render().
     */
    public void setBundleUrl(String bundleUrl) {
        mBundleUrl = bundleUrl;
        mRenderUrl = mBundleUrl;
    }

    /**
     * A non-empty template makes render() skip the URL entirely.
     */
    public void setTemplate(String tpl) {
        mTemplate = tpl;
    }

    @Override
    public void reload() {
        // A full re-render, since each render destroys the old instance and creates a new one.
        render();
    }

    @Override
    public void replace(String url) {
        setBundleUrl(url);
        reload();
    }

    @Override
    public void back() {
        // Dismissing triggers onStop, which destroys the instance.
        dismiss();
    }

    @Override
    public void show() {
        // Set before super.show() because showing runs onStart, which calls render(), and render()
        // does nothing while this flag is false.
        mIsShowing = true;
        super.show();
    }

    @Override
    public void dismiss() {
        // Cleared first so any render path reached during dismissal returns early.
        mIsShowing = false;
        super.dismiss();
    }

    /**
     * Destroys any previous instance, drops its focus-effect cache and all queued JS-thread work
     * before building a fresh one, so stale runnables cannot reach the new instance.
     */
    private void createInstance() {
        if (null != mInstance) {
            mInstance.destroy();
            FocusEffectCache.destoryInstance(mInstance);
            mInstance = null;
            mJSHandler.removeCallbacksAndMessages(null);
        }
        initInstance();
        onInitInstance();
    }

    /**
     * sub class should override this method and create a new instance except onInitInstance call is wanted
     * <p>
     * set RenderListener, RenderContainer in this method if you override this method
     */
    protected void initInstance() {
        // Clears the error view left by an earlier failure, so a retry starts clean.
        hideErrorLayout();
        // 创建instance
        mInstance = new OttWXSDKInstance(getContext(), this);
        // 设置render
        mInstance.setRenderContainer(mRenderContainer);
        // 注册渲染回调监听
        mInstance.registerRenderListener(this);
    }

    /**
     * for initial some config
     */
    protected void onInitInstance() {
        // Copies the timings of the last HTTP fetch into the new instance; for template or file
        // renders these are whatever an earlier fetch left, or the defaults.
        WXPerformance wxperformance = mInstance.getWXPerformance();
        wxperformance.networkTime = mWXPerformance.networkTime;
        wxperformance.actualNetworkTime = mWXPerformance.actualNetworkTime;
        wxperformance.pureNetworkTime = mWXPerformance.pureNetworkTime;
        wxperformance.connectionType = mWXPerformance.connectionType;
        wxperformance.packageSpendTime = mWXPerformance.packageSpendTime;
        wxperformance.syncTaskTime = mWXPerformance.syncTaskTime;
        wxperformance.requestType = mWXPerformance.requestType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Render work is posted here so that WXSDKInstance.render runs on the Weex JS thread.
        mJSHandler = new Handler(WXBridgeManager.getInstance().getJSLooper());
        ViewGroup contentView;
        if (needShowLoading()) {
            contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.tv_weex_page, null);
        } else {
            contentView = new FrameLayout(getContext());
        }
        // findViewById returns null here when the bare FrameLayout was used.
        mLoading = contentView.findViewById(R.id.loading);
        mError = contentView.findViewById(R.id.error);
        // 初始化render容器
        mRenderContainer = new RenderContainer(getContext());
        contentView.addView(mRenderContainer);
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * loading view should be shown or not
     * @return
     */
    protected boolean needShowLoading() {
        // 先不显示loading
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mGlobalEventReceiver,
                new IntentFilter(GLOBAL_EVENT_ACTION));
        render();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must match the registration in onStart, or the receiver would keep forwarding events
        // after the dialog stops.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mGlobalEventReceiver);
        if (null != mInstance) {
            mInstance.onActivityDestroy();
            FocusEffectCache.destoryInstance(mInstance);
            mInstance = null;
            // Drops JS-thread runnables still queued for the instance just destroyed.
            mJSHandler.removeCallbacksAndMessages(null);
        }
        WXGcHelper.instance().requestGc();
    }

    /**
     * get page name
     * @return
     */
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * 渲染页面入口
     */
    protected void render() {
        // The page name is the bundle URL, or the class's simple name when the URL is empty, for
        // example "WXDialog".
        if (mIsShowing) {
            Log.d(TAG, "WXFragment begin render");
            Map<String, Object> options = new HashMap<>();
            String pageName = TextUtils.isEmpty(mBundleUrl) ? getPageName() : mBundleUrl;
            options.put("bundleUrl", mBundleUrl);
            // No base is ever passed to the render overloads from here.
            String base = null;
            options.put("accountInfo", SystemUtil.sCachedAccountInfo);
            options.put("systemInfo", SystemUtil.getSystemInfo(getContext()));
            // An inline template wins over the URL; with neither set, nothing is rendered and no
            // error is shown.
            if (!TextUtils.isEmpty(mTemplate)) {
                render(pageName, mTemplate, options, base, WXRenderStrategy.APPEND_ASYNC);
            } else if (!TextUtils.isEmpty(mRenderUrl)) {
                renderByUrl(pageName, mRenderUrl, options, base, WXRenderStrategy.APPEND_ASYNC);
            }
        }
    }

    /**
     * reload page
     * @param pageName
     * @param template
     * @param options
     * @param base
     * @param flag
     */
    private void reload(final String pageName, final String template, final Map<String, Object> options,
            final String base, final WXRenderStrategy flag) {
        // Called from the HTTP listener after the fetch, so the flag is checked again because the
        // dialog may have been dismissed meanwhile.
        if (mIsShowing) {
            render(pageName, template, options, base, flag);
        }
    }

    /**
     * real render
     * @param pageName
     * @param template
     * @param options
     * @param base
     * @param flag
     */
    private void render(final String pageName, final String template, final Map<String, Object> options,
            final String base, final WXRenderStrategy flag) {
        if (mIsShowing) {
            // 去掉所有队列中的操作，直接刷新UI
            Log.i(TAG, "real begin render");
            // Runs on the calling thread, which is the main thread on every path here, because
            // instance setup touches the render container.
            createInstance();
            mJSHandler.removeCallbacksAndMessages(null);
            mJSHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The instance may have been destroyed or replaced by onStop or a newer render
                    // while this runnable waited in the queue.
                    if (mInstance == null || mInstance.isDestroy()) {
                        return;
                    }
                    // 确保WeexSdk初始化OK，非常小概率会造成ANR
                    WeexSdk.waitForInitialComplete(-1L);
                    if (!WeexSdk.isInitialed()) {
                        // 初始化失败不继续流程
                        return;
                    }
                    // The actual render is posted as a second runnable after the init wait, and it
                    // checks again whether the instance is still alive.
                    mJSHandler.post(new Runnable() {
                        public void run() {
                            if (mInstance == null || mInstance.isDestroy()) {
                                return;
                            }
                            Log.i(TAG, "rendering");

                            if (options != null) {
                                // Refreshes the account info just before rendering, since the
                                // cached value may have changed since the options map was built.
                                options.put("accountInfo", SystemUtil.sCachedAccountInfo);
                            }

                            mInstance.render(pageName, template, options, base, flag);
                        }
                    });
                }
            });
        }
    }

    /**
     * render from http
     * @param pageName
     * @param url
     * @param options
     * @param base
     * @param flag
     */
    private void renderByUrl(final String pageName, final String url, final Map<String, Object> options,
            final String base, final WXRenderStrategy flag) {
        if (mIsShowing) {
            // A file URI is read at once on the calling thread; any other scheme goes through the
            // HTTP adapter. Example: a file URI with path /a/b.js is loaded as a/b.js.
            Uri originalUri = Uri.parse(url);
            if (originalUri != null && TextUtils.equals(originalUri.getScheme(), "file")) {
                String content = WXFileUtils.loadFileOrAsset(assembleFilePath(originalUri), getContext());
                render(pageName, content, options, base, flag);
            } else {
                renderByUrlInternal(pageName, url, options, base, flag);
            }
        }
    }

    /**
     * real render from http
     * @param pageName
     * @param url
     * @param options
     * @param base
     * @param flag
     */
    private void renderByUrlInternal(final String pageName, final String url, final Map<String, Object> options,
            final String base, final WXRenderStrategy flag) {
        // Without a network the error layout is shown at once through onNetworkFail(null), and no
        // request is sent.
        if (NetworkInfo.isNetworkAvailable(getContext())) {
            IWXHttpAdapter adapter = WXSDKManager.getInstance().getIWXHttpAdapter();
            WXRequest wxRequest = new WXRequest();
            wxRequest.url = url;

            // A fresh WXRequest may have no parameter map, so one is created before the user-agent
            // header is added.
            if (wxRequest.paramMap == null) {
                wxRequest.paramMap = new HashMap<>();
            }
            wxRequest.paramMap.put("user-agent", WXHttpUtil.assembleUserAgent(getContext(), WXEnvironment.getConfig()));
            // The listener gets no cache key and keeps a reference to this dialog to report
            // results back.
            adapter.sendRequest(wxRequest, new WXHttpListener(null, url, pageName, options, base, flag, this));
        } else {
            onNetworkFail(null);
        }
    }

    void runOnUIThread(Runnable action){
        // Runs at once when already on the main thread, so the UI change is not delayed; otherwise
        // posts to the main handler.
        if(mHandler.getLooper() == Looper.myLooper()){
            action.run();
        } else {
            mHandler.post(action);
        }
    }

    /**
     * called when the page should be downgraded
     * @return true if the downgrade was handled
     */
    protected boolean onDowngrade() {
        // Returning false makes callers show the error layout; a subclass returns true once it has
        // handled the downgrade itself.
        return false;
    }

    /**
     * called when the page cannot be loaded from net
     */
    protected void onNetworkFail(final WXResponse response) {
        // response is null when no network was available, and the error view is shown in every
        // case.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 显示错误页
                showErrorLayout();
            }
        });
    }

    protected void showErrorLayout(){
        // Hides the loading view first so both are never visible together.
        hideLoading();
        if(null != mError){
            mError.setVisibility(View.VISIBLE);
        }
    }

    protected void hideErrorLayout(){
        if(null != mError){
            mError.setVisibility(View.GONE);
        }
    }

    protected void hideLoading(){
        if (null != mLoading && mLoading.getVisibility() == View.VISIBLE) {
            mLoading.setVisibility(View.GONE);
        }
    }

    /**
     * 根据url获取本地文件的路径
     */
    private String assembleFilePath(Uri originalUri) {
        // Drops the first slash so the path is relative, for example /a/b.js becomes a/b.js; a URI
        // with no path gives an empty string.
        String path = (originalUri != null && originalUri.getPath() != null) ? (originalUri.getPath().replaceFirst(
                "/", "")) : ("");
        return path;
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        Log.i(TAG, "onViewCreated");
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
        Log.i(TAG, "onRenderSuccess");
        // Loading is hidden only on success; failures hide it through showErrorLayout().
        hideLoading();
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
        Log.i(TAG, "onRefreshSuccess");
    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
        Log.i(TAG, "onException " + errCode + ", " + msg);
        // Only an instance-creation failure leads to downgrade handling; every other error code is
        // just logged.
        if (WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getDegradErrorCode().equals(
                errCode)) {
            if (!onDowngrade()) {
                //如果onDowngrade()返回false，代表没有操作，此时显示error tip
                showErrorLayout();
            }
        }
    }

    /**
     * Carries the render arguments through the asynchronous fetch and decides from headers and
     * status whether to render, downgrade or show a network error. It is static and reaches the
     * dialog through its instance field.
     */
    private static class WXHttpListener implements IWXHttpAdapter.OnHttpListener {
        private String key;
        private String url;
        private String contentMD5 = null;
        private String pageName;
        private Map<String, Object> options;
        private String base;
        private WXRenderStrategy flag;
        private WXDialog instance;
        /**
         * Set in onHeadersReceived when the Content-Type is not JavaScript; it blocks rendering in
         * onHttpFinish.
         */
        private boolean downgrade = false;
        /**
         * Uptime when the listener was built, which is just before the request is sent;
         * networkTime is measured from here.
         */
        private long startRequestTime;

        WXHttpListener(String cacheKey, String url, String pageName, Map<String, Object> options, String base,
                WXRenderStrategy flag, WXDialog instance) {
            this.key = cacheKey;
            this.url = url;
            this.pageName = pageName;
            this.options = options;
            this.base = base;
            this.flag = flag;
            this.instance = instance;
            this.startRequestTime = SystemClock.uptimeMillis();
        }

        @Override
        public void onHttpStart() {

        }

        @Override
        public void onHeadersReceived(int statusCode, Map<String, List<String>> map) {
            if (WXEnvironment.isApkDebugable()) {
                Log.d(TAG, "onHeadersReceived=" + map);
            }

            String contentType = null;
            if (null != map) {
                List<String> strings = null;
                // Both spellings of the header name are tried because the map lookup is
                // case-sensitive.
                if (map.containsKey("Content-Type")) {
                    strings = map.get("Content-Type");
                } else {
                    strings = map.get("content-type");
                }
                if (null != strings) {
                    // The list's toString is used, for example [application/javascript;
                    // charset=utf-8], so the check below is a substring test on that text.
                    contentType = strings.toString();
                }

                List<String> contentMD5Value = map.get("Content-MD5");
                if (null != contentMD5Value && contentMD5Value.size() == 1) {
                    contentMD5 = contentMD5Value.get(0);
                }
            }

            // A missing header or any type without application/javascript marks the response for
            // downgrade.
            if (TextUtils.isEmpty(contentType) || (!TextUtils.isEmpty(contentType) && !contentType.contains(
                    "application/javascript"))) {
                Log.w(TAG, "Content-Type=" + contentType);
                downgrade = true;
            }

            ServerTime.updateServerTime(map);
        }

        @Override
        public void onHttpUploadProgress(int uploadProgress) {

        }

        @Override
        public void onHttpResponseProgress(int loadedLength) {

        }

        @Override
        public void onHttpFinish(final WXResponse wxResponse) {
            // This is the dialog's own record, and it is the one later copied into the next
            // instance by onInitInstance().
            final WXPerformance performance = instance.mWXPerformance;
            // The tracking report is wrapped so that a failure in it cannot stop the render or
            // error handling below.
            try {
                if (wxResponse.extendParams != null) {
                    Object requestTypeObj = wxResponse.extendParams.get("requestType");
                    IWXUserTrackAdapter adapter = WXSDKEngine.getIWXUserTrackAdapter();
                    if ("network".equals(requestTypeObj) && adapter != null) {
                        WXPerformance wxPerformance = new WXPerformance();
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                // The query is removed from the reported URL, so ...p.js?a=1 is
                                // reported as ...p.js; if parsing fails, the page name is used.
                                wxPerformance.args = Uri.parse(url).buildUpon().clearQuery().toString();
                            } catch (Exception err) {
                                wxPerformance.args = pageName;
                            }
                        }

                        // Reported as a success only when the response was not downgraded, the
                        // status is "200" and the body is non-empty; otherwise it is reported as a
                        // bundle download error with the status or error text.
                        if (!downgrade && "200".equals(wxResponse.statusCode)) {
                            if (!"200".equals(wxResponse.statusCode) || (wxResponse.originalData != null
                                    && wxResponse.originalData.length > 0)) {
                                wxPerformance.errCode = WXErrorCode.WX_SUCCESS.getErrorCode();
                            } else {
                                wxPerformance.errCode = WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD.getErrorCode();
                                wxPerformance.appendErrMsg(wxResponse.statusCode);
                                wxPerformance.appendErrMsg("|template is null!");
                            }
                        } else {
                            wxPerformance.errCode = WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD.getErrorCode();
                            wxPerformance.appendErrMsg(wxResponse.errorCode);
                            wxPerformance.appendErrMsg("|");
                            wxPerformance.appendErrMsg(wxResponse.errorMsg);
                        }
                        if (adapter != null) {
                            adapter.commit(instance.getContext(), null, "jsDownload", wxPerformance, null);
                        }
                    }
                }
            } catch (Throwable err) {
                Log.w(TAG, "performance fail", err);
            }

            // Rendering needs all three: no downgrade, a body and status "200"; anything else
            // falls to downgrade or network-failure handling.
            if (!downgrade && null != wxResponse && null != wxResponse.originalData && TextUtils.equals("200",
                    wxResponse.statusCode)) {
                final String template = new String(wxResponse.originalData);
                try {
                    // Total time since the listener was created; for example a start of 1000 and a
                    // finish of 1350 give 350 ms.
                    performance.networkTime = SystemClock.uptimeMillis() - startRequestTime;
                    Object acNObj = wxResponse.extendParams.get("actualNetworkTime");
                    // Values that are missing or not a Long fall back to 0, and non-String values
                    // fall back to an empty string.
                    performance.actualNetworkTime = (acNObj instanceof Long) ? ((Long) acNObj) : 0;
                    WXLogUtils.renderPerformanceLog("actualNetworkTime", performance.actualNetworkTime);

                    Object pureNetworkTime = wxResponse.extendParams.get("pureNetworkTime");
                    performance.pureNetworkTime = (pureNetworkTime instanceof Long) ? ((Long) pureNetworkTime) : 0;
                    WXLogUtils.renderPerformanceLog("pureNetworkTime", performance.pureNetworkTime);

                    Object connectionTypeObj = wxResponse.extendParams.get("connectionType");
                    performance.connectionType = (connectionTypeObj instanceof String) ? (String) connectionTypeObj
                            : "";

                    Object requestTimeObj = wxResponse.extendParams.get("packageSpendTime");
                    performance.packageSpendTime = (requestTimeObj instanceof Long) ? ((Long) requestTimeObj) : 0;

                    Object syncTaskTimeObj = wxResponse.extendParams.get("syncTaskTime");
                    performance.syncTaskTime = (syncTaskTimeObj instanceof Long) ? ((Long) syncTaskTimeObj) : 0;

                    Object requestTypeObj = wxResponse.extendParams.get("requestType");
                    performance.requestType = (requestTypeObj instanceof String) ? (String) requestTypeObj : "";
                } catch (Throwable err) {
                    // Just ignore
                }
                // Posted to the main handler because reload recreates the instance and touches
                // views; reload checks again that the dialog is still showing.
                instance.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        instance.reload(pageName, template, options, base, flag);
                    }
                });
            } else {
                if (downgrade) {
                    // A non-JavaScript response is offered to onDowngrade first, and the error
                    // layout is the fallback.
                    instance.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!instance.onDowngrade()) {
                                instance.showErrorLayout();
                            }
                        }
                    });
                } else {
                    instance.onNetworkFail(wxResponse);
                }
            }
        }
    }
}
