/*
 * Weex video component that hosts a WXNewOTTVideoView.Wrapper, feeds it playback descriptions
 * parsed from JSON props or script calls, and turns player callbacks into Weex events. Initial
 * attributes are read in onHostViewInitialized, later prop changes arrive through setProperty, and
 * script methods forward playback commands to the wrapper saved in mWrapper when the host view is
 * created. Each player listener fires its event only if the page registered that name. The
 * optional screen wake lock and the player are released on destroy and recycle, and the player is
 * stopped on activity pause and restarted on resume unless the user paused it.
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
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.playvideo.manager.ScreenWakeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXNewOTTPlayer extends WXComponent<WXNewOTTVideoView.Wrapper> {
    private final static String TAG = "WXNewOTTPlayer";
    private final static boolean DEBUG = WXEnvironment.isApkDebugable();

    /**
     * True between a prepared callback and the next error callback.
     */
    boolean mPrepared;
    /**
     * Set once an error arrives; nothing in this class clears it.
     */
    private boolean mError;

    /**
     * Set only from the autoPlay attribute in onHostViewInitialized, and passed to startNewPlay on
     * activity resume.
     */
    private boolean mAutoPlay;


    private WXNewOTTVideoView.Wrapper mWrapper;

    /**
     * True when the wakelock prop asked to keep the screen on, so refresh re-applies it and
     * teardown turns it off.
     */
    private boolean mNeedWakeLock = false;

    public WXNewOTTPlayer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public WXNewOTTPlayer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int priority) {
        super(instance, dom, parent, priority);
    }

    @Override
    protected WXNewOTTVideoView.Wrapper initComponentHostView(@NonNull Context context) {
        // Every listener below checks getDomObject().getEvents() at callback time, so events
        // registered after creation are still delivered.
        WXNewOTTVideoView.Wrapper vv = new WXNewOTTVideoView.Wrapper(context, this);
        vv.setOnErrorListener(new MediaPlayerCore.ErrorListener() {
            @Override
            public boolean onError(ErrorInfo error) {
                Log.w(TAG, String.format("onError(%d,%s,%s)",
                        error.getCode(), error.getErrorMsg(), error.getErrorReason()));
                // The error clears the prepared flag, and the listener returns true whether or not
                // a fail listener exists.
                mPrepared = false;
                mError = true;

                Map<String, Object> data = new HashMap<>();
                data.put("code", error.getCode());
                data.put("mediaType", error.getMediaType());
                data.put("errorType", error.getErrorType());
                data.put("errorReason", error.getErrorReason());
                data.put("extra", error.getExtra());
                data.put("errorMsg", error.getErrorMsg());
                if(getDomObject().getEvents().contains("fail")) {
                    WXNewOTTPlayer.this.notify("fail",data);
                }
                return true;
            }
        });
        vv.setOnPreparedListener(new MediaPlayerCore.PreparedListener() {
            @Override
            public void onPrepared(Object playInfo) {
                if (DEBUG) { Log.d(TAG, "onPrepared"); }
                mPrepared = true;
                if(getDomObject().getEvents().contains("prepare")){
                    // The String overload of notify wraps this as {"prepare": "prepare"}.
                    WXNewOTTPlayer.this.notify("prepare","prepare");
                }
            }
        });
        vv.setOnCompletionListener(new MediaPlayerCore.CompletionListener() {
            @Override
            public void onCompletion(Object playInfo) {
                if (DEBUG) { Log.d(TAG, "onCompletion"); }
                if(getDomObject().getEvents().contains("finish")){
                    WXNewOTTPlayer.this.notify("finish","stop");
                }
            }
        });
        vv.setOnVideoStateChangeListener(new FullPlayerApi.VideoStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                if (DEBUG) { Log.d(TAG, "onStateChange=" + state); }
                if(getDomObject().getEvents().contains("change")){
                    // The state int is sent as text, e.g. state 3 becomes {"change": "3"}.
                    WXNewOTTPlayer.this.notify("change",""+state);
                }
            }
        });
        vv.setOnInfoListener(new MediaPlayerCore.InfoListener() {
            @Override
            public boolean onInfo(Object playInfo, int what, int extra) {
                // Returns true only when the page listens for info; otherwise nothing fires and
                // false is returned.
                if(getDomObject().getEvents().contains("info")){
                    Map<String,Object> info = new HashMap<>();
                    info.put("what",what);
                    info.put("extra",extra);
                    WXNewOTTPlayer.this.notify("info",info);
                    return true;
                }
                return false;
            }
        });
        vv.setOnVideoSizeChangedListener(new MediaPlayerCore.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(Object playInfo, int width, int height) {
                if (DEBUG) { Log.d(TAG, "onVideoSizeChanged--width:" + width + ";height:" + height); }
                if(getDomObject().getEvents().contains("videoSize")){
                    // The size is sent as text, e.g. 1920 by 1080 gives {"videoSize":
                    // "1920x1080"}.
                    WXNewOTTPlayer.this.notify("videoSize",width+"x"+height);
                }
            }
        });
        vv.setOnAdRemainTimeListener(new MediaPlayerApi.AdRemainTimeListener() {
            @Override
            public void onAdRemainTime(int remainTimeMs) {
                if (DEBUG) { Log.d(TAG, "onAdRemainTime--time:" + remainTimeMs); }
                if(getDomObject().getEvents().contains("adRemainTime")){
                    WXNewOTTPlayer.this.notify("adRemainTime",remainTimeMs);
                }
            }
        });
        // Carries the current mAutoPlay onto the new view; the autoPlay attribute itself is
        // applied to the host in onHostViewInitialized.
        vv.setAutoPlay(mAutoPlay);
        // Kept so script methods and lifecycle hooks can reach the view; null until this runs.
        mWrapper = vv;
        return vv;
    }

    /**
     * The String and int overloads wrap the value in a one-entry map keyed by the event name; the
     * Map overload sends its map unchanged.
     */
    private void notify(String event,String data){

        Map<String,Object> params = new HashMap<>();
        params.put(event,data);
        fireEvent(event,params);
    }

    private void notify(String event,int data){

        Map<String,Object> params = new HashMap<>();
        params.put(event,data);
        fireEvent(event,params);
    }

    private void notify(String event,Map<String,Object> params){
        fireEvent(event,params);
    }

    @Override
    public void refreshData(WXComponent component) {
        super.refreshData(component);
        // Re-asserts keep-screen-on on each refresh while the wakelock prop is true.
        if (mNeedWakeLock) {
            setScreenAlwaysOn(true);
        }
    }

    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);
    }

    @Override
    protected void onHostViewInitialized(WXNewOTTVideoView.Wrapper host) {
        super.onHostViewInitialized(host);
        // fullScreen and forceFullScreen act on the key's presence alone, so even a false value
        // turns them on.
        if (getDomObject().getAttrs().containsKey("fullScreen")) {
            host.setInitialFullScreen(true);
        }
        if (getDomObject().getAttrs().containsKey("forceFullScreen")) {
            host.setForceFullScreen(true);
        }
        if (WXUtils.getBoolean(getDomObject().getAttrs().get("loop"), false)) {
            host.setLoop(true);
        }
        if (WXUtils.getBoolean(getDomObject().getAttrs().get("autoPlay"), false)) {
            mAutoPlay = true;
            host.setAutoPlay(true);
        }
        if (getDomObject().getAttrs().containsKey("videoFrom")) {
            // A videoFrom value that cannot be read as a number falls back to 1.
            setVideoFrom(WXUtils.getNumberInt(getDomObject().getAttrs().get("videoFrom"), 1));
        }
    }

    @Override
    public void applyLayoutAndEvent(WXComponent component) {
        super.applyLayoutAndEvent(component);
        if (getHostView() != null) {
            // Tells the host it has been laid out once the base class has applied layout and
            // events.
            getHostView().laidOut();
        }
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Handled keys return true without reaching super.setProperty; any other key is delegated.
        switch (key) {
            case "videoFrom":
                setVideoFrom(WXUtils.getNumberInt(param, 1));
                return true;
            case "videoInfo":
                setVideoInfo(WXUtils.getString(param, null));
                return true;
            case "videoInfos":
                setVideoInfos(WXUtils.getString(param, null));
                return true;
            case "wakelock":
                // Stores the flag for refresh and teardown, then applies it at once through the
                // shared ScreenWakeManager.
                mNeedWakeLock = WXUtils.getBoolean(param, false);
                setScreenAlwaysOn(mNeedWakeLock);
                return true;
            case "dimensionMode":
                setDimensionMode(WXUtils.getNumberInt(param,0));
                return true;
			default:
                return super.setProperty(key, param);
        }
    }

    private void setScreenAlwaysOn(boolean screenAlwaysOn) {
        ScreenWakeManager.getInstance().setScreenAlwaysOn(screenAlwaysOn);
    }

    @JSMethod
    public void setVideoInfo(String param) {
        Log.d(TAG, "setVideoInfo++++++");
        // Does nothing before the host view exists or for a null string; JSON errors are logged,
        // not thrown.
        if (mWrapper != null && param != null) {
            try {
                PlaybackInfo playbackInfo = PlaybackInfos.parse(JSON.parseObject(param));
                String bundleUrl = getInstance().getBundleUrl();
                // An empty bundle URL is replaced by the fixed "weex-ott-player" label.
                bundleUrl = TextUtils.isEmpty(bundleUrl) ? "weex-ott-player" : bundleUrl;
                mWrapper.setNewVideoInfo(playbackInfo, bundleUrl);
            }catch (Exception e) {
                Log.w(TAG, "setVideoInfo failed", e);
            }

        }
    }

    @JSMethod
    public void setVideoInfos(String jsonString) {
        Log.d(TAG, "setVideoInfos++++++");
        WXNewOTTVideoView.Wrapper wrapper = mWrapper;
        try {
            if (wrapper != null && jsonString != null) {
                JSONArray videoInfos = JSON.parseArray(jsonString);
                List<PlaybackInfo> infoList = new ArrayList();
                for (int i = 0; i < videoInfos.size(); i++) {
                    JSONObject obj = videoInfos.getJSONObject(i);
                    PlaybackInfo playbackInfo = PlaybackInfos.parse(obj);
                    infoList.add(playbackInfo);
                }

                String bundleUrl = getInstance().getBundleUrl();
                bundleUrl = TextUtils.isEmpty(bundleUrl) ? "weex-ott-player" : bundleUrl;
                // Two or more entries use the list overload, exactly one uses the single-item
                // overload, and an empty array sets nothing.
                if (infoList.size() > 1) {
                    mWrapper.setNewVideoInfo(infoList, bundleUrl);
                } else if (infoList.size() > 0) {
                    mWrapper.setNewVideoInfo(infoList.get(0), bundleUrl);
                }
            }
        }catch (Exception e) {
            Log.w(TAG, "setVideoInfos failed", e);
        }
    }

    @JSMethod
    public void setVideoFrom(int videoFrom) {
        if (mWrapper != null) {
            mWrapper.setVideoFrom(videoFrom);
        }
    }

    @JSMethod
    public void start() {
        mWrapper.startNewPlay(true);
    }

    @JSMethod
    public void pause() {
        if (mWrapper != null) {
            mWrapper.pause(true);
        }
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
    public long getCurrentPosition() {
        return mWrapper.getCurrentPosition();
    }

    @JSMethod
    public void release() {
        mWrapper.release();
    }

    @JSMethod
    public void setDefinition(int width, int height) {
        mWrapper.setDefinition(width, height);
    }

    @JSMethod
    public void setLanguage(String language) {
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
    public void setDimensionMode(int dimensionMode) {
        mWrapper.setDimensionMode(dimensionMode);
    }

    @JSMethod
    public void isFullScreen(JSCallback callback) {
        if (callback != null) {
            // The callback receives the wrapper's current full-screen boolean; a null callback is
            // ignored.
            callback.invoke(mWrapper.isFullScreen());
        }
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        // Position updates are hooked up only when the page subscribes, and removeEventFromView
        // unhooks them; each update sends {"position": ms}.
        if ("positionchange".equals(type)) {
            mWrapper.setOnPositionChangedListener(new MediaPlayerCore.PositionChangedListener() {
                @Override
                public void onPositionChanged(int newPositionMs, int totalMs) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("position", newPositionMs);
                    WXNewOTTPlayer.this.notify("positionchange", param);
                }
            });
        }
    }

    @Override
    protected void removeEventFromView(String eventName) {
        super.removeEventFromView(eventName);
        if ("positionchange".equals(eventName)) {
            mWrapper.setOnPositionChangedListener(null);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mWrapper != null) {
            // Stops before releasing, and drops the screen wake only when this component had
            // requested it.
            mWrapper.stopPlayback();
            mWrapper.release();
        }
        if (mNeedWakeLock) {
            setScreenAlwaysOn(false);
        }

    }

    @Override
    public void recycled() {
        super.recycled();
        // Same teardown as destroy, so a recycled component keeps no player or wake lock.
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
        if (mWrapper != null) {
            if (DEBUG) { Log.d(TAG, "onActivityPause release Player"); }
            // The player is stopped and released here rather than paused, so resume has to start a
            // new play.
            mWrapper.stopPlayback();
            mWrapper.release();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Restarts only when the user had not paused; mAutoPlay is passed through to startNewPlay.
        if (mWrapper != null && !mWrapper.isUserPaused()) {
            if (DEBUG) { Log.d(TAG, "onActivityResume resume Player"); }
            mWrapper.startNewPlay(mAutoPlay);
        }
    }

}
