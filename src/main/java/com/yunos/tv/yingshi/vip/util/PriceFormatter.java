package com.yunos.tv.yingshi.vip.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.yunos.tv.common.utils.PriceUtil;

/**
 * Texts with one part in a larger size: a price (given in cents, shown in yuan) or a highlight
 * between a text before and after it, all sizes in pixels.
 */
public class PriceFormatter {

    public static void setPriceSpan(TextView view, String before, String cents, String after, int textSize, int priceSize) {
        setPromptText(view, before, PriceUtil.formatPrice(cents), after, textSize, priceSize);
    }

    public static void setPromptText(TextView view, String before, String highlight, String after, int textSize, int highlightSize) {
        if (view == null) {
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, before, textSize);
        append(text, highlight, highlightSize);
        append(text, after, textSize);
        view.setText(text);
    }

    private static void append(SpannableStringBuilder text, String part, int size) {
        if (part == null || part.length() == 0) {
            return;
        }
        int start = text.length();
        text.append(part);
        text.setSpan(new AbsoluteSizeSpan(size), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
