/*
 * Backs a vertical carousel list on TV. It keeps its own copy of the entity list, always reports
 * at least seven rows, and gives each row one of three view types: 0 for a shown entry, 1 for an
 * entry flagged to hide, 2 for an empty slot. onCreateViewHolder builds the view for the type (a
 * reused or inflated item layout, a one-dp strip, or a full-size placeholder), while subclasses
 * supply the layout, sizes, backgrounds and holder. On bind, the holder's flags are reset, its
 * bind runs, and a focus listener forwards focus changes to the choice listener, with
 * playingPosition and focusPosition read by the subclass holders.
 */
package com.youku.tv.carouse.adapter;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.leanback.VerticalGridView;
import com.youku.tv.carouse.entity.ECarouselBase;
import com.youku.tv.carouse.form.CarouselChoiceForm;
import com.youku.tv.carouse.preload.CarouselTypeRegistry;
import com.yunos.tv.common.utils.DebugUtils;
import com.yunos.tv.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public abstract class CarouselBaseAdapter<T extends ECarouselBase> extends RecyclerView.Adapter {

    public static final String TAG = "CarouselBaseAdapter";
    protected LayoutInflater inflater;
    protected RaptorContext framework;
    protected VerticalGridView gridView;
    protected CarouselChoiceForm.CarouselChoiceListener choiceListener;
    /**
     * Owned copy filled by updateData; it stays null until the first update, which
     * getVisibleCount, getItemCount and getItem all treat as empty with seven placeholder rows.
     */
    protected List<T> dataList;
    /**
     * Row whose entity is playing, or -1 for none; subclass holders compare it in bind to decide
     * whether the wave icon animates.
     */
    protected int playingPosition = -1;
    /**
     * Row to mark active on its next bind; the subclass holders set it back to -1 once they use
     * it, so it applies only once.
     */
    protected int focusPosition = -1;
    /**
     * Only stored and returned here; CarouselCategoryMiniAdapter overrides isFixedCount to return
     * true regardless.
     */
    protected boolean fixedCount = false;
    /**
     * Scale used by applyFocusScale for focused item views; a subclass may lower it to 1.0 to turn
     * the enlargement off.
     */
    protected float focusScaleX = 1.1f;
    protected float focusScaleY = 1.1f;

    public CarouselBaseAdapter(RaptorContext framework, VerticalGridView gridView, CarouselChoiceForm.CarouselChoiceListener l) {
        this.framework = framework;
        this.gridView = gridView;
        this.choiceListener = l;
        inflater = (LayoutInflater) framework.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The caller's list is copied into the adapter's own list, so later changes to it do not reach
     * the adapter; a null list leaves it empty, which still shows seven placeholder rows. A
     * negative selectedPosition leaves the grid selection as it was.
     */
    public void updateData(List<T> dataList, int selectedPosition) {
        if (this.dataList == null)
            this.dataList = new ArrayList<>();
        else
            this.dataList.clear();
        if (dataList != null)
            this.dataList.addAll(dataList);
        this.notifyDataSetChanged();
        Logger2.d(TAG, " current selected position: " + selectedPosition);
        // Runs after notifyDataSetChanged, so the position is applied against the new list.
        if (selectedPosition >= 0)
            gridView.setSelectedPosition(selectedPosition);
    }

    public void setFixedCount(boolean fixed) {
        fixedCount = fixed;
    }

    public boolean isFixedCount() {
        return fixedCount;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }

    /**
     * 获取显示的item数量
     */
    public int getNormalCount() {
        // Counts type-0 rows within the first getVisibleCount positions only; e.g. ten entries
        // with three hidden give a visible count of 7, so positions 0 to 6 are checked and any
        // hidden entry among them lowers the result.
        int count = 0;
        for (int i = 0; i < getVisibleCount(); i++) {
            if (getItemViewType(i) == 0)
                count++;
        }
        return count;
    }

    /**
     * 获取需要隐藏的item数量
     */
    public int getHiddenCount() {
        int count = 0;
        for (int i = 0; i < getVisibleCount(); i++) {
            if (getItemViewType(i) == 1)
                count++;
        }
        return count;
    }

    /**
     * 获取显示的总数量，当获取到的数据少于 7 条时会用占位 item 填充
     */
    public int getVisibleCount() {
        // Counts entries not flagged to hide, with a floor of 7; e.g. 4 shown entries give 7, 9
        // give 9, and a null list gives 7.
        int count;
        if (dataList == null) {
            count = 7;
        } else {
            int normalCount = 0;
            for (T category : dataList) {
                if (!category.isNeedHide())
                    normalCount++;
            }
            count = Math.max(normalCount, 7);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem returns null outside the list or before any data, so those rows get type 2 and
        // become placeholders; otherwise the hide flag picks 1 or 0.
        T item = getItem(position);
        int type = 2;
        if (item == null)
            return type;
        if (item.isNeedHide()) {
            type = 1;
        } else {
            type = 0;
        }
        return type;
    }

    public T getItem(int position) {
        // Negative positions, positions past the end and a null list all yield null instead of
        // throwing.
        return position >= 0 && dataList != null && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id follows the row position, not the entity, so an entity that moves gets a new id.
        return position;
    }

    protected void applyFocusScale(View view) {
        // Only ViewGroup roots get focus parameters: scale level 0 with the adapter's scale
        // values, 1.1 by default.
        if (view instanceof ViewGroup) {
            FocusParams focusParams = new FocusParams();
            focusParams.getScaleParam().setScaleLevel(0);
            focusParams.getScaleParam().setScale(focusScaleX, focusScaleY);
            FocusManager.setFocusParams(view, focusParams);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                // used for layout real content
                view = createItemView();
                break;
            case 1:
                // used for layout hidden item
                view = createHideView();
                break;
            default:
                // placeholder for slots without data
                view = createFakeView();
                break;
        }
        // The subclass makes the holder for every type, so hidden and placeholder views also get a
        // BaseViewHolder, which bindItemView relies on.
        return createViewHolder(view);
    }

    protected abstract BaseViewHolder<T> createViewHolder(View view);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // No anchor is passed here, so the focus listener reports 0 as the anchor id.
        bindItemView(position, h, null);
    }

    @Override
    public int getItemCount() {
        // At least 7 rows, counting hidden items too, because positions index the full list.
        int count;
        if (dataList == null) {
            count = 7;
        } else {
            count = Math.max(dataList.size(), 7);
        }
        return count;
    }

    protected View createItemView() {
        View view = null;
        BaseViewHolder<T> holder = null;
        if (view == null) {
            // Reuse of prebuilt views is on unless the device setting turns it off; the same value
            // is mirrored into a debug flag.
            boolean use_cache =  DeviceInfo.getBoolean("need_use_cache_view", true);
            DebugUtils.setDebugFlag("debug.need.cache", use_cache);
            Object cachedView = null;
            if (use_cache){
                // Only the category and channel item layouts have a cache key; any other layout,
                // including the mini category layout, is always inflated.
                if(getItemLayoutRes() == R.layout.item_carousel_category_layout){
                    cachedView = CarouselTypeRegistry.getInstance().adapter.getCachedView(21);
                } else if(getItemLayoutRes() == R.layout.item_carousel_channel_layout){
                    cachedView = CarouselTypeRegistry.getInstance().adapter.getCachedView(20);
                }
            }
            // The cache hands back an Object, so it is used only when it is a View; null or
            // anything else falls back to inflating.
            if(cachedView != null && cachedView instanceof  View){
                view = (View)cachedView;
            } else {
                view = inflater.inflate(getItemLayoutRes(), null);
            }
            // This holder is stored as the view's tag and is a separate instance from the one
            // onCreateViewHolder creates for the same view.
            holder = createViewHolder(view);
            holder.bindViews(view);
            view.setTag(holder);
        }
        applyFocusScale(view);
        return view;
    }

    private void bindItemView(final int position, RecyclerView.ViewHolder holder, final View anchor) {
        BaseViewHolder<T> baseViewHolder = null;
        if (holder instanceof BaseViewHolder) {
            baseViewHolder = (BaseViewHolder<T>) holder;
        }
        // Flags are cleared first because recycled holders keep the state of the row they last
        // showed; the subclass bind then sets playing and active anew.
        baseViewHolder.isPlaying = false;
        baseViewHolder.isActive = false;
        baseViewHolder.isSelected = false;
        baseViewHolder.bind(position, getVisibleCount(), getItem(position), anchor);
        // A new listener replaces the old one on every bind, so the position it reports is the one
        // last bound to this view.
        baseViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View itemView, boolean hasFocus) {
                // Focus events are dropped while the listener is absent or reports itself
                // disabled.
                if(choiceListener != null && choiceListener.isEnabled()){
                    choiceListener.onItemFocusChange(itemView, position, hasFocus, anchor != null ? anchor.getId() : 0);
                }
            }
        });
    }

    protected View createHideView() {
        View holder = inflater.inflate(R.layout.item_carousel_hide, null);
        // Hidden rows are a non-focusable strip one dp high at full item width, so focus moves
        // past them and they take almost no space.
        holder.setFocusable(false);
        holder.setFocusableInTouchMode(false);
        int itemWidth = getItemWidth(), itemHeight = framework.getResourceKit().dpToPixel(1.0F);
        View content = holder.findViewById(R.id.hide_content);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        if (lp == null)
            lp = new ViewGroup.LayoutParams(itemWidth, itemHeight);
        else {
            lp.width = itemWidth;
            lp.height = itemHeight;
        }
        content.setLayoutParams(lp);
        content.setBackgroundResource(getItemBackground(false, false));
        return holder;
    }

    protected View createFakeView() {
        View holder = inflater.inflate(R.layout.item_carousel_fake, null);
        holder.setFocusable(false);
        holder.setFocusableInTouchMode(false);
        // Placeholder rows take the full item size with the unfocused, inactive background, so a
        // short list still looks like seven items but cannot take focus.
        int itemWidth = getItemWidth(), itemHeight = getItemHeight();
        View content = holder.findViewById(R.id.fake_content);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        if (lp == null)
            lp = new ViewGroup.LayoutParams(itemWidth, itemHeight);
        else {
            lp.width = itemWidth;
            lp.height = itemHeight;
        }
        content.setLayoutParams(lp);
        content.setBackgroundResource(getItemBackground(false, false));
        return holder;
    }

    protected abstract int getItemLayoutRes();

    protected abstract int getItemWidth();

    protected abstract int getItemHeight();

    protected abstract int getItemBackground(boolean focused, boolean active);

    /**
     * Inner class, so holders read the adapter's playingPosition and focusPosition directly; its
     * own T type parameter hides the adapter's T.
     */
    public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        protected View itemRoot;
        protected boolean isPlaying;
        protected boolean isActive;
        protected boolean isFocused = false;
        protected boolean isChecked = false;
        protected boolean isSelected;

        abstract void bind(int pos, int itemCount, T item, View anchor);

        public BaseViewHolder(View itemView) {
            super(itemView);
            // Runs from this constructor, before the subclass's field initializers; the view
            // fields the subclasses set in bindViews have no initializers, so they keep their
            // values.
            bindViews(itemView);
        }

        public void setSelected(boolean selected) {
            setSelected(selected, false);
        }

        public void setSelected(boolean selected, boolean ignoreCheck) {
            // With ignoreCheck false, refreshState runs only when the value changes; the subclass
            // bind passes true so a rebound view is always redrawn.
            if (ignoreCheck || isSelected != selected) {
                isSelected = selected;
                refreshState();
            }
        }

        public boolean isFocused() {
            return isFocused;
        }

        public void setStates(boolean selected, boolean active) {
            setState(selected, active, false);
        }

        /**
         * Updates both flags together so refreshState runs once; setStates calls this with
         * ignoreCheck false.
         */
        public void setState(boolean selected, boolean active, boolean ignoreCheck) {
            if (ignoreCheck || isSelected != selected || isActive != active) {
                isSelected = selected;
                isActive = active;
                refreshState();
            }
        }

        abstract void bindViews(View v);

        protected abstract void refreshState();

        protected void setTextOrHide(TextView tv, String text) {
            if (tv == null)
                return;
            // Text is cleared before the new value is set; empty or null text hides the view with
            // GONE so it takes no layout space.
            if (!TextUtils.isEmpty(text)) {
                tv.setVisibility(View.VISIBLE);
                tv.setText("");
                tv.setText(text);
            } else {
                tv.setText("");
                tv.setVisibility(View.GONE);
            }
        }

        protected void setTextColor(TextView textView, int color) {
            if (textView != null)
                textView.setTextColor(color);
        }

        protected void setBold(TextView textView, boolean bold) {
            if (textView != null) {
                textView.getPaint().setFakeBoldText(bold);
            }
        }

        protected void startAnimation(ImageView iv, int resId) {
            if (iv != null) {
                // resId must name an animation drawable, since the background is cast to
                // AnimationDrawable before it is started.
                iv.setBackgroundResource(resId);
                ((AnimationDrawable) iv.getBackground()).start();
                iv.setVisibility(View.VISIBLE);
            }
        }

        protected void stopAnimation(ImageView iv, boolean hidden) {
            if (iv != null) {
                if (iv.getBackground() instanceof AnimationDrawable)
                    ((AnimationDrawable) iv.getBackground()).stop();
                // hidden picks GONE, which frees the space, over INVISIBLE, which keeps the icon's
                // space in the layout.
                iv.setVisibility(hidden ? View.GONE : View.INVISIBLE);
            }
        }
    }
}
