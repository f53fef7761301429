/*
 * Shows a fixed logo overlay: the constructor inflates its layout into the inherited rootView, and
 * setLogo swaps the image, doing nothing when the layout has no logo view.
 */
package com.youku.tv.carouse.form;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.youku.raptor.framework.RaptorContext;
import com.yunos.tv.yingshi.boutique.R;

public class CarouselLogoForm extends BaseCarouselForm{
	private ImageView logoView;
	
	public CarouselLogoForm(RaptorContext context, ViewGroup viewGroup) {
		super(context, viewGroup);
		initViews();
	}
	
	private void initViews() {
		rootView = inflater.inflate(R.layout.form_carousel_logo_constant, null);
		logoView = (ImageView) rootView.findViewById(R.id.carousel_fullscreen_logo);
	}

	public void setLogo(int resourceId) {
		if(logoView != null) {
			logoView.setImageResource(resourceId);
		}
	}
}
