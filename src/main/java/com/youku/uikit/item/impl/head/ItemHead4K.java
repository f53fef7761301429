/*
 * Drives a TV page head whose first data node feeds a description item and whose remaining nodes
 * feed four recommend slots. When a recommend position is handled, its focusPic image is loaded at
 * screen size and shown in a full-screen ImageView placed behind the parent root's other children.
 * A gradient front panel is then placed right-aligned in the same parent, and an ObjectAnimator
 * drives PageAnimatorViewWrapper.progress from 0 to 100. That narrows the panel from startX to
 * endX and raises its mask alpha. On deselection the animation is reset, a
 * PageBackgroundEvent(true) is posted, and both added views are detached on the next handler pass.
 * Static tuning values can be overridden by a comma-separated config string in initViews.
 */
package com.youku.uikit.item.impl.head;

import com.yunos.tv.common.log.Logger2;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.event.impl.PageBackgroundEvent;
import com.youku.uikit.utils.ExceptionUtils;
import com.youku.uikit.item.impl.classic.ItemClassicBase;
import com.youku.uikit.item.listener.OnKitItemFocusChangeListener;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.account.AccountManager;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 4K 轮播 Head
 *
 */
public class ItemHead4K extends ItemHeadBase {
    private static final String TAG = "ItemHead4K";
    /**
     * Anim Config related
     */
    private static int VALUE_ANIM_DURATION = 700;
    /**
     * Distance in dp, converted to pixels and added to half the screen width to give the panel's
     * starting width. Static, so one config override changes it for every instance.
     */
    private static int VALUE_ANIM_DISTANCE = 330;
    /**
     * Target alpha of the divider and the gradient mask. With 0.2, (int)(255 * 0.2) = 51, which
     * formats as end color "#33000000".
     */
    private static float VALUE_ANIM_MASK_ALPHA = 0.2f;
    /**
     * Desc Data
     */
    private ENode mDescData = new ENode();
    /**
     * 文字描述
     */
    private ItemClassicBase mDescItemView;
    /**
     * 背景动画
     */
    private ObjectAnimator mPageAnimator;
    /**
     * 动画进度控制
     */
    private PageAnimatorViewWrapper mPageAnimatorViewWrapper;
    /**
     * 切换遮罩
     */
    private ImageView mDividerView;
    /**
     * 前景布局
     */
    private ViewGroup mPageFrontView;

    /**
     * 背景
     */
    private ImageView mPageBackgroundView;
    /**
     * 用此成员来取消异步加载操作
     */
    private ImageLoadTicket mPageBackgroundTicket;
    /**
     * 是否禁止显示动画
     */
    private boolean mDisableShowAnim;

    public ItemHead4K(Context context) {
        super(context);
    }

    public ItemHead4K(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemHead4K(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemHead4K(RaptorContext raptorContext) {
        super(raptorContext);
    }

    /**
     * Supplies the base class with the ids of the four recommend slot views. parseItemData fills
     * mRecommendDataList in the same index order that these slots are used in.
     */
    @Override
    protected int[] getRecommendItemResIds() {
        return new int[]{
            R.id.fhd_head_recommend_item1,
            R.id.fhd_head_recommend_item2,
            R.id.fhd_head_recommend_item3,
            R.id.fhd_head_recommend_item4
        };
    }

    @Override
    protected void initAttribute() {
        super.initAttribute();
        // Overwrites the inherited flag after the base has set up its attributes.
        this.mLayoutFrozen = true;
    }

    @Override
    public void initViews() {
        super.initViews();
        // 对应的是data中的第二个节点
        this.mRecommendItemStartPos = 1;

        // 处理推荐项参数
        try {
            // Expected form is "duration,distance,alpha", e.g. "700,330,0.2". An empty value keeps
            // the defaults.
            String homeHeadConfig = ConfigManager.getInstance().getValue("home_4k_head_anim_config", "");

            if (!TextUtils.isEmpty(homeHeadConfig)) {

                String[] configs = homeHeadConfig.split(",");

                if (configs.length >= 2) {
                    // Values are assigned in order, so a parse failure on a later field still
                    // leaves the earlier fields updated. The empty catch then keeps whatever was
                    // already set.
                    ItemHead4K.VALUE_ANIM_DURATION = Integer.parseInt(configs[0]);
                    ItemHead4K.VALUE_ANIM_DISTANCE = Integer.parseInt(configs[1]);
                    // 遮罩层蒙板不透明度
                    ItemHead4K.VALUE_ANIM_MASK_ALPHA = Float.parseFloat(configs[2]);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onComponentSelectedChanged(boolean selected, boolean isFromTabChange, boolean isFromActivityResume) {
        super.onComponentSelectedChanged(selected, isFromTabChange, isFromActivityResume);

        if (UIKitConfig.isDebugMode()) {
            Logger2.d(TAG, "onComponentSelectedChanged, selected: " + selected
                + ", isFromTabChange = " + isFromTabChange + ", isFromActivityStateChange = "
                + isFromActivityResume);
        }

        // Any pending run is dropped first, so fast select/deselect toggles never leave two queued
        // runs or a stale run after deselection.
        if (this.mRaptorContext.getHandler() != null) {
            this.mRaptorContext.getHandler().removeCallbacks(this.mInitRecommendItemEffectRunnable);
        }

        if (selected && this.mRaptorContext.getHandler() != null) {
            // A tab switch waits 100 ms before running; other selections, such as an activity
            // resume, wait 500 ms. If postDelayed returns false, the runnable is run at once
            // instead.
            if (isFromTabChange) {
                if (!this.mRaptorContext.getHandler().postDelayed(
                    this.mInitRecommendItemEffectRunnable, 100)) {
                    Logger2.i(TAG,
                        "onModuleSelectedChange, postDelayed failed, run directly");
                    this.mInitRecommendItemEffectRunnable.run();
                }
            } else {
                if (!this.mRaptorContext.getHandler().postDelayed(
                    this.mInitRecommendItemEffectRunnable, 500)) {
                    Logger2.i(TAG,
                        "onModuleSelectedChange, postDelayed failed, run directly");
                    this.mInitRecommendItemEffectRunnable.run();
                }
            }
        } else {
            // Reached on deselection, and also when the handler is null, so the effect is never
            // left running without a handler.
            this.releaseRecommendItemEffect();
        }
    }

    @Override
    protected void handleRecommendItemPosChange(int selectPos) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.d(TAG, "handleRecommendItemPosChange: selectPos = " + selectPos + ", validPos = " + mCurrentRecommendItemValidPos);
        }

        // Rejects a missing item and any position outside the recommend list, e.g. 4 when only
        // four nodes follow the description node.
        if (this.mData == null || selectPos < 0
            || selectPos >= this.mRecommendDataList.size()) {
            Logger2.d(TAG, "handleRecommendItemPosChange: selectPos is invalid");
            return;
        }

        // Reloads only when the position changes or after a release. Handling the same position
        // twice in a row therefore does nothing, but handling it again after
        // releaseRecommendItemEffect reloads it.
        boolean shouldRefresh = (selectPos != mCurrentRecommendItemValidPos)
            || this.mIsRecommendEffectReleased;

        if (shouldRefresh) {
            try {
                // The background and front views are attached to this parent, so without it there
                // is nowhere to show them.
                if(this.getParentRootView() == null) {
                    return;
                }
                ENode itemData = this.mRecommendDataList.get(selectPos);
                if (this.isItemDataValid(itemData)) {
                    EItemClassicData s_data = (EItemClassicData) itemData.data.s_data;
                    this.mIsRecommendEffectReleased = false;
                    // The position is recorded before the image loads, so a repeat call for it
                    // during the load is skipped by the check above.
                    this.mCurrentRecommendItemValidPos = selectPos;

                    final String nextImageUrl = s_data.focusPic;

                    // Cancelling the earlier ticket keeps a slow earlier image from landing after
                    // a newer selection's image.
                    if (mPageBackgroundTicket != null) {
                        mPageBackgroundTicket.cancel();
                    }

                    // Decoding is capped at the screen size because the background fills the whole
                    // parent.
                    int width = NetworkUtil.getScreenWidth(this.getContext());
                    int height = NetworkUtil.getScreenHeight(this.getContext());
                    if (UIKitConfig.isDebugMode()) {
                        Logger2.i(TAG, "load image: width = " + width + ", height = " + height);
                    }

                    // With an empty URL, the null path below swaps in the default gradient, if the
                    // background view is already attached.
                    if (!TextUtils.isEmpty(nextImageUrl)) {
                        mPageBackgroundTicket = ImageLoader.create(this.getContext())
                            .load(nextImageUrl)
                            .limitSize(width, height)
                            .into(new ImageLoadListener() {
                                @Override
                                public void onImageReady(Drawable drawable) {
                                    ItemHead4K.this.handleBackImageLoaded(drawable);
                                }

                                @Override
                                public void onLoadFail(Exception e, Drawable errDrawable) {
                                    Logger2.e(TAG,
                                        "image load failed: " + e.getMessage());
                                    ItemHead4K.this.handleBackImageLoaded(null);
                                }
                            }).start();
                    } else {
                        // 图片地址无效
                        handleBackImageLoaded(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With a drawable, it shows the image and starts or completes the panel effect. With null, it
     * only replaces an already attached background with a default gradient.
     */
    private void handleBackImageLoaded(Drawable drawable) {
        if (drawable != null) {
            // Index 0 puts the background beneath the parent's existing children. It is added only
            // once, and the release path detaches it.
            if (this.mPageBackgroundView.getParent() == null) {
                ViewGroup parent = this.getParentRootView();
                if (parent != null) {
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    parent.addView(this.mPageBackgroundView, 0, lp);
                }
            }

            setBackgroundDrawable(this.mPageBackgroundView, drawable);
            // Cancels any queued PageBackgroundEvent and posts one with false. Release does the
            // same with true, so only the latest state is delivered.
            this.mRaptorContext.getEventKit().cancelPost(
                PageBackgroundEvent.getEventType());
            this.mRaptorContext.getEventKit().post(
                new PageBackgroundEvent(false), false);

            // Skipped when the description node's extra sets showAnim to "0"; in that case only
            // the background image is shown.
            if (!this.mDisableShowAnim) {
                if (mPageFrontView.getParent() == null) {
                    ViewGroup parent = this.getParentRootView();
                    if (parent != null) {
                        // The width starts at the wrapper's currentX, and right gravity keeps the
                        // panel's right edge on the screen edge, so shrinking the width moves its
                        // left edge rightward.
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            mPageAnimatorViewWrapper.getCurrentX(), ViewGroup.LayoutParams.MATCH_PARENT);
                        lp.gravity = Gravity.RIGHT;
                        // 前景加入到布局中
                        parent.addView(mPageFrontView, 0, lp);
                    }
                }

                if (UIKitConfig.enable4kHeadAnim) {
                    tryShowPageAnim();
                } else {
                    // With the animation switched off, the panel jumps straight to its final width
                    // and alpha.
                    mPageAnimatorViewWrapper.setProgress(mPageAnimatorViewWrapper.maxProgress);
                }
            }
        } else {
            if (this.mPageBackgroundView.getParent() != null) {
                // 这里需要使用默认的背景
                Drawable defaultDrawable = this.mRaptorContext.getResourceKit().getDrawable(
                    R.drawable.background_gradient);
                // The projector variant is used only when the system property is exactly "true"
                // and AccountManager reports enabled.
                if ("true".equals(ExceptionUtils.getProperty("ro.yunos.projector.support", "")) &&
                    AccountManager.getInstance().isEnabled()) {
                    defaultDrawable = this.mRaptorContext.getResourceKit().getDrawable(
                        R.drawable.background_gradient_projector);
                }
                // 取消背景图片, 使用默认背景
                setBackgroundDrawable(this.mPageBackgroundView, defaultDrawable);
            }
        }
    }

    /**
     * Tears down the head effect in order: stop the animator, reset progress, post a background
     * event, cancel the load, clear the image, then detach the views.
     */
    @Override
    protected void releaseRecommendItemEffect() {
        super.releaseRecommendItemEffect();
        try {
            if (mPageAnimator != null) {
                // 取消动画
                mPageAnimator.cancel();
            }

            if (mPageAnimatorViewWrapper != null) {
                // setProgress(0) resets width and alpha but marks the animation as playing,
                // because 0 < maxProgress. The setAnimPlaying(false) call below comes later, so
                // the final state is not playing.
                mPageAnimatorViewWrapper.setProgress(0);
            }

            this.mRaptorContext.getEventKit().cancelPost(
                PageBackgroundEvent.getEventType());
            this.mRaptorContext.getEventKit().post(
                new PageBackgroundEvent(true), false);
            // 取消异步加载
            if (mPageBackgroundTicket != null) {
                mPageBackgroundTicket.cancel();
            }
            // The background drawable is cleared at once, even though the view itself is detached
            // only on the later handler pass.
            mPageBackgroundView.setImageDrawable(null);
            setAnimPlaying(false);

            // 移除所有附加项
            this.mRaptorContext.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (mPageFrontView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mPageFrontView.getParent()).removeView(mPageFrontView);
                    }
                    if (mPageBackgroundView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mPageBackgroundView.getParent()).removeView(mPageBackgroundView);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the panel animation from progress 0 after a 300 ms start delay. The animator calls
     * setProgress(int) on the wrapper through the "progress" property name.
     */
    private void tryShowPageAnim() {
        // Created once per instance, so its duration is read from VALUE_ANIM_DURATION only at
        // first use, and later config changes do not reach it.
        if (this.mPageAnimator == null) {
            // 这个只是作用是提供一个当前时间的占比参数
            this.mPageAnimator = ObjectAnimator.ofInt(this.mPageAnimatorViewWrapper,
                "progress", 0, this.mPageAnimatorViewWrapper.maxProgress);

            // 设置动画时长
            this.mPageAnimator.setDuration(VALUE_ANIM_DURATION);
        }
        // 重置动画
        this.mPageAnimator.cancel();
        this.mPageAnimatorViewWrapper.setProgress(0);
        this.mPageAnimator.setStartDelay(300);
        this.mPageAnimator.start();
    }

    @Override
    protected void initHeadViews() {
        super.initHeadViews();

        mDescItemView = findViewById(R.id.fhd_head_desc_item);
        mDescItemView.init(this.mRaptorContext);

        // Created here but not attached; handleBackImageLoaded adds it to the parent root on the
        // first successful image.
        mPageBackgroundView = new ImageView(this.getContext());
        mPageBackgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        mPageBackgroundView.setTag("pageBgBack");

        // 前景
        mPageFrontView = new FrameLayout(this.getContext());

        // 前景需要有个分割ImageView
        mDividerView = new ImageView(this.getContext());
        // Starts invisible; updateAnimView later sets its alpha to the current mask alpha.
        mDividerView.setAlpha(0);
        mDividerView.setImageDrawable(mRaptorContext.getResourceKit().getDrawable(R.drawable.module_4k_head_divider));

        // A 0.67 dp by 376 dp vertical line pinned to the front panel's left edge, 126.67 dp from
        // the top, so it moves with that edge as the width changes.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            mRaptorContext.getResourceKit().dpToPixel(0.67f),
            mRaptorContext.getResourceKit().dpToPixel(376f));

        lp.topMargin = mRaptorContext.getResourceKit().dpToPixel(126.67f);
        lp.gravity = Gravity.LEFT;

        mPageFrontView.addView(mDividerView, lp);


        // 设置动画初始位置以及颜色
        mPageAnimatorViewWrapper = new PageAnimatorViewWrapper();

        // 渐变背景
        GradientDrawable gradientDrawable = new GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{
                Color.parseColor(mPageAnimatorViewWrapper.getStartColor()),
                Color.parseColor(mPageAnimatorViewWrapper.getEndColor())});

        mPageFrontView.setBackground(gradientDrawable);
        mPageFrontView.setTag("pageBgFront");

    }

    /**
     * Splits the children: node 0 becomes the description, and the rest go into mRecommendDataList
     * in order. For example, five nodes give one description and four recommend items, one per
     * slot id.
     */
    @Override
    protected void parseItemData(ENode itemData) {
        super.parseItemData(itemData);

        if (itemData == null) {
            return;
        }
        // 数据置空
        this.mDescData = null;
        this.mRecommendDataList.clear();

        ArrayList<ENode> itemNodes = itemData.nodes;

        for (int cIndex = 0; cIndex < itemNodes.size(); ++cIndex) {
            if (cIndex == 0) { // 第0个ENode为描述
                mDescData = itemNodes.get(cIndex);
            } else {
                this.mRecommendDataList.add(itemNodes.get(cIndex));
            }
        }

    }

    @Override
    protected void bindExtraData() {
        super.bindExtraData();

        // 描述信息绑定
        if (this.isItemDataValid(this.mDescData)) {
            // 默认正常布局
            EItemClassicData s_data = (EItemClassicData) this.mDescData.data.s_data;
            if (s_data.extra != null && s_data.extra.xJsonObject != null) {
                // Set only when the extra JSON exists, so otherwise the value remains whatever was
                // last set; unbindData resets it to false.
                this.mDisableShowAnim = "0".equals(s_data.extra.xJsonObject.optString("showAnim"));
            }

            // Default description size and position in dp. They are replaced when the node carries
            // its own layout.
            int rawViewWidth = mRaptorContext.getResourceKit().dpToPixel(264f);
            int rawViewHeight = mRaptorContext.getResourceKit().dpToPixel(312f);
            int rawViewMarginTop = 0;
            int rawViewMarginLeft = mRaptorContext.getResourceKit().dpToPixel(887.33f);

            if (this.mDescData.layout != null) {
                // Layout values are divided by 1.5 before the dp conversion; for example, a layout
                // width of 396 gives 264 dp, the same as the default.
                rawViewWidth = mRaptorContext.getResourceKit().dpToPixel(this.mDescData.layout.width / 1.5f);
                rawViewHeight = mRaptorContext.getResourceKit().dpToPixel(this.mDescData.layout.height / 1.5f);
                rawViewMarginTop = mRaptorContext.getResourceKit().dpToPixel(this.mDescData.layout.marginTop / 1.5f);
                rawViewMarginLeft = mRaptorContext.getResourceKit().dpToPixel(this.mDescData.layout.marginLeft / 1.5f);
            }

            mDescItemView.removeFlag(8);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rawViewWidth,
                rawViewHeight);
            lp.leftMargin = rawViewMarginLeft;
            lp.topMargin = rawViewMarginTop;
            mDescItemView.setViewLayoutParams(lp);

            mDescItemView.bindData(this.mDescData);
            mDescItemView.setScaleValue(UIKitConfig.secondaryFocusScale);
            // Records the description view as the last focused view whenever it gains focus.
            mDescItemView.setOnKitItemFocusChangeListener(new OnKitItemFocusChangeListener() {

                @Override
                public void onFocusChange(View itemView, boolean hasFocus) {
                    if (hasFocus) {
                        ItemHead4K.this.mLastFocusedView = mDescItemView;
                    }
                }

            });
        }
    }

    @Override
    protected int getRecommendItemMarginTop() {
        // Fixed 344 dp top margin for the recommend slots in this head.
        return this.mRaptorContext.getResourceKit().dpToPixel(344F);
    }

    @Override
    public void unbindData() {
        if (this.mData != null) {
            // Reset here so the next bound item gets the animation unless its own data disables it
            // again.
            mDisableShowAnim = false;
            mDescItemView.unbindData();
        }

        super.unbindData();
    }

    @Override
    public View focusSearch(View focused, int direction) {

        // From the description item, DOWN goes to the recommend slot at the current position, or
        // slot 0 if none is set yet. LEFT returns null, so focus does not leave leftward.
        if (focused.getId() == R.id.fhd_head_desc_item) {
            // desc -> recommend
            if (direction == View.FOCUS_DOWN) {
                return this.mRecommendItemViews[this.mCurrentRecommendItemValidPos < 0 ? 0
                    : this.mCurrentRecommendItemValidPos];
            } else if (direction == View.FOCUS_LEFT) {
                return null;
            }
        }

        return super.focusSearch(focused, direction);
    }

    /**
     * 以下是属性动画的属性wrapper, 用来控制切换动画进度
     *
     */
    class PageAnimatorViewWrapper {
        /**
         * Animation progress from 0 to maxProgress; the ObjectAnimator writes it through
         * setProgress.
         */
        private int progress;
        public int maxProgress = 100;
        // 终点位置
        private int endX = NetworkUtil.getScreenWidth(mRaptorContext.getContext()) / 2;
        /**
         * Starting width is the end width plus the distance in pixels. For example, with a 1920 px
         * screen and a 495 px distance, it moves from 1455 down to 960.
         */
        private int startX = endX + mRaptorContext.getResourceKit().dpToPixel(VALUE_ANIM_DISTANCE);

        /**
         * 当前显示位置
         */
        private int currentX = startX;

        /**
         * 遮罩层动画终点
         */
        private float maskAlphaTarget = VALUE_ANIM_MASK_ALPHA;
        /**
         * The mask fades from fully transparent up to maskAlphaTarget over the whole animation.
         */
        private float maskAlphaStart = 0.0f;
        private float currentAlpha = 0f;

        private String startColor = "#00000000";

        private StringBuilder colorBuilder = new StringBuilder();

        /**
         * The formatter appends into colorBuilder, so the builder must be emptied before each new
         * format call.
         */
        private Formatter formatter = new Formatter(this.colorBuilder, Locale.getDefault());
        /**
         * Formatted once at construction from the static alpha, so it keeps the
         * VALUE_ANIM_MASK_ALPHA in force when this wrapper was built.
         */
        private String endColor = this.formatter.format("#%02x000000",
            (int) (255 * maskAlphaTarget)).toString();

        public PageAnimatorViewWrapper() {
        }

        public int getCurrentX() {
            return this.currentX;
        }

        public String getStartColor() {
            return this.startColor;
        }

        public String getEndColor() {
            return this.endColor;
        }

        /**
         * 更新进度, 通过固定的offset参数计算目前动画进度下分别应该处于什么样的位置
         */
        public void setProgress(int progress) {
            // An unchanged value returns early, so repeated writes of the same progress skip the
            // layout work and the playing-flag update.
            if (this.progress == progress) {
                return;
            }
            this.progress = progress;

            updateAnimView();

            // The effect counts as playing for every value below maxProgress, including 0, and
            // stops only at 100.
            setAnimPlaying(progress < maxProgress);
        }

        private void updateAnimView() {
            if (UIKitConfig.isDebugMode()) {
                Logger2.i(TAG, "updateAnimView: progress = " + progress);
            }
            // Integer linear interpolation from startX to endX. With startX 1455, endX 960 and
            // progress 40, this gives 1455 + (-495 * 40) / 100 = 1257.
            this.currentX = this.startX + (this.endX - this.startX) * this.progress
                / this.maxProgress;
            // The same interpolation for alpha. With a 0.2 target at progress 40, alpha is 0.08,
            // which gives (int)(255 * 0.08) = 20, or "#14000000".
            this.currentAlpha = this.maskAlphaStart + (this.maskAlphaTarget - this.maskAlphaStart)
                * this.progress / this.maxProgress;

            // 透明.
            mDividerView.setAlpha(this.currentAlpha);

            // Clears the shared builder so the new color string does not get appended to the
            // previous text.
            this.colorBuilder.setLength(0);
            this.startColor = this.formatter.format("#%02x000000",
                (int) (255 * this.currentAlpha)).toString();

            // 更新颜色
            GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{
                    Color.parseColor(this.startColor),
                    Color.parseColor(this.endColor)});

            // A new gradient is built on each progress step, from the current alpha on the left to
            // the end color on the right.
            mPageFrontView.setBackground(gradientDrawable);
            // Changes the width in the existing layout params. requestLayout is then needed for
            // the new width to be measured and drawn.
            mPageFrontView.getLayoutParams().width = this.currentX;
            mPageFrontView.requestLayout();
        }
    }
}
