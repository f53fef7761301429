/*
 * Binds each value of a FilterInfo row to a text cell, marks as selected the value that the shared
 * selectedFilters map holds under the row's tag, and stores the row and position on each cell. A
 * click goes to select, which writes the shared map, rebinds the row and asks CatalogGridForm to
 * load. The loading flag blocks further picks until the callback's onFinish clears it.
 * setFocusPosition makes the next bind of that position request focus once.
 */
package com.youku.tv.catalog.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.tv.catalog.adapter.listener.CatalogLoadCallback;
import com.youku.tv.catalog.entity.FilterInfo;
import com.youku.tv.catalog.form.CatalogGridForm;
import com.youku.tv.catalog.widget.FilterItemLinearLayout;
import com.youku.tv.catalog.widget.FilterTabListHorizontalView;
import com.yunos.tv.yingshi.boutique.R;

import java.util.HashMap;

/**
 * The values of one filter, a row of the filter block. Picking a value makes it the row's choice
 * in the shared map and loads the grid again for the whole map, from page 1.
 */
public class FilterRowAdapter extends RecyclerView.Adapter<TextSizeViewHolder> {
    private final LayoutInflater inflater;
    private final FilterInfo info;
    private final HashMap<String, String> selectedFilters;
    private final CatalogGridForm dataHandler;
    private final int row;
    /**
     * A value of -1 means no cell should take focus; the first bind at this position uses it up.
     */
    private int focusPosition = -1;
    /**
     * True while a load started by this row is running; only the callback's onFinish clears it.
     */
    private boolean loading;

    public FilterRowAdapter(LayoutInflater inflater, FilterItemLinearLayout filterLayout, FilterInfo info,
                            HashMap<String, String> selectedFilters, CatalogGridForm dataHandler,
                            FilterTabListHorizontalView rowView, int row) {
        this.inflater = inflater;
        this.info = info;
        this.selectedFilters = selectedFilters;
        this.dataHandler = dataHandler;
        this.row = row;
    }

    /** Focus goes back to this position when the remembered cell was in this row. */
    public void setFocusPosition(int row, int position) {
        // For example, setFocusPosition(2, 5) sets 5 on row 2's adapter and -1 on every other
        // row's, so only one row restores focus.
        focusPosition = row == this.row ? position : -1;
    }

    @Override
    public TextSizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextSizeViewHolder(inflater.inflate(R.layout.filter_row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final TextSizeViewHolder holder, int position) {
        final String value = info.itemList.get(position);
        TextView textView = (TextView) holder.itemView;
        textView.setText(value);
        // Each row reads only its own tag from the shared map, and TextUtils.equals counts two
        // nulls as equal.
        textView.setSelected(TextUtils.equals(value, selectedFilters.get(info.tag)));
        textView.setTag(R.id.tag_first, row);
        textView.setTag(R.id.tag_second, position);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(value);
            }
        });
        if (position == focusPosition) {
            // The position is cleared before posting so that a later rebind does not take focus
            // again.
            focusPosition = -1;
            // Focus is posted so it is requested after the cell is attached.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    holder.itemView.requestFocus();
                }
            });
        }
    }

    private void select(String value) {
        // Taps while a load is running, and repeat taps on the current value, send no request.
        if (loading || TextUtils.equals(value, selectedFilters.get(info.tag))) {
            return;
        }
        selectedFilters.put(info.tag, value);
        // Rebinds every cell so the old choice loses its selected state.
        notifyDataSetChanged();
        loading = true;
        dataHandler.loadFilteredCatalog(selectedFilters, new CatalogLoadCallback() {
            @Override
            public void onFinish() {
                loading = false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // parseJson leaves itemList null when the JSON has no list, which gives an empty row.
        return info.itemList == null ? 0 : info.itemList.size();
    }
}
