/*
 * Wraps a plain TextView item and, only in touch mode, sets its text size in pixels from the value
 * 30 scaled for the screen.
 */
package com.youku.tv.catalog.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.youku.tv.catalog.util.TopicNodeConverter;

public class TextSizeViewHolder extends RecyclerView.ViewHolder {

    public TextSizeViewHolder(View itemView) {
        super(itemView);
        TextView textView = (TextView)itemView;
        if (textView.isInTouchMode()) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TopicNodeConverter.scaleForScreen(itemView.getContext(), 30));
        }
    }
}
