/*
 * Builds a TV card with two horizontal lists: a row of tabs and a row of content items for the
 * chosen tab. bindData stores the node's children as tabs, gives them to the tab adapter, and
 * fills the content list from the remembered tab or from tab 0. Moving the tab selection posts a
 * message delayed by 500 ms. handleMessage then swaps the content and reports a row exposure, so
 * fast scrolling across tabs loads only the tab where the selection stops. mCurrentTabPos and
 * mLastSelectedPos are shared by these paths, and unbindData resets both to -1 after cancelling
 * pending messages.
 */
package com.youku.uikit.item.impl.list;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.foundation.xjson.impl.JsonConverter;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.handler.UiHandler;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.entity.EReport;
import com.youku.raptor.framework.model.holder.ItemViewHolder;
import com.youku.raptor.framework.model.interfaces.OnItemReachEdgeListener;
import com.yunos.tv.util.MapUtils;
import com.youku.raptor.leanback.BaseGridView;
import com.youku.raptor.leanback.HorizontalGridView;
import com.youku.raptor.leanback.OnChildViewHolderSelectedListener;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.item.impl.list.adapter.ContentListAdapter;
import com.youku.uikit.item.impl.list.adapter.TabListAdapter;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.report.ReportHelper;
import com.youku.uikit.utils.DrawableUtil;
import com.yunos.tv.common.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

public class ItemRankList extends ItemBase implements UiHandler.MessageCallback {

    protected static final String TAG = "ItemRankList";

    /**
     * Message code for a delayed tab switch; arg1 carries the tab position.
     */
    private static final int MSG_TAB_CHANGED = 1001;

    protected UiHandler mItemHandler;

    /**
     * Index of the tab whose content is shown; -1 means none, which makes bindData fall back to
     * tab 0.
     */
    private int mCurrentTabPos = -1;

    /**
     * Position that last scheduled a tab switch, so repeated selection events at the same position
     * post nothing; reset to -1 when the tab list loses focus or on unbind.
     */
    private int mLastSelectedPos = -1;

    private HorizontalGridView mTabListView;

    private HorizontalGridView mContentListView;

    private TabListAdapter mTabListAdapter;

    private ContentListAdapter mContentListAdapter;

    private List<ENode> mItemDataList;

    public ItemRankList(RaptorContext raptorContext) {
        super(raptorContext);
        // The handler is built on the main looper, so delayed tab switches are dispatched there
        // whichever constructor is used.
        mItemHandler = new UiHandler(Looper.getMainLooper(), this);
    }

    public ItemRankList(Context context) {
        super(context);
        mItemHandler = new UiHandler(Looper.getMainLooper(), this);
    }

    public ItemRankList(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHandler = new UiHandler(Looper.getMainLooper(), this);
    }

    public ItemRankList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mItemHandler = new UiHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        // Drops any still-queued messages with the same code, so only this one is acted on.
        mItemHandler.removeMessages(msg.what);

        switch (msg.what) {
            case MSG_TAB_CHANGED:
                // Ignores a switch to the tab already shown, and ignores positions outside the
                // current tab list, for example when a shorter list was bound after the message
                // was posted.
                if (mCurrentTabPos != msg.arg1
                        && mItemDataList != null
                        && msg.arg1 >= 0 && msg.arg1 < mItemDataList.size()) {
                    ENode nodeData = mItemDataList.get(msg.arg1);
                    mCurrentTabPos = msg.arg1;
                    updateTabContentList(nodeData, true);
                    if (mData != null) {
                        // 需要上报行曝光
                        mRaptorContext.getReporter().reportExposure(mData.parent, getTbsInfo());
                    }
                }
                break;
        }
    }

    @Override
    public void refreshContextInternal(RaptorContext raptorContext) {
        super.refreshContextInternal(raptorContext);

        // Each adapter receives the new context as well, since it was created with the old one in
        // initViews.
        if (mTabListAdapter != null) {
            mTabListAdapter.refreshContext(raptorContext);
        }

        if (mContentListAdapter != null) {
            mContentListAdapter.refreshContext(raptorContext);
        }
    }

    /**
     * 横向裁剪子View的绘制区域，纵向留出余量
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clips horizontally by 32 dp on each side but extends 48 dp above and below. For example,
        // with a 1000 px width and 32 dp equal to 48 px, children draw only between x=48 and
        // x=952, while focused children may still grow past the top and bottom edges.
        int save = canvas.save();
        int leftMargin = mRaptorContext.getResourceKit().dpToPixel(32.0F);
        int focusClipOffset = mRaptorContext.getResourceKit().dpToPixel(48.0F);
        int left = leftMargin;
        int top = -focusClipOffset;
        int right = getWidth() - leftMargin;
        int bottom = getHeight() + focusClipOffset;
        canvas.clipRect(left, top, right, bottom);
        super.dispatchDraw(canvas);
        // Restores the saved state so the clip does not apply to anything drawn after the
        // children.
        canvas.restoreToCount(save);
    }

    @Override
    protected void initViews() {
        mTabListView = (HorizontalGridView) findViewById(R.id.tab_list);
        // With a view cache size of 0, views scrolled off screen go straight to the recycled pool
        // instead of being kept bound.
        mTabListView.setItemViewCacheSize(0);
        mTabListView.setHorizontalMargin(mRaptorContext.getResourceKit().dpToPixel(10.0F));
        // Down from the tabs leads to the content list; the content list's up leads back here, and
        // focusSearch enforces this as well.
        mTabListView.setNextFocusDownId(R.id.content_list);
        mTabListView.setAskFocusAfterLayoutChildren(false);
        mTabListView.setOnFocusChangeListener(mOnTabFocusChangeListener);
        mTabListView.setOnChildViewHolderSelectedListener(mTabItemSelectedListener);
        mTabListView.setOnItemClickListener(mOnTabItemClickListener);
        mTabListAdapter = new TabListAdapter(mRaptorContext);
        mTabListAdapter.setListView(mTabListView);
        mTabListView.setAdapter(mTabListAdapter);

        mContentListView = (HorizontalGridView) findViewById(R.id.content_list);
        mContentListView.setNextFocusUpId(R.id.tab_list);
        mContentListView.setItemViewCacheSize(0);
        mContentListView.setAskFocusAfterLayoutChildren(false);
        mContentListView.setHorizontalMargin(mRaptorContext.getResourceKit().dpToPixel(
                UIKitConfig.sDefaultItemMargin));
        mContentListView.setOnItemClickListener(mOnContentItemClickListener);
        mContentListAdapter = new ContentListAdapter(mRaptorContext);
        // Content items reaching an edge are reported with this card as the item, so the outer
        // listener treats the whole card as reaching its edge; returns false when no listener is
        // set.
        mContentListAdapter.setOnItemReachEdgeListener(new OnItemReachEdgeListener() {
            @Override
            public boolean onReachEdge(int dir, int eventType, Item itemView) {
                return mOnItemReachEdgeListener == null
                        ? false
                        : mOnItemReachEdgeListener.onReachEdge(dir, eventType, ItemRankList.this);
            }
        });
        mContentListView.setAdapter(mContentListAdapter);
    }

    /**
     * Fills the content list with the tab node's children. isLoadFirst true moves the selection to
     * item 0, while false keeps the current position for a rebind. An invalid tab node changes
     * nothing, and a tab without children only logs an error.
     */
    private void updateTabContentList(ENode nodeData, boolean isLoadFirst) {
        if (isItemDataValid(nodeData)) {
            EItemClassicData itemBasicInfo = (EItemClassicData) nodeData.data.s_data;
            if (UIKitConfig.isDebugMode()) {
                Logger2.d(TAG, "updateTabContentList: " + itemBasicInfo.title);
            }

            if (nodeData.hasNodes()) {
                // 更新content列表显示
                mContentListAdapter.setData(nodeData.nodes);
                if (isLoadFirst) {
                    // 普通tab，默认选中第一项
                    mContentListView.setSelectedPosition(0);
                }

                // Counts how many items fit in the padded screen width and aligns focus on 2 items
                // for an even count or 1 for an odd count. For example, 1800/400 gives 4, so 2 is
                // used, and 1800/500 gives 3, so 1 is used. The step is skipped when the item
                // width is still 0.
                if (mContentListAdapter.getItemWidth() > 0) {
                    int screenWidth = NetworkUtil.getScreenWidth(mRaptorContext.getContext());
                    int contentWidth = screenWidth - getPaddingLeft() - getPaddingRight();
                    int count = contentWidth / mContentListAdapter.getItemWidth();
                    if ((count % 2) == 0) {
                        mContentListView.setFocusAlignedItems(2);
                    } else {
                        mContentListView.setFocusAlignedItems(1);
                    }
                }

                adjustReport(nodeData);

                return ;
            }
            Logger2.e(TAG, "updateTabContentList: content data is null");
        }
    }

    /**
     * Returns early for a null or childless node and leaves the lists untouched. Otherwise the
     * content list shares the context's recycled pool when one exists.
     */
    @Override
    public void bindData(ENode nodeData) {
        super.bindData(nodeData);
        if (nodeData == null) {
            return ;
        }
        if (!nodeData.hasNodes()) {
            return;
        }

        if (mRaptorContext.getRecycledViewPool() != null) {
            mContentListView.setRecycledViewPool(mRaptorContext.getRecycledViewPool());
        }

        mItemDataList = nodeData.nodes;
        if (mTabListAdapter != null) {
            mTabListAdapter.setData(mItemDataList);
        }
        mContentListAdapter.setDataHandleDelegate(mDataHandleDelegate);

        // A rebind with a still-valid remembered tab keeps that tab and its content position.
        // Otherwise tab 0 is loaded and marked selected in both the view and the adapter.
        if (mCurrentTabPos >= 0 && mCurrentTabPos < mItemDataList.size()) {
            // 卡片重建刷新
            updateTabContentList(mItemDataList.get(mCurrentTabPos), false);
        } else {
            // 默认加载第一项
            mCurrentTabPos = 0;
            updateTabContentList(mItemDataList.get(0), true);
            mTabListView.setSelectedPosition(0);
            mTabListAdapter.setSelectedPosition(0);
        }

        // adapter刷新过后强制设置一次布局高度
        ViewGroup.LayoutParams lp = mContentListView.getLayoutParams();
        if (lp != null) {
            lp.height = mContentListAdapter.getItemHeight();
            mContentListView.setLayoutParams(lp);
        }
    }

    /**
     * Works only when data is bound. It first cancels pending tab switches so none fire onto the
     * cleared lists, then resets both positions so the next bind starts at tab 0.
     */
    @Override
    public void unbindData() {
        if (mData != null) {
            if (mItemHandler != null) {
                mItemHandler.removeCallbacksAndMessages(null);
            }
            mLastSelectedPos = -1;
            mCurrentTabPos = -1;
            unbindTabList();
            unbindContentList();
        }

        super.unbindData();
    }

    private void unbindTabList() {
        if (mTabListAdapter != null) {
            mTabListAdapter.setData((List<ENode>) null);
        }

        // 解绑数据
        int childCount = mTabListView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mTabListView.getChildAt(i);
            if (child instanceof Item) {
                ((Item) child).unbindData();
            }
        }

        // 回收缓存
        mTabListView.clearCachedViews();
        mTabListView.getRecycledViewPool().clear();
        // Empties and detaches the tab list's recycled pool.
        mTabListView.setRecycledViewPool(null);
    }

    private void unbindContentList() {
        if (mContentListAdapter != null) {
            mContentListAdapter.setData((List<ENode>) null);
            mContentListAdapter.setDataHandleDelegate(null);
        }

        // 解绑数据
        int childCount = mContentListView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mContentListView.getChildAt(i);
            if (child instanceof Item) {
                RecyclerView.ViewHolder holder = mContentListView.getChildViewHolder(child);
                // Children bound through the data delegate are unbound through it; any other Item
                // child is unbound directly.
                if (holder instanceof ItemViewHolder && mDataHandleDelegate != null) {
                    mDataHandleDelegate.unbindViewHolder((ItemViewHolder) holder);
                } else {
                    ((Item) child).unbindData();
                }
            }
        }

        // 回收缓存
        mContentListView.clearCachedViews();
        // Empties whatever pool the list holds, which after bindData may be the context's pool,
        // then detaches it; bindData attaches the context pool again.
        mContentListView.getRecycledViewPool().clear();
        mContentListView.setRecycledViewPool(null);
    }

    /**
     * 处理逻辑上下规则
     */
    @Override
    public View focusSearch(View focused, int direction) {
        // Up from anywhere inside the content list goes straight to the tab list, not to whatever
        // view the default search finds above.
        if (DrawableUtil.isChildOf(focused, R.id.content_list)
                && direction == View.FOCUS_UP) {
            return findViewById(R.id.tab_list);
        }

        return super.focusSearch(focused, direction);
    }

    private OnFocusChangeListener mOnTabFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Clearing the last position lets the next selection after returning to the tabs
            // schedule a switch even at the same position.
            if (!hasFocus) {
                mLastSelectedPos = -1;
            }

            // 标题列表控制焦点状态
            mTabListAdapter.setListFocused(hasFocus);
        }
    };

    private OnChildViewHolderSelectedListener mTabItemSelectedListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                              int subposition, boolean scrolling) {
            if (UIKitConfig.isDebugMode()) {
                Logger2.v(TAG, "onItemSelected: pos = " + position + ", hasFocus = " + scrolling);
            }
            // Reacts only when the scrolling flag is set and the position differs from the last
            // scheduled one. The adapter highlight moves at once, but content waits: moving from
            // tab 1 to 2 to 3 within 500 ms cancels the messages for 1 and 2, so only tab 3's
            // content loads.
            if (child != null && scrolling && mLastSelectedPos != position) {
                mTabListAdapter.setSelectedPosition(position);
                mLastSelectedPos = position;

                if (mItemHandler != null) {
                    mItemHandler.removeMessages(MSG_TAB_CHANGED);
                    Message msg = mItemHandler.obtainMessage(MSG_TAB_CHANGED);
                    msg.arg1 = position;
                    mItemHandler.sendMessageDelayed(msg, 500);
                }
            }
        }
    };

    private BaseGridView.OnItemClickListener mOnTabItemClickListener = new BaseGridView.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, View child, int position) {
            if (UIKitConfig.isDebugMode()) {
                Logger2.d(TAG, "onTabItemClick: position = " + position);
            }
            // Clicking a tab moves focus to the first content item, but only when the content list
            // already has children.
            if (child instanceof ItemBase) {
                if (mContentListView != null && mContentListView.getChildCount() > 0) {
                    mContentListView.setSelectedPosition(0);
                    mContentListView.requestFocus();
                }
            }
        }
    };

    private BaseGridView.OnItemClickListener mOnContentItemClickListener = new BaseGridView.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, View child, int position) {
            // Content clicks are forwarded to the item's own onClick.
            if (child instanceof Item) {
                ((Item) child).onClick(child);
            }
        }
    };

    /**
     * Requires the tab node to have a parent and grandparent. If the grandparent is a component
     * node, it takes the tab's report (the same object) or a new empty one, and gets
     * "itempropertylist" as JSON of each content child's report properties with "p" set to its
     * index. Null children are skipped but still use up an index: children [a, null, c] give
     * entries with p=0 and p=2.
     */
    private void adjustReport(ENode nodeData) {
        ENode componentNode = nodeData.parent.parent;
        if (componentNode.isComponentNode()) {
            componentNode.report = nodeData.report;
            if (componentNode.report == null) {
                componentNode.report = new EReport();
            }
            Map<String, String> report = componentNode.report.getMap();
            List<Map<String, String>> itemPropertyList = new ArrayList<Map<String, String>>();
            if (nodeData.nodes != null) {
                for (int i = 0; i < nodeData.nodes.size(); i++) {
                    ENode item = nodeData.nodes.get(i);
                    if (item != null) {
                        ConcurrentHashMap<String, String> entity = ReportHelper.getItemReportProperties(item, true);
                        MapUtils.putValue(entity, "p", i);
                        itemPropertyList.add(entity);
                    }
                }
            }
            if (itemPropertyList.size() > 0) {
                report.put("itempropertylist", JsonConverter.getInstance().toJson(itemPropertyList));
            }
        }
    }
}
