/*
 * A row with an icon and a VerticalTips view, both taken from inflated children, that shows an
 * icon and a list of tip strings. bindData first releases the earlier content, then loads the icon
 * or falls back to a local drawable, then adds one single-line TextView per tip and starts the
 * scrolling. Because the views are looked up in onFinishInflate, bindData works only after this
 * view has been inflated from a layout that holds tip_icon and tip_text.
 */
package com.youku.uikit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.yunos.tv.image.ImageLoader;

import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 滚动提示栏
 */
public class TopScrollTips extends LinearLayout {
    private static final String TAG = "ToolScrollTips";

    private ImageView mIconView;
    private VerticalTips mScrollTipsView;

    private RaptorContext mRaptorContext;

    public TopScrollTips(RaptorContext raptorContext, AttributeSet attrs, int defStyle) {
        super(raptorContext.getContext(), attrs, defStyle);
        mRaptorContext = raptorContext;
    }

    public TopScrollTips(RaptorContext raptorContext, AttributeSet attrs) {
        super(raptorContext.getContext(), attrs);
        mRaptorContext = raptorContext;
    }

    /** The one the layout inflater calls: the tips get a context of their own over the given one. */
    public TopScrollTips(Context context, AttributeSet attrs) {
        this(new RaptorContext.Builder(context).build(), attrs);
    }

    public TopScrollTips(RaptorContext raptorContext) {
        super(raptorContext.getContext());
        mRaptorContext = raptorContext;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // The casts assume tip_icon is an ImageView and tip_text is a VerticalTips. A missing id
        // leaves the field null.
        mIconView = (ImageView) findViewById(R.id.tip_icon);
        mScrollTipsView = (VerticalTips) findViewById(R.id.tip_text);
    }

    /**
     * 绑定数据
     *
     * @param iconUrl 图标链接
     * @param tips    显示的文本提示
     */
    public void bindData(String iconUrl, List<String> tips) {

        // VerticalTips.release runs first, before the new tips are added at indexes counted from
        // 0.
        clearViewsData();

        // Null and empty URLs both take the local default drawable, and a URL that fails to load
        // falls back to the same drawable through error.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.with(getContext()).load(iconUrl).error(R.drawable.top_bar_icon_speech_suggestion).into(
                    mIconView).start();
        } else {
            mIconView.setImageDrawable(mRaptorContext.getResourceKit().getDrawable(R.drawable.top_bar_icon_speech_suggestion));
        }

        // A null list skips both adding and scrolling. An empty list adds nothing but still calls
        // startScrolling.
        if (tips != null) {
            addScrollContent(tips);
            mScrollTipsView.startScrolling();
        }
    }

    private void addScrollContent(List<String> tips) {
        for (int i = 0; i < tips.size(); i++) {
            TextView tv = new TextView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            tv.setText(tips.get(i));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(mRaptorContext.getResourceKit().getColor(R.color.white_opt40));
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setVisibility(VISIBLE);
            // Index i keeps the tips in list order, and each view fills the whole VerticalTips
            // area.
            mScrollTipsView.addView(tv, i, params);
        }
    }

    private void clearViewsData() {
        if (mScrollTipsView != null) {
            mScrollTipsView.release();
        }
    }

}
