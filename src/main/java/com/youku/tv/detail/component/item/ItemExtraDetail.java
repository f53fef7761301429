/*
 * Shows the around/extra block for the bound program through one of two helpers: programs that
 * JujiUtil.isZongyi accepts go to a lazily built ZongyiAroundManager, and all others go to an
 * AroundManager. The host wires in the DetailFunction, RaptorContext and VideoManager through the
 * attach methods. The function and video-manager attaches forward to whichever managers already
 * exist, and bindData hands the stored video manager to a manager it creates. Later index, group
 * and title updates go to every manager that exists. aroundExp sends one delayed exposure event
 * for server-sourced data.
 */
package com.youku.tv.detail.component.item;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.scheduler.Job;
import com.youku.raptor.framework.scheduler.JobPriority;
import com.youku.raptor.framework.scheduler.JobScheduler;
import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.callback.ExtraListener;
import com.youku.tv.detail.callback.VideoManager;
import com.youku.tv.detail.manager.AroundManager;
import com.youku.tv.detail.manager.ZongyiAroundManager;
import com.youku.tv.detail.utils.JujiUtil;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.VideoGroup;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.MapUtils;

import java.util.HashMap;
import com.yunos.tv.yingshi.boutique.R;

public class ItemExtraDetail extends ItemBaseDetail implements ExtraListener {

    private static final String TAG = "ItemExtraDetail";

    private TextView tvTitle;
    private AroundManager mExtraManager;
    private ZongyiAroundManager mZongyiAroundManager;

    public ItemExtraDetail(Context context, LayoutInflater mLayoutInflater) {
        super(context);
        // With a null inflater nothing is inflated and no AroundManager is made, so getExtraLayout
        // returns null until attachDetailFunction or bindData creates one.
        if (mLayoutInflater != null) {
            this.mLayoutInflater = mLayoutInflater;
            // inflate with a non-null root attaches the layout to this item and returns that root,
            // so mComponentRootView is this ItemExtraDetail itself.
            mComponentRootView = (ViewGroup) this.mLayoutInflater.inflate(R.layout.layout_extra, this);
            // This constructor takes no DetailFunction, so it passes the field as it stands after
            // super(context); the call still creates the AroundManager.
            attachDetailFunction(mDetailFunction);
            initView();
        }
    }

    public ItemExtraDetail(DetailFunction function, RaptorContext raptorContext) {
        super(raptorContext);
        this.mDetailFunction = function;

        Logger2.debug(TAG, "create ItemDetailExtra");
        // Without a usable context the function is stored, but no layout is inflated and no
        // AroundManager exists until attachDetailFunction or bindData creates one.
        if (raptorContext == null || raptorContext.getContext() == null) {
            return;
        }

        mLayoutInflater = LayoutInflater.from(raptorContext.getContext());
        mComponentRootView = (ViewGroup) mLayoutInflater.inflate(R.layout.layout_extra, this);
        attachDetailFunction(this.mDetailFunction);
        initView();
    }

    @Override
    public void init(RaptorContext raptorContext) {
        super.init(raptorContext);

        // Lets a child take focus first; the item itself gets focus only when no descendant takes
        // it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);


    }

    private void initView() {

    }

    @Deprecated
    @Override
    protected void initViews() {

    }

    @Override
    public void updateItemSelector() {

    }

    @Override
    public void handleFocusState(boolean value) {
    }

    @Override
    public void handleClick(View view) {
    }

    @Override
    public ViewGroup getComponentView() {
        return mComponentRootView;
    }

    @Override
    public void attachDetailFunction(DetailFunction mDetailFunction) {
        super.attachDetailFunction(mDetailFunction);
        // Assigns the argument only if the field is still null after the base call.
        if (this.mDetailFunction == null) {
            this.mDetailFunction = mDetailFunction;
        }

        if (mExtraManager == null) {
            mExtraManager = new AroundManager(this.mDetailFunction);
            // The new AroundManager gets the video manager and callback here only if mVideoManager
            // is already set; otherwise attachVideoManager supplies the video manager later and
            // bindData sets the callback.
            if (mVideoManager != null) {
                mExtraManager.setVideoManager(mVideoManager);
                mExtraManager.setDetailCallback(this.mDetailFunction);
            }
        }
    }

    @Override
    public void attachRaptorContext(RaptorContext raptorContext) {
        // Only the first non-null context is stored, yet init runs for every non-null argument, so
        // each such call repeats init and its base call.
        if (mRaptorContext == null) {
            this.mRaptorContext = raptorContext;
        }

        if (raptorContext != null) {
            init(raptorContext);
        }
    }

    @Override
    public void attachVideoManager(VideoManager videoManager) {
        super.attachVideoManager(videoManager);
        // Only managers that exist now are updated; a manager made later in bindData gets
        // mVideoManager there, if it is set.
        if (mZongyiAroundManager != null && videoManager != null) {
            mZongyiAroundManager.setVideoManager(videoManager);
        }
        if (mExtraManager != null && videoManager != null) {
            mExtraManager.setVideoManager(videoManager);
        }
    }

    @Override
    public void bindData(ProgramRBO programRBO, String type) {
        Logger2.warn(TAG, "bindData programRBO : " + programRBO + " ,dataSourceType : " + type);
        // A null program is ignored, so mProgramRBO and srcType keep their last values.
        if (programRBO == null) {
            Logger2.warn(TAG, "bindData error!");
            return;
        }
        this.mProgramRBO = programRBO;
        this.srcType = type;
        if (mDetailFunction != null) {
            if (JujiUtil.isZongyi(this.mProgramRBO)) {
                Logger2.debug(TAG, "bindData isZongyi");
                if (mZongyiAroundManager == null) {
                    mZongyiAroundManager = new ZongyiAroundManager();
                }
                // showAround runs on every zongyi bind, and after it the video manager is set
                // again on each bind when one is attached.
                mZongyiAroundManager.showAround(this, this.mProgramRBO, mDetailFunction, type);
                if (mVideoManager != null) {
                    mZongyiAroundManager.setVideoManager(mVideoManager);
                }
            } else {
                Logger2.debug(TAG, "bindData ! isZongyi");
                if (mExtraManager == null) {
                    mExtraManager = new AroundManager(mDetailFunction);
                    if (mVideoManager != null) {
                        mExtraManager.setVideoManager(mVideoManager);
                    }
                }

                // The callback is set again on every bind, while the video manager is given only
                // when this branch creates the manager.
                mExtraManager.setDetailCallback(mDetailFunction);
                mExtraManager.bind(this, this.mProgramRBO, false, "");
            }
        }
    }

    @Override
    public void updateVideoGroup(VideoGroup videoGroup, String videoId, int position) {
        Logger2.debug(TAG, "updateVideoGroup videoId : " + videoId + ", position : " + position);

        // Switching between zongyi and non-zongyi programs leaves both managers alive, so both
        // receive this update.
        if (mZongyiAroundManager != null) {
            mZongyiAroundManager.onVideoGroupChanged(videoGroup, videoId, position);
        }
        if (mExtraManager != null) {
            mExtraManager.onGroupUpdated(videoGroup, videoId, position);
        }
    }

    @Override
    public void NotifyDataChange(int newIndex) {
        Logger2.debug(TAG, "NotifyDataChange: newIndex = " + newIndex);
        if (mExtraManager != null) {
            mExtraManager.onPlayIndexChanged(newIndex);
        }

        if (mZongyiAroundManager != null) {
            mZongyiAroundManager.onDataChanged(newIndex);
        }
    }

    @Override
    public void setTitle(String title) {
        // Only the AroundManager's title view changes; the zongyi manager gets no title here.
        if (mExtraManager != null && mExtraManager.aroundTitle != null) {
            mExtraManager.aroundTitle.setText(title);
        }
    }

    /**
     * One-shot guard for aroundExp; nothing in this class sets it back to false.
     */
    boolean hasExp = false;

    public void aroundExp() {
        // Example: with a bound program, type "server" and an attached function, the first call
        // posts the report; every later call, and any call with another type, does nothing.
        if (hasExp == false && mProgramRBO != null && "server".equals(srcType)) {
            Logger2.debug(TAG, "invoke aroundExp");
            if (mDetailFunction != null) {
                // Set before posting, so calls made during the 2000 delay queue no second report.
                // With no function attached the flag stays false, and a later call can still send
                // the report.
                hasExp = true;
                mDetailFunction.postDelayedTask(new Runnable() {

                    @Override
                    public void run() {
                        // The job reads mProgramRBO when it runs, so a program bound during the
                        // delay is the one reported.
                        Job job = new Job(JobPriority.LOW, "Detail_Job_AroundExp", "Detail_Job_Group") {
                            @Override
                            public void run() {
                                // Any exception while building or sending the event is printed and
                                // swallowed, so a failed report never leaves the job.
                                try {
                                    HashMap<String, String> tbsInfo = new HashMap<String, String>();
                                    MapUtils.putValue(tbsInfo, "channel_id", mProgramRBO.getShow_showCategory());
                                    MapUtils.putValue(tbsInfo, "show_id", mProgramRBO.getShow_showId());
                                    MapUtils.putValue(tbsInfo, "channel_name", JujiUtil.getChannelName(mProgramRBO));
                                    MapUtils.putWithDefault(tbsInfo, "video_id", mProgramRBO.fileId, "null");
                                    Log.d(TAG, "send extra expose_around");
                                    UtManager.getInstance().sendTbsEventFull("exposure_around",
                                            mDetailFunction.getVideoId(), tbsInfo,
                                            mDetailFunction.getTbsInfo());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        };
                        JobScheduler.getInstance().schedule(job);
                    }
                }, 2000);
            }
        }

    }

    @Override
    public void loadZongyiIndex(int index) {
        if (mZongyiAroundManager != null) {
            // Only the zongyi manager loads episodes; before any zongyi bind this does nothing.
            mZongyiAroundManager.loadEpisode(index);
        }
    }

    @Override
    public View getExtraLayout() {
        // Returns null until an AroundManager exists.
        return mExtraManager != null ? mExtraManager.aroundLayout : null;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public Item getItemView() {
        return this;
    }

    public AroundManager getExtraManager() {
        return mExtraManager;
    }

}
