package com.youku.tv.detail.component.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.callback.VideoManager;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.VideoGroup;

/**
 * An item of the detail page's list (the head, the extra part): a raptor item that inflates its
 * layout into itself (mComponentRootView), is handed the page (DetailFunction), the page's video
 * manager and the program with where it came from (srcType), and follows the episode that plays.
 */
public abstract class ItemBaseDetail extends Item {
    protected LayoutInflater mLayoutInflater;
    protected ViewGroup mComponentRootView;
    protected DetailFunction mDetailFunction;
    protected VideoManager mVideoManager;
    protected ProgramRBO mProgramRBO;
    protected String srcType;
    protected boolean isSelected;

    public ItemBaseDetail(Context context) {
        super(context);
    }

    public ItemBaseDetail(RaptorContext raptorContext) {
        super(raptorContext);
    }

    /** Keeps the first page context and sets the item up with it. */
    public void attachRaptorContext(RaptorContext raptorContext) {
        if (mRaptorContext == null) {
            mRaptorContext = raptorContext;
        }
        if (raptorContext != null) {
            init(raptorContext);
        }
    }

    public void attachDetailFunction(DetailFunction function) {
        if (mDetailFunction == null) {
            mDetailFunction = function;
        }
    }

    public void attachVideoManager(VideoManager videoManager) {
        mVideoManager = videoManager;
    }

    public ViewGroup getComponentView() {
        return mComponentRootView;
    }

    /** Shows the program; dataSourceType is where it came from ("server"...). */
    public void bindData(ProgramRBO programRBO, String dataSourceType) {
        mProgramRBO = programRBO;
        srcType = dataSourceType;
    }

    public ProgramRBO getProgram() {
        return mProgramRBO;
    }

    /** A page of the program's videos came in (the group, the video it was asked for, its place). */
    public void updateVideoGroup(VideoGroup videoGroup, String videoId, int position) {
    }

    /** The program's list changed; its episodes are shown again. */
    public void refreshProgram(ProgramRBO programRBO, int totalCount) {
    }

    /** Another of the program's videos plays (its index in the program's list). */
    public void NotifyDataChange(int position) {
    }

    public void setTitle(String title) {
    }

    /** Whether the item is the list's selected one. */
    public void setSelect(boolean selected) {
        this.isSelected = selected;
    }

    public boolean isSelect() {
        return isSelected;
    }

    /** Releases what the item holds (pictures, running text) when the page goes. */
    public void onDestroy() {
    }

    public Item getItemView() {
        return this;
    }
}
