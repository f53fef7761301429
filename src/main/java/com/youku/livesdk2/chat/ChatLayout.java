/*
 * Chat panel view that queues incoming chat messages on a Handler and feeds them to a
 * CommentAdapter shown in a RecyclerView. initChatLayout must run after the chat_list child has
 * been inflated into this layout and before any receive or setter call, because it creates the
 * adapter and handler those calls use. Receive calls post delayed messages, and the handler then
 * calls notifyChatMessage on its own thread to add the items to the adapter.
 */
package com.youku.livesdk2.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;


import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class ChatLayout extends FrameLayout {
    static final int MSG_RECEIVE_MSG = 1;
    static final int MSG_RECEIVE_MSG_LIST = 2;
    static final int MSG_RECEIVE_MY_MSG = 3;

    public RecyclerView mChatList;
    public CommentAdapter mChatAdapter;
    public ChatLayoutHandler mChatHandler;
    /**
     * Delay in milliseconds before a posted message is applied to the list. For other users'
     * messages it also sets the window in which later ones are dropped.
     */
    int refreshChatMsgDelay = 100;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initChatLayout() {
        Context context = getContext();
        mChatList = (RecyclerView) findViewById(R.id.chat_list);
        mChatList.setClipChildren(true);
        mChatList.setFocusable(false);
        mChatList.setFocusableInTouchMode(false);
        mChatAdapter = new CommentAdapter(context, 0);
        // Reverse layout puts adapter position 0, where the adapter inserts the newest message, at
        // the bottom of the list.
        mChatList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));
        mChatList.setAdapter(mChatAdapter);
        // With maxSize 10, a list that grows past 100 entries is cut back to its 10 newest.
        mChatAdapter.configure(1, 10);
        // The handler binds to the looper of the calling thread, so handled messages run on that
        // thread.
        mChatHandler = new ChatLayoutHandler(this);
    }

    public void notifyChatMessage(Object info, int msgType) {
        switch (msgType) {
            case MSG_RECEIVE_MSG:
            case MSG_RECEIVE_MY_MSG:
                // The cast assumes info is a MessageInfo for these two types.
                mChatAdapter.addMessage((MessageInfo) info);
                break;
            case MSG_RECEIVE_MSG_LIST:
                mChatAdapter.addMessages((List<MessageInfo>) info);
            default:
                break;
        }
    }

    /**
     * Inserts at once, skipping the handler delay and the size trimming done by addMessage.
     */
    public void notifyDotMessag(MessageInfo info) {
        if(info != null) {
            mChatAdapter.insertMessage(info);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once this is null, receiveMsgInfo and receiveMsgInfos do nothing.
        mChatHandler = null;
    }

    public void receiveMsgInfo(MessageInfo msgInfo, boolean isMe) {
        if(mChatHandler != null) {
            Message msg = null;
            if(isMe) {
                // The user's own messages are always queued.
                msg = mChatHandler.obtainMessage(MSG_RECEIVE_MY_MSG);
            } else {
                // Only one message from other users can be pending at a time, and one that arrives
                // while another is queued is dropped. With a 100 ms delay, a burst of five within
                // that window shows only the first.
                if(!mChatHandler.hasMessages(MSG_RECEIVE_MSG)) {
                    msg = mChatHandler.obtainMessage(MSG_RECEIVE_MSG);
                }
            }
            if(msg != null) {
                msg.obj = msgInfo;
                mChatHandler.sendMessageDelayed(msg, refreshChatMsgDelay);
            }
        }
    }

    /**
     * Lists are queued without the one-pending check that applies to single messages.
     */
    public void receiveMsgInfos(List<MessageInfo> msgInfos) {
        if(mChatHandler != null) {
            Message msg = mChatHandler.obtainMessage(MSG_RECEIVE_MSG_LIST);
            msg.obj = msgInfos;
            mChatHandler.sendMessageDelayed(msg, refreshChatMsgDelay);
        }
    }

    public void setUserColor(int color) {
        mChatAdapter.userColor = color;
    }

    public void setCommentColor(int color) {
        mChatAdapter.commentColor = color;
    }

    public void setMyColor(int color) {
        mChatAdapter.myColor = color;
    }

    public void setMyCommentColor(int color) {
        mChatAdapter.myCommentColor = color;
    }

    /**
     * Holds a strong reference to the layout and sends all three message types to
     * notifyChatMessage.
     */
    static class ChatLayoutHandler extends Handler {
        ChatLayout chatLayout;

        public ChatLayoutHandler(ChatLayout chatLayout) {
            this.chatLayout = chatLayout;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECEIVE_MSG:
                case MSG_RECEIVE_MSG_LIST:
                case MSG_RECEIVE_MY_MSG:
                    chatLayout.notifyChatMessage(msg.obj, msg.what);
                    break;
                default:
                    break;
            }
        }

    }

}
