package com.youku.livesdk2.chat;

import android.os.Handler;
import android.os.Looper;

import com.youku.live.ailpchat.ChatMessageDispatcher;
import com.youku.live.ailpchat.ChatRoomManager;
import com.youku.livesdk2.weex.component.WXChatList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Shows the chat of the rooms the app is in on the chat list attached (one at a time): each
 * message is a ChatMessage of the message's fields. Messages that arrive together reach the list
 * as one batch, the newest first, as the list's adapter keeps them.
 */
public class ChatManager implements ChatMessageDispatcher.OnDispatchListener {
    private static final ChatManager instance = new ChatManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MessageInfo> pending = new ArrayList<MessageInfo>();
    private WXChatList chatList;

    public static ChatManager getInstance() {
        return instance;
    }

    public void attach(WXChatList list) {
        chatList = list;
        ChatMessageDispatcher.getInstance().addListener(this);
    }

    public void release() {
        chatList = null;
        ChatMessageDispatcher.getInstance().removeListener(this);
        synchronized (pending) {
            pending.clear();
        }
    }

    /** A message can be sent while the app is in a room. */
    public boolean canSend() {
        return ChatRoomManager.isInRoom();
    }

    @Override
    public void onDispatch(Map<String, Object> msg) {
        ChatMessage message = new ChatMessage();
        for (Map.Entry<String, Object> entry : msg.entrySet()) {
            message.putAttribute(entry.getKey(), entry.getValue());
        }
        synchronized (pending) {
            pending.add(message);
            if (pending.size() > 1) {
                return;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<MessageInfo> batch;
                synchronized (pending) {
                    batch = new ArrayList<MessageInfo>(pending);
                    pending.clear();
                }
                WXChatList list = chatList;
                if (list == null || batch.isEmpty()) {
                    return;
                }
                if (batch.size() == 1) {
                    list.receiveMsgInfo(batch.get(0));
                } else {
                    Collections.reverse(batch);
                    list.receiveMsgInfo(batch);
                }
            }
        });
    }
}
