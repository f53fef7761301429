/*
 * Shows one person as a circular image with a one-line caption below it. initViews builds both
 * child views in code, and initAttribute and handleAttribute set up focus and the circular
 * outline. bindData reads the thumbnail URL, name and job from the item's extra JSON and starts an
 * asynchronous image load. The load ticket is kept in mTicket so a later bind or unbindData can
 * cancel it before showing a placeholder. Focus changes only recolour and restyle the caption.
 */
package com.youku.uikit.item.impl;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.yunos.tv.util.ResUtil;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.utils.DrawableUtil;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.option.ImageOption;
import com.yunos.tv.image.option.RoundCornerOption;
import com.yunos.tv.image.url.ImageUrlBuilder;
import com.yunos.tv.playvideo.PlayGlobal;
import com.yunos.tv.yingshi.boutique.R;

public class ItemActor extends ItemBase {
    private final static String TAG = "ItemActor";
    
    /**
     * 82.5dp is exactly half of ITEM_SIZE (165dp), so using it as a corner radius on a 165dp
     * square gives a full circle.
     */
    private static int RADIUS = ResUtil.dp2px(BusinessConfig.getAppContext(), 82.5F);
    /**
     * Side length in pixels of the square image. It is also the caption's maximum width and the
     * size of the focus lighting area.
     */
    private static int ITEM_SIZE = ResUtil.dp2px(UIKitConfig.getContext(), 165.0F);

    private ImageView mImageView;
    /**
     * Handle for the image load currently in flight, cancelled on rebind with no URL and on
     * unbind.
     */
    private ImageLoadTicket mTicket;
    private TextView mName;
    

    public ItemActor(RaptorContext raptorContext) {
        super(raptorContext);
    }

    public ItemActor(Context context) {
        super(context);
    }

    public ItemActor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemActor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        
        mImageView = new ImageView(getContext());
        mImageView.setScaleType(ScaleType.FIT_XY);
        // The image is focusable, but initAttribute blocks descendant focus, so the item itself
        // takes focus.
        mImageView.setFocusable(true);
        mImageView.setFocusableInTouchMode(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ITEM_SIZE, ITEM_SIZE);
        addView(mImageView, params);
        
        mName = new TextView(getContext());
        mName.setSingleLine();
        mName.setIncludeFontPadding(false);
        // A single line with an end ellipsis keeps long "job: name" captions inside ITEM_SIZE.
        mName.setEllipsize(TruncateAt.END);
        mName.setTextColor(mRaptorContext.getResourceKit().getColor(R.color.item_text_color_unselect));
        mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mName.setPadding(mRaptorContext.getResourceKit().dpToPixel(12), mRaptorContext.getResourceKit().dpToPixel(8), mRaptorContext.getResourceKit().dpToPixel(12), 0);
        mName.setMaxWidth(ITEM_SIZE);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, mRaptorContext.getResourceKit().dpToPixel(40));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // 169dp puts the 40dp caption 4dp below the 165dp image.
        params.topMargin = mRaptorContext.getResourceKit().dpToPixel(169);
        addView(mName, params);
    }

    @Override
    protected void initAttribute() {
        super.initAttribute();
        
        // Focus stays on the item rather than passing to the focusable image.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        
        // Keep the focus selector on the image, leaving out the name below it.
        mItemFocusParams.getSelectorParam().setManualPadding(0, 0, 0, -mRaptorContext.getResourceKit().dpToPixel(32));
        // Limits the lighting effect to the ITEM_SIZE square of the image, so the caption below is
        // not lit.
        mItemFocusParams.getLightingParam().lightingRect = new Rect(0, 0, ITEM_SIZE, ITEM_SIZE);
    }
    
    @Override
    protected void handleAttribute() {
        // Sets the radius to half the item size, making the outline a circle. It is set before the
        // base handling runs.
        setCornerRadius(RADIUS);
    
        super.handleAttribute();
    }
    
    @Override
    public void handleFocusState(boolean focus) {
        if (focus) {
            mName.setTextColor(mRaptorContext.getResourceKit().getColor(R.color.item_text_color_playing));
        } else {
            mName.setTextColor(mRaptorContext.getResourceKit().getColor(R.color.item_text_color_unselect));
        }
        
        DrawableUtil.updateTextStyle(mName, focus);
    }
    
    @Override
    public void updateItemSelector() {
        // Draws a circular selector to match the round image, in place of the default selector
        // shape.
        updateSelectorCircle();
    }

    @Override
    public void bindData(ENode eNode) {
        // Invalid data leaves the views as they are. Valid data whose extra JSON is missing binds
        // the base data but changes neither the caption nor the image.
        if (isItemDataValid(eNode)) {
            super.bindData(eNode);
            
            EItemClassicData itemData = (EItemClassicData)eNode.data.s_data;
            
            if (itemData.extra != null && itemData.extra.xJsonObject != null) {
                XJsonObject extend = itemData.extra.xJsonObject;
                String picBgUrl = extend.optString("thumbUrl");
                String name = extend.optString("name");
                String job = extend.optString("job");
                
                if (!TextUtils.isEmpty(name)) {
                    if (!TextUtils.isEmpty(job)) {
                        // A job is only prefixed when there is a name, e.g. job "Director" and
                        // name "Ann" give "Director: Ann".
                        name = job + ": " + name;
                    }
                    
                    mName.setText(name);
                    mName.setVisibility(VISIBLE);
                } else {
                    mName.setText("");
                    // INVISIBLE rather than GONE keeps the caption's space in the layout.
                    mName.setVisibility(INVISIBLE);
                }
                
                if (!TextUtils.isEmpty(picBgUrl)) {
                    
                    if (UIKitConfig.isDebugMode()) {
                        Logger2.debug(TAG, "name:" + name + ", picBgUrl:" + picBgUrl);
                    }
                    
                    // The URL is built for the layout size (ITEM_SIZE by ITEM_SIZE), and the
                    // round-corner effect uses RADIUS so the loaded image is clipped to a circle.
                    // The returned ticket replaces the previous one.
                    mTicket = ImageLoader.create().load(ImageUrlBuilder.build(picBgUrl,
                            mImageView.getLayoutParams().width, mImageView.getLayoutParams().height))
                            .effect(new ImageOption[] {new RoundCornerOption(mImageView.getWidth(), mImageView.getHeight(), RADIUS, 0)})
                            .into(mImageView)
                            .start();
                } else {
                    if (mTicket != null) {
                        // Cancels any earlier load so it cannot complete later and overwrite the
                        // default picture set next.
                        mTicket.cancel().release();
                    }
                    
                    mImageView.setImageDrawable(PlayGlobal.getActorDefaultDrawable());
                }
            }
        }
    }
    
    @Override
    public void unbindData() {
        // Restore default image.
        if (mData != null) {
            mName.setText("");

            if (mTicket != null) {
                mTicket.cancel().release();
            }

            // The placeholder circle has radius ITEM_SIZE/2, which matches the image bounds.
            mImageView.setImageDrawable(DrawableUtil.getCircleDrawable(mRaptorContext.getResourceKit(),
                    ITEM_SIZE/2, mRaptorContext.getStyleParam().themeStyle));
        }
        
        super.unbindData();
    }
}
