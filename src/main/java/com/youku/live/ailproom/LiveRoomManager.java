package com.youku.live.ailproom;

import com.youku.live.ailplive.LiveManager;
import com.youku.live.ailproom.callback.JoinFailureCallback;
import com.youku.live.ailproom.request.JoinRoomRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The rooms an app key joins, one room at a time; managerMap keeps one manager per key. */
public abstract class LiveRoomManager {
    public static Map<String, LiveRoomManager> managerMap = new ConcurrentHashMap<String, LiveRoomManager>();

    public abstract void setSuccessListener(LiveManager.SuccessListener listener);

    public abstract void joinRoom(String liveId, String roomKey, JoinRoomRequest request, JoinFailureCallback failure);

    public abstract void quitRoom();
}
