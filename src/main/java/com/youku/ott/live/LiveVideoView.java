/*
 * Plays a live room in the TV player view and keeps per-room state. enterRoom resets that state,
 * starts the load through LiveLoadManager, adds a chat listener that passes on roomState messages,
 * and joins the room through the live proxy; exitRoom undoes these and stops playback. Every load
 * callback compares the room it was started for with the current liveId, so answers for a left or
 * replaced room are dropped. The last play control is kept, so quality changes and checkAndPlay
 * replay it without loading again, and play picks the stream from curQuality and mode, falling
 * back to the control's default quality dq.
 */
package com.youku.ott.live;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSON;
import com.youku.live.ailpchat.ChatMessageDispatcher;
import com.youku.live.ailpchat.ChatRoomManager;
import com.youku.ott.live.bean.FullLiveInfo;
import com.youku.ott.live.bean.LivePlayControl;
import com.youku.ott.live.bean.Quality;
import com.youku.ott.live.encrypt.EncryptHelper;
import com.youku.ott.live.error.LiveException;
import com.youku.ott.live.listener.AuthCallback;
import com.youku.ott.live.listener.FullLiveInfoListener;
import com.youku.ott.live.listener.LiveInfoChangeListener;
import com.youku.ott.live.listener.QualityChangeListener;
import com.youku.ott.live.listener.SwitchSceneCallback;
import com.youku.ott.live.listener.WeexMsgListener;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.error.ErrorInfoFactory;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.util.DeviceInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live room's video view: entering a room loads its information and play control
 * (LiveLoadManager), tells the listeners, and plays the chosen quality's stream while the live is
 * on air; it joins the room's chat and takes the room's state changes from its channel.
 * Failures reach the view's error listener as 230000001 (information) or 230000002 (play control)
 * with the server's status as extra.
 */
public class LiveVideoView extends TVBoxVideoView {
    private static final String TAG = "LiveVideoView";
    /** Extra of a quality change the user has no right to. */
    public static final int EXTRA_QUALITY_NO_RIGHT = 1001;

    /**
     * Answer of getLiveUrl: the host-mapped URL, the live id and chosen quality as utData, and the
     * play control's start and end times.
     */
    public interface LiveUrlListener {
        void onSuccess(String playUrl, HashMap<String, String> utData, long startTimeMs, long endTimeMs);

        void onFail(String error);
    }

    private String liveId;
    /**
     * Never null after enterRoom; read for page_name and disablePreloadVideo, and replaced by
     * refreshRoom's non-null params.
     */
    private JSONObject roomParams;
    /**
     * enterRoom resets it to "0"; changeScene ignores a request for the scene already set.
     */
    private String sceneId = "0";
    /**
     * Loader of the current room; changeScene needs it and exitRoom drops it.
     */
    private LiveDataDao dao;
    /**
     * Null until the room's control arrives, and cleared by enter, refresh and exit, which makes
     * checkAndPlay and changeQuality do nothing meanwhile.
     */
    private LivePlayControl playControl;
    /**
     * Set from the page's quality on enter, to the target of a changeQuality that has a URL, and
     * to the quality play actually starts, which can be dq.
     */
    private int curQuality = -1;
    /**
     * Reset to NORMAL on enter; only a changeQuality whose target has a URL changes it.
     */
    private LiveDefinitionMode mode = LiveDefinitionMode.NORMAL;

    private FullLiveInfoListener fullLiveInfoListener;
    private LiveInfoChangeListener liveInfoChangeListener;
    private QualityChangeListener qualityChangeListener;
    private SwitchSceneCallback switchSceneCallback;
    private WeexMsgListener weexMsgListener;
    /**
     * Duplicates are skipped on add; the list is copied before each round of calls, so a callback
     * may add another while it runs.
     */
    private final List<AuthCallback> authCallbacks = new ArrayList<AuthCallback>();

    /**
     * Put in the room's list in ChatRoomManager.roomListenerMap by enterRoom; only messages with a
     * roomState key reach the change listener, as JSON text with the current liveId.
     */
    private final ChatMessageDispatcher.OnDispatchListener roomStateListener = new ChatMessageDispatcher.OnDispatchListener() {
        @Override
        public void onDispatch(Map<String, Object> msg) {
            if (msg != null && msg.containsKey("roomState") && liveInfoChangeListener != null) {
                liveInfoChangeListener.onLiveInfoChange(JSON.toJSONString(msg), liveId);
            }
        }
    };

    public LiveVideoView(Context context) {
        super(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFullLiveInfoListener(FullLiveInfoListener listener) {
        fullLiveInfoListener = listener;
    }

    public void setLiveInfoChangeListener(LiveInfoChangeListener listener) {
        liveInfoChangeListener = listener;
    }

    public void setQualityChangeListener(QualityChangeListener listener) {
        qualityChangeListener = listener;
    }

    public void setSwitchSceneCallback(SwitchSceneCallback callback) {
        switchSceneCallback = callback;
    }

    public void setWeexMsgListener(WeexMsgListener listener) {
        weexMsgListener = listener;
    }

    public void addAuthCallback(AuthCallback callback) {
        if (callback != null && !authCallbacks.contains(callback)) {
            authCallbacks.add(callback);
        }
    }

    /** The quality playing, else the one asked for (-1 before any). */
    public int getCurQuality() {
        return curQuality;
    }

    public LiveDefinitionMode getDefinitionMode() {
        return mode;
    }

    /**
     * Enters the room: params are the page's (page_name, the user's ptoken/stoken, quality,
     * disablePreloadVideo).
     */
    public void enterRoom(String roomId, JSONObject params) {
        Logger2.d(TAG, "enterRoom " + roomId);
        liveId = roomId;
        // Null params become an empty object, so the later opt calls need no null check; with no
        // quality given, curQuality is -1.
        roomParams = params != null ? params : new JSONObject();
        sceneId = "0";
        playControl = null;
        mode = LiveDefinitionMode.NORMAL;
        curQuality = roomParams.optInt("quality", -1);
        load();
        List<ChatMessageDispatcher.OnDispatchListener> listeners = ChatRoomManager.roomListenerMap.get(roomId);
        // A list is made for a room that has none; the contains check under its lock keeps
        // roomStateListener in it once, even after repeated enters.
        if (listeners == null) {
            listeners = new ArrayList<ChatMessageDispatcher.OnDispatchListener>();
            ChatRoomManager.roomListenerMap.put(roomId, listeners);
        }
        synchronized (listeners) {
            if (!listeners.contains(roomStateListener)) {
                listeners.add(roomStateListener);
            }
        }
        // LiveSdk.proxy() is the live bundle's proxy when one was set, else LiveProxyImpl's.
        LiveSdk.proxy().joinRoom(roomId, null, null);
    }

    /** Loads the room again (its cached information while still fresh) and plays it. */
    public void refreshRoom(JSONObject params) {
        // Nothing to refresh before enterRoom or after exitRoom; null params keep the old ones,
        // and curQuality and mode are kept, so the next play uses the current choice.
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        if (params != null) {
            roomParams = params;
        }
        playControl = null;
        load();
    }

    public void exitRoom() {
        Logger2.d(TAG, "exitRoom " + liveId);
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        // Removed before liveId is cleared, since the list is found by it; clearing liveId also
        // makes this room's pending load callbacks return early.
        List<ChatMessageDispatcher.OnDispatchListener> listeners = ChatRoomManager.roomListenerMap.get(liveId);
        if (listeners != null) {
            synchronized (listeners) {
                listeners.remove(roomStateListener);
            }
        }
        liveId = null;
        dao = null;
        playControl = null;
        stopPlayback();
        LiveSdk.proxy().quitRoom();
    }

    /** Plays the room's stream when its play control is there. */
    public void checkAndPlay() {
        if (playControl != null) {
            play(playControl);
        }
    }

    public void changeQuality(int quality) {
        // Keeps the current mode.
        changeQuality(quality, mode);
    }

    /**
     * Switches to the quality and mode; a quality the room lacks, or one without a URL (no right to
     * it), fails with extra EXTRA_QUALITY_NO_RIGHT and the stream goes on.
     */
    public void changeQuality(int quality, LiveDefinitionMode newMode) {
        // Without a play control nothing is switched and no listener is told.
        if (playControl == null) {
            return;
        }
        // Begin is told before the check, so a failed change gets begin then error, and no end.
        if (qualityChangeListener != null) {
            qualityChangeListener.onChangeBegin(quality);
        }
        // A quality the room lacks gives null, and urlOf(null) is null, so both take the error
        // path with curQuality and mode as they were.
        Quality target = findQuality(playControl, quality);
        if (TextUtils.isEmpty(urlOf(target, newMode))) {
            if (qualityChangeListener != null) {
                qualityChangeListener.onChangeError(quality, 230000002, EXTRA_QUALITY_NO_RIGHT, "no right to quality");
            }
            return;
        }
        // Set before play so play picks this quality and mode; the listener's end follows whether
        // or not play started a stream.
        curQuality = quality;
        mode = newMode;
        play(playControl);
        if (qualityChangeListener != null) {
            qualityChangeListener.onChangeEnd(quality);
        }
    }

    /** Switches the camera: the scene's play control is asked, then played. */
    public void changeScene(String newSceneId) {
        if (dao == null || TextUtils.isEmpty(newSceneId) || newSceneId.equals(sceneId)) {
            return;
        }
        sceneId = newSceneId;
        // The quality sent is never below 0; e.g. curQuality -1, before any choice, sends 0.
        dao.loadPlayControl(newSceneId, Math.max(curQuality, 0), "", null, false);
    }

    private void load() {
        // The room this load is for; after exitRoom (liveId null) or entering another room, its
        // callbacks find liveId different and do nothing.
        final String roomId = liveId;
        // Preloading is on unless the page sets disablePreloadVideo to true.
        boolean preload = !roomParams.optBoolean("disablePreloadVideo", false);
        dao = LiveLoadManager.loadLiveInfo(getContext(), roomId, isFullScreen(), new LiveDataDao.LiveInfoListener() {
            @Override
            public void onFullLiveInfoReady(FullLiveInfo liveInfo) {
                if (roomId.equals(liveId) && fullLiveInfoListener != null) {
                    fullLiveInfoListener.onLiveInfoReady(liveInfo);
                }
            }

            @Override
            public void onFullLiveInfoError(Throwable e) {
                if (roomId.equals(liveId)) {
                    reportError(e, 230000001);
                }
            }

            @Override
            public void onPlayControlReady(LivePlayControl control) {
                if (!roomId.equals(liveId)) {
                    return;
                }
                // Kept before the callbacks run, so an auth or quality callback can already call
                // changeQuality or checkAndPlay.
                playControl = control;
                for (AuthCallback callback : new ArrayList<AuthCallback>(authCallbacks)) {
                    callback.onAuthResult(control);
                }
                if (qualityChangeListener != null) {
                    qualityChangeListener.onQualityListChange(control.qualities);
                }
                play(control);
            }

            @Override
            public void onPlayControlError(Throwable e) {
                if (!roomId.equals(liveId)) {
                    return;
                }
                // A failure that isn't a LiveException becomes code 230000002 with extra 1 and the
                // throwable's text; that same object goes to the auth callbacks and the view's
                // error.
                LiveException le = toLiveException(e, 230000002);
                for (AuthCallback callback : new ArrayList<AuthCallback>(authCallbacks)) {
                    callback.onAuthError(le.getCode(), le.getExtra(), le.getMessage());
                }
                reportError(le, 230000002);
            }
        }, preload);
    }

    /**
     * Plays the control's stream of the chosen quality (the default one where the user has no right
     * to it) while the live is on air.
     */
    private void play(LivePlayControl control) {
        // Only liveStatus 1 plays; on devices set to play only in full screen, a windowed view
        // returns here too, and curQuality stays as it was.
        if (control.liveStatus != 1 || (isUnFullscreenNotPlay() && !isFullScreen())) {
            Logger2.d(TAG, "play: not playable now, status " + control.liveStatus);
            return;
        }
        // Falls back to dq when the chosen quality is missing or has no URL in this mode; e.g.
        // qualities 2 and 3 with dq 2 and curQuality -1: no match, so 2 plays and curQuality
        // becomes 2.
        Quality quality = findQuality(control, curQuality);
        if (TextUtils.isEmpty(urlOf(quality, mode))) {
            quality = findQuality(control, control.dq);
        }
        String url = urlOf(quality, mode);
        if (TextUtils.isEmpty(url)) {
            Logger2.d(TAG, "play: no url of quality " + curQuality);
            return;
        }
        curQuality = quality.quality;
        PlaybackInfo info = new PlaybackInfo();
        // The host is mapped before playing; definition records the quality actually played, not
        // the one asked for.
        info.putString("uri", getComplianceUrl(url));
        info.putInt("video_type", PlaybackInfo.VIDEO_TYPE_LIVE);
        info.putString("program_id", control.liveId);
        info.putInt("definition", quality.quality);
        // drm_key is set only when the control carries a key.
        String drmKey = parseDrmKey(control);
        if (drmKey != null) {
            info.putString("drm_key", drmKey);
        }
        // page_name is "" when the page gave none, as optString returns empty for a missing key.
        setVideoInfo(info, roomParams.optString("page_name"));
    }

    private void reportError(Throwable e, int code) {
        LiveException le = toLiveException(e, code);
        // Reported as a server error, with the exception's code, extra and message.
        onError(ErrorInfoFactory.createErrorInfoWithMessage(MediaType.FROM_YOUKU, ErrorType.SERVER_ERROR,
                le.getCode(), le.getExtra(), le.getMessage()));
    }

    private static LiveException toLiveException(Throwable e, int code) {
        return e instanceof LiveException ? (LiveException) e : new LiveException(code, 1, String.valueOf(e));
    }

    static Quality findQuality(LivePlayControl control, int quality) {
        // Linear search by number; the first match wins, and null comes back when the control or
        // its list is missing or nothing matches.
        if (control != null && control.qualities != null) {
            for (Quality q : control.qualities) {
                if (q.quality == quality) {
                    return q;
                }
            }
        }
        return null;
    }

    /** The quality's URL in the mode: its H.265 one in that mode where it has one, else H.264. */
    static String urlOf(Quality quality, LiveDefinitionMode mode) {
        if (quality == null) {
            return null;
        }
        // e.g. H265 with both URLs gives the H.265 one; NORMAL with only an H.265 URL still gives
        // that one; with neither, the empty or null H.265 value comes back.
        if (mode == LiveDefinitionMode.H265 && !TextUtils.isEmpty(quality.h265PlayUrl)) {
            return quality.h265PlayUrl;
        }
        return !TextUtils.isEmpty(quality.playUrl) ? quality.playUrl : quality.h265PlayUrl;
    }

    /** Whether the device plays a live only in full screen (remote config). */
    public static boolean isUnFullscreenNotPlay() {
        // Asked of DeviceInfo on each call; any value but "true", in any case, including the
        // default, lets a windowed view play.
        return "true".equalsIgnoreCase(DeviceInfo.getConfig("yingshi_live_unfullscreen_not_play", "false"));
    }

    /** The URL with its host as the compliance mapping of the device gives it. */
    public static String getComplianceUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // URLs without a host, and hosts with no different mapping, come back unchanged.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        String mapped = DeviceInfo.getMappedDomain(host);
        if (TextUtils.isEmpty(mapped) || mapped.equals(host)) {
            return url;
        }
        String authority = uri.getPort() > 0 ? mapped + ":" + uri.getPort() : mapped;
        return uri.buildUpon().encodedAuthority(authority).build().toString();
    }

    /** The stream's DRM key (Base64 in the play control), null when it has none. */
    public static String parseDrmKey(LivePlayControl control) {
        if (control == null || TextUtils.isEmpty(control.drmKey)) {
            return null;
        }
        // Decoding is left to EncryptHelper, and its result goes to the player as drm_key as is.
        return EncryptHelper.decodeBase64(control.drmKey);
    }

    /**
     * The play URL of a live's quality (its default when the live lacks it or the user has no right
     * to it) for a player outside the room, with the live's start and end times; on the main thread.
     */
    public static void getLiveUrl(final String liveId, final String sceneId, final int quality, final Context context,
                                  final LiveUrlListener listener) {
        // Runs on the main thread through a new handler; the dao sits in a one-element array so
        // its own listener can stop it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final LiveDataDao[] dao = new LiveDataDao[1];
                dao[0] = new LiveDataDao(context, liveId, new LiveDataDao.LiveInfoListener() {
                    @Override
                    public void onFullLiveInfoReady(FullLiveInfo liveInfo) {
                        // isPlay 0 or liveStatus 2 stops the load and fails; any other info waits
                        // for the play control.
                        if (liveInfo == null || liveInfo.isPlay == 0 || liveInfo.liveStatus == 2) {
                            dao[0].stop();
                            listener.onFail("live not playable");
                        }
                    }

                    @Override
                    public void onFullLiveInfoError(Throwable e) {
                        dao[0].stop();
                        listener.onFail(String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onPlayControlReady(LivePlayControl control) {
                        dao[0].stop();
                        // Same fallback as play, but always in NORMAL mode, so an H.265 URL is
                        // used only for a quality without an H.264 one.
                        Quality q = findQuality(control, quality);
                        if (TextUtils.isEmpty(urlOf(q, LiveDefinitionMode.NORMAL))) {
                            q = findQuality(control, control.dq);
                        }
                        String url = urlOf(q, LiveDefinitionMode.NORMAL);
                        if (TextUtils.isEmpty(url)) {
                            listener.onFail("no url");
                            return;
                        }
                        HashMap<String, String> utData = new HashMap<String, String>();
                        // The quality recorded is the one chosen, which can be dq rather than the
                        // one asked for.
                        utData.put("liveId", liveId);
                        utData.put("quality", String.valueOf(q.quality));
                        listener.onSuccess(getComplianceUrl(url), utData, control.startTime, control.endTime);
                    }

                    @Override
                    public void onPlayControlError(Throwable e) {
                        dao[0].stop();
                        listener.onFail(String.valueOf(e.getMessage()));
                    }
                });
                // Starts the load; the listener stops the dao on an error, on the play control, or
                // on info that can't play.
                dao[0].loadLiveInfo(false, true, false);
            }
        });
    }
}
