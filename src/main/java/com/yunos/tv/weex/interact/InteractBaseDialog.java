/*
 * Hosts a Weex page inside a dialog: the constructor builds a container holding a RenderContainer,
 * and startRender registers a local receiver for global events and then renders from an inline
 * template, a file or asset URL, a cached bundle, or a network download. Each render replaces the
 * OttWXSDKInstance and runs on the Weex JS looper, waiting for SDK initialization before handing
 * the template to the instance. Downloads finish in WXHttpListener, which records timing, checks
 * Content-MD5, may write the cache, retries up to three times and posts the template back through
 * reload. mInstance, mRetryCount and mWXPerformance are shared by these paths. With auto-destroy
 * on, dismiss tears the instance down.
 */
package com.yunos.tv.weex.interact;

import android.app.Activity;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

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
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.uikit.widget.ProgressBar;
import com.yunos.tv.weex.dialog2.DialogController;
import com.yunos.tv.manager.WeexDialogProxy;
import com.yunos.tv.weex.ut.WXUserTracker;
import com.yunos.tv.weex.util.InteractUtil;
import com.yunos.tv.weexsdk.WeexSdk;
import com.yunos.tv.weexsdk.cache.CacheInfo;
import com.yunos.tv.weexsdk.common.utils.SystemUtil;
import com.yunos.tv.weexsdk.component.focus.effect.FocusEffectCache;
import com.yunos.tv.weexsdk.event.WXGlobalEvent;
import com.yunos.tv.weexsdk.gc.WXGcHelper;
import com.yunos.tv.weexsdk.network.NetworkInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

public abstract class InteractBaseDialog extends Dialog implements IWXRenderListener, WXGlobalEvent {
	private static final String TAG = "InteractBaseDialog";

	/**
	 * Main-thread handler; runOnUIThread uses it, and it carries cache-hit and downloaded
	 * templates back to the main thread.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * mBundleUrl goes into the render options and the page name; mRenderUrl is the URL actually
	 * loaded. setBundleUrl sets both to the same value.
	 */
	protected String mBundleUrl;
	protected String mRenderUrl;
	/**
	 * When non-empty, the template wins over mRenderUrl in render().
	 */
	protected String mTemplate;
	/**
	 * Set true on the first render success or on an instance-creation failure; after that
	 * startRender does nothing.
	 */
	protected boolean mIsInited;
	protected View mLoading;
	protected View mError;
	protected RenderContainer mRenderContainer;
	private String mPageName = this.getClass().getSimpleName();
	/**
	 * When non-empty, show() adds a loading panel and the private render only runs while the
	 * dialog is showing.
	 */
	private String mCurrentScene = null;
	private View mContentPageView;
	private boolean mUseCache;
	private boolean mAutoDestroy;
	/**
	 * Posts onto the Weex JS looper; its queue is cleared whenever the instance is replaced or
	 * destroyed so stale render tasks are dropped.
	 */
	private Handler mJSHandler = null;
	protected OttWXSDKInstance mInstance;

	protected Intent mIntent;

	/**
	 * Counts retries over the dialog's lifetime; retryRender only increments it, so ifRetryRender
	 * allows retries at counts 0, 1 and 2, three in total.
	 */
	private int mRetryCount = 0;
	private final int MAX_RETRY_COUNT = 3;
    /**
     * Filled by WXHttpListener after a download and copied into each new instance by
     * onInitInstance.
     */
    private WXPerformance mWXPerformance = new WXPerformance();

	ViewGroup container;

	public InteractBaseDialog(@NonNull Context context) {
		this(context, 0);
	}

	public InteractBaseDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		mJSHandler = new Handler(WXBridgeManager.getInstance().getJSLooper());
		// needShowLoading runs during super-construction, so an override cannot rely on the
		// subclass's own field initializers. When it returns false the plain FrameLayout has no
		// loading or error child, so mLoading and mError are null and the hide helpers skip them.
		container = needShowLoading() ? (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.tv_weex_page, null) : new FrameLayout(getContext());
		mLoading = container.findViewById(R.id.loading);
		mError = container.findViewById(R.id.error);
		mRenderContainer = new RenderContainer(getContext());
		container.addView(mRenderContainer);
		setContentView(container, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBundleUrl(String bundleUrl) {
		mBundleUrl = bundleUrl;
		mRenderUrl = bundleUrl;
	}

	/**
	 * Empty here; the arguments are ignored.
	 */
	public void setCallbackKeyProxy(String handlerMsgCallbackKey, DialogController adapterListener) {
	}

	public void setUseCache(boolean useCache) {
		this.mUseCache = useCache;
	}

	public void setAutoDestroy(boolean autoDestroy) {
		mAutoDestroy = autoDestroy;
	}

	public void setBusinessScene(String businessScene) {
		mCurrentScene = businessScene;
	}

	public void setIntent(Intent intent) {
		mIntent = intent;
	}

	public Intent getIntent() {
		return mIntent;
	}

	public void setTemplate(String template) {
		this.mTemplate = template;
	}

	@Override
	public void show() {
		super.show();
		Log.d(TAG,"show InteractBaseDialog");

		// The loading panel is only added for a business scene; without one show() just displays
		// the dialog.
		if (!TextUtils.isEmpty(mCurrentScene)) {
			addLoadingView();
		}
	}

	/**
	 * Builds a 400dp-wide panel with a centred 60dp progress bar and inserts it at index 0, ahead
	 * of the render container in child order, with right gravity.
	 */
	private void addLoadingView() {
		mContentPageView = new RelativeLayout(getContext());
		mContentPageView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.weex_page_loading));

		//create progressBar
		ProgressBar progressBar = new ProgressBar(getContext());
		RelativeLayout.LayoutParams progressBarLayutParams = new RelativeLayout.LayoutParams(DetailHelper.dpToPx(60.0F), DetailHelper.dpToPx(60.0F));
		progressBarLayutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		((ViewGroup)mContentPageView).addView(progressBar, progressBarLayutParams);

		FrameLayout.LayoutParams contentPageViewLayutParams = new FrameLayout.LayoutParams(DetailHelper.dpToPx(400.0F), ViewGroup.LayoutParams.MATCH_PARENT);
		contentPageViewLayutParams.gravity = Gravity.RIGHT;
		if (container != null) {
			container.addView(mContentPageView, 0, contentPageViewLayutParams);
		}
		progressBar.setVisibility(View.VISIBLE);
	}

	private void removeLoadingView() {
		if (container != null) {
			Log.d(TAG, "removeLoadingView+++++++++");
		}
	}

	@Override
	public void hide() {
		super.hide();
		Log.d(TAG,"hide InteractBaseDialog");
	}

	@Override
	public void dismiss() {
		super.dismiss();
		Log.d(TAG,"dismiss InteractBaseDialog");

        // Without auto-destroy the instance survives dismiss and the caller must call
        // destroyInstance. With it, the owning activity observer is unregistered and the instance
        // paused before destruction; failures there are only printed so destruction still happens.
        if (mAutoDestroy) {
            if (mInstance != null && mInstance.getContext() instanceof Activity) {
                try {
                    WeexDialogProxy.unregisterActivityObserver((Activity)mInstance.getContext());
                    mInstance.onActivityPause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            destroyInstance();
            DialogManager.releaseDialog();
        }
	}

	/**
	 * Destroys any previous instance first, so every render starts on a fresh instance, and clears
	 * queued JS tasks posted for the old one.
	 */
	private void createInstance() {
		if (mInstance != null) {
			mInstance.destroy();
			FocusEffectCache.destoryInstance(mInstance);
			mInstance = null;
			mJSHandler.removeCallbacksAndMessages(null);
		}
		initInstance();
		onInitInstance();
	}

	public WXSDKInstance getWXInstance() {
		return mInstance;
	}

	/**
	 * Prefers an Activity: the dialog's own context if it is one, otherwise the owner activity,
	 * otherwise the plain context. Registering this dialog as render listener routes
	 * onRenderSuccess and onException here.
	 */
	protected void initInstance() {
		hideErrorLayout();
		if (getContext() instanceof Activity) {
			mInstance = new OttWXSDKInstance(getContext(),this, this.mIntent);
		} else {
			if (this.getOwnerActivity() != null) {
				mInstance = new OttWXSDKInstance(this.getOwnerActivity(), this, this.mIntent);
			}else {
				mInstance = new OttWXSDKInstance(getContext(),this, this.mIntent);
			}
		}

		mInstance.setRenderContainer(mRenderContainer);
		mInstance.registerRenderListener(this);
	}

	/**
	 * Carries the timings from the last download into the new instance, since the download
	 * finished before this instance was created by reload.
	 */
	protected void onInitInstance() {
        WXPerformance wxpPerformance = mInstance.getWXPerformance();
        wxpPerformance.networkTime = mWXPerformance.networkTime;
        wxpPerformance.actualNetworkTime = mWXPerformance.actualNetworkTime;
        wxpPerformance.pureNetworkTime = mWXPerformance.pureNetworkTime;
        wxpPerformance.connectionType = mWXPerformance.connectionType;
        wxpPerformance.packageSpendTime = mWXPerformance.packageSpendTime;
        wxpPerformance.syncTaskTime = mWXPerformance.syncTaskTime;
        wxpPerformance.requestType = mWXPerformance.requestType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG,"onCreate");
	}

	protected boolean needShowLoading() {
		return false;
	}

	private BroadcastReceiver mGlobalEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards only intents with the global event action and a non-null eventName; an
			// absent or empty eventParams bundle yields null params, otherwise every extra is
			// copied into a map.
			if (mInstance != null && GLOBAL_EVENT_ACTION.equals(intent.getAction())) {
				String eventName = intent.getStringExtra("eventName");
				if (eventName != null) {
					HashMap<String, Object> params = null;
					Bundle bundle = intent.getBundleExtra("eventParams");
					if (bundle != null && bundle.size() > 0) {
						params = new HashMap<>();
						for (String key : bundle.keySet()) {
							params.put(key, bundle.get(key));
						}
					}
					mInstance.fireGlobalEventCallback(eventName, params);
				}
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.d(TAG,"onAttachedToWindow InteractBaseDialog");
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.d(TAG,"onDetachedFromWindow InteractBaseDialog");
	}

	/**
	 * The receiver is registered before rendering so global events fired during the first render
	 * reach the instance; once mIsInited is true neither step repeats.
	 */
	public void startRender() {
		Log.d(TAG,"startRender >>> mIsInited" + mIsInited);
		if (!mIsInited) {
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(mGlobalEventReceiver, new IntentFilter(WXGlobalEvent.GLOBAL_EVENT_ACTION));
			render();
		}
	}

	private boolean ifRetryRender() {
		Log.d(TAG,"ifRetryRender >>> mIsInited" + mIsInited);
		if (mRetryCount < MAX_RETRY_COUNT) {
			return true;
		}
		return false;
	}

	/**
	 * Re-runs the whole public render, so a retry can consult the cache or download again.
	 */
	private void retryRender() {
		Log.d(TAG,"retryRender >>> mIsInited" + mIsInited);
		Log.d(TAG,"retryRender >>> mRetryCount" + mRetryCount);
		mRetryCount ++;
		render();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG,"onStop");
	}

	/**
	 * Tolerates a null instance: it still unregisters the receiver and requests GC.
	 */
	public void destroyInstance() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mGlobalEventReceiver);
		if (mInstance != null) {
			mInstance.onActivityDestroy();
			FocusEffectCache.destoryInstance(mInstance);
			mInstance = null;
			mJSHandler.removeCallbacksAndMessages(null);
		}
		WXGcHelper.instance().requestGc();
	}

	protected String getPageName() {
		return mPageName;
	}

	public void setPageName(String pageName) {
		this.mPageName = pageName;
	}


	/**
	 * All three timestamps are read at commit time, so they mark when this stage was reported. Any
	 * exception is printed and the render continues.
	 */
	private void commitUT(String stage) {

		try {
			WXUserTracker.DialogUserTrackerState customState = new WXUserTracker.DialogUserTrackerState();
			customState.from = mPageName;
			customState.bundleUrl = mBundleUrl;
			customState.initStartTime = System.currentTimeMillis();
			customState.receiverTime = System.currentTimeMillis();
			customState.renderSuccTime = System.currentTimeMillis();
			HashMap<String, String> map = WXUserTracker.buildVPMProperties(stage,
					customState.bundleUrl,
					customState.from,
					String.valueOf(customState.initStartTime),
					String.valueOf(customState.receiverTime),
					String.valueOf(customState.renderSuccTime));
			WXUserTracker.commitWeexUT("event_render", getPageName() , map);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Picks the source: a non-empty template renders directly, otherwise a non-empty render URL is
	 * loaded; with both empty nothing is rendered. The page name falls back to getPageName when
	 * mBundleUrl is empty.
	 */
	protected void render() {
		Log.d(TAG,"render >>>");
		Log.d(TAG,"WXFragment begin render");
		Map<String, Object> options = new HashMap<>();
		String from;
		if (TextUtils.isEmpty(mBundleUrl)) {
			from = getPageName();
		}else {
			from = mBundleUrl;
		}
		options.put("bundleUrl", mBundleUrl);
		options.put("accountInfo", SystemUtil.sCachedAccountInfo);
		options.put("systemInfo", SystemUtil.getSystemInfo(getContext()));

		if (!TextUtils.isEmpty(mTemplate)) {
			render(from, mTemplate, options, null, WXRenderStrategy.APPEND_ASYNC);
		} else {
			if (!TextUtils.isEmpty(mRenderUrl)) {
				renderByUrl(from, mRenderUrl, options, null, WXRenderStrategy.APPEND_ASYNC);
			}
		}
    }

	/**
	 * Entry used by WXHttpListener to render a downloaded template from the main thread.
	 */
	private void reload(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
		render(pageName, template, options, jsonInitData, flag);
	}

	private void render(final String pageName, final String template, final Map<String, Object> options, final String jsonInitData,
						final WXRenderStrategy flag) {
		Log.i(TAG, "real begin render");

		// With a scene set, rendering only starts while the dialog is showing.
		if (TextUtils.isEmpty(mCurrentScene) || isShowing()) {
			createInstance();
			mJSHandler.removeCallbacksAndMessages(null);
			// First JS task blocks the JS looper until SDK initialization completes; the render
			// itself is posted as a second task after it.
			mJSHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mInstance != null && !mInstance.isDestroy()) {
						WeexSdk.waitForInitialComplete(-1L);
						if (WeexSdk.isInitialed()) {
							mJSHandler.post(new Runnable() {
								@Override
								public void run() {
									// Re-reads mInstance because a later render may have replaced
									// or destroyed it since the first task was queued.
									final OttWXSDKInstance current = mInstance;
									if (current == null || current.isDestroy()) {
										return;
									}
									Log.i(TAG, "rendering");
									if (options != null) {
										// Refreshes account info, since it may have changed while
										// waiting for initialization.
										options.put("accountInfo", SystemUtil.sCachedAccountInfo);
									}
									// If the dialog closed meanwhile in scene mode, the instance
									// is destroyed instead of rendered.
									if (!TextUtils.isEmpty(mCurrentScene) && !isShowing()) {
										destroyInstance();
									} else {
										current.render(pageName, template, options, jsonInitData, flag);
									}
								}
							});
						}
					}
				}
			});
		}
	}

	private void renderByUrl(final String pageName, final String url, final Map<String, Object> options, final String jsonInitData
			, final WXRenderStrategy flag) {
		Log.d(TAG,"renderByUrl >>>>>>>>>");
		Uri uri = Uri.parse(url);
		if (uri != null && TextUtils.equals(uri.getScheme(), "file")) {
			render(pageName, WXFileUtils.loadFileOrAsset(assembleFilePath(uri), getContext()), options, jsonInitData, flag);
		} else {
			Log.d("cache", "useCache:" + mUseCache);
			if (mUseCache) {
				commitUT("use_cache_start_load_jsbundle");
				// A cache hit is read in the callback and then rendered on the main handler; a
				// miss goes straight to the download from the callback.
				InteractUtil.isCacheExists(url, new InteractUtil.ICacheCallback() {
					@Override
					public void callback(CacheInfo cacheInfo) {
						if (cacheInfo != null) {
							Log.d("cache", "hit cache");
							commitUT("hit_jsbundle_cache");
							final String jsbundleContent = InteractUtil.readCache(cacheInfo);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									render(pageName, jsbundleContent, options, jsonInitData, flag);
								}
							});
						} else {
							Log.d("cache", "not hit cache");
							commitUT("not_hit_jsbundle_cache");
							renderByUrlInternal(pageName, url, options, jsonInitData, flag);
						}

					}
				});
			} else {
				Log.d("cache", "not hit cache because not use cache");
				commitUT("not_use_cache_jsbundle");
				renderByUrlInternal(pageName, url, options, jsonInitData, flag);
			}
		}
	}

	private void renderByUrlInternal(String pageName, String url, Map<String, Object> options, String jsonInitData,
									 WXRenderStrategy flag) {
		// Without a network, onNetworkFail shows the error state at once and no retry is made.
		if (NetworkInfo.isNetworkAvailable(this.getContext())) {
			IWXHttpAdapter adapter = WXSDKManager.getInstance().getIWXHttpAdapter();
			WXRequest wxRequest = new WXRequest();
			wxRequest.url = url;
			if (wxRequest.paramMap == null) {
				wxRequest.paramMap = new HashMap<>();
			}
			// Sends the Weex user agent with the bundle request; the listener gets a null key and
			// this dialog for callbacks.
			wxRequest.paramMap.put("user-agent", WXHttpUtil.assembleUserAgent(getContext(), WXEnvironment.getConfig()));
			adapter.sendRequest(wxRequest, new WXHttpListener(null,
					url, pageName, options, jsonInitData, flag, InteractBaseDialog.this));
		} else {
			onNetworkFail(null);
		}
	}

	/**
	 * Runs inline when already on the main looper, otherwise posts, so callers may come from any
	 * thread.
	 */
	void runOnUIThread(Runnable action) {
		if (mHandler.getLooper() == Looper.myLooper()) {
			action.run();
		} else {
			mHandler.post(action);
		}
	}

	/**
	 * Hook for subclasses; returning false lets onException show the error layout.
	 */
	protected boolean onDowngrade() {
		return false;
	}

	protected void onNetworkFail(WXResponse response) {
		Log.i(TAG, "onNetworkFail");

		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				showErrorLayout();
			}
		});
		return;
	}

	/**
	 * In this class it only hides the loading view; mError is not made visible here.
	 */
	protected void showErrorLayout() {
		hideLoading();
	}

	protected void hideErrorLayout() {
		if (mError != null) {
			mError.setVisibility(View.GONE);
		}
	}

	protected void hideLoading() {
		if (mLoading != null && mLoading.getVisibility() == View.VISIBLE) {
			mLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * path of create page by asset or file:///etc/xx
	 */
	private String assembleFilePath(Uri uri) {
		// Drops only the first slash of the path; a null uri or path yields an empty string.
		return uri != null && uri.getPath() != null ? uri.getPath().replaceFirst("/", "") : "";
	}

	@Override
	public void onViewCreated(WXSDKInstance instance, View view) {
		Log.i(TAG, "onViewCreated");
	}

	@Override
	public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
		Log.i(TAG, "onRenderSuccess" + mIsInited);
		if (!mIsInited) {
			mIsInited = true;
			Log.i(TAG, "onRenderSuccess dismiss receive");
		}
		hideLoading();
		removeLoadingView();
	}

	@Override
	public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
		Log.i(TAG, "onRefreshSuccess");

	}

	@Override
	public void onException(WXSDKInstance instance, String errCode, String msg) {
		Log.i(TAG, "onException " + errCode + ", " + msg);
		// Only instance-creation failure is handled; other error codes are just logged. The dialog
		// is dismissed with errors swallowed, then the instance destroyed. destroyInstance copes
		// with an instance already cleared by an auto-destroy dismiss.
		if (WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getDegradErrorCode().equals(errCode)) {
			Log.i(TAG, "onException--->WX_CREATE_INSTANCE_ERROR:" + mIsInited);
			if (!mIsInited) {
				mIsInited = true;
			}
			try {
				dismiss();
			} catch (Exception e) {
			}
			destroyInstance();
			if (!onDowngrade()) {
				showErrorLayout();
			}
		}
	}

	/**
	 * Static, so it holds the dialog only through the explicit reference passed at creation; it
	 * reads and writes the dialog's cache flag, retry state and performance record.
	 */
	private static class WXHttpListener implements IWXHttpAdapter.OnHttpListener {

		private boolean downgrade = false;

		private String url;
		private String key;
		private String pageName;
		private Map<String, Object> options;
		private String jsonInitData;
		private WXRenderStrategy flag;
		private InteractBaseDialog instance;
		private long startRequestTime;
		private String mHeaderContentMD5 = null;

		WXHttpListener(String key, String url, String pageName, Map<String, Object> options, String jsonInitData,
					   WXRenderStrategy flag, InteractBaseDialog instance) {
			this.key = key;
			this.url = url;
			this.pageName = pageName;
			this.options = options;
			this.jsonInitData = jsonInitData;
			this.flag = flag;
			this.instance = instance;
			// Uptime at creation, used to compute networkTime when the response arrives.
			this.startRequestTime = SystemClock.uptimeMillis();
		}

	    @Override
		public void onHttpStart() {
			Log.d(TAG,"onHttpStart");
		}

		@Override
		public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
			Log.d(TAG,"onHeadersReceived="+headers);
			// Looks up each header in either capitalisation; a Content-MD5 is kept only when
			// exactly one value is present.
			if (headers != null) {
				List<String> val = headers.containsKey("Content-Type")?headers.get("Content-Type"):headers.get("content-type");
				if (val != null) {
					val.toString();
				}

				val = headers.containsKey("Content-MD5")?headers.get("Content-MD5"):headers.get("content-md5");
				if (val != null && val.size() == 1){
					mHeaderContentMD5 = val.get(0);
				}
			}
		}

		@Override
		public void onHttpUploadProgress(int uploadProgress) {
		}

		@Override
		public void onHttpResponseProgress(int loadedLength) {
		}

		@Override
		public void onHttpFinish(final WXResponse response) {
			Log.d(TAG,"onHttpFinish--->response.statusCode:"+response.statusCode);
			WXPerformance performance = instance.mWXPerformance;
			try {
				if (response.extendParams != null) {
					Object requestType = response.extendParams.get("requestType");
					IWXUserTrackAdapter adapter = WXSDKEngine.getIWXUserTrackAdapter();
					if ("network".equals(requestType) && adapter != null) {

						WXPerformance diagramPerformance = new WXPerformance();
						if (!TextUtils.isEmpty(url)) {
							try {
								Uri uri = Uri.parse(url);
								// Records the URL without its query, falling back to the page name
								// when parsing fails.
								diagramPerformance.args = uri.buildUpon().clearQuery().toString();
							} catch (Exception e) {
								diagramPerformance.args = pageName;
							}

						}
						// A non-200 status gives a download error carrying the error code and
						// message; a 200 with no body gives a download error marked template is
						// null; otherwise success.
						if (downgrade || !"200".equals(response.statusCode)) {
							diagramPerformance.errCode = WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD
									.getErrorCode();
							diagramPerformance.appendErrMsg(response.errorCode);
							diagramPerformance.appendErrMsg("|");
							diagramPerformance.appendErrMsg(response.errorMsg);
						} else if ("200".equals(response.statusCode)
								&& (response.originalData == null || response.originalData.length <= 0)) {
							diagramPerformance.errCode = WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD
									.getErrorCode();
							diagramPerformance.appendErrMsg(response.statusCode);
							diagramPerformance.appendErrMsg("|template is null!");
						} else {
							diagramPerformance.errCode = WXErrorCode.WX_SUCCESS.getErrorCode();
						}

						if (adapter != null) {
							adapter.commit(instance.getContext(), null, "jsDownload",
								diagramPerformance, null);
						}
					}
				}
			} catch (Throwable e) {
				Log.w("InteractBaseDialog", "performance fail", e);
			}

			Log.d("cache", "downgrade:" + downgrade);
			// Success needs a 200 status and a body; anything else goes to the retry or failure
			// branch.
			if (!downgrade && response != null && response.originalData != null
					&& TextUtils.equals("200",response.statusCode)) {
				final String template = new String(response.originalData);
                try {
                    // Cache the bundle only when it matches the Content-MD5 header; otherwise retry
                    if (!TextUtils.isEmpty(mHeaderContentMD5)) {
						// Newlines are stripped from the computed digest before a case-insensitive
						// comparison with the header. Without a header, or with an empty digest,
						// no check runs and the bundle is rendered but never cached.
						String contentMd5 = InteractUtil.checkContentMd5(response.originalData);
						if (!TextUtils.isEmpty(contentMd5)) {
							contentMd5 = contentMd5.replaceAll("\n","");
							Log.d("cache", "mHeaderContentMD5:" + mHeaderContentMD5);
							Log.d("cache", "compute originalData contentMd5:" + contentMd5);
							if (mHeaderContentMD5.equalsIgnoreCase(contentMd5)) {
								Log.d("cache", "content is expect can write cache");
								if (instance.mUseCache) {
									InteractUtil.writeCache(url, template);
								}
							} else {
								Log.d("cache", "content is not expect need retry render");
								// With retries left, the mismatched body is discarded and the
								// render restarted. Once three retries are used up, it falls
								// through and renders the mismatched body without caching it.
								if (instance.ifRetryRender()) {
									instance.retryRender();
									return;
								}
							}
						}
                    }
                    // Timing extras are read into the shared performance record; a missing or
                    // wrong-typed value becomes 0 or an empty string. Any exception in this block
                    // is swallowed, so rendering still proceeds.
                    performance.networkTime = SystemClock.uptimeMillis() - startRequestTime;
					Object actualNetWorkTime = response.extendParams.get("actualNetworkTime");
					performance.actualNetworkTime = actualNetWorkTime instanceof Long? (Long)actualNetWorkTime : 0L;
					WXLogUtils.renderPerformanceLog("actualNetworkTime",performance.actualNetworkTime);
					Object pureNetWorkTime = response.extendParams.get("pureNetworkTime");
					performance.pureNetworkTime = pureNetWorkTime instanceof Long? (Long)pureNetWorkTime : 0L;
					WXLogUtils.renderPerformanceLog("pureNetworkTime",performance.pureNetworkTime);
					Object connectionType = response.extendParams.get("connectionType");
                    performance.connectionType = connectionType instanceof String? (String) connectionType :"";
                    Object packageSpendTime = response.extendParams.get("packageSpendTime");
                    performance.packageSpendTime = packageSpendTime instanceof Long? (Long)packageSpendTime : 0L;
                    Object syncTaskTime =response.extendParams.get("syncTaskTime");
                    performance.syncTaskTime = syncTaskTime instanceof Long? (Long)syncTaskTime : 0L;
                    Object requestType =response.extendParams.get("requestType");
                    performance.requestType = requestType instanceof String? (String) requestType :"";
                } catch (Throwable t) {
                }
				// Rendering must start from the main handler; reload then recreates the instance
				// and copies these timings into it.
				instance.mHandler.post(new Runnable() {
					@Override
					public void run() {
						Log.d("cache", "template.length:" + template.length());
						instance.reload(pageName, template, options, jsonInitData, flag);
					}
				});
			}else {
				// Failed download: retry while count is under three, otherwise onNetworkFail shows
				// the error state on the main thread.
				if (downgrade) {
					instance.onDowngrade();
				} else {
					Log.d("cache", "network is not available need retry render");
					if (instance.ifRetryRender()) {
						instance.retryRender();
					} else {
						instance.onNetworkFail(response);
					}
				}
			}

		}
	}
}
