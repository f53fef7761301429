/*
 * Shows feedback options as text rows in a RecyclerView and marks each row's selection state by
 * changing its label. Each row view stores its FeedbackViewHolder as the view's tag, so
 * updateCardUi can start from a bare View and reach the holder and its bound option. Binding
 * writes the option's title, and updateCardUi later rewrites the text from that same title.
 */
package com.youku.tv.feedback.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.tv.feedback.model.FeedbackOption;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.ResUtil;

import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Adapter containing FeedbackOptions.
 */
public class FeedbackAdapter extends RecyclerView.Adapter {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * May stay null until setItems is called; getItemCount then reports 0, so no row is created or
     * bound.
     */
    protected List<FeedbackOption> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only factory here and it always
        // returns a FeedbackViewHolder.
        bindItemViewHolder((FeedbackViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FeedbackAdapter(Context context){
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<FeedbackOption> items){
        this.items = items;
    }

    public void updateCardUi(View v, boolean selected) {
        try {
            if(BusinessConfig.debugEnabled) {
                Log.d("UserFeedBackAdapter", "updateCardUi="+selected);
            }
            if(v == null || v.getTag() == null || !(v.getTag() instanceof FeedbackViewHolder)) {
                return;
            }
            FeedbackViewHolder holder = (FeedbackViewHolder)v.getTag();
            // selected is set before the text work, so it keeps the new value even if reading the
            // option then throws, for example on a holder that was never bound; the catch below
            // swallows such failures.
            holder.selected = selected;
            String addStr = ResUtil.getString(R.string.feedback_click);
            String name = holder.option.title;
            if(BusinessConfig.debugEnabled) {
                Log.d("UserFeedBackAdapter", "updateCardUi000="+selected);
            }
            // An unselected row shows the title followed by the feedback_click string, and a
            // selected row shows the bare title.
            if(!selected) {
                holder.contentText.setText(name + addStr);
            }else {
                holder.contentText.setText(name);
            }
        }catch (Exception ex) {
        }
    }

    public FeedbackViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_userfeedback_problemlist, null);

        FeedbackViewHolder holder = new FeedbackViewHolder(v);
        holder.contentText = (TextView) v.findViewById(R.id.content_textview);
        v.setTag(holder);
        return holder;
    }

    public void bindItemViewHolder(FeedbackViewHolder holder, int position) {
        FeedbackOption option = items.get(position);
        holder.option = option;
        holder.contentText.setText(option.title);
    }
    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }
    public class FeedbackViewHolder extends RecyclerView.ViewHolder {
        public FeedbackOption option;
        public TextView contentText;
        /**
         * Starts true, which matches the bare title that bindItemViewHolder writes.
         */
        public boolean selected = true;
        public FeedbackViewHolder(View itemView) {
            super(itemView);
        }
    }
}
