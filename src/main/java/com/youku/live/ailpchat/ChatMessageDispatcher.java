/*
 * Passes each chat message to two sets of listeners: those registered here for every room, and the
 * room's own list in ChatRoomManager.roomListenerMap. dispatch copies both sets into a local list
 * before calling any listener, so a listener may add or remove itself during a call without
 * disturbing the message being delivered.
 */
package com.youku.live.ailpchat;

import com.youku.live.messagechannel.utils.ChannelLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each message of a live room's chat channel to the listeners of that room
 * (ChatRoomManager.roomListenerMap) and to the listeners of every room.
 */
public class ChatMessageDispatcher {

    public interface OnDispatchListener {
        void onDispatch(Map<String, Object> msg);
    }

    private static final ChatMessageDispatcher instance = new ChatMessageDispatcher();

    private final List<OnDispatchListener> allRoomsListeners = new CopyOnWriteArrayList<OnDispatchListener>();

    public static ChatMessageDispatcher getInstance() {
        return instance;
    }

    public void addListener(OnDispatchListener listener) {
        // Null and repeated registrations are ignored here, but a listener that is also in a
        // room's list still gets that room's messages twice.
        if (listener != null && !allRoomsListeners.contains(listener)) {
            allRoomsListeners.add(listener);
        }
    }

    public void removeListener(OnDispatchListener listener) {
        allRoomsListeners.remove(listener);
    }

    public void dispatch(String roomId, Map<String, Object> msg) {
        List<OnDispatchListener> listeners = new ArrayList<OnDispatchListener>(allRoomsListeners);
        // A null roomId skips the lookup, because ConcurrentHashMap.get throws on a null key.
        List<OnDispatchListener> roomListeners = roomId == null ? null : ChatRoomManager.roomListenerMap.get(roomId);
        if (roomListeners != null) {
            // Locks the room's list while copying it, so the copy matches any code that locks the
            // list the same way when changing it.
            synchronized (roomListeners) {
                listeners.addAll(roomListeners);
            }
        }
        for (OnDispatchListener listener : listeners) {
            // A failing listener is only logged, so the listeners after it still get the message.
            try {
                listener.onDispatch(msg);
            } catch (Throwable e) {
                ChannelLog.logError("ChatMessageDispatcher", "dispatch to " + listener, e);
            }
        }
    }
}
