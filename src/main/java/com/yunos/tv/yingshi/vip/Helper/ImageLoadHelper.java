/*
 * Loads an image from a URL with the platform image loader and shows it on a view. An ImageView
 * gets it as its image drawable and any other view gets it as its background. A failed load does
 * nothing, so the placeholder, if any, stays shown. The loader's ticket is returned to the caller.
 */
package com.yunos.tv.yingshi.vip.Helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;

public class ImageLoadHelper {

	final static String TAG  = ImageLoadHelper.class.getSimpleName();

	public static ImageLoadTicket loadImage(Context ctx,final String url,Drawable placeholder,final View view) {
		return ImageLoader.create(ctx).load(url).placeholder(placeholder).listener(new ImageLoadListener() {

			@Override
			public void onLoadFail(Exception error, Drawable defaultImage) {

			}

			@Override
			public void onImageReady(Drawable drawable) {
				// A null view still starts the load; the loaded drawable is simply dropped.
				if (view != null) {
					if (view instanceof ImageView) {
						((ImageView) view).setImageDrawable(drawable);
					} else {
						view.setBackgroundDrawable(drawable);
					}
				}
			}



		}).start();
	}


	/**
	 * Loads with no placeholder, so the view keeps whatever it showed until the image is ready.
	 */
	public static ImageLoadTicket loadImage(Context ctx,final String url,final View view) {
		return loadImage(ctx,url,null,view);
	}




}
