/*
 * Shows one page of episodes as a row of focusable tiles, mapping each tile slot to an absolute
 * episode index through a shared page size and the current group page. switchGroupPosition moves
 * to another page and rebinds the row. Binding fills the number, title and corner tip, marks the
 * playing episode with a wave icon, and sets colours and widths from the grid's focus and
 * selection. The nested holder keeps per-tile state (playing, invalid, expanded, absolute index).
 * setExpanded, setFocusedStyle and updateFocusState read that state and the adapter's shared
 * selectedHolder.
 */
package com.youku.tv.detail.adapter;

import com.yunos.tv.common.log.Logger2;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.edge.ReachEdgeHelper;
import com.youku.raptor.framework.focus.edge.ReachEdgeHelper.OnReachEdgeListener;
import com.youku.raptor.framework.focus.interfaces.ISelector;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.focus.selector.StaticSelector;
import com.youku.raptor.leanback.BaseGridView;
import com.youku.tv.detail.cache.ItemViewCache;
import com.youku.tv.detail.callback.OnXuanjiItemListener;
import com.youku.tv.detail.utils.JujiUtil;
import com.youku.tv.detail.widget.sequence.EpisodeItemView;
import com.youku.uikit.widget.MarqueeTextView;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

public class XuanjiDianshijuAdapter extends AroundBaseAdapter {

    public static final String TAG = "XuanjiDianshijuAdapter";
    /**
     * Number of episodes on one group page. It is static and not final, and the group adapter
     * reads it too, so both adapters page with the same value.
     */
    public static int pageSize = 10;
    /**
     * Absolute episode index of the most recent bind; each call to onBindViewHolder overwrites it.
     */
    int position;
    /**
     * Index of the page of episodes shown now; 0 is the first page.
     */
    private int groupPosition = 0;
    private ISelector focusStyle = new StaticSelector(ResUtil.getDrawable(R.drawable.item_focus));
    /**
     * Holder of the playing episode; onBindViewHolder sets it, and setExpanded refreshes its width
     * and title through it.
     */
    private EpisodeViewHolder selectedHolder = null;
    private boolean isSpecialSeries;
    private BaseGridView gridView;
    private int normalWidth = ResUtil.getDimension(R.dimen.detail_episode_widht_normal);
    /**
     * Starts equal to normalWidth, so the width changes in updateFocusState have no visible effect
     * unless one of these values is changed.
     */
    private int focusedWidth = normalWidth;

    private OnReachEdgeListener focusHandler;

    public XuanjiDianshijuAdapter(RaptorContext context, BaseGridView gridView, OnXuanjiItemListener itemListener, OnReachEdgeListener focusHandler) {
        super(context, itemListener);
        this.gridView = gridView;
        this.focusHandler = focusHandler;
    }

    public void setSelectedHolder(EpisodeViewHolder holder) {
        this.selectedHolder = holder;
    }

    @Override
    public void setProgram(ProgramRBO program) {
        super.setProgram(program);

        // Cached here because expand and collapse check this flag.
        isSpecialSeries = JujiUtil.isSpecialSeries(program);
    }

    @Override
    public boolean switchGroupPosition(int position) {
        Logger2.debug(TAG, "switchGroupPosition : " + position);

        boolean switched = false;

        // The row is rebound only when the page really changes; the result tells the caller
        // whether that happened.
        if (groupPosition != position) {
            groupPosition = position;
            notifyDataSetChanged();
            switched = true;
        }

        return switched;
    }

    @Override
    public int toAbsolutePosition(int position) {
        // Turns a slot on the current page into an episode index, e.g. page 2, slot 3 gives 10*2+3
        // = 23.
        return pageSize * groupPosition + position;
    }

    @Override
    public int toPagePosition(int position) {
        // Slot of an absolute index inside its page, e.g. 23 gives 3; indexes below pageSize map
        // to themselves.
        return position >= pageSize ? (position % pageSize) : position;
    }

    @Override
    public int toPageIndex(int position) {
        // Page that holds an absolute index, e.g. 23 gives page 2 and 7 gives page 0.
        return pageSize > position ? 0 : (int) (position / pageSize);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int itemCount = super.getItemCount();
        if (itemCount != 0) {
            // Remainder left on the last page, e.g. 23 episodes give 3.
            lastPageCount = itemCount % pageSize;
            if (lastPageCount != 0) {
                // The short count applies only on the last page: with 23 episodes, page 2 gives
                // 20+3 = 23 and shows 3 tiles, while pages 0 and 1 show 10. No episodes gives 0
                // tiles.
                if (groupPosition * pageSize + lastPageCount == itemCount) {
                    count = lastPageCount;
                } else {
                    count = pageSize;
                }
            } else {
                count = pageSize;
            }
        }
        return count;
    }

    private int lastPageCount;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Takes a prebuilt tile from ItemViewCache under key 903 if one exists, else inflates a
        // new one.
        EpisodeItemView itemView = (EpisodeItemView) ItemViewCache.getView(903);
        if (itemView == null) {
            itemView = new EpisodeItemView(parent.getContext());
        }
        final EpisodeViewHolder holder = new EpisodeViewHolder(itemView);

        // Lets focusHandler react when focus reaches the edge of the row.
        ReachEdgeHelper.setOnReachEdgeListener(itemView, focusHandler);

        itemView.setWidth(normalWidth);

        holder.iconView = itemView.mXuanjiIcon;
        holder.orderText = itemView.mXuanjiOrder;
        holder.titleText = itemView.mXuanjiText;
        holder.parentView = itemView.mXuanjiFather;
        holder.rightTopTip = itemView.mRightTopTipView;
        itemView.setTag(holder);

        // Pressing down from any episode moves focus to the group row.
        itemView.setNextFocusDownId(R.id.detail_juji_group);
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                              @Override
                                              public void onFocusChange(View v, boolean hasFocus) {
                                                  if (v != null) {
                                                      v.setBackgroundResource(hasFocus ? R.drawable.func_view_bg_focus : R.drawable.func_view_bg_unfocus);
                                                  }
                                                  if (listener != null) {
                                                      // Reports the holder's current adapter position,
                                                      // i.e. the slot on the page, not the absolute
                                                      // episode index.
                                                      listener.onItemFocusChange(v, holder.getAdapterPosition(), hasFocus, R.id.detail_juji_ji);
                                                  }
                                              }
                                          }
        );
        FocusManager.setSelector(itemView, focusStyle);

        FocusParams focusParams = new FocusParams();
        // The focused tile scales up by 10% and takes the static item_focus selector.
        focusParams.getScaleParam().setScale(1.1f, 1.1f);
        focusParams.getStateParam().setEnabled(true);
        FocusManager.setFocusParams(itemView, focusParams);
        return holder;
    }

    /**
     * Binds slot slotPosition to episode pageSize * groupPosition + slotPosition and stores that
     * absolute index in the position field and in holder.position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int slotPosition) {

        position = 0;

        position = pageSize * groupPosition + slotPosition;
        EpisodeViewHolder holder = (EpisodeViewHolder) viewHolder;
        // Recycled holders may still be expanded, so they are collapsed when the listener asks for
        // it.
        if (listener != null && listener.shouldCollapse()) {
            holder.setExpanded(false);
        }

        // Reset before the data check so a recycled holder never keeps a stale playing flag.
        holder.isPlaying = false;

        // restore corner status
        View view = holder.itemView;
        if (view instanceof EpisodeItemView) {
            EpisodeItemView corner = (EpisodeItemView) view;
            // Corner flags use the absolute index: only episode 0 is the first edge.
            if (position == 0) {
                corner.isFirstEdge = true;
            } else {
                corner.isFirstEdge = false;
            }
            // The last-edge flag is set when the absolute episode index equals
            // getTotalGroupCount() - 1.
            if (position == getTotalGroupCount() - 1) {
                corner.isLastEdge = true;
            } else {
                corner.isLastEdge = false;
            }
        }
        // Slots past the end of the list keep their old text and only get the background and width
        // reset below.
        if (sequences != null && position < sequences.size()) {
            SequenceRBO sequenceRBO = sequences.get(position);

            String txtOrder = String.valueOf(sequenceRBO.sequence);
            String txtTitle = sequences.get(position).title;

            // A non-empty invalid text marks the episode invalid; that text then replaces the
            // title and selects the grey state colours.
            boolean isInvalid = !TextUtils.isEmpty(sequenceRBO.getInvalid());
            holder.isInvalid = isInvalid;

            try {
                // A purely numeric sequence is shown as its int value, e.g. "007" shows "7".
                // Otherwise, or when showIndexAsOrder is set, the 1-based list index is shown,
                // e.g. 24 for index 23.
                if (TextUtils.isDigitsOnly(txtOrder) && !JujiUtil.showIndexAsOrder(program)) {
                    holder.orderText.setText(Integer.toString(Integer.valueOf(txtOrder).intValue()));
                } else {
                    holder.orderText.setText(Integer.toString(position + 1));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            holder.titleText.setText(isInvalid ? sequenceRBO.getInvalid() : txtTitle);

            if (holder.rightTopTip != null) {
                // Around episodes get no corner mark, so the tip is hidden; others get the mark
                // from JujiUtil.
                if (!sequenceRBO.isAround) {
                    JujiUtil.setMarkTip(sequenceRBO.mark, holder.rightTopTip, true);
                } else {
                    holder.rightTopTip.setVisibility(View.GONE);
                }
            }
            holder.position = position;
            holder.isExpanded = false;
            holder.updateTitleVisibility(false);


            // Only the playing episode shows the wave icon, and its holder becomes selectedHolder.
            // The others have their animation stopped first so a recycled view does not keep
            // animating.
            if (position == playingPosition) {
                // 更新当前播放集的位置position
                selectedHolder = holder;
                holder.iconView.setVisibility(View.VISIBLE);
                holder.isPlaying = true;
                holder.setWaveBackground(R.drawable.detail_wave_white);
            } else {
                holder.stopWaveAnimation();
                holder.iconView.setVisibility(View.GONE);
                holder.isPlaying = false;
            }

            // Focused colours are applied only when the tile sits in a focused grid and the grid's
            // selected slot is this slot. A detached view has a null parent and takes the
            // unfocused style.
            View parentView = (View) view.getParent();
            if (view.getParent() instanceof BaseGridView && parentView.hasFocus()) {
                BaseGridView disView = (BaseGridView) parentView;

                boolean isfocus = disView.getSelectedPosition() == slotPosition;
                holder.setFocusedStyle(isfocus);
            } else {
                holder.setFocusedStyle(false);
            }
        }

        // reset to the unfocused background
        view.setBackgroundResource(R.drawable.func_view_bg_unfocus);

        // Width and title visibility are settled last, after isPlaying and holder.position are set
        // for this bind.
        updateFocusState(holder);
    }

    /**
     * Without focus in the grid, the playing tile is the wide one. With focus, the tile whose
     * absolute index matches the grid's selected slot is wide and the rest are normal.
     */
    private void updateFocusState(EpisodeViewHolder holder) {
        if (gridView != null) {
            if (holder instanceof EpisodeViewHolder) {
                if (!gridView.hasFocus()) {
                    if (holder.isPlaying) {
                        holder.setItemWidth(focusedWidth);
                    } else {
                        holder.setItemWidth(normalWidth);
                    }
                    holder.updateTitleVisibility(holder.isPlaying);
                } else if (holder.position != toAbsolutePosition(gridView.getSelectedPosition())) {
                    holder.setItemWidth(normalWidth);
                    holder.updateTitleVisibility(false);
                } else {
                    holder.setItemWidth(focusedWidth);
                    holder.updateTitleVisibility(true);
                }
            }
        }
    }

    /**
     * Holds the views of one tile plus its state. It is an inner class, so it reads the adapter's
     * isSpecialSeries and selectedHolder and calls updateFocusState.
     */
    public class EpisodeViewHolder extends RecyclerView.ViewHolder {

        public boolean isPlaying;
        public MarqueeTextView titleText;
        public TextView orderText;
        public ImageView iconView;
        public View parentView;
        public TextView rightTopTip;
        public int position;
        public boolean isExpanded;
        public boolean isInvalid;

        public EpisodeViewHolder(View view) {
            super(view);
        }

        /**
         * Changes the width of the inner container, not of the item view itself; no container
         * means no change.
         */
        public void setItemWidth(int width) {
            if (parentView != null) {
                ViewGroup.LayoutParams p = parentView.getLayoutParams();
                p.width = width;
                parentView.setLayoutParams(p);
            }
        }

        /**
         * Acts only on a real change of state. After toggling, it refreshes the playing holder,
         * because its width and title depend on the expanded state of the other tiles.
         */
        public void setExpanded(boolean expanded) {
            if (isExpanded != expanded) {
                isExpanded = expanded;

                if (isExpanded) {
                    Logger2.debug(TAG, "expand: position = " + position);
                    expand(false);
                } else {
                    Logger2.debug(TAG, "collipse: position = " + position);
                    collapse(false);
                }

                if (selectedHolder != null && selectedHolder != this) {
                    updateFocusState(selectedHolder);
                }
            }
        }

        private void expand(boolean animate) {
            if (isSpecialSeries || titleText != null) {
                updateTitleVisibility(true);
            }
        }

        private void collapse(boolean animate) {
            if (isSpecialSeries || titleText != null) {
                updateTitleVisibility(false);
            }
        }

        /**
         * Only hides: with false and a non-empty title it sets the title GONE, while true leaves
         * visibility unchanged.
         */
        private void updateTitleVisibility(boolean expanded) {
            if (titleText != null && !TextUtils.isEmpty(titleText.getText())) {
                if (!expanded) {
                    titleText.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Focused tiles use the focus colour, scroll a non-empty title and, if playing, the white
         * wave. Unfocused tiles pick colours by priority: playing (blue wave), then invalid, then
         * normal. Titles are recoloured only when they have text.
         */
        public void setFocusedStyle(boolean hasFocus) {
            if (titleText != null && orderText != null) {
                if (hasFocus) {
                    if (parentView != null) {
                    }
                    orderText.setTextColor(ResUtil.getColor(R.color.btn_text_focus));
                    if (!TextUtils.isEmpty(titleText.getText())) {
                        titleText.setTextColor(ResUtil.getColor(R.color.btn_text_focus));
                        titleText.startMarquee();
                    }

                    if (isPlaying) {
                        setWaveBackground(R.drawable.detail_wave_white);
                    }
                } else {
                    if (parentView != null) {
                    }

                    // Playing takes precedence over invalid, so an invalid episode that is playing
                    // shows the playing colour.
                    if (isPlaying) {
                        orderText.setTextColor(ResUtil.getColor(R.color.detail_list_playing));
                        if (!TextUtils.isEmpty(titleText.getText())) {
                            titleText.setTextColor(ResUtil.getColor(R.color.detail_list_playing));
                            titleText.stopMarquee();
                        }

                        setWaveBackground(R.drawable.detail_wave_blue);
                    } else if (isInvalid) {
                        orderText.setTextColor(ResUtil.getColor(R.color.detail_text_state1));
                        if (!TextUtils.isEmpty(titleText.getText())) {
                            titleText.setTextColor(ResUtil.getColor(R.color.detail_text_state1));
                            titleText.stopMarquee();
                        }
                    } else {
                        orderText.setTextColor(ResUtil.getColor(R.color.detail_text_normal));
                        if (!TextUtils.isEmpty(titleText.getText())) {
                            titleText.setTextColor(ResUtil.getColor(R.color.detail_text_normal));
                            titleText.stopMarquee();
                        }
                    }
                }
            }
        }

        /**
         * Only an AnimationDrawable background is started; a static drawable is just set.
         */
        public void setWaveBackground(int resId) {
            iconView.setBackgroundResource(resId);
            if (iconView.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) iconView.getBackground()).start();
            }
        }

        /**
         * Stops the wave only if the icon's background is an AnimationDrawable; any other
         * background is left alone.
         */
        public void stopWaveAnimation() {
            if (iconView.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) iconView.getBackground()).stop();
            }
        }
    }
}
