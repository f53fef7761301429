package com.youku.tv.home.familyMember.item;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.youku.cloudview.element.CloudElement;
import com.youku.cloudview.view.CloudView;
import com.youku.raptor.foundation.xjson.interfaces.IXJsonObject;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.EData;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.data.familyMember.entity.EAccountInfo;
import com.youku.uikit.utils.ExceptionUtils;
import com.youku.uikit.item.impl.ItemButton;
import com.youku.uikit.item.impl.userInfo.ItemUserInfo;
import com.youku.uikit.item.listener.OnKitItemClickListener;
import com.youku.uikit.item.listener.OnKitItemFocusChangeListener;
import com.youku.uikit.model.entity.EExtra;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoader;

import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Family-member card built on the user-info item: a cloud view of type "family_member" lies
 * beneath two child buttons. bindData fills the buttons from extra JSON keys ("title"/"uri" for
 * the left, "title_1"/"uri_1" for the right), records which button last had focus, and shows the
 * avatar as a 24dp icon beside the user name. onMainImageHandled then writes the account's
 * nickname and head picture. Exposure and right-button clicks are reported with a copy of the
 * node's report map.
 */
public class ItemFamilyMember extends ItemUserInfo {

    private static final String TAG = "itemFamilyMember";

    /**
     * Assigned in initViews; bindData and unbindData use them without null checks, so initViews
     * must run first.
     */
    private ItemButton mButtonLeft;
    private ItemButton mButtonRight;

    public ItemFamilyMember(RaptorContext raptorContext) {
        super(raptorContext);
    }

    public ItemFamilyMember(Context context) {
        super(context);
    }

    public ItemFamilyMember(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemFamilyMember(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initCloudView() {
        // Created once; it is inserted at index 0 so it sits behind the other children.
        if (mCloudView == null) {
            mCloudView = new CloudView(getContext());
            mCloudView.setCloudType("family_member");
            mCloudView.setContainer(this);
            addView(mCloudView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The cast assumes the layout supplies ItemButton views under these ids.
        mButtonLeft = (ItemButton) findViewById(R.id.button_left);
        mButtonLeft.init(mRaptorContext);

        mButtonRight = (ItemButton) findViewById(R.id.button_right);
        mButtonRight.init(mRaptorContext);
    }

    @Override
    public void bindData(final ENode node) {
        // The parent binds first; when the helper is missing or the data is invalid, the buttons
        // and avatar are left untouched.
        super.bindData(node);

        if (mUserInfoHelper == null || !isItemDataValid(node)) {
            return;
        }

        // The cast assumes validated item data is always EItemClassicData.
        EItemClassicData itemData = (EItemClassicData) node.data.s_data;

        // 按钮
        IXJsonObject extraData = itemData.extra != null ? itemData.extra.xJsonObject : null;
        if (extraData != null) {
            // 左边按钮
            ENode leftButtonData = buildBtnItem(extraData, 0);
            mButtonLeft.bindData(leftButtonData);
            mButtonLeft.setOnKitItemFocusChangeListener(
                    new OnKitItemFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                // Remembers the left button as the last focused child whenever it
                                // gains focus.
                                mLastFocusedView = mButtonLeft;
                            }
                        }
                    });

            // 右边按钮
            ENode rightButtonData = buildBtnItem(extraData, 1);
            mButtonRight.bindData(rightButtonData);
            mButtonRight.setOnKitItemFocusChangeListener(
                    new OnKitItemFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                mLastFocusedView = mButtonRight;
                            }
                        }
                    });
        }

        // With user info, a non-empty avatar URL is loaded asynchronously and drawn beside
        // "user_name" at 24x24dp with 4dp padding, and an empty URL leaves it unchanged; a failed
        // load does nothing. Without user info, the drawable is cleared using the same sizes.
        if (mUserInfoHelper.hasUserInfo()) {
            String avatarUrl = mUserInfoHelper.getAvatar();
            if (!TextUtils.isEmpty(avatarUrl)) {
                mMemberIconTicket =
                        ImageLoader.create(getContext())
                                .load(avatarUrl)
                                .setListener(
                                        new ImageLoadListener() {
                                            @Override
                                            public void onImageReady(Drawable d) {
                                                mCloudView.setTextDrawable(
                                                        "user_name",
                                                        d,
                                                        null,
                                                        mRaptorContext.getResourceKit().dpToPixel(24.0f),
                                                        mRaptorContext.getResourceKit().dpToPixel(24.0f),
                                                        0,
                                                        mRaptorContext.getResourceKit().dpToPixel(4.0f));
                                            }

                                            @Override
                                            public void onLoadFail(Exception e, Drawable placeHolderDrawable) {
                                            }
                                        })
                                .start();
            }
        } else {
            mCloudView.setTextDrawable(
                    "user_name",
                    null,
                    null,
                    mRaptorContext.getResourceKit().dpToPixel(24.0f),
                    mRaptorContext.getResourceKit().dpToPixel(24.0f),
                    0,
                    mRaptorContext.getResourceKit().dpToPixel(4.0f));
        }
        // Set on every bind, even without extra data; only the right button reports a click here.
        mButtonRight.setOnKitItemClickListener(
                new OnKitItemClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        onUTClick();
                    }
                });
    }

    /**
     * Empty overrides turn off the parent's handling for this card.
     */
    @Override
    protected void handleFuncViewBg(boolean isFocus) {
    }

    @Override
    protected void updateFocusState(final boolean hasFocus) {
    }

    @Override
    protected void handleCloudViewType(ENode node) {
    }

    @Override
    public void unbindData() {
        // Buttons are unbound only when data is bound, before the parent clears its own state.
        if (mData != null) {
            mButtonLeft.unbindData();
            mButtonRight.unbindData();
        }
        super.unbindData();
    }

    @Override
    public void onExposure() {
        ConcurrentHashMap<String, String> reportData = new ConcurrentHashMap<String, String>();
        if (mData != null && mData.report != null && mData.report.map != null) {
            // The report map is copied into a fresh map rather than passed directly to the
            // reporter.
            reportData.putAll(mData.report.map);
        }
        mRaptorContext.getReporter().reportExposure("exp_my_familymember", reportData, getPageName(), getTbsInfo());
    }

    @Override
    protected void onMainImageHandled() {
        // Runs after the parent's handling, so the account nickname and head image replace what
        // the parent set.
        super.onMainImageHandled();

        if (!isItemDataValid(mData)) {
            return;
        }

        EItemClassicData itemData = (EItemClassicData) mData.data.s_data;
        // Only account info in customData overrides the view; any other type leaves the parent
        // result.
        if (itemData.customData instanceof EAccountInfo) {
            EAccountInfo accountInfo = (EAccountInfo) itemData.customData;

            mCloudView.setText("user_name", accountInfo.nickName);

            CloudElement cdHead = mCloudView.findElement("user_head");
            // The head image is loaded only if the layout defines a "user_head" element.
            if (cdHead != null) {
                mCloudView.loadImage(cdHead, "user_head", accountInfo.picUrl, false, false);
            }
        }
    }

    private void onUTClick() {
        ConcurrentHashMap<String, String> reportData = new ConcurrentHashMap<String, String>();
        if (mData != null && mData.report != null && mData.report.map != null) {
            reportData.putAll(mData.report.map);
        }
        mRaptorContext.getReporter().reportClick("click_my_familymember", reportData, getPageName(), getTbsInfo());
    }

    /**
     * @param extraData 按钮
     * @param idx 序号
     */
    private ENode buildBtnItem(IXJsonObject extraData, int idx) {
        ENode btnItem = null;
        try {
            if (extraData != null) {
                // idx 0 gives "" and idx 1 gives "_1", so the keys become "title"/"uri" or
                // "title_1"/"uri_1".
                String postfix = (idx == 0 ? "" : "_" + idx);
                String title = extraData.optString("title" + postfix, "");
                if (!TextUtils.isEmpty(title)) {
                    ENode item = new ENode();
                    // Builds a type "0", level-3 item with bizType "URI" whose extra JSON holds
                    // the target uri.
                    item.type = "0";
                    item.level = 3; //item级别
                    item.data = new EData();

                    EItemClassicData btnItemData = new EItemClassicData();

                    btnItemData.title = title;
                    btnItemData.bizType = "URI";
                    XJsonObject extra = new XJsonObject();
                    extra.put("uri", extraData.optString("uri" + postfix));
                    btnItemData.extra = new EExtra();
                    btnItemData.extra.xJsonObject = extra;
                    item.data.s_data = btnItemData;
                    btnItem = item;
                }
            }
        } catch (Throwable t) {
            Logger2.error(TAG, "buildBtnItem error: " + ExceptionUtils.getStackTraceString(t));
        }
        return btnItem;
    }
}
