/*
 * Drives the "around" (周边) extras strip on a detail page. bind stores the program and host view,
 * then initAround decides whether the strip appears, finds its title, list and layout views on
 * first use, reuses or creates the adapter, and restores the last-played selection. Later,
 * onPlayIndexChanged and onGroupUpdated move the selection, push fresh program data into the
 * adapter and request the next page as the selection nears the list end. Inner listeners handle
 * item clicks (switching or resuming playback, then sending a click report), touch-mode hover,
 * focus and scroll state, holding data refreshes until scrolling stops.
 */
package com.youku.tv.detail.manager;

import com.yunos.tv.common.log.Logger2;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.raptor.leanback.BaseGridView;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.detail.adapter.AroundAdapter;
import com.youku.tv.detail.adapter.PlaySwitcher;
import com.youku.tv.detail.holder.XuanjiViewHolder;
import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.callback.VideoManager;
import com.youku.tv.detail.component.item.ItemBaseDetail;
import com.youku.tv.detail.listener.BaseAroundListener;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.utils.JujiUtil;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.entity.VideoGroup;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.util.ResUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

public class AroundManager {
    /**
     * Height in dp, turned into pixels by DetailHelper.dpToPx wherever the strip or its list is
     * sized.
     */
    public static final int ExtraHeight = 190;

    /**
     * Starts as the bound detail item; initAround narrows it to the around layout when that layout
     * is first found, so later findViewById calls search inside the strip.
     */
    ViewGroup rootView;

    //周边
    public LinearLayout aroundLayout;

    public TextView aroundTitle;
    View aroundTitleGroup;

    BaseGridView aroundListView;

    ProgramRBO program;
    PlaySwitcher playSwitcher;
    ItemBaseDetail detailItem;

    AroundAdapter aroundAdapter;

    /**
     * Built once, when the list view is first found, and shared as the list's click and selection
     * listener and as the adapter's item listener.
     */
    private AroundItemListener itemListener;

    /**
     * Set when a next-page load was wanted while a data refresh was still waiting for scrolling to
     * stop; updateAroundCache runs the load and clears it.
     */
    private boolean pendingLoadNext = false;

    /**
     * Set by a strip click that starts playback; onPlayIndexChanged checks it before moving focus
     * off an episode item.
     */
    boolean fromAroundClick = false;

    /**
     * Once true, isVisibleOnScreen reports the strip visible whatever its child's on-screen
     * rectangle is.
     */
    private boolean aroundShown = false;

    private boolean aroundInitialized = false;

    /**
     * True once the strip is shown and has an adapter; it stops checkAroundVisible and lets the
     * layout listener remove itself.
     */
    private boolean aroundReady = false;

    /**
     * One Rect reused by every visibility check so layout passes allocate nothing.
     */
    private Rect visibleRect = new Rect();

    private boolean scrolling = false;

    /**
     * Records that group data arrived mid-scroll; the scroll listener applies it when the list
     * goes idle.
     */
    private boolean needUpdateAfterScroll = false;

    VideoManager videoManager;
    DetailFunction detailCallback;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        boolean touchScrolling = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // touchScrolling is only updated in touch mode or while a touch scroll is running, and
            // it clears when the state returns to idle.
            if (rootView.isInTouchMode() || touchScrolling) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    touchScrolling = false;
                } else {
                    touchScrolling = true;
                }
            }
            // only handle list view
            if (recyclerView == aroundListView) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    scrolling = false;
                    // A group update that came in while the list scrolled is applied here once the
                    // list settles, and the flag is cleared so it runs once.
                    if(needUpdateAfterScroll){
                        Logger2.debug("ExtraManager", "SCROLL_STATE_IDLE " + "mNeedUpdateAroundAfterScroll");
                        updateAroundCache();
                        needUpdateAfterScroll = false;
                    }
                } else{
                    scrolling = true;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

    };

    /**
     * Position of the item last hovered in touch mode; onItemSelected moves hover and focus back
     * to it when a different, unhovered item gets selected.
     */
    private int lastHoverPosition = 0;

    public AroundManager(DetailFunction callback) {
        this.detailCallback = callback;
    }

    /**
     * When the list gains focus while a looping video plays for a non-competition program, the
     * video is muted and cleared.
     */
    View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (BusinessConfig.DEBUG) {
                com.yunos.tv.common.log.Logger2.debug("ExtraManager", "mOnFocusChangeListener onFocusChange v:" + v + ", hasFocus:" + hasFocus);
            }

            if (v != null && hasFocus && v.getId() == R.id.around_list) {

                if (videoManager != null && videoManager.isLooping()) {
                    if (program != null && program.competitionInfo == null) {
                        videoManager.setMuted(true);
                        videoManager.clearVideo();

                    }
                }

            }

        }

    };

    public static boolean isCompetition(ProgramRBO pProgram) {
        return (pProgram != null && pProgram.competitionInfo != null);
    }

    /**
     * Runs on each global layout of the list; until the strip is ready it tests the list's first
     * child and shows the strip when that child is visible.
     */
    private void checkAroundVisible() {
        if (!aroundReady) {
            if (isVisibleOnScreen(aroundListView == null ? null : aroundListView.getChildAt(0))) {
                showAround();
            }
        }

    }

    private void showAround() {
        aroundShown = true;

        if (aroundInitialized && aroundAdapter != null) {
            aroundReady = true;

            aroundAdapter.setTextItemMode(aroundShown);
        }
    }

    /**
     * A null child falls back to aroundShown; otherwise getGlobalVisibleRect is true when any part
     * of the view is on screen, and aroundShown forces true.
     */
    private boolean isVisibleOnScreen(View target) {
        return target == null ? aroundShown : (target.getGlobalVisibleRect(visibleRect, null) || aroundShown);
    }

    /**
     * Returns 1 when the strip is set up and 0 when it is hidden. With playFirstVideo true no
     * history position is restored, so no item is selected or marked as playing.
     */
    public int initAround(ProgramRBO pProgram, boolean playFirstVideo) {
        boolean toShowAround = false;
        int historyPosition = -1;
        aroundInitialized = true;
        Logger2.debug("ExtraManager", " initAround ");
        // With scg groups the choice comes from logScgGroups; otherwise the strip shows only when
        // the bound program has a non-empty around sequence list.
        if (JujiUtil.useScgGroups(pProgram)) {
            toShowAround = logScgGroups(pProgram);
        } else {
            List<SequenceRBO> aroundrbos = program.getVideoSequenceRBO_AROUND();
            if (aroundrbos != null && aroundrbos.size() > 0) {
                toShowAround = true;
            } else {
                toShowAround = false;
            }

        }
        int ret = -1;
        if (toShowAround) {
            DetailHelper.setVisibilityIfChanged(rootView, View.VISIBLE);
            DetailHelper.setVisibilityIfChanged(aroundLayout, View.VISIBLE);
            Logger2.debug("ExtraManager", " toShowAround : " + toShowAround);
            ret = 1;
            // Layout lookups happen once; after this, rootView points at the strip so the title
            // and list lookups below search only inside it.
            if (aroundLayout == null) {
                aroundLayout = (LinearLayout) rootView.findViewById(R.id.around_layout);
                rootView = aroundLayout;
            }

            DetailHelper.setVisibilityIfChanged(aroundLayout, View.VISIBLE);

            if (aroundTitle == null) {
                aroundTitle = (TextView) rootView.findViewById(R.id.around_title);
            }
            if (aroundTitleGroup == null) {
                aroundTitleGroup = rootView.findViewById(R.id.around_module_title_group);
            }
            DetailHelper.setVisibilityIfChanged(aroundTitleGroup, View.VISIBLE);

            // Movies get the movie-specific title, the fixed ExtraHeight and a -6dp top margin
            // that pulls the strip up.
            if (JujiUtil.isMovie(program)) {
                aroundTitle.setText(rootView.getResources().getText(R.string.dianying_around));
                if (null != aroundLayout && null != aroundLayout.getLayoutParams()) {
                    aroundLayout.getLayoutParams().height = DetailHelper.dpToPx(ExtraHeight);
                    //电影将高度调小，往上移一部分
                    if (null != rootView && rootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        Logger2.debug("ExtraManager", "is movie set topMargin small");
                        ((ViewGroup.MarginLayoutParams) rootView.getLayoutParams()).topMargin = -DetailHelper
                                .dpToPx(6);
                    }
                }

            }

            // The list is configured only on first lookup: fixed size, no item animator so updates
            // appear without animation, and all listeners wired.
            if (aroundListView == null) {
                aroundListView = (BaseGridView) rootView.findViewById(R.id.around_list);
                aroundListView.setHasFixedSize(true);
                aroundListView.setItemAnimator(null);
                Logger2.debug("ExtraManager", "mAroundListView addItemDecoration");
                itemListener = new AroundItemListener(aroundListView);
                aroundListView.setOnItemClickListener(itemListener);
                aroundListView.setOnChildViewHolderSelectedListener(itemListener);
                aroundListView.setOnFocusChangeListener(mOnFocusChangeListener);
                aroundListView.setOnScrollListener(scrollListener);

            }

            RecyclerView.Adapter adapter = aroundListView.getAdapter();

            // An AroundAdapter already set on the list is kept and only gets the listener again;
            // otherwise a new one is built with stable ids.
            if (adapter instanceof AroundAdapter) {
                aroundAdapter = (AroundAdapter) adapter;

                aroundAdapter.setItemListener(itemListener);
            } else {
                aroundAdapter = new AroundAdapter(detailCallback.getRaptorContext(), aroundListView, itemListener, ResUtil.getDimension(R.dimen.detail_around_item_spacing));
                aroundAdapter.setHasStableIds(true);
            }

            // Cleared to -1 so no item shows as playing until the history position is restored
            // below.
            aroundAdapter.setPlayingPosition(-1);
            aroundAdapter.setProgramWithMode(pProgram, false);

            if (videoManager != null) {
                aroundAdapter.setVideoManager(videoManager);
            }
            aroundListView.setAdapter(aroundAdapter);

            // Marking the strip shown and ready here means the layout listener added below removes
            // itself on its first callback.
            aroundShown = true;
            aroundReady = true;
            aroundAdapter.setTextItemMode(aroundShown);
            // In this branch both the strip and the list are set to ExtraHeight, and the list gets
            // a 12dp top padding while keeping its other paddings.
            if (!logScgGroups(pProgram)) {

                if (null != aroundLayout && null != aroundLayout.getLayoutParams()) {
                    aroundLayout.getLayoutParams().height = DetailHelper.dpToPx(ExtraHeight);
                }
                if (null != aroundListView && null != aroundListView.getLayoutParams()) {
                    aroundListView.getLayoutParams().height = DetailHelper.dpToPx(ExtraHeight);
                    int rsv = aroundListView.getPaddingRight();
                    int bsv = aroundListView.getPaddingBottom();
                    int lsv = aroundListView.getPaddingLeft();
                    aroundListView.setPadding(lsv, DetailHelper.dpToPx(12), rsv, bsv);
                }
            } else {
                if (aroundAdapter.getItemCount() >= 5) {
                }

                if (null != aroundLayout && null != aroundLayout.getLayoutParams()) {
                    aroundLayout.getLayoutParams().height = DetailHelper.dpToPx(ExtraHeight);
                }
            }

            refreshAround();

            ViewTreeObserver observer = aroundListView.getViewTreeObserver();
            if (observer != null) {
                // Keeps checking visibility on every layout pass until aroundReady is true, then
                // unregisters itself.
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        checkAroundVisible();

                        if (aroundReady) {
                            ViewTreeObserver observer = aroundListView.getViewTreeObserver();
                            if (observer != null) {
                                observer.removeGlobalOnLayoutListener(this);
                            }

                        }

                    }
                });

            }

            // Index of the last-played file within the program's full episode list.
            int playIndex = HuazhiPlayUtils.findIndexByFileName(pProgram, pProgram.lastplayFileName,
                    pProgram.lastFileId);

            int aroundPosition = -1;

            // For series the full-list index is turned into an adapter position by subtracting the
            // group's start, e.g. playIndex 23 with startPosition 20 gives aroundPosition 3; for
            // movies aroundPosition stays -1, so only the playing mark is set.
            if (!playFirstVideo) {
                if (!JujiUtil.isMovie(pProgram)) {// 不是电影
                    historyPosition = playIndex;
                    aroundPosition = historyPosition
                            - (aroundAdapter.getVideoGroup() == null ? 0 : aroundAdapter
                            .getVideoGroup().startPosition);
                } else {// 电影
                    historyPosition = playIndex;

                }
            }

            // The playing mark is set only when the history index falls in the around range, and
            // the selection moves only when the adapter position is inside 0..count-1.
            if (JujiUtil.isAround(program, historyPosition)) {
                aroundAdapter.setPlayingPosition(historyPosition);
                if (aroundPosition >= 0 && aroundPosition < aroundAdapter.getItemCount()) {
                    aroundListView.setSelectedPosition(aroundPosition);
                }

            }

            // The final visibility follows the adapter's item count, so an around range with no
            // items still ends hidden.
            if (aroundAdapter != null && aroundAdapter.getItemCount() > 0) {
                DetailHelper.setVisibilityIfChanged(aroundLayout, View.VISIBLE);
                DetailHelper.setVisibilityIfChanged(rootView, View.VISIBLE);
            } else {
                DetailHelper.setVisibilityIfChanged(aroundLayout, View.GONE);
                DetailHelper.setVisibilityIfChanged(rootView, View.GONE);
            }
        } else {
            Logger2.debug("ExtraManager", " do not initAround ");
            DetailHelper.setVisibilityIfChanged(rootView, View.GONE);
            DetailHelper.setVisibilityIfChanged(aroundLayout, View.GONE);
            ret = 0;
        }

        return ret;
    }

    /**
     * Returns false for a null or competition program; otherwise reads the combined around and scg
     * groups, logs their count and returns false.
     */
    public static boolean logScgGroups(ProgramRBO program) {
        List<VideoGroup> videoGroups = null;
        if (program == null || isCompetition(program))
            return false;
        videoGroups = program.getAroundAndScgVideoGroup();
        if (null != videoGroups) {
            Logger2.error("ExtraManager", "hasScg videoGroups size : " + videoGroups.size());
        }


        return false;
    }

    public BaseGridView getAroundListView() {
        return aroundListView;
    }

    /**
     * Only fills an empty callback, so a callback given to the constructor is never replaced.
     */
    public void setDetailCallback(DetailFunction callback) {
        if (null == this.detailCallback) {
            this.detailCallback = callback;
        }
    }

    /**
     * Forwarded to an existing adapter right away; a later adapter gets it inside initAround.
     */
    public void setVideoManager(VideoManager videoManager) {
        this.videoManager = videoManager;
        if (aroundAdapter != null)
            aroundAdapter.setVideoManager(videoManager);
    }

    /**
     * The detail item becomes the host view, and showCurrentSequenceInPlur is passed on as
     * playFirstVideo; returns 0 whatever initAround returned.
     */
    public int bind(ItemBaseDetail detailItem, ProgramRBO program, boolean showCurrentSequenceInPlur, String from) {
        this.program = program;
        this.detailItem = detailItem;
        this.rootView = detailItem;

        initAround(program, showCurrentSequenceInPlur);

        return 0;
    }

    void refreshAround() {
        if(null != detailCallback) {
        }
    }


    /**
     * Only updates whose from is null or zero-length are handled; during a scroll the refresh is
     * postponed until the list goes idle.
     */
    public void onGroupUpdated(VideoGroup videoGroup, String from, int operation) {

        if (TextUtils.isEmpty(from)) {
            if(scrolling){
                needUpdateAfterScroll = true;
            }else{
                updateAroundCache();
            }
        }

    }

    /**
     * Pushes the bound program into the adapter, then runs any next-page load that onItemSelected
     * queued while this refresh was pending.
     */
    private void updateAroundCache() {

        Logger2.debug("ExtraManager", " updateAroundDataCache ");
        if (aroundAdapter != null) {
            aroundAdapter.setProgram(program);

        }


        if (pendingLoadNext) {
            pendingLoadNext = false;
            tryLoadNextAround();
        }

    }

    /**
     * index is a position in the program's full episode list. Movies select it directly; in the
     * around range it is mapped to an adapter position; any other index only refreshes the text
     * item mode.
     */
    public void onPlayIndexChanged(int index) {
        Logger2.debug("ExtraManager", "NotifyDataChange: newIndex = " + index);
        if (JujiUtil.isMovie(program)) {// 电影
            if (aroundListView != null) {
                aroundListView.setSelectedPosition(index);
            }
        } else if (JujiUtil.isAround(program, index)) {
            Logger2.debug("ExtraManager", "NotifyDataChange: isAround ");
            if (!fromAroundClick) {

                // Unless a strip click started this change, focus held by an episode item is moved
                // to the video group stub.
                if (rootView.findFocus() != null
                        && rootView.findFocus().getId() == R.id.detail_juji_child) {
                    rootView.findViewById(R.id.video_group_stub).requestFocus();

                }
                fromAroundClick = false;
            }
            if (aroundListView != null) {

                // Mapped and clamped into 0..count-1, e.g. index 25 with startPosition 20 and 4
                // items gives 5, clamped to 3; a negative result becomes 0.
                int realPosition = index
                        - (aroundAdapter.getVideoGroup() == null ? 0 : aroundAdapter
                        .getVideoGroup().startPosition);

                if (realPosition >= aroundAdapter.getItemCount()) {
                    realPosition = aroundAdapter.getItemCount() - 1;
                } else if (realPosition < 0) {
                    realPosition = 0;// 保底处理
                }

                if (BusinessCommonConfig.debugMode) {
                    Logger2.debug("ExtraManager", "NotifyDataChange selectPos : "
                            + realPosition + ", playingPos : " + index
                            + ", count : " + aroundAdapter.getItemCount());

                }
                if (null != aroundAdapter){
                    // The adapter's playing mark keeps the full-list index, while scrolling and
                    // selection use the adapter position.
                    aroundAdapter.setPlayingPosition(index);

                    aroundListView.scrollToPosition(realPosition);
                    aroundAdapter.setTextItemMode(aroundShown);
                    aroundListView.setSelectedPosition(realPosition);

                    // 到达倒数第5集，则加载下一页
                    if (!aroundListView.hasFocus()
                            && realPosition >= aroundAdapter.getItemCount() - 5) {
                        if ((program != null) && program.isAroundHasNext()) {
                            tryLoadNextAround();
                            Logger2.debug("ExtraManager", "NotifyDataChange to tryLoadNextAround");
                        }
                    }
                }
            }

        } else if (aroundAdapter != null) {

            aroundAdapter.setTextItemMode(aroundShown);
        }
    }

    /**
     * Asks the host for page pageNo + 1 of the adapter's current group, e.g. page 2 loaded leads
     * to a request for page 3; nothing is requested without a callback, a group with video data,
     * or hasNext.
     */
    private void tryLoadNextAround() {
        Logger2.debug("ExtraManager", " tryLoadNextAround ");
        VideoGroup videoGroups = aroundAdapter.getVideoGroup();
        if (detailCallback != null && videoGroups != null && videoGroups.video != null && videoGroups.video.hasNext) {
            detailCallback.bindProgramData(program, videoGroups.video.pageNo + 1,
                    ProgramRBO.PAGE_SIZE_AROUND, videoGroups.groupType, videoGroups.groupId, null, -1);
        }
    }


    /**
     * Only views tagged with an XuanjiViewHolder change their active state; other views are left
     * alone.
     */
    private void setItemSelected(View view, boolean isActive) {

        if (view != null) {
            if (view.getTag() instanceof XuanjiViewHolder) {
                ((XuanjiViewHolder) view.getTag()).setActive(isActive);
            }
        }
    }

    public class AroundItemListener extends BaseAroundListener {

        public AroundItemListener(BaseGridView gridView) {
            super(gridView);
        }

        @Override
        public boolean isTouchMode() {
            return rootView.isInTouchMode();
        }

        /**
         * Maps the adapter position into the full list by adding the group's start, e.g. position
         * 2 with startPosition 10 and 30 videos gives clickpos 12; if the sum is past the list
         * end, clickpos stays 0 and a warning is logged. Only items whose sequence text is all
         * digits go on to playback.
         */
        @Override
        public void performItemClick(View view, int position, int slashIndex) {
            int clickpos = 0;
            Logger2.debug("ExtraManager", "onItemClick:  position=" + position);

            if (videoManager == null) {
                Logger2.error("ExtraManager", "mYingshiVideoManager is null, OnItemCardActionListener performItemOnClick return!");
            } else {
                SequenceRBO currentRbo = aroundAdapter.getSequence(position);
                if (null != currentRbo) {
                    String filename = String.valueOf(currentRbo.sequence);
                    if ((!TextUtils.isEmpty(filename)) && (TextUtils.isDigitsOnly(filename))) {
                        fromAroundClick = true;
                        int startPosition;
                        if (aroundAdapter.getVideoGroup() != null) {
                            startPosition = aroundAdapter.getVideoGroup().startPosition;
                        } else {
                            startPosition = 0;
                        }
                        com.yunos.tv.common.log.Logger2.debug("ExtraManager", "onItemClick: around filename=" + filename);
                        List<SequenceRBO> allvideo = program.getVideoSequenceRBO_ALL();
                        if (position + startPosition < (allvideo == null ? 0 : allvideo.size())) {
                            clickpos = position + startPosition;
                        } else {
                            com.yunos.tv.common.log.Logger2.warn("ExtraManager", "performItemOnClick position:" +
                                    position + " startPosition:" + startPosition + " allSize:" + (allvideo == null ? 0 : allvideo.size()));
                        }
                        int currentFileIndex = videoManager.getProgress();
                        com.yunos.tv.common.log.Logger2.debug("ExtraManager", "onItemClick: clickpos=" + clickpos + " currentFileIndex=" + currentFileIndex);
                        // Clicking the item already playing either replays it (auto play on) or
                        // resumes from history and refreshes the video in place or ends fullscreen
                        // play, by looping, memory and small-window settings.
                        if (clickpos == currentFileIndex) {
                            if (videoManager.isAutoPlayEnabled()) {
                                com.yunos.tv.common.log.Logger2.debug("ExtraManager", "performItemOnClick: isCompleted");
                                videoManager.setRepeat(true);
                                videoManager.setSubtitleVisible(true);
                                videoManager.setPositionWithFlag(clickpos, true);
                            } else {
                                videoManager.resumeFromHistory();
                                if ((videoManager.isLooping() && detailCallback != null && !detailCallback.isVideoUnVisible())
                                        || YingshiConfig.isUseOptimizeMemory()
                                        || YingshiConfig.isSmallWindowPlayable(videoManager.getCurrentProgram())) {
                                    com.yunos.tv.common.log.Logger2.debug("ExtraManager", "performItemOnClick: is4KHuazhi || ...");
                                    videoManager.notifyVideoChanged();
                                } else {
                                    com.yunos.tv.common.log.Logger2.debug("ExtraManager", "performItemOnClick: fullscreen onResume.");
                                    videoManager.notifyPlayEnd();
                                }
                            }

                        } else {
                            // A different item notifies the switcher first, then sets speed level,
                            // repeat and subtitles before jumping to clickpos.
                            if (playSwitcher != null) {
                                playSwitcher.onSwitch();
                            }
                            videoManager.setSpeedLevel(clickpos);
                            videoManager.setRepeat(true);
                            videoManager.setSubtitleVisible(true);
                            videoManager.setPositionWithFlag(clickpos, true);
                        }
                        // The index callback gets the full-list index, while the click report
                        // below gets the adapter position.
                        if (videoManager.getIndexCallback() != null) {
                            videoManager.getIndexCallback().onIndex(clickpos);
                        }
                        reportClick("yingshi_detail_around", position);

                    }
                }
            }

        }

        @Override
        public void onItemClick(RecyclerView parent, View view, int position) {
            performItemClick(view, position, 0);
        }

        @Override
        public void onItemSelected(View view, int itemPosition, boolean isSelected, int zoomIndex) {
            // In touch mode, selecting an unhovered item other than the last hovered one moves
            // hover and focus back to that item and returns, skipping prefetch and active state
            // for this event.
            if (view != null && isTouchMode()) {
                if (isSelected && !view.isHovered() && itemPosition != lastHoverPosition) {
                    Logger2.debug("ExtraManager", "change focused, mAroundLastHoverPosition = " + lastHoverPosition);
                    View newView = aroundListView.getLayoutManager().findViewByPosition(lastHoverPosition);
                    if (newView != null) {
                        newView.setHovered(true);
                        newView.requestFocus();
                    }
                    return;
                }
                if (isSelected && view.isHovered()) {
                    lastHoverPosition = itemPosition;
                }
            }

            if (BusinessConfig.DEBUG && isSelected) {
                Logger2.debug("ExtraManager", "performItemOnSelected position = " + itemPosition);
            }

            // 到达倒数第5集，则加载下一页
            if (isSelected && itemPosition >= aroundAdapter.getItemCount() - 5 && program.isAroundHasNext()) {

                if (needUpdateAfterScroll) {
                    pendingLoadNext = true;
                } else {
                    tryLoadNextAround();
                }

            } else {
                Logger2.debug("ExtraManager", " not need tryLoadNextAround ");
            }
            setItemSelected(view, isSelected);
        }


        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder itemView, int itemPosition, int total, boolean isScrolling) {
            super.onChildViewHolderSelected(parent, itemView, itemPosition, total, isScrolling);
        }
    }

    /**
     * Builds tracking parameters and sends a click event; any exception is caught, so a failing
     * report never breaks the click handling.
     */
    private void reportClick(String controlName, int position) {
        try {
            if (program != null && videoManager != null) {
                Map<String, String> UTParams = new HashMap<>();

                if (position >= 0) {
                    UTParams.put("episode", String.valueOf(position));
                }

                int index = videoManager.getProgress();
                SequenceRBO currentRBO = null;
                List<SequenceRBO> videoRBOs = program.getVideoSequenceRBO_ALL();

                // is_loginfree reflects the needLogin flag of the sequence at the video manager's
                // current progress, or the text "null" when that index is outside the list.
                if (videoRBOs != null && index >= 0 && index < videoRBOs.size()) {
                    currentRBO = videoRBOs.get(index);
                }
                if (currentRBO != null) {
                    UTParams.put("is_loginfree", String.valueOf(currentRBO.needLogin));
                } else {
                    UTParams.put("is_loginfree", "null");
                }

                // video_id falls back to "null" when the show id is missing, while show_id is put
                // as is.
                MapUtils.putWithDefault(UTParams, "video_id", program.getShow_showId(), "null");
                UTParams.put("show_id", program.getShow_showId());

                UTParams.put("video_name", program.getShow_showName());
                UTParams.put("video_class", "yingshi_detail");
                UTParams.put("show_type", String.valueOf(program.getShow_showType()));
                UTParams.put("ControlName", controlName);
                UTParams.put("plugin_mode", String.valueOf(detailCallback.isFullScreenMode()));
                // The event name prefixes the control name, e.g. click_yingshi_detail_around for
                // strip clicks.
                UtManager.getInstance().sendTbsEventWithInfo("click_" + controlName, UTParams, detailCallback.getTbsInfo());

            }
        } catch (Exception e) {
        }
    }

}
