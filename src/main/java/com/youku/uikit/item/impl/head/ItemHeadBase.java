/*
 * Base header item that hosts a fixed row of child recommendation items and reacts to focus moves
 * among them after a short delay. Subclasses supply the child view ids through
 * getRecommendItemResIds, fill mRecommendDataList in parseItemData, and act on a settled selection
 * in handleRecommendItemPosChange. bindData runs parseItemData, bindExtraData and
 * bindRecommendData in that order, then re-applies the component selection state. It relies on
 * initViews having already sized and filled mRecommendItemViews. Focus on a child restarts a
 * MSG_ITEM_CHANGE delay on a main-looper handler, so a quick run of focus moves ends in one
 * position change, and unbindData resets the positions and cancels pending work.
 */
package com.youku.uikit.item.impl.head;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.handler.UiHandler;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.item.listener.OnKitItemFocusChangeListener;
import com.youku.uikit.util.ImageSwitchUtil;
import com.yunos.tv.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemHeadBase extends ItemBase implements UiHandler.MessageListener {

    private static final String TAG = "ItemHeadBase";

    /**
     * Duration passed to ImageSwitchUtil.switchImage in setBackgroundDrawable; it is used only on
     * the animated path.
     */
    protected static int VALUE_BACK_IMAGE_SWITCH_DURATION = 300;

    protected int mRecommendItemCount;

    protected int mRecommendItemStartPos;
    protected int mRecommendItemWidth;
    protected int mRecommendItemHeight;

    /**
     * -1 means no valid position; mInitRecommendItemEffectRunnable treats -1 as position 0.
     */
    protected int mCurrentRecommendItemValidPos = -1;
    protected int mCurrentRecommendItemSelectPos = -1;      //记录当前推荐节目选择位置

    protected boolean mIsRecommendEffectReleased = true;

    protected int mDeviceLevel;

    protected boolean mIsAnimPlaying = false;

    /**
     * Delay in milliseconds between a child gaining focus and MSG_ITEM_CHANGE being handled.
     */
    protected static final int TIME_ITEM_CHANGE = 500;

    protected List<ENode> mRecommendDataList = new ArrayList<ENode>();

    /**
     * Delivers messages on the main thread back to this item's handleMessage.
     */
    protected UiHandler mItemHandler = new UiHandler(Looper.getMainLooper(), this);

    protected static final int MSG_ITEM_CHANGE = 10001;

    protected ItemBase[] mRecommendItemViews;

    public ItemHeadBase(RaptorContext raptorContext) {
        super(raptorContext);
    }

    public ItemHeadBase(Context context) {
        super(context);
    }

    public ItemHeadBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemHeadBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            // Drops any queued copies of the same message, so one delivery stands for all of them.
            mItemHandler.removeMessages(msg.what);
            switch (msg.what) {
                case MSG_ITEM_CHANGE:
                    if (UIKitConfig.isDebugMode()) {
                        Logger2.debug(TAG, "MSG_ITEM_CHANGE mCurrentSelectPos = " + mCurrentRecommendItemSelectPos);
                    }

                    // Reads the selection at delivery time, so the last child focused within the
                    // delay wins.
                    handleRecommendItemPosChange(mCurrentRecommendItemSelectPos);
                    break;
            }
        }
    }

    /**
     * The default of no ids means no recommendation children. initHeadViews calls this again for
     * each index, so overrides must return the same ids every time.
     */
    protected int[] getRecommendItemResIds() {
        return new int[]{};
    }

    @Override
    public void initViews() {
        mRecommendItemCount = getRecommendItemResIds().length;
        mRecommendItemViews = new ItemBase[mRecommendItemCount];
        mDeviceLevel = MiscUtils.getDeviceLevel();

        initHeadViews();
    }

    @Override
    protected void initAttribute() {
        super.initAttribute();
    }

    @Override
    protected void resetAttribute() {
        super.resetAttribute();
    }

    protected void initHeadViews() {
        for (int i = 0; i < mRecommendItemCount; i++) {
            // Each id must resolve to an ItemBase inside this view, or the cast or the init call
            // fails.
            mRecommendItemViews[i] = (ItemBase) findViewById(getRecommendItemResIds()[i]);
            mRecommendItemViews[i].init(mRaptorContext);
        }
    }

    @Override
    public void onComponentSelectedChanged(boolean isComponentSelected) {
        onComponentSelectedChanged(isComponentSelected, false, false);
    }

    /**
     * Only records the selection here; subclasses extend this to update visuals.
     */
    public void onComponentSelectedChanged(boolean isComponentSelected, boolean isInside, boolean animation) {
        mbComponentSelected = isComponentSelected;
    }

    protected void releaseRecommendItemEffect() {
        Logger2.debug(TAG, "releaseRecommendItemEffect");
        mIsRecommendEffectReleased = true;
        mItemHandler.removeMessages(MSG_ITEM_CHANGE);

        if (mRaptorContext.getHandler() != null) {
            mRaptorContext.getHandler().removeCallbacks(mInitRecommendItemEffectRunnable);
        }
    }

    /**
     * Hook for subclasses, called with the settled index from handleMessage or the init runnable.
     */
    protected void handleRecommendItemPosChange(int pos) {

    }

    @Override
    public void resetDefaultState(ENode eNode) {
        super.resetDefaultState(eNode);
    }

    @Override
    public void bindData(ENode nEntity) {
        super.bindData(nEntity);

        parseItemData(nEntity);

        bindExtraData();

        bindRecommendData();

        // Re-applies the current selection so subclass visuals match the newly bound data.
        onComponentSelectedChanged(mbComponentSelected);
    }

    protected void parseItemData(ENode nEntity) {

    }

    protected void bindExtraData() {

    }

    protected void bindRecommendData() {
        // With no data, the children keep whatever state and visibility they had before.
        if (mRecommendDataList == null || mRecommendDataList.size() == 0) {
            return;
        }

        int recommendViewSize = mRecommendDataList.size();

        int recommendItemCount = mRecommendItemCount;
        // Only the overlapping range is bound: with 5 nodes and 3 slots, 3 are bound; with 2 nodes
        // and 3 slots, slot 2 is hidden.
        int max = Math.min(recommendViewSize, recommendItemCount);

        // Size is taken once from the first node's layout scaled down by 1.5, for example 300 dp
        // becomes 200 dp, and is reused by later binds while both fields are non-zero.
        if (mRecommendItemWidth == 0 || mRecommendItemHeight == 0) {
            mRecommendItemWidth = mRaptorContext.getResourceKit().dpToPixel(mRecommendDataList.get(0).layout.width / 1.5f);
            mRecommendItemHeight = mRaptorContext.getResourceKit().dpToPixel(mRecommendDataList.get(0).layout.height / 1.5f);
        }

        for (int i = 0; i < recommendItemCount; i++) {
            if (i < max) {
                mRecommendItemViews[i].removeFlag(8);
                // Children sit in a row from the left edge: slot 2 gets 2 * (item width + item
                // spacing) pixels.
                int leftMargin = i * (mRecommendItemWidth + mRaptorContext.getResourceKit().dpToPixel(UIKitConfig.ITEM_SPACING));
                int topMragin = getRecommendItemMarginTop();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        mRecommendItemWidth, mRecommendItemHeight);
                params.leftMargin = leftMargin;
                params.topMargin = topMragin;
                mRecommendItemViews[i].setViewLayoutParams(params);
                mRecommendItemViews[i].bindData(mRecommendDataList.get(i));

                // A final copy of the index lets each listener report its own slot.
                final int index = i;
                mRecommendItemViews[i].setOnKitItemFocusChangeListener(new OnKitItemFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        handleRecommendItemFocusChange(index, hasFocus);
                    }
                });

                mRecommendItemViews[i].setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the unused slot's layout space, unlike GONE.
                mRecommendItemViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 推荐项距离Head view顶部的举例
     */
    protected int getRecommendItemMarginTop() {
        return mRaptorContext.getResourceKit().dpToPixel(340.0F);
    }

    /**
     * Focus loss is ignored, so the selection stays on the last focused child. The value must be a
     * valid index into mRecommendItemViews.
     */
    protected void handleRecommendItemFocusChange(int value, boolean hasFocus) {
        if (hasFocus) {
            mCurrentRecommendItemSelectPos = value;

            for (int i = 0; i < mRecommendItemViews.length; i++) {
                if (i == mCurrentRecommendItemSelectPos) {
                    mRecommendItemViews[i].setActivated(true);
                } else {
                    mRecommendItemViews[i].setActivated(false);
                }
            }

            // Cancels the pending init runnable so only the delayed message decides the position.
            if (mRaptorContext.getHandler() != null) {
                mRaptorContext.getHandler().removeCallbacks(mInitRecommendItemEffectRunnable);
            }

            mItemHandler.removeMessages(MSG_ITEM_CHANGE);
            // Removing and re-sending restarts the 500 ms wait on every focus move.
            mItemHandler.sendEmptyMessageDelayed(MSG_ITEM_CHANGE, TIME_ITEM_CHANGE);

            mLastFocusedView = mRecommendItemViews[value];
        }
    }

    @Override
    public void unbindData() {
        // Reset happens only when data was bound. Positions return to -1, children are unbound and
        // pending callbacks are removed before the base unbind.
        if (null != mData) {
            // 进行Data unbind操作
            mCurrentRecommendItemSelectPos = -1;
            mCurrentRecommendItemValidPos = -1;

            if (mRecommendItemViews != null) {
                for (int i = 0; i < mRecommendItemViews.length; i++) {
                    mRecommendItemViews[i].unbindData();
                }
            }

            releaseRecommendItemEffect();
        }

        super.unbindData();
    }

    protected void setAnimPlaying(boolean isPlayingAnim) {
        if (mIsAnimPlaying != isPlayingAnim) {
            mIsAnimPlaying = isPlayingAnim;
        }
    }

    /**
     * Applies position 0 when no valid position is recorded; focus changes and
     * releaseRecommendItemEffect remove it from the context handler.
     */
    protected Runnable mInitRecommendItemEffectRunnable = new Runnable() {

        @Override
        public void run() {
            handleRecommendItemPosChange(mCurrentRecommendItemValidPos == -1 ? 0 : mCurrentRecommendItemValidPos);
        }
    };

    protected void setBackgroundDrawable(ImageView view, Drawable parentDrawable) {
        if (view == null) {
            return;
        }

        // The animated switch needs a non-null drawable and device level 2 or higher; otherwise
        // the drawable, even null, is set directly.
        if (parentDrawable != null && mDeviceLevel >= 2) {
            ImageSwitchUtil.switchImage(view, parentDrawable, VALUE_BACK_IMAGE_SWITCH_DURATION);
        } else {
            view.setImageDrawable(parentDrawable);
        }
    }
}
