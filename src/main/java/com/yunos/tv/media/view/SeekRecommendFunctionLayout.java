package com.yunos.tv.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tv.media.data.RecommendFunction;

import java.util.List;

/**
 * The row under the seek bar that names the functions the player menu offers (one label each,
 * the functions that are on marked); empty and hidden without functions.
 */
public class SeekRecommendFunctionLayout extends LinearLayout {

    public SeekRecommendFunctionLayout(Context context) {
        super(context);
    }

    public SeekRecommendFunctionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecommendFunctions(List<RecommendFunction> functions) {
        removeAllViews();
        if (functions == null || functions.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        for (RecommendFunction function : functions) {
            TextView label = new TextView(getContext());
            label.setText(function.selected ? "✓ " + function.name : function.name);
            label.setEnabled(!function.disable);
            label.setPadding(16, 0, 16, 0);
            addView(label);
        }
        setVisibility(View.VISIBLE);
    }
}
