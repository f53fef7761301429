/*
 * Shows one ad image stretched over a RelativeLayout and tells a listener when it has loaded.
 * prepareAsync stores the listener and an index, and for type "img" it starts an AdImageLoader2
 * whose callback draws the drawable and passes the index to onPrepared. Other types store the
 * listener and index but load nothing and trigger no callback.
 */
package com.zalmefen.ad.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalmefen.ad.device.AdImageLoader2;

public class AdRenderView extends RelativeLayout {
	private ImageView imageView;
	private AdRenderListener adRenderListener;
	private AdImageLoader2 imageRender;
	/**
	 * The loader callback reads this field when the load finishes, not when prepareAsync was
	 * called, so after a second prepareAsync it reports the newest index.
	 */
	private int inx;

	public AdRenderView(Context context) {
		super(context);
		init(context);
	}

	public AdRenderView(Context context, AttributeSet romAttributeSet) {
		super(context, romAttributeSet);
		init(context);
	}

	public AdRenderView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init(context);
	}

	/**
	 * FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
	 */
	private void init(Context context) {
		imageView = new ImageView(context);
		this.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	public void prepareAsync(int inx, String url, String type,
			AdRenderListener listener) {
		this.adRenderListener = listener;
		this.inx = inx;
		if ("img".equals(type)) {
			if (imageRender != null) {
				imageRender.clearListener();
			}
			imageRender = new AdImageLoader2(getContext(), url,
					new AdImageLoader2.DrawableCallback() {
						@Override
						public void onDrawableLoaded(Drawable drawable) {
							render(drawable);
							if (adRenderListener != null) {
								adRenderListener.onPrepared(AdRenderView.this.inx);
							}
						}
					});
		}
	}

	/**
	 * A null drawable leaves the current image in place.
	 */
	public void render(Drawable drawable) {
		if (drawable != null && imageView != null) {
			imageView.setImageDrawable(drawable);
		}
	}

	public void clear() {
		if (null != imageView) {
			imageView.setImageBitmap(null);
		}
	}

	public interface AdRenderListener {
		void onPrepared(int inx);

		void onFail(int inx);
	}
}
