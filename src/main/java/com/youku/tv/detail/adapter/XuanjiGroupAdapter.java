/*
 * Builds the row of group tabs, each covering pageSize episodes, and pages these tabs
 * COUNT_GROUP_PAGE at a time. setProgram counts the episodes and groups. switchGroupPosition
 * records the chosen group, then works out its tab page and the slot within that page. Binding
 * turns slots back into group indexes and labels each tab with the sequence numbers of its first
 * and last episodes. Helper methods map between episode indexes, group indexes and tab pages for
 * the episode adapter and its callers.
 */
package com.youku.tv.detail.adapter;

import com.yunos.tv.common.log.Logger2;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.edge.ReachEdgeHelper;
import com.youku.raptor.framework.focus.edge.ReachEdgeHelper.OnReachEdgeListener;
import com.youku.raptor.framework.focus.interfaces.ISelector;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.focus.selector.StaticSelector;
import com.youku.tv.detail.cache.ItemViewCache;
import com.youku.tv.detail.callback.OnXuanjiItemListener;
import com.youku.tv.detail.widget.sequence.TabItemView;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

public class XuanjiGroupAdapter extends AroundBaseAdapter {

    public static final String TAG = "XuanjiGroupAdapter";
    /**
     * Number of group tabs shown per page.
     */
    public static final int COUNT_GROUP_PAGE = 10;
    public static int normalWidth = ResUtil.getDimension(R.dimen.detail_episode_widht_normal);
    /**
     * Slot on the current page of the active tab, 0 to COUNT_GROUP_PAGE - 1.
     */
    public int currentSelectPosition;
    public TabItemView tabItemView;
    int absolutePosition;
    private int normalCount = 0;
    private int prevueCount = 0;
    private int normalGroupCount = 0;
    private int prevueGroupCount = 0;
    /**
     * Absolute index of the chosen group; -1 until a group is set.
     */
    private int realGroupPosition = -1;
    /**
     * Index of the group page currently shown.
     */
    private int groupPage = 0;
    private ISelector focusStyle = new StaticSelector(ResUtil.getDrawable(R.drawable.item_focus));
    /**
     * Defers focus callbacks to the main looper so the listener runs after the current focus
     * change has been handled.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean isFocusLocked = false;
    private OnReachEdgeListener focusHandler;

    public XuanjiGroupAdapter(RaptorContext context, OnXuanjiItemListener itemListener, OnReachEdgeListener focusHandler) {

        super(context, itemListener);

        this.focusHandler = focusHandler;
    }

    @Override
    public void setPlayingPosition(int playingPosition) {
        super.setPlayingPosition(playingPosition);
        // The playing position is taken as the chosen group index.
        this.realGroupPosition = playingPosition;
        Logger2.debug(TAG, "setPlayingPos : " + playingPosition);
    }

    @Override
    public boolean switchGroupPosition(int position) {
        super.switchGroupPosition(position);

        Logger2.debug(TAG, "switchGroupPosition : " + position);

        boolean bSwitch = true;

        // Choosing the group that is already chosen returns false and skips the refresh.
        if (realGroupPosition == position) {
            Logger2.debug(TAG, "switchGroupPosition same realGroupPosition return");
            bSwitch = false;
        } else {

            realGroupPosition = position;
            // 改变选集需要刷新列表
            // 得到需要切换到的全局item的page 位置
            int groupPageNew = toGroupPage(realGroupPosition);
            Logger2.debug(TAG, "switchGroupPosition in groupPage : " + groupPageNew);
            // 如果跟原来的page不同

            if (groupPageNew != groupPage) {
                // 选择的选集正在另外的item中,需要重新刷新一次item
                Logger2.debug(TAG, "need switch group page");
                groupPage = groupPageNew;

            }
            // Example: group 23 gives tab page 2 and slot 3, so slot 3 of page 2 is drawn as
            // active.
            currentSelectPosition = toGroupItemPosition(position);
            Logger2.debug(TAG, "currentSelectViewPosition : " + currentSelectPosition);
            // 刷新
            notifyDataSetChanged();
        }

        return bSwitch;
    }

    public int getNextRealGroupPosition() {
        Logger2.debug(TAG, "getNextRealGroupPosition currentRealGroupPosition : " + realGroupPosition);
        // Stays on the last group, total - 1, instead of going past it.
        return realGroupPosition + 1 < getTotalGroupCount() ? (realGroupPosition + 1) : realGroupPosition;
    }

    public int getLastRealGroupPosition() {
        Logger2.debug(TAG, "getLastRealGroupPosition currentRealGroupPosition : " + realGroupPosition);
        // Stays on group 0 instead of going below it.
        return realGroupPosition - 1 >= 0 ? realGroupPosition - 1 : realGroupPosition;
    }

    /**
     * 根据每一集的原始位置position，转换为group的
     */
    public int toGroupIndex(int position) {
        // Example with 25 normal episodes, which make 3 groups: episode 24 gives group 2. Indexes
        // from normalCount on are counted from group normalGroupCount.
        if (position < normalCount) {
            return position / XuanjiDianshijuAdapter.pageSize;
        } else {
            return normalGroupCount + (position - normalCount) / XuanjiDianshijuAdapter.pageSize;
        }
    }

    /**
     * 全局的position ，转换到当前group的item的对应位置
     */
    public int toGroupItemPosition(int position) {
        // Example: 23 gives 3.
        return position >= COUNT_GROUP_PAGE ? (position % COUNT_GROUP_PAGE) : position;
    }

    /**
     * Ceiling division of the group count, e.g. 23 groups -> 3 pages. It divides by
     * COUNT_GROUP_PAGE, the number of groups per page.
     */
    public int getPageCount() {
        int totalGroupCount = getTotalGroupCount() / COUNT_GROUP_PAGE
                + (getTotalGroupCount() % COUNT_GROUP_PAGE == 0 ? 0 : 1);
        return totalGroupCount;
    }

    /**
     * 转换为全局的position
     */
    public int toGlobalPosition(int position) {
        // Example: slot 3 on page 2 gives 23; on page 0 the slot is returned as is.
        return groupPage > 0 ? position + groupPage * COUNT_GROUP_PAGE : position;
    }

    /**
     * 转换为页数
     */
    public int toGroupPage(int position) {
        // Both branches compute position / COUNT_GROUP_PAGE, e.g. 23 gives 2 and 7 gives 0.
        return position < COUNT_GROUP_PAGE ? position / COUNT_GROUP_PAGE : position / COUNT_GROUP_PAGE;
    }

    /**
     * 根据分页的位置，转换为这一页第一集的位置
     */
    public int getGroupFirstEpisode(int position) {
        // Example: group 2 starts at episode index 20.
        if (position < normalGroupCount) {
            return position * XuanjiDianshijuAdapter.pageSize;
        } else {
            return normalCount + (position - normalGroupCount) * XuanjiDianshijuAdapter.pageSize;
        }
    }


    /**
     * 得到分页的最后一个数字
     */
    public int getGroupEndEpisode(int position) {
        // Exclusive end, capped at normalCount: with 25 episodes, group 2 ends at min(30, 25) =
        // 25.
        if (position < normalGroupCount) {
            return (position * XuanjiDianshijuAdapter.pageSize + XuanjiDianshijuAdapter.pageSize >= normalCount) ? normalCount : (position * XuanjiDianshijuAdapter.pageSize + XuanjiDianshijuAdapter.pageSize);

        } else {
            // Groups after the normal ones are capped at the size of the whole sequence list.
            return (normalCount + (position - normalGroupCount + 1) * XuanjiDianshijuAdapter.pageSize >= sequences.size()) ? sequences.size() : (normalCount + (position - normalGroupCount + 1) * XuanjiDianshijuAdapter.pageSize);
        }
    }

    @Override
    public int getTotalGroupCount() {
        // Zero until both the program and its sequences are set.
        return hasData() ? (normalGroupCount + prevueGroupCount) : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Takes a prebuilt tab from ItemViewCache under key 904 if one exists, else creates a new
        // one.
        TabItemView itemView = (TabItemView) ItemViewCache.getView(904);
        if (itemView == null) {
            itemView = new TabItemView(parent.getContext());
        }
        final TabViewHolder holder = new TabViewHolder(itemView);

        ReachEdgeHelper.setOnReachEdgeListener(itemView, focusHandler);

        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                              @Override
                                              public void onFocusChange(final View v, final boolean hasFocus) {
                                                  if (v != null) {
                                                      v.setBackgroundResource(hasFocus ? R.drawable.func_view_bg_focus : R.drawable.func_view_bg_unfocus);
                                                  }
                                                  // The background changes at once, but the listener
                                                  // is told later through the main handler, with the
                                                  // adapter position current at that time.
                                                  mainHandler.post(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          if (listener != null) {
                                                              listener.onItemFocusChange(v, holder.getAdapterPosition(), hasFocus, R.id.detail_juji_group);
                                                          }
                                                      }
                                                  });
                                              }
                                          }
        );
        FocusManager.setSelector(itemView, focusStyle);

        FocusParams focusParams = new FocusParams();
        focusParams.getScaleParam().setScale(1.1f, 1.1f);
        focusParams.getStateParam().setEnabled(true);
        FocusManager.setFocusParams(itemView, focusParams);

        return holder;
    }

    public void setFocusLocked(boolean locked) {
        isFocusLocked = locked;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        absolutePosition = 0;

        // Absolute group index of this slot, e.g. page 1, slot 4 gives 14.
        absolutePosition = groupPage * COUNT_GROUP_PAGE + position;
        TabItemView itemView = (TabItemView) viewHolder.itemView;
        itemView.position = absolutePosition;
        itemView.count = getTotalGroupCount();

        // Compares the slot, not the absolute index, with currentSelectPosition, which is also a
        // slot.
        itemView.setActive(position == currentSelectPosition, itemView.hasFocus());

        // Text size is reset on every bind so a recycled tab always shows 20sp.
        itemView.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        itemView.mTextView.setText(getGroupTitle(absolutePosition));

        itemView.setItemHeight(TabItemView.ITEM_HEIGHT);

        // restore corner status
        if (itemView != null) {
            if (absolutePosition == 0) {
                itemView.isFirstEdge = true;
            } else {
                itemView.isFirstEdge = false;
            }
            // Here the index compared is a group index, so the last group tab gets the last-edge
            // flag.
            if (absolutePosition == getTotalGroupCount() - 1) {
                itemView.isLastEdge = true;
            } else {
                itemView.isLastEdge = false;
            }
        }

        // reset to the unfocused background
        viewHolder.itemView.setBackgroundResource(R.drawable.func_view_bg_unfocus);

    }

    private int lastPageSize;
    @Override
    public int getItemCount() {
        int count = 0;

        if (hasData()) {
            int totalGroupCount = getTotalGroupCount();
            if (totalGroupCount != 0) {
                // Groups on the last tab page, e.g. 23 groups give 3.
                lastPageSize = totalGroupCount % COUNT_GROUP_PAGE;
                // Only the final tab page is short: with 23 groups, page 2 shows 3 tabs and the
                // other pages show 10. No groups gives 0.
                if (lastPageSize != 0 && groupPage * COUNT_GROUP_PAGE + lastPageSize == totalGroupCount) {
                    count = lastPageSize;
                } else {
                    count = COUNT_GROUP_PAGE;
                }
            } else {
                count = totalGroupCount;
            }
        }

        return count;
    }

    public String getGroupTitle(int groupPositionInDs) {
        String groupTitle = "";
        // Out-of-range indexes, or no data, give an empty title.
        if (groupPositionInDs >= 0 && groupPositionInDs < getTotalGroupCount() && hasData()) {
            if (groupPositionInDs < normalGroupCount) {
                // 1-based index of the group's first episode, e.g. group 2 gives 21.
                int start = groupPositionInDs * XuanjiDianshijuAdapter.pageSize + 1;
                // 1-based index of the last episode, capped at normalCount, e.g. 30 capped to 25
                // when there are 25 episodes.
                int end = (groupPositionInDs * XuanjiDianshijuAdapter.pageSize + XuanjiDianshijuAdapter.pageSize >= normalCount) ? normalCount :
                                (groupPositionInDs * XuanjiDianshijuAdapter.pageSize + XuanjiDianshijuAdapter.pageSize);
                // 如果只有一个集
                if (end == start) {
                    // With a single episode the title is just that episode's sequence number.
                    if (sequences != null && (start <= sequences.size()) && start >= 1) {
                        groupTitle = String.valueOf(sequences.get(start - 1).sequence);
                    }
                } else {
                    // Labels use the sequence field of the first and last episodes, e.g. "21-25",
                    // not the list indexes.
                    if (sequences != null && (start <= sequences.size()) && start >= 1) {
                        groupTitle = String.valueOf(sequences.get(start - 1).sequence);
                    }

                    if (sequences != null && (end <= sequences.size()) && end >= 1) {
                        groupTitle = groupTitle + "-" + String.valueOf(sequences.get(end - 1).sequence);
                    }
                }
            } else {
                // Sequence number of the first episode in this group after the normal ones.
                int start = sequences.get(normalCount + (groupPositionInDs - normalGroupCount) * XuanjiDianshijuAdapter.pageSize).sequence;
                // The last index is clamped to the end of the list.
                int end = sequences.get((normalCount + (groupPositionInDs - normalGroupCount + 1) * XuanjiDianshijuAdapter.pageSize >= sequences.size()) ? sequences.size() - 1 :
                                (normalCount + (groupPositionInDs - normalGroupCount + 1) * XuanjiDianshijuAdapter.pageSize - 1)).sequence;

                // The prevue prefix comes before a range, or before a single number when first and
                // last match.
                if (end != start) {
                    groupTitle = ResUtil.getString(R.string.detail_xuanji_group_prevue) + start + "-" + end;
                } else {
                    groupTitle = ResUtil.getString(R.string.detail_xuanji_group_prevue) + start;
                }
            }
        }
        return groupTitle;
    }

    private boolean hasData() {
        // Both the program and its sequence list must be set before any count or title is
        // computed.
        return program != null && sequences != null;
    }

    @Override
    public void setProgram(ProgramRBO program) {
        super.setProgram(program);

        // prevueCount is set to 0 here, so every episode counts as normal and prevueGroupCount
        // comes out 0.
        prevueCount = 0;
        normalCount = sequences.size() - prevueCount;

        // Ceiling division, e.g. 25 episodes with pageSize 10 give 2 + 1 = 3 groups.
        normalGroupCount = normalCount / XuanjiDianshijuAdapter.pageSize +
                ((normalCount % XuanjiDianshijuAdapter.pageSize > 0) ? 1 : 0);

        prevueGroupCount = prevueCount / XuanjiDianshijuAdapter.pageSize +
                ((prevueCount % XuanjiDianshijuAdapter.pageSize > 0) ? 1 : 0);
    }

}
