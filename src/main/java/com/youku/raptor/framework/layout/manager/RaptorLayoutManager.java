package com.youku.raptor.framework.layout.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A linear layout manager that tells its listener when a layout pass is done, and keeps the
 * recycler of the last pass so that its page can give all its views back.
 */
public class RaptorLayoutManager extends LinearLayoutManager {

    public interface OnLayoutDoneListener {
        void onLayoutDone(RecyclerView.State state);
    }

    private OnLayoutDoneListener onLayoutDoneListener;
    private RecyclerView.Recycler recycler;

    public RaptorLayoutManager(Context context) {
        super(context);
    }

    public void setOnLayoutDoneListener(OnLayoutDoneListener listener) {
        onLayoutDoneListener = listener;
    }

    public void setOnLayoutListener(OnLayoutDoneListener listener) {
        onLayoutDoneListener = listener;
    }

    public RecyclerView.Recycler getRecycler() {
        return recycler;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.recycler = recycler;
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (onLayoutDoneListener != null) {
            onLayoutDoneListener.onLayoutDone(state);
        }
    }
}
