/*
 * Lays out a topic's programs as grid cells, then one foot cell that holds the recommended topics
 * in a single row. Each program cell is built by UIKitFacade for its node's item type, and its
 * height comes from the node's layout. The setters copy the program and recommend lists into the
 * adapter's own lists, and the grid only shows new contents after the caller notifies the adapter.
 * Recommended items get the focus listener passed in at construction, and both kinds of cell
 * convert node sizes through toPixel.
 */
package com.youku.tv.topic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.adapter.ModuleListAdapter;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.holder.ItemViewHolder;
import com.youku.uikit.UIKitFacade;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.item.listener.OnKitItemFocusChangeListener;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of a topic item: its programs, one item each, then one full-width foot that holds the
 * recommended topics (the foot's hint hides while one of them has focus). A board topic (board
 * type other than 0) shows each program's place on the board.
 */
public class TopicMovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the foot cell; getItemViewType returns it only for the one position just past
     * the programs.
     */
    private static final int TYPE_FOOT = -1;
    /**
     * Fallback sizes in dp, used when a node has no layout or a size of 0 or less.
     */
    private static final float DEFAULT_WIDTH_DP = 200;
    private static final float DEFAULT_HEIGHT_DP = 300;

    private final RaptorContext mRaptorContext;
    private final OnKitItemFocusChangeListener mRecommendFocusListener;
    private final List<ENode> mDataList = new ArrayList<ENode>();
    private final List<ENode> mRecommendList = new ArrayList<ENode>();
    /**
     * 0 by default, which keeps every rank label hidden.
     */
    private int mBoardType;

    public TopicMovieAdapter(RaptorContext raptorContext, OnKitItemFocusChangeListener recommendFocusListener) {
        mRaptorContext = raptorContext;
        mRecommendFocusListener = recommendFocusListener;
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the grid; a null list
     * just empties it.
     */
    public void setDataList(List<ENode> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
    }

    public void setRecommendList(List<ENode> recommendList) {
        mRecommendList.clear();
        if (recommendList != null) {
            mRecommendList.addAll(recommendList);
        }
    }

    public void setBoardType(int boardType) {
        mBoardType = boardType;
    }

    /** Whether there is something under the programs (recommended topics) to move down to. */
    public boolean hasMoreData() {
        return !mRecommendList.isEmpty();
    }

    /**
     * True only for the foot at position mDataList.size(). With 5 programs, position 5 spans the
     * row and positions 0 to 4 do not.
     */
    public boolean isFullSpanItem(int position) {
        return position >= mDataList.size();
    }

    @Override
    public int getItemCount() {
        // The foot is counted even when there are no recommended topics, so an empty program list
        // still yields one cell.
        return mDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mDataList.size() ? ModuleListAdapter.getItemType(mDataList.get(position)) : TYPE_FOOT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT) {
            return new FootViewHolder(parent);
        }
        Item item = UIKitFacade.getItem(mRaptorContext, viewType,
                new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MovieViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MovieViewHolder) {
            MovieViewHolder movieHolder = (MovieViewHolder) holder;
            ENode node = mDataList.get(position);
            // Only the height is taken from the node; the width stays MATCH_PARENT as set in
            // onCreateViewHolder.
            movieHolder.itemView.getLayoutParams().height = toPixel(node, false);
            movieHolder.bindData(node);
            // Ranks count from 1, so position 0 shows "1".
            movieHolder.rankView.setText(String.valueOf(position + 1));
            movieHolder.rankView.setVisibility(mBoardType != 0 ? View.VISIBLE : View.GONE);
        } else if (holder instanceof FootViewHolder) {
            ((FootViewHolder) holder).bindRecommendList();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Unbinds only items that still hold data; a recycled item without data is left alone.
        if (holder instanceof MovieViewHolder && ((MovieViewHolder) holder).getItem() != null
                && ((MovieViewHolder) holder).getItem().hasData()) {
            ((MovieViewHolder) holder).unbindData();
        }
    }

    /** A node's width or height in pixels (its layout is in pixels of a 1920 wide screen). */
    private int toPixel(ENode node, boolean width) {
        // A missing layout counts as size 0, which falls back to the defaults.
        int size = node.layout == null ? 0 : (width ? node.layout.width : node.layout.height);
        // The size is divided by 1.5 before dpToPixel. A height of 450 gives 300 dp, and a height
        // of 0 gives DEFAULT_HEIGHT_DP, also 300 dp.
        return mRaptorContext.getResourceKit().dpToPixel(size > 0 ? size / 1.5f : (width ? DEFAULT_WIDTH_DP : DEFAULT_HEIGHT_DP));
    }

    public class MovieViewHolder extends ItemViewHolder {
        final TextView rankView;

        MovieViewHolder(Item item) {
            super(item);
            // The rank label sits over the item's top-left corner and starts hidden;
            // onBindViewHolder decides whether it shows.
            rankView = new TextView(item.getContext());
            rankView.setTextColor(ResUtil.getColor(R.color.white));
            rankView.setBackgroundColor(ResUtil.getColor(R.color.catalog_cell_selected));
            rankView.setVisibility(View.GONE);
            item.addView(rankView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
        }
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {
        public final TextView footView;
        final LinearLayout recommendRow;

        FootViewHolder(ViewGroup parent) {
            // A vertical layout: the hint text first, then the row of recommended items beneath
            // it.
            super(new LinearLayout(parent.getContext()));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footView = new TextView(parent.getContext());
            footView.setText(ResUtil.getString(R.string.new_topic_recommend));
            footView.setTextColor(ResUtil.getColor(R.color.white_opt40));
            recommendRow = new LinearLayout(parent.getContext());
            layout.addView(footView);
            layout.addView(recommendRow);
        }

        void bindRecommendList() {
            footView.setVisibility(mRecommendList.isEmpty() ? View.GONE : View.VISIBLE);
            // Old items are unbound before they are removed, so each rebuild starts from an empty
            // row.
            for (int i = 0; i < recommendRow.getChildCount(); i++) {
                if (recommendRow.getChildAt(i) instanceof Item) {
                    ((Item) recommendRow.getChildAt(i)).unbindData();
                }
            }
            recommendRow.removeAllViews();
            // Every bind rebuilds the row from mRecommendList, and a node whose item type yields
            // no Item is skipped. Each item is sized by toPixel, so a node without a layout gets
            // 200 by 300 dp.
            for (ENode node : mRecommendList) {
                Item item = UIKitFacade.getItem(mRaptorContext, ModuleListAdapter.getItemType(node),
                        new LinearLayout.LayoutParams(toPixel(node, true), toPixel(node, false)));
                if (item == null) {
                    continue;
                }
                item.bindData(node);
                // Only ItemBase items can take the focus listener given to the adapter.
                if (item instanceof ItemBase) {
                    ((ItemBase) item).setOnKitItemFocusChangeListener(mRecommendFocusListener);
                }
                recommendRow.addView(item);
            }
        }
    }
}
