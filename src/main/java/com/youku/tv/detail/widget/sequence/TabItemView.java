package com.youku.tv.detail.widget.sequence;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.tv.detail.utils.DetailHelper;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * One tab of the episode groups row (e.g. "1-10"): its text shows whether the tab is the active
 * group and whether it holds focus. position and count are the tab's group index and the number
 * of groups; isFirstEdge/isLastEdge mark the first and last group.
 */
public class TabItemView extends FrameLayout {
    public static final int ITEM_HEIGHT = DetailHelper.dpToPx(40.0f);

    public TextView mTextView;
    public int position;
    public int count;
    public boolean isFirstEdge;
    public boolean isLastEdge;

    public TabItemView(Context context) {
        super(context);
        setFocusable(true);
        setBackgroundResource(R.drawable.func_view_bg_unfocus);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setSingleLine(true);
        int pad = DetailHelper.dpToPx(16.0f);
        mTextView.setPadding(pad, 0, pad, 0);
        addView(mTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        setActive(false, false);
    }

    /**
     * active: this tab's group is the one shown; focused: the tab holds focus. Focus wins, then the
     * active colour, then the normal one.
     */
    public void setActive(boolean active, boolean focused) {
        if (focused) {
            mTextView.setTextColor(ResUtil.getColor(R.color.btn_text_focus));
        } else if (active) {
            mTextView.setTextColor(ResUtil.getColor(R.color.detail_text_state1));
        } else {
            mTextView.setTextColor(ResUtil.getColor(R.color.detail_text_normal));
        }
        mTextView.setTypeface(active || focused ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public void setItemHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        } else if (lp.height != height) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }
}
