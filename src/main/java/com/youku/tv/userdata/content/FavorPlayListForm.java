/*
 * Shows favourited playlists or topics, read from SqlPlayListDao, in a four-column grid and lets
 * the user open or delete them. onCreate builds the grid and calls loadData, which queries in the
 * background and hands the result to handlePostResult. handlePostResult swaps between the grid and
 * the empty tip and sets the hint views. A lock-guarded isLoading flag turns overlapping loads
 * into no-ops until the post or cancel callback clears it. hidePlayingIcon acts as the delete-mode
 * switch: refreshState sets it, and onItemClicked then either deletes one favourite and reloads or
 * opens the item's URI; onRefresh offers a dialog that deletes all and reloads.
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
import com.youku.tv.userdata.MyYingshiActivity;
import com.youku.tv.userdata.MyYingshiActivity.ProgramLists;
import com.youku.tv.userdata.adapter.FavorListAdapter;
import com.youku.tv.userdata.widget.HistoryGridView;
import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.dao.sql.SqlPlayListDao;
import com.yunos.tv.entity.PlayListItemdb;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.ResUtil;

import java.util.ArrayList;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The form for PlayList content.
 */
public class FavorPlayListForm extends BaseContentForm {

    public static final String TAG = "FavorPlayList";
    private FavorListAdapter adapter;
    private HistoryGridView playListGridView;
    /**
     * Holds the most recently started load task.
     */
    private WorkAsyncTask2<ProgramLists> loadTask = null;
    /**
     * Keeps the list from the last non-empty load; handlePostResult sets it to null when a load
     * returns nothing.
     */
    private MyYingshiActivity.ProgramLists playListHolder = new MyYingshiActivity.ProgramLists();
    /**
     * Records the requestCode of the last click made outside delete mode.
     */
    public int clickType = -1;
    private MyYingshiActivity myYingshiActivity;

    public FavorPlayListForm(Context context, View root, ContentFormHost host, int baseClickType, int clickType) {
        super(context, root, host, baseClickType);
        // currentType decides which rows queryPlayLists keeps: ITEM_TYPE_playlist keeps rows with
        // an empty strJson, and ITEM_TYPE_topic keeps rows with a non-empty one.
        currentType = clickType;
        // myYingshiActivity stays null for any other host, and onCreate calls myYingshiActivity.getDelegate(), so
        // this form needs a MyYingshiActivity host.
        if(activity instanceof MyYingshiActivity){
            myYingshiActivity = (MyYingshiActivity) activity;
        }
    }

    @Override
    public void onCreate(){
        super.onCreate();

        contentView = inflater.inflate(R.layout.myyingshi_timelist, null);
        tipView = contentView.findViewById(R.id.nodata_lay);

        adapter = new FavorListAdapter(myYingshiActivity.getDelegate());
        adapter.setContentType(currentType);

        playListGridView = (HistoryGridView) contentView.findViewById(R.id.myyingshi_timelist_fav);
        playListGridView.setAdapter(adapter);

        playListGridView.setNumColumns(4);
        playListGridView.setHorizontalMargin(ResUtil.getDimensionPixelSize(R.dimen.dp_20));
        playListGridView.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ALIGNED);
        playListGridView.setVerticalMargin(ResUtil.getDimensionPixelSize(R.dimen.dp_58));

        bindGridView(playListGridView);

        if(getTabGridView() != null){
            getTabGridView().setContentForm(this);
        }
        // The first load shows the loading view; showLoading true also makes a successful load
        // focus the tab list and report exposure.
        loadData(true);
    }

    public void loadData(final boolean showLoading){
        // Check and set happen under one lock, so a call made while a load is running returns at
        // once and is dropped rather than queued; handlePostResult or onCancel clears the flag.
        synchronized(lock){
            if(isLoading){
                return;
            }else isLoading = true;
        }
        loadTask = new WorkAsyncTask2<ProgramLists>(activity) {
            @Override
            public ProgramLists doProgress() throws Exception {
                return queryPlayLists();
            }

            @Override
            public void onPre() throws Exception {
                super.onPre();
                if(showLoading)activity.showLoading();
            }

            @Override
            public void onPost(boolean cancelled, ProgramLists result) throws Exception {
                handlePostResult(cancelled,result);
            }

            public ProgramLists queryPlayLists() throws Exception {
                ProgramLists playList = new ProgramLists();
                try {
                    playList.playLists = new ArrayList<PlayListItemdb>();
                    Log.d("WorkAsyncTask","doprogress playlist");
                    List<PlayListItemdb> tempList = SqlPlayListDao.getFavorPlayList(100);
                    // Rows not matching currentType are skipped; with currentType
                    // ITEM_TYPE_playlist, a row whose strJson is non-empty is left out, and any
                    // type other than the two checked gives an empty list.
                    for (PlayListItemdb item : tempList) {
                        if(currentType == ITEM_TYPE_playlist && TextUtils.isEmpty(item.strJson)){
                            playList.playLists.add(item);
                        }else if(currentType == ITEM_TYPE_topic && !TextUtils.isEmpty(item.strJson)){
                            playList.playLists.add(item);
                        }
                    }
                }catch (Exception ex){
                    if (Logger2.isLoggable(Log.WARN)) {
                        Logger2.warnWithThrowable("WorkAsyncTask", "doprogress mFavorList fail!", ex);
                    }
                }
                return playList;
            }

            public void handlePostResult(boolean cancelled, ProgramLists items) throws Exception {
                activity.hideAllLoading();
                // Clearing autoLoad makes onTabEntered reload on later tab entries.
                autoLoad = false;
                try {
                    Log.d("WorkAsyncTask", "onPost RecentDataItems");
                    if (Logger2.isLoggable(Log.DEBUG)) {
                        Logger2.debug("WorkAsyncTask", "onPost item.playlist has==" + items.playLists.size());
                    }
                    if (items.playLists != null && items.playLists.size() > 0) {
                        if (Logger2.isLoggable(Log.DEBUG)) {
                            Logger2.debug("WorkAsyncTask", "onPost item.playlist has==" + items.playLists.size());
                        }
                        isEmpty = false;
                        playListHolder.playLists = items.playLists;
                        adapter.setData(items.playLists);
                        playListGridView.setVisibility(View.VISIBLE);
                        // The normal hint is shown only outside delete mode; in delete mode the
                        // delete hint stays.
                        if(!hidePlayingIcon)tabController.getNormalHintView().setVisibility(View.VISIBLE);
                        tipView.setVisibility(View.GONE);
                        int selectpos = playListGridView.getSelectedPosition();
                        if (Logger2.isLoggable(Log.DEBUG)) {
                            Logger2.debug("FavorPlayListContentForm", playListHolder.playLists.size() + "==selectPos==" + selectpos);
                        }
                        // In delete mode the selection is kept near the deleted item; if the last
                        // item was removed, selectpos equals the new size and steps back one, e.g.
                        // 5 items, index 4 deleted, new size 4, selection 4 becomes 3.
                        if (selectpos >= 0 && hidePlayingIcon) {
                            if (selectpos == items.playLists.size()) {
                                --selectpos;
                            }
                            playListGridView.setSelectedPosition(selectpos);
                            adapter.setSelectPosition(selectpos);
                            playListGridView.setSelectedPosition(selectpos);
                        }
                        adapter.notifyDataSetChanged();
                        if(showLoading){//第一次加载成功才要干这些事
                            tabController.getTabListView().requestFocus();
                            reportExposure("playlist");
                        }
                    } else {
                        // A null holder sends control into the empty-state block below.
                        playListHolder.playLists = null;
                        playListGridView.setVisibility(View.GONE);
                    }
                    // The empty state leaves delete mode, resets the tab, hides the grid and both
                    // hints, shows the tip, and moves focus to the tab grid.
                    if (playListHolder.playLists == null || (playListHolder.playLists != null && playListHolder.playLists.size() == 0)) {
                        Log.w("WorkAsyncTask", "onPost item. null==");
                        isEmpty = true;
                        hidePlayingIcon = false;
                        resetTab();
                        adapter.setDeleteMode(hidePlayingIcon);
                        adapter.notifyDataSetChanged();
                        playListGridView.setVisibility(View.GONE);
                        tabController.getDeleteHintView().setVisibility(View.GONE);
                        tabController.getNormalHintView().setVisibility(View.GONE);
                        tipView.setVisibility(View.VISIBLE);
                        if(getTabGridView() != null){
                            getTabGridView().requestFocus();
                        }
                    }
                    // Releasing the flag only after the UI is updated lets the next loadData
                    // start.
                    synchronized (lock) {
                        isLoading = false;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCancel(boolean cancelled) {
                super.onCancel(cancelled);
                synchronized (lock) {
                    isLoading = false;
                }
                activity.hideAllLoading();
            }
        };
        loadTask.execute();
    }

    @Override
    public boolean isContentReady() {
        // Returns isEmpty, which handlePostResult sets true when no items remain and false
        // otherwise.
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
    protected void resetTab(){
        super.resetTab();
    }

    @Override
    public void refreshState(boolean setDeleteType,boolean hasFocus){
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(TAG, " setDeleteType=" + setDeleteType);
        }
        // Nothing changes while the list is empty; leaving delete mode always applies, but
        // entering it needs the grid to have focus or the caller to pass hasFocus.
        if (!isEmpty && (!setDeleteType || playListGridView.hasFocus() || hasFocus)) {
            hidePlayingIcon = setDeleteType;
            // Passes the grid's current selection to the adapter so it can mark that cell in the
            // new mode.
            adapter.setSelectPosition(playListGridView.getSelectedPosition());

            if(setDeleteType){
                tabController.getDeleteHintView().setVisibility(View.VISIBLE);
                tabController.getNormalHintView().setVisibility(View.GONE);
                refreshTab();
            }else{
                tabController.getDeleteHintView().setVisibility(View.GONE);
                tabController.getNormalHintView().setVisibility(View.VISIBLE);
                resetTab();
                if(playListGridView.hasFocus() && playListGridView.getSelectedPosition() == 0){
                    playListGridView.setSelectedPosition(0);
                }
            }

            if (adapter != null) {
                adapter.setDeleteMode(setDeleteType);
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    protected void onRefresh(){
        super.onRefresh();
        // Opens the delete-all confirmation and reports the action with position 0 and no item.
        showDeleteAllDialog();
        reportItemAction(ITEM_TYPE_playlist,0,null,hidePlayingIcon);
    }

    @Override
    public void onItemClicked(View view, int requestCode, int position, TBSInfo pageInfo) {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(TAG,"==performItemOnClickfav, position = " + position + ", type = " + requestCode + ",isDeleteType==" + hidePlayingIcon);
        }

        if(hidePlayingIcon){
            // deleteMode is true while a single delete is running, so further clicks are ignored
            // until it finishes.
            if (deleteMode) {
                Log.d(TAG,"isDeleteing return=");
            } else {
                List<PlayListItemdb> items = adapter.getData();
                // Positions outside the adapter's data are ignored in both modes.
                if (items != null && position >= 0 && position < items.size()) {
                    loadCount = 1;
                    pageCount = playListGridView.getSelectedPosition();
                    final PlayListItemdb item = items.get(position);
                    reportItemAction(ITEM_TYPE_playlist,position,item,hidePlayingIcon);
                    new AsyncTask<Void, Integer, Void>() {
                        @Override
                        protected void onPostExecute(final Void result) {
                            deleteMode = false;
                            onDeleted(result);
                        }

                        @Override
                        protected Void doInBackground(final Void... params) {
                            return deleteFavor(params);
                        }

                        protected Void deleteFavor(final Void... params) {
                            // Set on the background thread and cleared in onPostExecute on the
                            // main thread.
                            deleteMode = true;
                            // Passing false removes the favourite mark from this item.
                            SqlPlayListDao.updateFavor(item, false);
                            return null;
                        }

                        protected void onDeleted(final Void result) {
                            // When the item being removed was the only one, focus moves to the tab
                            // grid before the reload hides the empty grid.
                            if (adapter != null && adapter.getData() != null && adapter.getData().size() == 1 && getTabGridView() != null) {
                                getTabGridView().requestFocus();
                            }
                            // Reloads without the loading view; handlePostResult then keeps the
                            // selection near the deleted item.
                            loadData(false);
                        }
                    }.execute();
                }
            }
        }else{
            clickType = requestCode;
            List<PlayListItemdb> items = adapter.getData();
            if (items != null && position >= 0 && position < items.size()) {

                PlayListItemdb item = items.get(position);
                reportItemAction(currentType,position,item,hidePlayingIcon);

                TBSInfo newTbs = new TBSInfo(pageInfo);
                // The position is appended to the source tag, e.g. "home" with position 2 becomes
                // "home_playlist_p_2".
                newTbs.tbsFromInternal = pageInfo.tbsFromInternal + "_playlist_p_" + position;

                ActivityStarter.startActivityByUri(activity, item.uriContent, newTbs, true);
            }
        }
    }

    public void showDeleteAllDialog(){
        // Dismisses any earlier dialog so only one is open at a time.
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
        // Picks the playlist message for ITEM_TYPE_playlist and the topic message for any other
        // type.
        dialog = new AlertDialog2.Builder(activity).setMessage(currentType == ITEM_TYPE_playlist ? R.string.toast_del_playlist : R.string.toast_del_topic)
                .setPositiveButton(R.string.ok_del_lastplay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        new AsyncTask<Void, Integer, Void>() {
                            @Override
                            protected void onPostExecute(final Void result) {
                                onDeleted(result);
                            }

                            @Override
                            protected Void doInBackground(final Void... params) {
                                return deleteAll(params);
                            }

                            protected Void deleteAll(final Void... params) {
                                try {
                                    SqlPlayListDao.deleteAll();
                                } catch (Exception e) {
                                    // The exception is logged and swallowed, so onPostExecute
                                    // still reloads and refocuses.
                                    if (Logger2.isLoggable(Log.WARN)) {
                                        Logger2.warn(TAG, "Delete all playlist exception=" + e.toString());
                                    }
                                }
                                return null;
                            }

                            protected void onDeleted(final Void result) {
                                loadData(false);
                                if (getTabGridView() != null) {
                                    getTabGridView().requestFocus();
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
        reportExposure("playlist_"+currentType);
        if(adapter != null){
            // Clears the adapter's marked selection each time the tab is entered.
            adapter.setSelectPosition(-1);
        }
        // handlePostResult clears autoLoad, so after the first load finishes, each later tab entry
        // reloads quietly.
        if(!autoLoad){//若执行了自动加载，则不需要再加载
            loadData(false);
        }
    }

    public HistoryGridView getGridView(){
        return playListGridView;
    }
}
