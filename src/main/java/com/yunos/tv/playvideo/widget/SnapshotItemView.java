/*
 * Builds a fixed-size thumbnail item for the seek bar. The sizes come from dimension resources
 * that are read once, when the class loads. The image fills the item's height and its width minus
 * a margin on each side.
 */
package com.yunos.tv.playvideo.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * One thumbnail of the seek bar's snapshot list: an image inside the item's margins.
 */
public class SnapshotItemView extends FrameLayout {

    public static final int ITEM_WIDTH = ResUtil.getDimensionPixelSize(R.dimen.media_seekbar_snapshot_item_width);
    public static final int ITEM_HEIGHT = ResUtil.getDimensionPixelSize(R.dimen.media_seekbar_snapshot_item_height);
    public static final int ITEM_MARGIN = ResUtil.getDimensionPixelSize(R.dimen.media_seekbar_snapshot_item_margin);

    public final ImageView mImageView;

    public SnapshotItemView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // For example, an item width of 200 and a margin of 5 give an image 190 wide spanning 5 to
        // 195. Neighbouring items therefore show a 10-pixel gap.
        LayoutParams params = new LayoutParams(ITEM_WIDTH - ITEM_MARGIN * 2, ITEM_HEIGHT);
        params.leftMargin = ITEM_MARGIN;
        params.rightMargin = ITEM_MARGIN;
        addView(mImageView, params);
    }
}
