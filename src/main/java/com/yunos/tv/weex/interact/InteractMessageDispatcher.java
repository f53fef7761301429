/*
 * Turns incoming dialog intents into Weex-rendered dialogs shown over the current activity.
 * preprocessIntent first finds a usable activity. It then either posts a plain TvWxDialog or calls
 * showLiveDialog. showLiveDialog picks a bundle URL from one of three sources: a debug property,
 * an allowed top_step URL, or a per-scene configuration fetched from the server. The chosen URL
 * goes through loadBundleUrl and initInteractWeex into scene-specific setup, which creates, reuses
 * or replaces the dialog held in mInteractDialog and cached in DialogManager. Instance fields
 * carry the callback key and proxy, the receive interval, the top_step cache flag and the
 * member_vip count from one intent to later steps, so the order of calls matters.
 */
package com.yunos.tv.weex.interact;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.WXSDKInstance;
import com.yunos.tv.common.event.EventBus;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.weex.dialog2.DialogActionConfig;
import com.yunos.tv.weex.dialog2.DialogController;
import com.yunos.tv.util.ObjectCache;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.yunos.tv.weex.dialog.TvWxDialog;
import com.yunos.tv.weex.init.WXInitializtion;
import com.yunos.tv.weex.ut.WXUserTracker;
import com.yunos.tv.weex.util.AppHelper;
import com.yunos.tv.weex.util.InteractUtil;
import com.yunos.tv.weexsdk.adapter.task.Coordinator;
import com.yunos.tv.weexsdk.common.utils.SystemUtil;
import com.yunos.tv.yingshi.boutique.bundle.weex.TvWxRemoteReceiver;
import com.yunos.tv.yingshi.boutique.bundle.weex.WeexTrackerHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

public class InteractMessageDispatcher {
    private static final String TAG = "InteractDispatcher";

    /**
     * Volatile so that a thread reading sInstance without the lock sees the reference published by
     * the thread that created it.
     */
    private static volatile InteractMessageDispatcher sInstance = null;

    /**
     * Set only when a top_step live intent finds a DialogController in ObjectCache. It is later
     * handed to top_step dialogs by initInteractDialog and initTopStepDialog, and nothing here
     * clears it, so a later top_step dialog can receive a key from an earlier intent.
     */
    private String mCallbackKey = null;

    /**
     * Paired with mCallbackKey; onStart is called on it when it is stored, and it is passed to
     * top_step dialogs together with the key.
     */
    private DialogController mCallbackProxy = null;

    /**
     * Minimum gap in uptime milliseconds between accepted dibbling intents while no dialog is
     * showing. It starts at the DialogManager default, and every parsed remote scene config
     * overwrites it, so a value read for one scene also governs later scenes.
     */
    private volatile long mReceiveIntervalTime = DialogManager.RECEIVE_INTERVAL_TIME;

    /**
     * Taken from the use_cache query parameter of an accepted top_step URL, defaulting to true
     * when the parameter is absent; only the top_step local branch of showLiveDialog reads it.
     */
    private boolean mUseUrlParamCache;

    /**
     * Holds the persisted show count for the current member_vip recommendId; it is incremented and
     * written back before that dialog is built.
     */
    private volatile int mMemberVipShowTimes = 0;

    /**
     * Returns the shared instance, creating it under the class lock when none is stored yet.
     */
    public static InteractMessageDispatcher getInstance() {
        if (null == sInstance) {
            synchronized(InteractMessageDispatcher.class) {
                sInstance = new InteractMessageDispatcher();
            }
        }
        return sInstance;
    }

    /**
     * Entry point for dialog intents. When no usable activity is found, it only builds tracker
     * state and logs; nothing is shown and no EventBus dispatch happens. A null application is
     * replaced with the activity's own.
     */
    public void preprocessIntent(Application application, Intent intent) {
        Activity activity = AppHelper.getCurActivityInstance();

        // Fallback lookup when no activity is current. An "activity" extra names a weakly cached
        // entry; without that extra, the shared weex activity cache entry is tried. Cached objects
        // that are not activities are ignored.
        if (activity == null) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                String activityName = bundle.getString("activity");
                if (!TextUtils.isEmpty(activityName)) {
                    Object object = ObjectCache.getWeak(activityName);
                    if (object != null && object instanceof Activity) {
                        activity = (Activity)object;
                    }
                } else {
                    Object object = ObjectCache.get("weex_activity_cache");
                    if (object != null && object instanceof Activity) {
                        activity = (Activity)object;
                    }
                }
            }
        }

        final Context context = activity;
        // An activity counts as usable only if one was found and it is not finishing. The tracker
        // state records this flag even when nothing ends up being shown.
        final boolean activityState = context != null && !activity.isFinishing();
        Log.d(TAG, "validActivity:" + activityState);

        String id = intent.getStringExtra("weex_dialog_id");
        final String url = intent.getStringExtra("weex_dialog_url");
        // Duration falls back to -1 when the extra is missing, and the theme falls back to the
        // floating dialog style.
        final int duration = intent.getIntExtra("weex_dialog_duration", -1);
        final int themeId = intent.getIntExtra("weex_dialog_theme", R.style.WXFloatDialog);
        String from = intent.getStringExtra("weex_dialog_from");

        WXUserTracker.DialogUserTrackerState state = WeexTrackerHelper.createTrackerState(intent, activityState);

        if (activityState) {
            if (application == null) {
                application = activity.getApplication();
            }
            Log.d(TAG, "weex_for_detail, dialog url is " + url);

            // ACTION_SHOW builds a plain TvWxDialog, and the live action goes through the
            // scene-based path. An intent with any other action only reaches the EventBus dispatch
            // below.
            if(intent.getAction().equals(DialogActionConfig.Action.ACTION_SHOW)) {
                showDialog(application, activity, themeId, id, url, duration, intent);
            }else if(intent.getAction().equals(DialogActionConfig.Action.ACTION_SHOW_LIVE_DIALOGE)) {
                Log.d(TAG, "live_dialog");
                String scene = null;//不同场景
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        scene = extras.getString("scene");
                        Log.d(TAG, "scene:" + scene);
                        // For top_step, the weex_dialog_url extra is used as an ObjectCache key
                        // for a DialogController, not as a page URL. When a controller is found, a
                        // no-animation placeholder dibbling dialog is cached in DialogManager and
                        // shown before any bundle is resolved. If it is still showing,
                        // initInteractDibblingWeex later reuses it through initTopStepDialog.
                        if (!TextUtils.isEmpty(scene) && scene.equalsIgnoreCase("top_step")) {
                            //通过这个key，取出callbackProxy
                            final String callbackKey = extras.getString("weex_dialog_url");
                            Log.d(TAG, "callbackProxy return");
                            if (!TextUtils.isEmpty(callbackKey)) {
                                Object data = ObjectCache.get(callbackKey);
                                if (callbackKey != null && data instanceof DialogController) {
                                    Log.d(TAG, "callbackProxy is not null");
                                    mCallbackKey = callbackKey;
                                    mCallbackProxy = (DialogController) data;
                                    mCallbackProxy.onStart();

                                    mInteractDialog = new InteractDibblingDialog(activity, R.style.WXFloatDialogNoAnimation);
                                    //做缓存
                                    DialogManager.setInteractDialog(mInteractDialog);
                                    mInteractDialog.setBusinessScene(scene);
                                    mInteractDialog.show();
                                }
                            }
                        }
                    }
                }

                // Runs for every live intent, whether or not the top_step block above found a
                // controller; the same url extra becomes dialog_url.
                showLiveDialog(application, activity, R.style.WXFloatDialogNoAnimation, url, duration, state, intent);
            }
            // The intent is dispatched under its "from" extra after the dialog work has been
            // started.
            EventBus.getInstance().dispatch(from, intent);
        }
    }

    /**
     * Initializes Weex, then posts dialog creation to the main looper, so the dialog is created
     * and shown on the UI thread whatever thread calls this.
     */
    private void showDialog(Application application, final Context context, final int themeId, final String id, final String pageUrl, final int duration, final Intent intent) {
        //initWeex
        WXInitializtion.initWeexIfNeeded(application);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                TvWxDialog tvWxDialog = new TvWxDialog(context, themeId);
                tvWxDialog.setId(id);
                tvWxDialog.setBundleUrl(pageUrl);
                tvWxDialog.setDuration(duration);
                tvWxDialog.setDataIntent(intent);
                tvWxDialog.show();
            }
        });
    }
 
    /**
     * Resolves the bundle URL and its load options for a live scene. A non-empty debug property
     * wins first. Next comes a top_step dialog_url with an allowed prefix, and last a remotely
     * fetched scene config when the fetch switch is open. Any exception thrown in this body is
     * reported as init_jsbundleUrl_native_error when tracker state exists.
     */
    private void showLiveDialog(Application application, Activity context, final int themeId, String dialog_url, final int duration, final WXUserTracker.DialogUserTrackerState state, final Intent intent) {
        //initWeex
        try {
            WXInitializtion.initWeexIfNeeded(application);

            String bundleUrl = null;//测试jsbundle Url
            // When debug.url.live.weex is non-empty, the top_step check below is skipped and the
            // local-property branch loads that URL directly.
            bundleUrl = SystemUtil.getSystemProperty("debug.url.live.weex", "");

            String scene = null;//不同场景
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    scene = bundle.getString("scene");
                }
            }
            Log.i(TAG, "bundleUrl:" + bundleUrl);
            Log.i(TAG, "scene:" + scene);

            boolean globalSwitch = InteractConfig.getDiamondFlag();

            // A top_step dialog_url is accepted only with one of two fixed prefixes. Its query is
            // stripped to form bundleUrl, and use_cache is remembered. Example:
            // "<prefix>page.js?use_cache=false" gives bundleUrl "<prefix>page.js" and
            // mUseUrlParamCache false. An empty, rejected or unparsable URL sets globalSwitch
            // false and leaves bundleUrl empty, so the remote branch runs.
            if (TextUtils.isEmpty(bundleUrl) && scene.equalsIgnoreCase("top_step")) {
                if (TextUtils.isEmpty(dialog_url)) {
                    globalSwitch = false;
                } else {
                    try {
                        if (dialog_url.startsWith("https://g.alicdn.com/") || dialog_url.startsWith("https://market.m.taobao.com/")) {//只限这两个地址
                            globalSwitch = true;
                            Uri uri = Uri.parse(dialog_url);
                            // 允许配置是否使用http缓存 不传默认可以缓存
                            mUseUrlParamCache = uri.getBooleanQueryParameter("use_cache", true);
                            if (dialog_url.contains("?")) {
                                int endIndex = dialog_url.indexOf("?");
                                Log.d(TAG, "endIndex:" + endIndex);
                                bundleUrl = dialog_url.substring(0, endIndex);
                                Log.d(TAG, "pageUrl:" + dialog_url);
                            } else {
                                bundleUrl = dialog_url;
                            }
                            WeexTrackerHelper.recordPageUrl("top_step", bundleUrl);
                        } else {
                            globalSwitch = false;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        globalSwitch = false;
                    }
                }
            }

            // The remote config is fetched only when no switch is on, no URL has been resolved and
            // a scene is known. Every other case takes the local branch; if the flag is on but the
            // URL is still empty, loadBundleUrl just logs and stops.
            if (!globalSwitch && TextUtils.isEmpty(bundleUrl) && !TextUtils.isEmpty(scene)) {
                //获取Orange下发开关
                boolean jsbundleSwitch = getOrangeSwitch();
                if (BusinessConfig.debugEnabled) {
                    Log.i(TAG, "jsbundle_fetch_switch--->isSwitchOpen:" + jsbundleSwitch);
                }
                if (jsbundleSwitch) {
                    //请求mtop接口，拿jsbundleUrl
                    final String finalScene = scene;

                    // The callback runs on the Coordinator task thread, so the actual dialog load
                    // is posted back to the main looper below.
                    getJsbundleTemplate("INTERACT_WEEX", new IJSBundleCallback() {
                        @Override
                        public void onJsbundleCallback(boolean success, Object data) {
                            if (success && data != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data.toString());
                                    JSONObject objData = jsonObject.optJSONObject("data");
                                    if (objData != null) {
                                        //activity_subject/yingshi_youku_detail做区分，url是一个bean
                                        boolean useNewKey = false;
                                        // Scenes activity_subject and yingshi_youku_detail read
                                        // the key scene + "_new", whose url field is an object
                                        // keyed by subtype; other scenes read the plain scene key,
                                        // whose url is a string. Example: scene "activity_subject"
                                        // reads "activity_subject_new".
                                        if (finalScene.equalsIgnoreCase("activity_subject") || finalScene.equalsIgnoreCase("yingshi_youku_detail")) {
                                            useNewKey = true;
                                        }
                                        Log.i(TAG, "useNewKey:" + useNewKey);
                                        String keyWord = null;
                                        if (useNewKey) {
                                            keyWord = finalScene + "_new";
                                        } else {
                                            keyWord = finalScene;
                                        }
                                        String sceneUrl = objData.optString(keyWord);//不同场景对应的json字符串
                                        Log.i(TAG, sceneUrl);
                                        // optString returns an empty string for a missing key, so
                                        // a scene absent from the config loads nothing.
                                        if (!TextUtils.isEmpty(sceneUrl)) {
                                            JSONObject obj = new JSONObject(sceneUrl);
                                            //1、下发的jsbundle_url
                                            final String finalJsbundleUrl = getJsBundle(useNewKey, obj, intent, finalScene);
                                            Log.d(TAG, "jsbundleUrl:" + finalJsbundleUrl);
                                            //2、是否使用缓存
                                            final boolean useCache = obj.optBoolean("use_cache");//是否使用http缓存
                                            //3、是否开启当前场景
                                            boolean isEnable = obj.optBoolean("is_enable");
                                            //4、是否开启自动销毁
                                            final boolean autoDestroy = obj.optBoolean("auto_destroy");//是否autoDestroy
                                            //5、是否需要延迟加载
                                            final int delayTime = obj.optInt("delay_load_time", 0);
                                            //6、消息拦截时间
                                            mReceiveIntervalTime = obj.optLong("receive_interval_time", DialogManager.RECEIVE_INTERVAL_TIME);

                                            if (isEnable) {
                                                Handler handler = new Handler(Looper.getMainLooper());
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadBundleUrl(context, themeId, finalJsbundleUrl, state, intent, finalScene, useCache, autoDestroy, delayTime);
                                                    }
                                                });
                                            } else {
                                                Log.d(TAG, "not load weex");
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A failed or unsuccessful fetch is reported as
                                // init_jsbundleUrl_error, provided tracker state exists.
                                if (state != null) {
                                    HashMap<String, String> errorMap = WXUserTracker.buildVPMProperties("init_jsbundleUrl_error", "", state.from, String.valueOf(state.initStartTime), String.valueOf(state.receiverTime), String.valueOf(state.renderSuccTime));
                                    WXUserTracker.commitWeexUT("event_render", TvWxRemoteReceiver.class.getSimpleName(), errorMap);
                                }
                            }
                        }
                    });
                }
            } else {
                //使用缓存 property不存在，返回defaultValue
                int useCacheFlag = SystemUtil.getSystemPropertyInt("debug.weex.use_cache", 1);
                Log.d(TAG, "useCache:" + useCacheFlag);
                final String finalScene = scene;
                // top_step follows the URL's use_cache flag unless the property is 0, and always
                // uses auto destroy with no delay, so its dialog goes through the DialogManager
                // reuse path.
                if (scene.equalsIgnoreCase("top_step")) {
                    boolean useCache = false;
                    if (useCacheFlag == 0) {
                        useCache = false;
                    } else {
                        useCache = mUseUrlParamCache;
                    }
                    Log.d(TAG, "useUrlParamCache:" + useCache);
                    boolean autoDestroy = true;
                    int delayTime = 0;
                    loadBundleUrl(context, themeId, bundleUrl, state, intent, finalScene, useCache, autoDestroy, delayTime);
                } else {
                    //自动销毁
                    int autoDestroyFlag = SystemUtil.getSystemPropertyInt("debug.weex.auto.destroy", 1);
                    Log.d(TAG, "autoDestroy:" + autoDestroyFlag);
                    //延迟加载
                    int delayTime = SystemUtil.getSystemPropertyInt("debug.weex.delay.time", 0);
                    Log.d(TAG, "delayLoadTime:" + delayTime);

                    boolean useCache = false;
                    if (useCacheFlag == 0) {
                        useCache = false;
                    } else {
                        useCache = true;
                    }
                    boolean autoDestroy = false;
                    if (autoDestroyFlag == 0) {
                        autoDestroy = false;
                    } else {
                        autoDestroy = true;
                    }
                    loadBundleUrl(context, themeId, bundleUrl, state, intent, finalScene, useCache, autoDestroy, delayTime);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            if (state != null) {
                HashMap<String, String> errorMap = WXUserTracker.buildVPMProperties("init_jsbundleUrl_native_error", "", state.from, String.valueOf(state.initStartTime), String.valueOf(state.receiverTime), String.valueOf(state.renderSuccTime));
                WXUserTracker.commitWeexUT("event_render", TvWxRemoteReceiver.class.getSimpleName(), errorMap);
            }
        }
    }

    /**
     * Picks the bundle URL out of one scene config entry. For new-key scenes, url is an object:
     * the subtype taken from the intent JSON (recommend sub type for activity_subject, watch show
     * type for yingshi_youku_detail) is looked up first, with "common" as the fallback. Example: a
     * watch show type "X" with no "X" key yields "", so the common entry is used. With the old
     * key, the plain url string is returned, or "" when missing. A null obj or null intent gives
     * null.
     */
    private String getJsBundle(boolean useNewKey, JSONObject obj, Intent intent, String scene) {
        String jsBundle = null;
        if (obj != null) {
            //场景下关联的jsbundleurl。
            if (useNewKey) {
                if (intent != null) {
                    JSONObject urlObj = obj.optJSONObject("url");
                    if (scene.equalsIgnoreCase("activity_subject")) {
                        //获取Intent里的json
                        String json = InteractUtil.getJson(intent.getExtras());
                        // 1 判断recommondSubType
                        String WATCH_SHOW_TYPE = InteractUtil.getRecommondSubType(json);
                        Log.i(TAG, "recommondSubType:" + WATCH_SHOW_TYPE);
                        if (!TextUtils.isEmpty(WATCH_SHOW_TYPE)) {
                            jsBundle = urlObj.optString(WATCH_SHOW_TYPE);
                        }
                    } else if (scene.equalsIgnoreCase("yingshi_youku_detail")) {
                        Log.i(TAG, "parseWatchShowType");
                        //获取Intent里的json
                        String json = InteractUtil.getJson(intent.getExtras());
                        // 1 判断WATCH_SHOW_TYPE
                        String WATCH_SHOW_TYPE = InteractUtil.getWatchShowType(json);
                        Log.i(TAG, "WATCH_SHOW_GIFT:" + WATCH_SHOW_TYPE);
                        if (!TextUtils.isEmpty(WATCH_SHOW_TYPE)) {
                            jsBundle = urlObj.optString(WATCH_SHOW_TYPE);//null:调用默认的
                        }
                    }
                    if (TextUtils.isEmpty(jsBundle)) {
                        jsBundle = urlObj.optString("common");
                    }
                }
            } else {
                jsBundle = obj.optString("url");
            }
        }
        return jsBundle;
    }

    /**
     * Reports a fetch result: success true with the raw response string, or false with null data.
     */
    interface IJSBundleCallback {
        void onJsbundleCallback(boolean success, Object data);
    }

    /**
     * 从mtop获取jsbundle
     */
    private void getJsbundleTemplate(String tag, final IJSBundleCallback callback) {
        // Runs the config request as a Coordinator task tagged with the given tag, sending an
        // empty JSON body and the device ttId. Success requires the response to contain a fixed
        // success marker. An empty response, a missing marker or any exception reports false with
        // null, and the callback runs on that task's thread.
        Coordinator.postTask(new Coordinator.TaggedRunnable(tag) {
            @Override
            public void run() {
                String result = null;
                JSONObject data = new JSONObject();
                try {
                    final String apiName = "mtop.yunos.alitvvideo.tvirs.getjsbundleconfig";
                    String apiVersion = "1.0";
                    String ttId = DeviceInfo.getTtId();
                    result = BusinessMTopDao.requestJSONObjectString(apiName, apiVersion, ttId, data, true);
                    Log.d("result", result);
                    if (!TextUtils.isEmpty(result)) {
                        if(result.contains("SUCCESS::调用成功") && callback != null) {
                            callback.onJsbundleCallback(true, result);
                        } else if (callback != null) {
                            callback.onJsbundleCallback(false, null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onJsbundleCallback(false, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onJsbundleCallback(false, null);
                    }
                }
            }
        });
    }

    // 1 获取bundleUrl
    private void loadBundleUrl(Activity context, int themeId, String bundleUrl, WXUserTracker.DialogUserTrackerState state, Intent intent, String scene, boolean useCache, boolean autoDestroy, int delayTime) {
        // Stops with only a log for an empty URL, which lets every caller pass an unchecked URL.
        // Otherwise it records the URL in the tracker state before rendering starts.
        if (TextUtils.isEmpty(bundleUrl)) {
            Log.d(TAG, "bundleUrl is empty");
        } else {
            if (state != null) {
                state.bundleUrl = bundleUrl;
            }
            initInteractWeex(context, themeId, bundleUrl, state, intent, scene, useCache, autoDestroy, delayTime);
        }
    }

    // 2 根据场景初始化weex dialog
    private void initInteractWeex(Activity context, int themeId, String bundleUrl, WXUserTracker.DialogUserTrackerState state, Intent intent, String scene, boolean useCache, boolean autoDestroy, int delayTime) {
        // Stamps renderSuccTime at the moment rendering starts and sends a start_render event. A
        // scene missing from the switch is then dropped with nothing shown.
        if (state != null) {
            state.renderSuccTime = System.currentTimeMillis();
            HashMap<String, String> callMap = WXUserTracker.buildVPMProperties("start_render", state.bundleUrl, state.from, String.valueOf(state.initStartTime), String.valueOf(state.receiverTime), String.valueOf(state.renderSuccTime));
            WXUserTracker.commitWeexUT("event_render", TvWxRemoteReceiver.class.getSimpleName(), callMap);
        }

        Log.d(TAG, "initInteractWeex--->scene:" + scene);
        switch(scene) {
            case "yingshi_youku_detail":
            case "member_vip":
            case "activity_subject":
            case "top_step":
            case "detail_agoo":
            case "toast_top_step":
                initInteractDibblingWeex(context, themeId, bundleUrl, state, intent, scene, useCache, autoDestroy, delayTime);
                break;
            case "live_room":
            case "sports_match":
                initInteractLiveWeex(context, themeId, bundleUrl, state, intent, scene, useCache, autoDestroy, delayTime);
                break;
            default:
                break;
        }
    }

    // 2 初始化DibblingWeex
    private void initInteractDibblingWeex(Activity context, int themeId, String bundleUrl, WXUserTracker.DialogUserTrackerState state, Intent intent, String scene, boolean useCache, boolean autoDestroy, int delayTime) {
        // With autoDestroy, the cached dialog in DialogManager decides between reusing it and
        // building a new one. Without it, the previous dialog is always released and a new one
        // built, with no throttling or member_vip check.
        if (autoDestroy) {
            //获取缓存的上一个dialog
            mInteractDialog = DialogManager.getInteractDialog();
            if (mInteractDialog != null) {
                Log.d(TAG, "interactdialog instanceof InteractDibblingDialog:" + (mInteractDialog instanceof InteractDibblingDialog));
                Log.d(TAG, "interactdialog isShowing:" + mInteractDialog.isShowing());
            }
            // A showing cached dibbling dialog is never recreated. For a non-top_step scene that
            // differs from a non-empty previous scene, a cancel broadcast is sent and nothing is
            // shown. For the same scene, or with no previous scene, the new intent is pushed into
            // the running Weex instance and a global event fires. top_step reconfigures the dialog
            // through initTopStepDialog.
            if (mInteractDialog != null && mInteractDialog instanceof InteractDibblingDialog && mInteractDialog.isShowing()) {
                Log.d(TAG, "interactdialog is not null");
                if (!scene.equalsIgnoreCase("top_step")) {
                    //弹窗其他场景，正在显示
                    String preScene = DialogManager.getPreScene();
                    if (!TextUtils.isEmpty(preScene) && !preScene.equalsIgnoreCase(scene)) {
                        notifyCancelReceive(context.getApplicationContext(), "weex_interact_action_cancel", intent);
                    } else {
                        mInteractDialog.setBusinessScene(null);
                        WXSDKInstance weexInstance = mInteractDialog.getWXInstance();
                        if (weexInstance != null && weexInstance instanceof OttWXSDKInstance) {
                            Log.d(TAG, "has dialog is showing");
                            ((OttWXSDKInstance) weexInstance).updateIntent(intent);

                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("notify_from_native_param", true);
                            weexInstance.fireGlobalEventCallback("notify_yingshi_youku_detail_event_var1", params);
                        }
                    }
                } else {
                    Log.d(TAG, "has top_step dialog is not showing");
                    initTopStepDialog(context, themeId, bundleUrl, state, intent, scene, useCache, autoDestroy, delayTime);
                }
            } else {
                Log.d(TAG, "mReceiveIntervalTime:" + mReceiveIntervalTime);
                //弹窗无
                if ((SystemClock.uptimeMillis() - DialogManager.getLastReceiveTime()) < mReceiveIntervalTime) {
                    Log.d(TAG, "need intercept process");
                    if (!scene.equalsIgnoreCase("top_step")) {
                        return;
                    }
                }

                // Caps member_vip shows per recommendId within a 30-day window that starts at a
                // stored time, with -1 meaning no start has been stored. Example: showCount "3"
                // with 3 stored shows returns before anything is shown. A non-numeric showCount
                // throws inside the try, and the dialog is shown without counting.
                if (scene.equalsIgnoreCase("member_vip")) {
                    String pushItemData = intent.getStringExtra("pushItemData");
                    Log.d(TAG, "pushItemData:" + pushItemData);
                    if (!TextUtils.isEmpty(pushItemData)) {
                        try {
                            JSONObject jsonObject = new JSONObject(pushItemData);
                            //1 消息id
                            String recommendId = jsonObject.optString("recommendId");
                            //2 周期次数
                            String showCount = jsonObject.optString("showCount");
                            Log.d(TAG, "recommendId:" + recommendId + "===>showCount:" + showCount);
                            if (!TextUtils.isEmpty(recommendId) && !TextUtils.isEmpty(showCount)) {
                                //30 * 24 * 60 * 60 s
                                // 每30天清除一次成员次数
                                long lastTime = InteractUtil.getMemberVipStartTime(context);
                                // Elapsed seconds since the window start, compared with 30 * 24 *
                                // 60 * 60 = 2,592,000 seconds; once the window is over, stored
                                // counts are cleared and a new start time is written.
                                long time = (System.currentTimeMillis() - lastTime) / 1000;
                                if (lastTime != -1 && time > 30 * 24 * 60 * 60) {
                                    InteractUtil.clearMemberVipOldTimes(context);
                                    lastTime = -1;
                                }
                                if (lastTime == -1) {
                                    InteractUtil.writeMemberVipStartTime(context);
                                }
                                mMemberVipShowTimes = InteractUtil.getMemberVipTimes(context, recommendId);
                                if (mMemberVipShowTimes >= Integer.parseInt(showCount)) {
                                    //超过次数，不再显示
                                    return;
                                }
                                mMemberVipShowTimes = mMemberVipShowTimes + 1;
                                InteractUtil.writeMemberVipCurrentTimes(context, recommendId, mMemberVipShowTimes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                //更新收到消息的系统时间，上一次时间
                DialogManager.updateReceiveTime(SystemClock.uptimeMillis());

                if (scene.equalsIgnoreCase("top_step")) {
                    initTopStepDialog(context, themeId, bundleUrl, state, intent, scene, useCache, autoDestroy, delayTime);
                } else {
                    //没有包含正在显示的其他场景dialog
                    DialogManager.releaseDialog();
                    mInteractDialog = null;
                    initInteractDialog(context, themeId, bundleUrl, state, intent, scene, useCache, autoDestroy, delayTime);
                }
            }
        } else { // autoDestroy == false
            Log.d(TAG, "interactdialog is null");
            DialogManager.releaseDialog();
            mInteractDialog = null;
            initInteractDialog(context, themeId, bundleUrl, state, intent, scene, useCache, autoDestroy, delayTime);
        }
    }

    // 2 初始化LiveDialog
    private void initInteractLiveWeex(Activity context, int themeId, String bundleUrl, WXUserTracker.DialogUserTrackerState state, Intent intent, String scene, boolean useCache, boolean autoDestroy, int delayTime) {
        // Live scenes always replace any previous dialog and are never throttled or reused.
        DialogManager.releaseDialog();
        mInteractDialog = null;
        initInteractDialog(context, themeId, bundleUrl, state, intent, scene, useCache, autoDestroy, delayTime);
    }

    /**
     * Builds the dialog type for the scene: live scenes get InteractLiveDialog, the others
     * InteractDibblingDialog. activity_subject uses the bundle URL as its page name, and top_step
     * also receives the callback key and proxy. The dialog is cached in DialogManager only when
     * autoDestroy is set, so other dialogs are invisible to the later reuse check.
     */
    private void initInteractDialog(Activity context, int themeId, final String bundleUrl, WXUserTracker.DialogUserTrackerState state, final Intent intent, final String scene, final boolean useCache, final boolean autoDestroy, final int delayTime) {
        switch(scene) {
            case "yingshi_youku_detail":
            case "member_vip":
            case "detail_agoo":
            case "toast_top_step":
                mInteractDialog = new InteractDibblingDialog(context, themeId);
                InteractDibblingDialog dibblingDialog = (InteractDibblingDialog) mInteractDialog;
                dibblingDialog.setUserTrackerState(state);
                mInteractDialog.setPageName(scene);
                break;
            case "activity_subject":
                mInteractDialog = new InteractDibblingDialog(context, themeId);
                dibblingDialog = (InteractDibblingDialog) mInteractDialog;
                dibblingDialog.setUserTrackerState(state);
                mInteractDialog.setPageName(bundleUrl);
                break;
            case "top_step":
                mInteractDialog = new InteractDibblingDialog(context, themeId);
                mInteractDialog.setCallbackKeyProxy(mCallbackKey, mCallbackProxy);
                dibblingDialog = (InteractDibblingDialog) mInteractDialog;
                dibblingDialog.setUserTrackerState(state);
                mInteractDialog.setPageName(scene);
                break;
            case "live_room":
            case "sports_match":
                mInteractDialog = new InteractLiveDialog(context, themeId);
                InteractLiveDialog liveDialog = (InteractLiveDialog) mInteractDialog;
                liveDialog.setUserTrackerState(state);
                mInteractDialog.setPageName(scene);
                break;
            default:
                break;
        }

        if (autoDestroy) {
            DialogManager.setInteractDialog(mInteractDialog);
        }

        if (mInteractDialog != null) {
            mInteractDialog.setBusinessScene(null);
            mInteractDialog.setAutoDestroy(autoDestroy);
            mInteractDialog.setUseCache(useCache);
            mInteractDialog.setOwnerActivity(context);
            mInteractDialog.setBundleUrl(bundleUrl);
            mInteractDialog.setIntent(intent);
            DialogManager.setCurScene(scene);

            // Live scenes render after delayTime milliseconds on the main looper, and the dialog
            // is captured in a local so a later reassignment of the field does not change which
            // one renders. Other scenes render at once and ignore delayTime.
            if (scene.equalsIgnoreCase("live_room") || scene.equalsIgnoreCase("sports_match")) {
                final InteractBaseDialog dialog = mInteractDialog;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.startRender();
                    }
                }, delayTime);
            } else {
                mInteractDialog.startRender();
            }
        }
    }

    /**
     * The dialog currently being built or reused; it is also assigned by the top_step placeholder
     * in preprocessIntent and read back from DialogManager.
     */
    private InteractBaseDialog mInteractDialog = null;

    /**
     * Reconfigures the existing dialog in mInteractDialog rather than creating a new one, and does
     * nothing when that field is null. Unlike initInteractDialog, it caches the dialog in
     * DialogManager whatever autoDestroy is, and it refreshes the intent so the same dialog
     * renders the new data.
     */
    private void initTopStepDialog(Activity context, int themeId, String bundleUrl, WXUserTracker.DialogUserTrackerState state, Intent intent, String scene, boolean useCache, boolean autoDestroy, int delayTime) {
        Log.d(TAG, "initTopStepDialog start------------>");
        if (mInteractDialog != null) {
            mInteractDialog.setCallbackKeyProxy(mCallbackKey, mCallbackProxy);
            InteractDibblingDialog dibblingDialog = (InteractDibblingDialog) mInteractDialog;
            dibblingDialog.setUserTrackerState(state);
            mInteractDialog.setPageName(scene);
            DialogManager.setInteractDialog(mInteractDialog);
            DialogManager.setCurScene(scene);

            mInteractDialog.setAutoDestroy(autoDestroy);
            mInteractDialog.setUseCache(useCache);
            mInteractDialog.setOwnerActivity(context);
            mInteractDialog.setBundleUrl(bundleUrl);
            mInteractDialog.setIntent(intent);//更新数据
            mInteractDialog.startRender();
            Log.d(TAG, "initTopStepDialog");
        }
    }

    /**
     * Sends a local broadcast carrying a copy of every extra from the triggering intent, plus
     * notify_type 1, under the given action.
     */
    private void notifyCancelReceive(Context context, String action, Intent intent) {
        Intent cancelReceiveIntent = new Intent();
        cancelReceiveIntent.setAction(action);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                cancelReceiveIntent.putExtras(bundle);
            }
        }
        cancelReceiveIntent.putExtra("notify_type", 1);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(cancelReceiveIntent);
    }

    /**
     * Reads the remote fetch switch. An empty value or any exception gives true; a non-empty value
     * goes through Boolean.valueOf, so anything other than "true", ignoring case, turns fetching
     * off.
     */
    private boolean getOrangeSwitch() {
        boolean isSwitchOpen = true;//default return true
        try {
            String switchStr = ConfigManager.getInstance().getValue("global_jsbundle_fetch_enable", String.valueOf(true));
            /**
             * 配置为true 或者为空，请求mtop接口获取jsbundle
             */
            if(!TextUtils.isEmpty(switchStr)) {
                isSwitchOpen = Boolean.valueOf(switchStr);
            } else {
                isSwitchOpen = true;
            }
        } catch (Exception e) {

        }
        return isSwitchOpen;
    }
}
