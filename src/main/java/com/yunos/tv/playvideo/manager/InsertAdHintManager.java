/*
 * Supplies the mid-roll ad hint's view and its placement to the AdHintManager base, which was
 * built with the container and context passed in here.
 */
package com.yunos.tv.playvideo.manager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;

/**
 * The hint over the video that a mid-roll ad is about to play.
 */
public class InsertAdHintManager extends AdHintManager {

    private TextView hintView;

    public InsertAdHintManager(ViewGroup container, Context context) {
        super(container, context);
    }

    @Override
    protected View createHintView() {
        // The view is inflated only once and then kept, so each later call returns the same
        // TextView with its text already set.
        if (hintView == null) {
            hintView = (TextView) android.view.LayoutInflater.from(context).inflate(R.layout.item_to_play_pivture_view, null);
            hintView.setText(R.string.media_ad_soon_to_play);
        }
        return hintView;
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        // Sized to its text and pinned to the top-right corner; the gravity only takes effect when
        // the parent is a FrameLayout.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
    }
}
