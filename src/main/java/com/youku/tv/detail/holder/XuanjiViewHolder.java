/*
 * Base view holder for episode cells. When itemView is a XuanjiNormalItemView it binds title,
 * label, tip and cover image onto that layout; otherwise itemLayout stays null, and most methods
 * do nothing unless a subclass overrides them. setActive remembers the state it last drew and
 * skips repeat calls, then applies focus styling and starts or stops the wave animation through
 * playWave and resetWave. Image loading keeps one ImageLoadTicket at a time, cancelling the old
 * one first, and remembers the URL and option so clearImage and reloadImage can drop and restore
 * the picture.
 */
package com.youku.tv.detail.holder;

import com.yunos.tv.common.log.Logger2;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.raptor.framework.context.ContextHelper;
import com.youku.tv.detail.utils.DetailResUtils;
import com.youku.tv.detail.widget.sequence.XuanjiNormalItemView;
import com.youku.uikit.utils.DrawableUtil;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.option.ImageOption;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

public class XuanjiViewHolder extends RecyclerView.ViewHolder {
    public static final String TAG = "XuanjiViewHolder";

    /**
     * Used here only in the setActive log line.
     */
    public int position;
    public String title;
    public boolean isSelected;
    public boolean isPlaying;
    /**
     * The ticket of the image load in progress, or null when none is pending.
     */
    public ImageLoadTicket imageRequest;

    private XuanjiNormalItemView itemLayout;

    private String imageUrl;
    private ImageOption imageOption;

    /**
     * Snapshot of the state last drawn by setActive; initialized stays false until the first draw,
     * so the first call is never skipped.
     */
    private boolean initialized = false;
    private boolean lastActive = false;
    private boolean lastPlaying = false;
    private boolean lastSelected = false;
    private String lastTitle = null;

    public XuanjiViewHolder(View itemView) {
        super(itemView);
        if (itemView instanceof XuanjiNormalItemView) {
            itemLayout = (XuanjiNormalItemView) itemView;
        }
    }

    /**
     * The flag passed in is stored in isSelected, not isPlaying, and it picks the selected or
     * normal title colour.
     */
    public void bindTitle(String title, boolean isPlaying) {
        if (this.title != title || this.isSelected != isPlaying) {
            this.title = title;
            isSelected = isPlaying;
            if (itemLayout != null && itemLayout.mTitle != null) {
                // An empty or null title hides the title view instead of showing blank text.
                if (TextUtils.isEmpty(title)) {
                    itemLayout.mTitle.setVisibility(View.GONE);
                } else {
                    itemLayout.mTitle.setVisibility(View.VISIBLE);
                    itemLayout.mTitle.setText(title);
                    if (isPlaying) {
                        itemLayout.mTitle.setTextColor(ResUtil.getColor(R.color.detail_text_state1));
                    } else {
                        itemLayout.mTitle.setTextColor(ResUtil.getColor(R.color.detail_text_normal));
                    }
                }
            }
        }
    }

    /**
     * The colour is applied as a colour value, not a resource id; an empty label hides the label
     * view.
     */
    public void bindLabel(String label, int color) {
        if (itemLayout != null && itemLayout.mLabel != null) {
            if (TextUtils.isEmpty(label)) {
                itemLayout.mLabel.setVisibility(View.GONE);
            } else {
                if (BusinessConfig.debugEnabled) {
                    Logger2.d(TAG, "label : " + label);
                }
                itemLayout.mLabel.setVisibility(View.VISIBLE);
                itemLayout.mLabel.setText(label);
                itemLayout.mLabel.setTextColor(color);
            }
        }
    }

    public void setTitleBackground(int bgResId) {
        if (itemLayout != null && itemLayout.mTitle != null) {
            itemLayout.mTitle.setBackgroundResource(bgResId);
        }
    }

    public TextView getTipView() {
        return itemLayout != null ? itemLayout.mTipView : null;
    }

    public ImageView getImageView() {
        return itemLayout != null ? itemLayout.mImageView : null;
    }

    public void setActive(boolean active) {
        if (itemLayout != null) {
            Logger2.d(TAG, "setActive: position = " + position + ", isActive = " + active);
            // Returns early when focus, playing, selected and title all match the last drawn
            // state. The snapshot below is recorded before the text checks, so a call that stops
            // at empty text still counts as drawn.
            if (initialized && lastActive == active && lastPlaying == isPlaying && lastSelected == isSelected
                    && lastTitle == title) {
                return;
            }
            initialized = true;
            lastActive = active;
            lastPlaying = isPlaying;
            lastSelected = isSelected;
            lastTitle = title;
            if (itemLayout.mTitle == null) {
                return;
            }
            // Cells whose title view holds no text get no focus styling.
            if (TextUtils.isEmpty(itemLayout.mTitle.getText())) {
                return;
            }

            // Focused: focus colour, up to two lines and a wrapper background with 4dp corners on
            // two corners; a playing cell shows the black wave.
            if (active) {
                itemLayout.mTitle.setTextColor(ResUtil.getColor(R.color.detail_xuanji_title_focus));
                itemLayout.mTitle.setMaxLines(2);
                if (itemLayout.mTitleWraper != null) {
                    Drawable focusDrawable = DrawableUtil.createCornerDrawable(ContextHelper.get(itemLayout.getContext()), 0, 0,
                            ResUtil.getDimension(R.dimen.yingshi_dp_4),
                            ResUtil.getDimension(R.dimen.yingshi_dp_4), true, false);
                    itemLayout.mTitleWraper.setBackgroundDrawable(focusDrawable);
                }
                if (itemLayout.mPlayFocusView != null) {
                    itemLayout.showPlayFocusView(View.VISIBLE);
                }
                if (isPlaying) {
                    playWave(R.drawable.detail_wave_black);
                } else {
                    resetWave();
                }

                if (itemLayout.mImageView != null) {
                }
            } else {
                // Unfocused colour priority is playing, then selected, then normal; only a playing
                // cell keeps a wave, drawn in blue.
                itemLayout.mTitle.setMaxLines(1);
                if (itemLayout.mTitleWraper != null) {
                    itemLayout.mTitleWraper.setBackgroundResource(0);
                }
                if (itemLayout.mPlayFocusView != null) {
                    itemLayout.showPlayFocusView(View.GONE);
                }
                if (isPlaying) {
                    itemLayout.mTitle.setTextColor(ResUtil.getColor(R.color.detail_playing));
                    playWave(R.drawable.detail_wave_blue);
                } else if (isSelected) {
                    itemLayout.mTitle.setTextColor(ResUtil.getColor(R.color.detail_text_state1));
                    resetWave();
                } else {
                    itemLayout.mTitle.setTextColor(ResUtil.getColor(R.color.detail_text_normal));
                    resetWave();
                }

                if (itemLayout.mImageView != null) {
                }
            }
        }
    }

    /**
     * The background is cast to AnimationDrawable, so resId must be an animation drawable. Four
     * leading spaces move the title clear of the wave icon.
     */
    private void playWave(int resId) {
        if (itemLayout != null) {
            if (itemLayout.mWave != null) {
                if (itemLayout.mWave.getVisibility() != View.VISIBLE) {
                    itemLayout.mWave.setVisibility(View.VISIBLE);
                }
                itemLayout.mWave.setBackgroundResource(resId);
                ((AnimationDrawable) itemLayout.mWave.getBackground()).start();
            }
            if (itemLayout.mTitle != null) {
                itemLayout.mTitle.setText("    " + title);
            }
        }
    }

    /**
     * Stops and clears the wave only when an animation is attached, hides the wave and restores
     * the plain title.
     */
    private void resetWave() {
        if (itemLayout != null) {
            if (itemLayout.mWave != null) {
                if (itemLayout.mWave.getBackground() instanceof AnimationDrawable) {
                    ((AnimationDrawable) itemLayout.mWave.getBackground()).stop();
                    itemLayout.mWave.setBackgroundResource(0);
                }
                if (itemLayout.mWave.getVisibility() != View.GONE) {
                    itemLayout.mWave.setVisibility(View.GONE);
                }
            }
            if (itemLayout.mTitle != null) {
                itemLayout.mTitle.setText(title);
            }
        }
    }

    /**
     * Cancels any pending load first, so a slower earlier load cannot finish into a reused view.
     * With no image view the URL is not recorded and nothing loads; otherwise the image loads
     * through the application context with the default radius and the single given effect.
     */
    final public void loadImage(String url, ImageOption imageOption) {
        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }
        ImageView imageView = getImageView();
        if (imageView != null) {
            imageUrl = url;
            this.imageOption = imageOption;
            imageRequest = ImageLoader.create(imageView.getContext().getApplicationContext())
                    .load(imageUrl)
                    .radius(DetailResUtils.getDefaultBgRadius())
                    .effects(new ImageOption[]{imageOption})
                    .into(imageView)
                    .start();
        }
    }

    /**
     * Clearing imageUrl makes reloadImage and clearImage do nothing until loadImage runs again.
     */
    public void setPlaceholder(int resId) {
        imageUrl = null;
        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }
        ImageView imageView = getImageView();
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Acts only after a URL was loaded. The URL and option are kept, so reloadImage can bring the
     * picture back.
     */
    public void clearImage() {
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageRequest != null) {
                imageRequest.cancel();
                imageRequest = null;
            }
            ImageView imageView = getImageView();
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Loads the remembered URL again with its original option; nothing happens after
     * setPlaceholder or before any load.
     */
    public void reloadImage() {
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImage(imageUrl, imageOption);
        }
    }
}
