/*
 * Renders a VIP header component that combines a user-info panel, up to two action buttons and
 * three recommend slots, with layered page imagery for the selected recommend item. parseItemData
 * splits the bound node's children into one user-info node (type 51) and a recommend list.
 * bindExtraData fills the profile area and buttons from that node. When a recommend position is
 * selected, handleRecommendItemPosChange loads three images (front, mid, background) into views
 * that are added to the parent root view beneath the existing content. The three loads finish
 * independently. Each completion handler sets a ready flag and calls tryShowPageAnim, which starts
 * the fade and scale animations only once all three flags are true. Deselecting the component
 * restores a gradient background and detaches the three layer views.
 */
package com.youku.uikit.item.impl.head;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.cloudview.effect.RoundCornerEffect;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.foundation.xjson.interfaces.IXJsonObject;
import com.youku.raptor.framework.model.entity.EData;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.utils.DrawableUtil;
import com.youku.uikit.utils.ExceptionUtils;
import com.youku.uikit.item.impl.ItemButton;
import com.youku.uikit.item.impl.userInfo.UserInfoHelper;
import com.youku.uikit.model.entity.EExtra;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.yunos.tv.image.option.ImageOption;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 会员详情(带userInfo)
 */
public class ItemHeadVIP extends ItemHeadBase {
    private static final String TAG = "ItemHeadVIP";
    private View mVIPUserInfoLayout;
    private View mUserInfoLayout;
    private ItemButton mButton1;
    private ItemButton mButton2;

    private ENode mButtonData1;
    private ENode mButtonData2;
    /**
     * Set by parseItemData to the last valid type-51 child, and reset to null only when the bound
     * node has children. bindExtraData and buildBtnItem both read their data from it.
     */
    private ENode mUserInfoData = null;//这里保存userinfo数据
    private UserInfoHelper mUserInfoHelper;
    private ImageView mVIPRights;
    private ImageView mMemberIcon;
    private ImageView mPhoto;
    private View mUserVipLayout;
    private TextView mUserNameVip;
    private TextView mUserNameNoVip;
    private TextView mVipExp;
    /**
     * Cancelled before every rebind and on unbind, so an older load for the rights image is
     * stopped before a new one targets mVIPRights.
     */
    private ImageLoadTicket mVIPRightsTicket;

    /**
     * One ticket per layer. All three are cancelled before new loads start on a position change,
     * and again on release.
     */
    private ImageLoadTicket mPageFrontTicket;
    private ImageLoadTicket mPageBackgroundTicket;
    private ImageLoadTicket mPageMidTicket;
    /**
     * These layer views are created in code rather than found in this item's layout.
     * initAnimateImages attaches them to the parent root view, and releaseRecommendItemEffect
     * detaches them.
     */
    private ImageView mPageFrontView;
    private ImageView mPageBackgroundView;
    private ImageView mPageMidView;
    /**
     * Pixel size of the front and mid layer views (853.33dp by 592dp). It is also the starting
     * point for their image load limits.
     */
    private int mFrontImageWidth;
    private int mFrontImageHeight;

    /**
     * Each flag becomes true when its layer's load ends, whether it succeeded or failed, but only
     * while UIKitConfig.enableVipHeadAnim is on. Every position change resets them.
     * tryShowPageAnim animates only when all three are true.
     */
    private boolean mIsFrontImageReady;
    private boolean mIsBackImageReady;
    private boolean mIsMidImageReady;

    /**
     * Each set is built on first use and then reused for every later start, so its parameters are
     * fixed after creation.
     */
    private AnimationSet mFrontAnimSet;
    private AnimationSet mBackAnimSet;
    private AnimationSet mMidAnimSet;
    /**
     * Cubic Bezier easing with control points (0.3, 0) and (0.3, 1). The alpha and scale
     * animations of all three layers share it.
     */
    private Interpolator mInterpolator = new com.youku.raptor.framework.anim.interpolator.CubicBezierInterpolator(0.3, 0.0, 0.3, 1.0);

    public ItemHeadVIP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ItemHeadVIP(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemHeadVIP(Context context) {
        this(context, null);
    }

    @Override
    protected int[] getRecommendItemResIds() {
        // The index in this array is the recommend position. It is used both to find the recommend
        // views and as the user-info layout's next-focus-down target.
        return new int[]{
                R.id.vip_head_recommend_item1,
                R.id.vip_head_recommend_item2,
                R.id.vip_head_recommend_item3,
        };
    }

    @Override
    public void initViews() {
        super.initViews();

        // Fixed recommend item size in pixels, converted from dp through the resource kit.
        mRecommendItemWidth = mRaptorContext.getResourceKit().dpToPixel(362.67f);
        mRecommendItemHeight = mRaptorContext.getResourceKit().dpToPixel(148f);

        mFrontImageWidth = mRaptorContext.getResourceKit().dpToPixel(853.33f);
        mFrontImageHeight = mRaptorContext.getResourceKit().dpToPixel(592f);

        mVIPUserInfoLayout = findViewById(R.id.vip_head_user_info_layout);
        mUserInfoLayout = findViewById(R.id.vip_userinfo);
        mPhoto = (ImageView) findViewById(R.id.photo);
        mMemberIcon = (ImageView) findViewById(R.id.member_icon);
        mUserVipLayout = findViewById(R.id.user_vip);
        mUserNameNoVip = (TextView) findViewById(R.id.no_vip);
        mUserNameVip = (TextView) findViewById(R.id.vip_username);
        mVipExp = (TextView) findViewById(R.id.vip_exp_info);
        mVIPRights = (ImageView) findViewById(R.id.vip_rights);

        // Every id must resolve to an ItemHeadVIPRecommend in the inflated layout; the cast and
        // the init call depend on it.
        int[] ids = getRecommendItemResIds();
        mRecommendItemViews = new ItemHeadVIPRecommend[ids.length];
        for (int i = 0; i < ids.length; i++) {
            mRecommendItemViews[i] = (ItemHeadVIPRecommend) findViewById(ids[i]);
            mRecommendItemViews[i].init(mRaptorContext);
        }

        // Both buttons use the VIP style. Which of them is visible is decided later, in
        // bindExtraData.
        mButton1 = (ItemButton) findViewById(R.id.vip_head_button1);
        mButton1.setButtonType(ItemButton.BtnType.VIP);
        mButton1.init(mRaptorContext);
        mButton2 = (ItemButton) findViewById(R.id.vip_head_button2);
        mButton2.setButtonType(ItemButton.BtnType.VIP);
        mButton2.init(mRaptorContext);

        // FIT_XY stretches each image to the view bounds. The background and mid views carry a tag
        // under R.id.child_draw_order; the front view carries none.
        mPageBackgroundView = new ImageView(getContext());
        mPageBackgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        mPageBackgroundView.setTag(R.id.child_draw_order, "pageBgBack");

        mPageFrontView = new ImageView(getContext());
        mPageFrontView.setScaleType(ImageView.ScaleType.FIT_XY);
        mPageMidView = new ImageView(getContext());
        mPageMidView.setScaleType(ImageView.ScaleType.FIT_XY);
        mPageMidView.setTag(R.id.child_draw_order, "pageBgFront");
    }

    @Override
    protected void initAttribute() {
        super.initAttribute();
        // The helper must exist before parseItemData runs, because parsing feeds user info
        // straight into it.
        mUserInfoHelper = new UserInfoHelper();
    }

    @Override
    protected void parseItemData(ENode data) {
        // User info and the recommend list are rebuilt only when the node has children. For a node
        // without children, the earlier user info and list stay in place.
        super.parseItemData(data);
        if (data != null && data.hasNodes()) {
            mUserInfoData = null;
            mRecommendDataList.clear();
            for (ENode node : data.nodes) {
                // node.type must be a decimal integer string, since Integer.parseInt throws on
                // anything else, including null.
                int type = Integer.parseInt(node.type);
                if (51 == type) {
                    if (isItemDataValid(node)) {
                        EItemClassicData itemData = (EItemClassicData) node.data.s_data;
                        if (null != itemData.itemExtend && null != itemData.itemExtend.xJsonObject) {
                            XJsonObject extend = itemData.itemExtend.xJsonObject;
                            // The helper receives the item's extend JSON, or null when there is
                            // none.
                            mUserInfoHelper.parseUserInfo(extend);
                        } else {
                            mUserInfoHelper.parseUserInfo(null);
                        }
                        mUserInfoData = node;
                    } else {
                        // An invalid type-51 child ends parsing at once. Children after it are
                        // never added to the recommend list, while those already added stay in it.
                        return;
                    }
                } else {
                    // Every non-51 child keeps its original order, so list index i matches
                    // recommend slot i.
                    mRecommendDataList.add(node);
                }
            }
        }
    }

    @Override
    protected void bindExtraData() {
        super.bindExtraData();
        // The profile area is visible only when a valid user-info node exists. Otherwise it is
        // INVISIBLE, which keeps its layout space.
        if (isItemDataValid(mUserInfoData)) {
            mVIPUserInfoLayout.setVisibility(View.VISIBLE);
            if (mVIPRightsTicket != null) {
                mVIPRightsTicket.cancel();
            }
            EItemClassicData itemData = (EItemClassicData) mUserInfoData.data.s_data;
            // The rights image comes from the user-info node's bgPic.
            mVIPRightsTicket = ImageLoader.create(getContext()).load(itemData.bgPic)
                    .into(mVIPRights)
                    .start();
            // Button assignment example: with user info, only button2 is filled, from the keys
            // "title" and "uri". Without user info, button1 reads "title"/"uri" and button2 reads
            // "title_1"/"uri_1". If only "title" is present, that node moves to button2, so a
            // single button always sits in the button2 slot.
            boolean hasUserInfo = mUserInfoHelper.hasUserInfo();
            if (hasUserInfo) {
                mButtonData1 = null;
                mButtonData2 = buildBtnItem(mUserInfoData, 0);
            } else {
                mButtonData1 = buildBtnItem(mUserInfoData, 0);
                mButtonData2 = buildBtnItem(mUserInfoData, 1);
                if (mButtonData2 == null && mButtonData1 != null) {
                    mButtonData2 = mButtonData1;
                    mButtonData1 = null;
                }
            }
            if (hasUserInfo) {
                mUserInfoLayout.setVisibility(View.VISIBLE);
                // A VIP user gets the nickname, end date, member icon and a round photo
                // background. A non-VIP user gets only the nickname line and a transparent photo
                // background.
                if (mUserInfoHelper.isVip()) {
                    //VIP用户
                    mUserNameNoVip.setVisibility(View.GONE);
                    mUserVipLayout.setVisibility(View.VISIBLE);
                    mUserNameVip.setText(mUserInfoHelper.getNickname());
                    mVipExp.setText(mUserInfoHelper.getEndDate());
                    int defaultIcon = R.drawable.item_user_default_headicon;
                    String headUrl = mUserInfoHelper.getAvatar();
                    String memberIconUrl = mUserInfoHelper.getMemberIcon();
                    mPhoto.setBackgroundResource(R.drawable.item_head_vip_userinfo_photo_round);
                    // The default head icon is set immediately, so an avatar from an earlier
                    // binding does not show while the new one loads.
                    mPhoto.setImageResource(R.drawable.item_user_default_headicon);
                    // A radius of 80dp on all four corners rounds the loaded avatar.
                    int radius = mRaptorContext.getResourceKit().dpToPixel(80f);
                    RoundCornerEffect cornerTransform = new RoundCornerEffect(radius, radius, radius, radius);
                    ImageLoader.create(getContext()).load(headUrl).effects(new ImageOption[]{cornerTransform}).placeholder(defaultIcon).into(mPhoto).start();
                    ImageLoader.create(getContext()).load(memberIconUrl).into(mMemberIcon).start();
                } else {
                    mPhoto.setBackgroundResource(R.drawable.drawable_transparent);
                    mPhoto.setImageResource(R.drawable.item_user_default_headicon);
                    int defaultIcon = R.drawable.item_user_default_headicon;
                    String headUrl = mUserInfoHelper.getAvatar();
                    int radius = mRaptorContext.getResourceKit().dpToPixel(80f);
                    RoundCornerEffect cornerTransform = new RoundCornerEffect(radius, radius, radius, radius);
                    ImageLoader.create(getContext()).load(headUrl).effects(new ImageOption[]{cornerTransform}).placeholder(defaultIcon).into(mPhoto).start();
                    mUserNameNoVip.setVisibility(View.VISIBLE);
                    mUserVipLayout.setVisibility(View.GONE);
                    mUserNameNoVip.setText(mUserInfoHelper.getNickname());
                }
            } else {

                mUserInfoLayout.setVisibility(View.GONE);
            }

            // Button1 is shown only for a user without user info who has first-button data. In
            // every other case it is hidden.
            if (!hasUserInfo && mButtonData1 != null) {
                mButton1.setVisibility(View.VISIBLE);
                // The focus listener records the last focused button in mLastFocusedView.
                mButton1.bindData(mButtonData1);
                mButton1.setOnKitItemFocusChangeListener(new com.youku.uikit.item.listener.OnKitItemFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus)
                            mLastFocusedView = mButton1;
                    }
                });
            } else {
                // If the hidden button1 held focus, focus moves to button2 in a posted runnable,
                // so the request runs after the visibility change has been applied.
                if (mButton1.hasFocus()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mButton2.requestFocus();
                        }
                    });
                }
                mButton1.setVisibility(View.GONE);
            }
            // Button2 is bound in every branch, even when mButtonData2 is null because no title
            // was found.
            mButton2.bindData(mButtonData2);
            mButton2.setOnKitItemFocusChangeListener(new com.youku.uikit.item.listener.OnKitItemFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus)
                        mLastFocusedView = mButton2;
                }
            });
        } else {
            mVIPUserInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

    private ENode buildBtnItem(ENode srcData, int index) {
        // Title and uri come from mUserInfoData's extra JSON. srcData supplies only the report and
        // parent fields, so callers pass mUserInfoData.
        EItemClassicData dstItemData = (EItemClassicData) mUserInfoData.data.s_data;
        IXJsonObject xJO = null;
        if (dstItemData.extra != null && dstItemData.extra.xJsonObject != null) {
            xJO = dstItemData.extra.xJsonObject;
        }
        // Returns null when there is no extra JSON, when the title for this index is empty, or
        // when any Throwable occurs while building.
        if (xJO == null) {
            return null;
        }

        try {
            // Index 0 reads the bare keys "title" and "uri"; index 1 reads "title_1" and "uri_1".
            String postfix = index == 0 ? "" : "_" + index;
            String title = xJO.optString("title" + postfix, "");
            if (TextUtils.isEmpty(title)) {
                return null;
            }
            // The synthetic button node has type "0", level 3 and bizType "URI", and its extra
            // JSON holds only the "uri" value.
            ENode newItem = new ENode();
            newItem.type = "0";
            newItem.level = 3;
            newItem.data = new EData();
            EItemClassicData itemData = new EItemClassicData();
            itemData.title = title;
            itemData.bizType = "URI";
            XJsonObject jsonObject = new XJsonObject();
            String uri = xJO.optString("uri" + postfix);
            jsonObject.put("uri", uri);
            itemData.extra = new EExtra();
            itemData.extra.xJsonObject = jsonObject;
            newItem.data.s_data = itemData;

            // Copying report and parent ties the button node to the same reporting data and parent
            // as the user-info node.
            newItem.report = srcData.report;
            newItem.parent = srcData.parent;
            return newItem;
        } catch (Throwable e) {
            Logger2.e(TAG, "buildBtnItem error: " + ExceptionUtils.getStackTrace(e));
            return null;
        }
    }

    private void initAnimateImages() {
        // If there is no parent root view, nothing is attached, and the layer handlers later
        // operate on detached views.
        ViewGroup rootView = getParentRootView();
        if (rootView != null) {
            // Each view is inserted at index 0 only while it has no parent, so repeated calls
            // never add it twice. When all three are new, adding front, then mid, then background
            // at index 0 leaves background at 0, mid at 1 and front at 2, all below the existing
            // content.
            if (mPageFrontView.getParent() == null) {
                // Front and mid are left-aligned and vertically centred at the fixed front size.
                // These gravity settings take effect only if the root lays children out as a
                // FrameLayout.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mFrontImageWidth, mFrontImageHeight);
                lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                rootView.addView(mPageFrontView, 0, lp);
            }

            if (mPageMidView.getParent() == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mFrontImageWidth, mFrontImageHeight);
                lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                rootView.addView(mPageMidView, 0, lp);
            }

            if (mPageBackgroundView.getParent() == null) {
                // The background view fills the whole root.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rootView.addView(mPageBackgroundView, 0, lp);
            }
        }
    }

    @Override
    public void onComponentSelectedChanged(boolean componentSelected) {
        // Passes false for both flags, which selects the 500 ms delay path.
        onComponentSelectedChanged(componentSelected, false, false);
    }

    @Override
    public void onComponentSelectedChanged(boolean componentSelected, boolean isFromTabChange, boolean isFromActivityStateChange) {
        super.onComponentSelectedChanged(componentSelected, isFromTabChange, isFromActivityStateChange);
        if (UIKitConfig.isDebugMode()) {
            Logger2.d(TAG, "onModuleSelectedChange, componentSelected: " + componentSelected
                    + ", isFromTabChange = " + isFromTabChange
                    + ", isFromActivityStateChange = " + isFromActivityStateChange);
        }
        // Any pending start is removed first, so rapid select/deselect toggles leave at most one
        // runnable queued.
        if (mRaptorContext.getHandler() != null)
            mRaptorContext.getHandler().removeCallbacks(mInitRecommendItemEffectRunnable);
        if (componentSelected && mRaptorContext.getHandler() != null) {
            boolean success;
            // A tab change starts the effect after 100 ms; any other selection waits 500 ms.
            if (isFromTabChange)
                success = mRaptorContext.getHandler().postDelayed(mInitRecommendItemEffectRunnable, 100L);
            else
                success = mRaptorContext.getHandler().postDelayed(mInitRecommendItemEffectRunnable, 500L);
            // postDelayed returns false when the handler's looper is exiting. The runnable then
            // runs synchronously instead of being dropped.
            if (!success) {
                Logger2.i(TAG, "onModuleSelectedChange, postDelayed failed, run directly");
                mInitRecommendItemEffectRunnable.run();
            }
        } else {
            // Reached on deselection, and also when the context has no handler, even if the
            // component was selected.
            releaseRecommendItemEffect();
        }
    }

    @Override
    protected void handleRecommendItemPosChange(int selectPos) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.d(TAG, "handleRecommendItemPosChange: selectPos = " + selectPos
                    + ", validPos = " + mCurrentRecommendItemValidPos);
        }
        //当前没有recommend数据或超出范围, 则不处理
        if (mData == null || selectPos < 0 || selectPos >= mRecommendDataList.size()) {
            Logger2.d(TAG, "handleRecommendItemPosChange: selectPos is invalid");
            return;
        }

        // The same position is reloaded only after the effect has been released, for example when
        // reselecting after deselection.
        boolean needChangePos = selectPos != mCurrentRecommendItemValidPos;
        if (mIsRecommendEffectReleased)
            needChangePos = true;
        if (!needChangePos) {
            return;
        }
        try {

            ViewGroup parentRootView = getParentRootView();
            // When there is no parent root, the method returns before clearing
            // mIsRecommendEffectReleased, so a later call retries.
            if (parentRootView == null) {
                return;
            }
            mIsRecommendEffectReleased = false;

            mCurrentRecommendItemValidPos = selectPos;
            // Moving down from the profile area lands on the selected recommend view.
            if (mCurrentRecommendItemValidPos >= 0 && mCurrentRecommendItemValidPos < getRecommendItemResIds().length) {
                int nextFocusDownId = getRecommendItemResIds()[mCurrentRecommendItemValidPos];
                mVIPUserInfoLayout.setNextFocusDownId(nextFocusDownId);
            }


            //更新推荐项选中状态
            for (int i = 0; i < mRecommendItemViews.length; i++) {
                if (i == mCurrentRecommendItemValidPos)
                    mRecommendItemViews[i].setActivated(true);
                else
                    mRecommendItemViews[i].setActivated(false);
            }
            String pic = null;
            String pageMidPic = null;
            String pageBackPic = null;
            // Slot images map as follows: focusPic to the front layer, namePic to the mid layer,
            // and bgPicGif to the background. For an invalid node all three stay null, and each
            // handler is called with null.
            ENode nodeInfo = mRecommendDataList.get(selectPos);

            if (isItemDataValid(nodeInfo)) {
                EItemClassicData itemData = (EItemClassicData) nodeInfo.data.s_data;
                pic = itemData.focusPic;
                pageMidPic = itemData.namePic;
                pageBackPic = itemData.bgPicGif;

            }

            //重新加载后,取消掉之前没有请求完的图片
            if (mPageFrontTicket != null) {
                mPageFrontTicket.cancel();
            }
            if (mPageMidTicket != null) {
                mPageMidTicket.cancel();
            }

            if (mPageBackgroundTicket != null) {
                mPageBackgroundTicket.cancel();
            }

            // The front and mid layers are emptied at once. The background keeps its old image
            // until the new load or the fallback replaces it, so the page never drops to an empty
            // background.
            mIsFrontImageReady = false;
            if (mPageFrontView != null) {
                mPageFrontView.setImageDrawable(null);
                mPageFrontView.clearAnimation();
            }

            mIsBackImageReady = false;

            mIsMidImageReady = false;
            if (mPageMidView != null) {
                mPageMidView.setImageDrawable(null);
                mPageMidView.clearAnimation();
            }

            // Devices below level 1 load the front and mid images at two thirds of the view size.
            // For example, 1280 by 888 px becomes 853 by 592, because the compound division
            // truncates to int. FIT_XY then stretches them back up.
            int deviceLevel = MiscUtils.getDeviceLevel();

            //请求前景图片
            if (!TextUtils.isEmpty(pic)) {
                int loadWidth = mFrontImageWidth;
                int loadHeight = mFrontImageHeight;
                if (deviceLevel < 1) {
                    loadWidth /= 1.5;
                    loadHeight /= 1.5;
                }
                if (UIKitConfig.isDebugMode()) {
                    Logger2.i(TAG, "load image: deviceLevel = " + deviceLevel
                            + ", front pic width = " + loadWidth
                            + ", front pic height = " + loadHeight);
                }
                // Success and failure both go to handleFrontImageLoaded, with null on failure, so
                // the ready flag is always set and the joint animation is not blocked.
                mPageFrontTicket = ImageLoader.create(getContext())
                        .load(pic)
                        .limitSize(loadWidth, loadHeight)
                        .callback(new ImageLoadListener() {
                            @Override
                            public void onImageReady(Drawable drawable) {
                                handleFrontImageLoaded(drawable);
                            }

                            @Override
                            public void onLoadFail(Exception e, Drawable drawable) {
                                Logger2.e(TAG, "image load failed: " + e.getMessage());
                                handleFrontImageLoaded(null);
                            }
                        })
                        .start();
            } else {
                // An empty URL completes synchronously as a failure, marking the layer ready with
                // no image.
                handleFrontImageLoaded(null);
            }

            //请求中层图片
            if (!TextUtils.isEmpty(pageMidPic)) {
                int loadWidth = mFrontImageWidth;
                int loadHeight = mFrontImageHeight;
                if (deviceLevel < 1) {
                    loadWidth /= 1.5;
                    loadHeight /= 1.5;
                }
                if (UIKitConfig.isDebugMode()) {
                    Logger2.i(TAG, "load image: deviceLevel = " + deviceLevel
                            + ", mid pic width = " + loadWidth
                            + ", mid pic height = " + loadHeight);
                }
                mPageMidTicket = ImageLoader.create(getContext())
                        .load(pageMidPic)
                        .limitSize(loadWidth, loadHeight)
                        .callback(new ImageLoadListener() {
                            @Override
                            public void onImageReady(Drawable drawable) {
                                handleMidImageLoaded(drawable);
                            }

                            @Override
                            public void onLoadFail(Exception e, Drawable drawable) {
                                Logger2.e(TAG, "image load failed: " + e.getMessage());
                                handleMidImageLoaded(null);
                            }
                        })
                        .start();
            } else {
                handleMidImageLoaded(null);
            }

            //请求背景图片
            if (!TextUtils.isEmpty(pageBackPic)) {
                int backWidth;
                int backHeight;
                int screenWidth = NetworkUtil.getScreenWidth(getContext());
                int screenHeight = NetworkUtil.getScreenHeight(getContext());
                // For the background, a reduction ratio in [0.75, 1] scales the screen size: 1920
                // by 1080 at 0.75 gives 1440 by 810. Any other ratio halves it to 960 by 540.
                if (UIKitConfig.reductionRatio >= 0.75f && UIKitConfig.reductionRatio <= 1f) {
                    backWidth = (int) (screenWidth * UIKitConfig.reductionRatio);
                    backHeight = (int) (screenHeight * UIKitConfig.reductionRatio);
                } else {
                    backWidth = screenWidth / 2;
                    backHeight = screenHeight / 2;
                }
                if (UIKitConfig.isDebugMode()) {
                    Logger2.i(TAG, "load image: deviceLevel = " + deviceLevel + ", reduction ratio = " + UIKitConfig.reductionRatio
                            + ", backWidth = " + backWidth + ", backHeight = " + backHeight);
                }
                mPageBackgroundTicket = ImageLoader.create(getContext())
                        .load(pageBackPic)
                        .limitSize(backWidth, backHeight)
                        .callback(new ImageLoadListener() {

                            @Override
                            public void onImageReady(Drawable drawable) {
                                handleBackImageLoaded(drawable);
                            }

                            @Override
                            public void onLoadFail(Exception e, Drawable drawable) {
                                Logger2.e(TAG, "image load failed: " + e.getMessage());
                                handleBackImageLoaded(null);
                            }
                        }).start();
            } else {
                handleBackImageLoaded(null);
            }

        } catch (Exception e) {
            // Failures during reloading are only printed. Flags and tickets keep whatever state
            // they had reached.
            e.printStackTrace();
        }

    }

    private void handleFrontImageLoaded(Drawable drawable) {
        // Reattaches the layer views, because a release may have detached them before this
        // callback arrived.
        initAnimateImages();
        if (drawable != null) {
            mPageFrontView.setImageDrawable(drawable);
            // The view is kept INVISIBLE until tryShowPageAnim reveals all layers together. With
            // the animation switch off, the image is set without touching the flag, so no
            // animation runs.
            if (UIKitConfig.enableVipHeadAnim) {
                mIsFrontImageReady = true;
                mPageFrontView.setVisibility(View.INVISIBLE);
                tryShowPageAnim(mPageFrontView, mPageMidView, mPageBackgroundView);
            }


        } else {
            mPageFrontView.setImageDrawable(null);
            if (UIKitConfig.enableVipHeadAnim) {
                mIsFrontImageReady = true;
                mPageFrontView.setVisibility(View.INVISIBLE);
                tryShowPageAnim(mPageFrontView, mPageMidView, mPageBackgroundView);
            }
        }
    }

    private void handleMidImageLoaded(Drawable drawable) {
        // Mirrors handleFrontImageLoaded for the mid layer. A null drawable still counts as ready,
        // so the background and front can animate without it.
        initAnimateImages();
        if (drawable != null) {
            mPageMidView.setImageDrawable(drawable);
            if (UIKitConfig.enableVipHeadAnim) {
                mIsMidImageReady = true;
                mPageMidView.setVisibility(View.INVISIBLE);
                tryShowPageAnim(mPageFrontView, mPageMidView, mPageBackgroundView);
            }

        } else {
            mPageMidView.setImageDrawable(null);
            if (UIKitConfig.enableVipHeadAnim) {
                mIsMidImageReady = true;
                mPageMidView.setVisibility(View.INVISIBLE);
                tryShowPageAnim(mPageFrontView, mPageMidView, mPageBackgroundView);
            }
        }
    }

    private void handleBackImageLoaded(Drawable drawable) {
        initAnimateImages();
        if (drawable != null) {
            // With no running or held animation, the image goes through the base class's
            // setBackgroundDrawable. Otherwise clearAnimation first drops the held 1.1 zoom from
            // showBackAnim, and the image is set directly.
            if (mPageBackgroundView.getAnimation() == null) {
                setBackgroundDrawable(mPageBackgroundView, drawable);
            } else {
                mPageBackgroundView.clearAnimation();
                mPageBackgroundView.setImageDrawable(drawable);
            }
            // Pending background events are cancelled before posting, so only the latest state is
            // delivered. Here it is false; releaseRecommendItemEffect posts true.
            mRaptorContext.getEventKit().cancelPost(com.youku.uikit.event.impl.PageBackgroundEvent.getEventType());
            mRaptorContext.getEventKit().post(new com.youku.uikit.event.impl.PageBackgroundEvent(false), false);
            if (UIKitConfig.enableVipHeadAnim) {
                mIsBackImageReady = true;
                // Layers not yet loaded are hidden, so they cannot appear before the joint
                // animation.
                if (!mIsFrontImageReady)
                    mPageFrontView.setVisibility(View.INVISIBLE);
                if (!mIsMidImageReady)
                    mPageMidView.setVisibility(View.INVISIBLE);
                tryShowPageAnim(mPageFrontView, mPageMidView, mPageBackgroundView);
            }
        } else {
            // On failure the gradient is used only when the view is attached. A detached view
            // leaves mIsBackImageReady false, and no animation starts for this selection.
            if (mPageBackgroundView.getParent() != null) {
                Drawable loadingBlackGradient;
                loadingBlackGradient = ResUtil.getDrawable(R.drawable.background_gradient);
                // The projector gradient replaces the default only when the projector-support
                // system property is "true" and an account is logged in.
                if ("true".equals(ExceptionUtils.getSystemProperty("ro.yunos.projector.support", ""))
                        && AccountManager.getInstance().isLogin()) {
                    loadingBlackGradient = ResUtil.getDrawable(R.drawable.background_gradient_projector);
                }

                mPageBackgroundView.setImageDrawable(loadingBlackGradient);
                if (UIKitConfig.enableVipHeadAnim) {
                    mIsBackImageReady = true;
                    tryShowPageAnim(mPageFrontView, mPageMidView, mPageBackgroundView);
                }
            }
        }
    }

    @Override
    protected void releaseRecommendItemEffect() {
        super.releaseRecommendItemEffect();
        try {
            //清空前景背景图
            mPageFrontView.clearAnimation();
            mPageFrontView.setImageDrawable(null);

            mPageMidView.clearAnimation();
            mPageMidView.setImageDrawable(null);

            mRaptorContext.getEventKit().cancelPost(com.youku.uikit.event.impl.PageBackgroundEvent.getEventType());
            mRaptorContext.getEventKit().post(new com.youku.uikit.event.impl.PageBackgroundEvent(true), false);

            //取消掉之前没有请求完的图片
            if (mPageBackgroundTicket != null)
                mPageBackgroundTicket.cancel();
            if (mPageFrontTicket != null)
                mPageFrontTicket.cancel();
            if (mPageMidTicket != null)
                mPageMidTicket.cancel();

            mPageBackgroundView.clearAnimation();
            Drawable blackGradient = ResUtil.getDrawable(R.drawable.background_gradient);
            if ("true".equals(ExceptionUtils.getSystemProperty("ro.yunos.projector.support", ""))
                    && AccountManager.getInstance().isLogin()) {
                blackGradient = ResUtil.getDrawable(R.drawable.background_gradient_projector);
            }
            // The background keeps the gradient until its view is removed by the posted runnable.
            mPageBackgroundView.setImageDrawable(blackGradient);
            // Clears the playing flag that the front and mid animation listeners set.
            setAnimPlaying(false);

            //移除3层图片视图
            mRaptorContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mPageFrontView.getParent() instanceof ViewGroup)
                        ((ViewGroup) mPageFrontView.getParent()).removeView(mPageFrontView);
                    if (mPageMidView.getParent() instanceof ViewGroup)
                        ((ViewGroup) mPageMidView.getParent()).removeView(mPageMidView);
                    if (mPageBackgroundView.getParent() instanceof ViewGroup)
                        ((ViewGroup) mPageBackgroundView.getParent()).removeView(mPageBackgroundView);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void tryShowPageAnim(ImageView pageFront, ImageView pageMid, ImageView pageBack) {
        if (pageFront == null || pageBack == null)
            return;
        if (UIKitConfig.isDebugMode()) {
            Logger2.i(TAG, "tryShowPageAnim: mIsFrontImageReady = " + mIsFrontImageReady
                    + ", mIsMidImageReady = " + mIsMidImageReady
                    + ", mIsBackImageReady = " + mIsBackImageReady);
        }
        // All three flags are required. For example, if only front and mid have finished, nothing
        // is shown until the background handler sets its flag.
        if (mIsFrontImageReady && mIsBackImageReady && mIsMidImageReady) {
            pageFront.clearAnimation();
            pageMid.clearAnimation();
            pageBack.clearAnimation();
            // Front and mid become visible and animate only when they hold a drawable. The
            // background is always shown and zoomed, even with only the gradient.
            if (pageFront.getDrawable() != null)
                pageFront.setVisibility(View.VISIBLE);
            if (pageMid.getDrawable() != null)
                pageMid.setVisibility(View.VISIBLE);
            pageBack.setVisibility(View.VISIBLE);

            if (pageFront.getDrawable() != null)
                showFrontAnim(mPageFrontView);
            if (pageMid.getDrawable() != null)
                showMidAnim(mPageMidView);
            showBackAnim(mPageBackgroundView);
        }
    }

    private void showFrontAnim(final View frontView) {
        if (frontView != null) {
            // AnimationSet(false) lets each child keep its own interpolator. The set's 1000 ms
            // duration applies to both children: a fade from 0 to 1 and a scale from 0.9 to 1
            // about the centre.
            if (mFrontAnimSet == null) {
                AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
                alpha.setInterpolator(mInterpolator);
                ScaleAnimation scale = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setInterpolator(mInterpolator);
                mFrontAnimSet = new AnimationSet(false);
                mFrontAnimSet.setDuration(1000L);
                mFrontAnimSet.addAnimation(scale);
                mFrontAnimSet.addAnimation(alpha);
                // Start and end toggle setAnimPlaying. Front and mid share that flag and run for
                // the same 1000 ms.
                mFrontAnimSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        setAnimPlaying(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setAnimPlaying(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            frontView.startAnimation(mFrontAnimSet);
        }
    }

    private void showMidAnim(final View midView) {
        if (midView != null) {
            if (mMidAnimSet == null) {
                AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
                alpha.setInterpolator(mInterpolator);
                // Same as the front set, but the scale starts at 0.95, a smaller zoom-in than the
                // front's 0.9.
                ScaleAnimation scale = new ScaleAnimation(0.95f, 1f, 0.95f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setInterpolator(mInterpolator);
                mMidAnimSet = new AnimationSet(false);
                mMidAnimSet.setDuration(1000L);
                mMidAnimSet.addAnimation(scale);
                mMidAnimSet.addAnimation(alpha);
                mMidAnimSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        setAnimPlaying(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setAnimPlaying(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            midView.startAnimation(mMidAnimSet);
        }
    }

    private void showBackAnim(final View backView) {
        if (backView != null) {
            if (mBackAnimSet == null) {
                // The background only zooms, from 1 to 1.1 about the centre, over 1000 ms with no
                // fade. fillAfter keeps it at 1.1 until clearAnimation is called.
                ScaleAnimation scale = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setInterpolator(mInterpolator);
                scale.setDuration(1000L);
                scale.setFillAfter(true);

                mBackAnimSet = new AnimationSet(false);
                mBackAnimSet.addAnimation(scale);
                mBackAnimSet.setFillAfter(true);
            }
            backView.startAnimation(mBackAnimSet);
        }
    }

    @Override
    public void unbindData() {
        // Runs only when data is bound. The pending effect runnable is removed, so it cannot start
        // after unbinding. super.unbindData is called last, after this cleanup.
        if (mData != null) {
            mButton1.unbindData();
            mButton2.unbindData();
            if (mRaptorContext.getHandler() != null)
                mRaptorContext.getHandler().removeCallbacks(mInitRecommendItemEffectRunnable);
            // Clears the helper's user info and resets the photo, so the next binding starts from
            // the default head icon.
            mUserInfoHelper.clearExtraUserInfo();
            mPhoto.setImageResource(R.drawable.item_user_default_headicon);
            if (mVIPRights != null) {
                mVIPRights.setImageDrawable(null);
                if (mVIPRightsTicket != null) {
                    mVIPRightsTicket.cancel();
                }
            }
        }
        super.unbindData();
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // 焦点位于用户信息区域内时的特殊处理
        if (DrawableUtil.isChildOf(focused, R.id.vip_head_user_info_layout)) {
            // Inside the user info area, moving down from the last visible button goes to the
            // currently selected recommend item, or the first when none is selected yet or the
            // selected position has no recommend view.
            if (direction == View.FOCUS_DOWN) {
                if ((focused == mButton1 && mButton2.getVisibility() != View.VISIBLE)
                        || focused == mButton2) {
                    return mRecommendItemViews[mCurrentRecommendItemValidPos >= 0 && mCurrentRecommendItemValidPos < mRecommendItemViews.length ? mCurrentRecommendItemValidPos : 0];
                }
            } else if (direction == View.FOCUS_LEFT) {
                // Returning null means no view is found, so the left key does not move focus out
                // of the profile area.
                return null;
            }
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // first is one past the index of the focused recommend view, or 0 when none has focus.
        int first = 0;
        for (int index = 0; index < mRecommendItemViews.length; index++) {
            if (mRecommendItemViews[index].hasFocus()) {
                first = index + 1;
                break;
            }
        }
        // Children from first onward are drawn in reverse order. Example: childCount 6 with
        // recommend index 1 focused gives first 2, so draw steps 0 to 5 return children 0, 1, 5,
        // 4, 3, 2, and child 2 is drawn last, on top. With no focus, first is 0 and all children
        // are reversed.
        if (first >= 0) {
            if (i >= first) {
                if (i >= first) {
                    int n;
                    n = childCount - 1 - i + first;
                    return n;
                } else {
                    return i;
                }
            } else {
                return i;
            }
        } else {
            return i;
        }
    }
}
