/*
 * Builds a vertical layout in code with two single-line texts. bindData fills both texts from
 * classic item data, and onFocusChange shows or hides the subtitle.
 */
package com.youku.uikit.item.impl.video.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.item.impl.video.interfaces.VideoInfoHolder;
import com.youku.uikit.model.entity.item.EItemClassicData;

/**
 * The info area of a common video item: the item's title and subtitle, the subtitle shown only
 * while the item has the focus.
 */
public class CommonVideoInfoHolder implements VideoInfoHolder {

    private final LinearLayout view;
    private final TextView title;
    private final TextView subtitle;

    public CommonVideoInfoHolder(RaptorContext raptorContext) {
        view = new LinearLayout(raptorContext.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(raptorContext.getContext());
        title.setTextColor(Color.WHITE);
        title.setSingleLine(true);
        subtitle = new TextView(raptorContext.getContext());
        subtitle.setTextColor(Color.LTGRAY);
        subtitle.setSingleLine(true);
        // Hidden at first, so only a focus change can show it.
        subtitle.setVisibility(View.GONE);
        view.addView(title);
        view.addView(subtitle);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void bindData(ENode data) {
        // Any other data leaves the texts of the last bind in place.
        if (data == null || data.data == null || !(data.data.s_data instanceof EItemClassicData)) {
            return;
        }
        EItemClassicData itemData = (EItemClassicData) data.data.s_data;
        title.setText(itemData.title);
        subtitle.setText(itemData.subtitle);
    }

    @Override
    public void onFocusChange(boolean hasFocus) {
        // An empty subtitle stays hidden even with focus. bindData doesn't change visibility, so a
        // new subtitle shows only at the next focus change.
        subtitle.setVisibility(hasFocus && subtitle.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
