/*
 * Base for topic items that debounces focus moves among recommended positions and hands the
 * settled position to an overridable hook. A focus change records the position and schedules
 * MSG_ITEM_CHANGE on a main-looper UiHandler. When that message arrives, handleMessage passes the
 * recorded position to handleRecommendItemPosChange. Binding runs the parent bind, then
 * parseItemData and bindExtraData, and then reapplies the stored selection flag. Unbinding resets
 * both positions and cancels any pending change. The device level read in initViews decides
 * whether setBackgroundDrawable swaps images through ImageSwitchUtil or sets them directly.
 */
package com.youku.tv.topic.uikit;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.handler.UiHandler;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.util.ImageSwitchUtil;
import com.yunos.tv.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题组件基类
 */
public class ItemTopicBase extends ItemBase implements
        UiHandler.Callback {
    private static final String TAG = "ItemTopicBase";
    // 推荐位切换延时
    protected static final int TIME_ITEM_CHANGE = 500;
    // 背景图片切换时间
    protected static int VALUE_BACK_IMAGE_SWITCH_DURATION = 300;
    // 推荐位切换消息
    protected static final int MSG_ITEM_CHANGE = 10001;

    // 设备等级
    protected int mDeviceLevel;
    // 推荐数据起始位置
    protected int mRecommendItemStartPos;

    // 原始数据列表
    protected List<ENode> mDataList = new ArrayList<ENode>();
    // 推荐数据列表
    protected List<ENode> mRecommendList = new ArrayList<ENode>();

    // 推荐位关键数据
    protected int mCurrentRecommendItemValidPos = -1;
    /**
     * Last focused recommended position, -1 when none. handleMessage reads this field when the
     * delayed MSG_ITEM_CHANGE fires, so it must be set before the message is sent.
     */
    protected int mCurrentRecommendItemSelectPos = -1;

    // 推荐位特效释放状态
    protected boolean mIsRecommendEffectReleased = true;
    // 动画播放状态
    protected boolean mIsAnimPlaying = false;
    // 组件根布局 (the item's own frame: views added at index 0 go behind its children)
    protected final android.widget.FrameLayout mRootView = this;


    /**
     * Bound to the main looper with this item as callback, so delayed messages reach handleMessage
     * on the UI thread.
     */
    protected UiHandler mItemHandler = new UiHandler(Looper.getMainLooper(), this);

    public ItemTopicBase(Context context) {
        super(context);
    }

    public ItemTopicBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemTopicBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ItemTopicBase(RaptorContext rapContext) {
        super(rapContext);
    }

    /**
     * 主线程消息处理
     *
     * @param msg
     *            请求的消息内容
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            // Drops any further queued copies of the same message, so a burst of sends collapses
            // into this one delivery.
            mItemHandler.removeMessages(msg.what);
            switch (msg.what) {
                case MSG_ITEM_CHANGE :
                    if (UIKitConfig.isDebugMode()) {
                        Logger2.debug(TAG, "MSG_ITEM_CHANGE mCurrentSelectPos = "
                                + mCurrentRecommendItemSelectPos);
                    }
                    // The position comes from the field rather than from the message, so it is
                    // whatever focus recorded last, not what it was when the message was queued.
                    handleRecommendItemPosChange(mCurrentRecommendItemSelectPos);
                    break;
                default :
                    break;
            }
        }
    }

    /**
     * 创建View
     */
    @Override
    public void initViews() {
        Logger2.debug(TAG, "initViews");
        // Read once here. setBackgroundDrawable compares it with 2 to choose an animated or a
        // direct image swap.
        mDeviceLevel = MiscUtils.getDeviceLevel();
        initHeadViews();
    }

    /**
     * 初始化属性 (非窗口创建属性初始化)
     */
    @Override
    protected void initAttribute() {
        super.initAttribute();
        Logger2.debug(TAG, "initAttribute");

    }

    /**
     * 重置成员属性
     */
    @Override
    protected void resetAttribute() {
        super.resetAttribute();
    }

    /**
     * 初始化标题及相关Views
     */
    protected void initHeadViews() {
    }

    /**
     * 组件选中状态改变
     *
     * @param isSelected
     *            是否选中
     */
    @Override
    public void onComponentSelectedChanged(boolean isSelected) {
        // Delegates with both extra flags false.
        onComponentSelectedChanged(isSelected, false, false);
    }

    /**
     * Only records the selection flag; fastScroll and needShowAnim are not used here. bindData
     * replays the stored flag after new data is parsed.
     */
    public void onComponentSelectedChanged(boolean isSelected,
            boolean fastScroll, boolean needShowAnim) {
        mbComponentSelected = isSelected;
    }

    /**
     * 释放推荐位特效
     */
    protected void releaseRecommendItemEffect() {
        Logger2.debug(TAG, "releaseRecommendItemEffect");
        // Marks the effects as released and cancels both the pending position change and the
        // initial-effect runnable, so no stale hook call arrives after release.
        mIsRecommendEffectReleased = true;
        mItemHandler.removeMessages(MSG_ITEM_CHANGE);
        removeCallbacks(mInitRecommendItemEffectRunnable);
    }

    /**
     * 推荐位切换处理
     *
     * @param pos
     *            切换后的推荐位位置
     */
    protected void handleRecommendItemPosChange(int pos) {
    }

    /**
     * 重置数据
     */
    @Override
    public void resetDefaultState(ENode data) {
        super.resetDefaultState(data);
    }

    /**
     * 绑定数据
     *
     * @param data
     *            绑定的数据对象
     */
    @Override
    public void bindData(ENode data) {
        super.bindData(data);
        Logger2.debug(TAG, "bindData");
        // The order matters. parseItemData runs after the parent bind, bindExtraData runs after
        // parsing, and the selection flag is replayed last so it applies to the newly parsed data.
        parseItemData(data);
        bindExtraData();
        onComponentSelectedChanged(mbComponentSelected);
    }

    /**
     * 解析数据
     *
     * @param data
     *            数据对象
     */
    protected void parseItemData(ENode data) {
    }

    /**
     * 绑定额外的数据
     */
    protected void bindExtraData() {
    }

    /**
     * 推荐位焦点变化处理
     *
     * @param pos
     *            推荐位位置
     * @param hasFocus
     *            是否获得焦点
     */
    protected void handleRecommendItemFocusChange(int pos, boolean hasFocus) {
        // Losing focus does nothing, so the last recorded position and any pending message stay in
        // place.
        if (hasFocus) {
            mCurrentRecommendItemSelectPos = pos;
            removeCallbacks(mInitRecommendItemEffectRunnable);
            mItemHandler.removeMessages(MSG_ITEM_CHANGE);
            // Restarting the delay on every focus gain debounces quick moves. Focusing positions
            // 1, 2 and 3 within 500 ms yields a single hook call with 3.
            mItemHandler.sendEmptyMessageDelayed(MSG_ITEM_CHANGE,
                    TIME_ITEM_CHANGE);
        }
    }

    /**
     * 解除绑定的数据对象
     *
     */
    @Override
    public void unbindData() {
        ENode data = mData;
        // Positions are reset only when data was bound; unbinding an empty item just calls the
        // parent.
        if (data != null) {
            mCurrentRecommendItemSelectPos = -1;
            mCurrentRecommendItemValidPos = -1;
            releaseRecommendItemEffect();
        }
        super.unbindData();
    }

    protected Runnable mInitRecommendItemEffectRunnable = new Runnable() {
        @Override
        public void run() {
            // Falls back to position 0 when no valid position was recorded (-1). A valid position
            // of 2 replays position 2.
            handleRecommendItemPosChange((mCurrentRecommendItemValidPos == -1) ? 0
                    : mCurrentRecommendItemValidPos);
        }
    };

    protected void setAnimPlaying(boolean isPlaying) {
        if (mIsAnimPlaying != isPlaying) {
            mIsAnimPlaying = isPlaying;
        }
    }

    protected void setBackgroundDrawable(ImageView iv, Drawable drawable) {
        if (iv == null) {
            return;
        }
        // Only a non-null drawable on a device of level 2 or higher goes through ImageSwitchUtil
        // with the configured duration. A null drawable is always set directly, which clears the
        // view.
        if ((drawable != null) && (mDeviceLevel >= 2)) {
            ImageSwitchUtil.switchImage(iv, drawable, VALUE_BACK_IMAGE_SWITCH_DURATION);
        } else {
            iv.setImageDrawable(drawable);
        }
    }
}
