/*
 * Weex component that hosts a ChatLayout, passes received messages into it, and exposes script
 * methods for sending the user's own chat. Incoming messages can have their text replaced by a
 * random entry from preset comment groups supplied through the cList property. The host view is
 * inflated first, then initialized and registered with ChatManager, and destroy releases
 * ChatManager. Color properties go to the layout, which passes them to its adapter.
 */
package com.youku.livesdk2.weex.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.youku.livesdk2.chat.ChatLayout;
import com.youku.livesdk2.chat.ChatManager;
import com.youku.livesdk2.chat.ChatMessage;
import com.youku.livesdk2.chat.MessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import com.yunos.tv.yingshi.boutique.R;

public class WXChatList extends WXVContainer<ChatLayout> {

    ChatLayout mChatLayout;
    List<String> commentList;
    /**
     * Preset comment groups keyed by their position in the cList array. The keys can have gaps
     * where an item had no comment array.
     */
    SparseArray<JSONArray> mCommentList;
    Random mRandom;
    int uColor = 0;
    int cColor = 0;
    int myColor = 0;
    int myCommentColor = 0;
    /**
     * When true, sendMyChat ignores ChatManager.canSend().
     */
    private boolean alwaySend = false;

    public WXChatList(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected ChatLayout initComponentHostView(@NonNull Context context) {
        mChatLayout = new ChatLayout(context);
        // The inflated children must exist before initChatLayout looks up chat_list.
        LayoutInflater.from(context).inflate(R.layout.chat_layout, mChatLayout, true);
        return mChatLayout;
    }

    @Override
    protected void onHostViewInitialized(ChatLayout host) {
        super.onHostViewInitialized(host);
        host.initChatLayout();
        ChatManager.getInstance().attach(this);
        // Seeded with the current time and used by replaceComments.
        mRandom = new Random(System.currentTimeMillis());
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "uColor":
                getHostView().setUserColor(WXResourceUtils.getColor((String) param));
                return true;
            case "cColor":
                getHostView().setCommentColor(WXResourceUtils.getColor((String) param));
                return true;
            case "myColor":
                getHostView().setMyColor(WXResourceUtils.getColor((String) param));
                return true;
            case "myCommentColor":
                getHostView().setMyCommentColor(WXResourceUtils.getColor((String) param));
                return true;
            case "cList":
                setOTTComments((JSONArray)param);
                return true;
            case "always":
                // There is no return here, so "always" also reaches the base class setProperty.
                alwaySend = (Boolean)param;
        }
        return super.setProperty(key, param);
    }

    public void receiveMsgInfo(MessageInfo msg) {
        if(mChatLayout != null) {
            // The text is replaced before the message is queued.
            replaceComments(msg, mCommentList, mCommentList == null ? 0 : mCommentList.size());
            mChatLayout.receiveMsgInfo(msg, false);
        }
    }

    public void receiveMsgInfo(List<MessageInfo> msgs) {
        if(mChatLayout != null) {
            int len = msgs.size();
            // The group count is read once for the whole batch.
            int clen = mCommentList == null ? 0 : mCommentList.size();
            for(int i = 0; i < len; i++) {
                replaceComments(msgs.get(i), mCommentList, clen);
            }
            mChatLayout.receiveMsgInfos(msgs);
        }
    }

    // Replaces the message text with a random preset comment.
    private void replaceComments(MessageInfo msg, SparseArray<JSONArray> arrays, int len) {
        if(msg != null) {
            // The group index is a random draw modulo the group count: with 3 groups and a draw of
            // 500001, the result is group 0. A key missing from the SparseArray gives null and
            // leaves the message unchanged.
            JSONArray array = len > 0 ? arrays.get(mRandom.nextInt(1000000) % len) : null;
            if(array != null) {
                if(array.size() > 0) {
                    // The key "data" is ChatMessage.DATA, which holds the text the adapter shows.
                    msg.setValue("data", array.getString(mRandom.nextInt(1000000) % array.size()));
                }
            }
        }
    }

    @Override
    public void recycled() {
        super.recycled();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the shared ChatManager instance that onHostViewInitialized registered this
        // component with.
        ChatManager.getInstance().release();
    }

    @JSMethod
    public void sendMyChat(JSONObject comment) {
        if(comment != null && (ChatManager.getInstance().canSend() || alwaySend)) {
            String userName = comment.getString("userName");
            String msgContent = comment.getString("data");

            ChatMessage msg = new ChatMessage(userName, msgContent);
            // ISME is stored as the string "true", which CommentAdapter parses to choose the
            // own-message view type.
            msg.putAttribute(ChatMessage.ISME, Boolean.toString(true));
            msg.putAttribute(ChatMessage.MSG_TYPE, comment.getString("msgtype"));
            if(mChatLayout != null) {
                // ChatLayout's pending-message check never drops the user's own messages.
                mChatLayout.receiveMsgInfo(msg, true);
            }
        }

    }

    public List<String> getCommentList() {
        return commentList;
    }

    @JSMethod
    public void setList(JSONArray data) {
        // Null or empty input keeps the previous list.
        if (data != null && data.size() > 0) {
            int count = data.size();
            commentList = new ArrayList<String>(count);
            String uListItem = null;
            for (int i = 0; i < count; i++) {
                uListItem = (String) data.get(i);
                commentList.add(uListItem);
            }
        }
    }

    private void setCommetsMap(int index, JSONObject item) {
        // Uses the first of "cp", "cs" and "ccs" that is present. An item with none of them adds
        // no entry.
        JSONArray array = item.getJSONArray("cp");
        if(array == null) {
            array = item.getJSONArray("cs");
            if(array == null) {
                array = item.getJSONArray("ccs");
            }
        }
        if(array != null) {
            mCommentList.put(index, array);
        }
    }

    public void setOTTComments(JSONArray data) {
        // Only a non-empty array clears and rebuilds the groups; null or empty input keeps the old
        // ones.
        if (data != null && data.size() > 0) {
            if(mCommentList == null) {
                mCommentList = new SparseArray<JSONArray>();
            } else {
                mCommentList.clear();
            }
            int count = data.size();
            for (int i = 0; i < count; i++) {
                setCommetsMap(i, data.getJSONObject(i));
            }
        }
    }

}
