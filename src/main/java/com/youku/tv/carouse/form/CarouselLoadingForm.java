/*
 * Wraps the carousel loading overlay, whose background view and loading icon are shown and hidden
 * independently. initViews runs after the super constructor and fills the inherited rootView,
 * either from the registry's cache or by inflating with the inherited inflater.
 */
package com.youku.tv.carouse.form;

import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.carouse.preload.CarouselTypeRegistry;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

public class CarouselLoadingForm extends BaseCarouselForm {
	private View backgroundView;
	private View loadingIconView;
	
	public CarouselLoadingForm(RaptorContext context, ViewGroup viewGroup) {
		super(context, viewGroup);
		initViews();
	}
	
	private void initViews() {
		// Reuses a view cached under key 22 when there is one; otherwise inflates the layout
		// without a parent.
		Object cachedView = CarouselTypeRegistry.getInstance().adapter.getCachedView(22);
		if(cachedView != null && cachedView instanceof View) {
			rootView = (View) cachedView;
		}else {
			rootView = inflater.inflate(R.layout.form_carousel_loading, null);
		}
		
		backgroundView = rootView.findViewById(R.id.carousel_loading_bg);
		loadingIconView = rootView.findViewById(R.id.carousel_loading_icon);
	}
	
	public boolean isBackgroundVisible() {
		// Null checks cover a layout that lacks either id, in which case findViewById returned
		// null.
		return (backgroundView != null && backgroundView.getVisibility() == View.VISIBLE);
	}
	
	public void showBackground() {
		// Each show and hide method acts only when visibility actually changes, so repeated calls
		// do nothing.
		if(backgroundView != null && backgroundView.getVisibility() != View.VISIBLE) {
			backgroundView.setBackgroundDrawable(ResUtil.getDrawable(R.drawable.carousel_bg));
			backgroundView.setVisibility(View.VISIBLE);
			// Falls back to setting the resource directly when the drawable lookup left no
			// background.
			if(backgroundView.getBackground() == null) {
				backgroundView.setBackgroundResource(R.drawable.carousel_bg);
			}
		}
	}
	
	public void hideBackground() {
		if(backgroundView != null && backgroundView.getVisibility() == View.VISIBLE) {
			backgroundView.setBackgroundDrawable(null);
			backgroundView.setVisibility(View.GONE);
		}
	}
	
	public boolean isLoadingIconVisible() {
		return (loadingIconView != null && loadingIconView.getVisibility() == View.VISIBLE);
	}
	
	public void showLoadingIcon() {
		if(loadingIconView != null && loadingIconView.getVisibility() != View.VISIBLE) {
			loadingIconView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideLoadingIcon() {
		if(loadingIconView != null && loadingIconView.getVisibility() == View.VISIBLE) {
			loadingIconView.setVisibility(View.GONE);
		}
	}

}
