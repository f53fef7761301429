/*
 * Holds one catalog tab's label and draws it in one of two text styles, bold for the highlighted
 * tab and normal otherwise. The setters only record state and mark the holder dirty. refresh
 * applies the style only when that mark is set, and bindCatalog always forces it.
 */
package com.youku.tv.catalog.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.catalog.entity.ECatalog;
import com.youku.tv.catalog.util.TopicNodeConverter;
import com.youku.uikit.utils.DrawableUtil;
import com.yunos.tv.yingshi.boutique.R;

public class CatalogViewHolder extends RecyclerView.ViewHolder {

    /**
     * Dirty flag so refresh restyles only after a state change; it starts true so the first
     * refresh draws.
     */
    private boolean needsRefresh = true;
    private boolean selected = false;
    private boolean highlighted = false;
    private RaptorContext frameworkContext;
    public TextView nameView;

    public CatalogViewHolder(RaptorContext raptorContext, View itemView) {
        super(itemView);
        frameworkContext = raptorContext;
        nameView = (TextView) itemView.findViewById(R.id.catalog_name);
        if (nameView.isInTouchMode()) {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TopicNodeConverter.scaleForScreen(nameView.getContext(), 36));
        }
    }

    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            // Only the highlighted style varies with selected, so a change on a plain tab needs no
            // redraw.
            if (highlighted)
                needsRefresh = true;
        }
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            needsRefresh = true;
        }
    }

    public void bindCatalog(ECatalog catalog) {
        // Clears leftover focus scale on a reused view unless this tab is the highlighted one.
        if (!highlighted) {
            itemView.setScaleX(1.0f);
            itemView.setScaleY(1.0f);
        }
        nameView.setText(catalog.name);
        needsRefresh = true;
        refresh();
    }

    public void refresh() {
        if (needsRefresh) {
            needsRefresh = false;
            // In touch mode the tab always counts as selected, so a highlighted tab there is drawn
            // white.
            if (nameView.isInTouchMode()) selected = true;
            if (!highlighted) {
                DrawableUtil.updateTextStyle(nameView, false);
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                nameView.setTextColor(selected ? frameworkContext.getResourceKit().getColor(R.color.item_text_color_unselect) : frameworkContext.getResourceKit().getColor(R.color.item_text_color_unselect));
            } else {
                DrawableUtil.updateTextStyle(nameView, true);
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                nameView.setTextColor(selected ? frameworkContext.getResourceKit().getColor(R.color.white) : frameworkContext.getResourceKit().getColor(R.color.item_text_color_playing));
            }
        }
    }
}
