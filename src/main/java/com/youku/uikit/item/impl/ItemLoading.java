/*
 * A non-focusable item that shows one centred line of text across its width, taken from its node's
 * title. Binding sets the text and clearing empties it, so a reused view never shows an old
 * message.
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

/** The loading footer of a page (type 1003): the text the page gives (loading, or failed), centred. */
public class ItemLoading extends ItemBase {

    private TextView mText;

    public ItemLoading(Context context) {
        super(context);
    }

    public ItemLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ItemLoading(RaptorContext raptorContext) {
        super(raptorContext);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Not focusable, so key moves pass over the footer.
        setFocusable(false);
        mText = new TextView(getContext());
        mText.setGravity(Gravity.CENTER);
        mText.setSingleLine(true);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mText.setTextColor(0xE6FFFFFF);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindData(ENode node) {
        super.bindData(node);
        // The title is read only when the base class accepts the node, because the data is cast to
        // classic data.
        if (isItemDataValid(node)) {
            mText.setText(((EItemClassicData) node.data.s_data).title);
        }
    }

    @Override
    protected void clearViewsData() {
        super.clearViewsData();
        mText.setText("");
    }
}
