/*
 * Shows the user's reservations in a five-column grid tab and handles opening or deleting them.
 * loadData runs a WorkAsyncTask2 that reads the reservation cache and fetches from the network
 * when the cache is empty. applyResult then hands the list to the adapter, sets focus and hint
 * views, and either saves the fetched list to the cache or calls updateNetList to refresh the
 * cache from the network. The field data holds the shown list, and setDataResult switches the tab
 * to its empty state when that list is null or empty. While hidePlayingIcon is set, a click
 * cancels one reservation, and the refresh action opens a dialog that cancels them all; both
 * update the adapter, the cache and UserReservationManager.
 */
package com.youku.tv.userdata.content;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.youku.raptor.leanback.BaseGridView;
import com.yunos.tv.common.log.Logger2;
import com.youku.tv.common.NavButtonLoader;
import com.youku.tv.userdata.MyYingshiActivity;
import com.youku.tv.userdata.adapter.ReservationAdapter;
import com.youku.tv.userdata.entity.ReservationInfo;
import com.youku.tv.userdata.manager.ReservationDataCache;
import com.youku.tv.userdata.widget.HistoryGridView;
import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.account.TagMapConverter;
import com.yunos.tv.manager.UserReservationManager;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.ut.TBSInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The form shares the base form's activity, tabController, isEmpty, hidePlayingIcon, autoLoad,
 * lock and isLoading state with its anonymous tasks, so callbacks on those tasks change what the
 * tab shows.
 */
public class ReservationContentForm extends BaseContentForm {

    public static final String TAG = "ReservationContentForm";
    private HistoryGridView timeList;
    private ReservationAdapter adapter;
    private MyYingshiActivity myYingshiActivity;
    /**
     * Holds the most recent load task. Each loadData call that gets past the isLoading check
     * replaces it.
     */
    private WorkAsyncTask2<ReservationData> loadTask = null;
    /**
     * The list the tab shows. It is replaced in applyResult and in updateNetList's UI runnables,
     * and set to null by setDataResult when empty. The delete paths and the delete-all dialog read
     * and change it.
     */
    private ReservationData data = new ReservationData();
    // Set when the local cache was empty and the list was fetched from the network
    private boolean usingNetData = false;

    /**
     * myYingshiActivity is set only when the host activity is a MyYingshiActivity. The delete result
     * messages go through it.
     */
    public ReservationContentForm(Context context , View parent, ContentFormHost host, int type) {
        super(context, parent, host, type);
        if (activity instanceof MyYingshiActivity) {
            myYingshiActivity = (MyYingshiActivity) activity;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        contentView = inflater.inflate(R.layout.myyingshi_reservation, null);
        tipView = contentView.findViewById(R.id.nodata_lay);
        adapter = new ReservationAdapter(activity.getDelegate());
        timeList = (HistoryGridView)contentView.findViewById(R.id.myyingshi_timelist_release);
        // Tag 4 and item type 4 are the same value that applyResult compares with
        // tabController.getCurrentType() to decide whether focus goes into this grid.
        currentType = ITEM_TYPE_release;
        timeList.setTag(4);
        adapter.setItemType(4);
        timeList.setNumColumns(5);
        timeList.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.dp_166));
        timeList.setHorizontalMargin(ResUtil.getDimensionPixelSize(R.dimen.dp_30));
        timeList.setVerticalMargin(ResUtil.getDimensionPixelSize(R.dimen.dp_34));
        timeList.setAdapter(adapter);
        timeList.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM);
        // Binds the grid to the base form. After that, selection and click events can reach
        // onItemSelected and onItemClicked.
        bindGridView(timeList);

        if (getTabGridView() != null) {
            getTabGridView().setContentForm(this);
        }
        // The manager is asked to refresh before the first load, which runs with refresh and focus
        // both true, so the first result also takes focus and syncs the cache.
        UserReservationManager.getInstance().refreshData(true);
        loadData(true, true);
    }

    /**
     * refresh turns on the focus handling and the cache sync in applyResult. focus turns on the
     * loading indicator and moves focus into this grid or the tab grid. onTabEntered calls this
     * with both false.
     */
    public void loadData(final boolean refresh, final boolean focus) {
        if (Logger2.isLoggable(Log.DEBUG))
            Logger2.d(TAG, "loadData===");
        // The flag is cleared before the isLoading check. A call rejected because a load is
        // running still stops onTabEntered from reloading until something sets the flag again.
        tabController.needUpdateReservation = false;
        // Allows only one load at a time. isLoading is cleared at the end of applyResult or in
        // onCancel. If neither runs, every later loadData returns early.
        synchronized (lock) {
            if (isLoading) {
                if(Logger2.isLoggable(Log.DEBUG))
                    Logger2.d(TAG, "loadTopicData is loading");
                return;
            }

            isLoading = true;
        }

        // Reset for each load. doLoad sets it when it falls back to the network, and applyResult
        // reads it to choose between saving to the cache and calling updateNetList.
        usingNetData = false;
        loadTask = new WorkAsyncTask2(activity) {

            @Override
            public void onPre() throws Exception {
                super.onPre();
                // The loading indicator appears only for focused loads. applyResult and onCancel
                // both hide it with hideAllLoading.
                if (focus) {
                    activity.showLoading();
                }
            }

            public ReservationData doLoad() throws Exception {
                // This local data shadows the field. The task returns it to onPost as res, and
                // applyResult copies its list into the field.
                ReservationData data = new ReservationData();
                try {
                    Log.d("WorkAsyncTask","doprogress release");
                    List<ReservationInfo> list = ReservationDataCache.getInstance().getReservations();
                    // A null or empty cache both count as missing. Example: a cache holding 0
                    // items leads to a network fetch, and usingNetData becomes true.
                    if (list == null || (list != null && list.size() == 0)) {
                        usingNetData = true;
                        list = NavButtonLoader.getReservations();
                    }

                    data.list = list;
                } catch (Exception e) {
                    Log.w("WorkAsyncTask","doprogress release fail!",e);
                }
                return data;
            }

            @Override
            public Object doProgress() throws Exception {

                // The result of doLoad reaches onPost as its res argument.
                return doLoad();
            }

            @Override
            public void onPost(boolean isCancel, Object res) throws Exception {
                applyResult(isCancel, (ReservationData) res);
            }

            // Applies one load result to the views. It runs for empty results too, so the loading
            // indicator is hidden and the lock released in every case that reaches it.
            public void applyResult(boolean isCancel, ReservationData res) throws Exception {
                activity.hideAllLoading();
                // Cleared after the first result, so later calls to onTabEntered may reload and
                // re-run setDataResult.
                autoLoad = false;
                // The field takes the result even when it is null or empty, so setDataResult below
                // sees the same list.
                data.list = res.list;
                if(Logger2.isLoggable(Log.DEBUG))
                    Logger2.d("WorkAsyncTask","onPost RecentDataItems" );
                if (res.list != null && res.list.size() > 0) {
                    Log.d("WorkAsyncTask","onPost item.mReleasetList has=="+ res.list.size());
                    isEmpty = false;
                    // The normal hint is shown only outside delete mode. In delete mode
                    // refreshState shows the delete hint instead.
                    if (!hidePlayingIcon) {
                        tabController.getNormalHintView().setVisibility(View.VISIBLE);
                    }
                    adapter.setData(res.list);
                    // The grid becomes visible only when this form is the one currently shown, so
                    // a background load does not reveal it over another tab.
                    if (tabController.getCurrentForm() instanceof ReservationContentForm) {
                        timeList.setVisibility(View.VISIBLE);
                    }
                    tipView.setVisibility(View.GONE);
                    int selectPos = timeList.getSelectedPosition();
                    if (BusinessConfig.debugEnabled) {
                        Log.d(TAG, "selectPos==" + selectPos + ",releaseTimeList.hasFocus()=" +timeList.hasFocus());
                    }
                    // Keeps the adapter's highlighted item on the grid's selection, but only when
                    // the grid has focus and delete mode is off.
                    if (selectPos >= 0 && !hidePlayingIcon && timeList.hasFocus()) {
                        adapter.setFocusPosition(selectPos);
                    }
                    adapter.notifyDataSetChanged();
                    if (refresh) {
                        if (focus) {
                            // When the current tab type is 4 (this form's tag), focus goes to the
                            // first item. Otherwise it goes to the tab grid, and the focus render
                            // is reset in both cases.
                            if (tabController.getCurrentType() == 4) {
                                Log.d("ReservaContentForm", "defalutIndex=");
                                adapter.setFocusPosition(0);
                                timeList.setSelectedPosition(0);
                                timeList.requestFocus();
                                tabController.setFocusStarted(true);
                                tabController.getFocusRootLayout().getFocusRender().reset();
                            } else {
                                tabController.setFocusStarted(true);
                                if (getTabGridView() != null) {
                                    getTabGridView().requestFocus();
                                }
                                tabController.getFocusRootLayout().getFocusRender().reset();
                                Log.d("ReservaContentForm", "else defalutIndex=");
                            }
                            reportExposure("release");
                        }
                        // A list that came from the network is written to the cache. A list that
                        // came from the cache is checked again against the network in
                        // updateNetList. This happens only on refresh loads with data.
                        if (usingNetData) {
                            ReservationDataCache.getInstance().saveReservations(res.list);
                        } else {
                            updateNetList();
                        }
                    }
                } else if (refresh) {
                    if (isEmpty) {
                        tabController.onContentEmpty();
                    }
                }
                // Runs for every result. It shows the empty tip when data.list is null or empty,
                // and otherwise picks the hint view by delete mode.
                setDataResult();
                // Releasing the lock last means another loadData cannot start while the views are
                // still being updated.
                synchronized (lock) {
                    isLoading = false;
                }
            }

            @Override
            public void onCancel(boolean isCancel) {
                super.onCancel(isCancel);
                synchronized (lock) {
                    isLoading = false;
                }
                activity.hideAllLoading();
            }

        };
        loadTask.execute();
    }

    /**
     * Refreshes the list from the network only for a logged-in user. A non-empty result replaces
     * the cache and the shown list. An empty or null result clears the cache and switches the tab
     * to its empty state.
     */
    private void updateNetList() {
        Log.d(TAG, "updtaeNetList");
        if(LoginManager.instance().isLogin()) {
            TaskExecutor.execute (new Runnable() {
                @Override
                public void run() {
                    try {
                        final List<ReservationInfo> list = NavButtonLoader.getReservations();
                        // Fetched on this worker thread. data.list and the adapter are touched
                        // only inside runnables posted to the UI handler.

                        if (list != null && list.size() > 0) {
                            Log.d(TAG, "updtaeNetList has" );
                            // isEmpty is set here on the worker thread, before the UI runnable
                            // replaces the adapter's data.
                            isEmpty = false;
                            ReservationDataCache.getInstance().saveReservations(list);

                            activity.getDelegate().getUIHandler().post(new Runnable(){
                                @Override
                                public void run() {
                                    data.list = list;
                                    adapter.setData(data.list);
                                    adapter.notifyDataSetChanged();
                                }
                            });

                        } else {
                            Log.d(TAG, "updtaeNetList no" );
                            isEmpty = true;
                            ReservationDataCache.getInstance().clearReservations();
                            activity.getDelegate().getUIHandler().post(new Runnable(){
                                @Override
                                public void run() {
                                    data.list = list;
                                    setDataResult();
                                }
                            });

                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            // When logged out, only the cache is cleared. The list already shown and the adapter
            // stay as they are.
            ReservationDataCache.getInstance().clearReservations();
        }
    }

    /**
     * Carries the list from doLoad to applyResult. list starts as an empty ArrayList, but doLoad
     * may replace it with null from the cache or the loader.
     */
    public static class ReservationData {
        public List<ReservationInfo> list = new ArrayList<ReservationInfo>();
    }

    /**
     * Switches between the empty state and the normal state from data.list. Any exception is
     * caught and printed, so a partial view update is left in place.
     */
    private void setDataResult(){
        try {
            if(Logger2.isLoggable(Log.ERROR))
                Logger2.e(TAG, "onPost setDataResult==");
            if(data.list == null || (data.list != null && data.list.size() == 0)) {
                if(Logger2.isLoggable(Log.ERROR))
                    Logger2.e(TAG, "onPost setDataResult. null==");
                isEmpty = true;
                // An empty list leaves delete mode, so the delete hint and refreshTab state are
                // dropped along with the items.
                hidePlayingIcon = false;
                tabController.setFocusStarted(true);
                if (getTabGridView() != null) {
                    getTabGridView().requestFocus();
                }
                tabController.getFocusRootLayout().getFocusRender().reset();
                // An empty list is normalised to null. Later code that reads data.list then sees
                // null rather than an empty list.
                data.list = null;
                timeList.setVisibility(View.GONE);
                resetTab();
                // Passes false here, because hidePlayingIcon was cleared just above.
                adapter.setDeleteMode(isHidePlayingIcon());
                adapter.notifyDataSetChanged();
                tabController.getDeleteHintView().setVisibility(View.GONE);
                tabController.getNormalHintView().setVisibility(View.GONE);
                tipView.setVisibility(View.VISIBLE);
            } else {
                // With items shown, only the normal hint follows delete mode. The delete hint is
                // left as refreshState set it.
                if (hidePlayingIcon) {
                    tabController.getNormalHintView().setVisibility(View.GONE);
                } else {
                    tabController.getNormalHintView().setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isContentReady() {
        return isEmpty;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the manager that onCreate asked to refresh.
        UserReservationManager.getInstance().release();

    }

    @Override
    public boolean isHidePlayingIcon() {
        return hidePlayingIcon;
    }

    @Override
    protected void resetTab() {
        super.resetTab();
    }

    @Override
    public void refreshState(boolean setHidePlayIcon, boolean firstFavorFocus) {
        if(Logger2.isLoggable(Log.DEBUG))
            Logger2.d(TAG, " setDeleteType="+setHidePlayIcon);
        // Does nothing while the list is empty, so delete mode cannot be entered with no items.
        if (isEmpty) {
            if(Logger2.isLoggable(Log.ERROR))
                Logger2.e(TAG, " setDeleteType isEmpty null return=");
            return;
        }
        // Entering delete mode requires the grid to have focus unless firstFavorFocus is set.
        // Leaving delete mode is never blocked here.
        if (setHidePlayIcon && !timeList.hasFocus() && !firstFavorFocus) {
            if(Logger2.isLoggable(Log.ERROR))
                Logger2.e(TAG, " setDeleteType playlistTimeList no focus return=");
            return;
        }
        hidePlayingIcon = setHidePlayIcon;
        // Read before the null check below. The selected position is only used for the highlight
        // and the log lines.
        int favorTimeList = timeList.getSelectedPosition();

        if (timeList != null) {
            // The highlight follows the selection only while the grid has focus. Otherwise -1
            // clears it.
            if (timeList.hasFocus()) {
                adapter.setFocusPosition(favorTimeList);
            } else {
                adapter.setFocusPosition(-1);
            }
        }

        Log.w(TAG, " setDeleteType 000000favorTimeList="+favorTimeList);
        // Delete mode shows the delete hint and calls refreshTab. Normal mode shows the normal
        // hint and calls resetTab.
        if (setHidePlayIcon) {
            tabController.getDeleteHintView().setVisibility(View.VISIBLE);
            tabController.getNormalHintView().setVisibility(View.GONE);
            refreshTab();
        } else {
            tabController.getDeleteHintView().setVisibility(View.GONE);
            tabController.getNormalHintView().setVisibility(View.VISIBLE);
            resetTab();
        }
        Log.w(TAG, " setDeleteType 11111favorTimeList="+favorTimeList);
        if (adapter != null) {
            adapter.setDeleteMode(setHidePlayIcon);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        showDeleteDialog(ITEM_TYPE_release);
        reportItemAction(ITEM_TYPE_release, 0, null, hidePlayingIcon);
    }

    @Override
    public void onItemClicked(View v, int pageType, final int position, TBSInfo tbsInfo) {
        if (Logger2.isLoggable(Log.DEBUG))
            Logger2.d(TAG, "performItemOnClickRel, position = " + position + ", type = " + pageType);
        if (hidePlayingIcon) {
            final JSONArray array = new JSONArray();
            switch (pageType) {
                case ITEM_TYPE_release:
                    List<ReservationInfo> items = adapter.getData();
                    // The position is checked against the adapter's current data, so a stale click
                    // on a removed index is logged and ignored.
                    if (items != null && position >= 0 && position < items.size()) {
                        loadCount = 1;
                        pageCount = timeList.getSelectedPosition();
                        final ReservationInfo p = items.get(position);
                        reportItemAction(ITEM_TYPE_release, position, p, hidePlayingIcon);
                        if (p != null) {
                            // A delete already in progress blocks another one. deleteMode is set
                            // here before the task starts and cleared in onDeleted.
                            if (deleteMode) {
                                Log.d(TAG, "isDeleteing return=");
                                return;
                            }
                            deleteMode = true;
                            if (Logger2.isLoggable(Log.DEBUG))
                                Logger2.d(TAG, "delete ITEM_TYPE_release p="+p.showName);
                            new AsyncTask<Void, Void, Boolean>() {
                                @Override
                                protected void onPreExecute() {
                                    activity.showLoading();
                                }

                                @Override
                                protected Boolean doInBackground(Void... params) {
                                    // A live reservation is cancelled by liveId, and that call's
                                    // result is returned. If it throws, the code falls through and
                                    // tries programId instead.
                                    if (!TextUtils.isEmpty(p.liveId)) {
                                        try {
                                            return NavButtonLoader.cancelLiveReservation(p.liveId);

                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                    // parseId gives 0 for a missing or non-numeric programId.
                                    // Example: programId "abc" gives 0, nothing is sent and the
                                    // task returns false.
                                    Long mProgramId = parseId(p.programId);
                                    if (mProgramId > 0) {
                                        array.put(mProgramId);
                                        try {
                                            return NavButtonLoader.cancelReservations(array);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    return false;
                                }

                                @Override
                                protected void onPostExecute(Boolean delete) {
                                    onDeleted(delete);
                                }

                                // Runs after the task. It always clears deleteMode and the loading
                                // indicator. On success it removes the item from the list, the
                                // adapter, the manager and the cache.
                                protected void onDeleted(Boolean delete) {
                                    if (Logger2.isLoggable(Log.DEBUG))
                                        Logger2.d(TAG, "delete ITEM_TYPE_release delete=" + delete);
                                    deleteMode = false;
                                    activity.hideAllLoading();
                                    if (delete) {
                                        try {
                                            myYingshiActivity.setLoadingMessage(ResUtil.getString(R.string.del_succ));
                                            // When only one item remains, focus moves to the tab
                                            // grid before that item is removed, so focus does not
                                            // stay on an empty grid.
                                            if (adapter != null && adapter.getData() != null
                                                    && adapter.getData().size() == 1) {
                                                if (getTabGridView() != null) {
                                                    getTabGridView().requestFocus();
                                                }
                                            }

                                            // Removes by the clicked position captured when the
                                            // click happened.
                                            data.list.remove(position);
                                            adapter.setData(data.list);

                                            int selectPos = timeList.getSelectedPosition();
                                            // In delete mode with grid focus, a selection that now
                                            // points past the end moves back by one. Example: 3
                                            // items with the last (2) selected; after removal the
                                            // size is 2, so selectPos becomes 1.
                                            if (selectPos >= 0 && hidePlayingIcon && timeList.hasFocus()) {
                                                if (selectPos == data.list.size()) {
                                                    selectPos -= 1;
                                                }
                                                adapter.setFocusPosition(selectPos);
                                                timeList.setSelectedPosition(selectPos);
                                                timeList.setSelectedPosition(selectPos);
                                            } else if (selectPos > 0 && timeList.hasFocus()){
                                                adapter.setFocusPosition(selectPos);
                                            } else if (!timeList.hasFocus()) {
                                                adapter.setFocusPosition(-1);
                                            }

                                            adapter.notifyDataSetChanged();

                                            // The manager is keyed by liveId for live reservations
                                            // and by programId otherwise. The cache removes the
                                            // whole ReservationInfo.
                                            String programId = p.programId;
                                            if (!TextUtils.isEmpty(p.liveId)) {
                                                programId = p.liveId;
                                            }
                                            if (BusinessConfig.debugEnabled) {
                                                Log.d(TAG, "p.liveId="+p.liveId+",p.showId="+p.programId);
                                            }
                                            UserReservationManager.getInstance().removeReservation(programId);
                                            ReservationDataCache.getInstance().removeReservation(p);

                                            // Removing the last item switches the tab to its empty
                                            // state and leaves delete mode through setDataResult.
                                            if(data.list.size() == 0) {
                                                setDataResult();
                                            }
                                            if (BusinessConfig.debugEnabled) {
                                                try {
                                                    if(UserReservationManager.getInstance().getReservations() != null) {
                                                        if(Logger2.isLoggable(Log.DEBUG))
                                                            Logger2.d(TAG, "delete ITEM_TYPE_release result="+UserReservationManager.getInstance().getReservations().size());
                                                    } else {
                                                        if(Logger2.isLoggable(Log.DEBUG))
                                                            Logger2.d(TAG, "delete ITEM_TYPE_release null result=");
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // A false result shows the failure message and leaves the
                                        // list unchanged.
                                        myYingshiActivity.setLoadingMessage(ResUtil.getString(R.string.del_fail));
                                    }
                                }
                            }.execute();
                        }
                    } else {
                        if(Logger2.isLoggable(Log.ERROR))
                            Logger2.e(TAG, "click ITEM_TYPE_release null return=");
                    }
                    break;
                default:
                    break;
           }
        } else {
            switch (pageType) {
                case ITEM_TYPE_release:
                    List<ReservationInfo> items = adapter.getData();
                    if (items != null && position >= 0 && position < items.size()) {
                        final ReservationInfo p = items.get(position);
                        reportItemAction(ITEM_TYPE_release, position, p, hidePlayingIcon);
                        TBSInfo newTbs = new TBSInfo(tbsInfo);
                        // The position is appended to the source tag, so position 3 adds
                        // "_release_p_3". Only newTbs is changed, not tbsInfo.
                        newTbs.tbsFromInternal = tbsInfo.tbsFromInternal + "_release_p_"+position;
                        // Items in the pre-live or live state open their liveUri, converted by
                        // TagMapConverter. Any other state opens the detail page. Example: showId
                        // 123 gives the app key followed by
                        // "://yingshi_detail?id=123&from=release".
                        if (ReservationInfo.LIVE_PRE.equals(p.liveStatus) || ReservationInfo.LIVE_LINE.equals(p.liveStatus)) {
                            // A live item without a liveUri only logs. Nothing is opened.
                            if (!TextUtils.isEmpty(p.liveUri)) {
                            ActivityStarter.startActivityByUri(activity,
                                    TagMapConverter.convert(p.liveUri),
                                    newTbs, true);
                            } else {
                                Log.e(TAG, "click liveUri null return=");
                            }
                        } else {
                            ActivityStarter.startActivityByUri(activity,
                                    MiscUtils.getAppKey() + "://yingshi_detail?id="
                                            + p.showId + "&from=release", newTbs, true);
                        }
                    } else {
                        Log.e(TAG, "click ITEM_TYPE_release null return=");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onItemSelected(int position) {
        super.onItemSelected(position);
        if (adapter != null) {
            adapter.setFocusPosition(position);
        }
    }

    /**
     * type is used only in log lines. Confirming the dialog cancels every reservation in data.list
     * on a background task and then clears the list, the cache and the manager.
     */
    public void showDeleteDialog(final int type) {
        if (Logger2.isLoggable(Log.INFO))
            Logger2.i(TAG, "===showDeleteDialog=====");
        // Any previous dialog is dismissed first, so only one delete dialog is open at a time.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new AlertDialog2.Builder(activity)
                .setMessage(R.string.toast_del_net_reservation)
                .setPositiveButton(R.string.ok_del_lastplay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Logger2.isLoggable(Log.INFO))
                    Logger2.i(TAG, "===showDeleteDialog=====");
                // Both collections are filled in doInBackground from data.list. The array holds
                // numeric program ids, and the builder holds live ids.
                final JSONArray array = new JSONArray();
                final StringBuilder listLiveId = new StringBuilder();
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected void onPreExecute() {
                        activity.showLoading();
                    }

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        try {
                            if (data.list != null && data.list.size() > 0) {
                                int listSize = data.list.size();
                                for (int i = 0; i < listSize; i++) {
                                    ReservationInfo p = data.list.get(i);
                                    Long mProgramId = parseId(p.programId);
                                    // Non-live items with a positive id go into the array. Live
                                    // items go only into the comma-joined id string. Example: two
                                    // live items "a" and "b" give "a,b".
                                    if (mProgramId > 0 && TextUtils.isEmpty(p.liveId)) {
                                        array.put(mProgramId);
                                    }
                                    if (!TextUtils.isEmpty(p.liveId)) {
                                        if (listLiveId.length() > 0) {
                                            listLiveId.append(",");
                                        }
                                        listLiveId.append(p.liveId);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.w(TAG, "Delete all exception="+e.toString());
                        }
                        Log.w(TAG, type+"==Delete all size="+array.length());
                        try {
                            // Live reservations are cancelled in one batch first. That call's
                            // result is ignored, and a failure there is only printed.
                            if (listLiveId != null && listLiveId.length() > 0) {
                                Log.w(TAG, "==Delete listLiveId all size="+listLiveId.length());
                                NavButtonLoader.cancelLiveReservations(listLiveId.toString());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        Boolean delete = false;
                        try {
                            // The dialog's result comes only from this call. It is made even when
                            // the array is empty, for example when every item is live.
                            delete = NavButtonLoader.cancelReservations(array);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                       return delete;
                    }

                    @Override
                    protected void onPostExecute(Boolean delete) {
                        onDeleteAllResult(delete);
                    }

                    protected void onDeleteAllResult(Boolean delete) {
                        if (Logger2.isLoggable(Log.WARN))
                            Logger2.w(TAG, type+"=Delete all result="+ delete);
                        activity.hideAllLoading();
                        // On success the list is cleared and the tab grid takes focus. The cache
                        // and manager are emptied, and setDataResult shows the empty tip.
                        if (delete) {
                            try {
                                myYingshiActivity.setLoadingMessage(ResUtil.getString(R.string.del_succ));
                                data.list.clear();

                                adapter.setData(data.list);
                                adapter.notifyDataSetChanged();
                                if (getTabGridView() != null) {
                                    getTabGridView().requestFocus();
                                }

                                ReservationDataCache.getInstance().clearReservations();
                                UserReservationManager.getInstance().clearData();

                                setDataResult();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            myYingshiActivity.setLoadingMessage(ResUtil.getString(R.string.del_fail));
                        }
                    }
                }.execute();
            }
        }).create();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected void onTabEntered() {
        super.onTabEntered();
        reportExposure("release");
        if (!autoLoad) {
            if (tabController != null && tabController.needUpdateReservation) {
                loadData(false, false);
            }
        }
        if (adapter != null) {
            // Clears the highlight on entry, so no item looks focused until selection moves into
            // the grid.
            adapter.setFocusPosition(-1);
        }
        // Re-applies the empty or normal state from the current list. It is skipped until the
        // first load has finished.
        if (!autoLoad) {
            setDataResult();
        }

    }

    /**
     * Returns 0 when id is null or not a valid long, because Long.valueOf throws
     * NumberFormatException and the catch keeps the default. Example: "42" gives 42 and "x" gives
     * 0.
     */
    private long parseId(String id) {
        long programId = 0;
        try {
            programId = Long.valueOf(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return programId;
    }
}
