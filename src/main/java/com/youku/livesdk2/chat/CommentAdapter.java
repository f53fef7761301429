/*
 * RecyclerView adapter that holds chat messages with the newest at index 0 and binds each one to a
 * row showing user name and text. addMessage and addMessages prepend and trim the list,
 * insertMessage prepends without trimming, and configure sets the trim size. getItemViewType reads
 * each message's ISME attribute to choose own or other styling. bindHolder then applies the
 * matching colors or, when viewMode is not 0, shows only the text. getItemCount, getItemViewType
 * and bindHolder read the list under a lock on the class object.
 */
package com.youku.livesdk2.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class CommentAdapter extends RecyclerView.Adapter {

    private Context context;

    private SimpleArrayList messages = new SimpleArrayList();
    private int viewMode = 0; // 消息或者弹幕模式
    private int pageStart = 0;
    /**
     * Number of newest entries kept when the list is trimmed; configure replaces it.
     */
    private int maxSize = 10;
    private RecyclerView recyclerView;

    /**
     * Text colors set through ChatLayout. A value of 0 means unset and leaves the row's current
     * color.
     */
    int userColor = 0;
    int commentColor = 0;
    int myColor = 0;
    int myCommentColor = 0;

    private class SimpleArrayList extends ArrayList<MessageInfo> {

        /**
         * Public wrapper over ArrayList.removeRange.
         */
        public void removeRangeList(int fromIndex, int toIndex) {
            super.removeRange(fromIndex, toIndex);
        }

        // Widens access so the adapter can trim the list.
        @Override
        protected void removeRange(int fromIndex, int toIndex) {
            super.removeRange(fromIndex, toIndex);
        }

    }

    public CommentAdapter(Context context, int viewMode) {
        this.context = context;
        this.viewMode = viewMode;
    }

    public void addMessages(List<MessageInfo> addMesses) {
        if(addMesses != null) {
            // The whole batch goes in front of the existing entries in its own order, so its first
            // element becomes position 0.
            messages.addAll(0, addMesses);
            // Trimming starts only above 100 entries. The cut runs from maxSize to the end of
            // the list.
            if (messages.size() > 100) {
                int count = messages.size();
                messages.removeRange(Math.min(maxSize, count), count);
            }
            notifyDataSetChanged();
        }
    }

    public void addMessage(MessageInfo message) {
        messages.add(0, message);
        // Example with maxSize 10: at 101 entries, removeRange(10, 101) leaves positions 0 to 9.
        if (messages.size() > 100) {
            int count = messages.size();
            messages.removeRange(Math.min(maxSize, count), count);
        }
        notifyDataSetChanged();
    }

    public void insertMessage(MessageInfo message) {
        messages.add(0, message);
        // Announces a single insertion at the top rather than a full refresh.
        notifyItemInserted(0);
    }

    public void configure(int pageStart, int maxSize) {
        this.pageStart = pageStart;
        this.maxSize = maxSize;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
        Log.d("CommentAdapter", "onDetachedFromRecyclerView");
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        Log.d("CommentAdapter", "onAttachedToRecyclerView");
    }

    public CommentViewHolder createHolder(final ViewGroup parent, int viewType) {
        // View types 0 and 1, the two that getItemViewType returns, both inflate the same row
        // layout.
        if (viewType == 2) {
            return null;
        } else {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.livesdk2_live_comment_item_other, parent, false);
            CommentViewHolder viewHolder = new CommentViewHolder(rootView);
            viewHolder.contentView = (TextView) rootView.findViewById(R.id.tv_item_comment_content);
            viewHolder.usernameView = (TextView) rootView.findViewById(R.id.tv_item_comment_username);
            return viewHolder;
        }
    }

    public void bindHolder(CommentViewHolder holder, int position) {
        // Any exception while reading or binding, such as a position outside the list, is
        // swallowed and leaves the row as it was.
        try {
            // The lock is the class object, so every CommentAdapter instance shares it.
            synchronized (getClass()) {
                String commentData = "";
                String userName = "";
                MessageInfo msgInfo = messages.get(position);
                if (msgInfo != null) {
                    if (msgInfo.getValue(ChatMessage.DATA) != null) {
                        commentData = msgInfo.getValue(ChatMessage.DATA).toString();
                    }
                    if (msgInfo.getValue(ChatMessage.USER_PIC) != null) {
                        msgInfo.getValue(ChatMessage.USER_PIC).toString();
                    }
                    if (msgInfo.getValue(ChatMessage.USER_NAME) != null) {
                        userName = msgInfo.getValue(ChatMessage.USER_NAME).toString();
                    }

                    holder.usernameView.setText(userName);
                    if (getItemViewType(position) == 3) {
                        holder.contentView.setText(commentData);
                    } else {
                        if (viewMode == 0) {
                            if (getItemViewType(position) == 0) {
                                holder.usernameView.setText(userName);
                                holder.contentView.setText(commentData);
                                // Own messages (view type 0) use the my colors, and other messages
                                // use the user and comment colors.
                                if(myColor != 0) {
                                    holder.usernameView.setTextColor(myColor);
                                }
                                if(myCommentColor != 0) {
                                    holder.contentView.setTextColor(myCommentColor);
                                }
                            } else {
                                holder.usernameView.setText(userName);
                                holder.contentView.setText(commentData);
                                if(userColor != 0) {
                                    holder.usernameView.setTextColor(userColor);
                                }
                                if(commentColor != 0) {
                                    holder.contentView.setTextColor(commentColor);
                                }
                            }
                        } else { // 弹幕模式
                            holder.usernameView.setVisibility(View.GONE);
                            holder.contentView.setText(commentData);
                            if(commentColor != 0) {
                                holder.contentView.setTextColor(commentColor);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns only a CommentViewHolder or null.
        bindHolder((CommentViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        synchronized (getClass()) {
            return messages == null ? 0 : messages.size();
        }
    }

    public static Boolean parseBoolean(String str) {
        return parseBoolean(str, false);
    }

    /**
     * Returns defValue for null or empty input. Otherwise it uses Boolean.valueOf, which is true
     * only for "true" in any letter case, so "TRUE" gives true and "yes" gives false.
     */
    public static Boolean parseBoolean(String str, boolean defValue) {
        Boolean res = defValue;
        try {
            if (str != null && !str.isEmpty()) {
                res = Boolean.valueOf(str);
            }
        } catch (Exception e) {
        }

        return res;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        synchronized (getClass()) {
            MessageInfo msgInfo = messages.get(position);

            boolean isMe = false;
            if (msgInfo != null) {
                if (msgInfo.getValue(ChatMessage.ISME) != null) {
                    // Going through toString accepts both a Boolean value and its string form.
                    isMe = parseBoolean(msgInfo.getValue(ChatMessage.ISME).toString());
                }
            }
            // Returns 0 for the user's own messages and 1 for all others, including messages with
            // no ISME attribute.
            if (isMe) {
                if (false) {
                    return 4;
                } else {
                    return 0; // isMe评论
                }
            } else {
                return 1; // commonMsg评论
            }
        }
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView usernameView;
        public TextView contentView;

        public CommentViewHolder(View rootView) {
            super(rootView);
        }
    }

}
