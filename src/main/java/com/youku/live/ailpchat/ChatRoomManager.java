package com.youku.live.ailpchat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.live.messagechannel.utils.ChannelLog;
import com.youku.live.messagechannel.utils.ChannelTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.LiveMessageChannel;

/**
 * The chat rooms the app is in: each room's channel is subscribed on the message channel while the
 * room is entered, and its messages (JSON objects) go to ChatMessageDispatcher. roomListenerMap
 * holds the listeners of each room id, which a page adds itself.
 */
public class ChatRoomManager {

    public static Map<String, List<ChatMessageDispatcher.OnDispatchListener>> roomListenerMap =
            new ConcurrentHashMap<String, List<ChatMessageDispatcher.OnDispatchListener>>();

    private static final Map<String, LiveMessageChannel.Subscriber> rooms =
            new ConcurrentHashMap<String, LiveMessageChannel.Subscriber>();

    /** Subscribes the room's channel; a room already entered is left as it is. */
    public static void enterRoom(final String roomId, String channelId) {
        if (roomId == null || channelId == null || rooms.containsKey(roomId)) {
            return;
        }
        LiveMessageChannel.Subscriber subscriber = new LiveMessageChannel.Subscriber() {
            @Override
            public void onMessage(String channelId, String message) {
                Map<String, Object> msg;
                try {
                    JSONObject json = JSON.parseObject(message);
                    msg = json == null ? null : new HashMap<String, Object>(json);
                } catch (Exception e) {
                    ChannelLog.logError("ChatRoomManager", "bad message on " + channelId, e);
                    return;
                }
                if (msg != null) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("channelId", channelId);
                    ChannelTracker.track("message_receive", args);
                    ChatMessageDispatcher.getInstance().dispatch(roomId, msg);
                }
            }
        };
        rooms.put(roomId, subscriber);
        ChannelLog.logDebug("ChatRoomManager", "enter room " + roomId + " channel " + channelId);
        LiveMessageChannel.subscribe(channelId, subscriber);
    }

    public static void exitRoom(String roomId, String channelId) {
        LiveMessageChannel.Subscriber subscriber = roomId == null ? null : rooms.remove(roomId);
        if (subscriber != null) {
            ChannelLog.logDebug("ChatRoomManager", "exit room " + roomId);
            LiveMessageChannel.unsubscribe(channelId, subscriber);
        }
    }

    public static boolean isInRoom() {
        return !rooms.isEmpty();
    }
}
