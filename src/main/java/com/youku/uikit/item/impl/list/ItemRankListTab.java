/*
 * Shows one tab cell in the rank list's tab row: it displays the tab title and changes text color,
 * background and text style between focused, selected and plain states. initAttribute sets the
 * corner radius and selector padding, and handleAttribute applies them with the focus scale. After
 * each width change in onLayout, the focus scale is capped so a focused tab grows by at most 24
 * dp.
 */
package com.youku.uikit.item.impl.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.utils.DrawableUtil;
import com.yunos.tv.yingshi.boutique.R;

public class ItemRankListTab extends ItemBase {

    private static final String TAG = "ItemRankListTab";

    /**
     * Static value shared by every tab; each initAttribute recomputes it from 20 dp.
     */
    private static int RADIUS;

    private TextView mTextView;

    /**
     * Selected state kept separately so unfocused tabs can show the selected color.
     */
    private boolean mIsSelected;

    private int mWidth;

    public ItemRankListTab(RaptorContext raptorContext) {
        super(raptorContext);
    }

    public ItemRankListTab(Context context) {
        super(context);
    }

    public ItemRankListTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemRankListTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        mTextView = (TextView) findViewById(R.id.tab_name);
    }

    @Override
    protected void initAttribute() {
        super.initAttribute();
        RADIUS = mRaptorContext.getResourceKit().dpToPixel(20.0f);
        // Insets the focus selector by 17 dp horizontally and by small amounts vertically,
        // relative to the tab bounds.
        mItemFocusParams.getSelectorParam()
                .setManualPadding(mRaptorContext.getResourceKit().dpToPixel(17.0f),
                        mRaptorContext.getResourceKit().dpToPixel(0.67f),
                        -mRaptorContext.getResourceKit().dpToPixel(17.0f),
                        -mRaptorContext.getResourceKit().dpToPixel(2.67f));
        mItemFocusParams.getLightingParam().autoLighting = false;
    }

    @Override
    protected void handleAttribute() {
        setCornerRadius(RADIUS);
        setScaleValue(UIKitConfig.secondaryFocusScale);
        setEnableFocusLight(false);
        super.handleAttribute();
    }

    @Override
    public void updateItemSelector() {
        updateSelectorTabTrans();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rechecks the scale only when the laid-out width actually changes.
        if (mWidth != right - left) {
            mWidth = right - left;
            verifyScaleValue();
        }
    }

    @Override
    protected void verifyScaleValue() {
        // Caps the focus scale so the width grows by at most 24 dp. For example, a 200 px width
        // with 24 dp equal to 36 px gives 236/200 = 1.18, so a configured 1.2 drops to 1.18 and
        // lighting is turned off; a smaller configured value is kept. The check is skipped while
        // the width is still 0.
        int imageWidth = mRaptorContext.getResourceKit().dpToPixel(24.0f);
        if (mWidth != 0) {
            float scale = (float) (mWidth + imageWidth) / mWidth;
            scale = Math.max(scale, 1.0f);
            if (mScaleValue > scale) {
                mScaleValue = scale;
                mItemFocusParams.getScaleParam().setScale(mScaleValue, mScaleValue);
                mItemFocusParams.getLightingParam().enableLighting(false);
            }
        }
    }

    @Override
    public void bindData(ENode nodeData) {
        super.bindData(nodeData);
        if (isItemDataValid(nodeData)) {
            EItemClassicData itemBasicInfo = (EItemClassicData) nodeData.data.s_data;
            if (mTextView != null && !TextUtils.isEmpty(itemBasicInfo.title)) {
                mTextView.setText(itemBasicInfo.title);
            }
            handleFocusState(hasFocus());
        }
    }

    @Override
    public void unbindData() {
        if (mData != null) {
            mWidth = 0;
            mIsSelected = false;
            mTextView.setText("");
        }
    }

    public void setListFocused(boolean hasFocus) {
    }

    /**
     * Restyles only when the selected state changes, using the current focus.
     */
    @Override
    public void setSelected(boolean selected) {
        if (mIsSelected != selected) {
            mIsSelected = selected;
            handleFocusState(hasFocus());
        }
    }

    @Override
    public void handleFocusState(boolean gainFocus) {
        if (gainFocus) {
            mTextView.setTextColor(mRaptorContext.getResourceKit().getColor(R.color.white));
            setBackgroundDrawable(mRaptorContext.getResourceKit()
                    .getDrawable(R.drawable.default_bg_func_button));
            DrawableUtil.updateTextStyle(mTextView, true);
        } else {
            mTextView.setTextColor(mIsSelected
                    ? mRaptorContext.getResourceKit().getColor(R.color.item_text_color_playing)
                    : mRaptorContext.getResourceKit().getColor(R.color.item_text_color_unselect));
            setBackgroundDrawable(null);
            DrawableUtil.updateTextStyle(mTextView, false);
        }
    }
}
