/*
 * Manages the general-episode list of a variety program on the detail page. init stores the
 * program and root view, then initZongyi inflates a ViewStub once, wires a BaseGridView to one
 * shared ZongyiItemListener and an AroundAdapter, and preselects the last-played item. Clicks go
 * from the grid through the listener into the attached VideoManager, which either resumes from
 * history or gets setVolume with the clicked position, and each resolved click is then reported
 * through reportClick. attachVideoManager may run before or after init, because initZongyi hands
 * an already-attached manager to the adapter. notifyDataChange refreshes the adapter and, for
 * index 0, reselects the program's zongyi index.
 */
package com.youku.tv.detail.manager;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.youku.raptor.leanback.BaseGridView;
import com.youku.raptor.leanback.OnChildViewHolderSelectedListener;
import com.youku.tv.detail.adapter.AroundAdapter;
import com.youku.tv.detail.adapter.XuanjiDianshijuAdapter;
import com.youku.tv.detail.holder.XuanjiViewHolder;
import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.callback.OnItemCardActionListener;
import com.youku.tv.detail.callback.VideoManager;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.utils.JujiUtil;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.ut.UtManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 分集列表管理器
 * Introduction:
 * 此类是分集列表的管理类
 * */
public class ZongyiGeneralManager {

    /**
     * Set by attachVideoManager and null until then; while null, clicks are ignored and
     * reportClick returns early.
     */
    VideoManager videoManager;
    int pageSize = 20; //以分页形式显示的集数, 默认值为20

    /**
     * 记录分集列表中上次选中的位置
     * */
    private int lastHoverPosition = 0;

    /**
     * Supplies the raptor context for a new adapter, the tbs info for click reports, and the video
     * visibility check used when a click resumes playback.
     */
    DetailFunction host;

    /**
     * Set by init; view lookups and every isInTouchMode check go through it, so the listeners need
     * init to have run first.
     */
    ViewGroup rootView;
    FrameLayout layoutContainer; //分集列表的布局
    private ViewStub layoutStub; //利用viewstub来演示控件分集列表的布局

    private AroundAdapter zongyiAdapter; //适配器
    /**
     * Created on the first initZongyi that shows the list, and kept after that so later inits do
     * not wire the listeners a second time.
     */
    private BaseGridView gridView; //关联页面上面分集列表的gridview
    /**
     * screenHeight is the width divided by 1.7778 and rounded up, e.g. a width of 1920 gives
     * ceil(1079.98) = 1080.
     */
    int screenWidth, screenHeight; //屏幕宽

    //the program is to show/interact
    ProgramRBO program;

    /**
     * Set to true for any click that resolves a sequence, and never reset to false inside this
     * class.
     */
    boolean itemClicked = false;

    //遥控时的item的选中和聚焦的监听器
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (BusinessConfig.DEBUG) {
                Log.d("ZongyiGeneralManager", "mOnFocusChangeListener onFocusChange v:" + v + ", hasFocus:" + hasFocus);
            }
        }
    };

    /**
     * 滑动列表时的监听器
     * */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // The flag starts tracking only in touch mode, but once it is set it keeps updating
        // outside touch mode until an idle state clears it.
        boolean scrolling = false;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (rootView.isInTouchMode() || scrolling) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false;
                } else {
                    scrolling = true;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    };

    /**
     * 分集列表上的视频卡片的监听器
     */
    private ZongyiItemListener itemListener = new ZongyiItemListener();
    /**
     * One instance serves as the grid's click listener, the grid's selection listener and the
     * adapter's card-action listener. The grid callbacks forward to the perform methods only
     * outside touch mode.
     */
    public class ZongyiItemListener extends OnChildViewHolderSelectedListener implements BaseGridView.OnItemClickListener, OnItemCardActionListener {
        @Override
        public boolean isInTouchMode() {
            return rootView.isInTouchMode();
        }

        @Override
        public void performItemOnClick(View view, int position, int selection) {
            Log.d("ZongyiGeneralManager", "onItemClick:  position=" + position);
            if (videoManager == null) {
                Log.w("ZongyiGeneralManager", "mYingshiVideoManager is null, OnItemCardActionListener performItemOnClick return!");
                return;
            }
            // zongyiAdapter must already exist. If no sequence is found for the position, the
            // click ends without setting itemClicked and without a report.
            final SequenceRBO sequenceRBO = zongyiAdapter.getSequence(position);
            if (sequenceRBO == null) {
                return;
            }

            itemClicked = true;

            if (JujiUtil.isZongyi(program)) {

                // Clicking the item that is already the program's zongyi index while progress is 0
                // resumes from history instead of switching. For example, with zongyiIndex 3 and
                // progress 0, clicking 3 resumes, while clicking 5 calls setVolume(5).
                if (position == program.getZongyiIndex() && videoManager.getProgress() == 0) {
                    videoManager.resumeFromHistory();
                    final boolean isLooping = videoManager.isLooping();
                    // && binds tighter than ||, so this reads as (looping and host present and
                    // video visible) or memory optimisation or small-window playable.
                    if (isLooping && host != null && !host.isVideoUnVisible()
                            || YingshiConfig.isUseOptimizeMemory()
                            || YingshiConfig.isSmallWindowPlayable(videoManager.getCurrentProgram())) {
                        Logger2.debug("ZongyiGeneralManager", "performItemOnClick: fullscreen resumePlay.");
                        videoManager.notifyVideoChanged();
                    } else {
                        Logger2.debug("ZongyiGeneralManager", "performItemOnClick: fullscreen onResume.");
                        videoManager.notifyPlayEnd();
                    }

                } else {
                    // Negative positions are not passed on to setVolume.
                    if (position >= 0) {
                        videoManager.setVolume(position);
                    }
                }
            }

            // The index callback gets 0 after every resolved click, whether or not the program is
            // a variety program.
            if (videoManager.getIndexCallback() != null) {
                videoManager.getIndexCallback().onIndex(0);
            }

            // The adapter position is reported, not the episode progress.
            reportClick("yingshi_detail_zongyiGeneral", position);

        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View view, int position) {
            // Clicks pass through only outside touch mode.
            if (!isInTouchMode()) {
                performItemOnClick(view, position, 0);
            }
        }

        @Override
        public void performItemOnSelected(View view, int position, boolean selected, int selection) {

            if (view != null) {
                if (isInTouchMode()) {
                    // In touch mode, a selection on an unhovered view at a different position
                    // moves hover and focus back to the last hovered item. It then returns before
                    // any styling, so the styling stays put. For example, with lastHoverPosition 2
                    // and item 4 selected without hover, the view at 2 is hovered and focused
                    // again.
                    if (selected && !view.isHovered()
                            && position != lastHoverPosition) {
                        Log.d("ZongyiGeneralManager", "change focused, mZongyiGeneralLastHoverPosition = " + lastHoverPosition);
                        View v = gridView.getLayoutManager().findViewByPosition(lastHoverPosition);

                        if (v != null) {
                            v.setHovered(true);
                            v.requestFocus();
                        }
                        return;
                    } else if (selected && view.isHovered()) {
                        // A hovered selection becomes the new anchor for the check above.
                        lastHoverPosition = position;
                        if (view.getTag() instanceof XuanjiDianshijuAdapter.EpisodeViewHolder) {
                            dispatchFocus(view, selected);
                        }
                    }
                }

                if (BusinessConfig.DEBUG && selected) {
                    Log.d("ZongyiGeneralManager", "performItemOnSelected position = " + position);
                }

                //update the styles of items
                dispatchFocus(view, selected);
            }
        }

        @Override
        public void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder vh, int position, int selection, boolean selected) {
            // Passes the holder's itemView with selection 0, and only outside touch mode.
            if (!isInTouchMode()) {
                performItemOnSelected(vh.itemView, position, selected, 0);
            }
        }
    }

    /**
     * Only the host is kept here; views and the program arrive in init.
     */
    public ZongyiGeneralManager(DetailFunction host) {
        this.host = host;
    }

    public void attachVideoManager(VideoManager videoManager) {
        this.videoManager = videoManager;
        Log.d("ZongyiGeneralManager", "attachVideoManager : " + this.videoManager);

        // If the list has not been built yet, the manager is only stored, and initZongyi passes it
        // to the adapter later.
        if (this.zongyiAdapter != null) {
            this.zongyiAdapter.setVideoManager(videoManager);
        } else {
            Log.e("ZongyiGeneralManager", "attachVideoManager mZongyiGeneralAdapter == null ");
        }

    }

    /**
     * Always returns 0. program and rootView are assigned before initZongyi, which reads both.
     * skipInitSelection suppresses the initial preselection.
     */
    public int init(ViewGroup rootView, ProgramRBO program, boolean skipInitSelection, String from) {
        this.program = program;
        this.rootView = rootView;
        screenWidth = this.rootView.getResources().getDisplayMetrics().widthPixels;
        screenHeight = (int) Math.ceil(screenWidth / 1.7778); //0.5625


        initZongyi(program, skipInitSelection);

        return 0;
    }

    /**
     * 通知分集列表更新数据
     */
    public void notifyDataChange(int newIndex) {
        Log.d("ZongyiGeneralManager", "NotifyDataChange: newIndex = " + newIndex);

        // Does nothing before the list is shown. gridView is non-null whenever zongyiAdapter is,
        // because initZongyi sets both.
        if (zongyiAdapter != null) {
            zongyiAdapter.refreshItems();

            if (JujiUtil.isZongyi(this.program)) {
                // Only newIndex 0 moves the selection back to the program's zongyi index.
                if (newIndex == 0) {
                    gridView.setSelectedPosition(program.getZongyiIndex());
                }
            }
        }
    }

    /**
     * initiate the layout of the zongyi section, 初始化分集列表
     * @param program the current program
     * */
    private void initZongyi(ProgramRBO program, boolean skipInitSelection) {
        Log.d("ZongyiGeneralManager", "initZongyi");
        boolean toShowZongyi = false;

        // The list is shown only for a variety program with a non-empty general sequence list; in
        // every other case the container is hidden.
        if (JujiUtil.isZongyi(program)) {

            final List<SequenceRBO> sequenceRBOS = this.program
                    .getVideoSequenceRBO_GENERAL();
            if (sequenceRBOS != null && sequenceRBOS.size() > 0) {
                toShowZongyi = true;
            }
        }

        Log.d("ZongyiGeneralManager", "toShowZongyi : " + toShowZongyi);

        if (toShowZongyi) {
            // The stored stub reference keeps later calls from looking up and inflating the stub
            // again.
            if (layoutStub == null) {
                layoutStub = (ViewStub) rootView.findViewById(R.id.zongyi_general_stub);

                if (layoutStub != null) {
                    Log.d("ZongyiGeneralManager", "mZongyiGeneralLayoutStub inflate ");
                    layoutStub.inflate();
                    Log.d("ZongyiGeneralManager", "mZongyiGeneralLayoutStub inflate success");
                }
            }

            Log.d("ZongyiGeneralManager", "start init mZongyiGeneralLayoutStub ");

            if (gridView == null) {
                layoutContainer = (FrameLayout) rootView.findViewById(R.id.zongyi_general_layout);
                layoutContainer.setVisibility(View.VISIBLE);
                gridView = (BaseGridView) rootView.findViewById(R.id.zongyi_general_list);
                gridView.setFocusAlignedItems(2);
                gridView.setOnFocusChangeListener(focusChangeListener);

                gridView.setOnItemClickListener(itemListener);
                gridView.setOnChildViewHolderSelectedListener(itemListener); // the listener for selecting items

                gridView.setOnScrollListener(scrollListener);

            }
            // Visibility is set on every showing call, because an earlier call may have taken the
            // else branch and hidden the container.
            layoutContainer.setVisibility(View.VISIBLE);

            Log.d("ZongyiGeneralManager", "start initing mZongyiGeneralLayoutStub ");

            RecyclerView.Adapter adapter = gridView.getAdapter();

            // An adapter already on the grid is reused and only gets the listener again; otherwise
            // a new one is built with the host's raptor context.
            if (adapter instanceof AroundAdapter) {
                zongyiAdapter = (AroundAdapter) adapter;
                zongyiAdapter.setItemListener(itemListener);
            } else {
                zongyiAdapter = new AroundAdapter(host.getRaptorContext(), true, gridView, itemListener);

            }
            zongyiAdapter.setFullScreen(false);
            zongyiAdapter.setProgramWithMode(program, true);

            if (videoManager != null) {
                zongyiAdapter.setVideoManager(videoManager);
            }


            gridView.setAdapter(zongyiAdapter);
            zongyiAdapter.refreshItems();

            Log.d("ZongyiGeneralManager", " mZongyiGeneralAdapter count : " + zongyiAdapter.getItemCount());
            int initIndex = HuazhiPlayUtils.findIndexByFileName(program, program.lastplayFileName, program.lastFileId);

            // Converts the absolute last-played index to a grid position by subtracting the video
            // group's start. For example, initIndex 25 with startPosition 20 gives 5, and
            // skipInitSelection gives -1.
            int fullscreenIndex = skipInitSelection ? -1 : initIndex - (zongyiAdapter.getVideoGroup() != null ? zongyiAdapter.getVideoGroup().startPosition : 0);

            // An out-of-range result leaves the current selection untouched.
            if (fullscreenIndex >= 0 && fullscreenIndex < zongyiAdapter.getItemCount()) {
                gridView.setSelectedPosition(fullscreenIndex);
            }
        } else {
            if (layoutContainer != null) {
                layoutContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only views tagged with a XuanjiViewHolder get their active state changed; views with other
     * tags or no tag are ignored.
     */
    private void dispatchFocus(View view, boolean hasFocus) {
        if (view != null && view.getTag() instanceof XuanjiViewHolder) {
            ((XuanjiViewHolder) view.getTag()).setActive(hasFocus);
        }
    }

    /**
     * 上报埋点
     */
    private void reportClick(String controlName, int index) {

        // Any exception while building or sending the report is caught, so a failed report never
        // stops the click.
        try {
            if (program == null || videoManager == null) {
                return;
            }

            Map<String, String> props = new HashMap<String, String>();
            // A negative index leaves out the episode field.
            if (index >= 0) {
                props.put("episode", String.valueOf(index));
            }

            SequenceRBO sequenceRBO = null;
            // is_loginfree comes from the sequence at the current progress in the full list. A
            // progress outside that list's range sends "null".
            int episodeIndex = videoManager.getProgress();

            List<SequenceRBO> all = program.getVideoSequenceRBO_ALL();
            if (all != null && episodeIndex >= 0 && episodeIndex < all.size()) {
                sequenceRBO = all.get(episodeIndex);
            }

            if (sequenceRBO != null) {
                props.put("is_loginfree", String.valueOf(sequenceRBO.needLogin));
            } else {
                props.put("is_loginfree", "null");
            }

            // video_id falls back to "null" through MapUtils, but show_id is written as returned.
            MapUtils.putWithDefault(props, "video_id", program
                    .getShow_showId(), "null");
            props.put("show_id", program.getShow_showId());
            props.put("video_name", program.getShow_showName());
            props.put("video_class", "yingshi_detail");
            props.put("show_type", String.valueOf(program.getShow_showType()));
            props.put("ControlName", controlName);

            // The event name is the control name with a "click_" prefix.
            UtManager.getInstance().sendTbsEventWithInfo("click_" + controlName,
                    props, host.getTbsInfo());


        } catch (Exception ae) {
        }
    }
}
