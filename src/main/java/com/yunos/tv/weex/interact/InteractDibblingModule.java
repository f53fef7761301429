/*
 * A Weex module that links the JS page of an interactive dialog to its native host. JS calls show,
 * hide and query the dialog held by the OttWXSDKInstance, pass focus and screen-scale commands to
 * WeexDialogProxy for the host Activity, and return page, version and tag-property data as JSON
 * strings. The host calls the lifecycle and video hooks, which reach it as an activity observer
 * once registerAll runs and stop in onDestroy. Each hook becomes a module event carrying a single
 * "notify_from_native_param" entry. Showing and hiding also forward the instance intent's extras
 * as a local broadcast, and mCallbackProxy, set through setCallbackProxy, receives init, stop and
 * numeric event codes.
 */
package com.yunos.tv.weex.interact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.weex.dialog2.DialogController;
import com.yunos.tv.manager.TagPropertyManager;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.yunos.tv.manager.WeexDialogProxy;
import com.yunos.tv.weex.ut.WXUserTracker;
import com.yunos.tv.weex.util.InteractUtil;
import com.yunos.tv.weexsdk.component.focus.effect.UrlDrawable;
import com.yunos.tv.weexsdk.gc.WXGcHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS methods first check that the instance is an OttWXSDKInstance or that its context is an
 * Activity. On failure, getVideoScreenState, getPageInfo and getPropertyInfo invoke the callback
 * with null. showDialog, hideDialog, hideDialogWithFullScreen and isShowing return without
 * invoking it, so JS should not wait on a callback from those.
 */
public class InteractDibblingModule extends WXModule implements WeexDialogProxy.WeexActivityObserver {

    private static final String TAG = "InteractDibblingModule";

    public InteractDibblingModule(){
        // Kept for the destroy report in onDestroy, which is sent when the instance has no dialog
        // yet.
        mHandlerCreateTime = System.currentTimeMillis();
        Log.d(TAG, "InteractDibblingModule实例化");
    }

    /**
     * 注册
     */
    public void registerAll(){
        // mWXSDKInstance must already be attached; before that this does nothing and the lifecycle
        // hooks below are not registered.
        Log.d(TAG, "registerAll >>> " + mWXSDKInstance);
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            Log.d(TAG, "注册observer");
            WeexDialogProxy.registerActivityObserver((Activity) mWXSDKInstance.getContext(), this);
        }
    }

    /**
     * Bound to the main looper, so the delayed focus commands run on the UI thread whichever
     * thread posts them.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The field initializer runs before the constructor body, so the value set there replaces this
     * 0.
     */
    private long mHandlerCreateTime = 0;

    /**
     * 通知JS渲染完成
     */
    public void onRenderComplete(){
        Log.d(TAG, "onRenderComplete");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("notify_from_native_param", true);
        if(mWXSDKInstance != null){
            // JS receives true as the param; the event has no other payload.
            mWXSDKInstance.fireModuleEvent("notify_from_native_render_complete", this ,params);
        }
    }

    /**
     * Stays null until setCallbackProxy is called; every use checks for null and skips the call.
     */
    private DialogController mCallbackProxy = null;
    public void setCallbackProxy(DialogController callbackProxy){
        mCallbackProxy = callbackProxy;
    }

    @JSMethod(uiThread = true)
    public void showDialog(JSCallback callback){
        Log.d(TAG, "showDialog >>> ");

        Log.d(TAG, "mWXSDKInstance instanceof OttWXSDKInstance>>> " + (mWXSDKInstance instanceof OttWXSDKInstance));
        if(mWXSDKInstance instanceof OttWXSDKInstance){
            // The dialog comes from the instance on each call and is not cached in this module, so
            // every method sees the current one.
            InteractDibblingDialog mWxDialog = (InteractDibblingDialog) ((OttWXSDKInstance) mWXSDKInstance).getDialog();
            if(mWxDialog != null){
                if(!mWxDialog.isShowing()){
                    // Nothing happens when the dialog is missing or already showing, and in that
                    // case the callback is never invoked.
                    Log.d(TAG, "showDialog mWxDialog.isShowing() >>> " + mWxDialog.isShowing());

                    if(callback == null){
                        // The show is tracked only when no callback is passed. Missing tracker
                        // state is reported as "" for the source and "0" for each time.
                        WXUserTracker.DialogUserTrackerState dialogUserTrackerState = mWxDialog.getUserTrackerState();
                        HashMap<String, String> ut = WXUserTracker.buildVPMProperties("show_weex_dialog",
                                                                                        "JSMethod",
                                                                                        dialogUserTrackerState == null ? "" : dialogUserTrackerState.from,
                                                                                        dialogUserTrackerState == null ? "0" : String.valueOf(dialogUserTrackerState.initStartTime),
                                                                                        dialogUserTrackerState == null ? "0" : String.valueOf(dialogUserTrackerState.receiverTime),
                                                                                        dialogUserTrackerState == null ? "0" : String.valueOf(dialogUserTrackerState.renderSuccTime));
                        WXUserTracker.commitWeexUT("event_showdlg", mWxDialog.getPageName(), ut);
                    }

                    // An exception from show() is printed, the callback gets false and no
                    // display broadcast is sent.
                    try{
                        mWxDialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                        if(callback != null){
                            callback.invoke(false);
                        }
                        return;
                    }

                    // On success the callback gets true before the display broadcast is sent with
                    // the instance intent's extras.
                    if(callback != null){
                        callback.invoke(true);
                    }
                    notifyOtherReceive("weex_interact_action_display", ((OttWXSDKInstance) mWXSDKInstance).getIntent());
                }
            }
        }else{
            Log.d(TAG, "showDialog error >>> ");
        }
    }

    @JSMethod(uiThread = true)
    public void hideDialog(JSCallback callback){
        // The proxy's onStop runs before dismiss in the same try. If onStop throws, dismiss is
        // skipped, yet the callback still gets true and the dismiss broadcast is still sent.
        Log.d(TAG, "hideDialog >>> ");
        if(mWXSDKInstance instanceof OttWXSDKInstance){
            InteractDibblingDialog mWxDialog = (InteractDibblingDialog) ((OttWXSDKInstance) mWXSDKInstance).getDialog();
            if(mWxDialog != null){
                Log.d(TAG, "hideDialog mWxDialog.isShowing() >>> " + mWxDialog.isShowing());
                if(mWxDialog.isShowing()){
                    try{
                        if (mCallbackProxy != null) {
                            mCallbackProxy.onStop();
                        }
                        mWxDialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if(callback != null){
                        callback.invoke(true);
                    }
                    notifyOtherReceive("weex_interact_action_dismiss", ((OttWXSDKInstance) mWXSDKInstance).getIntent());
                }
            }
        }
    }

    @JSMethod(uiThread = true)
    public void hideDialogWithFullScreen(JSCallback callback){
        // Works like hideDialog, but sends event 1001 to the proxy instead of onStop, and sends no
        // broadcast.
        Log.d(TAG, "hideDialogWithFullScreen >>> ");
        if(mWXSDKInstance instanceof OttWXSDKInstance){
            InteractDibblingDialog mWxDialog = (InteractDibblingDialog) ((OttWXSDKInstance) mWXSDKInstance).getDialog();
            if(mWxDialog != null){
                Log.d(TAG, "hideDialog mWxDialog.isShowing() >>> " + mWxDialog.isShowing());
                if(mWxDialog.isShowing()){
                    try{
                        if(mCallbackProxy != null){
                            mCallbackProxy.onEvent(1001, 0, null);
                        }
                        mWxDialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if(callback != null){
                        callback.invoke(true);
                    }
                }
            }
        }
    }

    @JSMethod(uiThread = true)
    public void isShowing(JSCallback callback){
        Log.d(TAG, "isShowing >>> ");
        if(mWXSDKInstance instanceof OttWXSDKInstance){
            InteractDibblingDialog mWxDialog = (InteractDibblingDialog) ((OttWXSDKInstance) mWXSDKInstance).getDialog();
            if(mWxDialog != null){
                Log.d(TAG, "isShowing mWxDialog.isShowing() >>> " + mWxDialog.isShowing());
                if(callback != null){
                    // Reports the live showing state; a missing dialog means no callback.
                    callback.invoke(mWxDialog.isShowing());
                }
            }
        }
    }

    @JSMethod(uiThread = true)
    public void restoreActivityFocus(Map<String,String> param, final JSCallback callback){
        Log.d(TAG, "showActivityFocus init");
        if(param != null){
            String delayTime = param.get("delayTime");
            if(!TextUtils.isEmpty(delayTime)){
                int key = Integer.parseInt(delayTime);
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "restoreActivityFocus restoreActivityFocus post delay");
                        // The instance and context are read when the runnable fires, not when it
                        // is posted, so a context that has stopped being an Activity by then skips
                        // the release while the callback still fires.
                        if(mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
                            WeexDialogProxy.releaseCommand((Activity)mWXSDKInstance.getContext());
                        }

                        if(callback != null){
                            callback.invoke(null);
                        }
                    }
                }, key);
            }
        }else{
            Log.d(TAG, "restoreActivityFocus restoreActivityFocus");
            if(mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
                WeexDialogProxy.releaseCommand((Activity)mWXSDKInstance.getContext());
            }

            if(callback != null){
                callback.invoke(null);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void hideNativeLoading(final JSCallback callback){
        if(mCallbackProxy != null){
            mCallbackProxy.onInit();
            Log.d(TAG, "hideNativeLoading finish");
        }
        if(callback != null){
            callback.invoke(true);
        }
    }

    @JSMethod(uiThread = true)
    public void loseActivityFocus(Map<String,String> param, final JSCallback callback){
        Log.d(TAG, "hideActivityFocus init");
        if(param != null){
            String delayTime = param.get("delayTime");
            if(!TextUtils.isEmpty(delayTime)){
                int key = Integer.parseInt(delayTime);
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "loseActivityFocus loseActivityFocus post delay");
                        if(mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
                            WeexDialogProxy.stopCommand((Activity)mWXSDKInstance.getContext());
                        }

                        if(callback != null){
                            callback.invoke(null);
                        }
                    }
                }, key);
            }
        }else{
            Log.d(TAG, "loseActivityFocus loseActivityFocus");
            if(mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
                WeexDialogProxy.stopCommand((Activity)mWXSDKInstance.getContext());
            }

            if(callback != null){
                callback.invoke(null);
            }
        }
    }

    @JSMethod(uiThread = false)
    public void getVideoScreenState(final JSCallback callback){
        Log.d(TAG, "getVideoScreenState init");
        if(mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
            Object obj = WeexDialogProxy.queryCommandValue((Activity) mWXSDKInstance.getContext());
            Log.d(TAG, "getVideoScreenState obj:" + obj);

            if(obj != null && obj instanceof JSONObject){
                if(callback != null){
                    Log.d(TAG, "getVideoScreenState obj is not null");
                    callback.invoke(obj.toString());
                }
            }else{
                Log.d(TAG, "getVideoScreenState obj is null");
                if(callback != null){
                    callback.invoke(null);
                }
            }
        }else{
            Log.d(TAG, "getVideoScreenState mWXSDKInstance is null");
            if(callback != null){
                callback.invoke(null);
            }
        }
    }

    @JSMethod(uiThread = false)
    public void getPageInfo(final JSCallback callback){
        if(mWXSDKInstance instanceof OttWXSDKInstance){
            Intent intent = ((OttWXSDKInstance) mWXSDKInstance).getIntent();
            if(intent != null){
                String pageInfo = InteractUtil.getJson(intent.getExtras());
                Log.d("DEBUG", "pageInfo:" + pageInfo);
                JSONObject result = new JSONObject();
                try {
                    result.put("pageInfo", pageInfo);
                    result.put("versionName", BusinessConfig.getAppVersionName());
                    result.put("license", BusinessConfig.getLicenseCode());
                    result.put("serverType", BusinessConfig.serverType);

                    // This check repeats the outer one and is always true inside it.
                    if(mWXSDKInstance instanceof OttWXSDKInstance) {
                        InteractDibblingDialog mWxDialog = (InteractDibblingDialog) ((OttWXSDKInstance) mWXSDKInstance).getDialog();
                        if (mWxDialog != null) {
                            String packageName = mWxDialog.getContext().getPackageName();
                            result.put("packageName", packageName);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(callback != null) {
                    callback.invoke(result.toString());
                }
            }else{
                if(callback != null) {
                    callback.invoke(null);
                }
            }
        }else {
            if(callback != null) {
                callback.invoke(null);
            }
        }
    }

    @JSMethod(uiThread = false)
    public void getPropertyInfo(final JSCallback callback){
        if(mWXSDKInstance instanceof OttWXSDKInstance){
            // The property object is nested under "propertyInfo". A JSONException from put gives
            // the callback null instead.
            JSONObject object = TagPropertyManager.getTagProperty(true);
            JSONObject result = new JSONObject();
            try {
                result.put("propertyInfo", object);
                if(callback != null) {
                    callback.invoke(result.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if(callback != null) {
                    callback.invoke(null);
                }
            }
        }else {
            if(callback != null) {
                callback.invoke(null);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void scaleScreenSize(Map<String,String> param, final JSCallback callback){
        Log.d("DEBUG", "scaleScreenSize from js");
        if(param != null){
            String width = param.get("width");
            Log.d(TAG, "scaleScreenSize from js receive width >>> " + width);
            boolean scaleResult = false;
            if(mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
                // The returned boolean from the proxy is the only result JS sees.
                scaleResult = WeexDialogProxy.handleCommandKey((Activity)mWXSDKInstance.getContext(), Integer.parseInt(width));
            }
            Log.d(TAG, "scaleScreenSize scaleResult >>> " + scaleResult);
            if(callback != null){
                callback.invoke(scaleResult);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void restoreScreenSize(final JSCallback callback){
        Log.d(TAG, "restoreScreenSize from js");
        if(mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
            // The callback gets null whether or not startCommand ran.
            WeexDialogProxy.startCommand((Activity)mWXSDKInstance.getContext());
        }
        if(callback != null){
            callback.invoke(null);
        }
    }

    @JSMethod(uiThread = true)
    public void scaleScreenSizeWithCallProxy(final JSCallback callback){
        // Sends event 1000 to the proxy. Without a proxy, nothing is sent and the callback is not
        // invoked.
        if(mCallbackProxy != null){
            mCallbackProxy.onEvent(1000, 0, null);
            if(callback != null){
                callback.invoke(true);
            }
        }
    }

    @Deprecated
    @JSMethod(uiThread = true)
    public void releaseGlideMemory(final JSCallback callback){
        if(mWXSDKInstance != null && mWXSDKInstance instanceof OttWXSDKInstance){
        }
    }

    @Deprecated
    @JSMethod(uiThread = true)
    public void releaseTextureMemory(final JSCallback callback){
        if(mWXSDKInstance != null && mWXSDKInstance instanceof OttWXSDKInstance){
            // Exceptions from the cache trim are printed. The callback is not invoked on any path.
            try{
                UrlDrawable.trimCache();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    @JSMethod(uiThread = true)
    public void releaseMemory(final JSCallback callback){
        if(mWXSDKInstance != null && mWXSDKInstance instanceof OttWXSDKInstance){
            // Same as releaseTextureMemory: trims the UrlDrawable cache and never invokes the
            // callback.
            try{
                UrlDrawable.trimCache();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void onCreate() {
        // Only logs; no event is sent to JS.
        Log.d(TAG, "onActivityCreate");
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onActivityResume");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("notify_from_native_param", true);
        if(mWXSDKInstance != null){
            // JS receives true as the param, as with the other plain lifecycle events.
            mWXSDKInstance.fireModuleEvent("notify_from_native_resume", this ,params);
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onActivityPause");
        // Everything sits inside the try so an exception here cannot escape into the host's pause
        // handling.
        try{
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("notify_from_native_param", true);
            if(mWXSDKInstance != null){
                mWXSDKInstance.fireModuleEvent("notify_from_native_pause", this ,params);
                // The pause is forwarded to the instance only while it has a context and is not
                // destroyed, after JS has been told.
                if(mWXSDKInstance.getContext() != null && !mWXSDKInstance.isDestroy()) {
                    mWXSDKInstance.onActivityPause();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onActivityStop");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("notify_from_native_param", true);
        if(mWXSDKInstance != null){
            // The stop hook is sent under the "notify_from_native_destroy" event name. onDestroy
            // itself sends no event to JS.
            mWXSDKInstance.fireModuleEvent("notify_from_native_destroy", this ,params);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onActivityDestroy");
        // The observer is unregistered first, so no more hooks arrive while the dialog is torn
        // down.
        if(mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
            WeexDialogProxy.unregisterActivityObserver((Activity) mWXSDKInstance.getContext());
        }

        if(mWXSDKInstance instanceof OttWXSDKInstance) {
            InteractDibblingDialog mWxDialog = (InteractDibblingDialog) ((OttWXSDKInstance) mWXSDKInstance).getDialog();
            if (mWxDialog != null) {
                // Dismiss, destroy the dialog's instance, then ask for a GC, in that order.
                mWxDialog.dismiss();

                Log.d(TAG, "onDebugdestroyInstance");
                mWxDialog.destroyInstance();
                WXGcHelper.instance().requestGc();
            }else {
                // With no dialog, a "destroy_before_download" event is recorded instead, carrying
                // the module creation time and 0 for the two later times.
                WXUserTracker.commitWeexUT("event_render", "jsbundle_before_download_finish",
                        WXUserTracker.buildVPMProperties("destroy_before_download",
                                "",
                                "",
                                String.valueOf(mHandlerCreateTime),
                                String.valueOf(0),
                                String.valueOf(0)));
            }
        }
    }

    /**
     * Each video hook below differs only in event name and sends true as the param.
     */
    public void onVideoStart(){
        Log.d(TAG, "onVideoStart");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("notify_from_native_param", true);
        if(mWXSDKInstance != null){
            mWXSDKInstance.fireModuleEvent("notify_from_native_video_start", this ,params);
        }
    }

    public void onVideoPause(){
        Log.d(TAG, "onVideoPause");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("notify_from_native_param", true);
        if(mWXSDKInstance != null){
            mWXSDKInstance.fireModuleEvent("notify_from_native_video_pause", this ,params);
        }
    }

    public void onVideoStop(){
        Log.d(TAG, "onVideoStop");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("notify_from_native_param", true);
        if(mWXSDKInstance != null){
            mWXSDKInstance.fireModuleEvent("notify_from_native_video_stop", this ,params);
        }
    }

    public void onVideoSeeked(){
        Log.d(TAG, "onVideoSeeked");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("notify_from_native_param", true);
        if(mWXSDKInstance != null){
            mWXSDKInstance.fireModuleEvent("notify_from_native_video_seeked", this ,params);
        }
    }

    public void onVideoComplete(){
        Log.d(TAG, "onVideoComplete");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("notify_from_native_param", true);
        if(mWXSDKInstance != null){
            mWXSDKInstance.fireModuleEvent("notify_from_native_video_complete", this ,params);
        }
    }

    /**
     * JS receives true as the param whatever the value of fullScreen.
     */
    public void onFullScreenChanged(boolean fullScreen){
        Log.d(TAG, "onVideoScreenChanged");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("notify_from_native_param", true);
        if(mWXSDKInstance != null){
            mWXSDKInstance.fireModuleEvent("notify_from_native_video_screen_changed", this ,params);
        }
    }

    @Override
    public void onPlayingStateChanged(boolean isPlaying) {
        Log.d(TAG, "onPlayingStateChanged");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("notify_from_native_param", isPlaying);
        if(mWXSDKInstance != null){
            mWXSDKInstance.fireModuleEvent("notify_from_native_playing_state_changed", this ,params);
        }
    }

    public void onHandleParams(Object callback){
        Log.d(TAG, "onHandleParams");
        // The object goes through notifyWeex, so JSON values reach JS as strings.
        notifyWeex("notify_from_native_handle_params", callback);
    }

    /**
     * Does not show the dialog itself. When a dialog exists and is hidden, it asks JS to show it
     * through "notify_from_native_show" and records a click-sourced show. It returns true in every
     * case.
     */
    public boolean showWeexInavDialogByPageIndex(Object obj){
        Log.d(TAG, "receive activity showWeexInavDialogByPageIndex obj >>> " + obj);
        if(mWXSDKInstance instanceof OttWXSDKInstance){
            InteractDibblingDialog mWxDialog = (InteractDibblingDialog) ((OttWXSDKInstance) mWXSDKInstance).getDialog();
            if(mWxDialog != null){
                if(!mWxDialog.isShowing()) {
                    notifyWeex("notify_from_native_show", obj);

                    WXUserTracker.DialogUserTrackerState dialogUserTrackerState = mWxDialog.getUserTrackerState();
                    HashMap<String, String> ut = WXUserTracker.buildVPMProperties(
                            "show_weex_dialog",
                            "click",
                            dialogUserTrackerState == null ? "" : dialogUserTrackerState.from,
                            dialogUserTrackerState == null ? "0" : String.valueOf(dialogUserTrackerState.initStartTime),
                            dialogUserTrackerState == null ? "0" : String.valueOf(dialogUserTrackerState.receiverTime),
                            dialogUserTrackerState == null ? "0" : String.valueOf(dialogUserTrackerState.renderSuccTime));
                    // Tracker fallbacks match showDialog: "" for the source and "0" for each
                    // missing time.
                    WXUserTracker.commitWeexUT("event_showdlg", mWxDialog.getPageName(), ut);
                }
            }
        }
        return true;
    }

    private void notifyWeex(String key, Object obj){
        Log.d(TAG, "notifyWeex eventName " + key + " >>> obj >>> " + obj);
        Object param = obj;
        // JSON objects and arrays are turned into strings before crossing the bridge. Any other
        // value, null included, is passed through unchanged.
        if(obj instanceof JSONObject || obj instanceof JSONArray){
            param = obj.toString();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("notify_from_native_param", param);
        if(mWXSDKInstance != null){
            mWXSDKInstance.fireModuleEvent(key, this ,params);
        }
    }

    /**
     * 以本地广播转发action，并带上原intent的extras
     */
    private void notifyOtherReceive(String action, Intent intent) {
        if(mWXSDKInstance != null){
            Intent forwardIntent = new Intent();
            forwardIntent.setAction(action);

            // Extras are copied only when both the intent and its bundle exist. Otherwise the
            // broadcast carries just the action and notify_type.
            if(intent != null) {
                Bundle bundle = intent.getExtras();
                if(bundle != null){
                    forwardIntent.putExtras(bundle);
                }
            }
            // Added after the copied extras, so it replaces any "notify_type" key that came from
            // the original intent.
            forwardIntent.putExtra("notify_type", 0);
            // Sent through the local broadcast helper built from the instance's context.
            LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext()).sendBroadcast(forwardIntent);
        }
    }

}
