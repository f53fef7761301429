/*
 * Connects a Weex page shown in a live-room dialog with the native player and chat room. Calls
 * from JS show or hide the dialog held by the OttWXSDKInstance, pause or release
 * LiveRoomDispatcher, and read player, page and tag-property data. Lifecycle, video and room
 * callbacks from the dispatcher go back to the page as module events named "notify_from_native_*",
 * each with a "notify_from_native_param" entry. Chat messages reach JS through a
 * WeexMessageListener added to ChatRoomManager.roomListenerMap under mCurRoomId. That id is set
 * only by getPageInfo or onLiveRoomChanged, so setChatRoomListener registers only after one of
 * them has run.
 */
package com.yunos.tv.weex.interact;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.youku.live.ailpchat.ChatMessageDispatcher;
import com.youku.live.ailpchat.ChatRoomManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.manager.LiveRoomDispatcher;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.yunos.tv.manager.TagPropertyManager;
import com.yunos.tv.weex.ut.WXUserTracker;
import com.yunos.tv.weex.util.InteractUtil;
import com.yunos.tv.weexsdk.component.focus.effect.UrlDrawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractLiveModule extends WXSDKEngine.DestroyableModule implements LiveRoomDispatcher.LifecycleListener, LiveRoomDispatcher.RoomListener {
    private static final String TAG = "InteractLiveModule";
    /**
     * Runs the delayed focus tasks on the main looper; destroy clears every pending task with a
     * null token.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private JSCallback mChatRoomListener;//拉取消息回调
    private WeexMessageListener mMessageListener;
    /**
     * Room whose list holds mMessageListener. It is kept apart from mCurRoomId so removal still
     * finds the right list after a room change.
     */
    private String mListenerRoomId;
    /**
     * Taken at construction; onDestroy reports it when no dialog was ever created.
     */
    private long mHandlerCreateTime = 0;

    /**
     * Null until getPageInfo or onLiveRoomChanged reads a "roomId" entry; optString gives an empty
     * string when the key is missing.
     */
    private String mCurRoomId = null;//记录primary room id

    /**
     * Dispatcher callbacks can arrive as soon as the module is built; onDestroy is the only place
     * that unregisters them.
     */
    public InteractLiveModule() {
        mHandlerCreateTime = System.currentTimeMillis();
        LiveRoomDispatcher.registerLifecycleListener(this);
        LiveRoomDispatcher.registerRoomListener(this);
    }

    @Override
    public void destroy() {
        // The chat callback, its room listener and pending delayed tasks are released here.
        // Dispatcher registration lasts until onDestroy.
        mMainHandler.removeCallbacksAndMessages(null);
        removeMessageListener();
        if (mChatRoomListener != null) {
            mChatRoomListener.destroy();
            mChatRoomListener = null;
        }
    }

    /**
     * Looks up the list by mListenerRoomId, not mCurRoomId. With no stored room or no list, only
     * the fields are reset, so repeated calls are harmless.
     */
    private void removeMessageListener() {
        List<ChatMessageDispatcher.OnDispatchListener> listeners = mListenerRoomId == null ? null
                : ChatRoomManager.roomListenerMap.get(mListenerRoomId);
        if (mMessageListener != null && listeners != null) {
            // the dispatcher copies the list under its lock
            synchronized (listeners) {
                listeners.remove(mMessageListener);
            }
        }
        mMessageListener = null;
        mListenerRoomId = null;
    }

    /**
     * dialog显示
     *
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    public void showDialog(JSCallback jsCallback) {
        Log.d(TAG, "showDialog >>> ");

        Log.d(TAG, "mWXSDKInstance instanceof OttWXSDKInstance>>> " + (mWXSDKInstance instanceof OttWXSDKInstance));
        // When the instance is not an OttWXSDKInstance, the dialog is null or it is already
        // showing, the method returns without invoking the callback.
        if (mWXSDKInstance instanceof OttWXSDKInstance) {
            final InteractLiveDialog wxDialog = (InteractLiveDialog) ((OttWXSDKInstance) mWXSDKInstance).getDialog();
            if (wxDialog == null || wxDialog.isShowing()) {
                return;
            }
            Log.d(TAG, "showDialog mWxDialog.isShowing() >>> " + wxDialog.isShowing());

            // The tracking event is committed only for calls without a callback. A null tracker
            // state yields "" for the source and "0" for each time.
            if (jsCallback == null) {
                WXUserTracker.DialogUserTrackerState state = wxDialog.getUserTrackerState();
                HashMap<String, String> properties = WXUserTracker.buildVPMProperties("show_weex_dialog", "JSMethod", (null == state ? "" : state.from)
                        , (String.valueOf(null == state ? "0" : state.initStartTime)), (String.valueOf(null == state ? "0" : state.receiverTime)), (String.valueOf(null == state ? "0" : state.renderSuccTime)));
                WXUserTracker.commitWeexUT("event_showdlg", wxDialog.getPageName(), properties);
            }
            // A failing show is logged and reported to the callback as false; no display
            // broadcast is sent.
            try {
                wxDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                if (jsCallback != null) {
                    jsCallback.invoke(false);
                }
                return;
            }
            if (jsCallback != null) {
                jsCallback.invoke(true);
            }
            // The display broadcast goes out after the callback, and only when show succeeded.
            notifyOtherReceive("weex_interact_action_display");
        } else {
            Log.d(TAG, "showDialog error >>> ");
        }
    }

    /**
     * dialog隐藏
     *
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    public void hideDialog(JSCallback jsCallback) {
        Log.d(TAG, "hideDialog >>> ");

        if (mWXSDKInstance instanceof OttWXSDKInstance) {
            final InteractLiveDialog wxDialog = (InteractLiveDialog) ((OttWXSDKInstance) mWXSDKInstance).getDialog();
            if (wxDialog == null) {
                return;
            }
            Log.d(TAG, "hideDialog mWxDialog.isShowing() >>> " + wxDialog.isShowing());

            // When the dialog is showing, the callback gets true and the dismiss broadcast is sent
            // even if dismiss threw. When it is not showing, the callback is never invoked.
            if (wxDialog.isShowing()) {
                try {
                    wxDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsCallback != null) {
                    jsCallback.invoke(true);
                }
                notifyOtherReceive("weex_interact_action_dismiss");
            }
        }

    }

    /**
     * 是否已显示
     *
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    public void isShowing(JSCallback jsCallback) {
        Log.d(TAG, "isShowing >>> ");

        if (mWXSDKInstance instanceof OttWXSDKInstance) {
            final InteractLiveDialog wxDialog = (InteractLiveDialog) ((OttWXSDKInstance) mWXSDKInstance).getDialog();
            // A null dialog leaves the callback uninvoked, so JS gets no answer rather than false.
            if (wxDialog == null) {
                return;
            }
            Log.d(TAG, "isShowing mWxDialog.isShowing() >>> " + wxDialog.isShowing());

            if (jsCallback != null) {
                jsCallback.invoke(wxDialog.isShowing());
            }
        }
    }

    /**
     * 恢复屏幕焦点
     *
     * @param data
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void restoreActivityFocus(Map<String, String> data, final JSCallback callback) {
        Log.d(TAG, "showActivityFocus init");
        // A null map pauses at once. A map with "delayTime" pauses that many milliseconds later;
        // "500" pauses and invokes the callback after 500 ms. A map without it does nothing and
        // never invokes the callback.
        if (data != null) {
            String delayTimeStr = data.get("delayTime");
            if (!TextUtils.isEmpty(delayTimeStr)) {
                // Non-numeric text throws NumberFormatException here, before anything is posted.
                int delayTime = Integer.parseInt(delayTimeStr);
                // The delayed task is removed on destroy.
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "restoreActivityFocus restoreActivityFocus post delay");
                        LiveRoomDispatcher.pause();
                        if (callback != null) {
                            callback.invoke(null);
                        }
                    }
                }, delayTime);
            }
        } else {
            Log.d(TAG, "restoreActivityFocus restoreActivityFocus");
            LiveRoomDispatcher.pause();
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }

    /**
     * 失去屏幕焦点
     *
     * @param data
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void loseActivityFocus(Map<String, String> data, final JSCallback callback) {
        Log.d(TAG, "hideActivityFocus init");
        // Same delay rules as restoreActivityFocus, but the dispatcher is released instead of
        // paused.
        if (data != null) {
            String delayTimeStr = data.get("delayTime");
            if (!TextUtils.isEmpty(delayTimeStr)) {
                int delayTime = Integer.parseInt(delayTimeStr);
                // This delayed task is also removed when destroy clears the handler.
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "loseActivityFocus loseActivityFocus post delay");
                        LiveRoomDispatcher.release();
                        if (callback != null) {
                            callback.invoke(null);
                        }
                    }
                }, delayTime);
            }
        } else {
            Log.d(TAG, "loseActivityFocus loseActivityFocus");
            LiveRoomDispatcher.release();
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }

    /**
     * 获取视频屏幕状态，同步方法
     *
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void getVideoScreenState(JSCallback callback) {
        Object playerInfo = LiveRoomDispatcher.getPlayerInfo();
        // Only a JSONObject is passed on, as its string form; null or any other type gives null.
        if (playerInfo != null && playerInfo instanceof JSONObject) {
            if (callback != null) {
                callback.invoke(playerInfo.toString());
            }
        } else {
            if (callback != null) {
                callback.invoke(null);
            }
        }

    }

    /**
     * 获取活动的页面信息，同步方法
     *
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void getPageInfo(JSCallback callback) {
        if (mWXSDKInstance instanceof OttWXSDKInstance) {
            Intent intent = ((OttWXSDKInstance) mWXSDKInstance).getIntent();
            if (intent == null) {
                if (callback != null) {
                    callback.invoke(null);
                }
                return;
            }
            // The intent extras are serialized to JSON text, which is both parsed for the room id
            // and sent back unchanged.
            String pageInfo = InteractUtil.getJson(intent.getExtras());

            try {
                // Side effect: mCurRoomId is replaced here, and setChatRoomListener depends on it.
                // If the text is not valid JSON, the old value stays.
                JSONObject json = new JSONObject(pageInfo);
                mCurRoomId = json.optString("roomId");
                Log.d(TAG, "roomId:" + mCurRoomId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject pageInfoJson = new JSONObject();
            try {
                // pageInfo is stored as a string, so JS receives it escaped inside the outer JSON
                // and must parse it again.
                pageInfoJson.put("pageInfo", pageInfo);
                pageInfoJson.put("versionName", BusinessConfig.getAppVersionName());
                pageInfoJson.put("license", BusinessConfig.getLicenseCode());
                pageInfoJson.put("serverType", BusinessConfig.serverType);

                if (mWXSDKInstance instanceof OttWXSDKInstance) {
                    final InteractLiveDialog wxDialog = (InteractLiveDialog) ((OttWXSDKInstance) mWXSDKInstance).getDialog();
                    if (wxDialog != null) {
                        // packageName is present only when a dialog exists.
                        pageInfoJson.put("packageName", wxDialog.getContext().getPackageName());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.invoke(pageInfoJson.toString());
            }
        } else {
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }

    /**
     * 获取TagProperty信息，同步方法
     *
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void getPropertyInfo(JSCallback callback) {
        if (mWXSDKInstance instanceof OttWXSDKInstance) {
            // The true argument is passed through unchanged; its meaning lies in
            // TagPropertyManager.
            JSONObject tagProperty = TagPropertyManager.getTagProperty(true);
            JSONObject r = new JSONObject();
            try {
                // A null tagProperty makes put drop the key, so the result is "{}".
                r.put("propertyInfo", tagProperty);
                if (callback != null) {
                    callback.invoke(r.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.invoke(null);
                }
            }
        } else {
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void scaleScreenSize(Map<String, String> data, JSCallback callback) {
        Log.d("DEBUG", "scaleScreenSize from js");
        if (data != null) {
            String width = data.get("width");
            Log.d(TAG, "scaleScreenSize from js receive width >>> " + width);

            // width must parse as an int. A missing key makes parseInt(null) throw
            // NumberFormatException. JS receives the dispatcher's answer and nothing is resized
            // here. A null map gets no callback.
            boolean scaleResult = LiveRoomDispatcher.isFeatureSupported(Integer.parseInt(width));
            Log.d(TAG, "scaleScreenSize scaleResult >>> " + scaleResult);
            if (callback != null) {
                callback.invoke(scaleResult);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void restoreScreenSize(JSCallback callback) {
        Log.d(TAG, "restoreScreenSize from js");
        // Plays the dispatcher, then always invokes the callback with null.
        LiveRoomDispatcher.play();
        if (callback != null) {
            callback.invoke(null);
        }
    }

    @JSMethod(uiThread = true)
    public void disableKeyActionUp(JSCallback callback) {
        Log.d("DEBUG", "disableKeyActionUp from js");
        // The dispatcher is reset and true is always reported; no result from reset is checked.
        LiveRoomDispatcher.reset();
        Log.d(TAG, "disableKeyActionUp disableResult complete");
        if (callback != null) {
            callback.invoke(true);
        }
    }

    @JSMethod(uiThread = true)
    @Deprecated
    public void releaseGlideMemory(final JSCallback callback) {
        if (mWXSDKInstance != null && mWXSDKInstance instanceof OttWXSDKInstance) {
        }
    }

    @JSMethod(uiThread = true)
    @Deprecated
    public void releaseTextureMemory(final JSCallback callback) {
        if (mWXSDKInstance != null && mWXSDKInstance instanceof OttWXSDKInstance) {
            try {
                // The callback is never invoked, and an exception from trimCache is only logged.
                UrlDrawable.trimCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JSMethod(uiThread = true)
    @Deprecated
    public void releaseMemory(final JSCallback callback) {
        if (mWXSDKInstance != null && mWXSDKInstance instanceof OttWXSDKInstance) {
            try {
                // Same body as releaseTextureMemory; the callback is also never invoked.
                UrlDrawable.trimCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JSMethod(uiThread = false)
    public void setChatRoomListener(Map<String, String> data, JSCallback callback) {
        Log.d(TAG, "setChatRoomListener");
        // The previous callback is destroyed and its listener removed from the room list before
        // the new one is stored.
        removeMessageListener();
        if (mChatRoomListener != null) {
            mChatRoomListener.destroy();
            mChatRoomListener = null;
        }
        // The callback is stored even when no room id is known yet. No later event registers it,
        // so JS must call again once the id is set.
        mChatRoomListener = callback;
        if (TextUtils.isEmpty(mCurRoomId)) {
            Log.d(TAG, "mCurRoomId is null");
            return;
        }

        // The list is created on first use for a room. Each call replaces this module's earlier
        // listener, so only one entry per module is kept.
        if (ChatRoomManager.roomListenerMap.get(mCurRoomId) == null) {
            ChatRoomManager.roomListenerMap.put(mCurRoomId, new ArrayList<>());
        }
        if (ChatRoomManager.roomListenerMap.get(mCurRoomId) != null) {
            // The listener holds only a weak reference. The strong one is mChatRoomListener, so
            // clearing that field lets the callback be collected and later messages are dropped.
            mMessageListener = new WeexMessageListener(mChatRoomListener);
            mListenerRoomId = mCurRoomId;
            ChatRoomManager.roomListenerMap.get(mCurRoomId).add(mMessageListener);
        }
    }

    /**
     * Static, so entries in the shared room map do not hold the module itself.
     */
    private static class WeexMessageListener implements ChatMessageDispatcher.OnDispatchListener {
        final WeakReference<JSCallback> callback;

        private WeexMessageListener(JSCallback callback) {
            this.callback = new WeakReference<>(callback);
        }

        @Override
        public void onDispatch(Map<String, Object> msg) {
            Log.d(TAG, "onDispatch");
            JSCallback mChatRoomListener = null;
            if (callback != null) {
                mChatRoomListener = callback.get();
            }
            if (mChatRoomListener != null) {
                // invokeAndKeepAlive keeps the Weex callback usable for each later message, unlike
                // the one-shot invoke.
                mChatRoomListener.invokeAndKeepAlive(msg);
            } else {
                Log.d(TAG, "callback is null");
            }
        }
    }

    // ---------------------------------------------------- Activity 激活 ---------------------------------------------------- //
    public void onRenderComplete() {
        Log.d(TAG, "onRenderComplete");
        Map<String, Object> params = new HashMap<>();
        params.put("notify_from_native_param", true);
        // Events without data carry true under the shared key; the module event is skipped when no
        // instance is attached.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireModuleEvent("notify_from_native_render_complete", this, params);
        }
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onActivityCreate");
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onActivityResume");
        Map<String, Object> params = new HashMap<>();
        params.put("notify_from_native_param", true);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireModuleEvent("notify_from_native_resume", this, params);
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onActivityPause");
        Map<String, Object> params = new HashMap<>();
        params.put("notify_from_native_param", true);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireModuleEvent("notify_from_native_pause", this, params);
            // JS gets the pause event before the instance itself is paused.
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onActivityStop");
        Map<String, Object> params = new HashMap<>();
        params.put("notify_from_native_param", true);
        if (mWXSDKInstance != null) {
            // Stop is delivered to JS under the destroy event name; onDestroy fires no event.
            mWXSDKInstance.fireModuleEvent("notify_from_native_destroy", this, params);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onActivityDestroy");

        //activity销毁时清理
        if (mWXSDKInstance instanceof OttWXSDKInstance) {
            final InteractLiveDialog wxDialog = (InteractLiveDialog) ((OttWXSDKInstance) mWXSDKInstance).getDialog();
            if (wxDialog == null) {//dialog未初始化时,时间统计置为0
                // The create time is reported with zero for the other two times.
                WXUserTracker.commitWeexUT("event_render", "jsbundle_before_download_finish"
                        , WXUserTracker.buildVPMProperties("destroy_before_download", "", "", String.valueOf(mHandlerCreateTime), String.valueOf(0), String.valueOf(0)));
            } else {
                // The dialog is dismissed before its instance is destroyed.
                wxDialog.dismiss();
                Log.d(TAG, "onDebugdestroyInstance");
                wxDialog.destroyInstance();
            }
        }

        // Unregistration happens whatever the instance type, matching the constructor's
        // registration.
        LiveRoomDispatcher.unregisterLifecycleListener(this);
        LiveRoomDispatcher.unregisterRoomListener(this);

    }

    public void onVideoStart() {
        Log.d(TAG, "onVideoStart");
        Map<String, Object> params = new HashMap<>();
        params.put("notify_from_native_param", true);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireModuleEvent("notify_from_native_video_start", this, params);
        }
    }

    public void onVideoPause() {
        Log.d(TAG, "onVideoPause");
        Map<String, Object> params = new HashMap<>();
        params.put("notify_from_native_param", true);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireModuleEvent("notify_from_native_video_pause", this, params);
        }
    }

    public void onVideoStop() {
        Log.d(TAG, "onVideoStop");
        Map<String, Object> params = new HashMap<>();
        params.put("notify_from_native_param", true);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireModuleEvent("notify_from_native_video_stop", this, params);
        }
    }

    public void onVideoSeeked() {
        Log.d(TAG, "onVideoSeeked");
        Map<String, Object> params = new HashMap<>();
        params.put("notify_from_native_param", true);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireModuleEvent("notify_from_native_video_seeked", this, params);
        }
    }

    public void onVideoComplete() {
        Log.d(TAG, "onVideoComplete");
        Map<String, Object> params = new HashMap<>();
        params.put("notify_from_native_param", true);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireModuleEvent("notify_from_native_video_complete", this, params);
        }
    }

    @Override
    public void onFullScreenChanged(boolean fullscreen) {
        Log.d(TAG, "onVideoScreenChanged");
        Map<String, Object> params = new HashMap<>();
        params.put("notify_from_native_param", true);
        if (mWXSDKInstance != null) {
            // The fullscreen flag is not forwarded; the payload is only true, so JS must call
            // getVideoScreenState for the state.
            mWXSDKInstance.fireModuleEvent("notify_from_native_video_screen_changed", this, params);
        }
    }

    @Override
    public void onLiveRoomChanged(Object obj) {
        // Objects that are not JSONObject are ignored, and the room id stays unchanged.
        if (obj instanceof JSONObject) {
            Log.d(TAG, "changeInfo:" + obj.toString());
            // The existing chat listener is not moved. It stays in the old room's list until
            // setChatRoomListener or destroy removes it.
            mCurRoomId = ((JSONObject) obj).optString("roomId");
            Log.i(TAG, "newRoomId:" + mCurRoomId);
            Map<String, Object> params = new HashMap<>();
            params.put("notify_from_native_param", obj.toString());
            if (mWXSDKInstance != null) {
                mWXSDKInstance.fireModuleEvent("notify_from_native_room_changed", this, params);
            }
        }
    }

    @Override
    public void onLiveAuthResult(Object obj) {
        // The auth result is only logged; nothing is sent to JS.
        if (obj instanceof JSONObject) {
            Log.d(TAG, "authResult:>>> " + obj.toString());
        }
    }

    public void onHandleParams(Object obj) {
        Log.d(TAG, "onHandleParams");
        notifyWeex("notify_from_native_handle_params", obj);
    }

    public boolean showWeexInavDialogByPageIndex(Object obj) {
        Log.d(TAG, "receive activity showWeexInavDialogByPageIndex obj >>> " + obj);

        if (mWXSDKInstance instanceof OttWXSDKInstance) {
            final InteractLiveDialog wxDialog = (InteractLiveDialog) ((OttWXSDKInstance) mWXSDKInstance).getDialog();
            // Returns true on every path, whether or not anything was sent.
            if (wxDialog == null || wxDialog.isShowing()) {
                return true;
            }
            // The dialog is not shown here. The page receives obj through notify_from_native_show,
            // and showing is left to it.
            notifyWeex("notify_from_native_show", obj);

            WXUserTracker.DialogUserTrackerState state = wxDialog.getUserTrackerState();
            // Same tracking as showDialog, but with "click" as the trigger instead of "JSMethod".
            HashMap<String, String> properties = WXUserTracker.buildVPMProperties("show_weex_dialog", "click", (null == state ? "" : state.from)
                    , (String.valueOf(null == state ? "0" : state.initStartTime)), (String.valueOf(null == state ? "0" : state.receiverTime)), (String.valueOf(null == state ? "0" : state.renderSuccTime)));
            WXUserTracker.commitWeexUT("event_showdlg", wxDialog.getPageName(), properties);
        }

        return true;
    }

    @Deprecated
    public void initWeexInavDialog(Intent intent) {
    }

    @Override
    public boolean showWeexInavDialog(Object obj) {
        // The result of the delegate is ignored and false is always returned.
        showWeexInavDialogByPageIndex(obj);
        return false;
    }

    private void notifyWeex(String name, Object obj) {
        Log.d(TAG, "notifyWeex eventName " + name + " >>> obj >>> " + obj);

        // JSON values become strings so the event carries plain text; other types, including null,
        // pass through unchanged.
        if (obj instanceof JSONObject || obj instanceof JSONArray) {
            obj = obj.toString();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("notify_from_native_param", obj);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireModuleEvent(name, this, params);
        }
    }

    private void notifyOtherReceive(String action) {
        if (mWXSDKInstance != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("notify_type", 1);//1 means notify from InteractLiveModule.notifyOtherReceive
            // Sent only inside the app through the local broadcast helper, and skipped when no
            // instance is attached.
            LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
        }
    }
}
