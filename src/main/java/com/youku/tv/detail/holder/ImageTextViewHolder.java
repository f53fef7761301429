/*
 * Episode cell whose item view is an ImageTextItemView. Title, label, tip view and cover image are
 * passed to that view instead of the base class layout. setActive picks the title colour,
 * play-focus highlight and wave animation from focus, isPlaying and isSelected.
 */
package com.youku.tv.detail.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.youku.tv.detail.widget.sequence.ImageTextItemView;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

public class ImageTextViewHolder extends XuanjiViewHolder {

	/**
	 * Same object as itemView, kept with its concrete type.
	 */
	private ImageTextItemView imageTextItem;
	
	public ImageTextViewHolder(ImageTextItemView itemView) {
		super(itemView);
		imageTextItem = itemView;
	}

	@Override
	public void bindTitle(String title, boolean isPlaying) {
	       if (imageTextItem != null) {
	    	   imageTextItem.setTitle(title, isPlaying);
	        }
	}

	@Override
	public void bindLabel(String label, int color) {
	       if (imageTextItem != null) {
	    	   imageTextItem.setLabel(label, color);
	        }
	}

	@Override
	public void setTitleBackground(int bgResId) {
	    
	}

	@Override
	public TextView getTipView() {
		return imageTextItem != null ? imageTextItem.getTipsTextView() : null;
	}

	@Override
	public ImageView getImageView() {
		return imageTextItem != null ? imageTextItem.getCoverImageView() : null;
	}

	@Override
    public void setActive(boolean active) {
        // Focused cells get a white title and white wave. Unfocused cells use the playing colour
        // or 60 percent white depending on isPlaying, with a blue wave; for example active=false
        // and isPlaying=true gives the playing colour plus the blue wave.
        if (active) {
        	imageTextItem.showPlayFocus(true);
        	imageTextItem.setTitleTextColor(ResUtil.getColor(R.color.white));
        	imageTextItem.setWaveAnim(isPlaying, R.drawable.detail_wave_white, isSelected);
        	
        } else {
        	imageTextItem.showPlayFocus(false);
        	
        	if (isPlaying) {
        		imageTextItem.setTitleTextColor(ResUtil.getColor(R.color.detail_playing));
        	} else {
        		imageTextItem.setTitleTextColor(ResUtil.getColor(R.color.white_opt60));
        	}
        	imageTextItem.setWaveAnim(isPlaying, R.drawable.detail_wave_blue, isSelected);
        }
    }
}
