/*
 * Runs the related-items grid of a variety-type program on a detail page. showAround looks up the
 * views once, attaches a listener and an adapter, turns the program's 1-based play index into a
 * 0-based row, and shows or hides the section. AroundListener sends clicks to the video manager,
 * which switches or resumes playback and records a click event. Selecting a row near the end
 * requests the next page through the detail context. While the grid scrolls, new group data waits
 * behind the scrolling and pendingUpdate flags until the scroll listener sees the list go idle.
 * showAround must run first, because the other methods read container, program and adapter from
 * it.
 */
package com.youku.tv.detail.manager;

import com.yunos.tv.common.log.Logger2;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.focus.selector.StaticSelector;
import com.youku.raptor.leanback.BaseGridView;
import com.yunos.tv.playvideo.rate.ViewVisibilityUtils;
import com.youku.tv.detail.adapter.AroundAdapter2;
import com.youku.tv.detail.adapter.AroundBaseAdapter;
import com.youku.tv.detail.adapter.XuanjiDianshijuAdapter.EpisodeViewHolder;
import com.youku.tv.detail.holder.XuanjiViewHolder;
import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.callback.VideoManager;
import com.youku.tv.detail.component.item.ItemBaseDetail;
import com.youku.tv.detail.listener.BaseAroundListener;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.JujiUtil;
import com.youku.tv.detail.widget.sequence.SpacingDecoration;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.entity.VideoGroup;
import com.yunos.tv.playvideo.PlayGlobal;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.util.ResUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Keeps the views, program and adapter between calls. Views and listeners are set up only on the
 * first showAround that finds related items; later calls reuse them.
 */
public class ZongyiAroundManager {
    private static final String TAG = "ZongyiAroundManager";

    /**
     * Replaced on every showAround call; setAroundVisible and the touch-mode checks read it.
     */
    ViewGroup container;
    LinearLayout aroundLayout;
    BaseGridView aroundList;
    TextView aroundTitle;
    ProgramRBO program;
    VideoManager videoManager;
    AroundBaseAdapter adapter;
    DetailFunction detailContext;
    AroundListener listener;

    private FocusParams focusSelector;

    /**
     * Returns 1 when the program is variety-type and has related items, after binding and showing
     * the grid. Otherwise it hides the container and the ll_zongyi layout and returns 0. The
     * source string is compared to "server" ignoring case.
     */
    public int showAround(ItemBaseDetail frameLayout, ProgramRBO program,
                           DetailFunction detailContext,
                           String zygyi_state_source) {
        this.container = frameLayout;
        this.program = program;
        this.detailContext = detailContext;

        boolean visibility = false;
        if (JujiUtil.isZongyi(program) && JujiUtil.hasAround(program)) {
            visibility = true;

            // 更改焦点框
            if (this.detailContext.isPluginMode()) {
                focusSelector = new StaticSelector(ResUtil.getDrawable(R.drawable.focus_selector));
            } else {
                focusSelector = new StaticSelector(ResUtil.getDrawable(R.drawable.focus_selector));
            }

            // The null check limits view lookup, decoration, padding and listener wiring to the
            // first call. Repeated calls therefore add no second SpacingDecoration to the grid.
            if (aroundList == null) {
                aroundLayout = (LinearLayout) container.findViewById(R.id.around_layout);
                aroundList = (BaseGridView) container.findViewById(R.id.around_list);
                listener = new AroundListener(aroundList);
                aroundList.addItemDecoration(new SpacingDecoration(ResUtil.getDimensionPixelSize(R.dimen.detail_around_item_spacing)));
                aroundList.setHasFixedSize(true);
                aroundList.setOnChildSelectedListener(listener);
                aroundList.setOnItemClickListener(listener);
                aroundList.setOnFocusChangeListener(focusChangeListener);
                aroundList.setOnScrollListener(scrollListener);

                // top PaddingTop 为 12
                int right = aroundList.getPaddingRight();
                int bottom = aroundList.getPaddingBottom();
                int left = aroundList.getPaddingLeft();
                aroundList.setPadding(left, DetailHelper.dpToPx(12.0F), right, bottom);

                aroundTitle = (TextView) container.findViewById(R.id.around_title);
                aroundTitle.setText(aroundList.getContext().getResources().getText(R.string.detail_title_this_around));
            }

            // An AroundAdapter2 already on the grid is reused with the current listener. Otherwise
            // a new adapter is made and given stable ids before setAdapter, because RecyclerView
            // rejects a stable-id change once the adapter has observers.
            RecyclerView.Adapter mCurAdapter = aroundList.getAdapter();
            if (mCurAdapter instanceof AroundAdapter2) {
                adapter = (AroundBaseAdapter)mCurAdapter;
                adapter.setItemListener(listener);
            } else {
                adapter = new AroundAdapter2(this.detailContext.getRaptorContext(), listener);
                adapter.setHasStableIds(true);
            }
            aroundList.setAdapter(adapter);

            this.adapter.setProgram(program);

            // set selection for adapter

            int tobeState = XuanjiManager.findPlayIndex(program);
            // setProgram above fixes the item count that this range check uses. For example, a
            // play index of 3 with 10 items selects row 2, while 0 or 11 becomes -1, meaning no
            // playing row.
            if (tobeState < 1 || tobeState > this.adapter.getItemCount()) {
                tobeState = -1;
            } else {
                tobeState--;
            }
            adapter.notifyDataSetChanged();
            adapter.setPlayingPosition(tobeState);
            aroundList.setSelectedPosition(tobeState);
            // Runs after the adapter and selection are set, so ll_zongyi becomes visible with the
            // grid already filled.
            setAroundVisible(true);

            if (this.program != null
                    && this.program.getVideoSequenceRBO_ALL() != null
                    && this.program.getZongyiJujiSize() == 1
                    && "server".equalsIgnoreCase(zygyi_state_source)) {
                // 当仅有一集综艺时，请求一次综艺列表数据，方便用户选集
                loadEpisode(this.program.getZongyiIndex());
            }

        } else {
            if (container != null) {
                ViewVisibilityUtils.setVisibility(container, View.GONE);
            }
            setAroundVisible(false);
        }
        return visibility ? 1 : 0;
    }

    public void setVideoManager(VideoManager mYingshiVideoManager) {
        this.videoManager = mYingshiVideoManager;
        Logger2.debug(TAG, "attachVideoManager : " + videoManager);
    }
    /**
     * Does nothing when the index is negative, the general sequence list is null, or the index is
     * past its end. For example, index 4 with 3 sequences changes nothing. Otherwise it may
     * request page 1 and then makes the index current on the program and the adapter.
     */
    public void loadEpisode(int zongyiIndex) {
        Logger2.debug(TAG, "loadZongyiIndex ： " + zongyiIndex);
        List<SequenceRBO> sequenceRBOs = this.program.getVideoSequenceRBO_GENERAL();
        if (zongyiIndex >= 0 && null != sequenceRBOs && zongyiIndex < sequenceRBOs.size()) {
            SequenceRBO sequenceRBO = sequenceRBOs.get(zongyiIndex);
            SparseArray<VideoGroup> zygyiArounds = this.program.getZongyiArounds();
            // A request is made only when no group is cached for this index. A cached index skips
            // the request but still switches the current index below.
            if (zygyiArounds == null || zygyiArounds.get(zongyiIndex) == null) {
                VideoGroup videoGroupRBO = this.program.getVideoGroup(2);
                // The request also needs a detail context, a video group, and a non-empty video id
                // on the chosen sequence; if any is missing, no request is sent.
                if (null != this.detailContext && videoGroupRBO != null && !TextUtils.isEmpty(sequenceRBO.getVideoId())) {
                    this.detailContext.bindProgramData(this.program, 1, ProgramRBO.PAGE_SIZE_AROUND, videoGroupRBO.groupType, videoGroupRBO.groupId, sequenceRBO.getVideoId(), zongyiIndex);
                }
            }

            if (this.program.getZongyiIndex() != zongyiIndex) {
                // 同时更换当前index
                this.program.setZongyiData(zongyiIndex, null);
            }

            // The adapter is null until showAround has set it, so calling this earlier only
            // updates the program.
            if (null != adapter) {
                this.adapter.setProgram(this.program);
            }
        }
    }
    /**
     * Hides or shows the ll_zongyi layout inside the container, separate from the grid's own
     * visibility. It reads container, so showAround must have set it.
     */
    private void setAroundVisible (boolean visible) {
        // set visibility for around
        View eplistLayout = this.container.findViewById(R.id.ll_zongyi);
        if (null != eplistLayout) {
            eplistLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * The episode is added only for values of 0 or more. is_loginfree comes from the sequence at
     * the manager's current progress, or is the string "null" when that index is out of range. The
     * event is named "click_" plus the control name. Any exception is caught and dropped, so click
     * handling goes on.
     */
    private void reportClick(String controlName, int ZongyiProgress) {
        try {
            if (program != null && videoManager != null) {
                Map<String, String> args = new HashMap<String, String>();
                int videoIndex = videoManager.getProgress();
                if (ZongyiProgress >= 0) {
                    args.put("episode", String.valueOf(ZongyiProgress));
                }
                SequenceRBO videoInfo = null;
                List<SequenceRBO> sdInfoList = this.program
                        .getVideoSequenceRBO_ALL();
                if (sdInfoList != null && videoIndex >= 0 && videoIndex < sdInfoList.size()) {
                    videoInfo = sdInfoList.get(videoIndex);
                }

                if (videoInfo != null) {
                    args.put("is_loginfree", String.valueOf(videoInfo.needLogin));
                } else {
                    args.put("is_loginfree", "null");
                }
                MapUtils.putWithDefault (args, "video_id", program.getShow_showId(), "null");
                args.put ("show_id", program.getShow_showId());
                args.put("video_name", program.getShow_showName());
                args.put("video_class", "yingshi_detail");

                args.put("show_type", String.valueOf(program.getShow_showType()));
                args.put("ControlName", controlName);
                args.put("plugin_mode", String.valueOf(this.detailContext.isPluginMode()));

                UtManager.getInstance().sendTbsEventWithInfo("click_" + controlName, args, this.detailContext.getTbsInfo());
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Applies the focus style to either holder type found in the view's tag; a view tagged with
     * neither is left unchanged.
     */
    private void notifyItemSelected(View _view, boolean hasFocus ) {
        if ( _view != null) {
            if (_view.getTag() instanceof XuanjiViewHolder) {
                ((XuanjiViewHolder) _view.getTag()).setActive(hasFocus);
            }
            if (_view.getTag() instanceof EpisodeViewHolder) {
                ((EpisodeViewHolder) _view.getTag()).setFocusedStyle(hasFocus);
            }
        }

    }
    /**
     * Reacts only to a non-empty video id for the index currently shown. During a scroll the
     * refresh waits in pendingUpdate until the scroll listener sees the list idle.
     */
    public void onVideoGroupChanged (VideoGroup videoGroupRBO, String newvid, int searchIndex) {
        if (!TextUtils.isEmpty(newvid)
                && this.program.getZongyiIndex() == searchIndex) {
            if (scrolling) {
                // delay!!!
                pendingUpdate = true;
            } else {
                refreshCache();
            }
        }
    }
    /**
     * Film programs are only logged. For other programs the playing row is updated only while the
     * grid is visible.
     */
    public void onDataChanged( int newIndex) {
        if (JujiUtil.isDianying(program))
        {
            Logger2.debug(TAG, "NotifyDataChange: isDianying " + newIndex);
        }
        else
        {
            Logger2.debug(TAG, "NotifyDataChange: newIndex = " + newIndex);
            boolean isShowZongyi = JujiUtil.isDianying(program);
            if (isShowZongyi)
                Logger2.debug(TAG, "NotifyDataChange: isDianying " + newIndex);
            else if (isAroundVisible ()) {
                Logger2.debug(TAG, "NotifyDataChange: isShowZongyi " + newIndex);
                int toBeSelection = -1;
                // newIndex is 1-based, with the same mapping as in showAround; out of range
                // clears the playing row.
                if (newIndex > 0 && newIndex <= adapter.getItemCount()) {
                    toBeSelection = newIndex -1;
                }
                adapter.setPlayingPosition(toBeSelection);
                // The playing position and parent focus are set before notifyDataSetChanged, so
                // every rebound row sees both values.
                adapter.setParentFocused(aroundList.hasFocus());
                adapter.notifyDataSetChanged();
                aroundList.setSelectedPosition(toBeSelection);
            }
        }
    }
    /**
     * Rebinds the adapter only when the grid is idle. Afterwards it runs any next-page load that
     * onItemSelected held back while an update was pending.
     */
    private void refreshCache() {
        Logger2.debug(TAG, " updateZongyiDataCache ");

        if (null != adapter) {
            if (null != aroundList && aroundList.getScrollState() == BaseGridView.SCROLL_STATE_IDLE) {
                this.adapter.setProgram(program);
                adapter.notifyDataSetChanged();
            }
        }
        if (pendingNextLoad) {
            pendingNextLoad = false;
            loadNextPage();
        }
    }
    /**
     * Uses the video id of the adapter's first item and the cached group for the current index. It
     * asks for page pageNo + 1 only when that group reports hasNext, so a group on page 2 leads to
     * a request for page 3.
     */
    private void loadNextPage () {
        Logger2.debug(TAG, " tryLoadNextZongyi ");
        SequenceRBO vid = adapter.getSequence (0);
        // The instanceof test also stops a null first item from reaching getVideoId.
        if(vid instanceof SequenceRBO) {
            String videoId = vid.getVideoId();
            if (!TextUtils.isEmpty(videoId) && this.program.getZongyiArounds() != null) {
                VideoGroup arounds = this.program.getZongyiArounds().get(this.program.getZongyiIndex());

                if (null != this.detailContext &&  arounds != null
                        && arounds.video != null && arounds.video.hasNext) {
                    this.detailContext.bindProgramData(this.program,arounds.video.pageNo + 1, ProgramRBO.PAGE_SIZE_AROUND, arounds.groupType, arounds.groupId, videoId,this.program.getZongyiIndex());
                }
            }
        }
    }
    // 综艺相关条目滑动状态
    private boolean scrolling = false;
    /**
     * Set when group data arrives mid-scroll and cleared after the idle refresh. While it is set,
     * next-page loads are deferred through pendingNextLoad.
     */
    private boolean pendingUpdate = false;
    private boolean hasPendingLoad = false;


    /**
     * Tests the grid itself, not the ll_zongyi layout. It is false before the first showAround has
     * found the grid.
     */
    public boolean isAroundVisible() {
        return (aroundList != null && aroundList.getVisibility() == View.VISIBLE );
    }
    /**
     * Connects grid click, selection and focus callbacks to playback, paging and item styling,
     * using the outer manager's fields.
     */
    public class AroundListener extends BaseAroundListener {

        public AroundListener(BaseGridView gridView) {
            super(gridView);
        }

        /**
         * Follows the container's touch mode, so the container must be set before any callback
         * arrives.
         */
        @Override
        public boolean isTouchMode() {
            return container.isInTouchMode();
        }

        /**
         * Converts the 0-based row to a 1-based index, so row 2 becomes index 3. A new index is
         * passed to the manager, or a login is forced while the cover is shown. A click on the
         * already-playing index resumes that video instead. Nothing happens without network or a
         * video manager.
         */
        @Override
        public void onItemClick(View view, int xIndex, int yIndex) {
            if (null == view) {
                return;
            }
            final int state = xIndex + 1;
            if (BusinessConfig.DEBUG) {
                com.yunos.tv.common.log.Logger2.debug(TAG, "xuanji onItemClick position:" + xIndex);
            }
            if (!PlayGlobal.checkNetworkAndAlert(BusinessConfig.getApplicationContext())) {
                com.yunos.tv.common.log.Logger2.warn(TAG, "network unavaiable, do not change");
            } else if (null == videoManager){
                com.yunos.tv.common.log.Logger2.warn(TAG, "mYingshiVideoManager is null, performItemOnClick return!");
            } else {
                int tobechange = state;
                if (videoManager.getProgress() != tobechange) {
                    videoManager.setSpeedLevel(tobechange);
                    videoManager.setRepeat(true);
                    videoManager.setSubtitleVisible(true);

                    // 检查播放权限,检查是否收费
                    if (videoManager.isCoverShown()) {
                        LoginManager.instance ().forceLogin (detailContext.getActivity(), "yingshi_detail");
                    } else {
                        videoManager.setPositionWithFlag(tobechange, true);
                    }
                    // Runs for a new index whether playback started or a login was forced, so the
                    // callback may see an index that is not playing yet.
                    if (videoManager.getIndexCallback() != null) {
                        videoManager.getIndexCallback().onIndex(tobechange);
                    }
                } else {
                    if (videoManager.isCoverShown()) {
                        if (videoManager.isAutoPlayEnabled()) {
                            videoManager.setRepeat(true);
                            videoManager.setSubtitleVisible(true);
                        }
                        LoginManager.instance ().forceLogin (detailContext.getActivity(), "yingshi_detail");

                        // Returning here skips the click report at the end of this method.
                        return;
                    } else {
                        videoManager.resumeFromHistory();

                        if (videoManager.isAutoPlayEnabled()) {
                            videoManager.setRepeat(true);

                            videoManager.setSubtitleVisible(true);
                            videoManager.setPositionWithFlag(tobechange, true);
                        } else if (videoManager.isLooping() && detailContext != null && !detailContext.isVideoUnVisible()
                                || YingshiConfig.isUseOptimizeMemory()
                                || YingshiConfig.isSmallWindowPlayable(program)) {
                            // Runs when looping is on and the detail video is visible, or when
                            // either config check is true alone, because && binds before || in the
                            // condition.
                            videoManager.notifyVideoChanged();
                        }
                    }
                }
                reportClick ("yingshi_detail_xuanji", xIndex);
            }
        }
        /**
         * Key-driven clicks are forwarded with the adapter position as the row and the parent id
         * as the second index; touch-mode clicks are ignored here.
         */
        @Override
        public void onChildClick(RecyclerView parent, View view, int position) {
            if(! isTouchMode()) {
                onItemClick(view, position, parent.getId());
            }
        }
        /**
         * On focus it records the focused row, handles touch hover, and requests the next page
         * within the last 10 rows. With 30 items, positions 20 to 29 trigger a load. If an update
         * is pending, the load is deferred instead.
         */
        @Override
        public void onItemSelected(View _view, int position, boolean hasFocus, int parentID) {
            if (BusinessConfig.DEBUG) {
                com.yunos.tv.common.log.Logger2.debug(TAG, "performItemOnSelected position = " + position + ", isSelected = " + hasFocus);
            }

            if (hasFocus) {
                if (parentID == R.id.around_list) {
                    adapter.setFocusedPosition(position);

                    if ((_view != null) && isTouchMode()) {
                        // In touch mode, a focused view that is neither hovered nor the last
                        // hovered row hands focus back to the last hovered view. The early return
                        // then skips paging and styling.
                        if (!_view.isHovered() && position != lastHoverPosition) {
                            com.yunos.tv.common.log.Logger2.debug(TAG, "change focused, mSequenceLastHoverPosition = " + lastHoverPosition);

                            View viewLast = aroundList.getLayoutManager().findViewByPosition(lastHoverPosition);
                            if (null != viewLast) {
                                viewLast.setHovered(true);
                                viewLast.requestFocus();
                            }
                            return;
                        } else if (_view.isHovered()){
                            // 当前设置 hovered 状态
                            lastHoverPosition = position;
                        }
                    }
                    if (position >= adapter.getItemCount() - 10) {
                        // 可能需要加载下一批数据
                        if (pendingUpdate) {
                            // delay!!!
                            pendingNextLoad = true;
                        } else {
                            loadNextPage ();
                        }
                    } else {
                        Logger2.debug(TAG, " not need tryLoadNextZongyi ");
                    }
                }
            } else {// unHasFocus
                // Focus is cleared only if it still points at this row, so a newer focus on
                // another row is kept.
                if (parentID == R.id.around_list) {
                    if (adapter.getFocusedPosition() == position) {
                        adapter.setFocusedPosition(-1);
                    }
                }
            }
            // Rows of other lists are styled for both focus gain and loss. Around-list rows are
            // styled only when they gain focus while the grid holds focus; any other case is only
            // logged.
            if (R.id.around_list != parentID) {
                notifyItemSelected(_view, hasFocus);// around list does't work this way !!!
            } else if (hasFocus && aroundList != null && aroundList.hasFocus()) {
                notifyItemSelected(_view, hasFocus);
            } else {
                Logger2.error(TAG,"performItemOnSelected mZongyiListView is not hasFocus , isSelected : " + hasFocus);
            }
        }
        /**
         * The base class handles the event first. In non-touch mode the parent's focus state then
         * stands in for hasFocus.
         */
        @Override
        public void onChildSelected(RecyclerView parent, View view, int position) {
            super.onChildSelected(parent, view, position);
            if(! isTouchMode()) {
                onItemSelected(view, position, parent.hasFocus(), parent.getId());
            }
        }

    }

    /**
     * A scroll that starts in touch mode is tracked by scrollingInTouch and ignored until it goes
     * idle. As a result, scrolling and pendingUpdate follow only key-driven scrolls of the grid.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        boolean scrollingInTouch = false;
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (container.isInTouchMode() || scrollingInTouch) {
                if (newState == BaseGridView.SCROLL_STATE_IDLE) {
                    scrollingInTouch = false;
                } else {
                    // 确保在 onScrollStateChanged 中一次滑动完成前不失效
                    scrollingInTouch = true;
                }
                return;
            }
            if (recyclerView == aroundList) {
                // Going idle clears scrolling and runs the deferred refresh. refreshCache then
                // finds the grid idle and rebinds it.
                if (newState == BaseGridView.SCROLL_STATE_IDLE) {
                    //stop
                    scrolling = false;

                    if (pendingUpdate) {
                        // Update
                        refreshCache();
                        pendingUpdate = false;
                    }
                } else {
                    //scroll
                    scrolling = true;
                }
            }
        }
    };

    /**
     * Set when a near-end selection arrives while an update is pending; refreshCache clears it and
     * runs loadNextPage.
     */
    private boolean pendingNextLoad = false; //延迟请求更多的数据
    /**
     * The last row that was focused while hovered in touch mode; it starts at row 0.
     */
    private int lastHoverPosition = 0;
    /**
     * Reacts only when the grid itself gains focus. If the manager is looping, the video is muted
     * and cleared; losing focus does nothing.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (BusinessConfig.DEBUG) {
                com.yunos.tv.common.log.Logger2.debug(TAG, "mOnFocusChangeListener onFocusChange v:" + v
                        + ", hasFocus:" + hasFocus);
            }
            if (v == null) {
                return;
            }
            if (!hasFocus) {
                return;
            }
            if (v.getId() == R.id.around_list) {
                if (videoManager != null && videoManager.isLooping()) {
                    videoManager.setMuted(true);
                    videoManager.clearVideo ();
                }
            }
        }
    };
}
