/*
 * A focus layout type for grid children that adds no behavior of its own.
 */
package com.yunos.tv.weexsdk.component.list;

import android.content.Context;

import com.yunos.tv.weexsdk.component.focus.WXFocusLayout;

public class WXGridChildLayout extends WXFocusLayout{

    public WXGridChildLayout(Context context) {
        super(context);
    }
}
