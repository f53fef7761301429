/*
 * A base class for a tab page that shows a list. onActivityCreated puts the list together from
 * overridable factories: the list view, its layout manager, its adapter and an optional empty
 * view. An adapter observer switches between the list and the empty view whenever items are
 * inserted, removed or wholly changed. Subclasses fill the list through loadItems, which runs the
 * loader on a background task and hands the result to the shared adapter. TextAdapter is a
 * ready-made adapter that shows one clickable text per item.
 */
package com.yunos.tv.yingshi.vip.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.yingshi.vip.adapter.BaseAdapter;
import com.yunos.tv.yingshi.vip.adapter.BaseViewHolder;
import com.yunos.tv.yingshi.vip.base.VipBaseFragment;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * A tab page of a list: subclasses make its adapter, and may make its list view, layout manager and
 * the view shown instead of the list while the adapter has no items.
 */
public abstract class VipTabFragment extends VipBaseFragment {
    /**
     * This stays null until onActivityCreated has run and a list was found. loadItems needs it to
     * be set by then.
     */
    protected BaseAdapter adapter;
    /**
     * A view shown in place of the list when the adapter has no items; it may be null.
     */
    private View emptyView;

    /** By default the page is its list alone. */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return new RecyclerView(inflater.getContext());
    }

    public RecyclerView createRecyclerView() {
        // This cast works only with the default onCreateView, whose root is the RecyclerView. A
        // subclass with a different root view must override this method.
        return (RecyclerView) getView();
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    public abstract BaseAdapter createAdapter();

    /** The view shown while the list is empty, or null for none. */
    public View createEmptyView() {
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When no list is returned, the whole setup is skipped and adapter stays null.
        final RecyclerView list = createRecyclerView();
        if (list == null) {
            return;
        }
        list.setLayoutManager(createLayoutManager());
        adapter = createAdapter();
        list.setAdapter(adapter);
        emptyView = createEmptyView();
        // The empty view is added to the list's parent, so it takes the list's place there. It is
        // added only when that parent is a ViewGroup; otherwise it is never attached.
        if (emptyView != null && list.getParent() instanceof ViewGroup) {
            ((ViewGroup) list.getParent()).addView(emptyView);
        }
        // Only these three notifications switch between the list and the empty view; range-changed
        // and moved notifications leave the views as they are.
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
        // This sets the first state before any data arrives, so a new page shows the empty view.
        showEmpty(list);
    }

    private void showEmpty(RecyclerView list) {
        boolean empty = adapter.getItemCount() == 0;
        // The list is hidden only when there is an empty view to show instead. Without one, an
        // empty list stays visible.
        list.setVisibility(empty && emptyView != null ? View.GONE : View.VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    /** Loads the list's items off the main thread and shows them; a failed load shows none. */
    protected void loadItems(final Callable<List> loader) {
        // The task is given the activity, and the loader's call runs in doProgress, off the main
        // thread.
        new WorkAsyncTask2<List>(getActivity()) {
            @Override
            public List doProgress() throws Exception {
                return loader.call();
            }

            @Override
            public void onPost(boolean success, List result) {
                // The result is dropped when the UI can no longer be refreshed, for example after
                // the page has gone.
                if (canRefreshUI()) {
                    // A failed load clears the items to null rather than keeping the old ones, so
                    // the page then shows as empty.
                    adapter.setItems(success ? result : null);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /** A list of one focusable text per item. */
    public abstract static class TextAdapter<T> extends BaseAdapter<T> {
        public abstract CharSequence getText(T item);

        /** Told when an item is clicked. */
        public void onItemClick(T item) {
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
            // Each item is a plain TextView, made focusable so that key navigation can reach it.
            TextView text = new TextView(parent.getContext());
            text.setFocusable(true);
            return new BaseViewHolder(text);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The item is captured when the view is bound, so a click reports the item shown at
            // that moment.
            final T item = items.get(position);
            ((TextView) holder.itemView).setText(getText(item));
            // Each bind replaces the recycled view's old click listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }
    }
}
