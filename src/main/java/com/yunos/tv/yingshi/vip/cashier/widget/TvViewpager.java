/*
 * ViewPager for TV that ignores touch and arrow-key paging. Its transformer cancels the horizontal
 * slide, moves pages vertically and fades them.
 */
package com.yunos.tv.yingshi.vip.cashier.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TvViewpager extends ViewPager {
    public TvViewpager(Context context) {
        super(context);
    }

    public TvViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        final ViewPager tvPager = this;

        setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                // −width × position cancels the default horizontal page offset, and y = height ×
                // position moves the page down. Position 0.3 gives alpha 0.7, while 0.6 gives 0.4,
                // which clampAlpha turns into 0.
                view.setTranslationX(-tvPager.getMeasuredWidth() * position);

                view.setY(tvPager.getMeasuredHeight() * position);

                view.setAlpha(TvViewpager.this.clampAlpha(1.0f - Math.abs(position)));
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false drops every touch event before any child sees it.
        return false;
    }

    // pages that are less than half visible become fully transparent
    public float clampAlpha(float value) {
        return (value > 0.5f) ? value : 0.0f;
    }

    @Override public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    @Override public boolean arrowScroll(int direction) {
        // Arrow keys never turn the page through this path.
        return false;
    }

}
