/*
 * Adapts a list of label strings to text cells, one cell per label, with each cell's position as
 * its item id. The adapter keeps a reference to the caller's list rather than a copy, and reads
 * its size and entries on every call.
 */
package com.youku.tv.playerChecker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;

import java.util.List;

/**
 * The overview grid of the player check: one cell per check item, showing its label.
 */
public class PlayerCheckerListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mLabels;

    public PlayerCheckerListAdapter(Context context, List<String> labels) {
        mContext = context;
        mLabels = labels;
    }

    @Override
    public int getCount() {
        return mLabels.size();
    }

    @Override
    public Object getItem(int position) {
        return mLabels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only its text is replaced. The item layout's root must be
        // a TextView, or the cast fails.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.player_checker_list_item, parent, false);
        }
        view.setText(mLabels.get(position));
        return view;
    }
}
