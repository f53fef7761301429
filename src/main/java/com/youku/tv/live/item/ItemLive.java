/*
 * Drives a live-room list item whose bound node feeds its first child to an embedded video view
 * and whose own classic data carries a live state. refreshData maps that state, decides whether
 * the common items must be rebuilt and signals state changes to a hook. Playback starts through a
 * handler-posted runnable that rechecks selection, and stopPlay cancels it and releases the
 * activity's live video holder. The item registers with the live room's module registry on bind
 * and unregisters on unbind.
 */
package com.youku.tv.live.item;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.EData;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.activity.BusinessActivity;
import com.youku.tv.live.LiveRoomActivity;
import com.youku.tv.live.module.LiveModuleRegistry;
import com.youku.tv.live.player.LiveVideoWindowHolder;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.impl.video.ItemVideoBase;
import com.youku.uikit.item.impl.video.interfaces.VideoHolder;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.yunos.tv.config.ConfigManager;

import java.util.List;

public class ItemLive extends ItemLiveBase {
    private static final String TAG = "ItemLive";

    protected ENode mCurrentModule; // 当前方案模块
    protected boolean mIsCommonItemsLoaded;
    protected ItemVideoBase mItemVideoLive;
    protected ENode mModuleLiveOnGoing; // 直播中模块
    protected long mRemainTime;
    /**
     * Guards against starting twice; it is set from the runnable's startPlay result and cleared by
     * stopPlay.
     */
    private boolean mIsStartedPlay = false;
    /**
     * The 500 ms value survives only if init cannot parse the configured value; a lookup that
     * yields the fallback "0" makes the delay zero.
     */
    private int mStartDelayTime = 500;
    protected Runnable mStartPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Playback needs either the item itself or its component selected, no earlier
            // successful start, and both a video view and bound data.
            boolean selected = isSelected();

            boolean ignore = !(selected || mbComponentSelected) || mIsStartedPlay || (null == mItemVideoLive || (null
                    == mData));
            if (ignore) {
                if (UIKitConfig.isDebugMode()) {
                    Logger2.info(TAG, new StringBuilder("startPlay, ignore, isSelected(): " + selected).append(", " +
                            "mbSelected: ").append(mbComponentSelected).append(", mIsStartedPlay: ").append
                            (mIsStartedPlay).append
                            (", mItemVideo: ").append(mItemVideoLive).append(", mData = null: ").append(mData == null)
                            .toString());
                }
                return;
            }
            // Stores the actual result, so a failed start leaves the flag false and a later post
            // can try again.
            mIsStartedPlay = mItemVideoLive.startPlay();
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug(TAG, "startPlay: " + mIsStartedPlay);
            }
        }
    };

    public ItemLive(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemLive(Context context) {
        this(context, null, 0);
    }

    public ItemLive(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onViewAdded(View view) {
        super.onViewAdded(view);
    }

    @Override
    protected void registerLiveModule() {
        // Registration happens only inside the live room activity and only when it exposes a
        // registry; elsewhere this is a no-op.
        if (mRaptorContext.getContext() instanceof LiveRoomActivity) {
            LiveModuleRegistry manager = ((LiveRoomActivity) mRaptorContext.getContext()).getVideoWindowHolderManager();
            if (manager != null) {
                manager.register(this);
            }
        }
    }

    @Override
    public void init(RaptorContext raptorContext) {
        super.init(raptorContext);
        try {
            mStartDelayTime = Integer.parseInt(
                    ConfigManager.getInstance().getString("home_module_video_start_delay", "0"));
        } catch (Exception e) {
            // 配置无效时保留默认延时
        }
    }

    @Override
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
    @Override
    public boolean isNeedMatchLiveId() {
        // Inside the live room the live id is not matched; in any other host it is.
        if (mRaptorContext.getContext() instanceof LiveRoomActivity) {
            return false;
        }
        return true;
    }

    /**
     * 当房间信息改变时，是否需要刷新
     */
    @Override
    public boolean isNeedUpdateWhenRoomChanged() {
        return false;
    }

    @Override
    public void bindData(ENode data) {
        Logger2.info(TAG, "bindData");
        // mData is assigned before validation, so a node with no children still stays bound even
        // though nothing else is updated.
        mData = data;
        String model = Build.MODEL;
        if (model != null && (model.equals("M321") || model.equals("M330"))) {
            Logger2.debug("ModuleBase", "requestLayout-model");
            requestLayout();
        }
        if (null != data) {
            // 检查数据合法性
            List<ENode> nodes = data.nodes;
            // An empty child list returns before registration, while a null node skips this block
            // and still registers.
            if (null == nodes || nodes.size() == 0) {
                Logger2.warn(TAG, "bindData, ItemList is null or empty");
                return;
            }

            // The video view gets its child before refreshData runs, and unlike the base class no
            // selection sync follows.
            updateItemVideoLive(data.nodes.get(0));
            refreshData(data);
        }

        // 注册到LiveModuleRegistry
        registerLiveModule();
    }

    @Override
    public void unbindData() {
        // Resetting the state to unknown means the next refreshData always sees a state change,
        // because getLiveState never returns unknown for a non-null node.
        if (null != mData) {
            mCurrentModule = null;
            mRemainTime = 0;
            mLiveState = LIVE_STATE.LIVE_STATE_UNKNOW;
            unRegisterLiveModule();
        }
        super.unbindData();
    }

    public void stopPlay() {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "stopPlay: mIsStartedPlay = " + mIsStartedPlay);
        }

        if (mRaptorContext.getHandler() != null) {
            // A pending start is cancelled first, so a start that has been posted but has not yet
            // run is dropped even when play never began.
            mRaptorContext.getHandler().removeCallbacks(mStartPlayRunnable);
        }

        if (!mIsStartedPlay) {
            return;
        }

        if (null == mItemVideoLive) {
            mIsStartedPlay = false;
            return;
        }

        // The activity's holder is released only when the view reports that it stopped and the
        // holder is a LiveVideoWindowHolder.
        if (mItemVideoLive.stopPlay(true)) {
            if (mRaptorContext.getContext() instanceof BusinessActivity) {
                BusinessActivity activity = (BusinessActivity) mRaptorContext.getContext();
                VideoHolder itemHolder = activity.getItemHolder();
                if (itemHolder instanceof LiveVideoWindowHolder) {
                    itemHolder.release();
                }
            }


        }

        // The flag is cleared whatever stopPlay returned.
        mIsStartedPlay = false;
    }

    @Override
    public void refreshData(Object data) {
        Logger2.debug(TAG, "refreshData");
        if (data instanceof ENode) {
            ENode eData = (ENode) data;
            // The node serves every state: getCurrentEModule returns it, so its children become
            // the common items.
            mModuleLiveBefore = mModuleLiveOnGoing = mModuleLiveAfter = eData; // 直播中
            // The previous state is captured before it is overwritten so that the change check at
            // the end can compare the two.
            LIVE_STATE lastLiveState = mLiveState;
            mLiveState = getLiveState(eData);

            if (mItemVideoLive instanceof ItemVideoLive) {
                ((ItemVideoLive) mItemVideoLive).setLiveState(mLiveState);
            }
            // getLiveState never gives unknown for a non-null node, so currentModule is always
            // eData and newItems are its children.
            ENode currentModule = getCurrentEModule(mLiveState);

            // 更新运营公共模块数据
            List<ENode> newItems = null;
            if (null != currentModule) {
                newItems = currentModule.nodes;
            }

            List<ENode> lastItems = null;
            if (null != mCurrentModule) {
                lastItems = mCurrentModule.nodes;
            }

            // The first matching rule decides; for example, 3 applied children against 4 new ones
            // triggers an update on the size rule.
            boolean update = false;
            // getClassic never returns null, so these liveId reads cannot fail on missing data.
            EItemClassicData newData = getClassic(eData.data);
            if (null == newItems) {
                // 当前状态无模块数据，不更新

            } else if (null == lastItems) {
                Logger2.info(TAG, "refreshData: lastCurrentModuleItems is null");
                update = true;

            } else if (!mIsCommonItemsLoaded) {
                Logger2.info(TAG, "refreshData: common items not loaded");
                update = true;

            } else if (newItems.size() != lastItems.size()) {
                Logger2.info(TAG, "refreshData: ModuleItems size changed");
                update = true;

            } else if (!TextUtils.isEmpty(newData.liveId) && !newData.liveId.equals(getClassic(mCurrentModule.data).liveId)) {
                Logger2.info(TAG, "refreshData: ModuleItems liveId changed");
                // Reached only when the new top-level live id is non-empty and differs from the
                // last applied module's one. The bound node then takes the new id.
                mData.id = eData.id;
                update = true;

            } else {
                // The sizes are equal at this point, so indexing both lists is in range; a null
                // new liveId never counts as a change.
                for (int i = 0; i < lastItems.size(); i++) {
                    ENode newItem = newItems.get(i);
                    EItemClassicData newItemData = getClassic(newItem.data);
                    ENode lastItem = lastItems.get(i);
                    EItemClassicData lastItemData = getClassic(lastItem.data);
                    if (null != newItemData.liveId && !newItemData.liveId.equals(lastItemData.liveId)) {
                        Logger2.info(TAG, "refreshData: ModuleItems content id changed");
                        update = true;
                        break;
                    }
                }
            }

            if (update) {
                try {
                    Logger2.info(TAG, "refreshData: common items changed");
                    // The module is recorded before updateCommonItems runs, so if that call
                    // throws, the module still counts as applied for the next comparison.
                    mCurrentModule = currentModule;
                    updateCommonItems(mCurrentModule);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 更新运营直播状态模块数据
            if (lastLiveState != mLiveState) {
                if (BusinessCommonConfig.debugMode) {
                    Logger2.info(TAG, "refreshData: live state changed, mLiveState = " + mLiveState + ", lastLiveState = "
                            + lastLiveState);
                }
                updateLiveStateItems(mLiveState);
            }
        }
    }

    /**
     * Returns a fresh empty EItemClassicData when the data or its s_data is missing, so callers
     * can read fields without null checks.
     */
    private EItemClassicData getClassic(EData data) {
        if (data != null && data.s_data instanceof EItemClassicData) {
            return (EItemClassicData) data.s_data;
        }
        return new EItemClassicData();
    }

    @Override
    protected LIVE_STATE getLiveState(ENode data) {
        LIVE_STATE liveState = LIVE_STATE.LIVE_STATE_UNKNOW;

        if (null != data) {
            EItemClassicData dataItemClassic = getClassic(data.data);
            int rawLiveState = dataItemClassic.liveState;

            // Maps 0 to before, 1 to ongoing and 2 to after; any other value, for example 5, also
            // maps to before.
            liveState = rawLiveState == 0 ? LIVE_STATE.LIVE_STATE_BEFORE : rawLiveState == 1 ? LIVE_STATE
                    .LIVE_STATE_ONGOING : rawLiveState == 2 ? LIVE_STATE.LIVE_STATE_AFTER : LIVE_STATE
                    .LIVE_STATE_BEFORE;
        }

        return liveState;
    }

    /**
     * Does nothing without a handler; otherwise it replaces any pending start, and if posting
     * fails it runs the start check at once.
     */
    protected void startPlayDelay() {
        if (UIKitConfig.isDebugMode()) {
            Logger2.debug(TAG, "startPlay: mIsStartedPlay = " + mIsStartedPlay);
        }

        if (mRaptorContext.getHandler() != null) {
            mRaptorContext.getHandler().removeCallbacks(mStartPlayRunnable);
            if (!mRaptorContext.getHandler().postDelayed(mStartPlayRunnable, mStartDelayTime)) {
                if (UIKitConfig.isDebugMode()) {
                    Logger2.info(TAG, "startPlay, postDelayed failed, run directly");
                }
                mStartPlayRunnable.run();
            }
        }
    }

    @Override
    protected void updateItemVideoLive(Object data) {
        if (null != mItemVideoLive) {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "updateItemVideoLive: hasFocus = " + hasFocus());
            }
            // The argument must be an ENode, since it is cast without a check.
            mItemVideoLive.bindData((ENode) data);
        }
    }

    @Override
    protected void updateLiveStateItems(LIVE_STATE liveState) {

    }

    @Override
    protected void updateCountDownItems(long remainSeconds) {
    }

    @Override
    protected ENode getCurrentEModule(LIVE_STATE liveState) {
        ENode module = null;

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
