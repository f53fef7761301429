/*
 * Draws category rows of the carousel, each with a category name and a wave icon.
 * CategoryViewHolder.bind reads the adapter's playingPosition and focusPosition to set its playing
 * and active flags, then forces refreshState. refreshState picks background, text weight, text
 * colour and wave animation from the playing, active and focused flags, with touch mode and key
 * mode following different tables.
 */
package com.youku.tv.carouse.adapter;

import com.yunos.tv.common.log.Logger2;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.leanback.VerticalGridView;
import com.youku.tv.carouse.entity.ECarouselCategory;
import com.youku.tv.carouse.form.CarouselChoiceForm;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

public class CarouselCategoryAdapter extends CarouselBaseAdapter<ECarouselCategory> {

    public static final String TAG = "CarouselCategoryAdapter";

    public CarouselCategoryAdapter(RaptorContext framework, VerticalGridView gridView, CarouselChoiceForm.CarouselChoiceListener l) {
        super(framework, gridView, l);
    }

    @Override
    protected BaseViewHolder<ECarouselCategory> createViewHolder(View view) {
        return new CategoryViewHolder(view);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_carousel_category_layout;
    }

    @Override
    protected int getItemWidth() {
        return framework.getResourceKit().dpToPixel(184.0F);
    }

    @Override
    protected int getItemHeight() {
        return framework.getResourceKit().dpToPixel(102.67F);
    }

    @Override
    protected int getItemBackground(boolean isSelected, boolean isActive) {
        // Selected rows get the selector drawable; otherwise an active row uses the channel
        // background colour and any other row the category colour.
        return isSelected ? R.drawable.carouse_new_selector : (isActive ? R.color.carousel_fullscreen_bg_channel : R.color.carousel_fullscreen_bg_category);
    }

    public class CategoryViewHolder extends BaseViewHolder<ECarouselCategory> {

        protected TextView titleView;
        protected ImageView waveView;
        /**
         * Last bound position for this holder, -1 until bound.
         */
        protected int position = -1;

        public CategoryViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViews(View v) {
            itemRoot = v;
            titleView = (TextView) v.findViewById(R.id.catalog_name);
            waveView = (ImageView) v.findViewById(R.id.wave);
        }

        @Override
        public void bind(int pos, int itemCount, ECarouselCategory item, View anchor) {
            // Reset first, so for a null item the holder is left not playing and nothing else
            // changes.
            isPlaying = false;
            if (item != null) {
                setTextOrHide(titleView, item.name);
                Logger2.d(TAG, " current position: " + pos + " playing pos: " + playingPosition);
                if (pos == playingPosition){
                    isPlaying = true;
                }else {
                    isPlaying = false;
                    // The wave is stopped and set INVISIBLE, keeping its space.
                    stopAnimation(waveView, false);
                }
                position = pos;
                // The adapter's focusPosition is consumed: the first row bound at that position
                // becomes active and the field goes back to -1, so a later rebind of the same row
                // is no longer active.
                if (pos == CarouselCategoryAdapter.this.focusPosition){
                    isActive = true;
                    focusPosition = -1;
                }else {
                    isActive = false;
                }
                // Selection follows the view's current focus, and ignoreCheck true forces
                // refreshState even if the flag is unchanged, so the recycled view is redrawn with
                // this row's state.
                setSelected(itemRoot.hasFocus(), true);
            }
        }

        @Override
        protected void refreshState() {
            // In touch mode the background never shows the selector, and the text colour only
            // separates selected or active rows from the rest.
            if (itemView.isInTouchMode()) {
                itemRoot.setBackgroundResource(getItemBackground(false, isActive));
                if (isSelected || isActive) {
                    setTextColor(titleView, ResUtil.getColor(R.color.item_text_color_select_default));
                    // The wave is only started here when playing; stopping it for other rows
                    // happens in bind.
                    if (isPlaying)
                        startAnimation(waveView, R.drawable.wave_blue);
                } else {
                    setTextColor(titleView, ResUtil.getColor(R.color.item_text_color_unselect_default));
                    if (isPlaying)
                        startAnimation(waveView, R.drawable.wave_white);
                }
            } else {
                itemRoot.setBackgroundResource(getItemBackground(isSelected, isActive));
                // Fake bold follows selection alone, while the typeface is bold for selected or
                // active rows.
                setBold(titleView, isSelected);
                if (titleView != null) {
                    boolean bold = isSelected || isActive;
                    if (bold)
                        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    else
                        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                // E.g. active, playing and unfocused gives the select colour with the blue wave;
                // active, playing and focused gives white text with the white wave.
                if (isActive) {
                    if (isPlaying) {
                        if (isSelected) {
                            setTextColor(titleView, ResUtil.getColor(R.color.white));
                            startAnimation(waveView, R.drawable.wave_white);
                        } else {
                            setTextColor(titleView, ResUtil.getColor(R.color.item_text_color_select_default));
                            startAnimation(waveView, R.drawable.wave_blue);
                        }
                    } else {
                        if (isSelected) {
                            setTextColor(titleView, ResUtil.getColor(R.color.white));
                        } else {
                            setTextColor(titleView, ResUtil.getColor(R.color.item_text_color_select_default));
                        }
                    }
                } else {
                    // Not active: a playing row gets white text and the white wave whether focused
                    // or not; only an idle row without focus gets the unselected colour.
                    if (isPlaying) {
                        setTextColor(titleView, ResUtil.getColor(R.color.white));
                        startAnimation(waveView, R.drawable.wave_white);
                    } else if (isSelected) {
                        setTextColor(titleView, ResUtil.getColor(R.color.white));
                    } else {
                        setTextColor(titleView, ResUtil.getColor(R.color.item_text_color_unselect_default));
                    }
                }
            }
        }
    }
}
