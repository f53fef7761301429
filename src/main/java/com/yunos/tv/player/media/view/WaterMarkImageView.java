/*
 * Image view for a watermark drawn over the video. loadImage fetches the image once through the ad
 * image loader, and on later calls it only makes the view visible again, tracked by a flag.
 * getParams turns watermark info into frame-layout params for full-screen, small-window or float
 * mode, using the first display segment's offsets and size. dp2px converts density-independent
 * sizes to pixels.
 */
package com.yunos.tv.player.media.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalmefen.ad.listener.ImageLoadListener;
import com.youku.ups.data.WaterMarkDisplaySeg;
import com.youku.ups.data.WaterMarkInfo;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.ad.AdImageLoader;
import com.yunos.tv.player.log.SLog;

public class WaterMarkImageView extends ImageView {


    public WaterMarkImageView(Context context) {
        super(context);
    }

    public WaterMarkImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public WaterMarkImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final String TAG = "WaterMarkImageView";

    /**
     * Set only by the load callback and never cleared, so once an image has loaded every later
     * loadImage call skips loading and ignores its URL.
     */
    private boolean loadImageFinish = false;

    public void loadImage(String imgUrl) {
        SLog.i(TAG, " waterMarkInfo onImageReady ad load success visible : " + getVisibility() + " ,loadImageFinish : " + loadImageFinish);
        // The image is already set, so the view is shown straight away and no second load is
        // started.
        if (loadImageFinish) {
            setVisibility(VISIBLE);
            return;
        }
        // Visibility is left as it is until the loader delivers a drawable; until then the flag
        // stays false, so another call starts a new load.
        AdImageLoader.getInstance().loadImageAsBitmap(OTTPlayer.getInstance().getAppContext(), imgUrl, new ImageLoadListener() {
            @Override
            public void onImageLoaded(Drawable drawable) {
                SLog.i(TAG, " waterMarkInfo onImageReady ad load success visible : " + getVisibility());
                // The drawable is set and shown before the flag is raised.
                setImageDrawable(drawable);
                setVisibility(VISIBLE);
                loadImageFinish = true;
            }
        });
    }

    /**
     * Returns null when the info is null, its displayDTOS list is null or empty, the first entry is null, or
     * refCoord is not 1. Only refCoord == 1 is laid out. It anchors the view to the top-right corner.
     */
    public FrameLayout.LayoutParams getParams(boolean fullScreen, boolean videoFloat, WaterMarkInfo waterMarkInfo) {
        if (waterMarkInfo == null) {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.i(TAG, " getParams waterMarkInfo is null.");
            }
            return null;
        }
        if (waterMarkInfo.displayDTOS == null || waterMarkInfo.displayDTOS.size() <= 0) {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.i(TAG, " getParams waterMarkInfo.displayDTOS == null.");
            }
            return null;
        }
        // Only the first display segment is used; any further entries are ignored.
        WaterMarkDisplaySeg displayDTOSSeg = waterMarkInfo.displayDTOS.get(0);
        if (displayDTOSSeg == null) {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.i(TAG, " getParams waterMarkInfo.displayDTOSSeg == null");
            }
            return null;
        }
        if (waterMarkInfo.refCoord != 1) {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.i(TAG, " getParams waterMarkInfo.refCoord : " + waterMarkInfo.refCoord);
            }
            return null;
        }
        // Starts as WRAP_CONTENT on both sides with no gravity; the branches below fill in
        // gravity, margins and size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            // Always true here, because every other refCoord value has already returned null.
            if (waterMarkInfo.refCoord == 1) {
                //右
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                // Full screen takes priority: videoFloat is only checked when fullScreen is false.
                if (fullScreen) {
                    // Margins are used as raw pixels, but sizes go through dp2px. When sizeMode is 0 the
                    // image keeps its own size.
                    params.rightMargin = displayDTOSSeg.offsetX;
                    params.topMargin = displayDTOSSeg.offsetY;
                    if (waterMarkInfo.sizeMode == 0) {
                        //原始尺寸
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        //dtos内尺寸
                        params.width = dp2px(getContext(), displayDTOSSeg.width);
                        params.height = dp2px(getContext(), displayDTOSSeg.height);
                    }
                } else {
                    if (videoFloat) {
                        // Float mode scales margins by 0.16 (0.4 * 0.4) and sizes by 0.4356 (0.66
                        // * 0.66). Example: offsetX = 100 gives a 16 px right margin.
                        params.rightMargin = (int) (displayDTOSSeg.offsetX * 0.4f * 0.4f);
                        params.topMargin = (int) (displayDTOSSeg.offsetY * 0.4f * 0.4f);
                        if (waterMarkInfo.sizeMode == 0) {
                            //原始尺寸
                            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            //dtos内尺寸
                            params.width = (int) (dp2px(getContext(), displayDTOSSeg.width) * 0.66f * 0.66f);
                            params.height = (int) (dp2px(getContext(), displayDTOSSeg.height) * 0.66f * 0.66f);
                        }
                    } else {
                        // Small window scales margins by 0.4 and sizes by 0.66. Example: offsetX = 100
                        // gives 40 px, and width = 50 dp at density 2 gives 66 px.
                        params.rightMargin = (int) (displayDTOSSeg.offsetX * 0.4f);
                        params.topMargin = (int) (displayDTOSSeg.offsetY * 0.4f);
                        if (waterMarkInfo.sizeMode == 0) {
                            //原始尺寸
                            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            //dtos内尺寸
                            params.width = (int) (dp2px(getContext(), displayDTOSSeg.width) * 0.66f);
                            params.height = (int) (dp2px(getContext(), displayDTOSSeg.height) * 0.66f);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Converts dp to px with the screen density, adding 0.5 before truncating so positive results
     * round to the nearest pixel. Example: 33 dp at density 1.5 gives 49.5 + 0.5 = 50 px.
     */
    public static int dp2px(Context context, float densityDpi) {
        // Without a context the value is only rounded, as if the density were 1.
        if (context == null)
            return Math.round(densityDpi);
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * densityDpi + 0.5);
    }


}
