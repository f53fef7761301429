/*
 * Runs each room join as a gateway request on a TaskExecutor thread and acts on its answer on the
 * main thread. A counter, bumped by every join and every quit, lets only the latest join act: an
 * answer that arrives after a newer join or a quit calls neither callback. A non-null answer
 * enters the chat room of the request's live and channel before the success listener gets the
 * data.
 */
package com.youku.live.ailproom.adapter.room;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.live.ailpchat.ChatRoomManager;
import com.youku.live.ailplive.LiveManager;
import com.youku.live.ailproom.callback.JoinFailureCallback;
import com.youku.live.ailproom.request.JoinRoomRequest;
import com.youku.live.ailproom.service.IRoomService;
import com.youku.live.messagechannel.utils.ChannelLog;
import com.youku.live.sdk.adapter.AdapterManager;
import com.youku.live.sdk.config.LiveSdkConfig;
import com.youku.live.sdk.service.ILiveCommonService;
import com.yunos.tv.common.task.TaskExecutor;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A room join asks the gateway (mtop.youku.live.chatroom.join) with the request's live, channel,
 * room key, user and params; on its answer the room's chat channel is entered and the answer's
 * data goes to the success listener, else the failure callback is told.
 */
public class RoomServiceAdapter implements IRoomService {
    public static final String API_JOIN = "mtop.youku.live.chatroom.join";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each join keeps the value it set; a later join or quit makes that value stale.
     */
    private final AtomicInteger joinGeneration = new AtomicInteger();

    @Override
    public void join(final String userId, final JoinRoomRequest request, final LiveManager.SuccessListener success,
                     final JoinFailureCallback failure) {
        final int joinId = joinGeneration.incrementAndGet();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject data = null;
                try {
                    ILiveCommonService service = AdapterManager.getInstance().get(ILiveCommonService.class);
                    if (service != null) {
                        // A missing ILiveCommonService adapter, a null answer, or an exception
                        // while building params, requesting or parsing all leave data null, which
                        // the main-thread step reports as a failure.
                        String answer = service.request(API_JOIN, "1.0", buildParams(userId, request));
                        data = answer == null ? null : JSON.parseObject(answer);
                    }
                } catch (Exception e) {
                    ChannelLog.logError("RoomServiceAdapter", "join " + request.liveId, e);
                }
                final JSONObject roomData = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread just before acting, so a quit or newer join
                        // made while the request ran still cancels it; e.g. join sets 1, quit sets
                        // 2, and the answer sees 1 != 2 and returns.
                        if (joinId != joinGeneration.get()) {
                            return;
                        }
                        if (roomData == null) {
                            if (failure != null) {
                                failure.onFailure();
                            }
                            return;
                        }
                        ChatRoomManager.enterRoom(request.liveId, request.channelInfo.channelId);
                        if (success != null) {
                            success.onSuccess(roomData, request.liveId, request.joinInfo.roomKey);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void quit(String liveId, String channelId) {
        joinGeneration.incrementAndGet();
        ChatRoomManager.exitRoom(liveId, channelId);
    }

    private static org.json.JSONObject buildParams(String userId, JoinRoomRequest request) throws Exception {
        org.json.JSONObject params = new org.json.JSONObject();
        params.put("liveId", request.liveId);
        params.put("channelId", request.channelInfo.channelId);
        params.put("appKey", request.mtopAppKey);
        // Null room key and user id go as empty strings; license is added only once a
        // LiveSdkConfig has been created.
        params.put("roomKey", request.joinInfo.roomKey == null ? "" : request.joinInfo.roomKey);
        params.put("userId", userId == null ? "" : userId);
        LiveSdkConfig config = LiveSdkConfig.getCurrent();
        if (config != null) {
            params.put("license", config.license);
        }
        if (request.joinInfo.params != null) {
            // Only String, Number and Boolean values are copied, and since they are put last, a
            // param with the same name replaces a fixed key above, such as roomKey.
            for (Map.Entry<String, Object> entry : request.joinInfo.params.entrySet()) {
                // the context and other objects stay on this side
                if (entry.getValue() instanceof String || entry.getValue() instanceof Number
                        || entry.getValue() instanceof Boolean) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return params;
    }
}
