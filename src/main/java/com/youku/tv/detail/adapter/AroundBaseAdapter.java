package com.youku.tv.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.detail.DetailApp;
import com.youku.tv.detail.callback.OnItemCardActionListener;
import com.youku.tv.detail.callback.OnXuanjiItemListener;
import com.youku.tv.detail.callback.VideoManager;
import com.youku.tv.detail.holder.XuanjiViewHolder;
import com.youku.tv.detail.listener.BaseAroundListener;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.DetailResUtils;
import com.youku.tv.detail.utils.JujiUtil;
import com.youku.tv.detail.widget.sequence.XuanjiNormalItemView;
import com.youku.uikit.item.ItemBase;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.image.option.RoundCornerOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the detail page's video lists (episodes, groups, around): the program and the videos
 * (sequences) the list shows, the entry that plays (playingPosition, -1 for none), the item
 * listeners, and the conversions between list positions and the program's video indexes, which
 * paged lists override. Lists that don't bind their own items get picture items
 * (XuanjiNormalItemView with a XuanjiViewHolder): the title, the corner mark and the picture of
 * each video, marked while it plays.
 */
public abstract class AroundBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_PICTURE = 902;

    protected RaptorContext mContext;
    protected LayoutInflater mInflater;
    protected ProgramRBO program;
    protected List<SequenceRBO> sequences;
    protected OnXuanjiItemListener listener;
    protected OnItemCardActionListener mFocusListener;
    protected VideoManager videoManager;
    protected int playingPosition = -1;
    protected int focusedPosition = -1;
    protected boolean focused;
    protected boolean fullScreen;
    protected boolean mTextItemMode;
    protected boolean mIsPlaylistMode;

    protected AroundBaseAdapter(RaptorContext context) {
        mContext = context;
        if (context != null && context.getContext() != null) {
            mInflater = LayoutInflater.from(context.getContext());
        }
    }

    public AroundBaseAdapter(RaptorContext context, OnXuanjiItemListener listener) {
        this(context);
        this.listener = listener;
    }

    public AroundBaseAdapter(RaptorContext context, OnItemCardActionListener listener) {
        this(context);
        this.mFocusListener = listener;
    }

    public void setItemListener(OnXuanjiItemListener listener) {
        this.listener = listener;
    }

    public void setItemListener(OnItemCardActionListener listener) {
        this.mFocusListener = listener;
    }

    /** A list listener serves both roles. */
    public void setItemListener(BaseAroundListener listener) {
        this.listener = listener;
        this.mFocusListener = listener;
    }

    public void setVideoManager(VideoManager manager) {
        this.videoManager = manager;
    }

    /** Shows the program's full list of videos (never null afterwards). */
    public void setProgram(ProgramRBO program) {
        this.program = program;
        List<SequenceRBO> all = program == null ? null : program.getVideoSequenceRBO_ALL();
        this.sequences = all == null ? new ArrayList<SequenceRBO>() : all;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /** Whether the list holds focus (playing items are styled for it). */
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void setParentFocused(boolean focused) {
        setFocused(focused);
    }

    public void setFocusedPosition(int position) {
        this.focusedPosition = position;
    }

    public int getFocusedPosition() {
        return focusedPosition;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** Binds all items again (after the list's videos changed). */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    /** Paged lists move to the page (group) with this index; true when they moved. */
    public boolean switchGroupPosition(int position) {
        return false;
    }

    /** A list position to the program's video index (the same for an unpaged list). */
    public int toAbsolutePosition(int position) {
        return position;
    }

    /** A video index to its position within its page. */
    public int toPagePosition(int position) {
        return position;
    }

    /** A video index to the page (group) it is on. */
    public int toPageIndex(int position) {
        return 0;
    }

    /** A video index to the list position that shows it, once its page is shown. */
    public int toViewPosition(int position) {
        return toPagePosition(position);
    }

    /** All the videos of the list, over all its pages. */
    public int getTotalCount() {
        return sequences == null ? 0 : sequences.size();
    }

    /** The number of groups (pages) the list has. */
    public int getTotalGroupCount() {
        return getTotalCount();
    }

    @Override
    public int getItemCount() {
        return getTotalCount();
    }

    public SequenceRBO getSequence(int position) {
        return sequences != null && position >= 0 && position < sequences.size() ? sequences.get(position) : null;
    }

    /** The title of the video at this index of the list ("" when none). */
    public String getTitleAt(int position) {
        SequenceRBO s = getSequence(position);
        if (s == null) {
            return "";
        }
        return TextUtils.isEmpty(s.getInvalid()) ? (s.title == null ? "" : s.title) : s.getInvalid();
    }

    @Override
    public long getItemId(int position) {
        SequenceRBO s = getSequence(position);
        return s != null && s.videoId != null ? s.videoId.hashCode() : position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        XuanjiViewHolder holder = createViewHolder(parent);
        holder.itemView.setTag(holder);
        return holder;
    }

    /** A picture item's holder; lists with other items override it. */
    protected XuanjiViewHolder createViewHolder(ViewGroup parent) {
        View view = createItemView(parent, VIEW_TYPE_PICTURE);
        if (view == null) {
            view = new XuanjiNormalItemView(parent.getContext());
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(getItemWidth(), getItemHeight()));
        return new XuanjiViewHolder(view);
    }

    /** A picture item from the module's pool, or a new one. */
    protected View createItemView(ViewGroup parent, int viewType) {
        Object view = DetailApp.sInitTasks.getCachedView(viewType);
        return view instanceof View ? (View) view : new XuanjiNormalItemView(parent.getContext());
    }

    protected int getItemWidth() {
        return DetailHelper.dpToPx(213.33f);
    }

    protected int getItemHeight() {
        return DetailHelper.dpToPx(170.0f);
    }

    protected float[] getItemRadius() {
        float r = DetailHelper.dpToPx(4.0f);
        return new float[]{r, r, r, r, r, r, r, r};
    }

    /** Whether the item at this position can be chosen (invalid videos can't). */
    protected boolean isSelectable(int position) {
        SequenceRBO s = getSequence(position);
        return s != null && TextUtils.isEmpty(s.getInvalid());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof XuanjiViewHolder)) {
            return;
        }
        XuanjiViewHolder holder = (XuanjiViewHolder) viewHolder;
        SequenceRBO s = getSequence(position);
        holder.position = position;
        holder.isPlaying = position == playingPosition;
        if (s != null) {
            holder.bindTitle(getTitleAt(position), holder.isPlaying);
            holder.bindLabel(null, 0);
            JujiUtil.setMarkTip(s.mark, holder.getTipView(), true);
            if (TextUtils.isEmpty(s.thumbUrl)) {
                holder.setPlaceholder(isSelectable(position) ? DetailResUtils.getDefaultBgRadius()
                        : DetailResUtils.getSequenceInvalidBg());
            } else {
                holder.loadImage(s.thumbUrl, new RoundCornerOption(DetailHelper.dpToPx(4.0f)));
            }
        }
        bindPlayingState(holder, position);
        if (viewHolder.itemView instanceof ItemBase) {
            updatePlayingState((ItemBase) viewHolder.itemView, position);
        }
        bindFocusListener(viewHolder);
    }

    /** Marks the item that plays; unfocused items show their playing state. */
    public void bindPlayingState(XuanjiViewHolder holder, int position) {
        holder.setActive(focused && position == focusedPosition);
    }

    /** The playing state of a kit item of the list. */
    public void updatePlayingState(ItemBase itemBase, int position) {
        itemBase.setPlayingState(position == playingPosition);
    }

    /** Tells the list listener of its items' focus changes. */
    protected void bindFocusListener(final RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.getTag() instanceof XuanjiViewHolder) {
                    ((XuanjiViewHolder) v.getTag()).setActive(hasFocus);
                }
                if (mFocusListener != null) {
                    mFocusListener.performItemOnSelected(v, viewHolder.getAdapterPosition(), hasFocus, 0);
                } else if (listener != null) {
                    listener.onItemFocusChange(v, viewHolder.getAdapterPosition(), hasFocus, 0);
                }
            }
        });
    }
}
