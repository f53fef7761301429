/*
 * Shows one tab as either its text title or an image icon. bind stores the tab node, restores the
 * title and forces a refresh. setPlaying and setSelected only mark the holder dirty, so callers
 * must call refresh afterwards to see the change. refresh sets the title's style and color, then
 * picks an image URL from the playing and selected flags. It takes that image from a URL-keyed
 * cache shared by all holders or loads it asynchronously. Load callbacks check the holder's
 * current state and node again before showing the result, because the holder may have been rebound
 * or changed state in the meantime.
 */
package com.youku.uikit.form.impl.tab;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.uikit.utils.DrawableUtil;
import com.youku.uikit.model.entity.ETabNode;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoader;

import java.util.HashMap;
import com.yunos.tv.yingshi.boutique.R;

public class TabItemViewHolder extends RecyclerView.ViewHolder {

    // Loaded tab icons shared by all holders, keyed by image URL.
    private static HashMap<String, BitmapDrawable> bitmapCache = new HashMap<String, BitmapDrawable>();

    private ETabNode tabNode;
    private TextView titleView;
    private ImageView iconView;
    private RaptorContext frameworkContext;

    /**
     * Dirty flag read and cleared by refresh; it starts true so the first refresh always draws.
     */
    private boolean needsUpdate = true;

    private boolean selected = false;
    private boolean playing = false;


    public TabItemViewHolder(RaptorContext frameworkContext, View parent) {
        super(parent);
        this.frameworkContext = frameworkContext;
        this.titleView = (TextView) parent.findViewById(R.id.tabItemTitle);
        this.iconView = (ImageView) parent.findViewById(R.id.tabItemIcon);
    }

    /**
     * Any change of the playing state redraws, because it switches both the text style and the
     * image source.
     */
    public void setPlaying(boolean isPlaying) {
        if (playing != isPlaying) {
            playing = isPlaying;
            needsUpdate = true;
        }
    }

    /**
     * Selection changes are marked dirty only while playing. When not playing, refresh picks
     * picUrl and the same color whatever the selection, so there is nothing to redraw. For
     * example, setSelected(true) then setPlaying(true) still redraws, because setPlaying sets the
     * flag.
     */
    public void setSelected(boolean isSelected) {
        if (selected != isSelected) {
            this.selected = isSelected;
            if (playing) {
                needsUpdate = true;
            }
        }
    }

    /**
     * Input that is not an ETabNode is ignored and keeps the previous node.
     */
    public void bind(Object data) {
        if (!(data instanceof ETabNode)) {
            return;
        }

        tabNode = (ETabNode) data;

        // A playing tab keeps its current scale; only a non-playing one is reset to 1.
        if (!playing) {
            itemView.setScaleX(1.0f);
            itemView.setScaleY(1.0f);
        }

        // Only bind switches back to the title; refresh can show an icon but never hides one.
        iconView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        if (tabNode.title != null) {
            titleView.setText(tabNode.title);
        } else {
            titleView.setText("");
        }

        // Forced so that a rebound node is redrawn even if no flag changed.
        needsUpdate = true;
        refresh();
    }

    /**
     * Needs bind to have run with an ETabNode first, since it reads tabNode without a null check.
     */
    public void refresh() {
        if (!needsUpdate) {
            return;
        }
        needsUpdate = false;
        // Captured as final so the load callbacks compare against the URL that was requested, not
        // the node's later value.
        final String picUrl = tabNode.picUrl;

        if (!playing) {
            DrawableUtil.updateTextStyle(titleView, false);
            titleView.setTextColor(
                    selected ? frameworkContext.getResourceKit().getColor(R.color.item_text_color_unselect)
                            : frameworkContext.getResourceKit().getColor(R.color.item_text_color_unselect));
        } else {
            DrawableUtil.updateTextStyle(titleView, true);
            titleView.setTextColor(
                    selected ? frameworkContext.getResourceKit().getColor(R.color.white)
                            : frameworkContext.getResourceKit().getColor(R.color.item_text_color_playing));
        }

        // With no picUrl, no icon is chosen in any state, even if focus or selection images exist.
        if (!TextUtils.isEmpty(picUrl)) {
            final String focusUrl = tabNode.focusPicUrl;
            final String selectionPic = tabNode.selectionPic;
            // The choice while playing: if selected, use focusPicUrl; if not selected, use
            // selectionPic; if the chosen URL is empty, show no image.
            if (playing) {
                if (selected && !TextUtils.isEmpty(focusUrl)) {
                    // A cache entry is used only while its bitmap exists and is not recycled.
                    // Otherwise the image is loaded again and the entry is overwritten.
                    if (bitmapCache.containsKey(focusUrl)
                            && bitmapCache.get(focusUrl).getBitmap() != null
                            && !bitmapCache.get(focusUrl).getBitmap().isRecycled()) {
                        iconView.setImageDrawable(bitmapCache.get(focusUrl));
                        iconView.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.GONE);
                    } else {
                        ImageLoader.create(frameworkContext.getContext())
                                .load(focusUrl)
                                .listener(new ImageLoadListener() {

                                    // On failure the views stay as they are, so the title from
                                    // bind remains unless an icon was shown earlier.
                                    @Override
                                    public void onLoadFail(Exception e, Drawable backDrawable) {
                                        // ignore
                                    }

                                    @Override
                                    public void onImageReady(Drawable drawable) {
                                        bitmapCache.put(focusUrl, (BitmapDrawable) drawable);
                                        // The result is cached in any case, but it is shown only
                                        // if the holder is still playing, still selected and still
                                        // on the same focus URL.
                                        if (playing && selected && tabNode != null && focusUrl
                                                .equals(tabNode.focusPicUrl)) {
                                            iconView.setImageDrawable(bitmapCache.get(focusUrl));
                                            iconView.setVisibility(View.VISIBLE);
                                            titleView.setVisibility(View.GONE);
                                        }
                                    }
                                }).start();
                    }
                } else {
                    // This also covers selected with an empty focusUrl, where no image is set.
                    if (!selected && !TextUtils.isEmpty(selectionPic)) {
                        if (bitmapCache.containsKey(selectionPic)
                                && bitmapCache.get(selectionPic).getBitmap() != null
                                && !bitmapCache.get(selectionPic).getBitmap().isRecycled()) {
                            iconView.setImageDrawable(bitmapCache.get(selectionPic));
                            iconView.setVisibility(View.VISIBLE);
                            titleView.setVisibility(View.GONE);
                        } else {
                            ImageLoader.create(frameworkContext.getContext()).load(selectionPic)
                                    .listener(new ImageLoadListener() {

                                        @Override
                                        public void onLoadFail(Exception e, Drawable backDrawable) {

                                        }

                                        @Override
                                        public void onImageReady(Drawable drawable) {
                                            bitmapCache.put(selectionPic,
                                                    (BitmapDrawable) drawable);
                                            // This is the same recheck as the focus path, with the
                                            // opposite selection state and the selection URL.
                                            if (playing && !selected && tabNode != null && selectionPic
                                                    .equals(tabNode.selectionPic)) {
                                                iconView.setImageDrawable(
                                                        bitmapCache.get(selectionPic));
                                                iconView.setVisibility(View.VISIBLE);
                                                titleView.setVisibility(View.GONE);
                                            }
                                        }
                                    }).start();
                        }
                    }
                }
            } else {
                // When not playing, the plain picUrl icon is used whatever the selection.
                if (bitmapCache.containsKey(picUrl)
                        && bitmapCache.get(picUrl).getBitmap() != null
                        && !bitmapCache.get(picUrl).getBitmap().isRecycled()) {
                    iconView.setImageDrawable(bitmapCache.get(picUrl));
                    iconView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                } else {
                    ImageLoader.create(frameworkContext.getContext())
                            .load(picUrl)
                            .listener(new ImageLoadListener() {

                                @Override
                                public void onLoadFail(Exception e, Drawable backDrawable) {
                                    // ignore
                                }

                                @Override
                                public void onImageReady(Drawable drawable) {
                                    bitmapCache.put(picUrl, (BitmapDrawable) drawable);
                                    // Shows the plain icon unless, since the request, the tab
                                    // became playing with a focus or selection image for its
                                    // state, or was rebound to another URL.
                                    if ((!playing || TextUtils.isEmpty(selected ? focusUrl : selectionPic))
                                            && tabNode != null
                                            && picUrl.equals(tabNode.picUrl)) {
                                        iconView.setImageDrawable(bitmapCache.get(picUrl));
                                        iconView.setVisibility(View.VISIBLE);
                                        titleView.setVisibility(View.GONE);
                                    }
                                }
                            }).start();
                }
            }
        }
    }
}
