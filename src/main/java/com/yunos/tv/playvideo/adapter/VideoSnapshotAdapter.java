/*
 * Feeds the seek bar's thumbnail strip, where each item covers 10000 time units of video and shows
 * one frame from the snapshot's domain. setSnapshot must run first: it stores the VideoSnapshot
 * and derives the item count. onBindViewHolder then maps a position to a 1-based image number,
 * builds the URL and starts an ImageLoader request with rounded corners. The request ticket is
 * kept in the item view's tag, so a rebind or recycle can cancel it. getAdjustedTime and
 * getPositionByTime convert between item index and play time, adding or removing advertisement
 * time through VideoRateUtils.
 */
package com.yunos.tv.playvideo.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.phenix.a.b;
import com.yunos.tv.image.effect.ImageTransformation;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.media.data.VideoSnapshot;
import com.yunos.tv.player.entity.BaricFlowAdInfo;
import com.yunos.tv.playvideo.rate.RoundedRectTransform;
import com.yunos.tv.playvideo.rate.VideoRateUtils;
import com.yunos.tv.playvideo.widget.SnapshotItemView;
import com.yunos.tv.util.ResUtil;

import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class VideoSnapshotAdapter extends RecyclerView.Adapter {

    /**
     * Number of strip items; setSnapshot resets it to 0 whenever the snapshot data cannot be used.
     */
    private int snapshotCount;
    private VideoSnapshot snapshot;
    public static final int ITEM_WIDTH = ResUtil.getDimensionPixelSize(R.dimen.media_seekbar_snapshot_item_width);
    public static final int ITEM_HEIGHT = ResUtil.getDimensionPixelSize(R.dimen.media_seekbar_snapshot_item_height);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SnapshotViewHolder(new SnapshotItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A missing snapshot, or a position at or beyond thumbNum, only logs an error and leaves
        // the view as it was.
        if (holder.itemView instanceof SnapshotItemView && snapshot != null && position < snapshot.thumbNum) {
            SnapshotItemView snapshotItemView = (SnapshotItemView) holder.itemView;
            ImageView mImageView = snapshotItemView.mImageView;
            // The recycled view drops to the placeholder background first, so it never shows the
            // frame of the position it held before.
            mImageView.setImageDrawable(null);
            mImageView.setBackgroundResource(R.drawable.item_default_bg_snapshot);
            // A ticket still running from the previous bind is cancelled, so its late result
            // cannot overwrite this position's image.
            ImageLoadTicket oldSimpleImageLoader = (ImageLoadTicket) snapshotItemView.getTag();
            if (oldSimpleImageLoader != null) {
                oldSimpleImageLoader.cancel();
            }
            // Item index to 1-based image number: with sectiontime 5000 each item spans two
            // images, so position 3 gives 3*10000/5000+1 = 7.
            int imgPos = position * 10000 / snapshot.sectiontime + 1;
            if (imgPos > snapshot.thumbNum) {
                imgPos = snapshot.thumbNum;
            }
            // Image number 7 becomes domainName + thumbIdPrefix + "-00007.jpg", followed by the
            // resize query for the item width.
            String url = buildImageUrl(new StringBuilder(snapshot.domainName)
                    .append(snapshot.thumbIdPrefix).append("-").append(String.format("%05d", imgPos)).append(".jpg"),
                    SnapshotItemView.ITEM_WIDTH);
            if (BusinessConfig.DEBUG) {
                Logger2.debug("VideoSnapshotAdapter", "getView p:" + position + " imgPos:" + imgPos + " total:" + snapshot.thumbNum
                        + " url:" + url);
            }
            snapshotItemView.setTag(ImageLoader.create(BusinessConfig.getAppContext()).load(url)
                    .effect(new ImageTransformation[]{getRoundedTransformation()}).into(
                    new ImageLoadListener() {
                        @Override
                        public void onImageReady(Drawable drawable) {
                            // On success the frame replaces the placeholder, and the background
                            // switches to the black variant behind it.
                            mImageView.setImageDrawable(drawable);
                            mImageView.setBackgroundResource(R.drawable.item_default_bg_snapshot_black);
                        }

                        @Override
                        public void onLoadFail(Exception e, Drawable drawable) {

                        }
                    }).start());
        } else {
            Logger2.error("VideoSnapshotAdapter", "getView SnapshotImageView get fail! position:" + position
                    + " count:" + snapshotCount);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        SnapshotItemView snapshotItemView = (SnapshotItemView) holder.itemView;
        ImageView mImageView = snapshotItemView.mImageView;
        mImageView.setImageDrawable(null);
        mImageView.setBackgroundResource(0);
        // The tag is cleared before cancelling, so the recycled view carries no ticket into its
        // next bind.
        ImageLoadTicket oldSimpleImageLoader = (ImageLoadTicket) snapshotItemView.getTag();
        snapshotItemView.setTag(null);
        if (oldSimpleImageLoader != null) {
            oldSimpleImageLoader.cancel();
        }
        super.onViewRecycled(holder);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return snapshotCount;
    }

    public void setSnapshot(VideoSnapshot snapshot, int videoDuration) {
        // The count is reset first, so an invalid snapshot leaves an empty strip; a null argument
        // keeps the previous snapshot object but shows no items.
        snapshotCount = 0;
        if (snapshot != null) {
            this.snapshot = snapshot;
            int snapshotTotalTime = 0;
            // Snapshots are used only when there are thumbnails and a positive sectiontime that
            // divides 10000, so each item maps to a whole number of images.
            if (this.snapshot.thumbNum > 0 && this.snapshot.sectiontime > 0
                    && 10000 % this.snapshot.sectiontime == 0) {
                snapshotTotalTime = this.snapshot.thumbNum * this.snapshot.sectiontime;
                if (snapshotTotalTime > videoDuration) {
                    // Thumbnails that run past the video are cut to whole items of the video:
                    // thumbNum 100, sectiontime 5000 and duration 485000 give 48 items.
                    snapshotCount = videoDuration / 10000;
                } else {
                    // Otherwise the thumbnail span is divided by 10000, rounding up: thumbNum 99
                    // and sectiontime 5000 give 495000, so 50 items.
                    snapshotCount = (this.snapshot.thumbNum * this.snapshot.sectiontime
                            + 10000 - 1) / 10000;
                }
            }
        }
    }

    public int getAdjustedTime(int snapIndex, List<BaricFlowAdInfo> adInfoList) {
        // Index 3 maps to 30000. When the advertisements shift that time, 500 is added on top, so
        // 45000 from addAdTime becomes 45500; an unshifted time is returned as is.
        int pos = snapIndex * 10000;
        if (adInfoList != null) {
            pos = VideoRateUtils.addAdTime(pos, adInfoList);
            if (pos != snapIndex * 10000) {
                pos = pos + 500;
            }
        }
        return pos;
    }

    public int getPositionByTime(int curTime, List<BaricFlowAdInfo> adInfoList) {
        if (adInfoList != null) {
            // Advertisement time is removed before dividing. Negative times map to index 0, and
            // times past the strip map to the last index, which is -1 when snapshotCount is 0.
            curTime = VideoRateUtils.subtractAdTime(curTime, adInfoList);
        }
        int position = 0;
        if (curTime >= 0) {
            position = curTime / 10000;
        }
        if (position >= snapshotCount) {
            if (Logger2.isLoggable()) {
                Logger2.warn("VideoSnapshotAdapter", " getPositionByTime position>=Count, position:"
                        + position + " Count:" + snapshotCount);
            }
            position = snapshotCount - 1;
        }
        return position;
    }

    public static String buildImageUrl(StringBuilder sb, int w) {
        // Appends to the given builder in place; a non-positive width returns the URL without the
        // resize query.
        if (sb == null) {
            return null;
        }
        if (w > 0) {
            sb.append("?x-oss-process=image/resize,w_").append(w);
        }
        return sb.toString();
    }

    public static boolean isSnapshotAvailable(VideoSnapshot snapshot, int curTime, List<BaricFlowAdInfo> adInfoList, int totalAdTime) {
        int snapshotTime = 0;
        if (snapshot != null && snapshot.thumbNum > 0 && snapshot.sectiontime > 0 &&
                10000 % snapshot.sectiontime == 0) {
            snapshotTime = snapshot.thumbNum * snapshot.sectiontime;
        }
        int adTotalTime = 0;
        if (adInfoList != null) {
            // The advertisement total counts only when an ad list is given, even an empty one.
            adTotalTime = totalAdTime;
        }
        // Snapshots stay available until 60000 past the thumbnail span plus ads: with 500000 of
        // thumbnails and no ads, 559999 is available and 560000 is not.
        if (snapshotTime <= 0 || snapshotTime + adTotalTime + 60000 <= curTime) {
            return false;
        }
        return true;
    }

    public static class SnapshotViewHolder extends RecyclerView.ViewHolder {

        public SnapshotViewHolder(SnapshotItemView view) {
            super(view);
        }
    }

    private ImageTransformation roundedTransform;

    /**
     * Built once per adapter and reused for every bind. All eight radii (an x and y value per
     * corner) take the dimension value, and the width is the item width minus a margin on each
     * side.
     */
    protected ImageTransformation getRoundedTransformation() {
        if (roundedTransform != null) {
            return roundedTransform;
        }
        roundedTransform = new ImageTransformation() {
            float radius = ResUtil.getDimensionPixelSize(R.dimen.media_seekbar_snapshot_radius);
            b transform = new RoundedRectTransform(new float[] { radius, radius, radius, radius, radius, radius, radius,
                    radius }, (SnapshotItemView.ITEM_WIDTH - SnapshotItemView.ITEM_MARGIN * 2),
                    SnapshotItemView.ITEM_HEIGHT);

            @Override
            public b getProcessor() {
                return transform;
            }
        };
        return roundedTransform;
    }
}
