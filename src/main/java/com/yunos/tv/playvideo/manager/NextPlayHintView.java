/*
 * Shows a text hint about the video that plays next, through the AdHintManager base class, which
 * displays, times and cancels the hint. The hint view is a TextView inflated on first request and
 * reused afterwards. showPlayHint and showNextHint format a resource string with the title, colour
 * part of it with a span, set the text and then ask the base class to show it for the given
 * duration. When the base class reports the hint shown, onHintShown fades the text from half to
 * full opacity.
 */
package com.yunos.tv.playvideo.manager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 即将播放提示
 */
public class NextPlayHintView extends AdHintManager {
    private TextView hintTextView;


    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        return null;
    }
    public NextPlayHintView(ViewGroup container, Context context) {
        super(container, context);
    }

    /**
     * Inflated once and reused. If inflation fails, hintTextView stays null and the setText calls are
     * skipped.
     */
    @Override
    protected View createHintView() {
        if (hintTextView == null)
            hintTextView = inflateHintTextView();
        return hintTextView;
    }

    /**
     * No parent is passed to inflate, so the returned view is not attached to any hierarchy. Any
     * exception is printed and null is returned.
     */
    private TextView inflateHintTextView() {
        TextView textview = null;
        try {
            if (textview == null) {
                LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                textview = (TextView) factory.inflate(R.layout.item_to_play_pivture_view, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textview;
    }

    /**
     * 显示预备播放
     *
     * @param duration 显示持续时间
     * @param title 播放的title
     */
    public void showPlayHint(String title, int duration) {
        String text = String.format(ResUtil.getString(R.string.hint_soon_to_play), title);
        SpannableString ss = new SpannableString(text);
        // The span covers index 5 up to three characters before the end; for a 20-character
        // formatted text it colours indices 5 through 16.
        ss.setSpan(new ForegroundColorSpan(ResUtil.getColor(R.color.color_definition)), 5,
                text.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (hintTextView != null) {
            hintTextView.setText(ss);
        }
        // The text is set before showing, so the hint appears with the new title.
        super.showHint(duration);
    }

    public void showNextHint(CharSequence title, int duration, boolean isComplete) {
        // A null or empty title cancels any hint instead of showing one.
        if (TextUtils.isEmpty(title)) {
            cancelHint();
        } else {
            String text = isComplete ? String.format(ResUtil.getString(R.string.hint_soon_to_play_end),
                    title) : String.format(ResUtil.getString(R.string.hint_soon_to_play_fail), title);
            SpannableString ss = new SpannableString(text);
            // The coloured span starts at index 4 for the completion string and 3 for the failure
            // string and runs to the end of the text.
            final int start = isComplete ? 4 : 3;
            ss.setSpan(new ForegroundColorSpan(ResUtil.getColor(R.color.color_definition)),
                    start, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            if (hintTextView != null) {
                hintTextView.setText(ss);
            }
            showHint(duration);
        }
    }

    @Override
    public void onHintShown() {
        super.onHintShown();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(hintTextView, "alpha", 0.5f, 1.0f);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        // Fades from 0.5 to 1.0 alpha over 500 ms, easing in and out.
        alpha.setDuration(500);
        alpha.start();
    }

}
