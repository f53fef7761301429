/*
 * Hosts a Weex page in an Android fragment. The page's JS bundle comes from an inline template, a
 * local file, a disk cache, a preset asset or the network, and is drawn into a RenderContainer
 * through an OttWXSDKInstance. Every source ends in the private render(...), which replaces the
 * current instance and then posts the real render to the Weex JS thread once the SDK has
 * initialized. Downloads report back through WXHttpListener, which fills mWXPerformance and
 * responseHeaders and posts a reload; for cacheable pages it stages the bundle in mNewCacheInfo,
 * which onRenderSuccess writes to cache. A failed instance creation steps down from the online
 * bundle to the cached one and then to the preset, and a lost network is remembered so a later
 * networkChange broadcast re-renders.
 */
package com.yunos.tv.weexsdk;

import android.app.Fragment;
import android.app.FragmentManager;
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
import java.util.Set;
import com.yunos.tv.yingshi.boutique.R;

public class WXFragmentV1 extends Fragment implements IWXRenderListener, IWXPage, WXGlobalEvent {
	public static final String TAG = "WXFragment";
	/**
	 * Default cache lifetime in milliseconds: 15 * 60 * 1000 = 900000 ms, or 15 minutes. It is
	 * public and not final, and mPageExpiredTime reads it when each fragment is constructed, so a
	 * change affects only fragments created afterwards.
	 */
	public static long PAGE_EXPIRED_TIME = 15 * 60 * 1000L;
	/**
	 * Argument keys read in onCreate. The bundle URL falls back to the render URL when empty, and
	 * the expiry key is read only when the cacheable flag is true.
	 */
	public static String FRAGMENT_ARG_BUNDLE_URL = "arg_bundle_url";
	public static String FRAGMENT_ARG_RENDER_URL = "arg_render_url";
	public static String FRAGMENT_ARG_BUNDLE_PRESET = "arg_bundle_preset";
	public static String FRAGMENT_ARG_BUNDLE_CACHEABLE = "arg_bundle_cacheable";
	public static String FRAGMENT_ARG_BUNDLE_EXPIRED_TIME = "arg_bundle_expired_time";
	public static String FRAGMENT_ARG_TEMPLATE = "arg_template";
	public static String FRAGMENT_ARG_AUTO_RECYCLE = "arg_auto_recycle";
	
	protected ViewGroup mContainer;
	protected RenderContainer mRenderContainer;
	/**
	 * Main-thread handler: cache-thread and network callbacks post their renders through it, and
	 * runOnUIThread compares its looper to decide whether to run inline.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper());
	                
	/**
	 * Replaced on every render and set to null in onDestroy, so posted tasks check for null and
	 * isDestroy before using it.
	 */
	protected OttWXSDKInstance mInstance;
	protected View mLoading;
	protected View mError;
	
	//fragment是否destroy，不能用fragment.isDetached(),因为有可能async执行ondestroy方法
	boolean mIsFinishing = false;
	
	//0.9. 自动回收机制
	boolean mAutoRecycle;
	
	//1. 重新render的url
	protected String mRenderUrl;
	//2. 在线url， 请设置mBundleUrl
	protected String mBundleUrl;
	//3. 离线url
	protected String mTemplate;
	//4. 某种情况下， 开发者会在onStop中回收， 所以需要缓存他
	private CacheInfo mNewCacheInfo = null;
	//5. preset
	private String mBundlePreset = null;
	//6. is cacheable
	private boolean mCacheable = false;
	private long mPageExpiredTime = PAGE_EXPIRED_TIME;
	/**
	 * Set after a freshly downloaded bundle is rendered; onException uses it to pick the first
	 * fallback step.
	 */
	private boolean mRenderOnlineBundle = false;
	/**
	 * While true, renderByUrl does not fetch the network just because the cache entry is missing
	 * or expired; it renders the cache or the preset instead.
	 */
	private boolean mDowngrade = false;
	/**
	 * Set by the second fallback step. The next cacheable renderByUrl clears the whole cache once
	 * and resets the flag, which leaves the preset, or the network if there is no preset.
	 */
	private boolean mCacheInvalid = false;
	//8. 当前的网络状态， 用于网络中断时恢复
	private boolean mWaitingForNetwork = false;

    /**
     * 渲染页面时， 询问context， 增加获取性能日志的对象
     */
    private WXPerformance mWXPerformance = new WXPerformance();
    /**
     * Headers of the last network response. WXHttpListener writes them off the UI thread, and
     * onInitInstance copies them into each new instance; both sides synchronize on this map.
     */
    Map<String,List<String>> responseHeaders = new HashMap<>();

	/**
	 * Handler on the Weex JS looper, created in onCreate. render(...) clears its queue before
	 * posting, so only the latest render stays pending.
	 */
	private Handler mJSHandler = null; 

	/**
	 * Must run before onActivityCreated triggers render(), which needs mJSHandler and the URLs set
	 * here. The cache named TAG is initialized here so that renderByUrl and WXHttpListener can
	 * look it up by that name.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "WXFragment onCreate");

		//init js handler
		mJSHandler = new Handler(WXBridgeManager.getInstance().getJSLooper());
		
		//init cache
		CacheManager.getInstance().initCache(TAG, 5 * 1024 * 1024, 1024 * 1024);
		
		//1. 获得传递的参数
		Bundle args = getArguments();
		if (args != null) {
			mRenderUrl = args.getString(FRAGMENT_ARG_RENDER_URL);
			mBundleUrl = args.getString(FRAGMENT_ARG_BUNDLE_URL);
			// Example: only arg_render_url = X given, so mBundleUrl also becomes X and is used as
			// the page name and the bundleUrl option.
			mBundleUrl = TextUtils.isEmpty(mBundleUrl) ? mRenderUrl : mBundleUrl;
			mTemplate = args.getString(FRAGMENT_ARG_TEMPLATE);
			mBundlePreset = args.getString(FRAGMENT_ARG_BUNDLE_PRESET);
			mCacheable = args.getBoolean(FRAGMENT_ARG_BUNDLE_CACHEABLE, false);
			
			// Non-cacheable pages keep the 15-minute default, which is only consulted on the
			// cacheable path.
			if (mCacheable) {
				mPageExpiredTime = args.getLong(FRAGMENT_ARG_BUNDLE_EXPIRED_TIME, PAGE_EXPIRED_TIME);
			}
			
			// Bundle.getBoolean returns false for a missing key, so auto-recycle is opt-in.
			mAutoRecycle = args.getBoolean(FRAGMENT_ARG_AUTO_RECYCLE);
		}
		
		//2. 注册network监听
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mGlobalEventReceiver,
                new IntentFilter(GLOBAL_EVENT_ACTION));
	}
	
	/**
	 * Rendering starts here, after onCreateView has run, so mLoading, mError and mRenderContainer
	 * already exist when render() shows the loading view.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "WXFragment onActivityCreated");
		
		//1. render data
		render();
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without attaching; the framework adds the returned view to container.
		mContainer = (ViewGroup) inflater.inflate(getPageLayout(), container, false);
		//初始化的接远焦点特效
		View focusRoot = mContainer.findViewById(R.id.focusRoot);
        // Only a FocusEngine root gets layer effects; other layouts from getPageLayout skip this.
        if (focusRoot instanceof FocusEngine) {
            ((FocusEngine) focusRoot).setLayerFeatureEnable(true);
        }
		// Runs before the RenderContainer is appended, so the render view is added as the last
		// child of the inflated layout.
		onInitLayout();
		
		//add render view
		mRenderContainer = new RenderContainer(getActivity());
		mContainer.addView(mRenderContainer);

		return mContainer;
	}
	
	/**
	 * override实现自己的布局
	 * @return
	 */
	protected int getPageLayout() {
		return R.layout.tv_weex_page;
	}
	
	/**
	 * Either view may be missing from a custom layout; the show and hide helpers check for null.
	 */
	protected void onInitLayout() {
		mLoading = mContainer.findViewById(R.id.loading);
		mError = mContainer.findViewById(R.id.error);
	}

	/**
	 * 创建wxinstance
	 */
	private void createInstance() {
		// Tears down the previous instance first. Resetting mNewCacheInfo, mRenderOnlineBundle and
		// mWaitingForNetwork stops state from the old render from being applied to the new one.
		// Clearing mJSHandler drops render tasks still queued for the old instance.
		if (mInstance != null) {
			mInstance.destroy();
			FocusEffectCache.destoryInstance(mInstance);
			
			mInstance = null;
			mNewCacheInfo = null;
			mRenderOnlineBundle = false;
			mWaitingForNetwork = false;

			/* 清除JS线程上待执行的任务 */
			mJSHandler.removeCallbacksAndMessages(null);
		}
		// Order matters: onInitInstance copies headers and timings into the instance that
		// initInstance has just created.
		initInstance();
		onInitInstance();

	}

	/**
	 * 初始化WXInstance, 交给子类处理
	 */
	protected void initInstance() {
		// Called on each render, so the error view from a previous attempt is hidden before the
		// new one starts.
		hideErrorLayout();
		mInstance = new OttWXSDKInstance(getActivity(), this);
		mInstance.setRenderContainer(mRenderContainer);
		mInstance.registerRenderListener(this);
	}
	
	protected void onInitInstance() {
        // Headers and timings are gathered by renderByUrl or WXHttpListener before this instance
        // exists, so they are copied into its performance record here.
        WXPerformance tmpPerformance = mInstance.getWXPerformance();
        if(mInstance.responseHeaders != null) {
            synchronized (responseHeaders) {
                mInstance.responseHeaders.putAll(responseHeaders);
            }
        }
		tmpPerformance.networkTime = mWXPerformance.networkTime;
        tmpPerformance.actualNetworkTime = mWXPerformance.actualNetworkTime;
		tmpPerformance.pureNetworkTime = mWXPerformance.pureNetworkTime;
		tmpPerformance.connectionType = mWXPerformance.connectionType;
        tmpPerformance.packageSpendTime = mWXPerformance.packageSpendTime;
		tmpPerformance.syncTaskTime = mWXPerformance.syncTaskTime;
		tmpPerformance.requestType = mWXPerformance.requestType;
	}
	
	/**
	 * 子类可以重载来自定义page name
	 * @return
	 */
	protected String getPageName() {
		// Used as the page name only when mBundleUrl is empty.
		return this.getClass().getSimpleName();
	}

	/**
	 * 渲染数据
	 */
	protected void render() {
		// Source priority: a pending network retry with a render URL goes straight to the network,
		// then an inline template, then the render URL. With none of these set, only showLoading
		// takes effect.
		if (!isFinishing()) {
			Log.d(TAG, "WXFragment begin render");
			showLoading();
			
			Map<String, Object> renderOptions = new HashMap<String, Object>();
			
			// Example: mBundleUrl empty in a subclass named HomeFragment gives pageName
			// "HomeFragment"; otherwise the URL itself names the page.
			String pageName = TextUtils.isEmpty(mBundleUrl) ? getPageName() : mBundleUrl;
			renderOptions.put("bundleUrl", mBundleUrl);
			// The account info is put again on the JS thread just before the instance renders, so
			// the page sees the value cached at that moment.
			renderOptions.put("accountInfo", SystemUtil.sCachedAccountInfo);
			renderOptions.put("systemInfo", getSystemInfo(getActivity()));
            // Subclasses may add or override entries; the same map object is passed on to the
            // instance render.
            onInitOptions(renderOptions);

			// Going to renderByUrlInternal skips the cache lookup, so an entry that expired while
			// the network was down is not shown in place of a fresh download.
			if (mWaitingForNetwork && !TextUtils.isEmpty(mRenderUrl)) {
				//避免网慢， 重刷时过期导致不现实使用本地template
				renderByUrlInternal(pageName, mRenderUrl, renderOptions,
						null, WXRenderStrategy.APPEND_ASYNC);
			} else if (!TextUtils.isEmpty(mTemplate)) {
				render(pageName, mTemplate, renderOptions, null, WXRenderStrategy.APPEND_ASYNC);
			} else if (!TextUtils.isEmpty(mRenderUrl)){
				renderByUrl(pageName, mRenderUrl, renderOptions, null, WXRenderStrategy.APPEND_ASYNC);
			}
		}
	}

    protected void onInitOptions(Map<String, Object> renderOptions) {}

    /**
     * Never returns null: a null result from SystemUtil becomes an empty map.
     */
    protected Map<String, String> getSystemInfo(Context context) {
        Map<String, String> retInfo = SystemUtil.getSystemInfo(context);
        if (retInfo == null) {
            return new HashMap<String, String>();
        }
        return retInfo;
    }
    
	@Override
	public void reload() {
		if (!isFinishing()) {
			render();
		}
	}
	
	@Override
	public void replace(String url) {
		// Ignored for an empty URL or the one already loaded. Both URLs change, so the page name
		// changes too, but render() still prefers mTemplate if one was given.
		if (!isFinishing() && !TextUtils.isEmpty(url) && !TextUtils.equals(mRenderUrl, url)) {
			mBundleUrl = url;
			mRenderUrl = url;
			render();
		}
	}

	@Override
	public void back() {
		// Pops the back stack synchronously. If there is no manager or nothing was popped, it
		// finishes the host activity and swallows any error, such as a null activity.
		FragmentManager manager = getFragmentManager();
		boolean hasBack = manager != null && manager.popBackStackImmediate();
		if (!hasBack) {
			//finish Activity, 外部调用
			try {
				getActivity().finish();
			} catch (Throwable e) {
				//do nothing
			}
		}
	}

	/**
	 * 重新渲染
	 * @param pageName
	 * @param template
	 * @param options
	 * @param jsonInitData
	 * @param flag
	 */
	private void reload(final String pageName, final String template, final Map<String, Object> options,
						final String jsonInitData, final WXRenderStrategy flag) {
		// Used by WXHttpListener, so a download that completes after onDestroy does not render.
		if (!isFinishing()) {
			render(pageName, template, options, jsonInitData, flag);
		}
	}

	/**
	 * 渲染
	 * @param pageName pageName
	 * @param template template, 离线bundle
	 * @param options
	 * @param jsonInitData
	 * @param flag
	 */
	private void render(final String pageName, final String template, final Map<String, Object> options,
						final String jsonInitData, final WXRenderStrategy flag) {
		// Runs on the UI thread. It creates a fresh instance, then hops twice onto the JS thread:
		// the first task waits on WeexSdk initialization, and the second renders only if
		// isInitialed() is true. Both tasks recheck mInstance, because a newer render or onDestroy
		// may have replaced or destroyed it in between.
		if (!isFinishing()) {
			Log.i(TAG, "real begin render");
			//1. create instance
			createInstance();
			//清除JS线程上待执行的任务
			mJSHandler.removeCallbacksAndMessages(null);
			mJSHandler.post(new Runnable() {
				@Override
				public void run() {
					//2. render
					if (mInstance != null && !mInstance.isDestroy()) {
						WeexSdk.waitForInitialComplete(-1);
						if (WeexSdk.isInitialed()) {
							mJSHandler.post(new Runnable() {
								@Override
								public void run() {
									//3. render
									if (mInstance != null && !mInstance.isDestroy()) {
										Log.i(TAG, "rendering");
										// options may be null for callers that pass none;
										// otherwise the account info is refreshed right before
										// rendering.
										if (options != null) {
											options.put("accountInfo", SystemUtil.sCachedAccountInfo);
										}
										mInstance.render(pageName, template, options, jsonInitData, flag);
									}
								}
							});
						}
					}
				}
			});
		}	
	}
	
	/**
	 * Example: with the default 900000 ms, an entry whose requestTime is T expires once the
	 * current time passes T + 900000. requestTime is also set from System.currentTimeMillis, so
	 * both sides use wall-clock time.
	 */
	private boolean isPageExpired(final long renderTime) {
		return renderTime + mPageExpiredTime < System.currentTimeMillis();
	}

	/**
	 * render by url
	 * @param pageName
	 * @param url
	 * @param flag
	 */
	private void renderByUrl(final String pageName, final String url,
			final Map<String, Object> options, final String jsonInitData,
			final WXRenderStrategy flag) {
		// Three routes: file URLs load locally, cacheable URLs first try the cache and then the
		// preset on the cache handler thread, and all others go straight to the network.
		if (!isFinishing()) {
			//查看是否离线包
			Uri uri = Uri.parse(url);
			if (uri != null && TextUtils.equals(uri.getScheme(), "file")) {
				render(pageName, WXFileUtils.loadFileOrAsset(assembleFilePath(uri), getActivity()), options, jsonInitData, flag);
			} else {
				if (mCacheable) {
					// Uptime start point; for a cache or preset hit, networkTime is the time taken
					// to read it.
					final long startTime = SystemClock.uptimeMillis();
					//create handler
					CacheManager.getInstance().getCacheHandler().post(new Runnable() {
						@Override
						public void run() {
							// Rechecked because the fragment may be destroyed before the cache
							// thread runs this task.
							if (!isFinishing()) {
								boolean renderFromNet = false;
								Log.d(TAG, "WXFragment begin read cache");
								CacheInfo cacheInfo = null;
								//有可能升级时清空cache
								if (mCacheInvalid) {
									mCacheInvalid = false;
									CacheManager.getInstance().cacheForName(TAG).clearCache(true);
								} else {
									// The key is the MD5 hex of the full URL, the same key
									// WXHttpListener stores downloads under.
									String key = DigestUtils.md5ToHex(url);
									cacheInfo = CacheManager.getInstance().cacheForName(TAG).getCacheInfo(key);
								}
								//1. 如果降级，需要从网络读取；如果缓存超过指定时间也需要从网络读取
								renderFromNet = renderFromNet || (!mDowngrade && (cacheInfo == null || isPageExpired(cacheInfo.requestTime)));
								// Trace: an expired entry while not downgraded gives renderFromNet
								// = true, yet the entry is still rendered below; the download then
								// replaces it if diff reports a change.
								Log.d(TAG, "WXFragment end rend cache");
								
								//2. 如果缓存可用，从缓存加载
								if (cacheInfo != null) {
									// The bytes are decoded with the platform default charset.
									final String template = new String(cacheInfo.data);
									mWXPerformance.networkTime = SystemClock.uptimeMillis() - startTime;
									mWXPerformance.requestType = "avfs";
									mWXPerformance.connectionType = "avfs";
									//post to ui thread
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											render(pageName, template, options, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
										}
									});
								} else if (!TextUtils.isEmpty(mBundlePreset)) {
									//3. 读取本地存在的preset bundle
									try {
										// Used only when there is no cache entry. Exceptions are
										// swallowed, and an empty preset posts no render from this
										// branch.
										final String template = WXFileUtils.loadFileOrAsset(mBundlePreset, getActivity());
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
									} catch (Throwable e) {
									}
								} else {
									// No cache entry and no preset, so the network is the only
									// source.
									renderFromNet = true;
								} 
								
								//4. 不可用， 那么从网络加载
								if (renderFromNet) {
									// Only starts an asynchronous request, whose result returns
									// through WXHttpListener. When offline, onNetworkFail moves
									// the error view update to the UI thread.
									renderByUrlInternal(pageName, url, options, jsonInitData, flag);
								}
							}
						}
					});
				} else {
					//直接加在网络bundle
					renderByUrlInternal(pageName, url, options, jsonInitData, flag);
				}

			}
		}
	}
	
	private void renderByUrlInternal(final String pageName, final String url,
			final Map<String, Object> options, final String jsonInitData,
			final WXRenderStrategy flag) {
		// With no network it sets mWaitingForNetwork, so the broadcast receiver re-renders on
		// reconnect, and shows the error view. The key stays null for non-cacheable pages, whose
		// responses never reach the caching branch.
		if (NetworkInfo.isNetworkAvailable(getActivity())) {
			IWXHttpAdapter adapter = WXSDKManager.getInstance().getIWXHttpAdapter();
			WXRequest wxRequest = new WXRequest();
			wxRequest.url = url;
			if (wxRequest.paramMap == null) {
				wxRequest.paramMap = new HashMap<>();
			}
			wxRequest.paramMap.put("user-agent", WXHttpUtil.assembleUserAgent(getActivity(), WXEnvironment.getConfig()));
			String key = null;
			if (mCacheable) {
				key = DigestUtils.md5ToHex(url);
			}
			adapter.sendRequest(wxRequest, new WXHttpListener(key, url ,pageName, options, jsonInitData, flag, this));
		} else {
			//标记一下 ，监听网络是否恢复；如果没有网络也不用显示错误页面， 可以先从缓存读取
			mWaitingForNetwork = true;
			onNetworkFail(null);
		}
	}

	/**
	 * 失败监听， 降级时需要处理
	 * @return
	 */
	protected boolean onDowngrade() {
		// Subclass hook: return true when the failure is handled. onException shows the error view
		// only when this returns false, and WXHttpListener ignores the result.
		return false;
	}
	
	private String assembleFilePath(Uri uri) {
		// Returns the URI path without its leading slash, or "" for a null URI or path.
		// replaceFirst removes only the first "/".
		String host = uri == null ? "" :uri.getPath();
		if (host != null) {
			host = host.replaceFirst("/", "");
		} else {
			host = "";
		}
		return host;
	}

	/*** lifecycle */	
	@Override
	public void onStart() {
		super.onStart();
		if (mInstance != null) {
			mInstance.onActivityStart();
		}
		
		// Paired with recycled() in onStop: with auto-recycle on, the root component's data is
		// refreshed when the page returns.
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
	
	@Override
	public void onStop() {
		super.onStop();
		if (mInstance != null) {
			mInstance.onActivityStop();
		}
		
		//0.9. 主动回收组件
		if (mAutoRecycle) {
			WXComponent root = mInstance != null ? mInstance.getRootComponent() : null;
			if (root != null) {
				root.recycled();
			}
		}
		
		//及时释放此page下的所有图片
		UrlDrawable.trimCache();
		WXGcHelper.instance().requestGc();
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered and the instance dropped before mIsFinishing is set. Cache
		// and network tasks already queued then see a null instance or isFinishing and drop their
		// work.
		super.onDestroy();
		hideLoading();
		hideErrorLayout();
		
		//1. 取消network监听
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mGlobalEventReceiver);
		
		if (mInstance != null) {
			// Unlike createInstance, this path calls onActivityDestroy on the instance rather than
			// destroy.
			mInstance.onActivityDestroy();
			FocusEffectCache.destoryInstance(mInstance);

			mInstance = null;
			mNewCacheInfo = null;
			mRenderOnlineBundle = false;
			//清除JS线程上待执行的任务
			mJSHandler.removeCallbacksAndMessages(null);
		}
		
		//在原生端做一遍
		UrlDrawable.trimCache();
		// From here on, every render path returns early.
		mIsFinishing = true;
		WXGcHelper.instance().requestGc();
	}
	
	//是否结束了
	private boolean isFinishing() {
		return mIsFinishing;
	}
	
	/**
	 * 网络监听， 恢复网络时需要重新render
	 */
	private BroadcastReceiver mGlobalEventReceiver = new BroadcastReceiver() {
        // Forwards the broadcast to the page as a Weex global event. The optional eventParams
        // Bundle is copied into a map, and an empty or missing bundle gives null params.
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Broadcasts are ignored until the first instance exists, unless a network recovery is awaited.
        	if (mInstance == null && !mWaitingForNetwork) {
        		return;
        	}
            String action = intent.getAction();
            if (GLOBAL_EVENT_ACTION.equals(action)) {
                String event = intent.getStringExtra("eventName");
                if (event != null && mInstance != null) {
                    Map<String, Object> params = null;
                    Bundle bundle = intent.getBundleExtra("eventParams");
                    if (bundle != null && bundle.size() > 0) {
                        params = new HashMap<>();
                        Set<String> keys = bundle.keySet();
                        for (String key : keys) {
                            params.put(key, bundle.get(key));
                        }
                    }
                    mInstance.fireGlobalEventCallback(event, params);
                }
                
                //重新render一次， 免得是中断的过程也网络
                if ("networkChange".equals(event) && mWaitingForNetwork
                        && WXNetworkMonitor.instance().getNetworkInfo().connected) {
                	// Re-renders only on a networkChange that finds the connection back while a
                	// retry is pending. The flag is cleared after render(), so render() still sees
                	// it and fetches straight from the network.
                	render();
                	mWaitingForNetwork = false;
                } 
            }
        }
    };
    
	/*** lifecycle end 	 */
	//IWXRenderListener start
	@Override
	public void onViewCreated(WXSDKInstance instance, View view) {
		Log.i(TAG, "onViewCreated");
	}

	@Override
	public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
		Log.i(TAG, "onRenderSuccess");
		hideLoading();
		
		//有可能执行的过快， 正好在ondestroy之前把cache，destroy，cache成功但是异步问题，mInstance已经没有了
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
	 * Clearing mNewCacheInfo keeps a failed bundle out of the cache, and only the
	 * instance-create-failed code triggers a fallback. Sequence: online bundle fails, then
	 * mDowngrade and a reload from cache; cache fails, then mCacheInvalid and a reload from the
	 * preset or network; a further failure goes to onDowngrade or the error view.
	 */
	@Override
	public void onException(WXSDKInstance instance, String errCode, String msg) {
		Log.i(TAG, "onException " + errCode + ", " + msg);
		//不管成功与否， 都需要刷新
		mNewCacheInfo = null;
		
		//降级
		if (WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getDegradErrorCode().equals(errCode)){
			//1. 走得是在线bundle, 尝试了使用缓存的数据也失败了， 无可奈何
			if (mRenderOnlineBundle) {
				//两次通知
				mRenderOnlineBundle = false;
				mDowngrade = true;
				Log.i(TAG, "Downgrade to cached bundle.");
				reload();
			} else if (mDowngrade) {
				//从preset加载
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
	//IWXRenderListener end
	
	void runOnUIThread(Runnable run) {
		// Runs inline on the main looper and posts otherwise; onNetworkFail is reached from the
		// cache thread and from HTTP callbacks.
		if (mHandler.getLooper() == Looper.myLooper()) {
			run.run();
		} else {
			mHandler.post(run);
		}
	}
	
	/**
	 * Subclass hook; response is null when no request was sent.
	 */
	protected void onNetworkFail(WXResponse response) {
		//异步
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				showErrorLayout();
			}
		});
	}
	
	protected void showErrorLayout() {
		// Hides loading first, so the two views are never shown together.
		hideLoading();
		if (mError != null) {
			mError.setVisibility(View.VISIBLE);
		}
	}

	protected void hideErrorLayout() {
		if (mError != null) {
			mError.setVisibility(View.GONE);
		}
	}

	protected void showLoading() {
		if (mLoading != null) {
			mLoading.setVisibility(View.VISIBLE);
		}
	}

	protected void hideLoading() {
		if (mLoading != null) {
			mLoading.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Static, holding the fragment only weakly, so the pending request alone does not keep it
	 * reachable. Its fields capture the render arguments to replay once the bundle arrives.
	 */
	private static class WXHttpListener implements IWXHttpAdapter.OnHttpListener {
		private String key;
		private String url;
		private String pageName;
		private Map<String, Object> options;
		private String jsonInitData;
		private WXRenderStrategy flag;
		private WeakReference<WXFragmentV1> instanceRef;
		private boolean downgrade;
		/**
		 * Taken from a single-valued Content-MD5 header and stored in the CacheInfo passed to
		 * diff.
		 */
		private String contentMD5;
        private long startRequestTime;
		
		WXHttpListener(String key, String url,String pageName, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag, WXFragmentV1 instance) {
			this.downgrade = false;
			this.contentMD5 = null;
			this.key = key;
			this.url = url;
			this.pageName = pageName;
			this.options = options;
			this.jsonInitData = jsonInitData;
			this.flag = flag;
			instanceRef = new WeakReference<WXFragmentV1>(instance);
            // Uptime start of the request, used to compute networkTime.
            startRequestTime = SystemClock.uptimeMillis();
		}
		
		@Override
		public void onHttpStart() {
			Log.d(TAG, "onHttpStart");
		}

		@Override
		public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {	
			Log.d(TAG, "onHeadersReceived");
			
			//检查contentType
			if (WXEnvironment.isApkDebugable()) {
				Log.d(TAG, "onHeadersReceived=" + headers);
			}
			
			if (headers != null) {
				List<String> contentTypeList = null;
				// The map lookup is case-sensitive, so both spellings are tried.
				if (headers.containsKey("Content-Type")) {
					contentTypeList = headers.get("Content-Type");
				} else {
					contentTypeList = headers.get("content-type");
				}
				
				if (contentTypeList != null) {
					contentTypeList.toString();
				}
				
				//check content md5
				List<String> contentMD5List = headers.get("Content-MD5");
				// Ignored when the header is absent or repeated.
				if (contentMD5List != null && contentMD5List.size() == 1) {
					contentMD5 = contentMD5List.get(0);
				}
				
				//设置page的Header
				WXFragmentV1 instance = instanceRef.get();
				if (instance != null) {
					// Replaced under the map's lock, the same lock onInitInstance reads under.
					synchronized (instance.responseHeaders) {
						instance.responseHeaders.clear();
						instance.responseHeaders.putAll(headers);
					}
				}
			}

            ServerTime.updateServerTime(headers);
		}

		@Override
		public void onHttpUploadProgress(int uploadProgress) {

		}

		@Override
		public void onHttpResponseProgress(int loadedLength) {

		}

		@Override
		public void onHttpFinish(final WXResponse response) {
			Log.d(TAG, "onHttpFinish");
			if (instanceRef == null) {
				return;
			}
            // Nothing happens if the fragment has already been collected.
            final WXFragmentV1 instance = instanceRef.get();
            if (instance != null) {
                //create performance
                final WXPerformance mWXPerformance = instance.mWXPerformance;
                // A jsDownload tracking record is sent only for responses marked requestType
                // "network" and only when a tracking adapter exists. Any exception is logged and
                // does not stop the render below.
                try {
                    if (response.extendParams != null) {
                        Object requestType = response.extendParams.get("requestType");
                        final IWXUserTrackAdapter wxUserTrackAdapter = WXSDKEngine.getIWXUserTrackAdapter();
                        if ("network".equals(requestType) && wxUserTrackAdapter != null) {
                            WXPerformance performance = new WXPerformance();
                            if (!TextUtils.isEmpty(url)) {
                                // 避免后缀带有特殊字符的，导致求出path报错
                                try {
                                    // The query is stripped from the URL; if that throws, the page
                                    // name is recorded instead.
                                    performance.args = Uri.parse(url).buildUpon().clearQuery().toString();
                                } catch (Exception e) {
                                    performance.args = pageName;
                                }
                            }
                            // Example: status "404" records a download error with
                            // errorCode|errorMsg; "200" with zero bytes records "200|template is
                            // null!"; any other "200" counts as success.
                            if (downgrade || !"200".equals(response.statusCode)) {
                                performance.errCode = WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD.getErrorCode();
                                performance.appendErrMsg(response.errorCode);
                                performance.appendErrMsg("|");
                                performance.appendErrMsg(response.errorMsg);
                            } else if ("200".equals(response.statusCode) && (response.originalData == null ||
                                    response.originalData.length <= 0)) {
                                performance.errCode = WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD.getErrorCode();
                                performance.appendErrMsg(response.statusCode);
                                performance.appendErrMsg("|template is null!");
                            } else {
                                performance.errCode = WXErrorCode.WX_SUCCESS.getErrorCode();
                            }

                            if (wxUserTrackAdapter != null) {
                                wxUserTrackAdapter.commit(instance.getActivity(), null, "jsDownload", performance, null);
                            }
                        }
                    }
                }catch (Throwable e) {
                    Log.w(TAG, "performance fail", e);
                }

				// Any non-200 status or missing body stops here. mWaitingForNetwork is set only
				// when the device is offline, so only then does the receiver retry on reconnect.
				if (downgrade || response == null || response.originalData == null || !TextUtils.equals("200", response.statusCode)) {
					if (downgrade) {
						instance.onDowngrade();
					} else {
						//网络问题
						if (!NetworkInfo.isNetworkAvailable(instance.getActivity())) {
							instance.mWaitingForNetwork = true;
						}
						instance.onNetworkFail(response);
					}
					return;
				}

				// Cacheable pages compare the download with the stored entry on the cache thread
				// and render only when diff returns true.
				if (instance.mCacheable) {
					//判断来自缓存
					CacheManager.getInstance().getCacheHandler().post(new Runnable() {
						@Override
						public void run() {
							final CacheInfo cacheInfo = new CacheInfo();
							// Wall-clock time, which isPageExpired compares against later.
							cacheInfo.requestTime = System.currentTimeMillis();
							cacheInfo.key = key;
							cacheInfo.md5 = contentMD5;
							cacheInfo.data = response.originalData;
							if (CacheManager.getInstance().cacheForName(TAG).diff(cacheInfo)) {
								final String template = new String(response.originalData);
                                try {
                                    mWXPerformance.networkTime = SystemClock.uptimeMillis() - startRequestTime;
                                    // A missing or mistyped value becomes 0 or ""; any exception
                                    // is swallowed so timing never blocks the render.
                                    Object value = response.extendParams.get("actualNetworkTime");
                                    mWXPerformance.actualNetworkTime = value instanceof Long ? (Long)value : 0;
                                    WXLogUtils.renderPerformanceLog("actualNetworkTime", mWXPerformance.actualNetworkTime);
                                    value = response.extendParams.get("pureNetworkTime");
                                    mWXPerformance.pureNetworkTime = value instanceof Long ? (Long)value : 0;
                                    WXLogUtils.renderPerformanceLog("pureNetworkTime", mWXPerformance.pureNetworkTime);
                                    value = response.extendParams.get("connectionType");
                                    mWXPerformance.connectionType = value instanceof String ? (String)value : "";
                                    value = response.extendParams.get("packageSpendTime");
                                    mWXPerformance.packageSpendTime = value instanceof Long ? (Long)value : 0;
                                    value = response.extendParams.get("syncTaskTime");
                                    mWXPerformance.syncTaskTime = value instanceof Long ? (Long)value : 0;
                                    value = response.extendParams.get("requestType");
                                    mWXPerformance.requestType = value instanceof String ? (String)value : "";
                                } catch (Throwable e) {
                                }
								//postMessages
								instance.mHandler.post(new Runnable() {
									@Override
									public void run() {
										// reload comes first because createInstance inside it
										// resets mRenderOnlineBundle and mNewCacheInfo. Set
										// afterwards, they belong to the new instance and are read
										// by onRenderSuccess and onException.
										instance.reload(pageName, template, options, jsonInitData, flag);
										instance.mRenderOnlineBundle = true;

										//cache
										instance.mNewCacheInfo = cacheInfo;
									}
								});
							}
						}
					});
				} else {
					// Non-cacheable pages render every successful download. Its timings fill the
					// same mWXPerformance fields that onInitInstance copies during that reload.
					final String template = new String(response.originalData);
                    try {
                        mWXPerformance.networkTime = SystemClock.uptimeMillis() - startRequestTime;
                        Object value = response.extendParams.get("actualNetworkTime");
                        mWXPerformance.actualNetworkTime = value instanceof Long ? (Long)value : 0;
                        WXLogUtils.renderPerformanceLog("actualNetworkTime", mWXPerformance.actualNetworkTime);
                        value = response.extendParams.get("pureNetworkTime");
                        mWXPerformance.pureNetworkTime = value instanceof Long ? (Long)value : 0;
                        WXLogUtils.renderPerformanceLog("pureNetworkTime", mWXPerformance.pureNetworkTime);
                        value = response.extendParams.get("connectionType");
                        mWXPerformance.connectionType = value instanceof String ? (String)value : "";
                        value = response.extendParams.get("packageSpendTime");
                        mWXPerformance.packageSpendTime = value instanceof Long ? (Long)value : 0;
                        value = response.extendParams.get("syncTaskTime");
                        mWXPerformance.syncTaskTime = value instanceof Long ? (Long)value : 0;
                        value = response.extendParams.get("requestType");
                        mWXPerformance.requestType = value instanceof String ? (String)value : "";
                    } catch (Throwable e) {
                    }
					//postMessages
					instance.mHandler.post(new Runnable() {
						@Override
						public void run() {
							instance.reload(pageName, template, options, jsonInitData, flag);
						}
					});
				}
            }
		}
	}

    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    	Log.i(TAG, "onLowMemory");
    	// Frees CacheManager's memory cache when the system reports low memory.
    	CacheManager.getInstance().clearMemoryCache();
    }

}
