/*
 * Text-only episode cell with a top-right tip view and a dot that animates while the episode
 * plays. setActive passes the stored isPlaying to updateState, which sets the background, text
 * colour, bold weight and dot animation. resetWave then rewrites the title with leading spaces
 * while playing, so the text clears the dot.
 */
package com.youku.tv.detail.holder;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.tv.detail.widget.sequence.RightTopTipView;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

public class TipViewHolder extends XuanjiViewHolder {
    private RightTopTipView tipView;
    private TextView titleView;
    private ImageView dotView;

    public TipViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.xuanji_text);
        dotView = (ImageView) itemView.findViewById(R.id.imageview_dot);
        tipView = (RightTopTipView) itemView.findViewById(R.id.right_top_tip);
        // Starts as not playing, so the dot stays hidden until updateState is called with playing
        // set to true.
        isPlaying = false;
    }

    @Override
    public void bindTitle(String title, boolean isSelected) {
       // Only the text colour changes here; the title text itself is written by resetWave, so a
       // new title appears on the next setActive or updateState.
       if (this.title != title || this.isSelected != isSelected) {
            this.title = title;
            this.isSelected = isSelected;
            if (isSelected) {
                titleView.setTextColor(ResUtil.getColor(R.color.detail_text_state1));
            } else {
                titleView.setTextColor(ResUtil.getColor(R.color.tui_text_color_nromal));
            }
        }
    }

    @Override
    public void bindLabel(String label, int color) {
    }

    @Override
    public void setTitleBackground(int bgResId) {
    }

    @Override
    public TextView getTipView() {
        return tipView;
    }

    @Override
    public ImageView getImageView() {
        return null;
    }

    @Override
    public void setActive(boolean active) {
        updateState(active, isPlaying);
    }

    /**
     * Stores playing so later setActive calls reuse it. For example updateState(false, true) gives
     * the unfocused background, the playing colour and a blue animated dot.
     */
    public void updateState(boolean active, boolean playing) {
        isPlaying = playing;

        if (active) {
            itemView.setBackgroundResource(R.drawable.func_view_bg_focus);
            titleView.setTextColor(ResUtil.getColor(R.color.white));
            titleView.getPaint().setFakeBoldText(true);
        } else {
            itemView.setBackgroundResource(R.drawable.func_view_bg_unfocus);
            titleView.setTextColor(ResUtil.getColor(playing ? R.color.detail_playing : R.color.white_opt60));
            titleView.getPaint().setFakeBoldText(false);
        }

        resetWave();

        if (playing) {
            dotView.setVisibility(View.VISIBLE);
            // The cast requires the wave drawables to inflate as AnimationDrawable; the animation
            // restarts on every call while playing.
            dotView.setBackgroundResource(active ? R.drawable.wave_white : R.drawable.wave_blue);
            ((AnimationDrawable) dotView.getBackground()).start();
        } else {
            dotView.setVisibility(View.GONE);
            // The type check covers a dot that was never given an animated background.
            if (dotView.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) dotView.getBackground()).stop();
            }
        }
    }

    private void resetWave() {
        // Five leading spaces while playing leave room for the dot before the title.
        titleView.setText((isPlaying ? "     " : "") + title);
    }
}
