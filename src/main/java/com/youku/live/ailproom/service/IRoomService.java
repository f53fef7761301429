package com.youku.live.ailproom.service;

import com.youku.live.ailplive.LiveManager;
import com.youku.live.ailproom.callback.JoinFailureCallback;
import com.youku.live.ailproom.request.JoinRoomRequest;

/** Joins and quits a live room's chat; the answers come on the main thread. */
public interface IRoomService {
    void join(String userId, JoinRoomRequest request, LiveManager.SuccessListener success, JoinFailureCallback failure);

    void quit(String liveId, String channelId);
}
