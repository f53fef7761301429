/*
 * Shows a horizontal list of content items built from the bound node's children. bindData attaches
 * the context's recycled pool, gives the children and the data delegate to the adapter, chooses
 * the focus alignment from how many items fit on screen, and forces the list height to the item
 * height. unbindData reverses this by unbinding visible children and dropping cached views and the
 * pool. Clicks go to the item's own onClick and then to an optional listener. Drawing is clipped
 * horizontally unless mNeedClipCanvas is false.
 */
package com.youku.uikit.item.impl.list;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.holder.ItemViewHolder;
import com.youku.raptor.framework.model.interfaces.OnItemReachEdgeListener;
import com.youku.raptor.leanback.BaseGridView;
import com.youku.raptor.leanback.HorizontalGridView;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.item.impl.list.adapter.ContentListAdapter;
import com.yunos.tv.common.utils.NetworkUtil;

import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class ItemScrollList extends ItemBase {
    protected static final String TAG = "ItemScrollList";

    /**
     * 是否限制绘制边界，ChildView能画出的边界固定
     */
    protected boolean mNeedClipCanvas = true;

    protected HorizontalGridView mScrollListView;

    protected ContentListAdapter mAdapter;

    protected List<ENode> mItemDataList;

    /**
     * Optional extra click callback, called after the item's own onClick.
     */
    protected ScrollListItemClickListener mOnScrollListItemClickListener;

    public ItemScrollList(RaptorContext raptorContext) {
        super(raptorContext);
    }

    public ItemScrollList(Context context) {
        super(context);
    }

    public ItemScrollList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemScrollList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshContextInternal(RaptorContext raptorContext) {
        super.refreshContextInternal(raptorContext);

        if (mAdapter != null) {
            mAdapter.refreshContext(raptorContext);
        }
    }

    public void setOnScrollListItemClickListener(ScrollListItemClickListener scrollListItemClickListener) {
        mOnScrollListItemClickListener = scrollListItemClickListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Same clip as the rank list: 32 dp trimmed left and right, with 48 dp of room above and
        // below for focused children.
        if (mNeedClipCanvas) {
            int save = canvas.save();
            int leftMargin = mRaptorContext.getResourceKit().dpToPixel(32.0F);
            int focusClipOffset = mRaptorContext.getResourceKit().dpToPixel(48.0F);
            int left = leftMargin;
            int top = -focusClipOffset;
            int right = getWidth() - leftMargin;
            int bottom = getHeight() + focusClipOffset;
            canvas.clipRect(left, top, right, bottom);
            super.dispatchDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected void initViews() {
        mScrollListView = (HorizontalGridView) findViewById(R.id.scroll_list);
        // No view cache, so off-screen views go straight to the recycled pool.
        mScrollListView.setItemViewCacheSize(0);
        mScrollListView.setAskFocusAfterLayoutChildren(false);
        mScrollListView.setItemMargin(mRaptorContext.getResourceKit().dpToPixel(UIKitConfig.sDefaultItemMargin));
        mScrollListView.setOnItemClickListener(onItemClickListener);
        mAdapter = new ContentListAdapter(mRaptorContext);
        // Edge events from items are reported with this card as the item; returns false when no
        // listener is set.
        mAdapter.setOnItemReachEdgeListener(new OnItemReachEdgeListener() {
            @Override
            public boolean onReachEdge(int dir, int eventType, Item itemView) {
                return mOnItemReachEdgeListener == null
                        ? false
                        : mOnItemReachEdgeListener.onReachEdge(dir, eventType, ItemScrollList.this);
            }
        });
        mScrollListView.setAdapter(mAdapter);
    }

    /**
     * nodeData must be non-null, since hasNodes is called on it. A node without children leaves
     * the adapter and list as they were.
     */
    @Override
    public void bindData(ENode nodeData) {
        super.bindData(nodeData);

        if (mRaptorContext.getRecycledViewPool() != null) {
            mScrollListView.setRecycledViewPool(mRaptorContext.getRecycledViewPool());
        }

        if (nodeData.hasNodes()) {
            mItemDataList = nodeData.nodes;
            // 更新content列表显示
            if (mAdapter != null) {
                mAdapter.setDataHandleDelegate(mDataHandleDelegate);
                mAdapter.setData(mItemDataList);
            }

            // An even count of items fitting the padded screen width aligns focus on 2 items, and
            // an odd count on 1. For example, 1800/400 gives 4, so 2 is used. The step is skipped
            // while the item width is 0.
            if (mAdapter.getItemWidth() > 0) {
                int screenWidth = NetworkUtil.getScreenWidth(mRaptorContext.getContext());
                int contentWidth = screenWidth - getPaddingLeft() - getPaddingRight();
                int count = contentWidth / mAdapter.getItemWidth();
                if ((count % 2) == 0) {
                    mScrollListView.setFocusAlignedItems(2);
                } else {
                    mScrollListView.setFocusAlignedItems(1);
                }
            }

            // adapter刷新过后强制设置一次布局高度
            ViewGroup.LayoutParams lp = mScrollListView.getLayoutParams();
            if (lp != null) {
                lp.height = mAdapter.getItemHeight();
                mScrollListView.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void unbindData() {
        // Cleanup runs only when data is bound.
        if (mData != null) {
            if (mAdapter != null) {
                mAdapter.setData((List<ENode>) null);
            }

            // 解绑数据
            int childCount = mScrollListView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = mScrollListView.getChildAt(i);
                if (child instanceof Item) {
                    RecyclerView.ViewHolder holder = mScrollListView.getChildViewHolder(child);
                    // Children bound through the card's data delegate are unbound through it; any
                    // other Item child is unbound directly.
                    if (holder instanceof ItemViewHolder && mDataHandleDelegate != null) {
                        mDataHandleDelegate.unbindViewHolder((ItemViewHolder) holder);
                    } else {
                        ((Item) child).unbindData();
                    }
                }
            }

            // The adapter's delegate is cleared only after the children loop, which uses the
            // card's own delegate.
            if (mAdapter != null) {
                mAdapter.setDataHandleDelegate(null);
            }

            // 回收缓存
            mScrollListView.clearCachedViews();
            // Empties the pool the list holds, which may be the context's pool from bindData, then
            // detaches it.
            mScrollListView.getRecycledViewPool().clear();
            mScrollListView.setRecycledViewPool(null);

        }

        super.unbindData();
    }

    private BaseGridView.OnItemClickListener onItemClickListener = new BaseGridView.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, View child, int position) {
            if (child instanceof Item) {
                ((Item) child).onClick(child);
            }
            // The listener is called for every click, including children that are not Items.
            if (mOnScrollListItemClickListener != null) {
                mOnScrollListItemClickListener.onItemClick(child, position);
            }
        }
    };

    /**
     * Receives clicked children and their positions from this list.
     */
    public interface ScrollListItemClickListener {
        void onItemClick(View child, int position);
    }
}
