package com.youku.uikit.item.impl.classic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.youku.cloudview.view.CloudView;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.model.entity.EMark;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.utils.DrawableUtil;
import com.yunos.tv.image.ImageLoadListener;

/**
 * The classic item: a picture with its title, subtitle and mark, drawn by a cloud view of the
 * item's title layout. The title sits on the picture or under it (the item then grows by
 * getIncreasedHeight). The background follows focus; a playing icon can be shown on it.
 */
public class ItemClassicBase extends ItemBase {

    /** Where the title goes: on the picture, or under it in one or two lines, or with a reason. */
    public enum TitleLayoutType {
        TITLE_INSIDE,
        TITLE_OUTSIDE_ONE,
        TITLE_OUTSIDE_TWO,
        TITLE_OUTSIDE_RECOMMEND
    }

    protected CloudView mCloudView;
    protected boolean mIsPlaying;
    protected TitleLayoutType mTitleLayoutType = TitleLayoutType.TITLE_INSIDE;

    public ItemClassicBase(Context context) {
        super(context);
    }

    public ItemClassicBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemClassicBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ItemClassicBase(RaptorContext raptorContext) {
        super(raptorContext);
    }

    /** The height (px) an item grows by for a title under its picture. */
    public static int getIncreasedHeight(TitleLayoutType type) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        switch (type) {
            case TITLE_OUTSIDE_ONE:
                return (int) (36 * density + 0.5f);
            case TITLE_OUTSIDE_TWO:
            case TITLE_OUTSIDE_RECOMMEND:
                return (int) (60 * density + 0.5f);
            default:
                return 0;
        }
    }

    /**
     * The title layout of an item by its component's title type: "2" puts it under the picture
     * (two lines where the item has a subtitle), "4" under it with the recommend reason, anything
     * else on the picture.
     */
    public static TitleLayoutType getItemLayoutType(String titleType, ENode node) {
        EItemClassicData data = node != null && node.data != null && node.data.s_data instanceof EItemClassicData
                ? (EItemClassicData) node.data.s_data : null;
        if ("2".equals(titleType)) {
            return data != null && !TextUtils.isEmpty(data.subtitle)
                    ? TitleLayoutType.TITLE_OUTSIDE_TWO : TitleLayoutType.TITLE_OUTSIDE_ONE;
        }
        if ("4".equals(titleType)) {
            return TitleLayoutType.TITLE_OUTSIDE_RECOMMEND;
        }
        return TitleLayoutType.TITLE_INSIDE;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initCloudView();
    }

    /** Makes the cloud view that fills the item. */
    protected void initCloudView() {
        if (mCloudView == null) {
            mCloudView = new CloudView(getContext());
            mCloudView.setCloudType("title_inside");
            mCloudView.setContainer(this);
            addView(mCloudView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void bindData(ENode node) {
        super.bindData(node);
        if (!isItemDataValid(node)) {
            return;
        }
        EItemClassicData data = (EItemClassicData) node.data.s_data;
        handleCloudViewType(node);
        mCloudView.setText("title", data.title);
        mCloudView.setText("sub_title", mTitleLayoutType == TitleLayoutType.TITLE_OUTSIDE_RECOMMEND
                ? data.recommendReason : data.subtitle);
        if (hasFlag(FLAG_ENABLE_RIGHT_TOP_TIP)) {
            EMark mark = data.getMarkInfo();
            mCloudView.setText("mark", mark != null ? mark.mark : null);
        }
        if (data.couldShowScore()) {
            mCloudView.setText("score", String.valueOf(data.score / 10.0f));
        } else {
            mCloudView.setText("score", null);
        }
        handleTitleColor();
        handleFuncViewBg(hasFocus());
        if (!TextUtils.isEmpty(data.bgPic)) {
            loadImage(convertUrl(data.bgPic), new ImageLoadListener() {
                @Override
                public void onImageReady(Drawable drawable) {
                    if (mCloudView != null) {
                        mCloudView.setImageDrawable("main", drawable);
                    }
                    onMainImageHandled();
                }

                @Override
                public void onLoadFail(Exception e, Drawable drawable) {
                    onMainImageHandled();
                }
            });
        } else {
            onMainImageHandled();
        }
    }

    /** Picks the cloud type (title layout) of the node. */
    protected void handleCloudViewType(ENode node) {
        String titleType = "1";
        if (node.parent != null && node.parent.data != null
                && node.parent.data.s_data instanceof com.youku.uikit.model.entity.component.EComponentClassicData) {
            String type = ((com.youku.uikit.model.entity.component.EComponentClassicData) node.parent.data.s_data).getTitleType();
            if (type != null) {
                titleType = type;
            }
        }
        mTitleLayoutType = getItemLayoutType(titleType, node);
        String cloudType = com.youku.uikit.item.label.NodeLabel.getNodeLabel(node);
        if (!TextUtils.isEmpty(cloudType)) {
            mCloudView.setCloudType(cloudType);
        }
        handleDrawingRectOffset(node);
    }

    /** With the title under the picture, the picture is drawn above the title's room. */
    protected void handleDrawingRectOffset(ENode node) {
        int offset = getIncreasedHeight(mTitleLayoutType);
        if (mCloudView.getImageView("main") != null) {
            ViewGroup.LayoutParams lp = mCloudView.getImageView("main").getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).bottomMargin = offset;
                mCloudView.getImageView("main").setLayoutParams(lp);
            }
        }
    }

    /** The main picture was shown (or failed). */
    protected void onMainImageHandled() {
    }

    /** The background of the item's look for the focus state. */
    protected void handleFuncViewBg(boolean hasFocus) {
        if (!isItemDataValid(mData)) {
            return;
        }
        EItemClassicData data = (EItemClassicData) mData.data.s_data;
        if (data.couldSwitchBgColor()) {
            mCloudView.setImageDrawable("main_bg", hasFocus
                    ? DrawableUtil.getFocusedBgDrawable(mRaptorContext.getResourceKit(), mCornerRadius, mRaptorContext.getItemParam().bgDrawableFlag)
                    : DrawableUtil.getUnfocusedBgDrawable(mRaptorContext.getResourceKit(), mCornerRadius, mRaptorContext.getItemParam().bgDrawableFlag));
        }
    }

    /** The title's colours: the page's focus colour where it names one. */
    protected void handleTitleColor() {
        int focusColor = Color.WHITE;
        String pageColor = getFocusTitleColor();
        if (!TextUtils.isEmpty(pageColor)) {
            try {
                focusColor = Color.parseColor(pageColor);
            } catch (IllegalArgumentException e) {
                focusColor = Color.WHITE;
            }
        }
        mCloudView.setTextColor("title", 0xB3FFFFFF, focusColor);
    }

    @Override
    public void handleFocusState(boolean hasFocus) {
        super.handleFocusState(hasFocus);
        if (mCloudView != null) {
            mCloudView.setFocusState(hasFocus);
        }
        handleFuncViewBg(hasFocus);
    }

    @Override
    public void setPlayingState(boolean isPlaying) {
        mIsPlaying = isPlaying;
    }

    public void showPlayingIcon() {
        if (mCloudView != null) {
            mCloudView.setBackgroundDrawable("playing", mRaptorContext.getResourceKit().getDrawable(
                    com.yunos.tv.yingshi.boutique.R.drawable.uikit_playing_icon), null);
        }
    }

    public void hidePlayingIcon() {
        if (mCloudView != null) {
            mCloudView.resetView("playing");
        }
    }

    @Override
    protected void clearViewsData() {
        super.clearViewsData();
        if (mCloudView != null) {
            mCloudView.resetView("main");
            mCloudView.setText("title", null);
            mCloudView.setText("sub_title", null);
        }
    }
}
