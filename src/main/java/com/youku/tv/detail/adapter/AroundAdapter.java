/*
 * Grid adapter that shows a program's sequence items and marks which one is playing.
 * setProgramWithMode or setPlaylistProgram picks the items: the program's full sequence list
 * (juji), its valid list (zongyi), the first around/scg video group, or a playlist. Playing state
 * is matched against the VideoManager's progress or, in playlist mode, the PlayListVideoManager's
 * current index and catalog. updatePlayingState works on ItemBase views and bindPlayingState on
 * XuanjiViewHolder. Holders are image-text items sized here unless image-text is turned off, in
 * which case the base class builds them.
 */
package com.youku.tv.detail.adapter;

import com.yunos.tv.common.log.Logger2;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.leanback.BaseGridView;
import com.youku.raptor.leanback.GridLayoutManager;
import com.youku.tv.detail.DetailApp;
import com.youku.tv.detail.holder.ImageTextViewHolder;
import com.youku.tv.detail.holder.TipViewHolder;
import com.youku.tv.detail.holder.XuanjiViewHolder;
import com.youku.tv.detail.callback.OnItemCardActionListener;
import com.youku.tv.detail.callback.VideoManager;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.JujiUtil;
import com.youku.tv.detail.widget.sequence.ImageTextItemView;
import com.youku.tv.detail.widget.sequence.SpacingDecoration;
import com.youku.tv.playlist.video.PlayListVideoManager;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.item.listener.OnKitItemFocusChangeListener;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.entity.VideoGroup;
import com.yunos.tv.util.ResUtil;

import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class AroundAdapter extends AroundBaseAdapter {
    public static final String TAG = "AroundAdapter";

    private boolean mIsZongyi;
    private VideoGroup mVideoGroup;
    private VideoManager mVideoManager;
    private BaseGridView mGridView;

    /**
     * When false, holder creation, item size and radius all come from the base class.
     */
    private boolean mUseImageTextItem = true;

    /**
     * Separate from mVideoManager. It is set only by setPlaylistProgram and is used by
     * updatePlayingState when mVideoManager is null or is itself a playlist manager.
     */
    public PlayListVideoManager mPlayListVideoManager = null;
    /**
     * Catalog the user has selected. bindPlayingState marks an item as playing only when this
     * equals the catalog being played.
     */
    public int mSelectedCatalogPos = 0;

    /**
     * extraSpacing chooses between the grid's own item margin and a SpacingDecoration of the same
     * dimension; the two are never combined.
     */
    public AroundAdapter(RaptorContext context, boolean extraSpacing, BaseGridView gridView, OnItemCardActionListener listener) {
        super(context, listener);
        this.mContext = context;
        this.mTextItemMode = false;
        this.mGridView = gridView;
        if(null != this.mGridView) {
            if(extraSpacing) {
                this.mGridView.setItemMargin(ResUtil.getDimension(R.dimen.detail_around_item_spacing));
            } else {
                this.mGridView.addItemDecoration(new SpacingDecoration(ResUtil.getDimension(R.dimen.detail_around_item_spacing)));
            }
        }
    }

    /**
     * Applies the caller's spacing as a decoration; text item mode starts off.
     */
    public AroundAdapter(RaptorContext context, BaseGridView gridView, OnItemCardActionListener listener, int spacing) {
        super(context, listener);
        this.mContext = context;
        this.mTextItemMode = false;
        this.mGridView = gridView;
        if(null != this.mGridView) {
            this.mGridView.addItemDecoration(new SpacingDecoration(spacing));
        }
    }

    /**
     * Adds no spacing to the grid.
     */
    public AroundAdapter(RaptorContext context, BaseGridView gridView, OnItemCardActionListener listener, boolean textItemMode) {
        super(context, listener);
        this.mContext = context;
        this.mTextItemMode = textItemMode;
        this.mGridView = gridView;
    }

    public void setUseImageTextItem(boolean useImageTextItem){
        mUseImageTextItem = useImageTextItem;
    }

    /**
     * Rebinds all items; the flag itself is read in createViewHolder when holders are created.
     */
    public void setTextItemMode(boolean textItemMode){
        this.mTextItemMode = textItemMode;
        notifyDataSetChanged();
    }

    /**
     * Checks run in order and the first match wins. Juji matches when position equals progress. A
     * video group matches when position plus its startPosition equals progress: with startPosition
     * 20, position 3 matches progress 23. Zongyi matches when position is the program's zongyi
     * index and progress is 0. If neither manager is set, the item is left unchanged.
     */
    @Override
    public void updatePlayingState(ItemBase itemBase, int position) {
        if (null != mVideoManager && !(mVideoManager instanceof PlayListVideoManager)) {
            Logger2.d(TAG, " setViewActiveState mYingshiVideoManager.getSelectePos()="
                    + mVideoManager.getProgress() + " position=" + position);
            if (JujiUtil.isJuji(program) && position == mVideoManager.getProgress()) {
                itemBase.setPlayingState(true);
            } else if (mVideoGroup !=null
                    && (position + mVideoGroup.startPosition == mVideoManager.getProgress())) {
                itemBase.setPlayingState(true);
            } else if (mIsZongyi
                    && position == program.getZongyiIndex()
                    && mVideoManager.getProgress() == 0) {
                itemBase.setPlayingState(true);
            } else {
                itemBase.setPlayingState(false);
            }
        } else if(mPlayListVideoManager != null){
            //for detail playlist mode.
            if(UIKitConfig.isDebugMode()){
                Logger2.d(TAG ," setViewActiveState:mPlayListVideoManager.playpos()="+mPlayListVideoManager.getCurrentIndex()+" position="+position);
            }
            // In this branch only the position is compared; the catalog is not checked.
            if(position == mPlayListVideoManager.getCurrentIndex()){
                itemBase.setPlayingState(true);
            }else{
                itemBase.setPlayingState(false);
            }
        }
    }

    //设置目录选中状态
    @Override
    public void bindPlayingState(XuanjiViewHolder holder, int position){
        // Playlist holders are never set active, only playing or not playing.
        if (null != mVideoManager) {
            if (mVideoManager instanceof PlayListVideoManager) {
                PlayListVideoManager pVideoManager = (PlayListVideoManager) mVideoManager;
                int cPlayCatalogPos = pVideoManager.getPlayListForm().getCatalogPlayingIndex();//当前播放目录
                if(BusinessConfig.debugEnabled) {
                    Logger2.d(TAG, "playListVideoManager.playpos()=" + pVideoManager.getCurrentIndex() + " position=" + position + ",selctCatpos==" + mSelectedCatalogPos + ",catalogPlayPos==" + cPlayCatalogPos);
                }
                // Playing needs both the index match and the selected catalog equal to the playing
                // one. For example, index 2 in catalog 1 is not playing while catalog 0 is shown.
                if (position == pVideoManager.getCurrentIndex() && mSelectedCatalogPos == cPlayCatalogPos) {
                    holder.isPlaying = true;
                    holder.setActive(false);
                } else {
                    holder.isPlaying = false;
                    holder.setActive(false);
                }
            } else {
                Logger2.d(TAG,
                        "mYingshiVideoManager.getSelectePos()=" + mVideoManager.getProgress()
                                + " position=" + position);
                if (JujiUtil.isJuji(program) && position == mVideoManager.getProgress()) {
                    holder.isPlaying = true;
                    holder.setActive(false);
                } else if (mVideoGroup != null
                        && (position + mVideoGroup.startPosition == mVideoManager.getProgress())) {
                    holder.isPlaying = true;
                    holder.setActive(false);
                } else if (mIsZongyi
                        && position == program.getZongyiIndex()
                        && mVideoManager.getProgress() == 0) {
                    holder.isPlaying = true;
                    holder.setActive(false);
                } else {
                    holder.isPlaying = false;
                }
                // Overrides the setActive(false) calls above: the holder is active only when both
                // the grid and this item view have focus.
                holder.setActive(mGridView != null && mGridView.hasFocus() && holder.itemView != null && holder.itemView.hasFocus());
            }
        }
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        // Only zongyi mode delegates item view creation to the base class; other modes return null
        // here.
        return mIsZongyi ? super.createItemView(parent, viewType) : null;
    }

    @Override
    protected XuanjiViewHolder createViewHolder(ViewGroup parent) {
        // Image-text holders need a context; without one, the base class builds the holder.
        if (mUseImageTextItem && mContext != null && mContext.getContext() != null) {
            XuanjiViewHolder holder = null;
            View view = null;

            if(mIsPlaylistMode && !mTextItemMode) {
                view = mInflater.inflate(R.layout.xuanji_text_item, parent, false);
                holder = new TipViewHolder(view);
            } else {
                // Reuses a view prepared by a creator in DetailApp.sInitTasks, keyed 901, and
                // builds a new ImageTextItemView when none is available. The cast below requires
                // that type.
                view = (View) DetailApp.sInitTasks.getView(901);
                if(null == view) {
                    view = new ImageTextItemView(mContext.getContext());
                }
                // Fixed at 362.67 by 104 dp, converted to pixels by dpToPx.
                view.setLayoutParams(new GridLayoutManager.LayoutParams(DetailHelper.dpToPx(362.67f), DetailHelper.dpToPx(104.0f)));
                holder = new ImageTextViewHolder((ImageTextItemView) view);
            }
            // The view's tag points back to its holder.
            view.setTag(holder);
            return holder;
        }

        return super.createViewHolder(parent);
    }

    @Override
    protected boolean isSelectable(int position) {
        // No position is selectable in this adapter.
        return false;
    }

    @Override
    protected int getItemWidth() {
        return mUseImageTextItem ? ImageTextItemView.ITEM_PIC_WIDTH : super.getItemWidth();
    }

    @Override
    protected int getItemHeight() {
        return mUseImageTextItem ? ImageTextItemView.ITEM_PIC_HEIGHT : super.getItemHeight();
    }

    @Override
    protected float[] getItemRadius() {
        return mUseImageTextItem ? ImageTextItemView.getRadius() : super.getItemRadius();
    }

    /**
     * getAdapterPosition is read when focus changes, not at bind time, so it follows items that
     * have moved. Both branches report to mFocusListener only if it is set at that moment.
     */
    @Override
    protected void bindFocusListener(final RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.itemView instanceof ItemBase) {
            ItemBase item = (ItemBase) viewHolder.itemView;
            item.setOnKitItemFocusChangeListener(new OnKitItemFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mFocusListener != null) {
                        mFocusListener.performItemOnSelected(v, viewHolder.getAdapterPosition(), hasFocus, 0);
                    }
                }
            });
        } else {
            viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mFocusListener != null) {
                        mFocusListener.performItemOnSelected(v, viewHolder.getAdapterPosition(), hasFocus, 0);
                    }
                }
            });
        }
    }

    /**
     * Only a juji program replaces the sequences; otherwise the current list is kept. Then every
     * item rebinds.
     */
    @Override
    public void setProgram(ProgramRBO program) {
        this.program = program;
        if (JujiUtil.isJuji(program)) {
            setSequences(program.getVideoSequenceRBO_ALL());
        }
        notifyDataSetChanged();
    }

    public void setProgramWithMode(ProgramRBO program, boolean programIsZongyi) {
        // Resets to non-playlist mode and clears the group and sequences first, so nothing from
        // the previous program is left behind.
        this.mIsPlaylistMode = false;
        this.program = program;
        this.mIsZongyi = programIsZongyi;
        setVideoGroup((VideoGroup) null);
        setSequences((List<SequenceRBO>) null);

        List<SequenceRBO> params = null;
        if (program != null) {
            params = program.getVideoSequenceRBO_ALL();
        }
        // A null program leaves the list empty. A program that is neither juji nor zongyi and has
        // no around/scg group also ends up empty.
        if (JujiUtil.isJuji(program)) {
            setSequences(program.getVideoSequenceRBO_ALL());
        } else if (program == null) {
            // Nothing to show without a program.
        } else if (programIsZongyi) {
            setSequences(program.getVideoSequenceRBO_VALID());
        } else {
            List<VideoGroup> groups = program.getAroundAndScgVideoGroup();
            if (groups != null && groups.size() > 0) {
                setVideoGroup(groups.get(0));
            }
        }

        // Only zongyi refreshes items here; other modes do not rebind in this method.
        if (programIsZongyi) {
            refreshItems();
        }

    }

    /**
     * programRBO must not be null, since its valid sequences are read. This method does not
     * rebind.
     */
    public void setPlaylistProgram(ProgramRBO programRBO,PlayListVideoManager playListVideoManager){
        this.mIsPlaylistMode = true;
        this.program = programRBO;
        mPlayListVideoManager = playListVideoManager;
        setVideoGroup((VideoGroup) null);
        setSequences(programRBO.getVideoSequenceRBO_VALID());
    }

    @Override
    public void setVideoManager(VideoManager manager) {
        // Setting null keeps the current bindings without a refresh.
        mVideoManager = manager;
        if (null != mVideoManager) {
            notifyDataSetChanged();
        }
    }

    public void setSequences(List<SequenceRBO> result) {
        this.sequences = result;
    }

    /**
     * Sequences come from the group's video.data. A null group, or a group without video, clears
     * them.
     */
    public void setVideoGroup(VideoGroup videoGroup) {
        mVideoGroup = videoGroup;

        if (null != videoGroup && null != videoGroup.video) {
            setSequences(videoGroup.video.data);
        } else {
            setSequences((List<SequenceRBO>) null);
        }

    }

    public VideoGroup getVideoGroup(){
        return this.mVideoGroup;
    }

    /**
     * Does not rebind; the new value is used on the next bindPlayingState.
     */
    public void setSelectedCatalogPos(int pos){
        mSelectedCatalogPos = pos;
    }
}
