/*
 * Plain view holder that wraps each grid cell view and keeps no state of its own.
 */
package com.yunos.tv.weexsdk.component.squares;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class WXSquaresVH extends RecyclerView.ViewHolder {

    public WXSquaresVH(View itemView) {
        super(itemView);
    }
}
