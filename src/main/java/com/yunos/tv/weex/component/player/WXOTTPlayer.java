/*
 * Exposes an OTT video player to Weex pages as a component whose host view is a
 * WXOTTVideoView.Wrapper. initComponentHostView creates the wrapper and hooks its error, prepared,
 * completion, state and info callbacks so they become Weex events, each fired only when the page
 * registered that event. onHostViewInitialized then applies the fullScreen, forceFullScreen, loop,
 * autoPlay and videoFrom attributes. Later property updates arrive through setProperty and JS
 * calls through the @JSMethod methods, which forward to the stored wrapper, so they rely on
 * initComponentHostView having run. Destroy, recycling and activity pause stop and release the
 * player, and the wakelock property drives the shared screen-wake setting.
 */
package com.yunos.tv.weex.component.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.playvideo.manager.ScreenWakeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  WXOTTPlayer of ottplayer
 * Attr
 *  - autoPlay : [可选] true - 自动播放
 *
 * JS APIs
 * - start : 开始播放
 * - pause : 暂停播放
 * - stopPlayback : 停止播放
 *
 * Events
 * - change : 视频状态变化时,参数是状态值
 * - info : 视频回调信息,包括 what 和 extra
 * - finish : 播放完毕
 * - fail : 播放发生错误
 *
 */
public class WXOTTPlayer extends WXComponent<WXOTTVideoView.Wrapper> {
    private static final String TAG = "OTTPlayer";
    private static final boolean DEBUG = WXEnvironment.isApkDebugable();
    /**
     * Set only in initComponentHostView; the methods that null-check it do nothing before then.
     */
    private WXOTTVideoView.Wrapper mWrapper;
    /**
     * Remembered so that onActivityResume restarts playback with the same auto-play choice; only
     * the autoPlay attribute sets it.
     */
    private boolean mAutoPlay;

    public WXOTTPlayer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public WXOTTPlayer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
        super(instance, dom, parent, type);
    }

    @Override
    protected WXOTTVideoView.Wrapper initComponentHostView(@NonNull Context context) {
        WXOTTVideoView.Wrapper view = new WXOTTVideoView.Wrapper(context, this);
        // On failure the component marks itself unprepared and errored, then sends a fail event
        // carrying every ErrorInfo field; it returns true whether or not fail is listened for.
        view.setOnErrorListener(new MediaPlayerCore.ErrorListener() {
            @Override
            public boolean onError(ErrorInfo errorInfo) {
                Log.w(TAG, String.format("onError(%d,%s,%s)", errorInfo.getCode(),
                        errorInfo.getErrorMsg(), errorInfo.getErrorReason()));
                mPrepared = false;
                mError = true;
                Map<String, Object> params = new HashMap<>();
                params.put("code", errorInfo.getCode());
                params.put("mediaType", errorInfo.getMediaType());
                params.put("errorType", errorInfo.getErrorType());
                params.put("errorReason", errorInfo.getErrorReason());
                params.put("extra", errorInfo.getExtra());
                params.put("errorMsg", errorInfo.getErrorMsg());
                // Events are fired only when the page's DOM object registered them, so a page
                // without a fail handler gets nothing.
                if (getDomObject().getEvents().contains("fail"))
                    WXOTTPlayer.this.notify("fail", params);
                return true;
            }
        });
        view.setOnPreparedListener(new MediaPlayerCore.PreparedListener() {
            @Override
            public void onPrepared(Object playInfo) {
                if (DEBUG) {
                    Log.d(TAG, "onPrepared");
                }
                mPrepared = true;
                // The prepare event arrives as {"prepare": "prepare"} through notify(String,
                // String).
                if (getDomObject().getEvents().contains("prepare"))
                    WXOTTPlayer.this.notify("prepare", "prepare");
            }
        });
        view.setOnCompletionListener(new MediaPlayerCore.CompletionListener() {
            @Override
            public void onCompletion(Object playInfo) {
                if (DEBUG) {
                    Log.d(TAG, "onCompletion");
                }
                // Completion is reported as a finish event with {"finish": "stop"}.
                if (getDomObject().getEvents().contains("finish"))
                    WXOTTPlayer.this.notify("finish", "stop");
            }
        });
        view.setOnVideoStateChangeListener(new FullPlayerApi.VideoStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                if (DEBUG) {
                    Log.d(TAG, "onStateChange=" + state);
                }
                // The state is sent as text, so state 3 fires change with {"change": "3"}.
                if (getDomObject().getEvents().contains("change"))
                    WXOTTPlayer.this.notify("change", state + "");
            }
        });
        view.setOnInfoListener(new MediaPlayerCore.InfoListener() {
            @Override
            public boolean onInfo(Object playInfo, int what, int extra) {
                // Returns true only when the info event is listened for and forwarded; otherwise
                // false.
                if (getDomObject().getEvents().contains("info")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("what", what);
                    params.put("extra", extra);
                    WXOTTPlayer.this.notify("info", params);
                    return true;
                }
                return false;
            }
        });
        // The autoPlay attribute can also turn this on later through onHostViewInitialized.
        view.setAutoPlay(mAutoPlay);
        mWrapper = view;
        return view;
    }

    /**
     * Wraps msg in a map keyed by the event name itself, e.g. notify("finish", "stop") fires
     * finish with {"finish": "stop"}.
     */
    private void notify(String type, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put(type, msg);
        fireEvent(type, params);
    }

    /**
     * Same shape as the String overload, with an int value under the event name.
     */
    private void notify(String type, int msg) {
        Map<String, Object> params = new HashMap<>();
        params.put(type, msg);
        fireEvent(type, params);
    }

    /**
     * The map is fired as given, so callers choose its keys.
     */
    private void notify(String type, Map<String, Object> params) {
        fireEvent(type, params);
    }

    @Override
    public void refreshData(WXComponent component) {
        super.refreshData(component);
        // Reapplies screen-always-on when the wakelock property was set true, so a data refresh
        // keeps the screen awake.
        if (mNeedWakeLock) {
            setScreenAlwaysOn(true);
        }
    }

    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);
    }

    @Override
    protected void onHostViewInitialized(WXOTTVideoView.Wrapper host) {
        super.onHostViewInitialized(host);
        // fullScreen and forceFullScreen are switched on by the attribute's mere presence,
        // whatever its value, while loop and autoPlay must read as true.
        if (getDomObject().getAttrs().containsKey("fullScreen")) {
            host.setInitialFullScreen(true);
        }
        if (getDomObject().getAttrs().containsKey("forceFullScreen")) {
            host.setForceFullScreen(true);
        }
        if (WXUtils.getBoolean(getDomObject().getAttrs().get("loop"), false)) {
            host.setLoop(true);
        }
        // Sets both the field used on resume and the wrapper's own flag.
        if (WXUtils.getBoolean(getDomObject().getAttrs().get("autoPlay"), false)) {
            mAutoPlay = true;
            host.setAutoPlay(true);
        }
        if (getDomObject().getAttrs().containsKey("videoFrom")) {
            // Uses 1 as the default when the value can't be read as a number.
            setVideoFrom(WXUtils.getNumberInt(getDomObject().getAttrs().get("videoFrom"), 1));
        }
    }

    @Override
    public void applyLayoutAndEvent(WXComponent component) {
        super.applyLayoutAndEvent(component);
        // laidOut is called after each layout pass once the host view exists.
        if (getHostView() != null) {
            getHostView().laidOut();
        }
    }

    /**
     * mPrepared is set by onPrepared and cleared by onError, which also sets mError; mNeedWakeLock
     * records the wakelock property so refreshData, destroy and recycled know whether to apply or
     * clear the screen wake setting.
     */
    boolean mPrepared;
    private boolean mError;
    private boolean mNeedWakeLock = false;

    @JSMethod
    public void setVideoFrom(int videoFrom) {
        if (mWrapper != null) {
            mWrapper.setVideoFrom(videoFrom);
        }
    }

    // 设置是否保持唤醒状态
    private void setScreenAlwaysOn(boolean sign) {
        // ScreenWakeManager is a singleton, so this setting is shared rather than held per
        // component.
        ScreenWakeManager.getInstance().setScreenAlwaysOn(sign);
    }

    @Override
    protected boolean setProperty(String property, Object param) {
        // Handled keys return true and any other key goes to WXComponent; numbers fall back to 1
        // for videoFrom and 0 for dimensionMode, and wakelock both stores the flag and applies it
        // at once.
        switch (property) {
            case "videoInfo":
                setVideoInfo(WXUtils.getString(param, null));
                break;
            case "videoInfos":
                setVideoInfos(WXUtils.getString(param, null));
                break;
            case "videoFrom":
                setVideoFrom(WXUtils.getNumberInt(param, 1));
                break;
            case "wakelock":
                mNeedWakeLock = WXUtils.getBoolean(param, false);
                setScreenAlwaysOn(mNeedWakeLock);
                break;
            case "dimensionMode":
                setDimensionMode(WXUtils.getNumberInt(param, 0));
                break;
            default:
                return super.setProperty(property, param);
        }
        return true;
    }

    /**
     * 设置播放视频的信息(单个视频信息)
     *
     * @param videoInfo 视频信息
     */
    @JSMethod
    public void setVideoInfo(String videoInfo) {
        // Does nothing when called before the host view exists or with null text.
        if (mWrapper == null) {
            return;
        }
        if (videoInfo == null) {
            return;
        }
        try {
            // Parse or mapping errors jump to the catch below, which logs them and skips handing a
            // video to the wrapper.
            JSONObject object = JSON.parseObject(videoInfo);
            PlaybackInfo playbackInfo = PlaybackInfos.parse(object);
            // 设置视频信息
            String bundleUrl = this.getInstance().getBundleUrl();
            // The page's bundle URL is passed as the source, with a fixed label used when it is
            // empty.
            if (TextUtils.isEmpty(bundleUrl)) {
                // bundleUrl 为空时使用默认来源
                bundleUrl = "weex-ott-player";
            }
            mWrapper.setVideoInfo(playbackInfo, bundleUrl);
        } catch (Exception e) {
            // 如果视频信息异常,不处理播放器初始化.
            Log.w(TAG, "setVideoInfo", e);
        }
    }

    /**
     * 设置播放视频的信息(多个视频信息)
     *
     * @param videoInfos 视频信息
     */
    @JSMethod
    public void setVideoInfos(String videoInfos) {
        if (mWrapper == null) {
            return;
        }
        if (videoInfos == null) {
            return;
        }
        try {
            // Each array element is mapped by PlaybackInfos.parse, keeping array order.
            JSONArray array = JSON.parseArray(videoInfos);
            List<PlaybackInfo> playbackInfos = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = array.getJSONObject(i);
                PlaybackInfo playbackInfo = PlaybackInfos.parse(obj);
                playbackInfos.add(playbackInfo);
            }
            // 设置视频信息
            String bundleUrl = this.getInstance().getBundleUrl();
            if (TextUtils.isEmpty(bundleUrl)) {
                // bundleUrl 为空时使用默认来源
                bundleUrl = "weex-ott-player";
            }
            // Two or more entries use the list overload, exactly one uses the single-video
            // overload, and an empty array sets nothing; e.g. "[{...}]" takes the single path.
            if (playbackInfos.size() > 1) { //多个播放链接
                mWrapper.setVideoInfo(playbackInfos, bundleUrl);
            } else if (playbackInfos.size() > 0) { // 单个播放链接
                mWrapper.setVideoInfo(playbackInfos.get(0), bundleUrl);
            }
        } catch (Exception e) {
            // 如果视频信息异常,不处理播放器初始化.
            Log.w(TAG, "setVideoInfos", e);
        }
    }

    @JSMethod
    public void start() {
        // This and the playback methods below call mWrapper without a null check, so they need the
        // host view to exist.
        mWrapper.start(true);
    }

    @JSMethod
    public void pause() {
        mWrapper.pause(true);
    }

    @JSMethod
    public void resume() {
        mWrapper.resume();
    }

    @JSMethod
    public void stopPlayback() {
        mWrapper.stopPlayback();
    }

    @JSMethod
    public void release() {
        mWrapper.release();
    }

    @JSMethod
    public void setDefinition(int definition, int language) {
        mWrapper.setDefinition(definition, language);
    }

    @JSMethod
    public void setLanguage(String language){
        mWrapper.setLanguage(language);
    }

    @JSMethod
    public void fullScreen() {
        mWrapper.fullScreen();
    }

    @JSMethod
    public void unFullScreen() {
        mWrapper.unFullScreen();
    }

    @JSMethod
    public void setDimensionMode(int mode) {
        mWrapper.setDimensionMode(mode);
    }

    @JSMethod
    public void isFullScreen(JSCallback callback) {
        // With no callback nothing happens; otherwise the callback gets the wrapper's current
        // full-screen state once.
        if (callback == null) return;
        callback.invoke(mWrapper.isFullScreen());
    }

    @Override
    public void addEvent(String event) {
        super.addEvent(event);
        // Subscribing to positionchange installs one listener that forwards each position as
        // {"position": n}; removeEventFromView clears it.
        if ("positionchange".equals(event)) {
            mWrapper.setOnPositionChangedListener(new WXOTTVideoView.OnCurrentPositionChanged() {
                @Override
                public void onPositionChanged(int position) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("position", position);
                    WXOTTPlayer.this.notify("positionchange", params);
                }
            });
        }
    }

    @Override
    protected void removeEventFromView(String event) {
        super.removeEventFromView(event);
        if ("positionchange".equals(event)) {
            // Unsubscribing removes the position listener so no further positionchange events
            // fire.
            mWrapper.setOnPositionChangedListener(null);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The player is stopped before it is released, and the wake setting is cleared only if
        // this component's wakelock property turned it on.
        if (mWrapper != null) {
            mWrapper.stopPlayback();
            mWrapper.release();
        }
        if (mNeedWakeLock) {
            setScreenAlwaysOn(false);
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Leaving the activity fully stops and releases the player rather than pausing it;
        // onActivityResume restarts it.
        if (mWrapper != null) {
            if (DEBUG)
                Log.d(TAG, "onActivityPause release Player");
            mWrapper.stopPlayback();
            mWrapper.release();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // The restart is skipped when the user paused playback; otherwise start gets the
        // remembered auto-play flag.
        if (mWrapper != null && !mWrapper.isUserPaused()) {
            if (DEBUG)
                Log.d(TAG, "onActivityResume resume Player");
            mWrapper.start(mAutoPlay);
        }
    }

    @Override
    public void recycled() {
        super.recycled();
        // Same teardown as destroy, so a recycled component leaves no player running or screen
        // held awake.
        if (mWrapper != null) {
            mWrapper.stopPlayback();
            mWrapper.release();
        }
        if (mNeedWakeLock) {
            setScreenAlwaysOn(false);
        }
    }

}
