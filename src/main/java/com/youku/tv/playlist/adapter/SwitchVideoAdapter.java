/*
 * Feeds a RecyclerView with playlist video cards and then one empty footer cell, sizing both from
 * params given to setItemLayoutParams or from a 626x395 dp default. Binding a card loads its cover
 * image with the URL resized to the card size, sets the title, hides the buy hint and the time
 * view, and sets the cover alpha from the position, selectedPos and small-playlist mode.
 * VideoViewHolder lets outside code move a video view into a card, show or hide a loading layer
 * over it, and dim or brighten the cover. Focus on a card's inner layout restyles its title strip,
 * changes the drawable used by focusRoot's focus render, and passes reach-edge events to
 * reachEdgeListener.
 */
package com.youku.tv.playlist.adapter;

import com.yunos.tv.common.log.Logger2;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.edge.ReachEdgeHelper.OnReachEdgeListener;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.playlist.PlayListActivity;
import com.youku.tv.playlist.video.PlayListVideoManager;
import com.youku.uikit.utils.DrawableUtil;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.url.ImageUrlBuilder;
import com.yunos.tv.config.BusinessConfig;

import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class SwitchVideoAdapter extends BasePlayListAdapter {

    /**
     * View-type codes returned by getItemViewType and checked again in onCreateViewHolder; any
     * other type code gets a null holder from onCreateViewHolder.
     */
    private final int typeVideo = 1;
    private final int typeFooter = 2;

    /**
     * Null until setItemLayoutParams is called; while it is null, cards, the footer and cover
     * image URLs all use the 626x395 dp default size.
     */
    private ViewGroup.LayoutParams itemLayoutParams = null;

    public SwitchVideoAdapter(RaptorContext context, PlayListActivity.ChildEventListener l) {
        super(context, l);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer, so a list of 3 videos gives a count of 4, with the footer
        // at position 3; a null list gives 0, with no footer either.
        return (items != null) ? items.size() + 1 : 0;
    }

    @Override
    public void setSelectedPos(int selectedPos) {
        super.setSelectedPos(selectedPos);
    }

    @Override
    public int getItemViewType(int position) {
        // With no list set, the base class decides the type; positions past the footer fall back
        // to it too.
        if (items == null) {
            return super.getItemViewType(position);
        }

        if (position < items.size()) {
            return typeVideo;
        } else if (position == items.size()) {
            return typeFooter;
        }

        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only the size of itemLayout is overridden; the inflated root view keeps the sizes from
        // its layout file.
        if (viewType == typeVideo) {
            View view = inflater.inflate(R.layout.play_list_switch_video_item, null);
            VideoViewHolder videoHolder = new VideoViewHolder(view);
            holder = videoHolder;
            if (itemLayoutParams != null) {
                ViewGroup.LayoutParams params = videoHolder.itemLayout.getLayoutParams();
                params.width = itemLayoutParams.width;
                params.height = itemLayoutParams.height;
                videoHolder.itemLayout.setLayoutParams(params);
            }
            view.setTag(holder);
        } else if (viewType == typeFooter) {
            // The footer is an empty LinearLayout the size of one card, so the list ends with one
            // card-sized blank slot.
            LinearLayout footerLayout = new LinearLayout(host.getContext());
            LinearLayout.LayoutParams default_params = new LinearLayout.LayoutParams(DetailHelper.dpToPx(626.0F), DetailHelper.dpToPx(395.0F));
            if (itemLayoutParams != null) {
                default_params = new LinearLayout.LayoutParams(itemLayoutParams.width, itemLayoutParams.height);
            }
            footerLayout.setLayoutParams(default_params);
            holder = new FooterViewHolder(footerLayout);
        }
        return holder;
    }

    @Override
    public void setItems(List<?> list) {
        if (BusinessConfig.debugEnabled) {
            Logger2.d("SwitchVideoAdapter", " data list size: " + list.size());
        }
        super.setItems(list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders have nothing to bind. The second check also covers a video holder whose
        // position is beyond the current list.
        if (!(holder instanceof VideoViewHolder)) {
            return;
        }
        boolean handleVideoItem = (holder instanceof VideoViewHolder && items != null && position < items.size());
        if (!handleVideoItem) {
            return;
        }
        holder.itemView.findViewById(R.id.play_video_buy_hint).setVisibility(View.GONE);
        final VideoViewHolder viewHolder = (VideoViewHolder) holder;
        // Items that are not ENodes with classic data come back null here; the click listener is
        // still installed, but the cover, title and loading layer are left as they were.
        final EItemClassicData itemData = getVideoItem(position);
        ((VideoViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured when the card was bound, not
                    // getAdapterPosition, so the card must be bound again after the list changes
                    // or clicks report the old index.
                    listener.onChildClick(holder.itemView, position, 0);
                }
            }
        });
        if (itemData != null) {
            if (BusinessConfig.debugEnabled) {
                Logger2.d("SwitchVideoAdapter", "onBindView holder position: " + position + " data list size: " + getItemCount());
            }
            // Dims the cover to alpha 51 of 255 (20%). The cover stays full at position 0 when
            // that item is not selected, and the selected item in small-playlist mode is never
            // dimmed. Otherwise alpha is reset to 255 here.
            if ((position > 0 || selectedPos == position)
                    && !(PlayListVideoManager.isSmallPlaylistMode() && selectedPos == position)) {
                viewHolder.loadingCover.setAlpha(51);
            } else {
                viewHolder.loadingCover.setAlpha(255);
            }
            // Cover images are requested at the card's pixel size: the configured params when set,
            // otherwise 626x395 dp.
            int width = DetailHelper.dpToPx(626.0F);
            int height = DetailHelper.dpToPx(395.0F);
            if (itemLayoutParams != null) {
                width = itemLayoutParams.width;
                height = itemLayoutParams.height;
            }
            if (BusinessConfig.debugEnabled) {
                Logger2.d("SwitchVideoAdapter", " position: " + position + " selected pos: " + selectedPos + " width: " + width + " height: " + height);
            }
            // Every bind shows the loading layer over the card; attachVideoView hides it again
            // once a video is placed, except in small-playlist mode.
            viewHolder.setLoadingVisible(true);
            viewHolder.position = position;
            // Writes the sized URL back into the item data, so any later bind of the same item
            // starts from this already-built URL.
            itemData.bgPic = ImageUrlBuilder.build(itemData.bgPic, width, height);
            ImageLoader.create(host.getContext()).load(itemData.bgPic).into(viewHolder.loadingCover).start();
            viewHolder.setTitle(itemData.title);
            DrawableUtil.setVisibility(viewHolder.timeView, View.GONE);
        }
    }

    /**
     * Requires the list to hold ENode objects; it returns null when the position is past the end
     * or when the node, its data or its s_data is missing.
     */
    private EItemClassicData getVideoItem(int position) {
        if (items == null || position >= items.size()) {
            return null;
        }
        ENode node = (ENode) items.get(position);
        if (node != null && node.data != null && node.data.s_data != null) {
            return (EItemClassicData) node.data.s_data;
        }
        return null;
    }

    /**
     * Affects holders created after this call; onBindViewHolder reads the field on every bind, so
     * image sizes follow the new params at once.
     */
    public void setItemLayoutParams(ViewGroup.LayoutParams params) {
        itemLayoutParams = params;
    }

    /**
     * Holds one video card: the container for an attached video view, the cover and play icon
     * drawn over it, and the title strip that changes with focus.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout videoContainer;
        public ImageView loadingCover;
        public ImageView focusImage;
        public TextView fullScreenTipView;
        public ImageView playIcon;
        private TextView descView;
        public FrameLayout itemLayout;
        public TextView timeView;
        private View itemLoadingLayout;
        /**
         * Set to the bound position on each bind and used only in the logs of setLoadingVisible;
         * it stays -1 until the first bind that has item data.
         */
        public int position = -1;

        public VideoViewHolder(View itemView) {
            super(itemView);
            descView = (TextView) itemView.findViewById(R.id.play_list_desc);
            itemView.findViewById(R.id.video_title_bkg).
                    setBackgroundResource(R.drawable.playlist_catalog_bg_1);
            fullScreenTipView = (TextView) itemView.findViewById(R.id.full_scree_tip);
            videoContainer = (FrameLayout) itemView.findViewById(R.id.play_list_video_view_container);
            focusImage = (ImageView) itemView.findViewById(R.id.play_list_video_window_focus_image);
            loadingCover = (ImageView) itemView.findViewById(R.id.item_video_playlist_loading_cover);
            playIcon = (ImageView) itemView.findViewById(R.id.item_video_playList_play_icon);

            itemLayout = (FrameLayout) itemView.findViewById(R.id.item_video_view_layout);
            // focusChangeListener is a field initializer, and those run before the constructor
            // body, so it is already set when it is installed here.
            itemLayout.setOnFocusChangeListener(focusChangeListener);
            timeView = (TextView) itemView.findViewById(R.id.play_list_item_video_time);
        }

        public void attachVideoView(View videoView) {
            // Skips the add when the view is null, when there is no container, or when the view is
            // already in this card, so repeat calls are harmless.
            boolean needAttach = (videoView != null && videoContainer != null && videoContainer.indexOfChild(videoView) < 0);
            if (needAttach) {
                ViewParent parent = videoView.getParent();
                Logger2.d("SwitchVideoAdapter", " current video view's parent: " + parent);
                // Only a FrameLayout parent is detached here. A view that still sits under any
                // other parent would make addView throw, so callers must pass a view that has no
                // parent or one inside a FrameLayout.
                if (parent instanceof FrameLayout) {
                    FrameLayout vParent = (FrameLayout) parent;
                    if (vParent.indexOfChild(videoView) >= 0) {
                        vParent.removeView(videoView);
                    }
                }
                ViewGroup.LayoutParams default_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                videoContainer.addView(videoView, default_params);
            }
            // In small-playlist mode the loading layer stays visible, with the play icon shown and
            // the time hidden; otherwise the loading layer is hidden so the video can be seen.
            if (PlayListVideoManager.isSmallPlaylistMode()) {
                DrawableUtil.setVisibility(playIcon, View.VISIBLE);
                DrawableUtil.setVisibility(timeView, View.GONE);
            } else {
                setLoadingVisible(false);
            }
        }

        /**
         * Removes the view only if this card's container holds it, then shows the loading layer
         * again in either case.
         */
        public void detachVideoView(View videoView) {
            boolean needRemove = (videoContainer != null && videoContainer.indexOfChild(videoView) >= 0);
            if (needRemove) {
                videoContainer.removeView(videoView);
            }
            setLoadingVisible(true);
        }

        /**
         * Sets alpha 51 of 255 (20%) only on a cover that has a drawable and on a play icon that
         * is visible; the loading layer is shown first so the dimmed cover is on screen.
         */
        public void dimCovers() {
            setLoadingVisible(true);
            if (loadingCover != null && loadingCover.getDrawable() != null) {
                loadingCover.setAlpha(51);
            }
            if (playIcon != null && playIcon.getVisibility() == View.VISIBLE) {
                playIcon.setAlpha(51);
            }

        }

        /**
         * Mirror of dimCovers, with the same conditions, restoring alpha 255.
         */
        public void undimCovers() {
            setLoadingVisible(true);
            if (loadingCover != null && loadingCover.getDrawable() != null) {
                loadingCover.setAlpha(255);
            }
            if (playIcon != null && playIcon.getVisibility() == View.VISIBLE) {
                playIcon.setAlpha(255);
            }
        }

        /** The card shows its cover at full light again (a selected card). */
        public void resetState() {
            undimCovers();
        }

        /** Binds the card's video again (after the player left it). */
        public void rebind() {
            // NO_POSITION means the holder is not tied to a current adapter slot, for example
            // while a layout change is pending, so nothing is bound.
            int adapterPos = getAdapterPosition();
            if (adapterPos != RecyclerView.NO_POSITION) {
                onBindViewHolder(this, adapterPos);
            }
        }

        /** The card's title strip (its info panel) shows or hides. */
        public void setInfoVisible(boolean visible) {
            itemView.findViewById(R.id.video_title_bkg).setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Looks up the loading layout once and keeps it; it is expected to exist in every card
         * layout.
         */
        public void setLoadingVisible(boolean show) {
            com.yunos.tv.common.log.Logger2.d("SwitchVideoAdapter", "showLoadingImage=" + show + " position: " + position);
            if (itemLoadingLayout == null) {
                itemLoadingLayout = itemView.findViewById(R.id.video_playlist_loading_layout);
            }
            if (show) {
                itemLoadingLayout.setVisibility(View.VISIBLE);
            } else {
                itemLoadingLayout.setVisibility(View.GONE);
            }
        }

        public void setTime(String time) {
            if (timeView == null) {
                return;
            }
            // An empty or null time leaves the current text and visibility as they are, so an
            // earlier time stays shown.
            if (!TextUtils.isEmpty(time)) {
                if (timeView.getVisibility() != View.VISIBLE) {
                    timeView.setVisibility(View.VISIBLE);
                }
                timeView.setText(time);
            }
        }

        public void setTitle(String title) {
            descView.setText(title);
        }

        /**
         * Focused: focused title background, focus image shown, title bold, dark and scrolling as
         * a marquee, full-screen tip shown. Unfocused: neutral background, opt_60 text color,
         * normal weight ending in an ellipsis, focus image hidden, tip made invisible so its space
         * is kept.
         */
        public void updateFocusStyle(boolean hasFocus) {
            if (hasFocus) {
                int focusTextColor = Color.parseColor("#343743");
                this.itemView.findViewById(R.id.video_title_bkg).setBackgroundDrawable(host.getResourceKit().getDrawable(R.drawable.item_title_bgc_focused));
                this.focusImage.setVisibility(View.VISIBLE);
                if (this.descView != null) {
                    this.descView.setTextColor(focusTextColor);
                    this.descView.setVisibility(View.VISIBLE);
                    this.descView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    this.descView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    this.descView.setSelected(true);
                }
                if (this.fullScreenTipView != null) {
                    fullScreenTipView.setVisibility(View.VISIBLE);
                    fullScreenTipView.setTextColor(focusTextColor);
                }
            } else {
                this.itemView.findViewById(R.id.video_title_bkg).
                        setBackgroundDrawable(host.getResourceKit().getDrawable(R.color.default_unselect_color_5));
                if (this.descView != null) {
                    this.descView.setTextColor(itemView.getContext().getResources().getColor(R.color.opt_60));
                    this.descView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    this.descView.setEllipsize(TextUtils.TruncateAt.END);
                    this.descView.setSelected(false);
                }
                this.focusImage.setVisibility(View.GONE);
                if (this.fullScreenTipView != null) {
                    fullScreenTipView.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * The boolean is the focus state of itemLayout; focus gain and loss each restyle the card
         * and swap the focus drawable.
         */
        private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocusable) {
                updateFocusStyle(isFocusable);
                if (isFocusable) {
                    setFocusDrawable();
                } else {
                    clearFocusDrawable();
                }
            }
        };

        /**
         * Puts an empty ColorDrawable into focusRoot's focus render, so no frame is drawn once the
         * card loses focus; nothing happens while focusRoot is null.
         */
        public void clearFocusDrawable() {
            FocusParams focusParams = null;
            if (focusParams == null) {
                Drawable drawable = new ColorDrawable();
                focusParams = new FocusParams(drawable);
            }
            if (focusRoot != null) {
                focusRoot.getFocusRender().setFocusParams(focusParams);
            }
        }

        /**
         * If the focus_rect drawable cannot be loaded, the method returns before either the focus
         * params or the reach-edge tag are set.
         */
        public void setFocusDrawable() {
            FocusParams focusParams = null;
            if (focusParams == null) {
                Drawable drawable = host.getResourceKit().getDrawable(R.drawable.focus_rect);
                if (drawable == null) {
                    return;
                }
                focusParams = new FocusParams(drawable);
            }
            if (focusRoot != null) {
                focusRoot.getFocusRender().setFocusParams(focusParams);
            }
            if (itemLayout != null) {
                // The listener is stored as a tag on itemLayout; it reads reachEdgeListener each
                // time it fires, so a listener set later still receives events.
                itemLayout.setTag(R.id.reach_edge_listener, new OnReachEdgeListener() {
                    @Override
                    public boolean onReachEdge(int focusDirection, int nextIndex, View nextView) {
                        // Forwards only when the next view is this card's own layout, and it
                        // always returns false whether or not it forwarded.
                        if (nextView == itemLayout && reachEdgeListener != null) {
                            reachEdgeListener.onReachEdge(focusDirection, nextIndex, nextView);
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Has no views or behavior of its own; onBindViewHolder returns at once for it.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * May be null, in which case reach-edge events from the cards are dropped.
     */
    public OnReachEdgeListener reachEdgeListener = null;
}
