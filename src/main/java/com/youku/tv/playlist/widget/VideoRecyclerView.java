package com.youku.tv.playlist.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.youku.raptor.leanback.VerticalGridView;

/**
 * The play list's video list: a vertical grid whose selected cell plays. Below its last cell the
 * focus goes down to the back-to-top button when it shows.
 */
public class VideoRecyclerView extends VerticalGridView {
    private View backTopLayout;

    public VideoRecyclerView(Context context) {
        super(context);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBackTopLayout(View layout) {
        backTopLayout = layout;
    }

    /** The listener hears each selected cell, as the grid tells it (setOnChildViewHolderSelectedListener). */
    public void addOnChildSelectedListener(final com.youku.raptor.leanback.OnChildSelectedListener listener) {
        if (listener == null) {
            return;
        }
        setOnChildViewHolderSelectedListener(new com.youku.raptor.leanback.OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                    int subposition, boolean selected) {
                listener.onChildSelected(parent, child, position, subposition, selected);
            }
        });
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (direction == FOCUS_DOWN && backTopLayout != null && backTopLayout.getVisibility() == VISIBLE
                && getAdapter() != null && getSelectedPosition() == getAdapter().getItemCount() - 1) {
            return backTopLayout;
        }
        return super.focusSearch(focused, direction);
    }
}
