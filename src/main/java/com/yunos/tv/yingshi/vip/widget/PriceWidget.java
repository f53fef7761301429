package com.yunos.tv.yingshi.vip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A product's price as shown on the cashier desk (already in yuan).
 */
public class PriceWidget extends TextView {

    public PriceWidget(Context context) {
        super(context);
    }

    public PriceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrice(String price) {
        setText(price);
    }
}
