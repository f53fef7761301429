/*
 * Draws channel rows of the carousel, each showing a channel number and name, the title now
 * playing, the last play date, a wave icon and, for some entries, a 4K badge.
 * ChannelViewHolder.bind fills these from the entity and reads the adapter's playingPosition and
 * focusPosition, then forces refreshState. refreshState sets background, weight, colours, badge
 * image, wave animation and marquee from the playing, active and selected flags. Touch mode uses a
 * shorter table and never starts a marquee. applyTextColor keeps the four text views in one
 * colour.
 */
package com.youku.tv.carouse.adapter;

import com.yunos.tv.common.log.Logger2;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.leanback.VerticalGridView;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.tv.carouse.form.CarouselChoiceForm;
import com.youku.uikit.widget.NormalMarqueeTextView;
import com.yunos.tv.util.ResUtil;

import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class CarouselChannelAdapter extends CarouselBaseAdapter<ECarouselChannel> {

    public static final String TAG = "CarouselChannelAdapter";

    protected boolean isFocusLocked = false;

    public CarouselChannelAdapter(RaptorContext framework, VerticalGridView gridView, CarouselChoiceForm.CarouselChoiceListener l) {
        super(framework, gridView, l);
    }

    @Override
    protected BaseViewHolder<ECarouselChannel> createViewHolder(View view) {
        return new ChannelViewHolder(view);
    }

    @Override
    public void updateData(List<ECarouselChannel> dataList, int selectedPosition) {
        // Adds nothing to the base behaviour: the list is copied and the grid selection set as in
        // CarouselBaseAdapter.
        super.updateData(dataList, selectedPosition);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_carousel_channel_layout;
    }

    @Override
    protected int getItemWidth() {
        return framework.getResourceKit().dpToPixel(282.67F);
    }

    @Override
    protected int getItemHeight() {
        return framework.getResourceKit().dpToPixel(102.67F);
    }

    @Override
    protected int getItemBackground(boolean isSeleted, boolean isActive) {
        // Selected rows get the selector drawable; otherwise active rows use the video background
        // colour and the rest the channel colour.
        return isSeleted ? R.drawable.carouse_new_selector : (isActive ? R.color.carousel_fullscreen_bg_video : R.color.carousel_fullscreen_bg_channel);
    }

    public class ChannelViewHolder extends BaseViewHolder<ECarouselChannel> {

        protected NormalMarqueeTextView nameView;
        protected NormalMarqueeTextView playingNameView;
        protected TextView serialNumView;
        protected ImageView waveView;
        protected TextView lastPlayTimeView;
        protected ImageView icon4kView;
        /**
         * Row last bound, used in the log lines of setSelected and refreshState.
         */
        protected int position = -1;

        public ChannelViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViews(View v) {
            itemRoot = v;
            nameView = (NormalMarqueeTextView)v.findViewById(R.id.channel_name);
            serialNumView = (TextView) v.findViewById(R.id.channel_num);
            if(nameView != null) {
                // The name text is shifted up by one dp through the marquee view's offset.
                nameView.setOffsetY((-framework.getResourceKit().dpToPixel(1.0F)));
            }
            playingNameView = (NormalMarqueeTextView)v.findViewById(R.id.playing_name);
            waveView = (ImageView) v.findViewById(R.id.wave);
            lastPlayTimeView = (TextView) v.findViewById(R.id.last_play_time);
            icon4kView = (ImageView) v.findViewById(R.id.carouse_4K_icon);
        }

        @Override
        public void setStates(boolean selected, boolean active){
            super.setStates(selected, active);
        }

        @Override
        public void bind(int pos, int itemCount, ECarouselChannel item, View anchor) {
            // For a null item the method stops here, leaving isPlaying false.
            isPlaying = false;
            if (item != null) {
                Logger2.d(TAG, " name: " + item.name + " dd" + item.description);
                Logger2.d(TAG, " current position: " + pos + " playing pos: " + playingPosition);
                // Entries of type 2 show the 4K badge and the serial number in its own view; the
                // rest hide both and put the serial number before the name, e.g. serial text "05"
                // and name "News" become "05  News".
                if(item.type == 2) {
                    if(icon4kView != null) {
                        icon4kView.setVisibility(View.VISIBLE);
                        icon4kView.setImageResource(R.drawable.carouse_4k_icon);
                    }
                    if(serialNumView != null){
                        serialNumView.setVisibility(View.VISIBLE);
                        serialNumView.setText(item.getSerialNumText());
                    }
                    setTextOrHide(nameView, item.name);
                } else {
                    // Visibility is only changed when it differs, skipping redundant calls on
                    // rebinds.
                    if(icon4kView != null && icon4kView.getVisibility() == View.VISIBLE) icon4kView.setVisibility(View.GONE);
                    if(serialNumView != null && serialNumView.getVisibility() != View.GONE) serialNumView.setVisibility(View.GONE);
                    setTextOrHide(nameView, item.getSerialNumText() + "  " + item.name);
                }
                position = pos;
                Logger2.d(TAG, "video name: " + item.getCurrentVideoName());
                // An empty playing title or last play date hides that view.
                setTextOrHide(playingNameView, item.getCurrentVideoName());
                setTextOrHide(lastPlayTimeView, item.getLastPlayDate());
                if (pos == playingPosition){
                    isPlaying = true;
                }else {
                    isPlaying = false;
                    stopAnimation(waveView, false);
                }
                // Consumes the adapter's one-shot focusPosition as the category rows do: the
                // matching row becomes active and the field resets to -1.
                if (pos == CarouselChannelAdapter.this.focusPosition){
                    isActive = true;
                    focusPosition = -1;
                }else {
                    isActive = false;
                }
                Logger2.d(TAG, " position: " + pos + " selected: " + isSelected + " view focus: " + itemRoot.hasFocus());
                // ignoreCheck true forces refreshState so the recycled view is redrawn with this
                // row's flags and current focus.
                setSelected(itemRoot.hasFocus(), true);
            }
        }

        @Override
        public void setSelected(boolean selected, boolean ignoreCheck) {
            Logger2.d(TAG, " selected position: " + position + " selected: " + selected);
            super.setSelected(selected, ignoreCheck);
        }

        @Override
        protected void refreshState() {
            Logger2.d(TAG, " position: " + position + " selected: " + isSelected + " active: " + isActive);
            // Touch mode ignores selection for the background and only starts the wave; marquee
            // and 4K badge are left as they are.
            if (itemView.isInTouchMode()) {
                itemRoot.setBackgroundResource(getItemBackground(false, isActive));
                if (isSelected || isActive) {
                    applyTextColor(R.color.item_text_color_select_default);
                    if (isPlaying)
                        startAnimation(waveView, R.drawable.wave_blue);
                } else {
                    applyTextColor(R.color.item_text_color_unselect_default);
                    if (isPlaying)
                        startAnimation(waveView, R.drawable.wave_white);
                }
            } else {
                itemRoot.setBackgroundResource(getItemBackground(isSelected, isActive));
                // Fake bold tracks selection only, while the typeface below is bold when active or
                // selected.
                setBold(nameView, isSelected);
                setBold(playingNameView, isSelected);
                if(nameView != null){
                    if(isActive || isSelected){
                        nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        if(playingNameView != null) playingNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        if(playingNameView != null) playingNameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
                // Reduces to isSelected || (!isActive && !isPlaying): the selected badge image is
                // used only for an unfocused row that is active or playing, e.g. active, not
                // playing, not selected gives carouse_4k_icon_selected.
                boolean icon4kNormal =
                         (isActive && isPlaying && isSelected)
                                || (isActive && !isPlaying && isSelected)
                                || (!isActive && isPlaying && isSelected)
                                || (!isActive && !isPlaying && isSelected)
                                || (!isActive && !isPlaying && !isSelected);
                // The badge image is swapped only when bind made it visible, which happens for
                // type 2 entries.
                if(icon4kView != null && icon4kView.getVisibility() == View.VISIBLE){
                    if(icon4kNormal){
                        icon4kView.setImageResource(R.drawable.carouse_4k_icon);
                    } else {
                        icon4kView.setImageResource(R.drawable.carouse_4k_icon_selected);
                    }
                }
                applyTextColor(R.color.item_text_color_select_default);
                if (isActive) {
                    if (isPlaying) {
                        if (isSelected) {
                            applyTextColor(R.color.white);
                            startAnimation(waveView, R.drawable.wave_white);
                        } else {
                            applyTextColor(R.color.item_text_color_select_default);
                            startAnimation(waveView, R.drawable.wave_blue);
                        }
                    } else {
                        // Not playing, so the wave is hidden with INVISIBLE, keeping its space.
                        if(waveView != null && waveView.getVisibility() == View.VISIBLE) waveView.setVisibility(View.INVISIBLE);
                        if (isSelected) {
                            applyTextColor(R.color.white);
                        } else {
                            applyTextColor(R.color.item_text_color_select_default);
                        }
                    }
                } else {
                    if (isPlaying) {
                        if(isSelected) {
                            applyTextColor(R.color.white);
                            startAnimation(waveView, R.drawable.wave_white);
                        }else {
                            // A playing row without focus or activity is drawn bold even though
                            // the typeface step above set it normal, and the serial number is made
                            // bold too.
                            if(nameView != null) nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            if(playingNameView != null) playingNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            if(serialNumView != null) serialNumView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            applyTextColor(R.color.item_text_color_select_default);
                            startAnimation(waveView, R.drawable.wave_blue);
                        }
                    } else {
                        if(waveView != null && waveView.getVisibility() == View.VISIBLE) waveView.setVisibility(View.INVISIBLE);
                        if (isSelected) {
                            applyTextColor(R.color.white);
                        } else {
                            applyTextColor(R.color.item_text_color_unselect_default);
                        }
                    }
                }
                // Only one marquee runs at a time: the name if it needs scrolling, otherwise the
                // playing title; losing selection stops both.
                if(isSelected){
                    if (nameView != null && nameView.isNeedMarquee()){
                        nameView.startMarquee();
                    }else if (playingNameView != null && playingNameView.isNeedMarquee()){
                        playingNameView.startMarquee();
                    }
                } else {
                    if(nameView != null) nameView.stopMarquee();
                    if (playingNameView != null) playingNameView.stopMarquee();
                }
            }
        }

        /**
         * Applies one colour to all four text views; views that are absent are skipped by
         * setTextColor.
         */
        private void applyTextColor(int colorId){
            setTextColor(nameView, ResUtil.getColor(colorId));
            setTextColor(playingNameView, ResUtil.getColor(colorId));
            setTextColor(serialNumView, ResUtil.getColor(colorId));
            setTextColor(lastPlayTimeView, ResUtil.getColor(colorId));
        }
    }
}
