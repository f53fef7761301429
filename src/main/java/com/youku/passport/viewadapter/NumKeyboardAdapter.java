/*
 * Shows a list of key labels as keypad item views and tells one listener about clicks and about
 * the first complete bind. onBindViewHolder sets each label and attaches a click handler. The
 * first time the last position is bound, it posts onItemAddFinished to the RecyclerView, and
 * mAddFinished keeps that signal to once per adapter.
 */
package com.youku.passport.viewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.passport.listener.OnItemClickListener;
import com.yunos.tv.yingshi.boutique.R;

import java.util.List;

/**
 * The keys of a number pad; a click reports the key's position, and once every key is laid out
 * the listener hears onItemAddFinished.
 */
public class NumKeyboardAdapter extends RecyclerView.Adapter<NumKeyboardAdapter.KeyHolder> {
    private final RecyclerView mRecyclerView;
    private final List<String> mKeys;
    private final OnItemClickListener mListener;
    private boolean mAddFinished;

    public NumKeyboardAdapter(RecyclerView recyclerView, List<String> keys, OnItemClickListener listener) {
        mRecyclerView = recyclerView;
        mKeys = keys;
        mListener = listener;
    }

    @Override
    public KeyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.passport_item_num_key, parent, false);
        return new KeyHolder(view);
    }

    @Override
    public void onBindViewHolder(final KeyHolder holder, int position) {
        holder.mNum.setText(mKeys.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so it follows any moves since
                // binding; RecyclerView gives -1 (NO_POSITION) while the item is pending removal.
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
        if (position == getItemCount() - 1 && !mAddFinished) {
            mAddFinished = true;
            // Posting runs the callback after the current layout pass rather than inside binding;
            // with ten keys it fires once position 9 is first bound.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onItemAddFinished();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null key list counts as empty, so nothing is bound and onItemAddFinished is not
        // posted.
        return mKeys == null ? 0 : mKeys.size();
    }

    static class KeyHolder extends RecyclerView.ViewHolder {
        final TextView mNum;

        KeyHolder(View itemView) {
            super(itemView);
            mNum = (TextView) itemView.findViewById(R.id.passport_item_tv_num);
        }
    }
}
