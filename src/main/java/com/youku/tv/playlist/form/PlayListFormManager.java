/*
 * Coordinates the play list page's choice forms with the video manager and with the presenter that
 * loads play list data. Each answer from the presenter arrives at LoadCallback and then goes to
 * onPlayListLoaded. That method either builds mPlayListData, with one PlayListEntry per catalog,
 * or merges newly loaded videos into an existing entry, and it caches each channel's entries in
 * channelCaches. Selection and click events from the forms reach the listener set up in
 * createForm, which starts playback through the video manager or asks loadDataFromNet for more
 * data. The video manager reports back through onIndex, onPlayItemChange and onPlayListCompleted,
 * which keep the three playing indexes and the form highlights in step. Call setInitParams,
 * setVideoManager and createForm for the ACTIVITY form before initForm, because the first build
 * dereferences activityForm.
 */
package com.youku.tv.playlist.form;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbetra.shuttle.data.ShuttlePreload;
import com.youku.raptor.leanback.BaseGridView;
import com.youku.tv.carouse.utils.CarouselTimingTracker;
import com.youku.tv.common.perf.TimeRecorder;
import com.youku.tv.detail.entity.PlayListVideoInfo;
import com.youku.tv.playlist.PlayListActivity;
import com.youku.tv.playlist.adapter.CatalogAdapter;
import com.youku.tv.playlist.data.PlayListCache;
import com.youku.tv.playlist.data.PlayListContract;
import com.youku.tv.playlist.data.PlayListPresenter;
import com.youku.tv.playlist.entity.PlayListCatalogInfo;
import com.youku.tv.playlist.entity.PlayListCatalogRecInfo;
import com.youku.tv.playlist.entity.PlayListChannelInfo;
import com.youku.tv.playlist.entity.PlayListInfo;
import com.youku.tv.playlist.form.PlayListChoiceForm.FORM_TYPE;
import com.youku.tv.playlist.manager.PlayListUTManager;
import com.youku.tv.playlist.video.PlayListVideoManager;
import com.youku.uikit.widget.NormalMarqueeTextView;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.ut.TBSInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

public class PlayListFormManager implements com.youku.tv.detail.callback.VideoManager.IndexCallback {
    private static final String TAG = "PlayListFormManager";

    /**
     * Play list id passed to the presenter by initForm; onPlayListLoaded also checks it against
     * preloadIds before saving to PlayListCache.
     */
    private String playListId = null;
    private String channelId = null;
    /**
     * Passed unchanged to every presenter request, whichever path issues it.
     */
    private String defaultChannelId = null;
    /**
     * Titles handed to each new form and to the first network request; setInitParams replaces
     * these lists by reference.
     */
    private List<String> catalogTitles = new ArrayList<String>();
    private List<String> channelTitles = new ArrayList<String>();
    /**
     * A negative value means the default video is looked up by defaultVideoId in the first loaded
     * videos; if it is still not found, it becomes 0.
     */
    private int defaultVideoPos;
    private String defaultVideoId;

    private PlayListActivity activity;
    private PlayListVideoManager videoManager;
    /**
     * One form per FORM_TYPE; calling createForm again for the same type replaces the earlier form
     * in this map.
     */
    private Map<FORM_TYPE, PlayListChoiceForm> forms = new HashMap<FORM_TYPE, PlayListChoiceForm>();
    /**
     * One listener per form type; addListener keeps the first listener registered for each type.
     */
    private Map<FORM_TYPE, PlayListViewListener> listeners = new HashMap<FORM_TYPE, PlayListViewListener>();
    private PlayListInfo playListInfo;

    /**
     * Per-category cache: info is the presenter's answer for the category, items is the entry list
     * built from it on first display, and id is the catalog id that was current when items were
     * stored.
     */
    public class ChannelCache{
        public PlayListInfo info;
        public List<PlayListEntry> items;
        public String id;
    }

    /**
     * One catalog in the lists; videos stays null until this catalog's own load returns, while
     * size and catalogList repeat the whole catalog list of its channel.
     */
    public class PlayListEntry {
        public String id;
        public String type;
        public int size;
        public PlayListCatalogInfo catalogInfo;
        public List<PlayListCatalogInfo> catalogList;
        public List<PlayListVideoInfo> videos;
        public PlayListChannelInfo channelInfo;
        /** 1 when the whole catalog is paid; the list service's answer here gives none. */
        public int chargeType;
    }

    /**
     * Keyed by category id; a category counts as loaded only when its key is present, which is how
     * both the channel preload and channel selection decide whether to request it.
     */
    private Map<String, ChannelCache> channelCaches = new LinkedHashMap<String, ChannelCache>();
    /**
     * Entries of the channel currently shown in the lists. Null means nothing is built yet, so the
     * next onPlayListLoaded builds a new list instead of merging videos into this one.
     */
    private List<PlayListEntry> mPlayListData;
    private PlayListContract.Presenter dataLoader = null;
    private final Object lock = new Object();
    /**
     * volatile so that every thread reads its latest value. It is
     * cleared by showPlayListData, hideLoading and showError.
     */
    private volatile boolean loading = false;
    /**
     * Catalog index used when advancing after a catalog completes; it can differ from
     * mCatalogPlayingIndex while the lists are being moved.
     */
    private int currentCatalogIndex = 0;

    private PlayListChoiceForm activityForm;
    /**
     * Channel mode: a channel list sits above the catalog list, and data comes per category.
     */
    private boolean showChannel = false;
    /**
     * Set on the first channel selection change; from then on, onPlayListLoaded no longer resets
     * form positions, chooses a default video, or pushes channel data.
     */
    private boolean mIsChannelSelectChange = false;
    private List<PlayListChannelInfo> mChannelList;

    /**
     * Channel under the selection in the channel list, which may differ from mChannelPlayingIndex,
     * the channel whose catalog is playing.
     */
    private int currentChannelSelectPos = 0;
    private int catalogSelectPos = 0;
    /**
     * The first channel answer is always shown; later ones are shown only if they are new and
     * belong to the selected channel.
     */
    private boolean channelInitialized = false;
    /**
     * Recommendations are requested only when the playing catalog's playListId differs from this
     * value.
     */
    private String lastPlayListId=null;
    /**
     * Play list ids whose loaded info is never written to PlayListCache.
     */
    private List<String>preloadIds=new ArrayList<String>();
    /**
     * Set by video and catalog clicks and cleared by the next onPlayItemChange, so that call
     * updates playing marks even on a form the user is browsing.
     */
    private boolean needRefocus=false;
    /**
     * Stays true until initForm; while true, a build from cached data does not start playback,
     * which is left to startPlay or to the network answer.
     */
    private boolean firstLoad=true;
    /**
     * False only before the first onPlayItemChange, so the "videoClick" timing is recorded from
     * the second item change onwards.
     */
    private boolean switchPlay=false;
    /**
     * Catalog ids already requested by loadNextDataFromNet, so each catalog is fetched at most
     * once by the background loader.
     */
    private List<String>requestedIds=new ArrayList<String>();
    private boolean catalogTextReset=false;

    public interface PlayListViewListener {
        void onTitleChanged(String playListName, String videoName);
        void onVideoSelected(int pos, boolean isCatalogChanged, PlayListEntry catalog);
        void onBackgroundChanged(String backgroundUrl, String cornerUrl,String bgRgb,String logoUrl);
        void onRecommendLoaded(List<PlayListCatalogRecInfo> recInfos);
        void setCatalogVisible(boolean visible);
        void setLoading(boolean loading);
    }
    /**
     * Index in mPlayListData of the catalog whose video is playing.
     */
    private int  mCatalogPlayingIndex;
    private int  videoPlayingIndex;
    private int mChannelPlayingIndex;
    /**
     * PlayListPresenter is not stored here; dataLoader is set only when the presenter calls
     * attachPresenter, and until then every load request does nothing.
     */
    public PlayListFormManager(PlayListActivity activity) {
        super();
        this.activity = activity;
        initPreloadIds();
        new PlayListPresenter(new LoadCallback());
    }

    /** The video manager's playing index in the playing catalog. */
    @Override
    public void onIndex(int index) {
        videoPlayingIndex = index;
    }

    /**
     * Registers this object for index callbacks and gives the manager a reference back, so onIndex
     * and onPlayItemChange start arriving.
     */
    public void setVideoManager(PlayListVideoManager manager) {
        videoManager = manager;
        if (this.videoManager != null) {
            videoManager.addIndexListener(this);
            videoManager.setPlayListForm(this);
        }
    }

    /**
     * Fills preloadIds; for these ids, onPlayListLoaded skips the PlayListCache write.
     */
    private void initPreloadIds() {
        preloadIds.add("1005584");
        preloadIds.add("1006098");
        preloadIds.add("1008027");
    }

    /**
     * Only stores values; no request is made until initForm.
     */
    public void setInitParams(String playListId, List<String> catalogTitles, List<String> channelTitles,int defVideoPos,final String defVideoId,String channelId) {
        if(BusinessConfig.debugEnabled)Log.i(TAG, "setInitParams playListId="+playListId+",channelId=="+channelId+",mIsShowChannel=" + showChannel);
        this.channelId=channelId;
        this.playListId = playListId;
        this.catalogTitles = catalogTitles;
        this.channelTitles = channelTitles;
        this.defaultVideoPos = defVideoPos;
        this.defaultVideoId = defVideoId;
    }

    public void setDefaultChannelId(String id) {
        this.defaultChannelId = id;
    }

    public void setShowChannel(boolean isShowChannel) {
        this.showChannel = isShowChannel;
    }

    public boolean isShowChannel() {
        return showChannel;
    }

    public View getFormView(FORM_TYPE type) {
        return forms.get(type) != null ? forms.get(type).getView() : null;
    }

    /**
     * Receives the presenter's results. Of its methods, only showPlayListData, hideLoading and
     * showError clear the loading flag, and it is the loading flag that lets the next guarded
     * request run.
     */
    private class LoadCallback implements PlayListContract.View2<PlayListPresenter> {

        @Override
        public void showLoading() {
            if (mPlayListData == null && activity != null && !activity.isFinishing()) {
            }
        }

        @Override
        public void hideLoading() {
            loading = false;
            if (activity != null && !activity.isFinishing()) {
            }
        }

        @Override
        public void attachPresenter(PlayListPresenter presenter) {
            dataLoader = presenter;
        }

        @Override
        public void showPlayListData(final PlayListInfo info) {
            boolean refreshList = false;
            Log.d(TAG, "showPlayListView: ");
            loading = false;
            if (showChannel) {
                if (info.curPlayListCategoryId != null) {
                    Log.d(TAG, "showPlayListView curPlayListCategoryId has: ");

                    if (channelCaches.get(info.curPlayListCategoryId) == null) {
                        if(BusinessConfig.debugEnabled)Log.d(TAG, "mChannelList cache null= " + info.curPlayListCategoryId);
                        ChannelCache channelCache = new ChannelCache();
                        channelCache.info = info;
                        channelCaches.put(info.curPlayListCategoryId, channelCache);
                        refreshList = true;
                    }
                    if (!channelInitialized) {
                        if(BusinessConfig.debugEnabled)Log.d(TAG, "showPlayListView null: ");
                        channelInitialized = true;
                        onPlayListLoaded(info);
                    } else {
                        if(BusinessConfig.debugEnabled)Log.d(TAG, currentChannelSelectPos + "==showPlayListView has: needCache=" + refreshList);
                        if (refreshList && info.curPlayListCategoryId.equals(mChannelList.get(currentChannelSelectPos).id)) {
                            if(BusinessConfig.debugEnabled)Logger2.i(TAG, "==showPlayListView has: needCache update=");
                            onPlayListLoaded(info);
                        }
                    }
                } else {
                    Log.d(TAG, "showPlayListView curPlayListCategoryId null: ");
                    onPlayListLoaded(info);
                }
            } else {
                onPlayListLoaded(info);
            }
        }

        @Override
        public void showCatalogRecData(final PlayListCatalogInfo catalogInfo, final List<PlayListCatalogRecInfo> recInfos) {
            if (activity != null) {
                activity.postDelayedTask(new Runnable() {
                    @Override
                    public void run() {
                        updateRecommend(catalogInfo, recInfos);
                    }
                }, 1000);
            }
        }

        @Override
        public void showError(Throwable e) {
            Logger2.i(TAG, "showErrorView: " + e.getMessage());
            if (mPlayListData == null && activity != null && !activity.isFinishing()) {
                activity.showNoDataView(true, null);
            }
            loading = false;
        }
    }

    /**
     * Builds a form, registers it under its type and attaches the event listener; an ACTIVITY form
     * also becomes activityForm, which onPlayListLoaded needs.
     */
    public void createForm(Context context, ViewGroup root, LayoutInflater inflater, FORM_TYPE formType) {
        if(BusinessConfig.debugEnabled)Log.d(TAG, "createPlayListChoiceForm formType = " + formType + ",mIsShowChannel=" + showChannel + ",mChannelListNav==" + channelTitles.size());
        PlayListChoiceForm choiceForm =  new PlayListChoiceForm(context, root, inflater, formType, channelTitles, catalogTitles, showChannel);
        if (formType == FORM_TYPE.ACTIVITY) {
            activityForm = choiceForm;
        }
        forms.put(formType, choiceForm);
        choiceForm.setListener(new PlayListChoiceForm.ChoiceFormListener() {
            
            @Override
            public void onVideoFocusChanged(PlayListChoiceForm form, int position) {
            }
            
            @Override
            public void onChannelSelectedPosChanged(final PlayListChoiceForm form, int position) {
                Logger2.i(TAG, "onChannelSelectdPosChanged: newPos = " + position);
                final PlayListChannelInfo playListItem = mChannelList != null && position < mChannelList.size() ? mChannelList.get(position) : null;

                if (playListItem != null) {
                    mIsChannelSelectChange = true;
                    currentChannelSelectPos = position;
                    if(BusinessConfig.debugEnabled)Log.d(TAG, "onChannelSelectdPosChanged: channel id= " +playListItem.id);
                    mPlayListData=null;
                    resetChannelViews(form);
                    // For an uncached channel, mPlayListData is still null after this call, so the
                    // video restore below is skipped until the answer arrives.
                    if (channelCaches.get(playListItem.id) == null) {
                        loadDataFromNet(null, null, channelTitles, mChannelList.get(position).id,defaultChannelId);
                    } else {
                        PlayListInfo cacheInfo = channelCaches.get(playListItem.id).info;
                        onPlayListLoaded(cacheInfo);
                    }
                    try {
                        if(BusinessConfig.debugEnabled)Log.d(TAG, "==isCurrentNoChannelPlay: has play= "+ isChannelPlaying()+",mVideoPlayingIndex=="+videoPlayingIndex+",catalogpos=="+currentCatalogIndex+",mCatalogPlayingIndex=="+mCatalogPlayingIndex);
                        // When the playing catalog belongs to the channel now shown, its videos
                        // are pushed into this form with the playing video marked.
                        if (!isChannelPlaying()&&(mPlayListData!=null&&mCatalogPlayingIndex<mPlayListData.size())) {
                            PlayListEntry tmpItem = mPlayListData.get(mCatalogPlayingIndex);
                            if (tmpItem != null) {
                                List<PlayListVideoInfo> videos = tmpItem.videos;
                                form.setVideoPosition(videoPlayingIndex);
                                form.setVideoData(videos, videoPlayingIndex);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            
            @Override
            public void onVideoClick(PlayListChoiceForm form, int position) {
                Log.d(TAG, videoPlayingIndex + "==onVideoClick full==" + position + ",mCatalogPlayingIndex=" + mCatalogPlayingIndex);
                try {
                    needRefocus = true;
                    if (videoManager != null && position == videoManager.getCurrentIndex() && form != null
                            && form.getFormType() == FORM_TYPE.ACTIVITY && form.getCatalogSelectedPos() == mCatalogPlayingIndex&&(!showChannel||(currentChannelSelectPos==getActivityForm().getChannelPlayingIndex()))) {
                        // A trial video ends the click here, before either report is sent.
                        if (videoManager.isTrial2()) {
                            Log.d(TAG, "==onVideoClick notrial==");
                            return;
                        }
                        if (videoManager.getVideoView() != null && (videoManager.getVideoView().isPlaying()||(PlayListVideoManager.isSmallPlaylistMode()))) {
                            videoManager.getVideoView().setMediaController(videoManager.getMediaController());
                            videoManager.showLoading();
                        }

                        PlayListUTManager.getInstance().reportVideoListClick(form.getFormType(), mPlayListData.get(form.getCatalogSelectedPos()),
                                position, activity != null ? activity.getTBSInfo() : null);
                        PlayListUTManager.getInstance().reportFullscreenClick(videoManager.getCatalogInfo(), videoManager.getPlayListInfo(), videoManager.getCurrentIndex(), activity.getTBSInfo(),"list");
                    } else {
                        PlayListEntry playListItem = null;
                        // True means the playing catalog is not in the shown list, so every form
                        // first moves its channel and catalog playing marks to the current
                        // selection.
                        if (isChannelPlaying()) {
                            for (PlayListChoiceForm tmpForm : forms.values()) {

                                mChannelPlayingIndex=currentChannelSelectPos;
                                tmpForm.setChannelPosition(currentChannelSelectPos);
                                tmpForm.setCatalogPosition(tmpForm.getCatalogSelectedPos());
                            }
                            playListItem = mPlayListData.get(form.getCatalogSelectedPos());
                            preloadVideo(playListItem,position);
                            videoManager.playFromPosition(playListItem, position);
                            for (PlayListViewListener l : listeners.values()) {
                                l.onVideoSelected(position, true, playListItem);
                            }
                        } else {
                            // In the same catalog, only small playlist mode switches the index
                            // here; in other modes only the listeners are told of the new
                            // position.
                            if (mCatalogPlayingIndex == form.getCatalogSelectedPos()) {
                                preloadVideo(videoManager.getCurrentForm(),position);
                                if (PlayListVideoManager.isSmallPlaylistMode()) {
                                    videoManager.playIndex(position);
                                }
                                for (PlayListViewListener l : listeners.values()) {
                                    l.onVideoSelected(position, false, videoManager.getCurrentForm());
                                }
                            } else {

                                playListItem = mPlayListData.get(form.getCatalogSelectedPos());
                                preloadVideo(playListItem,position);
                                videoManager.playFromPosition(playListItem, position);
                                for (PlayListViewListener l : listeners.values()) {
                                    l.onVideoSelected(position, true, playListItem);
                                }
                            }
                            // Returns focus to the page's video grid after switching.
                            getActivityForm().getVideoGrid().requestFocus();
                        }
                        if(PlayListVideoManager.isSmallPlaylistMode()){
                            videoManager.notifyVideoChanged();
                        }
                        PlayListUTManager.getInstance().reportVideoListClick(form.getFormType(), mPlayListData.get(form.getCatalogSelectedPos()),
                                position, activity != null ? activity.getTBSInfo() : null);

                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onChannelFocusChanged(PlayListChoiceForm form, int position) {
            }
            
            @Override
            public void onChannelClick(PlayListChoiceForm form, final int position) {
                if(BusinessConfig.debugEnabled)Log.d(TAG, " channel playing index: "+mChannelPlayingIndex+" new click position: "+ position);
                // A position outside the channel titles is ignored.
                if (position < 0 || position >= channelTitles.size()) {
                    Log.e(TAG, mChannelPlayingIndex+"==onChannelClick=no position return=");
                    return;
                }
                PlayListInfo playListInfo = PlayListFormManager.this.playListInfo;
                List<PlayListEntry> playListItems = mPlayListData;
                ChannelCache channelCache = mChannelList != null && position < mChannelList.size() ? channelCaches.get(mChannelList.get(position).id) : null;
                if (channelCache != null) {
                    playListInfo = channelCache.info;
                    if (channelCache.items != null) {
                        playListItems = channelCache.items;
                    }
                }
                if (playListInfo == null) {
                    Log.e(TAG, "==onChannelClick=no playListInfo return=");
                    return;
                }
                if (playListItems == null) {
                    Log.e(TAG, "==onChannelClick=no playListItems return=");
                    return;
                }
                if (playListItems != null && playListItems.size() == 0) {
                    Log.e(TAG, "==onChannelClick=playListItems.size() return=");
                    return;
                }

                // Uses the playing catalog index if it is in range and 0 otherwise; this entry is
                // only checked for null.
                PlayListEntry playListItem = playListItems.get(mCatalogPlayingIndex >= 0 && mCatalogPlayingIndex < playListItems.size() ? mCatalogPlayingIndex : 0);

                if (playListItem == null) {
                    Log.e(TAG, "==onChannelClick=no PlayListItem return=");
                    return;
                }
                // Catalog and video indexes start again at 0 in the new channel, and every form is
                // reset to match.
                currentCatalogIndex=0;
                mCatalogPlayingIndex=0;

                mChannelPlayingIndex=position;
                for (PlayListChoiceForm tmpForm : forms.values()) {

                    tmpForm.setPositions(mChannelPlayingIndex, 0, 0);
                    tmpForm.setChannelPosition(mChannelPlayingIndex);
                    tmpForm.setCatalogPosition(0);
                    tmpForm.setVideoPosition(0);
                    if(mPlayListData!=null){
                        // mCatalogPlayingIndex is 0 here, so each form gets the first catalog's
                        // videos.
                        List<PlayListVideoInfo> videos = mPlayListData.get(mCatalogPlayingIndex).videos;
                        tmpForm.setVideoData(videos, 0);
                    }
                }
                String msg = PlayListFormManager.this.playListInfo.playList.get(0).playListName;
                String title = PlayListFormManager.this.playListInfo.videos.get(0).title;
                for (PlayListViewListener l : listeners.values()) {
                    l.onTitleChanged(msg,title);
                }

                if(mPlayListData!=null&&mPlayListData.size()>0)
                    videoManager.playFromPosition(mPlayListData.get(0), 0);
                for (PlayListViewListener l : listeners.values()) {
                    l.onVideoSelected(0, true, mPlayListData.get(0));
                }
                if(PlayListVideoManager.isSmallPlaylistMode()){
                    videoManager.notifyVideoChanged();
                }
                // The report reads mChannelList at position, so mChannelList is assumed non-null
                // whenever a click gets this far.
                PlayListUTManager.getInstance().reportFirstChannelListClick(form.getFormType(), mChannelList.get(position), position,activity!=null?activity.getTBSInfo():null);
            }
            
            @Override
            public void onCatalogSelectedPosChanged(PlayListChoiceForm form, int position) {
                Logger2.i(TAG, "==onCatalogSelectdPosChanged: newPos = " + position);
                // A position past the built list, or a list that is not built yet, is ignored.
                final PlayListEntry playListItem = mPlayListData != null && position < mPlayListData.size() ?
                        mPlayListData.get(position) : null;
                if (playListItem != null) {
                    catalogSelectPos = position;
                    try {
                        if(!showChannel) {
                            String bgPicUrl = playListInfo.playList.get(position).cornerPic;
                            String bgRGB=playListInfo.playList.get(position).bgRGB;
                            String bgUrl = playListInfo.playList.get(position).bgPic;
                            String logoUrl=playListInfo.logoPicUrl;
                            for (PlayListViewListener l : listeners.values()) {
                                l.onBackgroundChanged(bgUrl, bgPicUrl,bgRGB,logoUrl);
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    List<PlayListVideoInfo> videos = playListItem.videos;
                    // All forms take the catalog's type and highlight, but only the form that
                    // raised the event gets the videos.
                    if (videos != null && videos.size() > 0) {
                        Logger2.d(TAG, "onCatalogSelectdPosChanged video has()= ");
                        for (PlayListChoiceForm tmpForm : forms.values()) {
                            tmpForm.setPlayListType(playListItem.type);
                            tmpForm.setCatalogHighlight(catalogSelectPos);
                        }
                        if(!isChannelPlaying()) {
                            // The playing video is marked only when this form shows the playing
                            // catalog; -1 marks none.
                            if (form.getCatalogSelectedPos() == mCatalogPlayingIndex) {
                                form.setVideoPosition(videoPlayingIndex);
                                form.setVideoData(videos, videoPlayingIndex);
                            } else {
                                form.setVideoPosition(-1);
                                form.setVideoData(videos, -1);
                            }
                        } else {
                            form.setVideoPosition(-1);
                            form.setVideoData(videos, -1);
                        }
                        if (activity != null) {
                            activity.setCatalogChoiceDelayed(form.getFormType(),false);
                        }
                    } else {
                        // This request has no channel id, so it is dropped while another guarded
                        // load is still running.
                        loadDataFromNet(mPlayListData.get(position).id, null, null, null, defaultChannelId);
                    }
                }
            }
 
            @Override
            public void onCatalogFocusChanged(PlayListChoiceForm form, int position) {
            }

            @Override
            public void onCatalogClick(PlayListChoiceForm form, int position) {
                needRefocus = true;
                if (videoManager == null) {
                    Log.e(TAG, "onCatalogClick null return");
                    return;
                }
                try {
                    if(showChannel) {
                        // In channel mode, a click in a channel other than the playing one first
                        // moves every form's channel and catalog marks to the click.
                        currentCatalogIndex=position;
                        if(isChannelPlaying()){
                            for (PlayListChoiceForm tmpForm : forms.values()) {
                                mChannelPlayingIndex=currentChannelSelectPos;
                                tmpForm.setChannelPosition(currentChannelSelectPos);
                                tmpForm.setCatalogPosition(currentCatalogIndex);
                                tmpForm.setVideoPosition(0);
                                PlayListEntry item=mPlayListData.get(currentCatalogIndex);
                                if(item!=null){
                                    tmpForm.setVideoData(item.videos,0);
                                }else{
                                    // A null entry ends the click here, without playback or a
                                    // report.
                                    return;
                                }
                            }
                        }
                    }
                    if(isChannelPlaying()){
                        PlayListEntry item=mPlayListData.get(form.getCatalogSelectedPos());
                        preloadVideo(item,0);
                        videoManager.playFromPosition(item, 0);
                        for (PlayListViewListener l : listeners.values()) {
                            l.onVideoSelected(0, true, item);
                        }
                    }else{
                        // The comparison uses the clicked position, while the branch below plays
                        // the form's selected catalog position.
                        if (mCatalogPlayingIndex == position) {
                            preloadVideo(videoManager.getCurrentForm(),0);
                            videoManager.playIndex(0);

                        } else {
                            PlayListEntry item=mPlayListData.get(form.getCatalogSelectedPos());
                            if (channelCaches != null && mChannelList != null && mChannelList.size() > currentChannelSelectPos && channelCaches.get(mChannelList.get(currentChannelSelectPos).id) != null) {
                                // Keeps the selected channel's cached info pointing at the videos
                                // of the catalog about to play.
                                channelCaches.get(mChannelList.get(currentChannelSelectPos).id).info.videos = item.videos;
                            }
                            if(BusinessConfig.debugEnabled)Log.i(TAG, " play list item: " + item + " catalog selected pos: " + form.getCatalogSelectedPos());
                            if (item != null && item.videos != null && item.videos.size() > 0) {
                                preloadVideo(item,0);
                                boolean isPlaylistMode=PlayListVideoManager.isSmallPlaylistMode();
                                videoManager.playFromPositionResume(item, 0,isPlaylistMode);
                                for (PlayListViewListener l : listeners.values()) {
                                    l.onVideoSelected(0, true, item);
                                }
                            }
                        }

                    }
                    if(PlayListVideoManager.isSmallPlaylistMode()){
                        videoManager.notifyVideoChanged();
                    }
                    PlayListUTManager.getInstance().reportChannelListClick(form.getFormType(), mPlayListData.get(position).catalogInfo,position, activity!=null?activity.getTBSInfo():null);

                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Initialises the form only after its listener is set.
        choiceForm.init();
        // The dialog form takes its play list type from the page form and is shown at once; if
        // there is no page form, the exception is caught and the form is still shown.
        if (formType == FORM_TYPE.DIALOG) {
            try{
                choiceForm.setPlayListType(getActivityForm().getPlayListType());
                
			}catch(Exception e){
				e.printStackTrace();
			}
            choiceForm.show();
        }
    }
    
    /** The page's choice lists show (the page is not in full screen). */
    public boolean isChoiceExpanded() {
        PlayListChoiceForm form = getActivityForm();
        return form != null && form.getView() != null && form.getView().getVisibility() == View.VISIBLE;
    }

    /** Selects the catalog of the id in the page's lists. */
    public void switchTo(String catalogId) {
        if (mPlayListData == null || getActivityForm() == null) {
            return;
        }
        for (int i = 0; i < mPlayListData.size(); i++) {
            if (mPlayListData.get(i).id.equals(catalogId)) {
                getActivityForm().setSelectedCatalog(i);
                return;
            }
        }
    }

    /** Trial and paid marks of a video: the list service gives none for its videos. */
    public boolean isTrialVideo(String videoId) {
        return false;
    }

    public boolean isPayVideo(String videoId) {
        return false;
    }

    public PlayListChoiceForm getActivityForm() {
        return forms != null ? forms.get(FORM_TYPE.ACTIVITY) : null;
    }

    public PlayListChoiceForm getForm(FORM_TYPE type) {
        return forms != null ? forms.get(type) : null;
    }
    /**
     * True only when no channel list is known and catalogId is the last entry of mPlayListData;
     * for entries a, b, c, the id c gives true and b gives false. With channels it is always
     * false.
     */
    public boolean isLastCatalog(String catalogId){
        Logger2.i(TAG, "onPlayListCompleted catalogId = " + catalogId);
        if (BusinessConfig.debugEnabled) Log
                .d(TAG,
                        "catalog size: " + videoManager.getCurrentForm().size
                                + " channel size: "
                                + (mChannelList == null ? 0 : mChannelList.size())
                                + "catalog index: " + (currentCatalogIndex + 1));
        boolean result=false;
        if(mChannelList == null || mChannelList.size() == 0){
            for (int i = 0; i < mPlayListData.size(); i++) {
                if(BusinessConfig.debugEnabled)Log.i(TAG, " last catalog index id: " + (mPlayListData.get(i).id) +
                        " compare id: " + catalogId + " index: " + i);
                if (mPlayListData.get(i).id.equals(catalogId) &&
                        i == mPlayListData.size() - 1) {
                    result= true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Uses the playing channel's cached items when that channel is not the one shown, and
     * mPlayListData otherwise. The result is true only in channel mode with more than one channel,
     * when catalogId is the last entry of that list and the playing channel is the last one. For
     * example, with three channels and mChannelPlayingIndex 2, the next index is 3, which is at
     * least 3, so the result is true.
     */
    public boolean isChannelComplete(final String catalogId) {
        Logger2.i(TAG, "hannel complete catalogId = " + catalogId);
        if (BusinessConfig.debugEnabled)
            Log.d(TAG,
                    videoManager.getCurrentForm().size
                            + "hannel complete size = " + (currentCatalogIndex + 1));
        boolean result=false;
        boolean lastFlag = false;
        List<PlayListEntry> playListData;
        List<PlayListEntry> tmpPlayListData = new ArrayList<PlayListEntry>();
        // If the lookup throws, or the playing channel has no cache, the empty list is kept and
        // the method returns false.
        if (isChannelPlaying()) {
            try {
                int channelPlayPos = getActivityForm().getChannelPlayingIndex();
                Log.d(TAG, "hannel complete channelPlayPos= " + channelPlayPos + ",catalogId=" + catalogId);
                tmpPlayListData = (channelPlayPos < mChannelList.size()
                        && channelCaches.get(mChannelList.get(channelPlayPos).id) != null)
                        ? channelCaches.get(mChannelList.get(channelPlayPos).id).items : tmpPlayListData;
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            tmpPlayListData = mPlayListData;
        }
        playListData = tmpPlayListData;
        if (BusinessConfig.debugEnabled) Log.d(TAG, "channel complete layListData size= " + playListData.size());
        if (playListData.size() == 0) {
            return result;
        }

        for (int i = 0; i < playListData.size(); i++) {
            if (playListData.get(i).id.equals(catalogId)) {
                if (i == playListData.size() - 1) {
                    lastFlag = true;
                }
                break;
            }
        }
        if (showChannel && channelTitles.size() > 1 && lastFlag) {
            try {
                int channelPlayingindex=mChannelPlayingIndex + 1;
                if (channelPlayingindex >= channelTitles.size()) {
                    if(BusinessConfig.debugEnabled)Log.i(TAG, " channel is complete:");
                    result=true;
                }

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return result;
	}


    /**
     * Called when the video manager moves to a new item. It sets mCatalogPlayingIndex to the entry
     * whose id matches, or keeps the old index if none matches, and records the video index.
     */
    public void onPlayItemChange(String id, int pos) {
        if(BusinessConfig.debugEnabled)Log.d(TAG, "onPlayItemChange catalogId = " + id + ", videoIndex = " + pos);
        for(int i = 0; i < mPlayListData.size(); i++) {
            if(mPlayListData.get(i).id.equals(id)) {
                mCatalogPlayingIndex = i;
                break;
            }
        }
        videoPlayingIndex = pos;
        updateCurrentCatalogId(id);
        // When the playing catalog is outside the shown channel, only titles and the loading flag
        // are updated, and form selections are left as they are. The flag is true when the
        // catalog's hasRecommend is "1".
        if(isChannelPlaying()){
            try{

                String hasRecommend=mPlayListData.get(mCatalogPlayingIndex).catalogInfo.hasRecommend;
                boolean result = TextUtils.isEmpty(hasRecommend) ? false : (hasRecommend.equals("1") ? true : false);
                for (PlayListViewListener l : listeners.values()) {
                    l.onTitleChanged(videoManager.getCurrentForm().catalogInfo.playListName,videoManager.getCurrentForm().videos.get(pos).title);
                    if(result){
                        l.setLoading(true);
                    }else{
                        l.setLoading(false);
                    }
                }
            }  catch(Exception e) {
                e.printStackTrace();
            }
            Log.e(TAG, "isCurrentNoChannelPlay onPlayItemChange no focus return= ");
            return;
        }
        Log.d(TAG, "onPlayItemChange focus isSwitchPlay= "+switchPlay);
        if (switchPlay) {
            TimeRecorder.getInstance().record("videoClick");
        }
        switchPlay = true;
        // A form with no focus in its video or catalog grid has its selection moved to the playing
        // item. A focused form keeps the user's selection and only gets playing marks.
        for(PlayListChoiceForm form : forms.values()) {
            if(!form.getVideoGrid().hasFocus() && !form.getCatalogGrid().hasFocus()) {
                if(mCatalogPlayingIndex != form.getCatalogSelectedPos()) {
                    form.getCatalogGrid().setSelectedPosition(mCatalogPlayingIndex);
                    form.setCatalogSelectPos(mCatalogPlayingIndex);
                }
                form.setCatalogHighlight(mCatalogPlayingIndex);
                form.setCatalogPosition(mCatalogPlayingIndex);
                form.setVideoPosition(videoPlayingIndex);
                form.getVideoGrid().setSelectedPosition(videoPlayingIndex);
            } else {
                // The marks are skipped while the user is browsing another catalog, unless a click
                // just set needRefocus.
                if (isCurrentNoCatalogPlay()&&!needRefocus||isChannelPlaying()) {
                    Log.e(TAG, "isCurrentNoCatalogPlay change = ");
                } else {
                    form.setCatalogPosition(mCatalogPlayingIndex);
                    if(BusinessConfig.debugEnabled)Log.i(TAG, " catalog index: " + form.getCatalogSelectedPos() + " catalog playing index: " + mCatalogPlayingIndex + " video playing index: " + videoPlayingIndex);
                    // The video mark is placed only when the form shows the playing catalog;
                    // otherwise it is cleared with -1.
                    form.setVideoPosition(mCatalogPlayingIndex == form.getCatalogSelectedPos() ? videoPlayingIndex : -1);
                }
            }
        }
        needRefocus=false;
        for(PlayListViewListener l : listeners.values()) {
            l.onTitleChanged(mPlayListData.get(mCatalogPlayingIndex).catalogInfo.playListName,mPlayListData.get(mCatalogPlayingIndex).videos.get(pos).title);
        }

        try {
            // Recommendations are requested only when the playing play list id changes, so
            // stepping through videos in one catalog asks once.
            if (!videoManager.getCatalogInfo().playListId.equals(lastPlayListId)) {
                lastPlayListId = videoManager.getCatalogInfo().playListId;
                requestCatalogInfo(videoManager.getCatalogInfo());
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Moves the page's video grid to the playing video only when the playing catalog is the
        // selected one.
        if(!isChannelPlaying()){
            if(!isCurrentNoCatalogPlay()) {
                if(getActivityForm()!=null&&getActivityForm().getVideoGrid()!=null)
                    getActivityForm().getVideoGrid().setSelectedPosition(pos);
            }
        }
    }


    /**
     * Chooses what plays after a catalog ends, using the same list choice as isChannelComplete.
     * Its catalog index is looked up; the next index is one past it, or 0 when it is last or not
     * found. For entries a, b, c, finishing b plays c, and finishing c without channels plays a.
     */
    public void onPlayListCompleted(final String id) {
        Logger2.i(TAG, "onPlayListCompleted catalogId = " + id);
        if (BusinessConfig.debugEnabled)
            Log.d(TAG,
                    videoManager.getCurrentForm().size
                            + "==onPlayListCompleted size = "
                            + (currentCatalogIndex + 1));
        boolean lastFlag = false;
        List<PlayListEntry> playListData;
        int nextPos = 0;
        List<PlayListEntry> tmpPlayListData = new ArrayList<PlayListEntry>();
        if (isChannelPlaying()) {
            try {
                int channelPlayPos = getActivityForm().getChannelPlayingIndex();
                Log.d(TAG, "onPlayListCompleted channelPlayPos= " + channelPlayPos + ",catalogId=" + id);
                tmpPlayListData = (channelPlayPos < mChannelList.size()
                        && channelCaches.get(mChannelList.get(channelPlayPos).id) != null)
                        ? channelCaches.get(mChannelList.get(channelPlayPos).id).items : tmpPlayListData;
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            tmpPlayListData = mPlayListData;
        }
        playListData = tmpPlayListData;
        if (BusinessConfig.debugEnabled) Log.d(TAG, "onPlayListCompleted mPlayListData size= " + playListData.size());
        if (playListData.size() == 0) {
            Logger2.e(TAG, "onPlayListCompleted mPlayListData size0 return= ");
            return;
        }
        
        for (int i = 0; i < playListData.size(); i++) {
            if (BusinessConfig.debugEnabled) Log.i(TAG, " id: " + playListData.get(i).id +
                    " catalog id: " + id + " name: " + playListData.get(i).catalogInfo.playListName);
            if (playListData.get(i).id.equals(id)) {
                if (i == playListData.size() - 1) {
                    lastFlag = true;
                } else {
                    nextPos = i + 1;
                }
                break;
            }
        }
        // In channel mode with more than one channel, finishing the last catalog moves to the next
        // channel, wrapping to 0. For example, with three channels, playing index 2 goes to 0.
        if (showChannel && channelTitles.size() > 1 && lastFlag) {
            Logger2.e(TAG, "onPlayListCompleted channel complete = ");
            try {
                final PlayListChoiceForm form = getActivityForm();
                int channelPlayingindex=mChannelPlayingIndex + 1;
                if(channelPlayingindex >= channelTitles.size()){
                    channelPlayingindex=0;
                }
                Log.i(TAG, "onPlayListCompleted channel complete index= " + channelPlayingindex+",mCurrentChannelSelectPos="+currentChannelSelectPos);
                // The tab is switched only when that channel is not already selected; either way
                // focus is restored.
                if(channelPlayingindex!=currentChannelSelectPos){


                    mCatalogPlayingIndex = 0;
                    currentCatalogIndex=0;
                    form.getCatalogGrid().setSelectedPosition(0);
                    if(playListInfo!=null&&playListInfo.playList!=null&&playListInfo.playList.size()>0){
                        updateCurrentCatalogId(playListInfo.playList.get(0).playListId);
                    }
                    form.setChannelTab(channelPlayingindex);
                }

                form.restoreFocus();
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            List<PlayListVideoInfo> videos = playListData.get(nextPos).videos;
            Logger2.i(TAG, "onPlayListCompleted mPlayListData nextPos size= " + nextPos);
            // If the next catalog's videos are loaded, it is played at once. If not, its data is
            // requested, and playback is left to the merge in onPlayListLoaded.
            if(videos != null && videos.size() > 0) {
                try {
                    final PlayListChoiceForm form = getActivityForm();
                    if (form != null) {
                        if(!isChannelPlaying()){
                            // Outside foreign-channel play, the selection advances from the
                            // playing index and wraps at the catalog count; with 3 catalogs,
                            // playing index 2 gives 3 and then 0.
                            currentCatalogIndex = mCatalogPlayingIndex + 1;

                            if(form.getCatalogGrid() != null && form.getCatalogSelectedPos() != currentCatalogIndex) {
                                if (currentCatalogIndex >= getPlayListInfo().playList.size()) {
                                    currentCatalogIndex = 0;
                                }

                                form.getCatalogAdapter().setItemSelectPos(currentCatalogIndex);
                                form.setCatalogPosition(currentCatalogIndex);
                                form.getCatalogGrid().setSelectedPosition(currentCatalogIndex);
                                form.setCatalogSelectPos(currentCatalogIndex);
                            }
                        }else{
                            // When the finished catalog came from another channel's cache, the
                            // indexes follow nextPos directly and the lists are not moved.
                            currentCatalogIndex=nextPos;
                            mCatalogPlayingIndex=nextPos;
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                if (BusinessConfig.debugEnabled) Log
                        .i(TAG, " current catalog index: " + currentCatalogIndex
                                + " catalog playing Index: " + mCatalogPlayingIndex
                                + " next pos: " + nextPos);
                videoManager.playFromForm(playListData.get(nextPos));
                for (PlayListViewListener l : listeners.values()) {
                    l.onVideoSelected(0, true, playListData.get(nextPos));
                }
            } else {
                Log.e(TAG, "onPlayListCompleted mPlayListData nextPos0000 null videos else ");
                videoManager.addOnErrorListener((PlayListEntry)null);
                // This request is dropped if another guarded load is still running.
                loadDataFromNet(playListData.get(nextPos).id, null, null, null, defaultChannelId);
            }
        }
    }

    /**
     * Shows data that is already at hand with no request. firstLoad is still true, so the build
     * does not start playback.
     */
    public void initFormWithCache(FORM_TYPE formType, PlayListInfo info) {
        Log.d(TAG, "initForm---initFormWithMemoryCacheData:" + formType + ";playListInfo:" + info);
        if(info != null) {
           onPlayListLoaded(info);
        }
    }
    /**
     * Clears firstLoad first, so the network answer starts playback of the default video.
     */
    public void initForm(FORM_TYPE formType, PlayListInfo info) {
        Log.d(TAG, "initForm---formType:" + formType + ";playListInfo:" + info);
        firstLoad=false;
        loadDataFromNet(playListId, catalogTitles, channelTitles, channelId,defaultChannelId);
    }


    /**
     * Requests without a channel id are allowed one at a time through the loading flag, and later
     * calls are dropped until a callback clears it. Channel requests skip the guard and do not set
     * the flag. A channel id is passed only in channel mode.
     */
    public void loadDataFromNet(final String playListId, final List<String> catalogTitles, final List<String> channelTitles, final String channelId, final String defaultChannelId) {
        if(BusinessConfig.debugEnabled)Log.i(TAG, "loadDataFromNet playListId="+playListId+",channelId=="+channelId+",mIsShowChannel=" + showChannel);
        if (dataLoader != null) {
            if (TextUtils.isEmpty(channelId)) {
                if(loading) {
                    Logger2.w(TAG, "getPlayListData is already running...");
                    return;
                }
                loading = true;
            }
            try {
                if (showChannel && !TextUtils.isEmpty(channelId)) {
                    dataLoader.loadPlayListData(playListId, catalogTitles, channelTitles, channelId,defaultChannelId);
                } else {
                    dataLoader.loadPlayListData(playListId, catalogTitles, null, null,defaultChannelId);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes one presenter answer. If mPlayListData exists, the answer's videos are merged into the
     * matching catalog entry; otherwise the lists, indexes, channel cache and form data are all
     * built from the answer. Both paths then refresh video data in forms showing that catalog and
     * queue the next background load.
     */
    public void onPlayListLoaded(final PlayListInfo info) {
        Log.d(TAG, "onPlayListLoaded===");
        CarouselTimingTracker.getInstance().start("onPlayListLoaded");

        // An empty catalog list before anything is built shows the no-data view; in channel mode
        // this happens only when no channel list is known yet.
        if ((info.playList == null || info.playList.size() == 0)  && mPlayListData == null && activity != null) {
            Log.d(TAG, "onPlayListLoaded==null playlist=");
            if(showChannel) {
                if(mChannelList == null || mChannelList.size() <= 0) {
                    activity.showNoDataView(true, null);
                }
            }else{
                activity.showNoDataView(true, null);
            }
            return;
        }
        try {
            boolean isFirst = false;
            boolean needCache = false;
            // Merge path: the answer fills the videos of the entry with the same id. If initForm
            // has run and nothing is playing yet, playback starts at defaultVideoPos.
            if (mPlayListData != null) {
                for (int index = 0; index < mPlayListData.size(); index++) {
                    final PlayListEntry playListItem = mPlayListData.get(index);
                    if (playListItem.id.equals(info.curPlayListId)) {
                        playListItem.videos = info.videos;
                        playListItem.type=info.type;
                        if(!firstLoad){
                            if(videoManager!=null&&videoManager.getCurrentForm()==null) {
                                Log.d(TAG, "==playlistelse==");
                                videoManager.playFromPosition(playListItem,defaultVideoPos);
                                for (PlayListViewListener l : listeners.values()) {
                                    l.onVideoSelected(defaultVideoPos, true, playListItem);
                                }
                            }
                        }
                        break;
                    }
                }
                String currentChannelId = null;
                if (showChannel&&needCache&&channelCaches.get(currentChannelId)!=null) {
                    Log.e(TAG, "mChannelList cache currentChannelId= "+ currentChannelId);
                    ChannelCache channelCache = channelCaches.get(currentChannelId);
                    channelCache.items = mPlayListData;
                    channelCaches.put(currentChannelId, channelCache);
                }
            } else {
                Log.d(TAG, "onPlayListLoaded===mPlayListData is null");
                // Build path: playListInfo is replaced by this answer, and the isChannelPlaying
                // checks below look at this new catalog list.
                mPlayListData = new ArrayList<PlayListEntry>();
                playListInfo = info;
                activityForm.setPlayListType(info.type);
                String curPlayListCategoryId;
                // When the user has selected a channel other than the playing one and it is
                // cached, the current catalog id is reset to the one stored in that cache, so the
                // channel reopens on its last catalog.
                if (showChannel && info.curPlayListCategoryId != null) {
                    curPlayListCategoryId = info.curPlayListCategoryId;
                    boolean needUpdate = currentChannelSelectPos != getActivityForm().getChannelPlayingIndex()
                            && channelCaches.get(curPlayListCategoryId) != null;
                    Log.d(TAG, "onPlayListLoaded currentChannelId: " + curPlayListCategoryId
                            + " cur channel selected pos: " + currentChannelSelectPos + " need update: " + needUpdate
                            + " channel playing: " + mChannelPlayingIndex);
                    if (needUpdate) {
                        ChannelCache cache = channelCaches.get(curPlayListCategoryId);
                        if (cache != null && !TextUtils.isEmpty(cache.id) && playListInfo != null
                                && playListInfo.curPlayListId != null && !cache.id.equals(playListInfo.curPlayListId)) {
                            if (BusinessConfig.debugEnabled) {
                                Log.d(TAG, cache.id + "==isCurrentNoChannelPlay set:= " + playListInfo.curPlayListId);
                            }
                            playListInfo.curPlayListId = cache.id;
                        }
                    }
                } else {
                    curPlayListCategoryId = null;
                }
                String backgroundUrl = null;
                String cornerUrl = null;
                String backgroundRGB = null;
                String logoUrl = info.logoPicUrl;
                String catalogName = "";
                if (info.playList != null && info.playList.size() > 0) {
                    Log.d(TAG,
                            "onPlayListLoaded catalog playing index: "
                                    + mCatalogPlayingIndex
                                    + " play list info size: "
                                    + info.playList.size());
                    // One entry is built per catalog; only the current catalog gets videos now,
                    // and the others get them through loadNextDataFromNet.
                    for (int index = 0; index < info.playList.size(); index++) {
                        PlayListEntry playListItem = new PlayListEntry();
                        playListItem.id = info.playList.get(index).playListId;
                        playListItem.catalogInfo = info.playList.get(index);
                        playListItem.type=info.type;
                        playListItem.size=info.playList.size();
                        playListItem.catalogList=info.playList;
                        if(showChannel) {
                            if (info.categoryList != null&&info.categoryList.size()>0) {
                                mChannelList = info.categoryList;
                            }

                        }
                        // The playing channel index is taken from the answer only when the playing
                        // catalog belongs to this answer's list, or when nothing is playing yet.
                        if (showChannel&&!isChannelPlaying()&& !TextUtils.isEmpty(info.curPlayListCategoryId) && info.categoryList != null && info.categoryList.size() > 0) {

                            for (int j = 0; j < info.categoryList.size(); j++) {
                                if (info.curPlayListCategoryId
                                        .equals(info.categoryList.get(j).id)) {
                                    mChannelPlayingIndex = j;
                                    currentChannelSelectPos=j;
                                    playListItem.channelInfo=info.categoryList.get(j);
                                    Log.d(TAG, "onPlayListLoaded find channel playing index: "
                                            + mChannelPlayingIndex);
                                }
                            }
                        } else {
                            Log.d(TAG, "onPlayListLoaded channel null===");
                        }

                        // In channel mode the background comes from the category; outside it, it
                        // comes from the current catalog a few lines below.
                        if (showChannel&&info.categoryList != null && info.categoryList.size() > 0) {
                            for (int j = 0; j < info.categoryList.size(); j++) {
                                if (info.curPlayListCategoryId
                                        .equals(info.categoryList.get(j).id)) {
                                    backgroundUrl = info.categoryList.get(j).iconPic;
                                    cornerUrl = info.categoryList.get(j).cornerPic;
                                    backgroundRGB = info.categoryList.get(j).bgRGB;
                                    if (BusinessConfig.debugEnabled) {
                                        Log.d(TAG, "onPlayListLoaded channel backgroundUrl===" + cornerUrl + ",backgroundRGB==" + backgroundRGB);
                                    }
                                }
                            }
                        }

                        
                        // The current catalog sets all three catalog indexes and supplies the
                        // title used for listeners.
                        if (!TextUtils.isEmpty(info.curPlayListId) && info.curPlayListId.equals(info.playList.get(index).playListId)) {
                            Log.d(TAG,
                                    "onPlayListLoaded cur play list id: "
                                            + info.curPlayListId + " channel id: " + channelId+",i="+index);
                            mCatalogPlayingIndex = index;
                            currentCatalogIndex=index;
                            catalogSelectPos=index;
                            playListItem.videos = info.videos;
                            if(!showChannel){
                                backgroundUrl = info.playList.get(index).bgPic;
                                cornerUrl=info.playList.get(index).cornerPic;
                                backgroundRGB=info.playList.get(index).bgRGB;
                            }

                            catalogName = info.playList.get(index).playListName;
                        }

                        mPlayListData.add(playListItem);
                    }
                }

                // In channel mode the catalog list shows with at least one catalog; without
                // channels it needs at least two. A single catalog without channels hides the
                // list.
                boolean isShowCatalogList = (info.playList != null && ((showChannel && info.playList.size() > 0) || (!showChannel && info.playList.size() > 1))) ? true : false;
                activityForm.setCatalogVisible(isShowCatalogList);
                if (isShowCatalogList) {
                    activityForm.setCatalogData(info.playList, mCatalogPlayingIndex);

                    // When the playing catalog is in this list, it is selected and marked;
                    // otherwise the selection goes to 0 with no playing mark.
                    if (!isChannelPlaying()) {
                        if(showChannel){
                            Log.d(TAG, "catalog playing index: " + mCatalogPlayingIndex + " current catalog index: " + currentCatalogIndex);

                            mCatalogPlayingIndex=currentCatalogIndex;
                            activityForm.setCatalogSelectPos(mCatalogPlayingIndex);
                            activityForm.getCatalogGrid().setSelectedPosition(mCatalogPlayingIndex);
                        }
                        activityForm.setCatalogPosition(mCatalogPlayingIndex);

                    }else{
                        Log.d(TAG, "==setCatalogIndex====");
                        activityForm.setCatalogSelectPos(0);
                        activityForm.setCatalogPosition(-1);
                    }
                }
                // If this category already has built entries, they replace the fresh list, so
                // videos loaded earlier are kept. If not, the fresh list and the current catalog
                // id are stored in the cache.
                if (showChannel&& channelCaches.get(info.curPlayListCategoryId) != null) {
                    Log.d(TAG, "mChannelList has= ");
                    ChannelCache data = channelCaches
                            .get(info.curPlayListCategoryId);
                    // This passes only when items is non-null and non-empty.
                    if (data.items!=null&& (data.items==null||data.items.size() > 0)) {
                        mPlayListData = data.items;
                        if (BusinessConfig.debugEnabled) {
                            Log.d(TAG, curPlayListCategoryId+"==mChannelList mPlayListData has= " + info.curPlayListCategoryId);
                        }

                    } else {
                        if (BusinessConfig.debugEnabled) {
                            Log.d(TAG, curPlayListCategoryId+ "==mChannelList mPlayListData null put= " + info.curPlayListCategoryId);
                        }
                        data.items = mPlayListData;
                        data.id=info.curPlayListId;
                        channelCaches.put(info.curPlayListCategoryId,
                                data);
                    }
                }
                
                boolean isShowChannelList = false;
                for (PlayListChoiceForm f : forms.values()) {
                    if (!mIsChannelSelectChange) {
                        f.setPositions(mChannelPlayingIndex,mCatalogPlayingIndex,videoPlayingIndex);
                    }
                    // The channel list is shown only when there are at least two categories.
                    isShowChannelList = (info.categoryList != null && info.categoryList.size() > 1) ? true : isShowChannelList;
                }
                if (!mIsChannelSelectChange) {
                    // For example, with defaultVideoPos -1 and defaultVideoId matching the video
                    // at index 4, the position becomes 4.
                    if (defaultVideoPos < 0&&!TextUtils.isEmpty(defaultVideoId)) {
                        if (info.videos != null) {
                            for (int index = 0; index < info.videos.size(); index++) {
                                if (defaultVideoId.equals(info.videos.get(index).videoId)) {
                                    defaultVideoPos = index;
                                    break;
                                }
                            }
                        }
                    }
                    Log.d(TAG, defaultVideoId + "==mDefaultVideoPos==" + defaultVideoPos);
                    // A default id that is not found turns autoplay off and reports the error
                    // before the position falls back to 0.
                    if(videoManager != null && !TextUtils.isEmpty(defaultVideoId)&&defaultVideoPos<0){
                        videoManager.setAutoPlay(false);
                        PlayListUTManager.getInstance().reportPlayListDefaultError(getTBSInfo(),playListId,defaultVideoId);
                    }
                    if(defaultVideoPos < 0) {
                        //no default video,play first
                        defaultVideoPos = 0;
                    }

                    videoPlayingIndex = defaultVideoPos;
                    String videoTitle = "";

                    for (PlayListViewListener l : listeners.values()) {
                        if (info.videos != null&&videoPlayingIndex<info.videos.size()) {
                            videoTitle = info.videos.get(videoPlayingIndex).title;
                        }
                        l.onTitleChanged(catalogName, videoTitle);
                    }
                    // Playback starts here only after initForm; a build from cached data leaves it
                    // to startPlay.
                    if(!firstLoad){
                        if (videoManager!=null&&mPlayListData.size() > 0) {
                            Log.d("VideoListManager","==playVideoListFirst2222:");
                            videoManager.playFromPosition(mPlayListData.get(mCatalogPlayingIndex),videoPlayingIndex);
                           
                            for (PlayListViewListener l : listeners.values()) {
                                l.onVideoSelected(videoPlayingIndex, true, mPlayListData.get(mCatalogPlayingIndex));
                            }
                        }
                    }
                }
                Log.d(TAG, defaultVideoId + "===playList first Loaded: VideoPos = " + videoPlayingIndex+",mIsChannelSelectChange="+mIsChannelSelectChange);
                if (BusinessConfig.debugEnabled) {
                    Log.d(TAG, cornerUrl + "===,isShowCatalogList=" + isShowCatalogList+",mCatalogPlayingIndex="+mCatalogPlayingIndex+",mChannelPlayingIndex="+mChannelPlayingIndex+"mCurrentCatlogIndex="+currentCatalogIndex);
                }

                for (PlayListChoiceForm f : forms.values()) {
                    // Channel data and channel marks are pushed only on the first channel display,
                    // before any channel selection change.
                    if (showChannel&&!mIsChannelSelectChange && isShowChannelList) {

                        f.setChannelData(info.categoryList,mChannelPlayingIndex);
                        if(!isChannelPlaying()){

                            f.setChannelPosition(mChannelPlayingIndex);
                        }else{
                            f.setChannelPosition(-1);
                        }
                        if (activity != null) {
                                activity.setChannelChoiceDelayed(f.getFormType(),true);
                        }
                    }
                    // Forms are shown only when the playing catalog belongs to this list;
                    // otherwise their video mark is cleared.
                    if (!isChannelPlaying()) {
                        f.show();
                    }else{
                        f.setVideoPosition( -1);
                    }
                }

                for (PlayListViewListener l : listeners.values()) {
                    l.setCatalogVisible(isShowCatalogList);
                    l.setLoading(false);
                    l.onBackgroundChanged(backgroundUrl, cornerUrl,backgroundRGB,logoUrl);
                }
                final PlayListInfo fInfo = info;
                // On a worker thread, the answer is saved under the activity's cache id, but only
                // if nothing is cached yet and playListId is not in preloadIds.
                TaskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        if (activity != null){
                            String id = activity.getCacheId();
                            if (id != null&&PlayListCache.getInstance().getPlayListInfo(id) == null
                                    && preloadIds.indexOf(playListId) < 0) {
                                PlayListCache.getInstance().savePlayListInfo(id, fInfo);
                            }
                        }
                    }
                });
                isFirst = true;
            }

            for (PlayListChoiceForm f : forms.values()) {
                if(BusinessConfig.debugEnabled)Log.d(TAG, "===id====="+info.curPlayListId+",pos=="+f.getCatalogSelectedPos());
                // Only forms whose selected catalog is the answer's catalog get its videos; an
                // index out of range throws, and the rest of the method is then skipped by the
                // catch.
                if (info.curPlayListId.equals(mPlayListData.get(f.getCatalogSelectedPos()).id)) {
                    if(BusinessConfig.debugEnabled)
                        Log.d(TAG, videoPlayingIndex + "===isFirst====" + isFirst + ",mDefaultVideoPos=" + defaultVideoPos);
                    if (showChannel) {
                        if (isChannelPlaying()) {
                            f.setVideoData(info.videos,-1);
                        } else {
                            f.setVideoData(info.videos, videoPlayingIndex);
                        }
                    } else {
                        // Without channels, the marked video is always defaultVideoPos for the
                        // loaded catalog.
                        if (videoPlayingIndex != defaultVideoPos) {
                            videoPlayingIndex = defaultVideoPos;
                        }
                        f.setVideoData(info.videos,
                                videoPlayingIndex);
                    }

                    if (!isChannelPlaying()) {
                        if (f.getCatalogSelectedPos() == mCatalogPlayingIndex) {
                            f.setVideoPosition(videoPlayingIndex);
                        }else{
                            f.setVideoPosition(-1);
                        }
                    }
                }
            }
            CarouselTimingTracker.getInstance().stop("onPlayListLoaded");
            // Posted to the main looper so that the next background request is issued after this
            // call returns; each answer that reaches this method queues the next one.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadNextDataFromNet();
                    Log.d(TAG, "mIsShowChannel----:" + showChannel);
                    if (showChannel) {
                        loadChannelNextDataFromNet();
                    }
                }
            });

           // An open player menu is refreshed with the new program info.
           if(videoManager!=null){
                if (videoManager.getPlayerMenuDialog() != null && videoManager.getPlayerMenuDialog().isShowing()) {
                    Log.d(TAG, "getPlayerMenuDialog notify----:");
                    videoManager.setNeedFullPlayText(true);
                    videoManager.getPlayerMenuDialog().updateData(videoManager.getProgramInfo());
                }
           }
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the playing catalog at videoPlayingIndex; this covers builds made while firstLoad was
     * true.
     */
    public void startPlay() {
        Log.d(TAG, "==startPlay==");
        if (videoManager!=null&&mPlayListData!=null&&mPlayListData.size() > 0) {
            Log.d("VideoListManager", "==playVideoListFirst2222:");
            videoManager.playFromPosition(mPlayListData.get(mCatalogPlayingIndex), videoPlayingIndex);
        }
    }

    /**
     * First requests the selected channel of any form if it is uncached, and returns after that
     * one request. Once that channel is cached, it requests every uncached channel at once; their
     * answers are only cached by showPlayListData.
     */
    private void loadChannelNextDataFromNet() {
        Log.d(TAG, "loadChannelNextDataFromNet:");
        if(mChannelList != null) {
            try {
                for(PlayListChoiceForm form : forms.values()) {
                    if(form.getChannelSelectedPos() >= 0 &&
                            form.getChannelSelectedPos() < mChannelList.size()) {
                        final PlayListChannelInfo info = mChannelList.get(form.getChannelSelectedPos());
                        if(channelCaches.get(info.id) == null) {
                            Log.d(TAG, "loadChannelNextDataFromNet: nextPos00 = " + info.id);
                            loadDataFromNet(null,null,channelTitles, info.id,defaultChannelId);
                            return;
                        }
                    }
                }

                for(PlayListChoiceForm form : forms.values()) {
                    final int selectedPos = form.getChannelSelectedPos();
                    if(selectedPos >= 0 && selectedPos < mChannelList.size()) {
                        for(int i = 0; i < mChannelList.size(); i++) {
                            final PlayListChannelInfo info = mChannelList.get(i);
                            if(channelCaches.get(info.id) != null) {
                                continue;
                            }
                            Log.d(TAG, "loadChannelNextDataFromNet: nextPos11 = " + info.id);
                            loadDataFromNet(null,null,channelTitles, info.id,defaultChannelId);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if(videoManager!=null){
                videoManager.getProgramInfo();
            }
           
            Log.d(TAG, "loadChannelNextDataFromNet: all tab loaded, size = " + mChannelList.size());
        }
    }

    /**
     * Issues at most one catalog request per call. It first tries a form's selected catalog, then
     * the first catalog in list order that has no videos and has not been requested. The answer
     * comes back through onPlayListLoaded, which posts this method again. For example, with
     * entries a (loaded), b and c: the first call requests b, the next requests c, and the third
     * finds nothing.
     */
    private void loadNextDataFromNet() {
        if (mPlayListData != null) {
            for (PlayListChoiceForm form : forms.values()) {
                if (form.getCatalogSelectedPos() >= 0
                        && form.getCatalogSelectedPos() < mPlayListData.size()) {
                    PlayListEntry tmpMpData = mPlayListData.get(form.getCatalogSelectedPos());
                    if (tmpMpData != null) {
                        int index=requestedIds.indexOf(tmpMpData.id);

                        // This skips entries whose videos are non-empty or that were already
                        // requested; an empty video list counts as not loaded.
                        if (tmpMpData.videos != null&&(tmpMpData.videos==null||tmpMpData.videos.size() > 0)||index>=0) {
                            continue;
                        }
                        if(BusinessConfig.debugEnabled)Log.d(TAG, "=loadNexDataFromNet: nextPos 00,id=="+tmpMpData.id);

                        // This calls the presenter directly, so it does not wait for or set the
                        // loading flag.
                        if (dataLoader != null) {
                            try {
                                dataLoader
                                        .loadPlayListData(tmpMpData.id,null,null,null,defaultChannelId);
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                        requestedIds.add(tmpMpData.id);
                        return;
                    }
                }
            }
            try {

                for (int i = 0; i < mPlayListData.size(); i++) {
                    PlayListEntry tmpMpData = mPlayListData.get(i);
                    if (tmpMpData != null) {
                        int index=requestedIds.indexOf(tmpMpData.id);
                        if ((tmpMpData.videos != null && (tmpMpData.videos==null || tmpMpData.videos.size() > 0))||index>=0) {
                            continue;
                        }
                        if(BusinessConfig.debugEnabled)Log.d(TAG, "=loadNexDataFromNet: nextPos 11= " + i+",id=="+tmpMpData.id);

                        if (dataLoader != null) {
                            try {
                                dataLoader
                                        .loadPlayListData(tmpMpData.id,null,null,null,defaultChannelId);
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                        requestedIds.add(tmpMpData.id);
                        return;
                    }
                }

            }catch (Exception e){

            }
            if(videoManager!=null){
                videoManager.getProgramInfo();
            }
            if(BusinessConfig.debugEnabled)Log.d(TAG, "loadNextDataFromNet: all tab loaded, size = " + mPlayListData.size()+",mtopListId="+requestedIds.size());
        }

    }

    /**
     * The answer returns through showCatalogRecData.
     */
    private void requestCatalogInfo(final PlayListCatalogInfo catalogInfo) {
        if (dataLoader != null) {
            dataLoader.loadCatalogRecData(catalogInfo);
        }
    }

    private void updateRecommend(final PlayListCatalogInfo catalogInfo, final List<PlayListCatalogRecInfo> recInfos) {
        // Compares identity with the manager's current catalog, so recommendations for a catalog
        // that is no longer playing are dropped.
        if(catalogInfo != null && recInfos != null && catalogInfo == videoManager.getCatalogInfo()) {
            for(PlayListViewListener l : listeners.values()) {
                l.onRecommendLoaded(recInfos);
            }
        }
    }

    /**
     * Stops the presenter, drops the activity, video manager and data, and releases every form.
     * Any exception along the way is ignored, and the remaining steps are then skipped.
     */
    public void release() {
        Logger2.i(TAG, "onDestroy");
        try {
            if (dataLoader != null) {
                dataLoader.stop();
            }
            activity = null;
            videoManager = null;
            playListInfo = null;
            mPlayListData = null;
            mCatalogPlayingIndex = 0;
            videoPlayingIndex = 0;
            mChannelPlayingIndex=0;
            showChannel=false;
            channelCaches.clear();
            for(PlayListChoiceForm view : forms.values()) {
                view.release();
                view.destroy();
            }
            forms.clear();
            listeners.clear();
        } catch(Exception e) {

        }
    }

    /**
     * A second listener for the same type is ignored.
     */
    public void addListener(FORM_TYPE type, PlayListViewListener l) {
        if(!listeners.containsKey(type)) {
            listeners.put(type, l);
        }
    }

    public PlayListInfo getPlayListInfo() {
        return playListInfo;
    }

    /**
     * In channel mode it returns the cached items of the playing channel, looked up by category
     * id. These may be null. It falls back to mPlayListData when the lookup throws.
     */
    public List<PlayListEntry> getPlayListData(){
        if (showChannel){

            try {
                return channelCaches.get(mChannelList.get(mChannelPlayingIndex).id).items;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return mPlayListData;
    }
    /**
     * True only in channel mode when the playing catalog's info is not in playListInfo.playList,
     * which means the video playing comes from a channel other than the one shown. Any exception
     * yields false.
     */
    public boolean isChannelPlaying(){
        int index=-1;
        try {
            if(showChannel&&videoManager!=null&&videoManager.getCurrentForm()!=null&&playListInfo!=null){
                index= playListInfo.playList.indexOf(videoManager.getCurrentForm().catalogInfo);
                if(BusinessConfig.debugEnabled)Log.d(TAG, "==isUpdateChannelStatus getPlayListItem id=="+index);
                if(index<0){
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * True only without channels, with more than one catalog, when the selected catalog differs
     * from the playing one. For example, with 3 catalogs, playing index 0 and selection 2, the
     * result is true.
     */
    public boolean isCurrentNoCatalogPlay() {

        if(BusinessConfig.debugEnabled)Log.d(TAG, "==isCurrentNoCatalogPlay mCurrentCatlogIndex=="+mCatalogPlayingIndex+",mCurrentCatalogSelectPos=="+catalogSelectPos);
        return showChannel || playListInfo == null || playListInfo.playList == null || playListInfo.playList.size() <= 1 || mCatalogPlayingIndex == catalogSelectPos ? false : true;
    }

    public void setPlayListInfo(PlayListInfo info) {
        playListInfo = info;
    }

    /**
     * Hides the guide view of every catalog item currently laid out in the form's catalog grid.
     */
    private void resetChannelViews(PlayListChoiceForm form) {
        try {
            for(int i = 0; i < form.getCatalogGrid().getChildCount(); i++) {
                View child = form.getCatalogGrid().getChildAt(i);
                if(child != null && child.getTag() instanceof CatalogAdapter.CatalogViewHolder) {
                    CatalogAdapter.CatalogViewHolder vh = (CatalogAdapter.CatalogViewHolder) (child.getTag());
                    vh.guideView.setVisibility(View.GONE);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the id in playListInfo.curPlayListCategoryId. If the playing channel's cache points
     * at another catalog, the cache is updated so that returning to the channel reopens this
     * catalog.
     */
    private void updateCurrentCatalogId(String id) {
        try {
            if (playListInfo != null) {
                playListInfo.curPlayListCategoryId = id;
            }
          Log.d(TAG, "=updtatePlayCatlogid="+id);
            if (mChannelList != null && mChannelList.size() != 0) {
                String currentChannelId = mChannelList.get(mChannelPlayingIndex).id;
                ChannelCache channelCache = channelCaches.get(currentChannelId);
                if(channelCache != null&&!channelCache.info.curPlayListId.equals(id)) {
                    Log.d(TAG, channelCache.info.curPlayListId+"=updtatePlayCatlogid1111="+id);
                    channelCache.info.curPlayListId=id;
                    channelCaches.put(currentChannelId, channelCache);
                }else{
                    if(BusinessConfig.debugEnabled){
                        
                        Log.d(TAG, "update play catalog has="+id);
                        if(channelCache!=null&&channelCache.info!=null)
                            Log.d(TAG, "cur play list catalog id: "+ channelCache.info.curPlayListCategoryId);
                    }
                }
            } else {
                Log.e(TAG, "=updtatePlayCatlogid return=");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true after moving a form's selection back to what is playing. Focus in the channel
     * list, or a channel selection differing from the playing one, resets channel and catalog.
     * Focus in the catalog list resets the catalog. Focus in the video list resets only when the
     * selected video or catalog differs. Without focus in any list, the result is false.
     */
    public boolean isNeedBackVideo(final FORM_TYPE type) {
        Log.d(TAG, "isNeedBackVideo===");
        if(videoManager != null) {
            try {
                boolean hasFocus = false;
                final PlayListChoiceForm form = getForm(type);
                hasFocus = (form != null && (form.getVideoContainer() != null && form.getVideoContainer().hasFocus()) || (form != null && form.getCatalogContainer() != null && form.getCatalogContainer().hasFocus()) || (form != null && form.getChannelContainer() != null && form.getChannelContainer().hasFocus())) ? true : false;
                if (!hasFocus) {
                    Log.e(TAG, "isNeedBackVideo=return false==");
                    return false;
                }
                if(form != null && form.getVideoContainer() != null && form.getVideoGrid() != null) {
                    final FrameLayout video = form.getVideoContainer();
                    if(BusinessConfig.debugEnabled)Log.d(TAG, "mVideoManager.getCurrentIndex()===" + videoManager.getCurrentIndex() );
                    if (showChannel&&channelTitles != null && channelTitles.size() > 1&&( (form.getChannelContainer() != null && form.getChannelContainer().hasFocus())||mChannelPlayingIndex!=form.getChannelGrid().getSelectedPosition())) {
                        if(BusinessConfig.debugEnabled)Log.d(TAG, "mVideoManager.channel===");
                        form.setChannelSelectPos(mChannelPlayingIndex);
                        form.setCatalogSelectPos(mCatalogPlayingIndex);
                        form.setVideoHighlight(videoManager.getCurrentIndex());
                        setGridSelection(form.getChannelGrid(), mChannelPlayingIndex);
                        setGridSelection(form.getCatalogGrid(), mCatalogPlayingIndex);
                        
                        form.setBackToVideo(true);
                        return true;
                    } else if (form.getCatalogContainer() != null && form.getCatalogContainer().hasFocus()) {
                        if(BusinessConfig.debugEnabled)Log.d(TAG, "mVideoManager.catalog===");
                        form.setCatalogSelectPos(mCatalogPlayingIndex);
                        form.setVideoHighlight(videoManager.getCurrentIndex());
                        setGridSelection(form.getCatalogGrid(), mCatalogPlayingIndex);
                        form.setBackToVideo(true);
                        return true;
                    } else if(video.hasFocus()) {
                        if(form.getVideoSelectedPos() != videoManager.getCurrentIndex() || (form.isNeedRefocus()&&form.getCatalogSelectedPos() != mCatalogPlayingIndex)) {
                            if (form.getCatalogGrid().getSelectedPosition() != mCatalogPlayingIndex) {
                                form.setCatalogSelectPos(mCatalogPlayingIndex);
                            }
                            if(BusinessConfig.debugEnabled)Log.d(TAG, form.getVideoSelectedPos() + "==mVideoManager.video===" + videoManager.getCurrentIndex() );
                            form.getVideoAdapter().setPlayingPos(videoManager != null ? videoManager.getCurrentIndex() : 0);
                            form.setVideoHighlight(videoManager != null ? videoManager.getCurrentIndex() : 0);
                            if (form.getCatalogGrid().getSelectedPosition() != mCatalogPlayingIndex)
                                setGridSelection(form.getCatalogGrid(), mCatalogPlayingIndex);
                            form.setBackToVideo(true);
                            return true;
                        }
                    }
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
            if(BusinessConfig.debugEnabled)Log.i(TAG, "isNeedBackVideo false===");
        }
        return false;
    }
    /**
     * Before moving the selection, resets the bold text and colour of the previously selected
     * item; in the catalog grid, its background is also reset.
     */
    private void setGridSelection(BaseGridView gridView, int index) {
        try {
            if (index != gridView.getSelectedPosition()) {
                View child = gridView.getLayoutManager().findViewByPosition(gridView.getSelectedPosition());
                if (child != null) {
                    NormalMarqueeTextView titleTv = (NormalMarqueeTextView)child.findViewById(R.id.title);
                    if (titleTv!=null){
                        titleTv.getPaint().setFakeBoldText(false);
                        titleTv.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_default));
                    }

                    if(gridView.getId() == R.id.play_list_catalogs) {
                        FrameLayout bg = (FrameLayout) child.findViewById(R.id.view_father);
                        if (bg != null) {
                            bg.setBackgroundDrawable(ResUtil.getDrawable(R.drawable.play_list_item_bg));
                        }
                    }
                }
                gridView.setSelectedPosition(index);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    public int getCatalogPlayingIndex(){
        return this.mCatalogPlayingIndex;
    }
    public int getChannelPlayingIndex(){return this.mChannelPlayingIndex;}

    /**
     * Acts only when catalogTextReset is set, and clears the flag. Catalog titles other than the
     * playing one are restyled: the selected title gets the selected or white colour, and the rest
     * get the default colour when the grid has no focus.
     */
    public void resetCatalogTextView(){
        try {
            if(BusinessConfig.debugEnabled)Log.d(TAG, "-==resetCatalogListTextView="+ catalogTextReset);
            if (catalogTextReset) {
                catalogTextReset = false;
                if (getActivityForm() != null && getActivityForm().getCatalogGrid() != null) {
                    for (int i = 0; i < getActivityForm().getCatalogGrid().getChildCount(); i++) {
                        View catalog = getActivityForm().getCatalogGrid().getChildAt(i);
                        if (catalog.getTag() instanceof CatalogAdapter.CatalogViewHolder) {
                            CatalogAdapter.CatalogViewHolder vh = (CatalogAdapter.CatalogViewHolder) catalog.getTag();
                            vh.titleView.getPaint().setFakeBoldText(false);
                            if (i != mCatalogPlayingIndex) {
                                if (i == catalogSelectPos) {
                                    if (vh.activated) {
                                        vh.titleView.getPaint().setFakeBoldText(true);
                                        vh.titleView.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_select));
                                    } else {
                                        vh.titleView.setTextColor(ResUtil.getColor(R.color.tui_text_color_white));
                                    }
                                } else if (!getActivityForm().getCatalogGrid().hasFocus()) {
                                    vh.titleView.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_default));
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * After release, this returns a new empty TBSInfo instead of null.
     */
    public TBSInfo getTBSInfo(){
        return activity!=null?activity.getTBSInfo():new TBSInfo();
    }
    /**
     * Preloads the clicked video by building a URI from the app key and the video's id. An entry
     * without videos, an empty id or an index out of range means no preload, because the exception
     * is swallowed.
     */
    private void preloadVideo(PlayListEntry playListItem,int position){

                try{
                    String vid=null;
                    if(playListItem!=null&&playListItem.videos!=null&&playListItem.videos.size()>0){
                        vid=playListItem.videos.get(position).videoId;
                    }
                    Log.d(TAG, "onClickPreLoad=="+vid);
                    if (TextUtils.isEmpty(vid)) {
                        Logger2.e(TAG, "onClickPreLoad=return=");
                        return;
                    }

                    JSONObject args = new JSONObject();

                    args.put("uri",MiscUtils.getAppKey() + "://"  +
                            "playlist?playListId=1133" +
                            "&defaultVideoId=" + vid);
                    ShuttlePreload.getInstance().startPreloadHis (
                            BusinessConfig.getApplication()
                            ,"URI"
                            , args
                            , args.toString()
                    );
                }catch(Exception e){

                }
    }
}
