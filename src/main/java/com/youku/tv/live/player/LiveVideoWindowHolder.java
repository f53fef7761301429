/*
 * Drives a live-stream player window that can sit in a small slot on a page or go full screen, on
 * top of VideoHolderBase's play, stop and show handling. A room is opened by enterRoom, either at
 * once or after the async token fetch in requestPtokenThenEnter. The LiveVideoView SDK then calls
 * back with room info, live-state changes, quality events and auth results. These callbacks update
 * liveState, micList and currentMic, drive the buy and state controllers, and are passed on to the
 * registered listeners. Player errors feed a bounded re-enter loop through the holder's own
 * message queue, and full-screen key events open the room-switch menu built from RoomDataManager's
 * group list. release2 tears the whole holder down.
 */
package com.youku.tv.live.player;

import com.yunos.tv.common.log.Logger2;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ut.mini.b_2;
import com.youku.ott.live.LiveDefinitionMode;
import com.youku.ott.live.LiveSdk;
import com.youku.ott.live.LiveVideoView;
import com.youku.ott.live.bean.FullLiveInfo;
import com.youku.ott.live.bean.LivePlayControl;
import com.youku.ott.live.bean.Quality;
import com.youku.ott.live.listener.AuthCallback;
import com.youku.ott.live.listener.FullLiveInfoListener;
import com.youku.ott.live.listener.LiveInfoChangeListener;
import com.youku.ott.live.listener.QualityChangeListener;
import com.youku.ott.live.listener.SwitchSceneCallback;
import com.youku.ott.live.listener.WeexMsgListener;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.BaseEntity;
import com.yunos.tv.util.MapUtils;
import com.youku.tv.common.activity.BusinessActivity;
import com.youku.tv.common.prefs.PrefsManager;
import com.yunos.tv.common.utils.ScreenUtils;
import com.youku.tv.home.activity.HomeActivity;
import com.youku.tv.home.ad.AdIntentUtil;
import com.youku.tv.live.LiveRoomActivity;
import com.youku.tv.live.controller.BuyController;
import com.youku.tv.live.controller.RoomDataManager;
import com.youku.tv.live.controller.StateController;
import com.youku.tv.live.manager.WeexDialogManager;
import com.youku.tv.live.entity.ELiveGroup;
import com.youku.tv.live.entity.ELiveGroupItem;
import com.youku.tv.live.entity.ELiveInfo;
import com.youku.tv.live.entity.ELiveMic;
import com.youku.tv.live.menu.LiveMenuDialog;
import com.youku.tv.live.menu.LiveMenuFocusType;
import com.youku.tv.live.report.LiveUtReporter;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.impl.video.entity.EVideo;
import com.youku.uikit.item.impl.video.entity.VideoList;
import com.youku.uikit.item.impl.video.holder.VideoHolderBase;
import com.youku.uikit.utils.ExceptionUtils;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.app.tools.YoukuTokenCallback;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.manager.LiveRoomDispatcher;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.monitor.ErrorMonitor;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.FullPlayerApi.LoadingTimeoutListener;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.analytics.UtEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 直播
 */
public class LiveVideoWindowHolder extends VideoHolderBase implements LiveRoomDispatcher.PlayerListener {
    /**
     * Codes handled in dispatchMessage: a delayed re-enter whose room id rides in msg.obj, a
     * delayed exitRoom, and a delayed menu show whose focus type rides in msg.obj. pausePlay and
     * releasePlay call clearMessages on the base queue that carries them.
     */
    private static final int MESSAGE_ID_SWITCH_ROOM = 11;
    private static final int MESSAGE_ID_EXIT_ROOM = 12;
    private static final int MESSAGE_ID_SHOW_MENU = 13;

    /**
     * Fixed once in the constructor from the activity's class. LIVEROOM_ACTIVITY turns on
     * loading-overlay handling, error messages to the activity and play reporting. The other two
     * types attach WeexDialogManager when the player enters full screen.
     */
    public static enum ContainerType {
        LIVEROOM_ACTIVITY, HOME_ACTIVITY, OTHERS
    }

    private LiveMenuDialog playerMenuDialog;
    /**
     * Focus type for a menu whose show was deferred by a key press. showPlayerMenu clears it, and
     * onLiveGroupDataLoaded(false) uses it to show the menu early.
     */
    private LiveMenuFocusType pendingMenuFocus = null;
    private String menuTitle;
    /**
     * One ELiveMic per stream of the latest accepted FullLiveInfo, rebuilt in onLiveInfoReady and
     * emptied by exitRoom. getMicList hands out this same list object, so callers see later
     * changes.
     */
    private List<ELiveMic> micList = new ArrayList<ELiveMic>();
    /**
     * Rooms shown in the switch menu: the group's items except those with liveStatus 2.
     * updateRoomList refills it before each menu and tip check, and it is never null.
     */
    private List<ELiveGroupItem> roomList = new ArrayList<ELiveGroupItem>();

    private boolean scaleDownMode = false;
    private boolean weexDialogShowing = false;
    /**
     * Set on the first login-required error (extra 30650) from either onChangeError or onError, so
     * forceLogin runs once. Nothing here resets it, so it holds for the holder's life.
     */
    private boolean loginPrompted = false;
    /**
     * True while handleEnterRoomFail has a re-enter scheduled, and onAuthError then leaves the
     * loading overlay up. Valid room info, giving up after the fourth failure and exitRoom all
     * clear it.
     */
    private boolean authPending = false;

    /**
     * Set when playback stops, errors or goes idle. refreshRoomChecked refuses to run until it is
     * true.
     */
    private boolean roomStopped;
    /**
     * Whether a room session is open. enterRoom refuses while it is true, refreshRoomChecked
     * requires it, and switchRoom re-enters when it is false even for the same id.
     */
    private boolean inRoom;
    private boolean playReported;
    /**
     * -1 before any info and after exitRoom. Values 1 and 2 come from the SDK's liveStatus or from
     * onLiveInfoChange, and the step from 1 to 2 is what handleLiveEnd treats as the show's end.
     * Value 2 also blocks play in shouldPlayVideo and checkBeforeResumePlay.
     */
    private int liveState = -1;
    private String liveId;
    private String referrer;
    private String sourcePage;

    private ELiveMic currentMic;
    /**
     * Consecutive enter-room failures, counted by handleEnterRoomFail.
     */
    private int enterRoomRetryCount = 0;

    private String groupId;

    private FullLiveInfo fullLiveInfo;
    private List<WeexMsgListener> weexMsgListeners = new ArrayList<WeexMsgListener>();
    /**
     * Through the add and remove methods below, these lists keep insertion order and reject null
     * and duplicate listeners.
     */
    private List<LiveStatusListener> liveStateListeners = new ArrayList<LiveStatusListener>();
    private List<FullLiveInfoListener> liveInfoListeners = new ArrayList<FullLiveInfoListener>();
    private List<Object> objectListeners = new ArrayList<Object>();
    private List<RoomChangeListener> roomChangeListeners = new ArrayList<RoomChangeListener>();

    private BuyController buyController;
    /**
     * One-shot flag: addToParent enters full screen on the first real attach and then clears it.
     */
    private boolean defaultFullscreen;
    /**
     * When set, a show that ends in full screen makes the room activity finish after a random
     * delay. Back in full screen then leaves the activity instead of shrinking the player.
     */
    private boolean closeAfterLiveEnd;
    private WeexDialogManager.Callback weexDialogCallback;
    private RoomDataManager roomDataManager;
    private LiveMediaController mediaController = null;
    private String logTag = "LiveVideoWindowHolder";
    private BusinessActivity activity;
    private ContainerType containerType;
    private StateController stateController;

    /**
     * activity is set only when the RaptorContext's context is a BusinessActivity. Otherwise it
     * stays null, containerType becomes OTHERS, and many methods below return early on the null
     * check. Both controllers receive the same possibly-null activity, and releasePlay undoes the
     * LiveRoomDispatcher registration.
     */
    public LiveVideoWindowHolder(RaptorContext raptorContext) {
        super(raptorContext);

        if (raptorContext.getContext() instanceof BusinessActivity) {
            activity = (BusinessActivity) raptorContext.getContext();
            // Suffixing the page name keeps log lines from holders on different pages apart.
            logTag += "_" + activity.getPageName();
        }
        if (activity instanceof LiveRoomActivity) {
            containerType = ContainerType.LIVEROOM_ACTIVITY;
        } else if (activity instanceof HomeActivity) {
            containerType = ContainerType.HOME_ACTIVITY;
        } else {
            containerType = ContainerType.OTHERS;
        }
        stateController = new StateController(activity, this);
        buyController = new BuyController(activity, this);
        LiveRoomDispatcher.registerPlayerListener(this);
    }

    @Override
    protected void dispatchMessage(Message msg) {
        // Base handling runs first, then this class's three codes.
        super.dispatchMessage(msg);

        if (msg.what == MESSAGE_ID_SWITCH_ROOM) {
            String newLiveId = (String) msg.obj;
            enterRoom(newLiveId);
        } else if (msg.what == MESSAGE_ID_EXIT_ROOM) {
            exitRoom();
        } else if (msg.what == MESSAGE_ID_SHOW_MENU) {
            Logger2.i(logTag, "showPlayerMenuDialog when LiveGroupData load timeout");
            showPlayerMenu((LiveMenuFocusType)msg.obj, false);
        }
    }

    public String getLiveId() {
        return liveId;
    }

    public FullLiveInfo getFullLiveInfo() {
        return fullLiveInfo;
    }

    public String getPageName() {
        return activity != null ? activity.getPageName() : "";
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    /**
     * Empty ids and the current id are ignored, so repeating the same group keeps the loaded
     * RoomDataManager. A new id releases the old manager before one is built for the new group.
     */
    public void setGroupId(String groupId) {
        if (TextUtils.isEmpty(groupId) || groupId.equals(this.groupId)) {
            return;
        }
        this.groupId = groupId;
        if (roomDataManager != null) {
            roomDataManager.release();
        }
        roomDataManager = new RoomDataManager(this, this.groupId);
    }

    public int getLiveState() {
        return liveState;
    }

    /**
     * Registers for onLiveStatusChanged. onLiveInfoChange fires it after every parsed change
     * message, even when liveState did not move.
     */
    public void addLiveInfoListener(LiveStatusListener listener) {
        if (listener == null || liveStateListeners.contains(listener)) {
            return;
        }
        liveStateListeners.add(listener);
    }

    public void removeLiveInfoListener(LiveStatusListener listener) {
        if (listener == null || !liveStateListeners.contains(listener)) {
            return;
        }
        liveStateListeners.remove(listener);
    }

    /**
     * These listeners get each accepted room info after micList and currentMic have been updated.
     * Info for a stale liveId never reaches them.
     */
    public void addFullLiveInfoListener(FullLiveInfoListener listener) {
        if (listener == null || liveInfoListeners.contains(listener)) {
            return;
        }

        liveInfoListeners.add(listener);
    }

    public void removeFullLiveInfoListener(FullLiveInfoListener listener) {
        if (listener == null || !liveInfoListeners.contains(listener)) {
            return;
        }

        liveInfoListeners.remove(listener);
    }

    /**
     * RoomChangeListeners hear every target passed through switchRoom's check.
     */
    public void addRoomChangeListener(RoomChangeListener listener) {
        if (listener == null || roomChangeListeners.contains(listener)) {
            return;
        }

        roomChangeListeners.add(listener);
    }

    public void removeRoomChangeListener(RoomChangeListener listener) {
        if (listener == null || !roomChangeListeners.contains(listener)) {
            return;
        }

        roomChangeListeners.remove(listener);
    }

    public void setDefaultFullscreen(boolean of) {
        defaultFullscreen = of;
    }

    public void setCloseAfterLiveEnd(boolean of) {
        closeAfterLiveEnd = of;
    }

    public void setWeexDialogCallback(WeexDialogManager.Callback listener) {
        weexDialogCallback = listener;
    }

    @Override
    public int getDefinition() {
        // Falls back to 0 when the view is not a LiveVideoView.
        return videoView instanceof LiveVideoView ? ((LiveVideoView) videoView).getCurQuality() : 0;
    }

    public LiveDefinitionMode getDefinitionMode() {
        // Stays NORMAL unless the view is a LiveVideoView.
        LiveDefinitionMode mode = LiveDefinitionMode.NORMAL;
        if (videoView instanceof LiveVideoView) {
            SLog.i(logTag, "use strengenth modes");
            mode = ((LiveVideoView) videoView).getDefinitionMode();
        }
        return mode;
    }

    public void stopVideo() {
        if (videoView instanceof LiveVideoView) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void setDefinition(int quality) {
        if (videoView instanceof LiveVideoView) {
            ((LiveVideoView) videoView).changeQuality(quality);
        }
    }

    public void changeQuality2(int newQuality, LiveDefinitionMode mode) {
        Logger2.d(logTag, " change quality: " + newQuality + " mode: " + mode);
        if (videoView instanceof LiveVideoView) {
            ((LiveVideoView) videoView).changeQuality(newQuality, mode);
        }
    }

    public void changeScene(String sceneId) {
        // Empty scene ids are dropped here instead of being passed to the SDK.
        if (videoView instanceof LiveVideoView && !TextUtils.isEmpty(sceneId)) {
            ((LiveVideoView) videoView).changeScene(sceneId);
        }
    }

    /**
     * Compares the argument with the text of String.valueOf(mic.sceneId), and the first mic that
     * prints the same wins. Returns null for an empty id, an empty list or no match.
     */
    public ELiveMic findMicByScene(String sceneId) {
        if (TextUtils.isEmpty(sceneId) || micList.size() == 0) {
            return null;
        }

        for (ELiveMic mic : micList) {
            if (sceneId.equals(String.valueOf(mic.sceneId))) {
                return mic;
            }
        }
        return null;
    }

    /**
     * Returns true only once the buy activity has been started. In that case it also removes a
     * pending delayed exit, so delayExitRoom's timer does not close the room.
     */
    public boolean cancelExitForBuy() {
        if (buyController == null || !buyController.isBuyActivityStarted()) {
            return false;
        }
        Logger2.d(logTag, "buy activity started, cancel exit room");
        buyController.setExitCancelled(false);
        cancelDelayedActions();
        return true;
    }

    public void setBuyViewShown(boolean shown) {
        if (buyController != null) {
            buyController.setShown(shown);
        }
    }

    /**
     * Uses a caller-supplied container instead of inflating one, so createView later returns it as
     * is. The container must hold item_video as a LiveVideoView, because initVideoView casts it.
     */
    public void attachToView(Context context, ViewGroup child) {
        container = child;
        initVideoView(context);
    }

    @Override
    public ViewGroup createView(Context context) {
        if (container != null) {
            return container;
        }

        if (context == null) {
            return null;
        }

        // Inflated without a parent; addToParent attaches it later.
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.video_window_live_layout, null);
        initVideoView(context);
        return container;
    }

    /**
     * Wires the player view, its media controller and every SDK callback. It runs from createView
     * when a container is first made, or from attachToView. The callbacks compare the reply's
     * liveId with the current field because SDK replies can arrive after a room switch.
     */
    private void initVideoView(Context context) {
        videoView = (LiveVideoView) container.findViewById(R.id.item_video);
        mediaCenterView = (MediaCenterView) container.findViewById(R.id.item_media_center);

        // bindPlayer sets the small-window flags on the center view before the controller is
        // built.
        bindPlayer();

        if (mediaCenterView != null) {
            mediaCenterView.setMediaretryInterface(errorViewListener);
        }

        // The controller shares videoView and mediaCenterView. enterFullScreen resets and
        // reattaches it, and exitFullScreen detaches it from the view.
        mediaController = new LiveMediaController(context);
        mediaController.setVideoView(videoView);
        mediaController.setTitle();
        mediaController.setCenterView(mediaCenterView);

        mediaController.initParam();
        mediaController.enableSecondProgressbar(false);
        mediaController.reset();

        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnVideoStateChangeListener(this);
        videoView.setOnSeekCompleteListener(this);

        ((LiveVideoView) videoView).setWeexMsgListener(new WeexMsgListener() {});

        ((LiveVideoView) videoView).setFullLiveInfoListener(new FullLiveInfoListener() {

            @Override
            public void onLiveInfoReady(FullLiveInfo fullLiveInfo) {
                if (activity == null) {
                    Logger2.e(logTag, "onLiveInfoReady: mActivity is null");
                    return;
                }
                
                if (fullLiveInfo == null || fullLiveInfo.stream == null || fullLiveInfo.stream.size() == 0) {
                    if (containerType == ContainerType.LIVEROOM_ACTIVITY) {
                        Logger2.i(logTag, "hideLoading when get full Live info error");
                        activity.hideAllLoading();
                        activity.sendMessageWithArgs(LiveRoomActivity.MSG_ID_LIVE_ERROR_GET_LIVE_INFO, 0, 0, null, 0L);
                    }
                    Logger2.e(logTag, "onLiveInfoReady: fullLiveInfo is invalid!");
                    return;
                }
                
                // Cleared before the liveId check, so even a reply for an older room ends the
                // retry-wait state.
                authPending = false;
                
                // Group data is updated for whichever room the reply names, before the stale
                // check. This keeps the switch menu's statuses current for other rooms too.
                if (roomDataManager != null) {
                    roomDataManager.updateLiveStatus(fullLiveInfo.liveId, fullLiveInfo.liveStatus);
                }
                
                if (TextUtils.isEmpty(fullLiveInfo.liveId) || !fullLiveInfo.liveId.equals(liveId)) {
                    Logger2.e(logTag, "onLiveInfoReady: liveId is null or liveId has changed!");
                    return;
                }

                Logger2.d(logTag,
                        "onLiveInfoReady: fullLiveInfo.liveStatus = " + fullLiveInfo.liveStatus
                        + ", fullLiveInfo.bizType = " + fullLiveInfo.bizType);
                LiveVideoWindowHolder.this.fullLiveInfo = fullLiveInfo;
                setLiveState(fullLiveInfo.liveStatus);
                // Mics are rebuilt from scratch, and each one also takes the room's imgBUrl (as
                // imgMUrl) and memberRight.
                micList.clear();
                for (FullLiveInfo.Stream stream : fullLiveInfo.stream) {
                    ELiveMic mic = new ELiveMic(stream);
                    mic.imgMUrl = fullLiveInfo.imgBUrl;
                    mic.memberRight = fullLiveInfo.memberRight;
                    micList.add(mic);
                    Logger2.d(logTag, " add mic success");
                }

                // currentMic points into the new list when the default stream's scene matches, and
                // becomes null when it does not. With no default stream it keeps whatever it held
                // before.
                FullLiveInfo.Stream curStream = fullLiveInfo.getDefaultStream();
                if (curStream != null) {
                    Logger2.d(logTag, " get cur mic success");
                    currentMic = findMicByScene(curStream.sceneId);
                }

                // Listeners run in order on this thread. A listener must not add or remove
                // FullLiveInfoListeners during the callback, or the ArrayList iterator throws
                // ConcurrentModificationException.
                Iterator iterator=liveInfoListeners.iterator();

                while(iterator.hasNext()){
                    FullLiveInfoListener liveInfo=(FullLiveInfoListener)iterator.next();
                    liveInfo.onLiveInfoReady(fullLiveInfo);
                }
            }
        });

        ((LiveVideoView) videoView).setLiveInfoChangeListener(new LiveInfoChangeListener() {
            @Override
            public void onLiveInfoChange(Object liveInfo, String liveId) {
                if (liveInfo == null || TextUtils.isEmpty(liveId) || !liveId.equals(LiveVideoWindowHolder.this.liveId)) {
                    Logger2.e(logTag, "LiveInfoChange: liveInfo is null or liveId has changed!");
                    return;
                }

                Logger2.d(logTag, "LiveInfoChange: liveInfo = " + liveInfo);
                try {
                    // The text of liveInfo.toString() is parsed into ELiveInfo with fastjson. A
                    // parse failure, or a null result read on the next line, lands in the catch
                    // and changes nothing.
                    TypeReference<ELiveInfo> t = new TypeReference<ELiveInfo>(){};
                    ELiveInfo info = JSON.parseObject(liveInfo.toString(), t);
                    if (info.roomState == 1) {
                        setLiveState(1);
                    } else if (liveState == 1) {
                        setLiveState(2);
                    }

                    if (roomDataManager != null) {
                        roomDataManager.updateLiveStatus(liveId, liveState);
                    }

                    // Status listeners are told even when liveState did not change.
                    for (LiveStatusListener listener : liveStateListeners) {
                        listener.onLiveStatusChanged(liveState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ((LiveVideoView) videoView).setQualityChangeListener(new QualityChangeListener() {

            @Override
            public void onQualityListChange(List<Quality> qualityList) {
                Logger2.d(logTag, "onQualityListChange: qualityList = " + qualityList);
                // A null list is ignored. Otherwise the current mic takes the new qualities, and
                // nothing happens when there is no current mic.
                if (qualityList == null) {
                    return;
                }

                if (currentMic != null) {
                    currentMic.updateQualitys(qualityList);
                }
            }

            @Override
            public void onChangeBegin(int quality) {
                Logger2.d(logTag, "onChangeBegin: quality = " + quality);
                // Quality 6 shows the live_toast_4k text; an exception from the toast is logged,
                // not thrown.
                if (activity != null && quality == 6) {
                    try {
                        Toast.makeText(activity, R.string.live_toast_4k, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Logger2.w(logTag,"huazhi show 4k tips error!", e);
                    }
                }
            }

            @Override
            public void onChangeEnd(int quality) {
                Logger2.d(logTag, "onChangeEnd: quality = " + quality);
                if (buyController != null) {
                    buyController.onQualityChanged(quality);
                }
            }

            @Override
            public void onChangeError(int quality, int code, int extra, String message) {
                Logger2.e(logTag, "onChangeError: quality = " + quality + " ,code=" + code + ", extra = " + extra + ", msg = " + message);
                if (activity != null) {
                    if (extra == 1001) {
                        if (buyController != null) {
                            buyController.onQualityError(quality);
                        }
                    } else if (extra == 1002) {
                    } else if (extra == 30650) {
                        if (!loginPrompted) {
                            loginPrompted = true;
                            Toast.makeText(activity, "需要登录观看", Toast.LENGTH_LONG).show();
                            LoginManager.instance().forceLogin(activity, activity.getPageName());
                        }
                    } else if (extra == 30201) {
                        Toast.makeText(activity, "非法用户", Toast.LENGTH_LONG).show();
                    } else if (extra == 40001) {
                        Toast.makeText(activity, "挤爆了", Toast.LENGTH_LONG).show();
                    } else if (extra == 40002) {
                        Toast.makeText(activity, "非大陆限制观看", Toast.LENGTH_LONG).show();
                    } else if (currentMic != null) {
                        Toast.makeText(activity, currentMic.getQualityByIndex(quality) + "画质切换失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ((LiveVideoView) videoView).addAuthCallback(new AuthCallback() {
            @Override
            public void onAuthError(int code, int extra, String msg) {
                Logger2.d(logTag, "onAuthError: code = " + code + ", extra = " + extra + ", msg = " + msg);
                if (activity == null) {
                    return;
                }

                if (containerType != ContainerType.LIVEROOM_ACTIVITY || authPending) {
                    return;
                }

                Logger2.i(logTag, "hideLoading when auth error");
                activity.hideAllLoading();
            }

            @Override
            public void onAuthResult(LivePlayControl livePlayControl) {
                if (activity == null) {
                    return;
                }

                if (livePlayControl == null || TextUtils.isEmpty(livePlayControl.liveId) || !livePlayControl.liveId.equals(LiveVideoWindowHolder.this.liveId)) {
                    Logger2.e(logTag, "onAuthResult: livePlayControl is null or liveId has changed!");
                    return;
                }

                if (containerType == ContainerType.LIVEROOM_ACTIVITY) {
                    Logger2.i(logTag, "hideLoading when auth success");
                    activity.hideAllLoading();
                }

                if (buyController != null) {
                    buyController.setLoadingVisible(false);
                }

                Logger2.d(logTag, "onAuthResult: paid = " + livePlayControl.paid
                        + ", userPaid = " + livePlayControl.userPaid
                        + ", mPayScenes = " + livePlayControl.mPayScenes);
                WeexDialogManager.getInstance().updatePayState(livePlayControl.paid, livePlayControl.userPaid, livePlayControl.mPayScenes);
                if (livePlayControl.userPaid || livePlayControl.mPayScenes == null) {
                    if (buyController != null) {
                        buyController.dismissBuyView(false);
                    }
                    return;
                }

                if (buyController != null) {
                    buyController.setPayScenes(livePlayControl.mPayScenes);

                    // report show
                    if (fullLiveInfo != null) {
                        // Exposure is reported with the selected scene when one is selected (index
                        // 0 or more), otherwise with the show id. bizType 5 picks the "sportvip"
                        // label and any other value "vip".
                        if (buyController.getSelectedScene() >= 0) {
                            LiveUtReporter.getInstance().reportBuyExpose(activity.getPageName(), fullLiveInfo.bizType == 5 ? "sportvip" : "vip", buyController.getSelectedScene());
                        } else {
                            LiveUtReporter.getInstance().reportBuyExpose(activity.getPageName(), fullLiveInfo.bizType == 5 ? "sportvip" : "vip", fullLiveInfo.showId);
                        }
                    }
                }
                if (stateController != null) {
                    stateController.release();
                }
            }
        });

        ((LiveVideoView) videoView).setSwitchSceneCallback(new SwitchSceneCallback() {
        });

        videoView.setAdActionListener(new IAdActionListener() {

            @Override
            public void onBuyVipClick(String url) {
                Logger2.i(logTag, "onBuyVipClick: url = " + url);
                if (buyController != null) {
                    buyController.showBuyDialog();
                }
            }

            @Override
            public void onAdClick(int type, String url, int id, int resId) {
                Logger2.i(logTag, "onAdClick: s = " + url);
                AdIntentUtil.openUrl(url);
            }
        });

        videoView.setOnLoadingOverTimeListener(new LoadingTimeoutListener() {
            @Override
            public void onLoadingRetry() {
            }

            @Override
            public void onLoadingTimeout() {
                if (activity == null || currentMic == null) {
                    return;
                }

                int curQuality = ((LiveVideoView)videoView).getCurQuality();
                Quality minQuality = currentMic.getMinQuality();
                if (minQuality == null) {
                    return;
                }

                if (curQuality != minQuality.quality) {
                    Logger2.d(logTag, "onOverTime: curQuality = " + curQuality);
                    Toast.makeText(activity, "网络异常或卡顿，建议降低清晰度重试", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // sourceTag comes from b_2's b() when the context implements it, else from an Activity's
        // simple class name. Any other context leaves it unchanged.
        if (context instanceof b_2) {
            sourceTag = ((b_2) context).b();
        } else if (context instanceof Activity) {
            sourceTag = ((Activity) context).getClass().getSimpleName();
        }

        setupMediaCenterView(context, mediaCenterView);
    }

    /**
     * handleLiveEnd runs before the field is written because it needs the old value. It gets true
     * only for a step from 1 to 2. Every other call, including -1 from exitRoom, takes its false
     * branch when in full screen.
     */
    private void setLiveState(int newState) {
        handleLiveEnd(liveState == 1 && newState == 2);

        liveState = newState;
        if (stateController != null && videoView != null) {
            stateController.onStateChanged(videoView.getCurrentState(), newState);
        }
    }

    /**
     * Does nothing without an activity or outside full screen, so a show that ends in the small
     * window is left as is. With closeAfterLiveEnd, the finish message goes to the activity with a
     * random delay. Otherwise the user gets a toast and the player shrinks. The false branch
     * cancels messages with code 14 on the activity.
     */
    private void handleLiveEnd(boolean ended) {
        Logger2.d(logTag, "handleAfterLiveEnd: isEnd = " + ended);
        if (activity == null || !isFullScreen()) {
            return;
        }
        if (ended) {
            if (closeAfterLiveEnd) {
                long time = getRandomCloseDelay();
                Logger2.d(logTag, "handleAfterLiveEnd: closeTime = " + time);
                // Example: a drawn delay of 37 seconds posts MSG_ID_LIVE_FINISH_ROOM 37000 ms
                // ahead.
                activity.sendMessageWithArgs(LiveRoomActivity.MSG_ID_LIVE_FINISH_ROOM, 0, 0, null, time * 1000L);
            } else {
                Toast.makeText(activity, "节目已结束", Toast.LENGTH_LONG).show();
                exitFullScreen();
            }
        } else {
            activity.cancelMessages(14);
        }
    }

    /**
     * Returns seconds in [0, duration) from config live_room_close_duration, or from 120 when the
     * value does not parse; the default gives 0 to 119. The value must be positive, since
     * Random.nextInt throws otherwise.
     */
    private int getRandomCloseDelay() {
        int duration = 120;
        try {
            duration = Integer.parseInt(ConfigManager.getInstance().getConfig("live_room_close_duration", "120"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Random(System.currentTimeMillis()).nextInt(duration);
    }

    /**
     * Milliseconds before delayExitRoom's exit, taken from config home_power_msg_close_duration;
     * falls back to 30000 when the value does not parse.
     */
    private int getPowerMsgCloseDuration() {
        int duration = 30000;
        try {
            duration = Integer.parseInt(ConfigManager.getInstance().getConfig("home_power_msg_close_duration", "30000"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    @Override
    protected void bindPlayer() {
        super.bindPlayer();

        if (mediaCenterView != null) {
            mediaCenterView.setIsShowLoadingInfo(true);
            mediaCenterView.setIsFull(false);
        }
    }

    @Override
    protected void reattachToParent() {
        if (videoView != null && UIKitConfig.enableIgnoreDestroy) {
            videoView.setIgnoreDestroy(true);
        }
        super.reattachToParent();
        if (videoView != null) {
            videoView.setIgnoreDestroy(false);
        }
    }

    @Override
    public boolean addToParent(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
        try {
            ViewGroup view = createView(parent.getContext());
            if (view == null) {
                return false;
            }

            boolean needAttach = true;
            ViewParent vp = view.getParent();
            if (vp != null) {
                if (vp != parent) {
                    if (videoView != null) {
                        // 暂时不销毁播放窗口
                        videoView.setIgnoreDestroy(true);
                    }
                    Logger2.i(logTag, "removeView oldParent=" + vp + " this=" + hashCode() + " " + container);
                    ((ViewGroup) vp).removeView(view);
                } else {
                    needAttach = false;
                }
            }

            if (needAttach) {
                Logger2.i(logTag, "addView parent=" + parent + " this=" + hashCode() + " " + container);
                parent.addView(view, index, params);
                if (videoView != null) {
                    videoView.setIgnoreDestroy(false);
                }
                if (buyController != null) {
                    buyController.attachTo((ViewGroup)parent.findViewById(R.id.liveTopLayer));
                    buyController.refreshLayout();
                }
                Logger2.d(logTag, "addToParent: defaultFullscreen = " + defaultFullscreen);
                if (defaultFullscreen) {
                    defaultFullscreen = false;
                    enterFullScreen();
                }
            }

            // layoutParams is kept even when no attach happened.
            this.layoutParams = params;
            return true;
        } catch (Throwable e) {
            Logger2.i(logTag,"addToParent", e);
        }
        return false;
    }

    @Override
    public boolean removeFromParent(ViewGroup parent) {
        try {
            if (parent != null && container != null) {
                parent.removeView(container);
            }
        } catch (Throwable e) {
        }

        return true;
    }

    @Override
    protected void setCurrentVideo(EVideo v) {
        Logger2.i(logTag, "setCurrVideo");
        if (inRoom) {
            refreshRoom();
        } else {
            enterRoom(liveId);
        }
    }

    /**
     * Only the live room page lets the SDK preload video.
     */
    private boolean shouldDisablePreload() {
        return !(activity instanceof LiveRoomActivity);
    }

    /**
     * Checks for an activity, no open room, a non-empty id and a usable view, then records
     * launchTime for reportPlayCost and initialises LiveSdk with the room id. Logged in, it
     * continues asynchronously through requestPtokenThenEnter. Logged out, it enters now with
     * empty tokens, plus the current video's quality when that is positive.
     */
    public void enterRoom(String roomId) {
        if (activity == null) {
            Logger2.e(logTag, "enterRoom fail: activity is null");
            return;
        }

        if (inRoom) {
            Logger2.e(logTag, "enterRoom fail: already in room " + liveId);
            return;
        }

        if (TextUtils.isEmpty(roomId)) {
            Logger2.e(logTag, "enterRoom fail: liveId is null");
            return;
        }

        if (createView(activity) == null) {
            Logger2.e(logTag, "enterRoom fail: getVideoWindowLayout == null");
            return;
        }

        launchTime = SystemClock.uptimeMillis();
        this.liveId = roomId;
        // inRoom is set before the SDK calls, so a second enterRoom during the async token fetch
        // is rejected. It is reset only when this block throws.
        inRoom = true;
        try {
            JSONObject uiParams = new JSONObject();
            uiParams.put("appkey", "1000");
            uiParams.put("roomid", roomId);
            uiParams.put("licence", ExceptionUtils.getLicense());
            LiveSdk.init(uiParams);

            JSONObject params = new JSONObject();
            params.put("page_name", activity.getPageName());
            params.put("disablePreloadVideo", shouldDisablePreload());
            if (LoginManager.instance().checkYoukuLogin()) {
                requestPtokenThenEnter(roomId, params, false);
            } else {
                params.put("ptoken", "");
                params.put("stoken", "");
                if (videoList != null && videoList.getCurrentVideo() != null && videoList.getCurrentVideo().quality > 0) {
                    params.put("quality", videoList.getCurrentVideo().quality);
                }
                Logger2.e(logTag, "enterRoom: roomId = " + liveId + ", params = " + params);
                // The UT listener is bound before entering, so the first player events already
                // carry liveID.
                bindPlayerUt();
                ((LiveVideoView) videoView).enterRoom(roomId, params);
            }
        } catch (Exception e) {
            Logger2.i(logTag, "enterRoom, failed: " + e);
            inRoom = false;
            e.printStackTrace();
        }
    }

    public void refreshRoom() {
        // Unforced, so a buy dialog showing in full screen blocks the refresh.
        refreshRoomChecked(false);
    }

    /**
     * Re-opens the stream of the room already entered, only after playback stopped and room info
     * arrived. force only skips the rule that a buy dialog showing in full screen blocks a
     * refresh. The logged-out path sends empty tokens and an empty ytid, but no quality or preload
     * flag. Only JSONException is caught here.
     */
    public void refreshRoomChecked(boolean force) {
        if (activity == null) {
            Logger2.e(logTag, "refreshRoom fail: activity is null");
            return;
        }

        if (!inRoom) {
            Logger2.e(logTag, "refreshRoom fail: not enter room, return");
            return;
        }

        if (!roomStopped) {
            Logger2.e(logTag, "refreshRoom fail: not stopped, return");
            return;
        }
        if (fullLiveInfo == null) {
            Logger2.e(logTag, "refreshRoom fail: no full live info, return");
            return;
        }

        if (!force && isFullScreen() && buyController != null && buyController.isBuyDialogShowing()) {
            Logger2.e(logTag, "refreshRoom fail: buy view is showing, return");
            return;
        }

        launchTime = SystemClock.uptimeMillis();
        try {
            JSONObject uiParams = new JSONObject();
            uiParams.put("appkey", "1000");
            uiParams.put("roomid", liveId);
            uiParams.put("licence", ExceptionUtils.getLicense());
            LiveSdk.init(uiParams);

            JSONObject params = new JSONObject();
            params.put("page_name", activity.getPageName());

            if (LoginManager.instance().checkYoukuLogin()) {
                requestPtokenThenEnter(liveId, params, true);
            } else {
                params.put("ptoken", "");
                params.put("stoken", "");
                params.put("ytid", "");
                Logger2.e(logTag, "refreshRoom: roomId = " + liveId + ", params = " + params);
                bindPlayerUt();
                ((LiveVideoView) videoView).refreshRoom(params);
            }
        } catch (JSONException e) {
            Logger2.i(logTag, "refreshRoom, failed: " + e);
            e.printStackTrace();
        }
    }

    /**
     * The SDK exit runs first; if it throws, none of the state below is cleared and inRoom stays
     * true. Otherwise the retry counters, room info and mics are reset and inRoom goes false.
     * Last, setLiveState(-1) tells the state controller.
     */
    public void exitRoom() {
        if (!inRoom) {
            Logger2.e(logTag, "exitRoom fail: not in room");
            return;
        }

        Logger2.e(logTag, "exitRoom: roomId = " + liveId);
        try {
            ((LiveVideoView) videoView).exitRoom();
            if (buyController != null) {
                buyController.dismissBuyView(false);
                buyController.reset();
            }
            retryCount = 0;
            enterRoomRetryCount = 0;
            authPending = false;
            fullLiveInfo = null;
            micList.clear();
            currentMic = null;
            inRoom = false;
            setLiveState(-1);
        } catch (Exception e) {
            Logger2.i(logTag, "exitRoom, failed: " + e);
            e.printStackTrace();
        }
    }

    public void delayExitRoom() {
        // Replaces any pending delayed exit. With the default config, the room is left 30 seconds
        // after the last call unless cancelDelayedActions, cancelExitForBuy or a new selection
        // removes the message.
        removeMessage(MESSAGE_ID_EXIT_ROOM);
        sendDelayedMessage(MESSAGE_ID_EXIT_ROOM, null, getPowerMsgCloseDuration());
    }

    public void cancelDelayedActions() {
        removeMessage(MESSAGE_ID_EXIT_ROOM);
    }

    public void switchRoom(String roomId) {
        // Acts when the id is non-empty and either differs from the current one or no room is
        // open; the same id while in a room is a no-op. In the room activity, loading is shown
        // with a 1000 ms timeout before the re-enter.
        if (!TextUtils.isEmpty(roomId) && (!roomId.equals(liveId) || !inRoom)) {
            Logger2.e(logTag, "switchRoom: new roomId = " + roomId + ", old roomId = " + liveId);
            exitRoom();
            if (containerType == ContainerType.LIVEROOM_ACTIVITY) {
                Logger2.i(logTag, "showLoading when switchRoom");
                activity.showLoadingWithTimeout("", 1000L);
            }
            enterRoom(roomId);
            // Room-change listeners are told of the new id even if enterRoom returned early or
            // failed.
            for (RoomChangeListener listener : roomChangeListeners) {
                listener.onRoomChanged(roomId);
            }
        }
    }

    /**
     * The token fetch is asynchronous. On success, the tokens, login id and preload flag go into
     * the caller's params and the room is entered or refreshed. The current video's quality is
     * added only for an enter. On failure only a log line is written.
     */
    private void requestPtokenThenEnter(final String roomId, final JSONObject params, final boolean isRefresh) {
        Logger2.i(logTag, "checkYoukuPtoken");
        try {
            LoginManager.instance().getYoukuPStoken(new YoukuTokenCallback() {
                @Override
                public void onSuccessPStoken(String ptoken, String stoken) {
                    Logger2.i(logTag, "checkYoukuPtoken onSuccess");
                    String loginID = LoginManager.instance().getLoginID();
                    try {
                        params.put("ptoken", ptoken);
                        params.put("stoken", stoken);
                        params.put("ytid", loginID);
                        params.put("disablePreloadVideo", shouldDisablePreload());
                        if (!isRefresh && videoList != null && videoList.getCurrentVideo() != null
                                && videoList.getCurrentVideo().quality > 0) {
                            params.put("quality", videoList.getCurrentVideo().quality);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bindPlayerUt();
                    if (isRefresh) {
                        Logger2.e(logTag, "refreshRoom: roomId = " + liveId);
                        ((LiveVideoView) videoView).refreshRoom(params);
                    } else {
                        Logger2.e(logTag, "enterRoom: roomId = " + liveId);
                        ((LiveVideoView) videoView).enterRoom(roomId, params);
                    }
                }

                @Override
                public void onFail(int code) {
                    Logger2.e(logTag, "checkYoukuPtoken onFail");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Teardown runs in order: group data, buy and state controllers, menu and callbacks. Next
     * comes a forced exit from full screen that mirrors exitFullScreen without its listeners, then
     * detaching the view and releasePlay.
     */
    @Override
    public void release2() {
        if (roomDataManager != null) {
            roomDataManager.release();
            roomDataManager = null;
        }

        if (buyController != null) {
            buyController.dismissBuyView(false);
            buyController.destroy();
            buyController = null;
        }
        if (stateController != null) {
            stateController.release();
            stateController.destroy();
            stateController = null;
        }

        hidePlayerMenu();
        weexDialogCallback = null;
        videoStateListener = null;
        if (isFullScreen()) {
            mediaController.addCenterViewToItParent();
            try {
                videoView.unFullScreen();
            } catch (Exception e) {
                Logger2.e(logTag, "unfullscreen failed. ");
            }
            videoView.setFocusable(false);
            if (mediaCenterView != null) {
                mediaCenterView.setWindowMode("no_fullscreen");
            }
            videoView.setMediaController(null);
            bindPlayer();
        }

        if (container != null) {
            removeFromParent((ViewGroup) container.getParent());
        }

        releasePlay();

        // Cleared last because the steps above, and handleLiveEnd reached through releasePlay's
        // exitRoom, still read it.
        activity = null;
    }

    @Override
    public boolean releasePlay() {
        try {
            clearMessages();
            LiveRoomDispatcher.unregisterPlayerListener(this);
            if (videoView == null) {
                return false;
            }

            mIsStartedPlay = false;
            if (UIKitConfig.isDebugMode()) {
                Logger2.i(logTag, "releasePlay");
            }
            exitRoom();
            videoView.setOnPlayerUTListener(null);
            videoView.release();
        } catch (Exception e) {
            Logger2.i(logTag, "releasePlay", e);
        }

        return true;
    }

    @Override
    public void updateVideoList(VideoList videoList) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.i(logTag, "updateVideoList, videoList: " + videoList);
        }
        if (videoList == null) {
            return;
        }
        this.videoList = videoList;
        this.videoList.setCurrentIndex(this.videoList.getSelectedIndex());
        EVideo curVideo = this.videoList.getCurrentVideo();
        
        if (curVideo != null 
                && !TextUtils.isEmpty(curVideo.liveId) 
                && (containerType != ContainerType.LIVEROOM_ACTIVITY || TextUtils.isEmpty(this.liveId))) {
            enterRoom(curVideo.liveId);
        }
        onVideoListChanged();
    }

    @Override
    public void setSelected(boolean selected) {
        boolean oldSelected = isSelected();
        Logger2.i(logTag, "setSelected: selected: " + selected + ", oldSelected: " + oldSelected);
        this.selected = selected;
        if (oldSelected != selected) {
            if (selected) {
                cancelDelayedActions();
                if (hasVideoList()) {
                    if (!(activity instanceof LiveRoomActivity)) {
                        reattachToParent();
                    }
                    show();
                    resumePlay();
                } else {
                    if (videoList != null) {
                        Logger2.e(logTag, "setSelected, video list is empty");
                    } else {
                        Logger2.e(logTag, "setSelected, video list is null");
                    }
                }
            } else {
                hide();
                stopPlay();
            }
        }
    }

    /**
     * An ended show (2) never plays, and the room activity otherwise always plays. Elsewhere the
     * holder must be selected or in full screen and must have a list.
     */
    private boolean shouldPlayVideo() {
        if (liveState == 2) {
            return false;
        }
        if (activity instanceof LiveRoomActivity) {
            return true;
        }
        return (isSelected() || isFullScreen()) && videoList != null;
    }

    @Override
    public void onPrepared(Object mp) {
        boolean selected = isSelected();
        boolean hasWindowFocus = container.hasWindowFocus();
        Logger2.i(logTag, "onPrepared, is selected: " + selected
                + ", hasWindowFocus: " + hasWindowFocus
                + ", mLiveState = " + liveState);

        if (shouldPlayVideo()) {
            EVideo v = videoList != null ? videoList.getCurrentVideo() : null;
            if (v != null && activity != null && activity.isResumed()) {
                if (UIKitConfig.isDebugMode()) {
                    Logger2.i(logTag, "onPrepared, video: " + v);
                }
                videoView.start();
                reportProgress();
            }

            if (videoView != null) {
                videoView.requestLayout();
            }
        } else {
            Logger2.e(logTag, "onPrepared, but not selected, should stop play and hide");
            stopPlay();
            hide();
        }
    }

    @Override
    public boolean onError(ErrorInfo errorInfo) {
        if (activity == null) {
            return false;
        }

        if (errorInfo != null) {
            Logger2.e(logTag, "onError, errorCode = " + errorInfo.getCode() + ", errorMsg = " + errorInfo.getErrorMsg());
            int code = errorInfo.getCode();
            int extra = errorInfo.getExtra();
            String errorMessge = errorInfo.getErrorMsg();

            if (code == 230000002) {
                if (extra == 30650) {
                    if (!loginPrompted) {
                        loginPrompted = true;
                        Toast.makeText(activity, "需要登录观看", Toast.LENGTH_LONG).show();
                        LoginManager.instance().forceLogin(activity, activity.getPageName());
                    }
                } else if (extra == 30201) {
                    Toast.makeText(activity, "非法用户", Toast.LENGTH_LONG).show();
                } else if (extra == 40001) {
                    Toast.makeText(activity, "挤爆了", Toast.LENGTH_LONG).show();
                } else if (extra == 40002) {
                    Toast.makeText(activity, "非大陆限制观看", Toast.LENGTH_LONG).show();
                }
                stopPlay();
            } else if (code == 230000001) {
                inRoom = false;
                if (handleEnterRoomFail()) {
                    return false;
                }
            }

            if (containerType == ContainerType.LIVEROOM_ACTIVITY) {
                Logger2.i(logTag, "hideLoading when on error");
                activity.hideAllLoading();
            }
            if (videoView != null) {
                videoView.stopPlayback();
                roomStopped = true;
                // The detailed error is shown only when the player state is not -1. The generic
                // error view below is shown whenever mediaCenterView exists.
                if (getCurrentState() != -1 && mediaCenterView != null) {
                    mediaCenterView.showError(code, extra, errorMessge);
                }
            }

            if(mediaCenterView!=null){
                mediaCenterView.setNeedShowError(true);
                mediaCenterView.showError();
            }

            if (containerType == ContainerType.LIVEROOM_ACTIVITY) {
                LiveUtReporter.getInstance().reportPlayError(activity.getPageName(), sourcePage, liveId, code, errorMessge, playReported, referrer);
            }
            
            if (videoList != null && videoList.getCurrentVideo() != null 
                    && videoList.getCurrentVideo().enableRetryPlay) {
                return retryPlayDelay();
            }
        }

        return false;
    }

    /**
     * Example: failures 1 to 3 each post MESSAGE_ID_SWITCH_ROOM with the current liveId 1000 ms
     * ahead, which dispatchMessage turns into enterRoom. Failure 4 shows a toast, sends
     * MSG_ID_LIVE_ERROR_GET_LIVE_INFO to the activity, reports to ErrorMonitor and returns false.
     */
    private boolean handleEnterRoomFail() {
        Logger2.i(logTag, "handleEnterRoomFail, RetryCount: " + enterRoomRetryCount);
        if (activity == null) {
            return false;
        }

        // The counter rises before the check, so failures 1 to 3 each schedule a re-enter and the
        // fourth gives up. It is reset to 0 only by play state 3 and by exitRoom.
        enterRoomRetryCount++;
        if (enterRoomRetryCount > 3) {
            Toast.makeText(activity, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
            activity.sendMessageWithArgs(LiveRoomActivity.MSG_ID_LIVE_ERROR_GET_LIVE_INFO, 0, 0, null, 0L);
            ErrorMonitor.reportException("page_visit_exception", "live_page","1005", liveId + "@" +sourcePage);
            authPending = false;
            return false;
        }
        // authPending keeps the loading overlay up through the auth errors of the failed attempt.
        authPending = true;
        if (containerType == ContainerType.LIVEROOM_ACTIVITY) {
            Logger2.i(logTag, "showLoading when handleEnterRoomFail");
            activity.showLoading();
        }
        // Removing first keeps at most one re-enter pending.
        removeMessage(MESSAGE_ID_SWITCH_ROOM);
        sendDelayedMessage(MESSAGE_ID_SWITCH_ROOM, getLiveId(), 1000);
        return true;
    }

    @Override
    protected void retryPlay() {
        boolean isNetworkAvailable = NetworkMonitor.isNetworkAvailable(activity);
        Logger2.i(logTag, "doRetryAction: isNetworkAvailable = " + isNetworkAvailable);
        if (!NetworkMonitor.isNetworkAvailable(BusinessConfig.getAppContext())) {
            if (mediaCenterView != null) {
                mediaCenterView.setNeedShowError(true);
                mediaCenterView.showError();
            }
        } else {
            if (inRoom) {
                stopPlay();
                resumePlay();
            } else {
                enterRoom(getLiveId());
            }
        }
    }

    @Override
    public void onStateChange(int playState) {
        Logger2.i(logTag, "onStateChange: " + playState);
        if(playState == MediaPlayerApi.STATE_PREPARED 
                || playState == MediaPlayerApi.STATE_PLAYING){
            reportPlayCost();
        }
        if (activity != null) {
            if (playState == MediaPlayerApi.STATE_PLAYING) {
                retryCount = 0;
                enterRoomRetryCount = 0;
                
                if(activity.isResumed()){
                    postShowCheck();
                } else {
                    stopPlay();
                }
                
                if (containerType == ContainerType.LIVEROOM_ACTIVITY) {
                    Logger2.i(logTag, "hideLoading when onPlaying");
                    activity.hideAllLoading();
                }

                if (!playReported && containerType == ContainerType.LIVEROOM_ACTIVITY) {
                    playReported = true;
                    LiveUtReporter.getInstance().reportPlayStart(activity.getPageName(), sourcePage, liveId, referrer);
                }
            } else if (playState == MediaPlayerApi.STATE_PLAYBACK_COMPLETED ||
                    playState == MediaPlayerApi.STATE_ERROR ||
                    playState == MediaPlayerApi.STATE_IDLE) {
                roomStopped = true;
            }

            notifyStateChanged(playState);
            
            if(stateController!=null){
                stateController.onStateChanged(playState, liveState);
            }
        }
    }

    @Override
    public void onVideoListChanged() {
        boolean selected = isSelected();
        if (UIKitConfig.isDebugMode()) {
            Logger2.i(logTag, "onVideoListChanged, is selected: " + selected);
        }
        if (selected) {
            show();
            resumePlay();
        }
    }

    @Override
    protected boolean checkBeforeResumePlay() {
        boolean needResume = true;
        
        if (liveState == 2) {
            Logger2.d(logTag, "checkBeforeResumePlay failed: video already end");  
            return !needResume;
        }
        
        needResume = super.checkBeforeResumePlay();
        
        return needResume;
    }

    @Override
    protected void resumeInternal(EVideo v) {
        if (v != null) {
            boolean checkUrlValid = v.isValid();
            Logger2.i(logTag, "resumeInternal, checkUrlValid: " + checkUrlValid + ", currTime: " + v.currTime);
            if (checkUrlValid) {
                if (videoView.isPause()) {
                    // It's a resume play action here
                    videoView.start();
                    reportProgress();
                } else if (!videoView.isPlaying()) {
                    if (v.playType != 4) {
                        videoView.seekTo(v.currTime);
                    }
                    videoView.resume();
                    reportProgress();
                }
            } else {
                stopPlay();
                prepareVideoSource(v);
            }
        } else {
            Logger2.e(logTag, "resumeInternal, v is null");
        }
    }

    @Override
    public boolean pausePlay() {
        try {
            if (videoView == null) {
                return false;
            }

            boolean playing = videoView.isPlaying();
            int playState = videoView.getCurrentState();
            Logger2.i(logTag, "pausePlay, is playing: " + playing + ", play state: " + playState);
            if (playing && videoList != null) {
                EVideo v = videoList.getCurrentVideo();
                if (v != null) {
                    v.currTime = videoView.getCurrentPosition();
                    if (UIKitConfig.isDebugMode()) {
                        Logger2.i(logTag, "pausePlay, pause at: " + v.currTime);
                    }
                }
            }
            clearMessages();
            videoView.pause(true);
            setViewVisible(false);
        } catch (Exception e) {
            Logger2.i(logTag, "pausePlay", e);
        }

        return true;
    }

    @Override
    public boolean stopPlay() {
        boolean ret = super.stopPlay();
        if (ret) {
            roomStopped = true;
        }
        return ret;
    }

    @Override
    protected boolean requiresToken() {
        return false;
    }

    @Override
    protected boolean prepareVideoSource(EVideo v) {
        boolean ret = false;
        boolean selected = isSelected();
        if (UIKitConfig.isDebugMode()) {
            Logger2.i(logTag, "setVideoInfo, is selected: " + selected);
        }
        if (selected && v != null && v.isValid()) {
            Logger2.i(logTag, "setVideoInfo: liveId = " + v.liveId);

            try {
                ((LiveVideoView) videoView).checkAndPlay();
                ret = true;
            } catch (Exception e) {
                Logger2.i(logTag, "setVideoInfo, failed: " + e);
            }
        }

        return ret;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        if (event.getAction() == KeyEvent.ACTION_UP) {

        }

        boolean isKeyDown = event.getAction() == KeyEvent.ACTION_DOWN;

        if (buyController != null && buyController.handleKeyEvent(event)) {
            return true;
        }

        if (isFullScreen()) {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (isKeyDown && event.getRepeatCount() == 0) {
                    // With closeAfterLiveEnd, Back never shrinks the player. In the room activity
                    // handleBackHome gets the first chance, and the activity finishes if it
                    // declines; elsewhere the key is just consumed.
                    if (closeAfterLiveEnd) {
                        if (containerType == ContainerType.LIVEROOM_ACTIVITY) {
                            if (!((LiveRoomActivity) activity).handleBackHome()) {
                                activity.finish();
                            }
                        }
                        return true;
                    }
                    toggleFullScreen();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return false;
            }

            if (videoView.isAdPlaying()) {
                Logger2.i(logTag, "handleKeyEvent: mVideoView handle the event");
                videoView.dispatchKeyEvent(event);
                return true;
            }

            // In error state, center or enter is handed to the media controller, whose center view
            // carries the retry action.
            if (videoView.getCurrentState() == MediaPlayerApi.STATE_ERROR) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    return mediaController.dispatchKeyEvent(event);
                }
            }

            if (weexDialogShowing && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                Logger2.i(logTag, "handleKeyEvent: weexInavDialog handle the up key event");
                if (isKeyDown && event.getRepeatCount() == 0) {
                    try {
                        LiveRoomDispatcher.showWeexDialog(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            // When roomDataManager reports its room list loaded, the menu is deferred: the focus
            // is stored and a show message is posted 1000 ms ahead, and
            // onLiveGroupDataLoaded(false) may show it sooner. Otherwise the menu opens at once.
            // Either way the key is consumed.
            if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (isKeyDown && event.getRepeatCount() == 0 ) {
                    if (roomDataManager != null && roomDataManager.isRoomListLoaded()) {
                        pendingMenuFocus = LiveMenuFocusType.FOCUS_TYPE_DEFAULT;
                        removeMessage(MESSAGE_ID_SHOW_MENU);
                        sendDelayedMessage(MESSAGE_ID_SHOW_MENU, pendingMenuFocus, 1000);
                        return true;
                    }
                    Logger2.i(logTag, "showPlayerMenuDialog when key down");
                    showPlayerMenu(LiveMenuFocusType.FOCUS_TYPE_DEFAULT, false);
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (isKeyDown && event.getRepeatCount() == 0) {
                    if (roomDataManager != null && roomDataManager.isRoomListLoaded()) {
                        pendingMenuFocus = LiveMenuFocusType.FOCUS_TYPE_ROOM_SWITCH;
                        removeMessage(MESSAGE_ID_SHOW_MENU);
                        sendDelayedMessage(MESSAGE_ID_SHOW_MENU, pendingMenuFocus, 1000);
                        return true;
                    }
                    Logger2.i(logTag, "showPlayerMenuDialog when key down");
                    showPlayerMenu(LiveMenuFocusType.FOCUS_TYPE_ROOM_SWITCH, false);
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                    keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                    keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                    keyCode == KeyEvent.KEYCODE_ENTER) {
                // These keys are consumed in full screen even though they do nothing here.
                return true;
            }
        }
        
        return false;
    }

    public boolean isBuyViewVisible() {
        return buyController != null && buyController.isBuyViewVisible();
    }
    
    public void toggleFullScreen() {
        Logger2.d(logTag, "toggleVideoScreen: mLiveState = " + liveState);
        if (!isFullScreen()) {
            enterFullScreen();
        }else{
            exitFullScreen();
        }
    }

    @Override
    public boolean isFullScreen() {
        return videoView != null && videoView.isFullScreen();
    }

    public void enterFullScreen(){
        // Ensures the view exists, then switches the player and moves the center view into
        // full-screen mode with a fresh media controller. A failed fullScreen call is only logged,
        // and the steps after it still run.
        if (createView(activity) == null) {
            Logger2.e(logTag, "getVideoWindowLayout == null");
            return;
        }

        if (videoView == null) {
            Logger2.e(logTag, "mVideoView == null");
            return;
        }

        if (!isFullScreen()) {
            Logger2.i(logTag, "fullScreen: start");
            if (fullScreenListener != null) {
                fullScreenListener.onBeforeFullScreen();
            }
            try {
                videoView.fullScreen();
            } catch (Exception e) {
                Logger2.e(logTag, "fullScreen failed. ");
            }
            setKeepScreenOn(true);
            videoView.setFocusable(true);
            videoView.requestLayout();
            videoView.requestFocus();
            if (mediaCenterView != null) {
                mediaCenterView.hideAll();
                mediaCenterView.removeSelf();
                mediaCenterView.setWindowMode("fullscreen");
            }
            mediaController.reset();
            mediaController.setCenterView(mediaCenterView);
            videoView.setMediaController(mediaController);
            if (buyController != null) {
                buyController.refreshLayout();
            }
            if(stateController!=null){
                stateController.onStateChanged(videoView.getCurrentState(), liveState);
            }
            if (fullScreenListener != null) {
                fullScreenListener.onAfterFullScreen();
            }

            // Outside the room activity the activity is attached to WeexDialogManager, a second
            // time with the callback when one is set.
            if (containerType != ContainerType.LIVEROOM_ACTIVITY) {
                WeexDialogManager.getInstance().attachActivity(activity);
                if (weexDialogCallback != null) {
                    WeexDialogManager.getInstance().attachActivity(activity, weexDialogCallback);
                }
            }

            // shouldShowSwitchTip already counts the tip as shown when it returns true, before the
            // posted task runs.
            if (activity != null && shouldShowSwitchTip()) {
                activity.postTask(new Runnable() {
                    @Override
                    public void run() {
                        // 没有显示过菜单，并且有节目单
                        Logger2.i(logTag, "showPlayerMenuDialog when fullScreen first");
                        showPlayerMenu(LiveMenuFocusType.FOCUS_TYPE_ROOM_SWITCH, true);
                    }
                });
            }
            Logger2.i(logTag, "fullScreen: end");
        } else {
            Logger2.e(logTag, "fullScreen error: video already fullScreen!");
        }
    }

    public void exitFullScreen(){
        // The center view goes back into its parent before unFullScreen, and bindPlayer reapplies
        // the small-window flags after the media controller is removed. The state controller is
        // released rather than told a new state. Outside the room activity the dialog manager is
        // detached.
        if (videoView == null) {
            Logger2.e(logTag, "unFullScreen mVideoView == null");
            return;
        }

        if (isFullScreen()) {
            Logger2.i(logTag, "unFullScreen: start");

            mediaController.addCenterViewToItParent();
            try {
                videoView.unFullScreen();
            } catch (Exception e) {
                Logger2.e(logTag, "unfullscreen failed. ");
            }
            videoView.setFocusable(false);
            if (mediaCenterView != null) {
                mediaCenterView.setWindowMode("no_fullscreen");
            }
            videoView.setMediaController(null);
            bindPlayer();
            if(stateController!=null){
                stateController.release();
            }
            if (buyController != null) {
                buyController.refreshLayout();
            }
            
            if (fullScreenListener != null) {
                fullScreenListener.onAfterUnFullScreen();
            }

            if (containerType != ContainerType.LIVEROOM_ACTIVITY) {
                WeexDialogManager.getInstance().detachActivity(activity);
            }
            Logger2.i(logTag, "unFullScreen: end");
        } else {
            Logger2.e(logTag, "video already unFullScreen");
        }
    }

    @Override
    protected void reportProgress() {
    }

    /**
     * Each call installs a fresh listener that merges buildTrackMap's fields, including liveID,
     * into every non-null player event map in place.
     */
    private void bindPlayerUt() {
        videoView.setOnPlayerUTListener(new OnPlayerUTListener() {
            @Override
            public void onPlayerEvent(int code, HashMap<String, String> hashMap) {
                if (hashMap != null) {
                    Map<String, String> utMap = buildTrackMap((BaseEntity) null);
                    if (utMap != null) {
                        try {
                            if (utMap.size() > 0) {
                                hashMap.putAll(utMap);
                            }
                        } catch (Exception e) {
                            Logger2.e(logTag,"onPlayerEvent error: "
                                + ExceptionUtils.getStackTrace(e));
                        }
                    }
                } else {
                    Logger2.d(logTag, "onPlayerEvent hasMap is null!");
                }
            }
        });
    }
    
    @Override
    public ConcurrentHashMap<String, String> buildTrackMap(BaseEntity entity) {
        ConcurrentHashMap<String, String> utParam = super.buildTrackMap(entity);
        MapUtils.putValue(utParam, "liveID", liveId);
        return utParam;
    }
    
    @Override
    protected void switchToNextVideo() {
    }

    public boolean isBuyViewShowing() {
        return buyController != null && buyController.isBuyDialogShowing();
    }

    public List<ELiveMic> getMicList() {
        return micList;
    }

    public ELiveMic getCurrentMic() {
        Logger2.d(logTag, " current mic: " + currentMic);
        return currentMic;
    }

    public int getCurrentMicIndex() {
        // Compares by identity. Returns 0 when currentMic is null or not in the list, for example
        // after a default stream with no matching mic.
        for (int i = 0; i < micList.size(); i++) {
            if (micList.get(i) == currentMic) {
                return i;
            }
        }

        return 0;
    }

    public boolean hasRoomList() {
        return roomList != null && roomList.size() > 0;
    }

    public String getMenuTitle() {
        // Needs a non-null activity when the group title is empty.
        return !TextUtils.isEmpty(menuTitle) ? menuTitle : activity.getResources().getString(R.string.menu_item_title_video_switch);
    }

    public List<ELiveGroupItem> getRoomList() {
        return roomList;
    }

    /**
     * Returns -1 when there is no room id or the room is not in the filtered list. A room with
     * liveStatus 2 is never found.
     */
    public int getCurrentRoomIndex() {
        if (TextUtils.isEmpty(liveId)) {
            return -1;
        }

        for (int i = 0; i < roomList.size(); i++) {
            if (liveId.equals(roomList.get(i).liveId)) {
                return i;
            }
        }

        return -1;
    }

    public void onLiveGroupDataLoaded(boolean firstLoad) {
        // The first load may post the switch tip. Later loads post a task that shows a deferred
        // menu with its stored focus and cancels the delayed show message.
        if (firstLoad) {
            if (activity != null && shouldShowSwitchTip()) {
                activity.postTask(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.i(logTag, "showPlayerMenuDialog when LiveGroupDataLoaded first");
                        showPlayerMenu(LiveMenuFocusType.FOCUS_TYPE_ROOM_SWITCH, true);
                    }
                });
            }
        } else if (activity != null) {
            activity.postTask(new Runnable() {
                @Override
                public void run() {
                    if (pendingMenuFocus != null) {
                        Logger2.i(logTag, "showPlayerMenuDialog when LiveGroupDataLoaded");
                        removeMessage(MESSAGE_ID_SHOW_MENU);
                        showPlayerMenu(pendingMenuFocus, false);
                        pendingMenuFocus = null;
                    }
                }
            });
        }
    }

    /**
     * Copies the group list before filtering, so the manager's own list is not changed; items with
     * statuses 1, 2 and 0 leave the first and third. Without a manager or a group, the list ends
     * empty and menuTitle keeps its last value.
     */
    private void updateRoomList() {
        if (roomList != null && roomList.size() > 0) {
            roomList.clear();
        }

        if (roomDataManager != null) {
            ELiveGroup group = roomDataManager.getLiveGroup();
            if (group != null) {
                List<ELiveGroupItem> l = new ArrayList<ELiveGroupItem>(group.liveGroup);
                for (ELiveGroupItem i : l) {
                    if (i.liveStatus != 2) {
                        roomList.add(i);
                    }
                }
                menuTitle = group.groupTitle;
            }
        }
        Logger2.i(logTag, "updateRoomList: size = " + roomList.size());
    }

    private boolean isMenuShowing() {
        return playerMenuDialog != null && playerMenuDialog.isShowing();
    }

    private boolean showPlayerMenu(LiveMenuFocusType focusType, boolean showSwitchRoomTip) {
        // Refuses when the activity is gone or a menu is already showing. Otherwise it clears any
        // deferred focus, refreshes the room list, replaces an old dialog and shows a new one.
        // Dismissal releases it through hidePlayerMenu.
        if (activity == null || activity.isDestroyed()) {
            Logger2.e(logTag, "showPlayerMenuDialog: activity is over.");
            return false;
        }

        if (isMenuShowing()) {
            Logger2.e(logTag, "showPlayerMenuDialog: dialog is already showing");
            return false;
        }

        pendingMenuFocus = null;
        updateRoomList();

        Logger2.d(logTag, "showPlayerMenuDialog..");
        if (playerMenuDialog != null) {
            playerMenuDialog.dismiss();
            playerMenuDialog = null;
        }

        playerMenuDialog = new LiveMenuDialog(activity, this, focusType);
        playerMenuDialog.setMenuListener(menuListener);
        playerMenuDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        Logger2.d(logTag, "PlayerMenuDialog onDismiss..");
                        hidePlayerMenu();
                    }
                });

        if (showSwitchRoomTip) {
            playerMenuDialog.selectRoomSwitch();
        }
        playerMenuDialog.show();
        return true;
    }

    private boolean hidePlayerMenu() {
        // Releases and forgets the dialog; returns whether one existed.
        if (playerMenuDialog != null) {
            Logger2.d(logTag, "hidePlayerMenuDialog..");
            playerMenuDialog.release();
            playerMenuDialog = null;
            return true;
        }
        return false;
    }

    /**
     * Limits the tip to one showing per holder.
     */
    private boolean switchTipShown = false;
    /**
     * Allows the tip at most once per holder and at most twice overall through a stored counter,
     * and a true result already counts. Example: stored 0 gives true and stores 1, stored 1 gives
     * true and stores 2, and stored 2 gives false from then on. It also needs full screen, no open
     * menu and a non-empty room list.
     */
    public boolean shouldShowSwitchTip() {
        if (switchTipShown || !isFullScreen() || isMenuShowing()) {
            return false;
        }

        updateRoomList();
        if (hasRoomList()) {
            PrefsManager ps = PrefsManager.getInstance();
            int showCount = ps.getInt("switch_room_tip_show_count", 0);
            Logger2.d(logTag, "switch room tip showCount = " + showCount);
            if (showCount >= 2) {
                switchTipShown = true;
                return false;
            }

            switchTipShown = true;
            ps.putInt("switch_room_tip_show_count", ++showCount);
            return true;
        }

        return false;
    }

    private LiveMenuDialog.Listener menuListener = new LiveMenuDialog.Listener() {
        @Override
        public void onRoomSelected(int which) {
            Logger2.d(logTag, "onRoomSwitch: position = " + which);
            // Out-of-range positions are ignored. A valid pick is reported with the old and new
            // ids and then switched to.
            if (videoView == null || which < 0 || which >= roomList.size()) {
                return;
            }

            ELiveGroupItem item = roomList.get(which);
            if (activity != null) {
                LiveUtReporter.getInstance().reportRoomSwitch(activity.getPageName(), liveId, item.liveId, fullLiveInfo != null ? fullLiveInfo.screenId : "", which);
            }
            switchRoom(item.liveId);
        }

        @Override
        public void onMenuShown() {
            if (activity != null) {
                LiveUtReporter.getInstance().reportMenuShow(activity.getPageName(), liveId, fullLiveInfo != null ? fullLiveInfo.screenId : "");
            }
        }
    };

    @Override
    public Object getPlayerInfo() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("is_fullscreen", isFullScreen());
            object.put("is_playing", isPlaying());
            object.put("is_ad_playing", isAdPlaying());
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    @Override
    public boolean isFeatureSupported(int featureId) {
        Logger2.d(logTag, "enterScaleDownMode: dialogWidth = " + featureId);
        if (scaleDownMode || videoView == null || activity == null || !isFullScreen()) {
            return false;
        }

        scaleDownMode = true;
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(activity);
        if (dm == null) {
            return false;
        }

        int parentWidth = dm.widthPixels;
        int parentHeight = dm.heightPixels;

        // left, top, right, bottom
        int[] centerRect = new int[4];
        centerRect[0] = 0;
        centerRect[2] = parentWidth - activity.getDelegate().getResourceKit().dpToPixel((float) featureId);
        centerRect[3] = (int) (centerRect[2] * 1.0 / 1.778);
        centerRect[1] = (parentHeight - centerRect[3]) / 2;
        try {
            videoView.enterMMode(true, centerRect);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void play() {
        Logger2.d(logTag, "exitScaleDownMode");
        if (scaleDownMode && videoView != null && isFullScreen()) {
            scaleDownMode = false;
            try {
                videoView.exitMMode(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pause2() {
    }

    public void resume2() {
    }

    public void play(boolean focus) {
    }
    
    @Override
    public void reset() {
        weexDialogShowing = true;
    }

    /** The room's sound goes off (on) while its interaction page can't show. */
    @Override
    public void setMuted(boolean muted) {
        // Applies only when the player view is an OTTVideoView, with volume 0 or 1.
        if (videoView != null && videoView.getPlayerView() instanceof com.yunos.tv.player.media.view.OTTVideoView) {
            ((com.yunos.tv.player.media.view.OTTVideoView) videoView.getPlayerView()).setVolume(muted ? 0f : 1f);
        }
    }

    // play report cost
    long launchTime = 0L;
    /**
     * launchTime is uptime in ms, set by enterRoom, refreshRoomChecked and setLaunchTime.
     * playCostReported limits the cost report to once per holder.
     */
    boolean playCostReported = false;

    /**
     * A later enterRoom or refreshRoomChecked overwrites this value.
     */
    public void setLaunchTime(long time) {
        launchTime = time;
    }

    /**
     * Example: launchTime 10000 and a first prepared state at 12500 send a LivePlayCost duration
     * of 2500 ms. A launchTime of 0 sends nothing but still sets the flag, so no later report
     * follows.
     */
    private void reportPlayCost(){
        if (!playCostReported) {
            playCostReported = true;
            long curTime = SystemClock.uptimeMillis();
            if (launchTime > 0L) {
                long cost = curTime - launchTime;
                Logger2.d(logTag, "checkUtLivePlayTime cost="+ cost);
                UtEvent event = new UtEvent("LivePlayCost");
                event.duration = cost;
                event.pageName = getPageName();
                Map<String, String> map = new HashMap<String, String>();
                event.setExtraArgs(map);
                UtManager.getInstance().sendAnalyticsEvent(event);
            } else {
                Logger2.d(logTag, "checkUtLivePlayTime mLiveLaunchTime not set");
            }
        }
    }
}
