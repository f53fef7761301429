/*
 * Drives the selection list on a detail screen and keeps it in step with playback through
 * VideoManager. initJujiView picks one of three layouts from the program (the ZongyiGeneralManager
 * block, or the juji grid with an AroundAdapter, XuanjiChildAdapter or XuanjiDianshijuAdapter)
 * and, for non-dianying programs, a group tab grid whose selected tab sets which page the juji
 * grid shows. Clicks and focus on either grid go through JujiItemListener, which switches the play
 * index on videoManager, moves the playing marker and reports the event through UtManager. Later
 * playback changes come back through notifyDataChange or refreshProgram, which convert a full-list
 * play index into adapter, page and group positions, subtracting competition (around) items where
 * present. initJujiView must run before those calls, because they use the grids, adapters and
 * program it stores.
 */
package com.youku.tv.detail.manager;

import com.yunos.tv.common.log.Logger2;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.raptor.framework.focus.edge.ReachEdgeHelper.OnReachEdgeListener;
import com.youku.raptor.leanback.BaseGridView;
import com.yunos.tv.playvideo.rate.ViewVisibilityUtils;
import com.youku.tv.detail.DetailApp;
import com.youku.tv.detail.adapter.AroundAdapter;
import com.youku.tv.detail.adapter.AroundBaseAdapter;
import com.youku.tv.detail.adapter.XuanjiChildAdapter;
import com.youku.tv.detail.adapter.XuanjiDianshijuAdapter;
import com.youku.tv.detail.adapter.XuanjiGroupAdapter;
import com.youku.tv.detail.holder.XuanjiViewHolder;
import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.callback.VideoManager;
import com.youku.tv.detail.creater.DetailSequenceViewCreater;
import com.youku.tv.detail.listener.BaseAroundListener;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.utils.JujiUtil;
import com.youku.tv.detail.widget.sequence.SpacingDecoration;
import com.youku.tv.detail.widget.sequence.TabItemView;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.entity.VideoGroup;
import com.yunos.tv.playvideo.PlayGlobal;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.util.ResUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

public class XuanjiManager {

    /**
     * Tells switchNextGroup and switchLastGroup which grid reached its edge: FROM_GROUP pages both
     * adapters unconditionally, while FROM_JUJI lets the juji adapter refuse the switch and also
     * moves the juji selection.
     */
    public static final int FROM_GROUP = 1;
    public static final int FROM_JUJI = 2;

    /**
     * The layouts and grids are looked up from jujiRootView during setup and stay null until
     * setupJuji or initGroupList runs.
     */
    LinearLayout rootLayout;
    FrameLayout jujiFatherLayout;
    LinearLayout groupFatherLayout, xuanjiContainer;
    BaseGridView jujiGridView, groupGridView;
    /**
     * Set by initJujiView and read by the listener, the loading code and both report methods.
     */
    ProgramRBO program;
    /**
     * Holds one of AroundAdapter, XuanjiChildAdapter or XuanjiDianshijuAdapter, chosen in
     * setupJuji. An adapter already attached to the grid is reused when it has the required class.
     */
    AroundBaseAdapter jujiAdapter;
    XuanjiGroupAdapter groupAdapter;
    DetailFunction detailContext;
    public VideoManager videoManager;
    /**
     * initJujiView casts this root to LinearLayout, so callers must pass a LinearLayout.
     */
    ViewGroup jujiRootView;
    /**
     * Derived from the width at a 16:9 ratio. For example, a width of 1920 gives ceil(1920 /
     * 1.7778) = ceil(1079.99…) = 1080.
     */
    int screenHeight;
    int screenWidth;
    /**
     * Only the value "server" lets initTipsManager create a SequenceTipsManager.
     */
    String dataSourceType;
    int pageSize = 20;

    /**
     * Read once from a device property that defaults to "true". Any other value turns off hiding,
     * so a list with fewer than two items is still shown.
     */
    private boolean oneVideoHide = "true".equalsIgnoreCase(DeviceInfo.getProperty("detail_one_video_hide", "true"));

    /**
     * Set back to true whenever jujiGridView is first looked up and cleared once a decoration or
     * item margin is added. Repeated setupJuji calls therefore do not add spacing more than once.
     */
    private boolean needItemDecoration = true; // 只添加一次

    /**
     * Taken from JujiUtil.isShowAsChild. It selects the detail_juji_child grid and
     * XuanjiChildAdapter, and it adds the around offset to clicks.
     */
    private boolean showAsChild = false;

    private boolean flagC = false;
    private boolean flagD = false;

    /**
     * isLoadingAround is set by tryLoadNextAround and cleared when setupJuji rebuilds the dianying
     * list or when refreshProgram runs. pendingLoadAround records a tail-focus request that
     * arrived while a page was still loading.
     */
    private boolean isLoadingAround = false;
    private boolean pendingLoadAround = false;

    /**
     * The last group tab handled on focus. It is reset to -1 when the group grid loses focus, so
     * focusing the same tab again re-runs the selection.
     */
    int selectedGroupPosition = -1;

    /**
     * Top margins for the tips view. The small one loses another 8 dp every time initGroupList
     * drops an existing group adapter.
     */
    public int jujiTipsMarginTopSmall = ResUtil.getDimensionPixels(R.dimen.detail_juji_tips_margin_top_small);
    public int jujiTipsMarginTopBig = ResUtil.getDimensionPixels(R.dimen.detail_juji_tips_margin_top_big);

    /**
     * Created only in setupJuji's zongyi branch; notifyDataChange forwards non-dianying updates to
     * it.
     */
    private ZongyiGeneralManager zongyiManager;

    /**
     * Only keeps the context. Every view and adapter is bound later by initJujiView.
     */
    public XuanjiManager(DetailFunction tvDetailActivity) {
        Logger2.info(TAG, "new XuanjiNewManager : " + tvDetailActivity);
        detailContext = tvDetailActivity;
    }

    /**
     * Pushes a non-null manager into an adapter or zongyi manager that already exists; ones
     * created later receive it in setupJuji. A null value is stored but not pushed.
     */
    public void setVideoManager(VideoManager videoManager) {
        this.videoManager = videoManager;
        if (videoManager != null) {
            if (jujiAdapter != null) {
                jujiAdapter.setVideoManager(videoManager);
            }
            if (zongyiManager != null) {
                zongyiManager.attachVideoManager(videoManager);
            }
        }
    }

    /**
     * One instance is built per grid (jujiListener and groupListener). Every callback uses
     * view_id, which is the id of the grid that raised it, to decide between group-tab handling
     * and juji-item handling.
     */
    public class JujiItemListener extends BaseAroundListener {

        public JujiItemListener(BaseGridView gridView) {
            super(gridView);
        }

        @Override
        public boolean isTouchMode() {
            return jujiRootView.isInTouchMode();
        }

        @Override
        public void performItemOnClick(View view, int position, int view_id) {
            if (view == null) {
                return;
            }

            if (BusinessConfig.debugEnabled) {
                Logger2.info(TAG, "xuanji onItemClick position:" + position);
            }
            // Without a network the method returns before any playback or view state changes.
            if (PlayGlobal.checkNetworkAndAlert(detailContext.getRaptorContext().getContext()) == false) {
                Logger2.error(TAG, "network unavaiable, do not change");
                return;
            }
            if (videoManager == null) {
                Logger2.error(TAG, "mYingshiVideoManager is null, performItemOnClick return!");
                return;
            }
            // Positions in the detail_juji_ji grid are relative to the current page;
            // toAbsolutePosition turns them into indexes into the full list.
            if (view_id == R.id.detail_juji_ji) {
                position = jujiAdapter.toAbsolutePosition(position);
            }

            int currentProgram = videoManager.getProgress();
            int preposition = 0;


            // 需要偏移加上竞品的数量
            if (hasCompetition(program) && view_id == R.id.detail_juji_child) {
                preposition = getAroundCount(program);
            }

            // The validity check runs on the position before the around offset is added.
            if (JujiUtil.isInvalidSequence(program, position)) {
                Logger2.error(TAG, "performItemOnClick: invalid sequence click position=" + position);
                return;
            }

            if (currentProgram != position + preposition) {
                videoManager.setSpeedLevel(position + preposition);
                videoManager.setRepeat(true);
                videoManager.setSubtitleVisible(true);
                // While the cover is shown, login is forced instead of calling
                // setPositionWithFlag. The speed level, repeat and subtitle settings above have
                // already been applied.
                if (videoManager.isCoverShown()) {
                    LoginManager.instance().forceLogin(detailContext.getActivity(),
                            "yingshi_detail");
                } else {
                    videoManager.setPositionWithFlag(position + preposition, true);
                }

                // The index callback receives the shifted play index, not the adapter position.
                if (videoManager.getIndexCallback() != null) {
                    videoManager.getIndexCallback().onIndex(preposition + position);
                }
                // The view of the old play index is found before notifyDataSetChanged so its dot
                // can be hidden.
                View currentChild = null;
                if (view_id == R.id.detail_juji_ji || view_id == R.id.detail_juji_child) {
                    currentChild = jujiGridView.getLayoutManager().findViewByPosition(currentProgram);
                    // The adapter is given the unshifted position, because its items exclude the
                    // around entries.
                    jujiAdapter.setPlayingPosition(position);
                    jujiAdapter.setFocused(jujiGridView.hasFocus());
                    if (jujiAdapter instanceof XuanjiDianshijuAdapter) {
                        if (view.getTag() instanceof XuanjiDianshijuAdapter.EpisodeViewHolder) {
                            XuanjiDianshijuAdapter.EpisodeViewHolder holder = (XuanjiDianshijuAdapter.EpisodeViewHolder) view.getTag();
                            ((XuanjiDianshijuAdapter) jujiAdapter).setSelectedHolder(holder);
                        }
                    }
                    jujiAdapter.notifyDataSetChanged();
                }
                if (currentChild != null) {
                    ImageView iv = (ImageView) currentChild.findViewById(R.id.imageview_dot);
                    if (iv != null) {
                        iv.setVisibility(View.INVISIBLE);
                    }
                }
                ImageView iv = (ImageView) view.findViewById(R.id.imageview_dot);
                if (iv != null) {
                    iv.setVisibility(View.VISIBLE);
                }
            } else {
                // Clicking the item that is already playing while the cover is up forces login.
                // This branch returns, so no click is reported.
                if (videoManager.isCoverShown()) {
                    if (videoManager.isAutoPlayEnabled()) {
                        videoManager.setRepeat(true);
                        videoManager.setSubtitleVisible(true);
                    }
                    LoginManager.instance().forceLogin(detailContext.getActivity(),
                            "yingshi_detail");
                    return;
                } else {
                    // With autoplay, the same index is started again. Otherwise the view is only
                    // notified when looping while the video is visible, in memory-optimized mode,
                    // or when small-window play is allowed.
                    videoManager.resumeFromHistory();
                    if (videoManager.isAutoPlayEnabled()) {
                        videoManager.setRepeat(true);
                        videoManager.setSubtitleVisible(true);
                        videoManager.setPositionWithFlag(position + preposition, true);
                    } else if((videoManager.isLooping() && detailContext != null && detailContext.isVideoUnVisible()==false)
                            ||YingshiConfig.isUseOptimizeMemory()
                            ||YingshiConfig.isSmallWindowPlayable(program)){
                        videoManager.notifyVideoChanged();
                    }
                }
            }
            // Reports the adapter-space position without the around offset. It is reached after
            // both branches, except for the cover return and the early returns above.
            reportJujiClick("yingshi_detail_xuanji", position);
        }

        @Override
        public void onItemFocusChanged(View view, int position, boolean is_selected, int view_id) {
            if (is_selected) {
                if (view_id == R.id.detail_juji_group && position >= 0) {
                    // A repeated focus on the tab that is already selected is ignored until
                    // selectedGroupPosition is reset.
                    if (selectedGroupPosition == position) {
                        return;
                    }
                    if (jujiGridView.getSelectedPosition() < groupAdapter.getGroupEndEpisode(position)
                            && jujiGridView.getSelectedPosition() < groupAdapter.getGroupFirstEpisode(position)) {
                    }
                    // Swaps the juji page to this group before the tab styling is updated.
                    selectGroupAt(position);
                    onGridScrolled(groupGridView, groupAdapter.getItemCount(), position);
                    // Only one TabItemView stays active. The one remembered in
                    // groupAdapter.tabItemView is deactivated before the new one takes its place.
                    if (view instanceof TabItemView) {
                        if (groupAdapter.tabItemView != null && !view.equals(groupAdapter.tabItemView)) {
                            groupAdapter.tabItemView.setActive(false, false);
                        }
                        ((TabItemView) view).setActive(true, true);
                        groupAdapter.tabItemView = (TabItemView) view;
                    }
                    Logger2.info(TAG, "detail_juji_group isSelected");
                    selectedGroupPosition = position;
                } else if (view_id == R.id.detail_juji_ji ||
                        view_id == R.id.detail_juji_child) {
                    // Focus events for a view that is not the grid's current selected position are
                    // dropped.
                    if (jujiGridView.getSelectedPosition() != position) {
                        return;
                    }
                    // if not around, convert
                    if (view_id == R.id.detail_juji_ji && !(jujiAdapter instanceof AroundAdapter)) {
                        position = jujiAdapter.toAbsolutePosition(position);
                    }
                    if (view_id == R.id.detail_juji_ji && tipsManager != null) {
                        if (JujiUtil.isInvalidSequence(program, position)) {
                            tipsManager.showInvalidTips(ResUtil.getString(R.string.txt_invalid_juji), view);
                        } else {
                            tipsManager.showTips(jujiAdapter.getTitleAt(position), view);
                        }
                    }
                    // Prefetches the next around page when focus is within the last five items and
                    // program.isVideoGroupHasNext(1) holds. With 20 items, position 15 triggers it
                    // (15 >= 20 - 5) and position 14 does not.
                    if(jujiAdapter instanceof AroundAdapter && JujiUtil.isDianying(program)){
                        if(is_selected && position >= jujiAdapter.getItemCount()-5 && program.isVideoGroupHasNext(1)){
                            if(isLoadingAround){
                                pendingLoadAround = true;
                            }else {
                                tryLoadNextAround();
                            }
                        }else{
                            Logger2.info(TAG, " not need tryLoadNextAround ");
                        }
                    }
                    // In touch mode, focus landing on a non-hovered view away from
                    // lastHoverPosition is handed back to the last hovered view, and selection
                    // styling is skipped. A hovered view becomes the new lastHoverPosition.
                    if (view != null && isTouchMode()) {
                        if (!view.isHovered() && position != lastHoverPosition) {
                            Logger2.info(TAG, "change focused, mSequenceLastHoverPosition = " + lastHoverPosition);
                            View hoverView = jujiGridView.getLayoutManager().findViewByPosition(lastHoverPosition);
                            if (hoverView != null) {
                                hoverView.setHovered(true);
                                hoverView.requestFocus();
                            }
                            return;
                        } else if (view.isHovered()) {
                            lastHoverPosition = position;
                        }
                    }
                    setViewSelected(view, true);
                }
            } else {
                // On focus loss only juji items are deselected; group tabs are handled in
                // mOnFocusChangeListener.
                if ((view_id == R.id.detail_juji_ji ||
                        view_id == R.id.detail_juji_child) && view != null) {
                    setViewSelected(view, false);
                }
            }
            setTabTextState(view, is_selected);
        }

        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child,
                                              int position, int subposition, boolean is_selected) {
            super.onChildViewHolderSelected(parent, child, position, subposition, is_selected);
        }

        @Override
        public void onChildSelected(RecyclerView parent, View view, int position) {
            if (parent == jujiGridView) {
                performItemOnClick(view, position, parent.getId());
            } else if (parent == groupGridView && isTouchMode()) {
                onItemFocusChanged(view, position, true, R.id.detail_juji_group);
            }
        }

    }

    /**
     * 尝试下一页竞品加载
     */
    private void tryLoadNextAround(){
        Logger2.info(TAG, " tryLoadNextAround ");
        if(jujiAdapter instanceof AroundAdapter){
            VideoGroup videoGroup = ((AroundAdapter)jujiAdapter).getVideoGroup();
            if (detailContext!=null && videoGroup!=null && videoGroup.video!=null && videoGroup.video.hasNext) {
                isLoadingAround = true;
                detailContext.bindProgramData(program,
                        videoGroup.video.pageNo+1,
                        ProgramRBO.PAGE_SIZE_AROUND,
                        videoGroup.groupType,
                        videoGroup.groupId,
                        null,
                        -1);
            }
        }
    }

    /**
     * 初始化剧集列表
     * @return 显示了剧集或综艺列表时为1，否则为0
     */
    public int initJujiView(ViewGroup jujiRootView, final ProgramRBO tvProgram,
                            boolean needReload, String lastPlayFromActivity,String dataSourceType) {
        program = tvProgram;
        this.dataSourceType = dataSourceType;
        Logger2.info(TAG, "jujiRootView : " + jujiRootView);
        this.jujiRootView = jujiRootView;
        rootLayout = (LinearLayout) this.jujiRootView;
        screenWidth = this.jujiRootView.getResources().getDisplayMetrics().widthPixels;
        screenHeight = (int) (Math.ceil(screenWidth / 1.7778));

        // Writes the adapter page size into the program so that group and page arithmetic on both
        // adapters use the same size.
        program.JUJI_GROUP_NUM = XuanjiDianshijuAdapter.pageSize;

        int numberOfStories = 0;
        numberOfStories += setupJuji(program, needReload, lastPlayFromActivity);

        if (!JujiUtil.isDianying(program)) {
            initGroupList(program, needReload);
        }
        return numberOfStories;
    }

    /**
     * 默认剧集列表
     * @return 显示了剧集或综艺列表时为1，否则为0
     */
    private int setupJuji(final ProgramRBO tvProgram, boolean needReload, String lastPlayFromActivity) {

        Logger2.info(TAG, "initJuji isVideoFromExtra : " + needReload
                + ", videoID : " + lastPlayFromActivity + ", mOneVideoHide : " + oneVideoHide);

        if (!JujiUtil.hasValidSequence(tvProgram)) {
            if (jujiRootView != null)
                ViewVisibilityUtils.setVisibility(jujiRootView, View.GONE);
            setJujiFatherVisible(false);
            setZongyiVisible(false);
            rootLayout.setVisibility(View.GONE);
            Logger2.info(TAG, "initJuji is not Have Valid Sequence return");
            return 0;
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }

        if(JujiUtil.isZongyi(tvProgram)) {
            Logger2.info(TAG, "initJuji zongyi");
            zongyiManager = new ZongyiGeneralManager(detailContext);
            if (videoManager != null) {
                zongyiManager.attachVideoManager(videoManager);
            }
            zongyiManager.init(jujiRootView, tvProgram, false, "");
            setJujiFatherVisible(false);
            setZongyiVisible(true);
            return 1;
        }

        // A return value of -1 means the last-played item was not found in the full list.
        int selectePos = findPlayIndex(tvProgram);

        Logger2.info(TAG, "initJuji selectePos : " + selectePos
                + " ,isVideoFromExtra : " + needReload);

        // Without a reload, an unknown index falls back to the first item. With needReload the -1
        // is kept, so no item is marked playing and no selection is made.
        if (needReload == false && selectePos < 0) {
            selectePos = 0;
        }

        // The container is prepared only once. A pre-built sequence view from DetailApp.sInitTasks
        // is inserted at child index 1 with a -14 dp top margin; otherwise the small ViewStub is
        // inflated, also only once.
        if (xuanjiContainer == null) {
            xuanjiContainer = (LinearLayout) jujiRootView.findViewById(R.id.ll_xuanji);
            View view = (View) DetailApp.sInitTasks.getView(DetailSequenceViewCreater.viewType);
            if (view != null) {
                xuanjiContainer.addView(view, 1);
                if(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
                    ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin = -DetailHelper.dpToPx(14.0F);
                }
                Logger2.info(TAG, "ll_xuanji DetailSequenceViewCreater");
            } else if (smallStub == null) {
                Logger2.info(TAG, "ll_xuanji ViewStub");
                smallStub = (ViewStub) jujiRootView.findViewById(R.id.xuanji_dianshiju_small_stub);
                if (smallStub != null) {
                    smallStub.inflate();
                }
            }
        }

        boolean isNoShowJuji = false;
        showAsChild = JujiUtil.isShowAsChild(program);
        // A child-style list with fewer than two valid sequences is suppressed unless competition
        // info exists. A dianying list is judged by the size of the full sequence list instead.
        if (showAsChild && tvProgram.getVideoSequenceRBO_VALID().size() < 2) {
            Logger2.info(TAG, "xuanji show as Child but vaild video size < 2");
            if(tvProgram.competitionInfo==null) {
                isNoShowJuji = true;
            } else {
                Logger2.info(TAG, "xuanji show as competition");
            }
        } else if (JujiUtil.isDianying(tvProgram) && tvProgram.getVideoSequenceRBO_ALL().size() < 2) {
            Logger2.info(TAG, "xuanji show as Movie but vaild video size < 2");
            isNoShowJuji = true; // 电影集数小于2, 不显示剧集列表
        }

        // Suppression only hides views when oneVideoHide is true; otherwise the one-item list is
        // still built below.
        if (isNoShowJuji && oneVideoHide) {
            setZongyiVisible(false);
            setJujiFatherVisible(false);
            ViewVisibilityUtils.setVisibility(jujiRootView, View.GONE);
            ViewVisibilityUtils.setVisibility(rootLayout, View.GONE);
            return 0;
        } else {
            if (showAsChild) {
                // The grid is looked up only on the first call. Later calls keep whichever grid
                // was found first.
                if (jujiGridView == null) {
                    needItemDecoration = true;
                    jujiGridView = (BaseGridView) jujiRootView
                            .findViewById(R.id.detail_juji_child);
                    jujiGridView.setFocusAlignedItems(2);
                    ViewVisibilityUtils.setVisibility(jujiRootView.findViewById(R.id.detail_juji_ji), View.GONE);
                }
            } else {
                if (jujiGridView == null) {
                    needItemDecoration = true;
                    jujiGridView = (BaseGridView) jujiRootView.findViewById(R.id.detail_juji_ji);
                    ViewVisibilityUtils.setVisibility(jujiRootView.findViewById(R.id.detail_juji_child), View.GONE);
                }
            }

            // A fresh listener is made on each setup. Reused adapters receive it through
            // setItemListener so that they do not call an old listener.
            jujiListener = new JujiItemListener(jujiGridView);
            jujiGridView.setVisibility(View.VISIBLE);
            AroundBaseAdapter tempAdapter = null;
            // The grid's current adapter is reused when it already has the class needed below, so
            // its state is kept between setups.
            RecyclerView.Adapter tempOriginalAdapter = jujiGridView.getAdapter();
            if(JujiUtil.isDianying(program)){
                if (jujiGridView != null
                        && jujiGridView.getLayoutParams() != null) {
                    // Dianying lists get a fixed 142 dp height and 32 dp item spacing, added only
                    // once thanks to needItemDecoration.
                    jujiGridView.getLayoutParams().height = DetailHelper.dpToPx(142.0F);
                    if (needItemDecoration) {
                        jujiGridView.addItemDecoration(new SpacingDecoration(DetailHelper.dpToPx(32.0F)));
                        needItemDecoration = false;
                    }
                }
                if(tempOriginalAdapter instanceof AroundAdapter){
                    tempAdapter = (AroundBaseAdapter)tempOriginalAdapter;
                    tempAdapter.setItemListener(jujiListener);
                } else {
                    tempAdapter = new AroundAdapter(detailContext.getRaptorContext(),jujiGridView, jujiListener,true);
                    // The child-view-holder listener is registered only when a new AroundAdapter
                    // is created.
                    jujiGridView.setOnChildViewHolderSelectedListener(jujiListener);
                }
                // the film's videos, by their play index (AroundAdapter.setProgram fills a series' only)
                ((AroundAdapter) tempAdapter).setSequences(tvProgram.getVideoSequenceRBO_ALL());
                isLoadingAround = false;
            } else if (showAsChild) {
                if (needItemDecoration) {
                    jujiGridView.setItemMargin(ResUtil.getDimensionPixels(R.dimen.yingshi_dp_32));
                    needItemDecoration = false;
                }
                if(tempOriginalAdapter instanceof XuanjiChildAdapter){
                    tempAdapter = (AroundBaseAdapter) tempOriginalAdapter;
                    tempAdapter.setItemListener(jujiListener);
                } else {
                    tempAdapter = new XuanjiChildAdapter(detailContext.getRaptorContext(), jujiListener);
                }
            } else {
                if (needItemDecoration) {
                    jujiGridView.addItemDecoration(new SpacingDecoration(ResUtil.getDimensionPixels(R.dimen.detail_item_juji_space)));
                    needItemDecoration = false;
                }
                if(tempOriginalAdapter instanceof XuanjiDianshijuAdapter){
                    tempAdapter = (AroundBaseAdapter) tempOriginalAdapter;
                    tempAdapter.setItemListener(jujiListener);
                } else {
                    // At the juji grid's right or left edge, focus pages to the next or previous
                    // group. Returning true consumes the key, and switchNextGroup/switchLastGroup
                    // return false when the juji adapter refuses the switch.
                    tempAdapter = new XuanjiDianshijuAdapter(detailContext.getRaptorContext(), jujiGridView, jujiListener, new OnReachEdgeListener() {

                        @Override
                        public boolean onReachEdge(int direction, int columnNo, View v) {
                            Logger2.info(TAG, "mJujiListView onReachEdge direction : " + direction);
                            if (direction == View.FOCUS_RIGHT) {
                                return switchNextGroup(FROM_JUJI);
                            } else if (direction == View.FOCUS_LEFT) {
                                return switchLastGroup(FROM_JUJI);
                            }
                            return false;
                        }
                    });
                }
            }
            jujiAdapter = tempAdapter;
            if (videoManager != null) {
                jujiAdapter.setVideoManager(videoManager);
            }
            // The video manager is set before setProgram, so the adapter already has it when it
            // binds the program.
            jujiAdapter.setProgram(tvProgram);

            // 竞品的position转换
            if (hasCompetition(tvProgram)) {
                selectePos = selectePos - getAroundCount(tvProgram);
                if(selectePos < 0) {
                    selectePos = -1;
                }
            }
            jujiAdapter.setPlayingPosition(selectePos);

            // The adapter is attached before notifying and before the listeners are wired, so the
            // callbacks see the new adapter.
            jujiGridView.setAdapter(jujiAdapter);
            jujiAdapter.notifyDataSetChanged();
            jujiGridView.setOnChildSelectedListener(jujiListener);
            jujiGridView.setOnItemClickListener(jujiListener);
            jujiGridView.setOnFocusChangeListener(mOnFocusChangeListener);
            jujiGridView.addOnScrollListener(mScrollListener);
            Logger2.info(TAG, "initJuji mJujiAdapter.getItemCount():" + jujiAdapter.getItemCount());

            jujiFatherLayout = (FrameLayout) jujiRootView
                    .findViewById(R.id.juji_father_layout);
            // The selection is only set for an index within getTotalCount. toViewPosition maps
            // that index to its position in the paged view.
            if (selectePos >= 0 && selectePos < jujiAdapter.getTotalCount()) {
                int viewSelectePos = jujiAdapter.toViewPosition(selectePos);
                Logger2.info(TAG, "initJuji viewSelectePos: " + viewSelectePos);
                jujiGridView.setSelectedPosition(viewSelectePos);

            }

            setJujiFatherVisible(true);
            setZongyiVisible(false);
        }

        return 1;
    }

    /**
     * Looks the layout up by id on every call; ViewVisibilityUtils applies the visibility.
     */
    private void setZongyiVisible(boolean show){
        View layout = jujiRootView.findViewById(R.id.zongyi_general_layout);
        ViewVisibilityUtils.setVisibility(layout, show ? View.VISIBLE : View.GONE);
    }

    private void setJujiFatherVisible(boolean show){
        View layout = jujiRootView.findViewById(R.id.juji_father_layout);
        ViewVisibilityUtils.setVisibility(layout, show ? View.VISIBLE : View.GONE);
    }

    /**
     * Acts only when the juji adapter is a XuanjiDianshijuAdapter. It rebinds the group and juji
     * adapters to the new program, then moves the selection, marker and group tab to selectePos.
     */
    public void refreshProgram(ProgramRBO tvProgram, int selectePos) {
        Logger2.info(TAG, "refreshProgram selectePos : " + selectePos
                + " ,refreshProgram" + tvProgram);
        // Cleared before the adapter type check, so any refresh ends an around load in flight.
        isLoadingAround = false;
        if (!(jujiAdapter instanceof XuanjiDianshijuAdapter)) {
            return;
        }
        if (groupAdapter != null) {
            groupAdapter.setProgram(tvProgram);
        }
        jujiAdapter.setProgram(tvProgram);
        notifyDataChange(selectePos);
        forceUpdateGroupState(selectePos);
    }

    /**
     * newIndex is a full-list play index. For dianying it is used directly as the playing
     * position. An around index clears the marker. Otherwise the juji grid, both adapters' pages
     * and the group tab all follow it.
     */
    public void notifyDataChange(int newIndex) {
        Logger2.info(TAG, "NotifyDataChange: newIndex = " + newIndex);
        if (JujiUtil.isDianying(program)){
            Logger2.info(TAG, "NotifyDataChange: isDianying " + newIndex);
            if(jujiAdapter!=null){
                jujiAdapter.setPlayingPosition(newIndex);
                jujiAdapter.notifyDataSetChanged();
            }
        } else {
            // Indexes that fall in the around part have no item in the juji adapter, so the marker
            // is cleared with -1.
            if(JujiUtil.isAround(program, newIndex)){
                Logger2.info(TAG, "NotifyDataChange: isAround " + newIndex);
                if(jujiAdapter!=null){
                    jujiAdapter.setPlayingPosition(-1);
                    jujiAdapter.notifyDataSetChanged();
                }
            } else {
                // Selection and paging are skipped when the juji grid is missing or not visible.
                if(isJujiShowing()){
                    Logger2.info(TAG, "NotifyDataChange: isShowJuji " + newIndex);
                    int viewSelectePos = jujiAdapter.toViewPosition(newIndex);
                    Logger2.info(TAG, "NotifyDataChange viewSelectePos: " + viewSelectePos);
                    jujiGridView.setSelectedPosition(viewSelectePos);
                    if (jujiGridView != null && jujiAdapter != null) {
                        if(groupAdapter!=null){
                            // Both adapters switch to the page that contains newIndex, so the
                            // group tabs and the items stay aligned.
                            groupAdapter.switchGroupPosition(groupAdapter.toGroupIndex(newIndex));
                        }
                        jujiAdapter.switchGroupPosition(jujiAdapter.toPageIndex(newIndex));
                    }
                    // 因为竞品选集数量
                    if (hasCompetition(program)) {
                        // The same offset as in setupJuji applies: with 2 around items, index 6
                        // marks position 4, and index 1 marks none (-1).
                        int playingPosition = newIndex - getAroundCount(program);
                        if (playingPosition < 0) {
                            playingPosition = -1;
                        }
                        jujiAdapter.setPlayingPosition(playingPosition);
                    } else {
                        jujiAdapter.setPlayingPosition(newIndex);
                    }
                    jujiAdapter.setFocused(jujiGridView.hasFocus());
                    jujiAdapter.notifyDataSetChanged();
                    // Moves the group tab to the tab that holds the new index and updates its
                    // active styling.
                    changeGroupState(newIndex, groupGridView, groupAdapter);
                }
            }

            // The zongyi manager gets every non-dianying update, whether or not the juji grid is
            // showing.
            if(zongyiManager!=null){
                zongyiManager.notifyDataChange(newIndex);
            }
        }
    }

    /**
     * True only when the grid exists and is VISIBLE; an INVISIBLE or GONE grid counts as not
     * showing.
     */
    public boolean isJujiShowing() {
        return jujiGridView != null && jujiGridView.getVisibility() == View.VISIBLE;
    }

    public BaseGridView getJujiGridView(){
        return jujiGridView;
    }

    /**
     * 初始化剧集分组列表
     * @return 显示了分组列表时为1，否则为0
     */
    private int initGroupList(final ProgramRBO tvProgram, boolean needReload) {
        if(!JujiUtil.canShowJujiGroupInfo(tvProgram)){
            Logger2.info(TAG, "==initGroupList== !canShowJujiGroupInfo");
            DetailHelper.setVisibilityChanged(groupFatherLayout, View.GONE);
            DetailHelper.setVisibilityChanged(groupGridView, View.GONE);
            if(groupAdapter!=null){
                try {
                    groupAdapter.setProgram(tvProgram);
                    groupAdapter.notifyDataSetChanged();
                    groupAdapter = null;
                    // Each teardown of an existing adapter lowers the small tips margin by another
                    // 8 dp, so repeated teardowns add up.
                    jujiTipsMarginTopSmall += -DetailHelper.dpToPx(8.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(JujiUtil.canShowSequenceTips(program)){
                initTipsManager(jujiTipsMarginTopSmall);
            }
            return 0;
        }else{
            Logger2.info(TAG, "==initGroupList== canShowJujiGroupInfo");
            // With the group row shown, the tips use the larger top margin and are created
            // regardless of JujiUtil.canShowSequenceTips.
            initTipsManager(jujiTipsMarginTopBig);
            if (groupStub == null) {
                groupStub = (ViewStub) jujiRootView.findViewById(R.id.xuanji_dianshiju_group_stub);
                if (groupStub != null) {
                    groupStub.inflate();
                }

            }
            if(groupFatherLayout==null || groupGridView ==null){
                groupFatherLayout = (LinearLayout) jujiRootView
                        .findViewById(R.id.juji_group_father);
                groupGridView = (BaseGridView) jujiRootView
                        .findViewById(R.id.detail_juji_group);
                // The spacing decoration is added only when the views are first bound, so reuse
                // does not stack it.
                groupGridView.addItemDecoration(new SpacingDecoration(ResUtil.getDimensionPixels(R.dimen.detail_item_juji_space)));
            }
            groupListener = new JujiItemListener(groupGridView);

            XuanjiGroupAdapter tempGroupAdapter = null;
            RecyclerView.Adapter tempOriginalGroupAdapter = groupGridView.getAdapter();
            if(tempOriginalGroupAdapter instanceof XuanjiGroupAdapter){
                tempGroupAdapter = (XuanjiGroupAdapter)tempOriginalGroupAdapter;
                tempGroupAdapter.setItemListener(groupListener);
            } else {
                tempGroupAdapter = new XuanjiGroupAdapter(detailContext.getRaptorContext(), groupListener,new OnReachEdgeListener() {

                    @Override
                    public boolean onReachEdge(int direction, int columnNo, View v) {
                        if (direction == View.FOCUS_RIGHT) {
                            return switchNextGroup(FROM_GROUP);
                        } else if (direction == View.FOCUS_LEFT) {
                            return switchLastGroup(FROM_GROUP);
                        }
                        return false;
                    }
                });
            }

            groupAdapter = tempGroupAdapter;

            // The group comes from the last-played file. needReload forces -1, the same rule
            // setupJuji applies.
            int selectePos = HuazhiPlayUtils.findIndexByFileName(tvProgram, tvProgram.lastplayFileName, tvProgram.lastFileId);
            if (needReload){
                selectePos = -1;
            }

            groupAdapter.setProgram(tvProgram);
            groupGridView.setAdapter(groupAdapter);

            int groupPos = groupAdapter.toGroupIndex(selectePos);
            Logger2.info(TAG, "mJujiGroupListView groupPosition : " + groupPos);
            // A group index past the last page is reset to the first group.
            if(groupPos >= groupAdapter.getPageCount()){
                groupPos = 0;
            }
            DetailHelper.setVisibilityChanged(groupFatherLayout, View.VISIBLE);
            DetailHelper.setVisibilityChanged(groupGridView, View.VISIBLE);
            groupAdapter.switchGroupPosition(groupPos);
            jujiAdapter.switchGroupPosition(groupPos);
            groupAdapter.notifyDataSetChanged();

            Logger2.info(TAG, "mJujiGroupListView selectePos : " + selectePos);

            int realGroupPos = groupAdapter.toGroupIndex(selectePos);
            Logger2.info(TAG, "mJujiGroupListView groupRealPos : " + realGroupPos);

            // The item position is computed from the unclamped group index. It is applied after a
            // 300 ms delay rather than right after setAdapter.
            final int groupViewPos = groupAdapter.toGroupItemPosition(realGroupPos);
            Logger2.info(TAG, "mJujiGroupListView groupViewPos : " + groupViewPos);

            groupGridView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    groupGridView.setSelectedPosition(groupViewPos);

                }
            }, 300);

            groupGridView.setOnChildSelectedListener(groupListener);

            groupGridView.setOnItemClickListener(groupListener);

            groupGridView.setOnFocusChangeListener(mOnFocusChangeListener);

            // The extra bottom padding is only applied when the juji area is visible at this
            // point.
            if (jujiFatherLayout != null
                    && jujiFatherLayout.getVisibility() == View.VISIBLE) {
                jujiFatherLayout
                        .setPadding(
                                jujiFatherLayout.getPaddingLeft(),
                                jujiFatherLayout.getPaddingTop(),
                                jujiFatherLayout.getPaddingRight(),
                                ResUtil.getDimensionPixels(R.dimen.detail_juji_with_group_padding_bottom));
            }
        }
        return 1;
    }

    private SequenceTipsManager tipsManager;
    /**
     * Creates the tips manager once, and only for the "server" data source, applying the offset
     * and margin. An existing manager only has its top margin updated.
     */
    private void initTipsManager(int topmargin){
        Logger2.info(TAG, "initSequenceTipsManager tipsMarginTop : " + topmargin + ", dataSourceType : " + dataSourceType);
        if (tipsManager == null && "server".equals(dataSourceType)) {
            Logger2.info(TAG, "  initSequenceTipsManager ");
            ViewStub viewStub = (ViewStub) jujiRootView.findViewById(R.id.xuanji_juji_tips_stub);
            tipsManager = new SequenceTipsManager(viewStub, topmargin);
            tipsManager.setOffset(ResUtil.getDimensionPixels(R.dimen.detail_item_juji_space));
            tipsManager.setTopMargin(topmargin);
        } else if (tipsManager != null){
            tipsManager.setTopMargin(topmargin);
        }
    }

    /**
     * A null around list counts as zero, so the offset arithmetic elsewhere stays valid.
     */
    public static int getAroundCount(ProgramRBO program) {
        List<SequenceRBO> list = program.getVideoSequenceRBO_AROUND();
        if(list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * The target group comes from groupAdapter.getNextRealGroupPosition. From the juji grid, the
     * juji adapter must accept the switch first, otherwise false leaves the edge key unconsumed.
     * The group adapter then follows and selection jumps to the first item. From the group grid
     * both adapters switch unconditionally. Either way, the group grid selection ends on
     * groupAdapter.currentSelectPosition.
     */
    public boolean switchNextGroup(int whichGridview) {
        if (groupAdapter == null || jujiAdapter == null) {
            return false;
        }
        int currentSelectViewPosition = groupAdapter.getNextRealGroupPosition();
        Logger2.info(TAG, "switchNextGroup : " + currentSelectViewPosition);

        if(FROM_JUJI == whichGridview){
            if(!jujiAdapter.switchGroupPosition(currentSelectViewPosition)){
                return false;
            }
            groupAdapter.switchGroupPosition(currentSelectViewPosition);
            // The child at index 0 is captured before the selection changes and gets focus styling
            // 200 ms later.
            final View view = jujiGridView.getChildAt(0);
            jujiGridView.setSelectedPosition(0);
            jujiGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTabTextState(view, true);
                }
            }, 200);
            Logger2.info(TAG, "switchNextGroup FROM_JUJI ");
        } else if(FROM_GROUP == whichGridview){
            groupAdapter.switchGroupPosition(currentSelectViewPosition);
            jujiAdapter.switchGroupPosition(currentSelectViewPosition);
            Logger2.info(TAG, "switchNextGroup FROM_GROUP ");
        }

        Logger2.info(TAG, "switchNextGroup currentSelectViewPosition : " + groupAdapter.currentSelectPosition);

        groupGridView.setSelectedPosition(groupAdapter.currentSelectPosition);

        return true;
    }

    /**
     * Mirrors switchNextGroup, using getLastRealGroupPosition and moving the selection to the last
     * item (getItemCount() - 1) on the new page.
     */
    public boolean switchLastGroup(int whichGridview) {
        if (groupAdapter == null || jujiAdapter == null) {
            return false;
        }
        int currentSelectViewPosition = groupAdapter.getLastRealGroupPosition();
        Logger2.info(TAG, "switchLastGroup : " + currentSelectViewPosition);

        if(FROM_JUJI == whichGridview){
            if(!jujiAdapter.switchGroupPosition(currentSelectViewPosition)){
                return false;
            }
            groupAdapter.switchGroupPosition(currentSelectViewPosition);
            final View view = jujiGridView.getChildAt(jujiAdapter.getItemCount()-1);
            jujiGridView.setSelectedPosition(jujiAdapter.getItemCount()-1);
            jujiGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTabTextState(view, true);
                }
            }, 200);
            Logger2.info(TAG, "switchLastGroup FROM_JUJI ");
        } else if(FROM_GROUP == whichGridview){
            groupAdapter.switchGroupPosition(currentSelectViewPosition);
            jujiAdapter.switchGroupPosition(currentSelectViewPosition);
            Logger2.info(TAG, "switchLastGroup FROM_GROUP ");
        }

        Logger2.info(TAG, "switchLastGroup currentSelectViewPosition : " + groupAdapter.currentSelectPosition);

        groupGridView.setSelectedPosition(groupAdapter.currentSelectPosition);

        return true;
    }

    /**
     * position is a group grid item and is mapped with toGlobalPosition. The juji adapter is
     * switched even when the group did not change. Only a real change reports the tab and moves
     * the juji selection to the first item.
     */
    public boolean selectGroupAt(int position) {
        if (jujiGridView == null || jujiAdapter == null || groupAdapter == null) {
            return false;
        }
        boolean groupChanged = groupAdapter.switchGroupPosition(groupAdapter.toGlobalPosition(position));
        jujiAdapter.switchGroupPosition(groupAdapter.toGlobalPosition(position));
        if(groupChanged){
            String title = groupAdapter != null ? groupAdapter.getGroupTitle(position) : "";
            reportEpisodeTab(title);
            jujiGridView.setSelectedPosition(0);
        }
        return true;
    }

    /**
     * Null-safe: a null program or missing competitionInfo both count as no competition.
     */
    public static boolean hasCompetition(ProgramRBO program) {
        return program != null && program.competitionInfo != null;
    }

    /**
     * mIsSrcolling tracks whether the grid is in a non-idle scroll state. It only updates in touch
     * mode or while already scrolling, so a key-driven scroll that starts outside touch mode is
     * not tracked.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        boolean mIsSrcolling = false;

        @Override
        public void onScrollStateChanged(RecyclerView parent, int state) {
            if(jujiRootView.isInTouchMode()|| mIsSrcolling){
                if(state == RecyclerView.SCROLL_STATE_IDLE){
                    mIsSrcolling = false;
                } else {
                    mIsSrcolling = true;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView parent, int dx, int dy) {
        }
    };

    public static void onGridScrolled(BaseGridView grid, int totalItemCount, int position) {
    }

    // last hovered position
    private int lastHoverPosition = 0;

    /**
     * Shared by both grids. The group grid locks the adapter's focus state, clamps and reapplies
     * its selection and activates that tab. The juji grid styles its focused child. On focus loss
     * the tips are hidden, the group tab stays active without focus styling and
     * selectedGroupPosition is reset.
     */
    View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (BusinessConfig.debugEnabled) {
                Logger2.info(TAG, "mOnFocusChangeListener onFocusChange v:" + v + ", hasFocus:" + hasFocus);
            }

            if(v == null){
                return;
            }

            if (v.getId() == R.id.detail_juji_group) {
                groupAdapter.setFocusLocked(hasFocus);
            }

            if (hasFocus) {
                if (v.getId() == R.id.detail_juji_group) {
                    int pos = groupGridView.getSelectedPosition();
                    // The selection is clamped into [0, count - 1]. With 4 tabs, -1 becomes 0 and
                    // 6 becomes 3; with no tabs the result is -1.
                    pos = pos < 0 ? 0 : pos;
                    pos = pos >= groupAdapter.getItemCount() ? groupAdapter.getItemCount() - 1 : pos;
                    groupGridView.setSelectedPosition(pos);
                    View view = groupGridView.getLayoutManager().findViewByPosition(pos);
                    if(view instanceof TabItemView){
                        ((TabItemView) view).setActive(true, true);
                    }
                }
                if(v.getId() == R.id.detail_juji_ji && jujiGridView!=null) {
                    setTabTextState(jujiGridView.getFocusedChild(), true);
                }
            } else {
                if(v.getId() == R.id.detail_juji_ji){
                    if(tipsManager != null){
                        tipsManager.hide();
                    }
                }
                if(v.getId() == R.id.detail_juji_group) {
                    int pos = groupGridView.getSelectedPosition();
                    View view = groupGridView.getLayoutManager().findViewByPosition(pos);
                    if(view instanceof TabItemView){
                        ((TabItemView) view).setActive(true, false);
                    }
                    selectedGroupPosition = -1;
                }
            }
        }
    };


    private boolean flagJ = false;
    private boolean flagK = false;

    private Rect rect = new Rect();

    /**
     * Only attached children are visited; each one is compared to position by its adapter
     * position.
     */
    public static void setChildrenSelected(BaseGridView girdview, int position){
        if(null != girdview){
            for(int index = 0; index < girdview.getChildCount(); index++){
                boolean selected = girdview.getChildAdapterPosition(girdview.getChildAt(index)) == position;
                setViewSelected(girdview.getChildAt(index), selected);
            }
        }
    }

    public static void setViewSelected(View view, boolean selected){
    }

    /**
     * The styling is chosen by the type of the view's tag. A tag that is neither holder type
     * leaves the view unchanged, and a null view is ignored.
     */
    private void setTabTextState(View view, boolean hasFocus){
        if (view != null) {
            if (view.getTag() instanceof XuanjiViewHolder) {
                XuanjiViewHolder holder = (XuanjiViewHolder) view.getTag();
                holder.setActive(hasFocus);
            }
            if (view.getTag() instanceof XuanjiDianshijuAdapter.EpisodeViewHolder) {
                Logger2.info(TAG, "setXuanjiTextState XuanjiDianshijuAdapter : " + hasFocus);
                XuanjiDianshijuAdapter.EpisodeViewHolder ejiViewHolder = (XuanjiDianshijuAdapter.EpisodeViewHolder) view.getTag();
                ejiViewHolder.setFocusedStyle(hasFocus);
            }
        }
    }

    /**
     * Maps a full-list index to its group, marks that group playing and selects it without
     * changing the TabItemView styling. It does nothing unless the group grid is visible.
     */
    public void forceUpdateGroupState(int position){
        if (isViewVisible(groupGridView)) {
            int groupPosition = groupAdapter.toGroupIndex(position);
            groupAdapter.setPlayingPosition(groupPosition);
            Logger2.info(TAG, "forceUpdateGroupState: jujiPosition = " + position + ", gPos = " + groupPosition);
            groupGridView.setSelectedPosition(groupPosition);
        }
    }

    /**
     * When the target group differs from the current selection, marks it playing, moves the
     * selection, deactivates the old tab and activates the new one without focus styling. When it
     * matches, it only records the tab in adapter.tabItemView and restyles it with the view's real
     * focus state.
     */
    public static void changeGroupState(int position, BaseGridView gridView, XuanjiGroupAdapter adapter) {
        if (isViewVisible(gridView)) {
            int groupPosition = adapter.toGroupIndex(position);
            int lastPosition = gridView.getSelectedPosition();
            Logger2.info(TAG, "changeGroupState: jujiPosition = " + position + ", gPos = " + groupPosition + ", lasPos = " + lastPosition);
            if (lastPosition != groupPosition) {
                adapter.setPlayingPosition(groupPosition);
                gridView.setSelectedPosition(groupPosition);
                // The old tab is looked up by its previous position after the selection has moved.
                View view = gridView.getLayoutManager().findViewByPosition(lastPosition);
                if(view instanceof TabItemView){
                    ((TabItemView) view).setActive(false, false);
                }
                view = gridView.getLayoutManager().findViewByPosition(gridView.getSelectedPosition());
                if(view instanceof TabItemView){
                    ((TabItemView) view).setActive(true, false);
                }

                // Invisible grids are not touched; the call is only logged.
                onGridScrolled(gridView, adapter.getItemCount(), groupPosition);
            } else {
                View view = gridView.getLayoutManager().findViewByPosition(gridView.getSelectedPosition());
                if (view instanceof TabItemView) {
                    TabItemView item = (TabItemView) view;
                    if(adapter!=null){
                        adapter.tabItemView = item;
                    }
                    item.setActive(true, view.hasFocus());
                }
            }
        } else {
            Logger2.error(TAG,"changeGroupState jujiPosition : "+position);
        }
    }

    private static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Builds a tab-click event from the current program. video_id falls back to the program id
     * when the show id is empty, and missing values are sent as the string "null". Any exception
     * is caught and printed, so reporting never interrupts tab switching.
     */
    private void reportEpisodeTab(String tab) {
        try {
            if (videoManager == null){
                return;
            }
            Map<String, String> tbsInfo = new HashMap<String, String>();
            if (videoManager.getCurrentProgram() != null) {
                String show_id = videoManager.getCurrentProgram().getShow_showId();
                tbsInfo.put("video_id", TextUtils.isEmpty(show_id) ? videoManager.getCurrentProgram()
                        .getProgramId() : show_id);
            } else {
                tbsInfo.put("video_id", "null");
            }
            if (videoManager.getCurrentProgram() != null) {
                String show_id = videoManager.getCurrentProgram().getShow_showId();
                tbsInfo.put("show_id", TextUtils.isEmpty(show_id) ? "null" : show_id);
            } else {
                tbsInfo.put("show_id", "null");
            }
            if (videoManager.getCurrentProgram() != null) {
                tbsInfo.put("video_name", videoManager.getCurrentProgram().getShow_showName());
            } else {
                tbsInfo.put("video_name", "null");
            }
            tbsInfo.put("type", "xuanji");

            tbsInfo.put("plugin_mode", String.valueOf(detailContext.isFullScreenMode()));
            MapUtils.putValue(tbsInfo, "episode_tab", tab);
            UtManager.getInstance().sendTbsEventWithInfo("click_detail_episode_tab", tbsInfo, videoManager.getVideoTbsInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报选集点击
     * @param controlName
     * @param episode
     */
    private void reportJujiClick(String controlName, int episode) {
        try {
            if (program == null || videoManager == null) {
                return;
            }
            Map<String, String> tbsInfo = new HashMap<String, String>();

            // A negative episode is left out of the event instead of being sent as -1.
            if (episode >= 0) {
                tbsInfo.put("episode", String.valueOf(episode));
            }

            SequenceRBO seqInfo = null;
            // is_loginfree comes from the sequence at the current progress after a bounds check.
            // An out-of-range progress sends "null".
            int progress = videoManager.getProgress();
            List<SequenceRBO> videoSequences = program.getVideoSequenceRBO_ALL();
            if (null != videoSequences && 0 <= progress && progress < videoSequences.size()) {
                seqInfo = videoSequences.get(progress);
            }
            if (seqInfo != null) {
                tbsInfo.put("is_loginfree", String.valueOf(seqInfo.needLogin));
            } else {
                tbsInfo.put("is_loginfree", "null");
            }
            MapUtils.putWithDefault(tbsInfo, "video_id", program.getShow_showId(), "null");
            tbsInfo.put("show_id", program.getShow_showId());
            tbsInfo.put("video_name", program.getShow_showName());
            tbsInfo.put("video_class", "yingshi_detail");
            tbsInfo.put("show_type", String.valueOf(program.getShow_showType()));
            tbsInfo.put("ControlName", controlName);
            tbsInfo.put("plugin_mode", String.valueOf(detailContext.isFullScreenMode()));

            // The event name is "click_" plus the control name, for example
            // "click_yingshi_detail_xuanji" for juji clicks. Exceptions are caught here without
            // being logged.
            UtManager.getInstance().sendTbsEventWithInfo("click_" + controlName, tbsInfo, detailContext.getTbsInfo());
        } catch (Exception e) {
        }
    }

    private ViewStub smallStub;
    private ViewStub groupStub;
    private static final String TAG = "XuanjiNewManager";

    /**
     * Nonzero results from HuazhiPlayUtils are returned unchanged, and only a result of 0 is
     * checked against the first sequence. For example, with a first video id of 101, a lastFileId
     * of "101" keeps 0 and "202" gives -1. An empty or null list keeps 0.
     */
    public static int findPlayIndex(ProgramRBO program){
        int selectePos = HuazhiPlayUtils.findIndexByFileName(program, program.lastplayFileName, program.lastFileId);
        // 索引为0但第一集并非上次播放的视频时，视为未找到
        if (selectePos == 0) {
            List<SequenceRBO> lst = program.getVideoSequenceRBO_ALL();
            if (lst != null && lst.size() > 0) {
                SequenceRBO rbo = lst.get(0);
                // The video id is compared as a string, so a null lastFileId never matches and
                // also gives -1.
                if(!String.valueOf(rbo.getVideoId()).equals(program.lastFileId)){
                    selectePos = -1;
                }
            }
        }
        Logger2.info(TAG, "findPlayIndex selectePos : " + selectePos);
        return selectePos;
    }

    public TextView textView;
    /**
     * Both listeners are replaced each time setupJuji or initGroupList runs.
     */
    private JujiItemListener jujiListener;
    private JujiItemListener groupListener;
}
