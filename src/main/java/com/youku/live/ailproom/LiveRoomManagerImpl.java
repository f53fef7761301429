/*
 * Joins one live room at a time through the IRoomService adapter registered in AdapterManager,
 * quitting the room joined before. Each join fills the given request with the live id, the user
 * and the room key where the request has none, then keeps it as the current join, so quitRoom can
 * tell the service which live and channel to leave. The success listener set beforehand goes to
 * the service with every join.
 */
package com.youku.live.ailproom;

import android.text.TextUtils;

import com.youku.live.ailplive.LiveManager;
import com.youku.live.ailproom.callback.JoinFailureCallback;
import com.youku.live.ailproom.request.JoinRoomRequest;
import com.youku.live.ailproom.service.IRoomService;
import com.youku.live.sdk.adapter.AdapterManager;
import com.youku.live.sdk.service.ILiveBizService;

/**
 * Joins through the registered room service: a new join quits the room joined before. The user is
 * the one given, or the app's signed-in account when none is.
 */
public class LiveRoomManagerImpl extends LiveRoomManager {
    /**
     * A null or empty id makes each join use ILiveBizService's id, or "" when no such adapter is
     * registered.
     */
    private final String userId;
    private LiveManager.SuccessListener successListener;
    private JoinRoomRequest joined;

    /** The manager of the app key's rooms (the key of managerMap). */
    public LiveRoomManagerImpl(String appKey, String userId) {
        this.userId = userId;
    }

    @Override
    public void setSuccessListener(LiveManager.SuccessListener listener) {
        successListener = listener;
    }

    @Override
    public void joinRoom(String liveId, String roomKey, JoinRoomRequest request, JoinFailureCallback failure) {
        IRoomService service = AdapterManager.getInstance().get(IRoomService.class);
        // A missing service or request fails before quitRoom runs, so the room joined before stays
        // joined.
        if (service == null || request == null) {
            if (failure != null) {
                failure.onFailure();
            }
            return;
        }
        quitRoom();
        request.liveId = liveId;
        // A room key already in the request wins over the argument.
        if (TextUtils.isEmpty(request.joinInfo.roomKey)) {
            request.joinInfo.roomKey = roomKey;
        }
        String user = userId;
        if (TextUtils.isEmpty(user)) {
            ILiveBizService biz = AdapterManager.getInstance().get(ILiveBizService.class);
            user = biz != null ? biz.getUserId() : "";
        }
        joined = request;
        service.join(user, request, successListener, failure);
    }

    @Override
    public void quitRoom() {
        IRoomService service = AdapterManager.getInstance().get(IRoomService.class);
        if (joined != null && service != null) {
            service.quit(joined.liveId, joined.channelInfo.channelId);
        }
        joined = null;
    }
}
