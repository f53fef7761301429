package com.youku.tv.detail.widget.sequence;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.tv.detail.utils.DetailHelper;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * A picture item of an episode or around list: the cover (mImageView), its label and corner tip,
 * and under it the title row (mTitleWraper) with the playing wave (mWave) and the title (mTitle).
 * mPlayFocusView is the play mark shown over the cover while the item is focused.
 */
public class XuanjiNormalItemView extends FrameLayout {
    public ImageView mImageView;
    public TextView mLabel;
    public TextView mTipView;
    public View mTitleWraper;
    public ImageView mWave;
    public TextView mTitle;
    public ImageView mPlayFocusView;

    public XuanjiNormalItemView(Context context) {
        super(context);
        setFocusable(true);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout cover = new FrameLayout(context);
        column.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DetailHelper.dpToPx(120.0f)));
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLabel = new TextView(context);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLabel.setVisibility(GONE);
        cover.addView(mLabel, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        mTipView = new RightTopTipView(context);
        cover.addView(mTipView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DetailHelper.dpToPx(20.0f), Gravity.TOP | Gravity.RIGHT));
        mPlayFocusView = new ImageView(context);
        mPlayFocusView.setImageResource(R.drawable.detail_wave_white);
        mPlayFocusView.setVisibility(GONE);
        cover.addView(mPlayFocusView, new LayoutParams(DetailHelper.dpToPx(30.0f), DetailHelper.dpToPx(30.0f),
                Gravity.CENTER));

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DetailHelper.dpToPx(6.0f);
        titleRow.setPadding(pad, pad, pad, pad);
        mTitleWraper = titleRow;
        column.addView(titleRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mWave = new ImageView(context);
        mWave.setVisibility(GONE);
        int icon = DetailHelper.dpToPx(15.0f);
        titleRow.addView(mWave, new LinearLayout.LayoutParams(icon, icon));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTitle.setMaxLines(1);
        mTitle.setTextColor(ResUtil.getColor(R.color.detail_text_normal));
        titleRow.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void showPlayFocusView(int visibility) {
        if (mPlayFocusView != null && mPlayFocusView.getVisibility() != visibility) {
            mPlayFocusView.setVisibility(visibility);
        }
    }
}
