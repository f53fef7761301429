package com.youku.tv.detail.widget.sequence;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.tv.detail.utils.DetailHelper;
import com.youku.uikit.widget.MarqueeTextView;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * One cell of the numbered episode list: the playing wave icon, the episode number and the title
 * (shown while the cell is expanded), in a row (mXuanjiFather, whose width the list sets), with the
 * episode's mark in the top right corner. isFirstEdge/isLastEdge mark the first and last episode
 * of the whole list.
 */
public class EpisodeItemView extends FrameLayout {
    public ImageView mXuanjiIcon;
    public TextView mXuanjiOrder;
    public MarqueeTextView mXuanjiText;
    public LinearLayout mXuanjiFather;
    public RightTopTipView mRightTopTipView;
    public boolean isFirstEdge;
    public boolean isLastEdge;

    public EpisodeItemView(Context context) {
        super(context);
        setFocusable(true);
        setClipChildren(false);
        setBackgroundResource(R.drawable.func_view_bg_unfocus);

        mXuanjiFather = new LinearLayout(context);
        mXuanjiFather.setOrientation(LinearLayout.HORIZONTAL);
        mXuanjiFather.setGravity(Gravity.CENTER);
        addView(mXuanjiFather, new LayoutParams(ResUtil.getDimension(R.dimen.detail_episode_widht_normal),
                DetailHelper.dpToPx(56.0f)));

        mXuanjiIcon = new ImageView(context);
        mXuanjiIcon.setId(R.id.imageview_dot);
        mXuanjiIcon.setVisibility(GONE);
        int icon = DetailHelper.dpToPx(15.0f);
        mXuanjiFather.addView(mXuanjiIcon, new LinearLayout.LayoutParams(icon, icon));

        mXuanjiOrder = new TextView(context);
        mXuanjiOrder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mXuanjiOrder.setTextColor(ResUtil.getColor(R.color.detail_text_normal));
        mXuanjiOrder.setGravity(Gravity.CENTER);
        mXuanjiFather.addView(mXuanjiOrder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mXuanjiText = new MarqueeTextView(context);
        mXuanjiText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mXuanjiText.setSingleLine(true);
        mXuanjiText.setVisibility(GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        lp.leftMargin = DetailHelper.dpToPx(6.0f);
        mXuanjiFather.addView(mXuanjiText, lp);

        mRightTopTipView = new RightTopTipView(context);
        mRightTopTipView.setId(R.id.right_top_tip);
        addView(mRightTopTipView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DetailHelper.dpToPx(20.0f), Gravity.TOP | Gravity.RIGHT));
    }

    /** The width of the cell's row. */
    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = mXuanjiFather.getLayoutParams();
        lp.width = width;
        mXuanjiFather.setLayoutParams(lp);
    }
}
