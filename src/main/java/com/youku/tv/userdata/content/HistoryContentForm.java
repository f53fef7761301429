/*
 * Drives the watch-history tab of a user-data screen. onCreate gets the grid layout from a
 * preloaded view cache or inflates it, sets up a five-column grid and starts the first loadData.
 * loadData runs a task that reads history from the database or an in-memory cache, then fills the
 * adapter or shows an empty-state tip. The inherited flag hidePlayingIcon acts as the delete-mode
 * switch: refreshState toggles it, and onItemClicked reads it to decide between deleting an entry
 * and opening the program. Single deletes and delete-all (started from onRefresh's dialog) both
 * end by calling loadData(false, false), so the grid is always rebuilt from storage afterwards.
 * onCreate must run before any load, because the load callbacks use adapter, historyGrid and
 * tipView.
 */
package com.youku.tv.userdata.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.leanback.BaseGridView;
import com.youku.tv.common.data.familyMember.FamilyMemberManager;
import com.youku.tv.common.data.familyMember.entity.EAccountInfo;
import com.youku.tv.common.helper.ErrorMessageHelper;
import com.youku.tv.common.tracker.ExitTracker;
import com.youku.tv.userdata.MyYingshiActivity;
import com.youku.tv.userdata.adapter.FavorAdapter;
import com.youku.tv.userdata.preload.HistoryPreloader;
import com.youku.tv.userdata.preload.HistoryTabFormCreator;
import com.youku.tv.userdata.manager.UserDataUploadManager;
import com.youku.tv.userdata.widget.HistoryGridView;
import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.sql.SqlLastplayDao;
import com.yunos.tv.entity.Program;
import com.yunos.tv.manager.DmodeDataManager;
import com.yunos.tv.manager.HistoryCacheDataManager;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.ut.TBSInfo;

import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class HistoryContentForm extends BaseContentForm {
    public static final String TAG = "HistoryContentForm";
    /**
     * Set only when the host activity is a MyYingshiActivity; otherwise it stays null.
     */
    private MyYingshiActivity myYingshiActivity;
    public HistoryGridView historyGrid;
    public FavorAdapter adapter;
    /**
     * Holds the most recent load task; each loadData call replaces it with a new task and does not
     * cancel the previous one.
     */
    private WorkAsyncTask2<MyYingshiActivity.ProgramLists> loadTask = null;
    private boolean mIsScrolled = false;
    
    /**
     * The superclass constructor supplies activity, which is cast here so the form can reach the
     * activity-specific loading message and timing reports.
     */
    public HistoryContentForm(Context context, View view, ContentFormHost tabHost, int viewType) {
        super(context, view, tabHost, viewType);
        if (activity instanceof MyYingshiActivity) {
            myYingshiActivity = (MyYingshiActivity) activity;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Tries the preloaded view for the history tab first, so a cached hierarchy skips
            // layout inflation on the first show.
            ViewGroup group = (ViewGroup) HistoryPreloader.getInstance().getViewFactoryManager().getCachedView(HistoryTabFormCreator.viewType);
            if (group != null) {
                if (BusinessConfig.debugEnabled) {
                    Log.d(TAG, "ContentForm, createView, hit cache");
                }
                contentView = group;
            } else {
                if (BusinessConfig.debugEnabled) {
                    Log.d(TAG, "ContentForm, createView");
                }
                contentView = inflater.inflate(R.layout.myyingshi_timelist_his, null);
            }
        } catch (Exception e) {
            contentView = inflater.inflate(R.layout.myyingshi_timelist_his, null);
            Log.e(TAG, "get from view factory error!");
        }

        tipView = contentView.findViewById(R.id.nodata_lay);
        adapter = new FavorAdapter(activity.getDelegate());
        historyGrid = (HistoryGridView) contentView.findViewById(R.id.myyingshi_item_timelist);
        currentType = ITEM_TYPE_his;
        historyGrid.setTag(Integer.valueOf(1));

        adapter.setListType(1);

        historyGrid.setAdapter(adapter);
        // Fixed five-column layout; column width and margins come from dimension resources so they
        // scale with screen density.
        historyGrid.setNumColumns(5);
        historyGrid.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.dp_166));
        historyGrid.setHorizontalMargin(ResUtil.getDimensionPixelSize(R.dimen.dp_30));
        historyGrid.setVerticalMargin(ResUtil.getDimensionPixelSize(R.dimen.dp_34));

        historyGrid.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM);
        bindGridView(historyGrid);

        // Links the tab strip back to this form so tab navigation can hand focus to it.
        if (getTabGridView() != null) {
            getTabGridView().setContentForm(this);
        }

        // First load, so updateViews may show the greeting message and auto-focus the first item.
        // The cache refresh below is only requested after the task has started, so this load
        // cannot rely on it.
        loadData(true, false);
        if (hasHistoryData()) {
            HistoryCacheDataManager.getInstance().updateHisCacheData();
            HistoryCacheDataManager.getInstance().updateFavCacheData();
        }

    }

    @SuppressLint("StaticFieldLeak")
    public void loadData(final boolean firstLoad, final boolean isUpdate) {
        // Clears the pending-reload flag so onTabEntered does not start a second load for the same
        // change.
        tabController.needUpdateHistory = false;
        // loadPrograms supplies the task result through doProgress, and that result goes to
        // updateViews through onPost; a thrown exception goes to onError instead.
        loadTask = new WorkAsyncTask2<MyYingshiActivity.ProgramLists>(activity) {
            @Override
            public MyYingshiActivity.ProgramLists doProgress() throws Exception {
                return loadPrograms();
            }

            @Override
            public void onPost(boolean result, MyYingshiActivity.ProgramLists item) throws Exception {
                updateViews(result, item);
            }

            @Override
            public void onError(Exception error) {
                // An error is shown to the user only when ErrorMessageHelper produces a non-empty
                // message; otherwise it is dropped silently.
                String message = ErrorMessageHelper.getMessage(error);
                if (message != null && message.length() > 0) {
                    Log.e("WorkAsyncTask", "onError", error);
                    myYingshiActivity.setLoadingMessage(message);
                }
            }

            @Override
            public void onPre() throws Exception {
                super.onPre();
            }

            @Override
            public void onCancel(boolean interrupted) {
                super.onCancel(interrupted);
            }

            public MyYingshiActivity.ProgramLists loadPrograms() throws Exception {
                // The source is chosen in this order: when hasHistoryData() is true, the database
                // is read directly. Otherwise the cache list is used if it has entries, and the
                // database is used if the cache is null or empty. For example, a cache holding 3
                // programs is returned as-is and no query is made.
                boolean isFromDB = hasHistoryData();
                if (BusinessConfig.debugEnabled) {
                    Log.d("WorkAsyncTask", "loadData, doProgress=" + isFromDB);
                }
                MyYingshiActivity.ProgramLists programs = new MyYingshiActivity.ProgramLists();
                try {
                    if (isFromDB) {
                        programs.favorites = SqlLastplayDao.getLastplayList(MAX_LIMIT_FAV_HIS);
                    } else {
                        List<Program> items = HistoryCacheDataManager.getInstance().getHisCacheList();
                        if (items == null || (items != null && items.size() == 0)) {
                            if (BusinessConfig.debugEnabled) {
                                Log.d("WorkAsyncTask", "doProgress his db");
                            }
                            programs.favorites = SqlLastplayDao.getLastplayList(MAX_LIMIT_FAV_HIS);
                        } else {
                            if (BusinessConfig.debugEnabled) {
                                Log.d("WorkAsyncTask", "doProgress his cache");
                            }
                            programs.favorites = items;
                        }
                        if (BusinessConfig.debugEnabled) {
                            Log.d("WorkAsyncTask", "loadData, doProgress, finish");
                        }
                    }
                } catch (Exception e) {
                    Log.w("WorkAsyncTask", "doProgress mHistoryList fail!", e);
                }

                return programs;
            }

            public void updateViews(boolean result, MyYingshiActivity.ProgramLists programs) throws Exception {
                // Marks the initial automatic load as done, which lets onTabEntered start reloads
                // from then on.
                autoLoad = false;

                if (BusinessConfig.debugEnabled) {
                    Log.d("WorkAsyncTask", "onPost RecentDataItems");
                }

                // Raises this thread to urgent-display priority while the grid is rebuilt. The
                // original priority is restored only in the Runnable posted to the loading bar, so
                // it stays raised until the message queue reaches that Runnable.
                final int threadPriority = Process.getThreadPriority(Process.myTid());
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
                try {

                    if (programs != null && programs.favorites != null) {
                        adapter.setData(programs.favorites, extraParams);
                        if (BusinessConfig.debugEnabled) {
                            Log.d("WorkAsyncTask", "onPost item.mHistoryList==" + programs.favorites.size());
                        }
                    } else {
                        if (BusinessConfig.debugEnabled) {
                            Log.d("WorkAsyncTask", "onPost RecentDataItems null");
                        }
                    }

                    // Empty history: focus rendering is reset, delete mode is left, the
                    // edit/delete buttons and the grid are hidden, and the no-data tip is shown.
                    // Focus then moves to the tab list, because the grid has nothing focusable.
                    if (programs.favorites == null || (programs.favorites != null && programs.favorites.size() == 0)) {
                        isEmpty = true;
                        hidePlayingIcon = false;
                        tabController.setFocusStarted(true);
                        tabController.getFocusRootLayout().getFocusRender().reset();
                        resetTab();

                        adapter.setDeleteMode(false);
                        adapter.notifyDataSetChanged();

                        tabController.getEditButton().setVisibility(View.GONE);
                        tabController.getDeleteButton().setVisibility(View.GONE);
                        historyGrid.setVisibility(View.GONE);
                        tipView.setVisibility(View.VISIBLE);
                        tipView.setBackgroundResource(R.drawable.his_no_data1);
                        if (getTabGridView() != null) {
                            getTabGridView().requestFocus();
                        }

                    } else {
                        isEmpty = false;
                        if (!hidePlayingIcon) {
                            tabController.getEditButton().setVisibility(View.VISIBLE);
                        }

                        // The grid is made visible only if this form is the current tab, so a
                        // background reload does not reveal it over another tab.
                        if (tabController.getCurrentForm() instanceof HistoryContentForm) {
                            historyGrid.setVisibility(View.VISIBLE);
                        }
                        tipView.setVisibility(View.GONE);

                        // Restores the highlighted cell after a reload. In delete mode with a
                        // focused grid, a selection that now falls past the end is pulled back by
                        // one; for example, position 5 after the list shrinks to 5 items becomes
                        // 4, the new last item.
                        int selectPos = historyGrid.getSelectedPosition();
                        if (BusinessConfig.debugEnabled) {
                            Log.d(TAG, "selectPos==" + selectPos + ",historyTimeList.hasFocus()=" + historyGrid.hasFocus());
                        }
                        if (selectPos >= 0 && hidePlayingIcon && historyGrid.hasFocus()) {
                            selectPos = selectPos == programs.favorites.size() ? selectPos - 1 : selectPos;
                            historyGrid.setSelectedPosition(selectPos);
                            adapter.setSelectedIndex(selectPos);
                            historyGrid.setSelectedPosition(selectPos);
                        } else if (selectPos >= 0 && historyGrid.hasFocus()) {
                            adapter.setSelectedIndex(selectPos);
                        } else if (!historyGrid.hasFocus()) {
                            adapter.setSelectedIndex(-1);
                        }
                        adapter.notifyDataSetChanged();

                        if (BusinessConfig.debugEnabled) {
                            Log.i(TAG, UserDataUploadManager.userChanged + "=updtae=" + UserDataUploadManager.hasNewItems);
                        }

                        // The family member's nickname is preferred for the greeting; it stays
                        // empty when there is no current account or no nickname.
                        String userName = "";
                        final EAccountInfo currentUser = FamilyMemberManager.getInstance().getCurrentAccountInfo();
                        if (currentUser != null) {
                            if (!TextUtils.isEmpty(currentUser.nickName)) {
                                userName = currentUser.nickName;
                            }
                        }

                        // After an account switch that brought new items, the message is shown
                        // only for a logged-in user, with the login name used when there is no
                        // nickname. Both flags are cleared either way, so this branch fires at
                        // most once per change.
                        if (UserDataUploadManager.userChanged && UserDataUploadManager.hasNewItems) {

                            if (LoginManager.instance().isLogin()) {
                                String name = LoginManager.instance().getUserName();
                                if (TextUtils.isEmpty(userName)) {
                                    userName = name;
                                }
                                String message = ResUtil.getString(R.string.updtae_his_title1) + (userName == null ? "" : userName) + ResUtil.getString(R.string.updtae_his_title2);
                                myYingshiActivity.setLoadingMessage(message);
                            }

                            UserDataUploadManager.userChanged = false;
                            UserDataUploadManager.hasNewItems = false;
                        } else if (!TextUtils.isEmpty(userName)) {
                            String message = ResUtil.getString(R.string.updtae_his_title1) + userName + ResUtil.getString(R.string.updtae_his_title2);
                            if (firstLoad && !isEmpty) {
                                myYingshiActivity.setLoadingMessage(message);
                            }
                        }
                    }

                    // The instanceof test is also false when the field is null, so the timing
                    // report is skipped for other host activities.
                    if (myYingshiActivity instanceof MyYingshiActivity) {
                        myYingshiActivity.createLoadingBar().post(new Runnable() {
                            @Override
                            public void run() {
                                Process.setThreadPriority(threadPriority);
                                // Page-duration reporting happens once: it runs only when the
                                // first tab is selected, and it sets imageLoadPaused, so later
                                // loads skip it. The duration is uptime now minus
                                // MyYingshiActivity.pageStartTime.
                                if (!imageLoadPaused && tabController != null && tabController.getSelectedTab() == 0) {
                                    long t = SystemClock.uptimeMillis();
                                    long r = t - MyYingshiActivity.pageStartTime;
                                    if (BusinessConfig.debugEnabled) {
                                        Log.e("WorkAsyncTask", "start, done: " + r);
                                    }
                                    Log.e("MyYingshiActivity", "MyYingshiActivity_pageEndTime:" + t);
                                    Log.e("MyYingshiActivity", "MyYingshiActivity_pageDurationTime:" + r);
                                    imageLoadPaused = true;
                                    myYingshiActivity.reportPageTime(r);
                                    myYingshiActivity.reportLaunchTime();

                                }
                            }
                        });
                    }
                    // Editing is enabled only after the first load; an empty first load also
                    // pauses image loading, since there is nothing to show.
                    if (firstLoad) {
                        editable = true;
                        if (isEmpty) {
                            tabController.pauseImageLoad();
                        }
                    }
                    if (!isEmpty) {
                        if (BusinessConfig.debugEnabled) {
                            Log.d(TAG, editable + "==mAdapter.historyAdapter:" + extraParams.size() + ",index=" + tabController.getSelectedTab() + ",isUpdate=" + isUpdate);
                        }
                        // Auto-focuses the first item and reports exposure only when editing is
                        // allowed, delete mode is off and the history tab (index 0) is selected.
                        if (editable && !hidePlayingIcon) {
                            if (tabController.getSelectedTab() == 0) {
                                adapter.setSelectedIndex(0);
                                historyGrid.setSelectedPosition(0);
                                historyGrid.requestFocus();
                                tabController.setFocusStarted(true);
                                tabController.getFocusRootLayout().getFocusRender().reset();
                                reportExposure("history");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (BusinessConfig.debugEnabled) {
                    Log.d("WorkAsyncTask", "onPost, finish");
                }
            }
        };
        // THREAD_POOL_EXECUTOR runs tasks in parallel, so loads started close together may finish
        // in any order; whichever updateViews runs last decides the data shown.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean isContentReady() {
        return isEmpty;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isHidePlayingIcon() {
        return hidePlayingIcon;
    }

    @Override
    protected void resetTab() {
        super.resetTab();
    }

    /**
     * Toggles delete mode. An enter request is ignored when the grid lacks focus, unless it came
     * from a key press. Leaving delete mode always proceeds.
     */
    @Override
    public void refreshState(boolean deleteType, boolean fromOnkey) {
        if (deleteType && !historyGrid.hasFocus() && !fromOnkey) {
            Log.e(TAG, "historyTimeList no focus return");
        } else {
            Log.d(TAG, deleteType + "=historyTimeList setDeleteType,mIsScrolled==" + mIsScrolled);

            // Keeps the adapter's highlight in step with grid focus before the adapter is redrawn
            // in the new mode.
            if (historyGrid != null) {
                if (historyGrid.hasFocus()) {
                    adapter.setSelectedIndex(historyGrid.getSelectedPosition());
                } else {
                    adapter.setSelectedIndex(-1);
                }
            }
            // Delete mode swaps the edit button for the delete button and calls refreshTab;
            // leaving it swaps them back and calls resetTab.
            if (deleteType) {
                hidePlayingIcon = deleteType;
                tabController.getDeleteButton().setVisibility(View.VISIBLE);
                tabController.getEditButton().setVisibility(View.GONE);
                refreshTab();
            } else {
                hidePlayingIcon = deleteType;
                tabController.getDeleteButton().setVisibility(View.GONE);
                tabController.getEditButton().setVisibility(View.VISIBLE);
                resetTab();
            }
            if (adapter != null) {
                adapter.setDeleteMode(deleteType);
                adapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    public void onItemClicked(View view, int sid, int position, TBSInfo itemTbsInfo) {
        if (BusinessConfig.debugEnabled) {
            Log.d(TAG, "==performItemOnClickhis, position = " + position + ", type = " + sid);
        }
        final List<Program> records = adapter.getData();
        if (null != records && position >= 0 && position < records.size()) {
            if (hidePlayingIcon) {
                // deleteMode is raised while a deletion is in progress, so further clicks are
                // ignored until onPostExecute clears it.
                if (deleteMode) {
                    Log.d(TAG, "isDeleteing return=");
                } else {
                    loadCount = 0;
                    pageCount = historyGrid.getSelectedPosition();
                    final Program program = records.get(position);
                    reportItemAction(ITEM_TYPE_his, position, program, hidePlayingIcon);
                    if (program != null) {
                        final UserDataUploadManager userdata = UserDataUploadManager.getInstance();
                        if (userdata != null) {
                            Log.d(TAG, position + "=delete lastplay p=" + program.name);

                            // Removes the entry from the in-memory cache, then through the upload
                            // manager, then sends the delete notice, all off the UI thread. The
                            // reload then runs in onPostExecute on the UI thread. execute() uses
                            // AsyncTask's default serial executor, so successive deletes run one
                            // after another.
                            new AsyncTask<Void, Void, Void>() {
                                protected Void deleteInBackground(Void... params) {
                                    deleteMode = true;
                                    HistoryCacheDataManager.getInstance().removeHisCache(program.id);
                                    userdata.deleteLastPlay(program);
                                    DmodeDataManager.getInstance().sendHisDel(program.id);
                                    return null;
                                }

                                protected void onDeleteFinished(Void result) {
                                    deleteMode = false;
                                    loadData(false, false);
                                }

                                @Override
                                protected Void doInBackground(Void... params) {
                                    return deleteInBackground(params);
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    onDeleteFinished(result);
                                }
                            }.execute();
                        }
                    }
                }
            } else {
                final Program program = records.get(position);
                reportItemAction(ITEM_TYPE_his, position, program, hidePlayingIcon);

                // Copies the incoming tracking info and tags it with the item position; for
                // position 3 the value becomes tbsFromInternal followed by "_history_p_3".
                final TBSInfo tbsInfo = new TBSInfo(itemTbsInfo);
                tbsInfo.tbsFromOut = itemTbsInfo.tbsFromInternal + "_history_p_" + position;

                ExitTracker.openProgram(activity, program, tbsInfo);
            }
        } else {
            Log.e(TAG, "performItemOnClickhis, return= ");
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        showDeleteDialog();
        reportItemAction(ITEM_TYPE_his, 0, null, hidePlayingIcon);
    }

    public void showDeleteDialog() {
        // Dismisses any dialog already open, so only one confirmation exists at a time.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // netMode only selects the message text when the dialog is built; the remote delete-all
        // below checks canUploadNow again at click time.
        final boolean netMode = UserDataUploadManager.getInstance().canUploadNow();
        int msg = netMode ? R.string.toast_del_net_lastplay : R.string.toast_del_lastplay;
        dialog = new AlertDialog2.Builder(activity).setMessage(msg).setPositiveButton(R.string.ok_del_lastplay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i(TAG, "===showDeleteDialog=====" + netMode);
                new AsyncTask<Void, Void, Void>() {
                    // Remote history is cleared only when an upload is possible at that moment;
                    // the local cache is cleared and the delete notice is sent in every case.
                    protected Void deleteAllInBackground(Void... params) {
                        try {
                            if (UserDataUploadManager.getInstance().canUploadNow()) {
                                UserDataUploadManager.getInstance().deleteLastPlayAll();
                            }
                            HistoryCacheDataManager.getInstance().clearHisCache();
                            DmodeDataManager.getInstance().sendHisDel("");
                        } catch (Exception e) {
                            Log.w(TAG, "Delete all history exception=" + e.toString());
                        }
                        return null;
                    }

                    // After the reload is started, focus returns to the tab list, because the grid
                    // is expected to be empty.
                    protected void onDeleteAllFinished(Void result) {
                        loadData(false, false);
                        if (getTabGridView() != null) {
                            getTabGridView().requestFocus();
                        }
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        return deleteAllInBackground(params);
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        onDeleteAllFinished(result);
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
        reportExposure("history");
        Log.d(TAG, "tabSelect isHisNeedUpdate:");
        // Reloads when the tab is entered only after the initial load has finished and the
        // controller has flagged history as stale.
        if (!autoLoad && tabController != null && tabController.needUpdateHistory) {
            loadData(false, false);
        }

        resetTopButton();
    }

    @Override
    protected void onItemSelected(int position) {
        super.onItemSelected(position);
        if (BusinessConfig.debugEnabled) {
            Log.d(TAG, "OnSelectPostion==" + position);
        }
        if (adapter != null) {
            adapter.setSelectedIndex(position);
        }
    }

    private void resetTopButton() {
        if (adapter != null) {
            try {
                if (BusinessConfig.debugEnabled) {
                    Log.d(TAG, "resetTopBtn");
                }
                // The edit button is shown only when the adapter has at least one item and the
                // last load was not empty, and even then not in delete mode. A null or empty list
                // hides both buttons.
                if (adapter.getData() != null && !(adapter.getData() != null && adapter.getData().size() == 0) && !isEmpty) {
                    if (!hidePlayingIcon) {
                        tabController.getEditButton().setVisibility(View.VISIBLE);
                    }
                } else {
                    tabController.getEditButton().setVisibility(View.GONE);
                    tabController.getDeleteButton().setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
