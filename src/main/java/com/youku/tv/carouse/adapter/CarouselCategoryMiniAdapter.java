/*
 * Smaller variant of the category list that keeps the category holder and state logic, using the
 * mini item layout, smaller sizes, its own pair of background colours and a count that is always
 * fixed.
 */
package com.youku.tv.carouse.adapter;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.leanback.VerticalGridView;
import com.youku.tv.carouse.form.CarouselChoiceForm;
import com.youku.tv.common.BusinessCommonConfig;
import com.yunos.tv.yingshi.boutique.R;

public class CarouselCategoryMiniAdapter extends CarouselCategoryAdapter{

    public CarouselCategoryMiniAdapter(RaptorContext framework, VerticalGridView gridView, CarouselChoiceForm.CarouselChoiceListener l) {
        super(framework, gridView, l);
        // With the config flag on, the focus scale is 1.0, so applyFocusScale leaves focused items
        // at their normal size.
        if(BusinessCommonConfig.enableCarouselNeedScale){
            focusScaleX = 1.0f;
            focusScaleY = 1.0f;
        }
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_carousel_category_mini_layout;
    }

    @Override
    public boolean isFixedCount(){
        return true;
    }

    @Override
    protected int getItemWidth() {
        return framework.getResourceKit().dpToPixel(145.33F);
    }

    @Override
    protected int getItemHeight() {
        return  framework.getResourceKit().dpToPixel(74.0F);
    }

    @Override
    protected int getItemBackground(boolean isSelected, boolean isActive) {
        return isSelected ?  R.drawable.carouse_new_selector : (isActive ? R.color.default_unselect_color_10 : R.color.default_unselect_color_15);
    }
}
