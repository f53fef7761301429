/*
 * Base class for live items that holds the live state, the three per-state module nodes and the
 * current module. Its bindData fixes the order of work: the first child goes to the video view,
 * then refreshData runs, then the selection state is synced from focus, and then the item
 * registers with the live room's registry. refreshData and the update hooks are empty here, so
 * subclasses provide the actual behaviour, while getLiveState and getCurrentEModule give default
 * state mapping and module lookup.
 */
package com.youku.tv.live.item;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.live.LiveRoomActivity;
import com.youku.tv.live.module.LiveModuleRegistry;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.item.impl.video.ItemVideoBase;
import com.youku.uikit.model.entity.item.EItemClassicData;

public class ItemLiveBase extends ItemBase {
    private final static String TAG = "Business_ItemLiveBase"; //运营模块
    protected ItemVideoBase mItemVideoLive;

    /**
     * The state is unknown only before the first refresh and after unbind.
     */
    protected LIVE_STATE mLiveState = LIVE_STATE.LIVE_STATE_UNKNOW; // 直播状态
    public String tableId; //比赛id

    public enum LIVE_STATE {
        LIVE_STATE_UNKNOW,
        LIVE_STATE_BEFORE,
        LIVE_STATE_ONGOING,   // (直播中)
        LIVE_STATE_AFTER    // (直播结束)
    }

    protected boolean mIsCommonItemsLoaded;
    protected long mRemainTime; // 剩余时间（秒）
    protected ENode mCurrentModule; // 当前方案模块
    protected ENode mModuleLiveBefore; // 直播前模块
    protected ENode mModuleLiveOnGoing; // 直播中模块
    protected ENode mModuleLiveAfter; // 直播后模块

    public ItemLiveBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ItemLiveBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemLiveBase(Context context) {
        this(context, null, 0);
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onViewAdded(View view) {
        super.onViewAdded(view);
    }

    /**
     * 注册到LiveModuleRegistry
     */
    protected void registerLiveModule() {
        if (mRaptorContext.getContext() instanceof LiveRoomActivity) {
            LiveModuleRegistry manager = ((LiveRoomActivity) mRaptorContext.getContext()).getVideoWindowHolderManager();
            if (manager != null) {
                manager.register(this);
            }
        }

    }

    protected void unRegisterLiveModule() {
        if (mRaptorContext.getContext() instanceof LiveRoomActivity) {
            LiveModuleRegistry manager = ((LiveRoomActivity) mRaptorContext.getContext()).getVideoWindowHolderManager();
            if (manager != null) {
                manager.unregister(this);
            }
        }
    }

    /**
     * 判断是否匹配直播id
     */
    public boolean isNeedMatchLiveId() {
        return true;
    }

    /**
     * 当房间信息改变时，是否需要刷新
     */
    public boolean isNeedUpdateWhenRoomChanged() {
        return false;
    }

    @Override
    public void bindData(ENode data) {
        Logger2.info(TAG, "bindData");
        // A null node changes nothing, and a node with no children is stored without refresh or
        // registration.
        if (null != data && data instanceof ENode) {
            mData = data;
            String model = Build.MODEL;
            if (model != null && (model.equals("M321") || model.equals("M330"))) {
                Logger2.debug("ModuleBase", "requestLayout-model");
                requestLayout();
            }
            if (null != data.nodes && data.nodes.size() != 0) {
                updateItemVideoLive(data.nodes.get(0));
                refreshData(data);
                // Syncs the component selection with the current focus after the data has been
                // applied.
                onComponentSelectedChanged(hasFocus());
                // 注册到LiveModuleRegistry
                registerLiveModule();

            } else {
                Logger2.warn(TAG, "bindData, ItemList is null or empty");
            }
        }
    }

    @Override
    public void onComponentSelectedChanged(boolean selected) {
        super.onComponentSelectedChanged(selected);
    }

    @Override
    public void unbindData() {
        // The reset and unregistration are skipped when nothing was bound.
        if (null != mData) {
            mCurrentModule = null;
            mRemainTime = 0;
            mLiveState = LIVE_STATE.LIVE_STATE_UNKNOW;
            unRegisterLiveModule();
        }

        super.unbindData();
    }

    public void refreshData(Object data) {


    }

    /*
     *查询当前直播状态
     */
    protected LIVE_STATE getLiveState(ENode moduleNode) {
        LIVE_STATE liveState = LIVE_STATE.LIVE_STATE_UNKNOW;
        if (null != moduleNode) {
            // Starts at -1 for missing data or s_data, which falls through to before, so any
            // non-null node yields a known state.
            int rawLiveState = -1;
            if (null != moduleNode.data) {
                EItemClassicData dataItemClassic =
                        (moduleNode.data != null && moduleNode.data.s_data instanceof EItemClassicData) ?
                                (EItemClassicData) moduleNode.data.s_data : null;
                rawLiveState = dataItemClassic != null ? dataItemClassic.liveState : -1;
            }

            liveState = rawLiveState == 0 ?
                    LIVE_STATE.LIVE_STATE_BEFORE :
                    rawLiveState == 1 ?
                            LIVE_STATE.LIVE_STATE_ONGOING :
                            rawLiveState == 2 ?
                                    LIVE_STATE.LIVE_STATE_AFTER :
                                    LIVE_STATE.LIVE_STATE_BEFORE;
        }
        return liveState;
    }

    /**
     * 更新窗口承载的数据
     */
    protected void updateItemVideoLive(Object data) {
        // Null and non-ENode arguments are ignored, and so is a missing video view.
        if (null != mItemVideoLive) {
            if (data != null) {
                if (BusinessCommonConfig.debugMode) {
                    Logger2.debug(TAG, "updateItemVideoLive: hasFocus = " + hasFocus());
                }
                if (data instanceof ENode) {
                    mItemVideoLive.bindData((ENode) data);
                }
            }
        }
    }

    /**
     * 更新运营公共模块数据
     */
    protected void updateCommonItems(ENode moduleNode) {

    }

    /**
     * 更新运营直播状态模块数据
     */
    protected void updateLiveStateItems(LIVE_STATE liveState) {
    }

    /**
     * 更新运营倒计时状态模块数据
     */
    protected void updateCountDownItems(long remainSeconds) {

    }

    /**
     * 根据直播状态取出当前模块数据
     */
    protected ENode getCurrentEModule(LIVE_STATE liveState) {
        ENode module = null;

        // An unknown state returns null, so callers must handle a missing module.
        switch (liveState) {
            case LIVE_STATE_BEFORE:
                module = mModuleLiveBefore;
                break;
            case LIVE_STATE_ONGOING:
                module = mModuleLiveOnGoing;
                break;
            case LIVE_STATE_AFTER:
                module = mModuleLiveAfter;
                break;
            default:
                break;
        }

        return module;
    }
}
