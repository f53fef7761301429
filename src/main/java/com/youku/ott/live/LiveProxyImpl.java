/*
 * Lazily created singleton that connects the live proxy interface to a live room manager kept per
 * app key. init stores the app key, builds the SDK config and registers three service adapter
 * classes. joinRoom and quitRoom do nothing until an app key is stored. joinRoom allows one join
 * at a time through the connected flag. joinRoomInternal retries every second through the handler
 * while the message environment has no application, reusing the live id, room key and params it
 * saved in fields. Join success and failure are passed on to the WeexCallbacks listeners when they
 * are set.
 */
package com.youku.ott.live;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.messagekit.core.MsgEnvironment;
import com.youku.live.sdk.config.LiveSdkConfig;
import com.youku.live.sdk.util.AppContextHolder;
import com.youku.live.ailplive.LiveManager;
import com.youku.ott.live.api.LiveProxy;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.manager.LivePopManager;
import com.yunos.tv.weex.WeexCallbacks;

import java.util.HashMap;

public class LiveProxyImpl implements LiveProxy {
    static LiveProxyImpl instance;

    /**
     * The instance is created on the first call and shared after that.
     */
    public static LiveProxyImpl getInstance(){
        if(instance == null){
            instance = new LiveProxyImpl();
        }
        return instance;
    }
    private static String appKey;
    /**
     * Set when a join is requested, not when the server confirms it. Only quitRoom clears it.
     */
    private boolean connected = false;
    private LiveProxyImpl(){ }
    private String liveId = null;
    private String roomKey = null;
    private HashMap<String,Object> joinParams = null;
    /**
     * Reads the saved fields when it runs, so it uses the latest values and skips when no live id
     * is saved.
     */
    Runnable retryJoinTask = new Runnable() {
        @Override
        public void run() {
            if(!TextUtils.isEmpty(liveId)){
                joinRoomInternal(liveId,roomKey,joinParams);
            }
        }
    };
    /**
     * Created with the instance, so it posts to the looper of the thread that first called
     * getInstance.
     */
    private Handler handler = new Handler();
    @Override
    public void init(String stLiveAppKey, String roomId, String license) {
        // The license is printed only when empty; otherwise it is masked as "***".
        Logger2.debug("OttLiveInit", "init OttLive: stLiveAppKey = " + stLiveAppKey +
                ", roomId = " + roomId + ", license = " + (TextUtils.isEmpty(license) ? license : "***"));
        LiveProxyImpl.appKey = stLiveAppKey;
        AppContextHolder.setApplication(BusinessConfig.getApplication());
        LiveSdkConfig config = LiveSdkConfig.create(roomId, stLiveAppKey,license);
        if (config != null) {
            config.setCallback(new com.youku.live.sdk.callback.base.BaseCallback() {
            });
        }
        com.youku.live.sdk.adapter.AdapterManager.getInstance().register(com.youku.live.sdk.service.ILiveBizService.class, com.youku.live.ailproom.adapter.biz.LiveBizServiceAdapter.class);
        com.youku.live.sdk.adapter.AdapterManager.getInstance().register(com.youku.live.ailproom.service.IRoomService.class, com.youku.live.ailproom.adapter.room.RoomServiceAdapter.class);
        com.youku.live.sdk.adapter.AdapterManager.getInstance().register(com.youku.live.sdk.service.ILiveCommonService.class, com.youku.live.ailproom.adapter.common.LiveCommonServiceAdapter.class);
    }
    /**
     * Creates a LiveRoomManagerImpl for husk on first use and stores it in the shared managerMap,
     * so later calls with the same key get the same manager.
     */
    public static com.youku.live.ailproom.LiveRoomManager getLiveRoomManager(String husk) {
        if (!com.youku.live.ailproom.LiveRoomManager.managerMap.containsKey(husk)) {
            com.youku.live.ailproom.LiveRoomManager.managerMap.put(husk, new com.youku.live.ailproom.LiveRoomManagerImpl(husk, ""));
        }
        return com.youku.live.ailproom.LiveRoomManager.managerMap.get(husk);
    }
    @Override
    public void joinRoom(String liveId,String roomKey,HashMap<String,Object> params) {
        Logger2.debug("LiveProxyImpl", "doJoinRoom mIMConnected=" + connected);
        if(TextUtils.isEmpty(appKey)){
            Logger2.error("LiveProxyImpl","doJoinRoom has not init yet");
            return;
        }
        // A second join while the flag is set, including while a retry is pending, is ignored
        // until quitRoom runs.
        if(connected){
            Logger2.debug("LiveProxyImpl","doJoinRoom already connected");
            return;
        }
        connected = true;
        this.liveId = liveId;
        this.joinRoomInternal(liveId,roomKey,params);

    }
    private void joinRoomInternal(String liveId,String roomKey,HashMap<String,Object> params) {
        Logger2.debug("LiveProxyImpl", "doJoinRoom liveId=" + liveId);
        this.liveId = liveId;
        this.roomKey = roomKey;
        // A null map is replaced by a new one. A map passed in gets these entries written into it,
        // and it is saved for retries.
        if(params == null){
            params = new HashMap<>();
        }
        this.joinParams = params;
        params.put("info", "{\"appId\": \"1000\"}");
        params.put("channelId", liveId);// 自定义channelID
        params.put("context", AppContextHolder.getApplication().getApplicationContext());
        // With no message environment yet, the join is postponed by 1000 ms. The retry calls this
        // method again with the saved fields, repeating until the environment is ready.
        if (MsgEnvironment.application == null) {
            Logger2.warn("LiveProxyImpl", "doJoinRoom MsgEnvironment not init, try later");
            handler.postDelayed(retryJoinTask,1000);
            return;
        }else{
            Logger2.debug("LiveProxyImpl", "doJoinRoom MsgEnvironment has inited");
        }

        final com.youku.live.ailproom.request.JoinRoomRequest request = new com.youku.live.ailproom.request.JoinRoomRequest();
        request.liveId = liveId;
        request.channelInfo.channelId = liveId;
        request.mtopAppKey = AppConfig.mtopAppKey;
        Logger2.debug("LiveProxyImpl","doJoinRoom mtopAppKey: "+request.mtopAppKey);
        request.joinInfo.roomKey = roomKey;
        request.joinInfo.params = params;

        // The manager is looked up by app key, not by live id, so every room joined shares one
        // manager.
        com.youku.live.ailproom.LiveRoomManager roomManager = getLiveRoomManager(appKey);
        // Each join replaces the manager's success listener.
        roomManager.setSuccessListener(new LiveManager.SuccessListener() {
            @Override
            public void onSuccess(JSONObject arg0, String arg1, String arg2) {
                if (WeexCallbacks.successListener != null) {
                    WeexCallbacks.successListener.onSuccess(arg0, arg1, arg2);
                }
            }
        });

        roomManager.joinRoom(liveId, "", request, new com.youku.live.ailproom.callback.JoinFailureCallback() {
            @Override
            public void onFailure() {
                Logger2.info("LiveProxyImpl", "doJoinRoom: onFailure");
                if (WeexCallbacks.failureListener != null) {
                    WeexCallbacks.failureListener.onFailure();
                }
            }
        });

        // Records the live id only after the join request has been issued, so a postponed attempt
        // does not record it.
        LivePopManager.getInstance().saveLiveId(this.liveId);
    }
    @Override
    public void quitRoom() {
        Logger2.debug("LiveProxyImpl","doQuitRoom mIMConnected="+connected);
        // The pending retry is removed before the connected check, so a postponed join cannot fire
        // after a quit.
        handler.removeCallbacks(retryJoinTask);
        if(!connected){
            Logger2.debug("LiveProxyImpl","doQuitRoom not connected");
            return;
        }
        connected = false;
        // The flag is already cleared here, so a later joinRoom can proceed once init has run.
        if(TextUtils.isEmpty(appKey)){
            Logger2.error("LiveProxyImpl","doQuitRoom has not init yet");
            return;
        }
        // Any throwable from quitting the room is swallowed.
        try {
            getLiveRoomManager(appKey).quitRoom();
        } catch (Throwable e) {

        }
    }
}
