/*
 * Builds three vertical grids (channels, catalog lists, videos), each fed by its own adapter, and
 * passes their events to a ChoiceFormListener. The owner constructs the form, calls init to
 * inflate and wire the grids, then show to attach them. It then feeds data through setChannelData,
 * setCatalogData and setVideoData. Each grid has a playing position, which its adapter marks, and
 * a selected position, which the grid and the form's fields follow. setVideoData also records
 * whether any video arrived and tells the ChoiceListener. release drops both listeners, and
 * destroy runs the base form's teardown.
 */
package com.youku.tv.playlist.form;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youku.raptor.leanback.BaseGridView;
import com.youku.raptor.leanback.VerticalGridView;
import com.youku.tv.detail.entity.PlayListVideoInfo;
import com.youku.tv.playlist.PlayListActivity;
import com.youku.tv.playlist.adapter.CatalogAdapter;
import com.youku.tv.playlist.adapter.PlayListChannelAdapter;
import com.youku.tv.playlist.adapter.PlayListVideoAdapter;
import com.youku.tv.playlist.entity.PlayListCatalogInfo;
import com.youku.tv.playlist.entity.PlayListChannelInfo;
import com.youku.tv.widget.leanback.OnChildViewHolderSelectedListener;
import com.yunos.tv.yingshi.boutique.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The play list's choice lists, side by side: the channels of a category list (shown only with
 * showChannel), the catalog's lists and the videos of the selected list. Each list keeps the
 * position that plays and the position that is selected; the listener hears each selection, focus
 * and click. The ACTIVITY form sits in the page, the DIALOG form over the full-screen video.
 */
public class PlayListChoiceForm extends BaseForm {

    /**
     * The form stores its type only to return it from getFormType; no method here branches on it.
     */
    public enum FORM_TYPE {
        ACTIVITY, DIALOG
    }

    public interface ChoiceFormListener {
        void onChannelSelectedPosChanged(PlayListChoiceForm form, int position);

        void onChannelFocusChanged(PlayListChoiceForm form, int position);

        void onChannelClick(PlayListChoiceForm form, int position);

        void onCatalogSelectedPosChanged(PlayListChoiceForm form, int position);

        void onCatalogFocusChanged(PlayListChoiceForm form, int position);

        void onCatalogClick(PlayListChoiceForm form, int position);

        void onVideoFocusChanged(PlayListChoiceForm form, int position);

        void onVideoClick(PlayListChoiceForm form, int position);
    }

    /** Told when the form has its videos (a load finished). */
    public interface ChoiceListener {
        void onCallbackResult();
    }

    private final FORM_TYPE formType;
    private final boolean showChannel;

    private FrameLayout channelContainer;
    private FrameLayout catalogContainer;
    private FrameLayout videoContainer;
    private VerticalGridView channelGrid;
    private VerticalGridView catalogGrid;
    private VerticalGridView videoGrid;
    private PlayListChannelAdapter channelAdapter;
    private CatalogAdapter catalogAdapter;
    private PlayListVideoAdapter videoAdapter;

    private ChoiceFormListener listener;
    private ChoiceListener choiceListener;
    private String playListType;
    /**
     * Stays -1 until setChannelPosition runs, meaning no channel is playing yet. The selected
     * positions start at 0, the first row.
     */
    private int channelPlayingIndex = -1;
    private int channelSelectedPos = 0;
    private int catalogSelectedPos = 0;
    private int videoSelectedPos = 0;
    private boolean firstLoad = true;
    private boolean dataReady = false;
    /**
     * setBackToVideo sets this, isNeedRefocus reads it, and restoreFocus clears it.
     */
    private boolean backToVideo = false;
    private long pageStartTime;
    private long pageCreateTime;

    /**
     * All three adapters share this listener. Only events that carry the channel grid's id reach
     * the listener here; catalog and video clicks and selections come from the grids' own
     * listeners in init.
     */
    private final PlayListActivity.ChildEventListener childEventListener = new PlayListActivity.ChildEventListener() {
        @Override
        public void onChildClick(View view, int position, int id) {
            if (listener != null && id == R.id.play_list_channels) {
                listener.onChannelClick(PlayListChoiceForm.this, position);
            }
        }

        @Override
        public void onChildFocus(View view, int position, boolean hasFocus, int id) {
            // Only gaining focus is reported; a loss of focus is dropped.
            if (hasFocus && listener != null && id == R.id.play_list_channels) {
                listener.onChannelFocusChanged(PlayListChoiceForm.this, position);
            }
        }

        @Override
        public boolean isPlayEnabled() {
            return true;
        }
    };

    /**
     * The constructor only stores fields and inflates nothing. Every setter that touches an
     * adapter, grid or container needs init to have run first.
     */
    public PlayListChoiceForm(Context context, ViewGroup root, LayoutInflater inflater, FORM_TYPE formType,
            List<String> channelTitles, List<String> catalogTitles, boolean showChannel) {
        super(context, root, inflater);
        this.formType = formType;
        this.showChannel = showChannel;
    }

    /** Drops the listeners: the form tells nothing after it. */
    public void release() {
        listener = null;
        choiceListener = null;
    }

    public void destroy() {
        onDestroy();
    }

    /** Inflates the lists and joins them to their adapters. */
    public void init() {
        // The root is inflated against the container for its layout params but not attached to it;
        // show attaches it.
        mRootView = mInflater.inflate(R.layout.yingshi_play_list_choice_new_layout, (ViewGroup) mContainer, false);
        channelContainer = (FrameLayout) mRootView.findViewById(R.id.play_list_channels_layout);
        catalogContainer = (FrameLayout) mRootView.findViewById(R.id.play_list_catalogs_layout);
        videoContainer = (FrameLayout) mRootView.findViewById(R.id.play_list_videos_layout);
        channelGrid = (VerticalGridView) mRootView.findViewById(R.id.play_list_channels);
        catalogGrid = (VerticalGridView) mRootView.findViewById(R.id.play_list_catalogs);
        videoGrid = (VerticalGridView) mRootView.findViewById(R.id.play_list_videos);
        // The channel column is visible only in forms made with showChannel; setChannelExpanded
        // keeps the same rule later.
        channelContainer.setVisibility(showChannel ? View.VISIBLE : View.GONE);

        channelAdapter = new PlayListChannelAdapter(mFramework, mInflater, childEventListener);
        channelGrid.setAdapter(channelAdapter);
        channelGrid.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                    int subposition) {
                // Negative positions and repeats of the stored position are not reported, so the
                // listener hears each change of row once; selecting row 2 twice, for example,
                // reports only the first time.
                if (position >= 0 && position != channelSelectedPos) {
                    channelSelectedPos = position;
                    if (listener != null) {
                        listener.onChannelSelectedPosChanged(PlayListChoiceForm.this, position);
                    }
                }
            }
        });

        catalogAdapter = new CatalogAdapter(mFramework, mInflater, childEventListener);
        catalogAdapter.setItemFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && listener != null) {
                    // The row is the grid's adapter position for the child view that gained focus.
                    listener.onCatalogFocusChanged(PlayListChoiceForm.this, catalogGrid.getChildAdapterPosition(v));
                }
            }
        });
        catalogGrid.setAdapter(catalogAdapter);
        catalogGrid.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                    int subposition) {
                // The same filter as the channel grid applies: only a new, non-negative row is
                // stored and reported.
                if (position >= 0 && position != catalogSelectedPos) {
                    catalogSelectedPos = position;
                    if (listener != null) {
                        listener.onCatalogSelectedPosChanged(PlayListChoiceForm.this, position);
                    }
                }
            }
        });
        catalogGrid.setOnItemClickListener(new BaseGridView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                if (listener != null) {
                    listener.onCatalogClick(PlayListChoiceForm.this, position);
                }
            }
        });

        videoAdapter = new PlayListVideoAdapter(mFramework, childEventListener, null);
        videoGrid.setAdapter(videoAdapter);
        videoGrid.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                    int subposition) {
                // Unlike the other two grids, this one stores and reports every selection without
                // filtering repeats, and reports it to the listener as a focus change.
                videoSelectedPos = position;
                if (listener != null) {
                    listener.onVideoFocusChanged(PlayListChoiceForm.this, position);
                }
            }
        });
        videoGrid.setOnItemClickListener(new BaseGridView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                if (listener != null) {
                    listener.onVideoClick(PlayListChoiceForm.this, position);
                }
            }
        });
        // onCreate comes from the base form and runs last, after every grid has its adapter and
        // listeners.
        onCreate();
    }

    /** Puts the lists into the form's container. */
    public void show() {
        // The root is attached only once, and only into a ViewGroup container; a second call just
        // makes it visible again. Before init the root is null and the call does nothing.
        if (mRootView != null && mRootView.getParent() == null && mContainer instanceof ViewGroup) {
            ((ViewGroup) mContainer).addView(mRootView);
        }
        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(ChoiceFormListener listener) {
        this.listener = listener;
    }

    public void setChoiceListener(ChoiceListener listener) {
        this.choiceListener = listener;
    }

    public FORM_TYPE getFormType() {
        return formType;
    }

    public String getPlayListType() {
        return playListType;
    }

    public void setPlayListType(String type) {
        playListType = type;
    }

    /** The type of the video cells, the list's type. */
    public String getVideoMarks() {
        return playListType;
    }

    public void setChannelData(List<PlayListChannelInfo> channels, int playingPos) {
        // The rows are set before the playing position, so the mark refers to the new rows.
        channelAdapter.setItems(channels);
        setChannelPosition(playingPos);
    }

    public void setCatalogData(List<PlayListCatalogInfo> catalogs, int playingPos) {
        catalogAdapter.setItems(catalogs);
        setCatalogPosition(playingPos);
    }

    /** The videos of the selected list, the one at playingPos playing (-1: none of them). */
    public void setVideoData(List<PlayListVideoInfo> videos, int playingPos) {
        // A null list becomes an empty one, so the adapter never holds null.
        videoAdapter.setItems(videos != null ? videos : new ArrayList<PlayListVideoInfo>());
        setVideoPosition(playingPos);
        // A list of 0 videos leaves dataReady false, yet the ChoiceListener is still told.
        // isDataReady is how a listener tells a real result from an empty one.
        dataReady = videos != null && !videos.isEmpty();
        if (choiceListener != null) {
            choiceListener.onCallbackResult();
        }
    }

    /**
     * Only the playing marks move; the selected positions and each grid's selection stay as they
     * were.
     */
    public void setPositions(int channelPos, int catalogPos, int videoPos) {
        setChannelPosition(channelPos);
        setCatalogPosition(catalogPos);
        setVideoPosition(videoPos);
    }

    public void setChannelPosition(int pos) {
        // Only the channel's playing index is kept in a field; the catalog and video playing
        // positions live only in their adapters.
        channelPlayingIndex = pos;
        channelAdapter.setPlayingPos(pos);
        // notifyDataSetChanged rebinds every row, so both the old and the new playing row are
        // redrawn.
        channelAdapter.notifyDataSetChanged();
    }

    public void setCatalogPosition(int pos) {
        catalogAdapter.setPlayingPos(pos);
        catalogAdapter.notifyDataSetChanged();
    }

    public void setVideoPosition(int pos) {
        videoAdapter.setPlayingPos(pos);
        videoAdapter.notifyDataSetChanged();
    }

    public void setChannelSelectPos(int pos) {
        // The field is set before the grid moves, so the grid's selection callback sees no change
        // and does not report a selection made in code.
        channelSelectedPos = pos;
        channelAdapter.setSelectedPos(pos);
        channelGrid.setSelectedPosition(pos);
    }

    public void setCatalogSelectPos(int pos) {
        catalogSelectedPos = pos;
        // As with channels, catalogSelectedPos is updated first, so this programmatic move is not
        // reported to the listener.
        catalogAdapter.setSelectedPos(pos);
        catalogGrid.setSelectedPosition(pos);
    }

    public void setSelectedCatalog(int pos) {
        setCatalogSelectPos(pos);
    }

    /** Marks the catalog list at pos as the one whose videos show. */
    public void setCatalogHighlight(int pos) {
        // Unlike setCatalogSelectPos, this moves neither the grid's selection nor
        // catalogSelectedPos; only the adapter's mark changes, and all rows are rebound.
        catalogAdapter.setItemSelectPos(pos);
        catalogAdapter.notifyDataSetChanged();
    }

    public void setVideoHighlight(int pos) {
        // The position is kept so that restoreFocus can return the focus to this row.
        videoSelectedPos = pos;
        videoAdapter.setSelectedPos(pos);
        videoGrid.setSelectedPosition(pos);
    }

    /** Selects the channel tab at pos (the channel list open on it). */
    public void setChannelTab(int pos) {
        setChannelSelectPos(pos);
    }

    public void setChannelExpanded(boolean expanded) {
        // With showChannel false the column stays hidden whatever expanded is.
        channelContainer.setVisibility(expanded && showChannel ? View.VISIBLE : View.GONE);
    }

    public void setCatalogVisible(boolean visible) {
        catalogContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackToVideo(boolean back) {
        backToVideo = back;
    }

    /** True once the focus was sent back to the playing video, until restoreFocus takes it. */
    public boolean isNeedRefocus() {
        return backToVideo;
    }

    /** Gives the focus back to the selected video. */
    public void restoreFocus() {
        // The flag is cleared first, so isNeedRefocus answers false from here on. The grid moves
        // to the stored row before its container asks for focus, so the request finds the grid
        // already on that row.
        backToVideo = false;
        videoGrid.setSelectedPosition(videoSelectedPos);
        videoContainer.requestFocus();
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void setFirstLoad(boolean first) {
        firstLoad = first;
    }

    public void setPageTimes(long startTime, long createTime, PlayListActivity activity) {
        pageStartTime = startTime;
        pageCreateTime = createTime;
    }

    public int getChannelSelectedPos() {
        return channelSelectedPos;
    }

    public int getChannelPlayingIndex() {
        return channelPlayingIndex;
    }

    public int getCatalogSelectedPos() {
        return catalogSelectedPos;
    }

    public int getVideoSelectedPos() {
        return videoSelectedPos;
    }

    public VerticalGridView getChannelGrid() {
        return channelGrid;
    }

    public VerticalGridView getCatalogGrid() {
        return catalogGrid;
    }

    public VerticalGridView getVideoGrid() {
        return videoGrid;
    }

    /**
     * getVideoListView and getVideoGrid return the same grid, just as getVideoListLayout and
     * getVideoContainer return the same container.
     */
    public VerticalGridView getVideoListView() {
        return videoGrid;
    }

    public FrameLayout getVideoListLayout() {
        return videoContainer;
    }

    public FrameLayout getVideoContainer() {
        return videoContainer;
    }

    public FrameLayout getCatalogContainer() {
        return catalogContainer;
    }

    public FrameLayout getChannelContainer() {
        return channelContainer;
    }

    public PlayListVideoAdapter getVideoAdapter() {
        return videoAdapter;
    }

    public CatalogAdapter getCatalogAdapter() {
        return catalogAdapter;
    }
}
