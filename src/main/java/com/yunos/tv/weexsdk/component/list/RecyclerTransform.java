/*
 * Parses a list's transform string into target scale, opacity and offset. It returns an item
 * decoration that, on each draw, moves every visible child toward those targets in proportion to
 * the child's distance from the list's centre.
 */
package com.yunos.tv.weexsdk.component.list;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.weex.utils.WXUtils;

/**
 * Item transforms of a list ("scale(0.8) opacity(0.5) translate(20)"): an item takes them in
 * proportion to its distance from the list's centre, whole at one list size away.
 */
public class RecyclerTransform {

    public static RecyclerView.ItemDecoration parseTransforms(final int orientation, String transform) {
        // The defaults are scale 1, opacity 1 and translate 0, which leave an item unchanged when
        // its function is missing.
        final float[] values = {1f, 1f, 0f};
        // Splitting on ")" gives parts such as "scale(0.8" and " opacity(0.5". A part without "("
        // is skipped, only the first comma-separated argument is read, and a value that won't
        // parse is skipped. Unknown names are ignored, and for a repeated name the last value
        // wins.
        for (String part : transform.split("\\)")) {
            int open = part.indexOf('(');
            if (open < 0) {
                continue;
            }
            String name = part.substring(0, open).trim();
            float value = WXUtils.getFloat(part.substring(open + 1).split(",")[0].trim(), Float.NaN);
            if (Float.isNaN(value)) {
                continue;
            }
            if ("scale".equals(name)) {
                values[0] = value;
            } else if ("opacity".equals(name)) {
                values[1] = value;
            } else if ("translate".equals(name)) {
                values[2] = value;
            }
        }
        return new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Orientation 0 is horizontal, so the width is measured; any other orientation
                // uses the height.
                boolean horizontal = orientation == 0;
                float size = horizontal ? parent.getWidth() : parent.getHeight();
                // Before layout the size is 0, and nothing is transformed.
                if (size <= 0) {
                    return;
                }
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    float center = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
                    // With a width of 1000 and a child centred at 750, the fraction is 250/1000 =
                    // 0.25, so scale 0.8 gives 1 - 0.2 × 0.25 = 0.95. A child at the list's edge
                    // is half a size away, giving 0.5, so the full targets apply only at a whole
                    // size away.
                    float fraction = Math.min(1f, Math.abs(center - size / 2f) / size);
                    float scale = 1f - (1f - values[0]) * fraction;
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                    child.setAlpha(1f - (1f - values[1]) * fraction);
                    if (horizontal) {
                        // The offset is across the scroll direction: items in a horizontal list
                        // shift vertically, and items in a vertical list shift horizontally.
                        child.setTranslationY(values[2] * fraction);
                    } else {
                        child.setTranslationX(values[2] * fraction);
                    }
                }
            }
        };
    }
}
