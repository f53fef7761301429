/*
 * A user info card drawn by a CloudView of cloud type "user_info" whose look switches between VIP
 * and regular users. bindData parses the node's itemExtend JSON into a UserInfoHelper and sets the
 * avatar drawables before the base bind. onMainImageHandled, handleFuncViewBg and handleTitleColor
 * then read isVip() to choose the end date text, card background and name colors. On each focus
 * change updateFocusState places a member badge on the user name, the focus icon in the second
 * drawable slot and the normal icon in the first, loading each URL once and caching it until
 * unbind.
 */
package com.youku.uikit.item.impl.userInfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.youku.cloudview.view.CloudView;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusRender;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.item.impl.classic.ItemClassicBase;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.utils.DrawableUtil;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 用户信息卡片模板
 */

public class ItemUserInfo extends ItemClassicBase {
    private static final String TAG = "ItemUserInfo";

    protected UserInfoHelper mUserInfoHelper;

    /**
     * Loaded badge drawables keyed by URL; an entry whose bitmap is null or recycled is loaded
     * again. unbindData clears the map.
     */
    protected Map<String, BitmapDrawable> mCachePics = new HashMap<>();
    /**
     * The one outstanding badge load, if any.
     */
    protected ImageLoadTicket mMemberIconTicket;

    public ItemUserInfo(Context context) {
        super(context);
    }

    public ItemUserInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemUserInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ItemUserInfo(RaptorContext raptorContext) {
        super(raptorContext);
    }

    @Override
    protected void initAttribute() {
        super.initAttribute();
        mItemFocusParams.getSelectorParam().setEnabled(true);
        mUserInfoHelper = new UserInfoHelper();

        // Focus is drawn through FocusRender with bottom-left gravity and mode 1.
        FocusRender.Params focusParams = new FocusRender.Params();
        focusParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        focusParams.mode = 1;
        FocusRender.setFocusParams(this, focusParams);
        mLayoutFrozen = true;
    }

    @Override
    protected void initCloudView() {
        if (mCloudView == null) {
            mCloudView = new CloudView(getContext());
            mCloudView.setCloudType("user_info");
            mCloudView.setContainer(this);
            // Added at index 0 so the CloudView is drawn beneath any other children of the item.
            addView(mCloudView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void handleCornerRadius() {
        super.handleCornerRadius();
        //设置头像圆角
        int cornerRadius = mRaptorContext.getResourceKit().dpToPixel(386 / 10f);
        mCloudView.enableCornerClip("user_head", true);
        mCloudView.setCornerRadius("user_head", new int[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius});
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void bindData(ENode itemData) {
        // The helper is parsed first because the VIP flag picks the avatar frame and default head
        // drawables, each set as an unfocused and focused pair, before the base bind.
        if (isItemDataValid(itemData)) {
            EItemClassicData data = (EItemClassicData) itemData.data.s_data;
            // there may be no user info.
            if (data.itemExtend == null || data.itemExtend.xJsonObject == null) {
                mUserInfoHelper.parseUserInfo(null);
            } else {
                XJsonObject extraUserInfo = data.itemExtend.xJsonObject;
                mUserInfoHelper.parseUserInfo(extraUserInfo);
            }
            if (mUserInfoHelper.isVip()) {
                mCloudView.setBackgroundDrawable("user_head_bg", mRaptorContext.getResourceKit().getDrawable(R.drawable.user_head_vip_bg),
                        mRaptorContext.getResourceKit().getDrawable(R.drawable.user_head_vip_bg_focus));
                mCloudView.setBackgroundDrawable("user_head", mRaptorContext.getResourceKit().getDrawable(R.drawable.user_head_vip_default),
                        mRaptorContext.getResourceKit().getDrawable(R.drawable.user_head_vip_default_focus));
            } else {
                mCloudView.setBackgroundDrawable("user_head_bg", mRaptorContext.getResourceKit().getDrawable(R.drawable.user_head_bg),
                        mRaptorContext.getResourceKit().getDrawable(R.drawable.user_head_bg_focus));
                mCloudView.setBackgroundDrawable("user_head", mRaptorContext.getResourceKit().getDrawable(R.drawable.user_head_default),
                        mRaptorContext.getResourceKit().getDrawable(R.drawable.user_head_default_focus));
            }
            super.bindData(itemData);
        }
    }

    @Override
    protected void onMainImageHandled() {
        super.onMainImageHandled();
        // The end date shows only for a VIP with a positive gmtEnd; otherwise it is blanked so an
        // earlier user's date does not remain.
        if (mUserInfoHelper.isVip()) {
            String endDate = mUserInfoHelper.getEndDate();
            if (!TextUtils.isEmpty(endDate)) {
                mCloudView.setText("date_end", endDate + " 到期");
            } else {
                mCloudView.setText("date_end", "");
            }
        } else {
            mCloudView.setText("date_end", "");
        }
    }

    /**
     * 处理cloudView的背景
     */
    @Override
    protected void handleFuncViewBg(boolean hasFocus) {
        // Runs only when the data allows background switching; a focused VIP gets a separate
        // focused drawable, while the unfocused drawable is the same for both.
        if (isItemDataValid(mData)) {
            EItemClassicData data = (EItemClassicData) mData.data.s_data;
            if (data.couldSwitchBgColor()) {
                //vip获焦时使用单独的背景
                if (mUserInfoHelper.isVip()) {
                    if (hasFocus) {
                        mCloudView.setImageDrawable("main_bg", DrawableUtil.getVipFocusedBgDrawable(
                                mRaptorContext.getResourceKit(), mCornerRadius, mRaptorContext.getItemParam().bgDrawableFlag));
                    } else {
                        mCloudView.setImageDrawable("main_bg", DrawableUtil.getUnfocusedBgDrawable(
                                mRaptorContext.getResourceKit(), mCornerRadius, mRaptorContext.getItemParam().bgDrawableFlag));
                    }
                } else {
                    if (hasFocus) {
                        mCloudView.setImageDrawable("main_bg", DrawableUtil.getFocusedBgDrawable(mRaptorContext.getResourceKit(), mCornerRadius, mRaptorContext.getItemParam().bgDrawableFlag));
                    } else {
                        mCloudView.setImageDrawable("main_bg", DrawableUtil.getUnfocusedBgDrawable(mRaptorContext.getResourceKit(), mCornerRadius, mRaptorContext.getItemParam().bgDrawableFlag));
                    }
                }
            }
        }
    }

    @Override
    protected void handleTitleColor() {
        // VIP names use dedicated colors; others use white_opt60 when not selected and white when
        // selected.
        if (mUserInfoHelper.isVip()) {
            mCloudView.setTextColor("user_name", mRaptorContext.getResourceKit().getColor(R.color.user_info_text_vip_color_unselect),
                    mRaptorContext.getResourceKit().getColor(R.color.user_info_text_vip_color_select));

        } else {
            mCloudView.setTextColor("user_name", mRaptorContext.getResourceKit().getColor(R.color.white_opt60),
                    mRaptorContext.getResourceKit().getColor(R.color.white));
        }
    }


    @Override
    public void handleFocusState(boolean hasFocus) {
        super.handleFocusState(hasFocus);
        updateFocusState(hasFocus);
    }

    protected void updateFocusState(boolean hasFocus) {
        // Returns early while no helper exists.
        if (mUserInfoHelper == null) {
            return;
        }
        // Any load still running for the previous focus state is cancelled, so only the load for
        // the current state remains.
        if (mMemberIconTicket != null) {
            mMemberIconTicket.cancel();
            mMemberIconTicket = null;
        }
        if (mUserInfoHelper.isVip()) {
            if (hasFocus) {
                final String memberIconUrl = mUserInfoHelper.getMemberIconFocus();
                if (!TextUtils.isEmpty(memberIconUrl)) {
                    // Reuses the cached drawable unless it is missing or its bitmap is null or
                    // recycled; otherwise a new load starts.
                    if (!mCachePics.containsKey(memberIconUrl) || mCachePics.get(memberIconUrl).getBitmap() == null
                            || mCachePics.get(memberIconUrl).getBitmap().isRecycled()) {
                        // Only the latest ticket is kept. An earlier one is cancelled above, and unbindData cancels this one.
                        mMemberIconTicket = ImageLoader.with(getContext()).load(memberIconUrl).into(new ImageLoadListener() {
                            @Override
                            public void onImageReady(Drawable drawable) {
                                // The result is cast to BitmapDrawable and cached for later focus
                                // changes before it is placed in the second slot, as in the cached
                                // branch.
                                mCachePics.put(memberIconUrl, (BitmapDrawable) drawable);
                                mCloudView.setTextDrawable("user_name", null, drawable,
                                        mRaptorContext.getResourceKit().dpToPixel(24.0f), mRaptorContext.getResourceKit().dpToPixel(24.0f), 0, mRaptorContext.getResourceKit().dpToPixel(4.0f));
                            }

                            @Override
                            public void onLoadFail(Exception e, Drawable placeHolderDrawable) {

                            }
                        }).start();
                    } else {
                        mCloudView.setTextDrawable("user_name", null, mCachePics.get(memberIconUrl),
                                mRaptorContext.getResourceKit().dpToPixel(24.0f), mRaptorContext.getResourceKit().dpToPixel(24.0f), 0, mRaptorContext.getResourceKit().dpToPixel(4.0f));
                    }
                }
            } else {
                // Unfocused follows the same flow, using the normal icon URL in the first drawable
                // slot.
                final String memberIconUrl = mUserInfoHelper.getMemberIcon();
                if (!TextUtils.isEmpty(memberIconUrl)) {
                    if (!mCachePics.containsKey(memberIconUrl) || mCachePics.get(memberIconUrl).getBitmap() == null
                            || mCachePics.get(memberIconUrl).getBitmap().isRecycled()) {
                        mMemberIconTicket = ImageLoader.with(getContext()).load(memberIconUrl).into(new ImageLoadListener() {
                            @Override
                            public void onImageReady(Drawable drawable) {
                                mCachePics.put(memberIconUrl, (BitmapDrawable) drawable);
                                mCloudView.setTextDrawable("user_name", drawable, null,
                                        mRaptorContext.getResourceKit().dpToPixel(24.0f), mRaptorContext.getResourceKit().dpToPixel(24.0f), 0, mRaptorContext.getResourceKit().dpToPixel(4.0f));
                            }

                            @Override
                            public void onLoadFail(Exception e, Drawable placeHolderDrawable) {

                            }
                        }).start();
                    } else {
                        mCloudView.setTextDrawable("user_name", mCachePics.get(memberIconUrl), null,
                                mRaptorContext.getResourceKit().dpToPixel(24.0f), mRaptorContext.getResourceKit().dpToPixel(24.0f), 0, mRaptorContext.getResourceKit().dpToPixel(4.0f));
                    }

                }
            }

        } else {
            // For non-VIP users both badge slots are cleared.
            mCloudView.setTextDrawable("user_name", null, null,
                    mRaptorContext.getResourceKit().dpToPixel(24.0f), mRaptorContext.getResourceKit().dpToPixel(24.0f), 0, mRaptorContext.getResourceKit().dpToPixel(4.0f));
        }
    }

    @Override
    public void unbindData() {
        // Skipped when nothing was bound; otherwise cancels the pending load, resets the name
        // element and drops the helper's JSON and every cached badge.
        if (mData != null) {
            if (mMemberIconTicket != null) {
                mMemberIconTicket.cancel();
            }
            mMemberIconTicket = null;

            mCloudView.resetView("user_name");
            mUserInfoHelper.clearExtraUserInfo();

            mCachePics.clear();
        }
        super.unbindData();
    }
}
