/*
 * A focusable item that shows its node's title in one centred line on a rounded background, which
 * it swaps on each focus change. The background is chosen from the focus and the button type:
 * plain when unfocused, the focused drawable when focused, or the VIP drawable for a focused VIP
 * button. setButtonType may be called at any time and redraws for the current focus.
 */
package com.youku.uikit.item.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.utils.DrawableUtil;

/**
 * A button item: its node's title on a rounded background that follows focus (gold for a VIP
 * button). A click opens the node's URI like any item.
 */
public class ItemButton extends ItemBase {

    public enum BtnType {
        NORMAL,
        VIP
    }

    private TextView mTitle;
    private BtnType mButtonType = BtnType.NORMAL;

    public ItemButton(Context context) {
        super(context);
    }

    public ItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ItemButton(RaptorContext raptorContext) {
        super(raptorContext);
    }

    public void setButtonType(BtnType type) {
        // A null type falls back to NORMAL, so the background choice always has a type.
        mButtonType = type != null ? type : BtnType.NORMAL;
        // Redraws now so a type change shows without waiting for a focus change.
        updateBackground(hasFocus());
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTitle = new TextView(getContext());
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTitle.setTextColor(0xFFFFFFFF);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateBackground(false);
    }

    @Override
    public void bindData(ENode node) {
        super.bindData(node);
        // The title is read only when the base class accepts the node, because the data is cast to
        // classic data.
        if (isItemDataValid(node)) {
            mTitle.setText(((EItemClassicData) node.data.s_data).title);
        }
    }

    @Override
    public void handleFocusState(boolean focus) {
        super.handleFocusState(focus);
        updateBackground(focus);
        DrawableUtil.updateTextStyle(mTitle, focus);
    }

    private void updateBackground(boolean focus) {
        // The radius and drawables come from the raptor context's resource kit, so without it no
        // background is set.
        if (mRaptorContext == null) {
            return;
        }
        // A 20 dp corner radius converted to pixels for the screen's density.
        float radius = mRaptorContext.getResourceKit().dpToPixel(20);
        // An unfocused button gets the plain background whatever its type; only a focused VIP
        // button gets the VIP drawable.
        setBackgroundDrawable(!focus
                ? DrawableUtil.getUnfocusedBgDrawable(mRaptorContext.getResourceKit(), radius, 0)
                : mButtonType == BtnType.VIP
                ? DrawableUtil.getVipFocusedBgDrawable(mRaptorContext.getResourceKit(), radius, 0)
                : DrawableUtil.getFocusedBgDrawable(mRaptorContext.getResourceKit(), radius, 0));
    }

    @Override
    protected void clearViewsData() {
        super.clearViewsData();
        // Emptied so a reused button shows no old title.
        mTitle.setText("");
    }
}
