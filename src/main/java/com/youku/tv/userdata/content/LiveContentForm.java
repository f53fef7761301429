/*
 * Shows the user's live-stream reservations in a three-column grid inside a tabbed content area,
 * and lets the user open or delete them. loadData runs a background task that reads reservations
 * from LiveDataCache and falls back to the server when the cache is empty. On the UI thread,
 * handleResult fills the adapter, and when the list came from the cache, refreshFromNet then
 * fetches the server list and replaces it. setDataResult switches between the grid and the empty
 * tip view based on releaseData, which every load, refresh and delete path writes. refreshState
 * toggles a delete mode held in hidePlayingIcon, in which a click deletes one reservation instead
 * of opening it.
 */
package com.youku.tv.userdata.content;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.youku.raptor.leanback.BaseGridView;
import com.yunos.tv.common.log.Logger2;
import com.youku.tv.common.NavButtonLoader;
import com.youku.tv.userdata.MyYingshiActivity;
import com.youku.tv.userdata.adapter.LiveReservationAdapter;
import com.youku.tv.userdata.manager.LiveDataCache;
import com.youku.tv.userdata.widget.HistoryGridView;
import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.LiveReservations;
import com.yunos.tv.manager.NetLiveReserveManager;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.ut.TBSInfo;

import java.util.List;

import org.json.JSONArray;
import com.yunos.tv.yingshi.boutique.R;

public class LiveContentForm extends BaseContentForm {
    public static final String TAG = "LiveContentForm";

    private HistoryGridView liveGridView;
    /**
     * Holds the most recent load task; each loadData call replaces it with a new one.
     */
    private WorkAsyncTask2<ReleaseHolder> loadTask = null;
    private LiveReservationAdapter adapter;
    /**
     * The list currently shown. handleResult, the UI runnables in refreshFromNet and both delete
     * paths write it, and setDataResult reads it to choose between the grid and the empty tip.
     */
    private ReleaseHolder releaseData = new ReleaseHolder();
    /**
     * Stays null when the hosting activity is of another type; the delete result handlers use it
     * to show success or failure messages.
     */
    private MyYingshiActivity myYingshiActivity;
    /**
     * Set by the background fetch only when it had to go to the server, then read in handleResult
     * to choose between saving the result to the cache and querying the server for a newer list.
     */
    private boolean fromNet = false;

    public LiveContentForm(Context context, View root, ContentFormHost host, int index) {
        super(context, root, host, index);
        if (activity instanceof MyYingshiActivity) {
            myYingshiActivity = (MyYingshiActivity) activity;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        currentType = ITEM_TYPE_liverelease;
        contentView = inflater.inflate(R.layout.myyingshi_reservation_live, null);

        tipView = contentView.findViewById(R.id.nodata_lay_live);

        adapter = new LiveReservationAdapter(activity.getDelegate());
        liveGridView = (HistoryGridView) contentView.findViewById(R.id.myyingshi_timelist_release_live);
        liveGridView.setTag(Integer.valueOf(5));
        adapter.setType(ITEM_TYPE_liverelease);
        liveGridView.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ALIGNED);
        // Three columns, each 270dp wide, with 64dp between columns and 44dp between rows.
        liveGridView.setNumColumns(3);
        liveGridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.dp_270));
        liveGridView.setHorizontalMargin(ResUtil.getDimensionPixelSize(R.dimen.dp_64));
        liveGridView.setVerticalMargin(ResUtil.getDimensionPixelSize(R.dimen.dp_44));
        liveGridView.setAdapter(adapter);
        bindGridView(liveGridView);
        if (getTabGridView() != null) {
            getTabGridView().setContentForm(this);
        }

        // The manager refresh is started before the first load, and loadData(true) shows the
        // loading spinner and moves focus once data arrives.
        NetLiveReserveManager.getInstance().refreshUserData(true);
        loadData(true);
    }

    /**
     * isShow controls the spinner, the focus move, the exposure report and the cache or server
     * follow-up; with false, only the list and the empty state are updated.
     */
    public void loadData(final boolean isShow) {
        Log.d(TAG, "loadData===");
        // Check and set happen under one lock, so two callers cannot both start a task; isLoading
        // is cleared at the end of handleResult or in onCancel.
        synchronized (lock) {
            if (isLoading) {
                Log.w(TAG, "loadTopicData is loading");
                return;
            } else {
                isLoading = true;
            }
        }

        // Reset before each task because loadReleases only ever sets it to true, so a value left
        // from an earlier server load would otherwise stick.
        fromNet = false;

        loadTask = new WorkAsyncTask2<ReleaseHolder>(activity) {

            @Override
            public ReleaseHolder doProgress() throws Exception {
                return loadReleases();
            }

            @Override
            public void onPost(boolean result, ReleaseHolder item) throws Exception {
                handleResult(result, item);
            }

            @Override
            public void onPre() throws Exception {
                super.onPre();
                if (isShow) {
                    activity.showLoading();
                }
            }

            // Returns a holder whose items stays null when both sources are empty or the fetch
            // throws; exceptions are logged and swallowed, so onPost always gets a holder.
            // Example: the cache has 0 entries and the server returns 3, so fromNet becomes true
            // and items holds the 3.
            public ReleaseHolder loadReleases() throws Exception {
                ReleaseHolder item = new ReleaseHolder();
                try {
                    Log.d("WorkAsyncTask", "doprogress release");
                    List<LiveReservations> reservations = LiveDataCache.getInstance().getReservations();
                    if (reservations == null || (reservations != null && reservations.size() == 0)) {
                        // nothing cached, so the list comes straight from the server
                        fromNet = true;
                        reservations = NavButtonLoader.loadLiveReservations();
                    }

                    // An empty server list is left as null, so later steps treat empty and missing
                    // the same way.
                    if (reservations != null && reservations.size() > 0) {
                        item.items = reservations;
                    }
                } catch (Exception ex) {
                    if (Logger2.isLoggable(Log.WARN)) {
                        Logger2.warn("WorkAsyncTask", "doprogress release fail!", ex);
                    }
                }
                return item;
            }

            // releaseData is assigned before the size check, so an empty result also drops the
            // earlier list and setDataResult then shows the empty state; isLoading is released
            // last.
            public void handleResult(boolean result, ReleaseHolder item) throws Exception {
                activity.hideAllLoading();
                autoLoad = false;
                releaseData.items = item.items;
                Log.d("WorkAsyncTask", "onPost RecentDataItems");
                if (item.items != null && item.items.size() > 0) {
                    Log.d("WorkAsyncTask", "onPost item.mReleasetList has==" + item.items.size());
                    isEmpty = false;
                    // The menu tip is only shown outside delete mode.
                    if (!hidePlayingIcon) {
                        tabController.getMenuTipView().setVisibility(View.VISIBLE);
                    }

                    adapter.setData(item.items);
                    // The grid is made visible only while this form is the current tab, so a load
                    // that finishes in the background does not show it over another tab.
                    if (tabController.getCurrentForm() instanceof LiveContentForm) {
                        liveGridView.setVisibility(View.VISIBLE);
                    }
                    tipView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    if (isShow) {
                        tabController.getTabListView().requestFocus();
                        reportExposure("live_release");
                        // A server result is cached as is, while a cache result is followed by a
                        // server query that replaces the shown list.
                        if (fromNet) {
                            LiveDataCache.getInstance().saveReservations(item.items);
                        } else {
                            refreshFromNet();
                        }
                    }
                }

                // Runs for both outcomes: with items it only shows the menu tip, and without them
                // it switches to the empty state.
                setDataResult();
                synchronized (lock) {
                    isLoading = false;
                }
            }

            @Override
            public void onCancel(boolean canelResult) {
                // Releasing isLoading here lets a later loadData start after a cancelled one.
                super.onCancel(canelResult);
                synchronized (lock) {
                    isLoading = false;
                }
                activity.hideAllLoading();
            }

        };

        loadTask.execute();
    }

    /**
     * Only logged-in users are queried; otherwise the cache is cleared and no server call is made.
     * The fetch runs on a worker through TaskExecutor, and view changes are posted to the UI
     * handler. Any exception is swallowed and leaves the shown list unchanged.
     */
    private void refreshFromNet() {
        Log.d(TAG, "updtaeNetList");
        if (LoginManager.instance().isLogin()) {
            TaskExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        final List<LiveReservations> data = NavButtonLoader.loadLiveReservations();
                        // Replaced on the UI thread in both branches, so an empty server answer also
                        // empties the shown list before setDataResult switches to the empty state.

                        if (data != null && data.size() > 0) {
                            Log.d(TAG, "updtaeNetList has");
                            isEmpty = false;
                            // The cache is written on the worker thread before the UI update is
                            // posted.
                            LiveDataCache.getInstance().saveReservations(data);
                            activity.getDelegate().getUIHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    releaseData.items = data;
                                    adapter.setData(releaseData.items);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            Log.d(TAG, "updtaeNetList no");
                            // Marked empty and the cache cleared right away, while the view switch
                            // waits for the posted runnable.
                            isEmpty = true;
                            LiveDataCache.getInstance().clearReservations();
                            activity.getDelegate().getUIHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    releaseData.items = data;
                                    setDataResult();
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            LiveDataCache.getInstance().clearReservations();
        }
    }

    /**
     * In the empty branch it leaves delete mode, hides the grid, resets the tab, moves focus to
     * the tab grid, hides both hints and shows the tip view; any exception is printed and the
     * views stay as they were.
     */
    private void setDataResult() {
        try {
            Log.d(TAG, "onPost setDataResult==");
            // The condition passes only when items is non-null and has at least one element.
            if (releaseData.items != null && (releaseData.items == null || releaseData.items.size() != 0)) {
                isEmpty = false;
                tabController.getMenuTipView().setVisibility(View.VISIBLE);
            } else {
                Log.e(TAG, "onPost setDataResult. null==");
                isEmpty = true;
                // hidePlayingIcon is cleared before setDeleteMode(isHidePlayingIcon()), so the
                // adapter always leaves delete mode here.
                hidePlayingIcon = false;
                releaseData.items = null;
                liveGridView.setVisibility(View.GONE);
                resetTab();
                adapter.setDeleteMode(isHidePlayingIcon());
                adapter.notifyDataSetChanged();
                if (getTabGridView() != null) {
                    getTabGridView().requestFocus();
                }
                tabController.getDeleteHintView().setVisibility(View.GONE);
                tabController.getMenuTipView().setVisibility(View.GONE);
                tipView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Carries the fetched list from the background step to onPost; a null items field means
     * nothing was found.
     */
    public static class ReleaseHolder {
        public List<LiveReservations> items;
    }

    @Override
    public boolean isContentReady() {
        return isEmpty;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetLiveReserveManager.getInstance().onReset();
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
    public void refreshState(boolean str, boolean forceRefresh) {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(TAG, " setDeleteType=" + str);
        }
        if (isEmpty) {
            Log.e(TAG, " setDeleteType isEmpty null return=");
            return;
        } else {
            if (str && !liveGridView.hasFocus() && !forceRefresh) {
                Log.e(TAG, " setDeleteType playlistTimeList no focus return=");
                return;
            }
        }
        hidePlayingIcon = str;

        // The selection is handed to the adapter before the mode flips, so the focused cell keeps
        // its highlight in the redrawn grid.
        adapter.setSelectPosition(liveGridView.getSelectedPosition());

        if (str) {
            tabController.getDeleteHintView().setVisibility(View.VISIBLE);
            tabController.getMenuTipView().setVisibility(View.GONE);
            refreshTab();
        } else {
            tabController.getDeleteHintView().setVisibility(View.GONE);
            tabController.getMenuTipView().setVisibility(View.VISIBLE);
            resetTab();
            if (liveGridView.hasFocus() && liveGridView.getSelectedPosition() == 0) {
                liveGridView.setSelectedPosition(0);
            }
        }

        if (adapter != null) {
            adapter.setDeleteMode(str);
            // Every item is rebound so each cell redraws in the new mode.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }

    }

    @Override
    public void onItemClicked(View view, int type, int position, TBSInfo tbsInfo) {
        Log.d(TAG, "performItemOnClickRel, position = " + position + ", type = " + type);
        final List<LiveReservations> data = adapter.getData();
        if (data != null && position >= 0 && position < data.size()) {
            loadCount = 1;
            pageCount = liveGridView.getSelectedPosition();
            final LiveReservations p = data.get(position);
            if (p == null) {
                Log.w(TAG, "click ITEM_TYPE_release p null return=");
                return;
            }
            if (hidePlayingIcon) {
                // deleteMode blocks a second single delete while one is in flight; onDeleteResult
                // clears it.
                if (deleteMode) {
                    Log.d(TAG, "isDeleteing return=");
                    return;
                }
                deleteMode = true;

                reportItemAction(ITEM_TYPE_liverelease, position, p, hidePlayingIcon);
                Log.d(TAG, "delete ITEM_TYPE_release p=" + p.matchTitle);

                new AsyncTask<Void, Long, Boolean>() {

                    @Override
                    protected void onPreExecute() {
                        activity.showLoading();
                    }

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // A blank liveId returns false without any request, so the failure message
                        // is shown.
                        if (!TextUtils.isEmpty(p.liveId)) {
                            try {
                                return NavButtonLoader.deleteLiveReservation(p.liveId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        onDeleteResult(result);
                    }

                    // On success, removes the clicked position from releaseData and the adapter,
                    // adjusts the selection, removes the entry from the manager and the cache, and
                    // switches to the empty state when none remain.
                    protected void onDeleteResult(Boolean result) {
                        Log.d(TAG, "delete ITEM_TYPE_release delete=" + result);
                        deleteMode = false;
                        activity.hideAllLoading();
                        if (result) {
                            try {
                                myYingshiActivity.setLoadingMessage(ResUtil.getString(R.string.del_succ));
                                // When the last remaining item is about to go, focus moves to the
                                // tab grid first so it does not stay on a cell that disappears.
                                if (adapter != null && adapter.getData() != null && adapter.getData().size() == 1 && getTabGridView() != null) {
                                    getTabGridView().requestFocus();
                                }
                                releaseData.items.remove(position);
                                adapter.setData(releaseData.items);
                                int selectPos = liveGridView.getSelectedPosition();
                                if (Logger2.isLoggable(Log.DEBUG)) {
                                    Logger2.debug(TAG, releaseData.items.size() + "==selectPos==" + selectPos);
                                }
                                if (selectPos >= 0 && hidePlayingIcon) {
                                    // Example: 4 items with the last one (index 3) selected and
                                    // deleted leaves 3, so selectPos 3 equals the size and moves
                                    // back to 2.
                                    if (selectPos == releaseData.items.size()) {
                                        --selectPos;
                                    }
                                    liveGridView.setSelectedPosition(selectPos);
                                    adapter.setSelectPosition(selectPos);
                                    liveGridView.setSelectedPosition(selectPos);
                                }
                                adapter.notifyItemRemoved(position);

                                // Only liveId is copied into the object passed to the manager's
                                // removeReservation.
                                LiveReservations temp = new LiveReservations();
                                temp.liveId = p.liveId;
                                NetLiveReserveManager.getInstance().removeReservation(temp);
                                NetLiveReserveManager.getInstance().onRelease();
                                LiveDataCache.getInstance().removeReservation(p);
                                if (releaseData.items.size() == 0) {
                                    setDataResult();
                                }

                                // Debug builds only log the manager's remaining count.
                                if (BusinessConfig.debugEnabled) {
                                    try {
                                        if (NetLiveReserveManager.getInstance().getReservations() != null) {
                                            Log.d(TAG, "delete ITEM_TYPE_release result=" + NetLiveReserveManager.getInstance().getReservations().size());
                                        } else {
                                            Log.w(TAG, "delete ITEM_TYPE_release null result=");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            myYingshiActivity.setLoadingMessage(ResUtil.getString(R.string.del_fail));
                        }
                    }
                }.execute();

            } else {
                // Status 1 opens the item's liveUri and status 2 opens a detail page by programId;
                // any other status only shows a toast.
                if (p.liveStatus == 1 || p.liveStatus == 2) {
                    reportItemAction(ITEM_TYPE_liverelease, position, p, hidePlayingIcon);
                    TBSInfo newInfo = new TBSInfo(tbsInfo);
                    // The tracking source gets the position appended, for example "x" at position
                    // 4 becomes "x_release_p_4".
                    newInfo.tbsFromInternal = tbsInfo.tbsFromInternal + "_release_p_" + position;
                    if (p.liveStatus == 1) {
                        ActivityStarter.startActivityByUri(activity, p.liveUri, newInfo, true);
                    } else if (p.liveStatus == 2) {
                        // The URI is built as
                        // "<appKey>://yingshi_detail?id=<programId>&from=liveContent".
                        ActivityStarter.startActivityByUri(activity, MiscUtils.getAppKey() + "://yingshi_detail?id=" + p.programId + "&from=liveContent", newInfo, true);
                    }
                } else {
                    Toast.makeText(getContext(), ResUtil.getString(R.string.match_state_before_already_reserved_text), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Log.e(TAG, "click ITEM_TYPE_release null return=");
            return;
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        showDeleteDialog(ITEM_TYPE_liverelease);
        reportItemAction(ITEM_TYPE_liverelease, 0, null, hidePlayingIcon);
    }

    /**
     * Any open dialog is dismissed first, so only one is shown; the confirm button starts a
     * background delete of every shown reservation.
     */
    public void showDeleteDialog(final int type) {
        Log.i(TAG, "===showDeleteDialog=====");
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        final boolean isLive = type == ITEM_TYPE_liverelease;
        dialog = new AlertDialog2.Builder(activity).setMessage(R.string.toast_del_net_reservation_live).setPositiveButton(R.string.ok_del_lastplay, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (Logger2.isLoggable(Log.INFO)) {
                    Logger2.info(TAG, "===showDeleteDialog=====" + isLive);
                }

                final JSONArray jsonArray = new JSONArray();
                final StringBuilder idBuilder = new StringBuilder();

                new AsyncTask<Void, Long, Boolean>() {

                    @Override
                    protected void onPreExecute() {
                        activity.showLoading();
                    }

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        try {
                            switch (type) {
                                case ITEM_TYPE_liverelease:
                                    // Collects the parsed ids into jsonArray for the later local
                                    // removal, and builds the comma-separated string that is sent
                                    // to the server. Ids that do not parse to a positive number
                                    // are skipped. Example: liveIds "12" and "34" give "12,34" and
                                    // [12,34].
                                    if (releaseData.items != null && releaseData.items.size() > 0) {
                                        int length = releaseData.items.size();
                                        for (int i = 0; i < length; i++) {
                                            LiveReservations p = releaseData.items.get(i);
                                            Long id = parseLong(p.liveId);
                                            if (id > 0) {
                                                jsonArray.put(id);
                                                idBuilder.append(p.liveId);
                                                if (i != length - 1) {
                                                    idBuilder.append(",");
                                                }
                                            }
                                        }
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            if (Logger2.isLoggable(Log.WARN)) {
                                Logger2.warn(TAG, "Delete all exception=" + e.toString());
                            }
                        }
                        if (Logger2.isLoggable(Log.WARN)) {
                            Logger2.warn(TAG, type + "==Delete all size=" + jsonArray.length());
                        }
                        try {
                            return NavButtonLoader.deleteLiveReservations(idBuilder.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return false;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        onDeleteAllResult(result);
                    }

                    // On success, shows it and clears the local list, the manager entries and the
                    // cache. Otherwise only the failure message is shown. Only ids that parsed are
                    // removed from the manager. The first failure stops that loop.
                    protected void onDeleteAllResult(Boolean result) {
                        Log.d(TAG, type + "=Delete all result=" + result);
                        activity.hideAllLoading();
                        // A null result counts as a failure.
                        if (!Boolean.TRUE.equals(result)) {
                            myYingshiActivity.setLoadingMessage(ResUtil.getString(R.string.del_fail));
                            return;
                        }

                        try {
                            myYingshiActivity.setLoadingMessage(ResUtil.getString(R.string.del_succ));
                            switch (type) {
                                case ITEM_TYPE_liverelease:
                                    releaseData.items.clear();
                                    adapter.setData(releaseData.items);
                                    adapter.notifyDataSetChanged();
                                    if (getTabGridView() != null) {
                                        getTabGridView().requestFocus();
                                    }
                                    break;
                            }

                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                try {
                                    LiveReservations p = new LiveReservations();
                                    // Turns each stored id back into a string, for example 12
                                    // becomes "12".
                                    p.liveId = String.valueOf(jsonArray.optLong(i));
                                    NetLiveReserveManager.getInstance().removeReservation(p);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            NetLiveReserveManager.getInstance().onRelease();

                            // The cache is cleared as a whole, and setDataResult then finds the
                            // emptied list and shows the empty state.
                            LiveDataCache.getInstance().clearReservations();
                            setDataResult();
                        } catch (Exception e) {
                            e.printStackTrace();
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

        reportExposure("live_release");

        if (adapter != null) {
            adapter.setSelectPosition(-1);
        }

        if (!autoLoad) {
            setDataResult();
        }
    }

    /**
     * Returns 0 for null or non-numeric input, so the callers' id > 0 check drops such entries,
     * along with any negative ids.
     */
    private long parseLong(String liveid) {
        long id = 0;
        try {
            id = Long.valueOf(liveid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public HistoryGridView getGridView() {
        return liveGridView;
    }
}
