package com.yunos.tv.yingshi.vip.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tv.yingshi.vip.adapter.BaseAdapter;
import com.yunos.tv.yingshi.vip.base.VipBaseFragment;

/**
 * A tab page of a list: subclasses make its list view, layout manager and adapter, and the view
 * shown instead of the list while the adapter has no items.
 */
public abstract class VipTabFragment extends VipBaseFragment {
    protected BaseAdapter adapter;
    private View emptyView;

    public abstract RecyclerView createRecyclerView();

    public abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract BaseAdapter createAdapter();

    /** The view shown while the list is empty, or null for none. */
    public View createEmptyView() {
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final RecyclerView list = createRecyclerView();
        if (list == null) {
            return;
        }
        list.setLayoutManager(createLayoutManager());
        adapter = createAdapter();
        list.setAdapter(adapter);
        emptyView = createEmptyView();
        if (emptyView != null && list.getParent() instanceof ViewGroup) {
            ((ViewGroup) list.getParent()).addView(emptyView);
        }
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showEmpty(list);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                showEmpty(list);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                showEmpty(list);
            }
        });
        showEmpty(list);
    }

    private void showEmpty(RecyclerView list) {
        boolean empty = adapter.getItemCount() == 0;
        list.setVisibility(empty && emptyView != null ? View.GONE : View.VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }
}
