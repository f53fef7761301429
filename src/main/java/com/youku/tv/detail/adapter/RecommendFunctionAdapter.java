package com.youku.tv.detail.adapter;

import com.yunos.tv.media.data.RecommendFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * The player menu's recommended functions (speed, loop, next, definition, language, see-ta): each
 * shows as a menu choice, on while the function is; getItem gives the RecommendFunction.
 */
public class RecommendFunctionAdapter extends PlayerMenuAdapter {
    private final List<RecommendFunction> functions = new ArrayList<RecommendFunction>();

    public void setFunctions(List<RecommendFunction> list) {
        functions.clear();
        List<MenuItem> items = new ArrayList<MenuItem>();
        if (list != null) {
            functions.addAll(list);
            for (int i = 0; i < list.size(); i++) {
                items.add(new MenuItem(i, list.get(i).name, list.get(i).selected));
            }
        }
        setItems(items);
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < functions.size() ? functions.get(position) : null;
    }
}
