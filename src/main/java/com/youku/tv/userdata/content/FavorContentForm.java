/*
 * Shows the user's favorite programs in a five-column grid and lets them open one, delete one at a
 * time, or clear them all. loadFavorData guards each load with the shared lock and isLoading flag.
 * A WorkAsyncTask2 reads favorites from SqlFavorDao or the HistoryCacheDataManager cache in the
 * background, and handleResult then fills the adapter, toggles the grid, tip view and edit or
 * clear buttons, and moves focus. refreshState switches delete mode through hidePlayingIcon, and
 * while it is on a click removes the item instead of opening it. Every deletion path removes data
 * off the main thread, then reloads favorites quietly and sends a local update broadcast.
 */
package com.youku.tv.userdata.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.youku.raptor.leanback.BaseGridView;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.youku.tv.common.tracker.ExitTracker;
import com.youku.tv.userdata.MyYingshiActivity;
import com.youku.tv.userdata.adapter.FavorAdapter;
import com.youku.tv.userdata.manager.UserDataUploadManager;
import com.youku.tv.userdata.widget.HistoryGridView;
import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.sql.SqlFavorDao;
import com.yunos.tv.dao.sql.SqlNetFavorDao;
import com.yunos.tv.entity.Program;
import com.yunos.tv.manager.DmodeDataManager;
import com.yunos.tv.manager.HistoryCacheDataManager;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.ut.TBSInfo;

import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class FavorContentForm extends BaseContentForm {

	public static final String TAG = "FavorContentForm";

	/**
	 * Holds the task from the latest loadFavorData call that got past the isLoading guard.
	 */
	private WorkAsyncTask2<MyYingshiActivity.ProgramLists> loadTask = null;

	private HistoryGridView favorGridView;
	private FavorAdapter favorAdapter;
	/**
	 * Keeps the last non-empty list shown. handleResult sets history to null when a favorites load
	 * comes back empty, and that drives the empty-state block.
	 */
	private MyYingshiActivity.ProgramLists programLists = new MyYingshiActivity.ProgramLists();


	/**
	 * Records the buttonId of the last click made outside delete mode. It stays -1 until such a
	 * click happens.
	 */
	public int clickedType = -1;

	private MyYingshiActivity yingshiActivity;

	public FavorContentForm(Context context, View parent, ContentFormHost host, int contentType) {
		super(context, parent, host, contentType);

		// activity comes from the base form. yingshiActivity stays null when the host is any other
		// activity type.
		if (activity instanceof MyYingshiActivity) {
			yingshiActivity = (MyYingshiActivity)activity;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		contentView = inflater.inflate(R.layout.myyingshi_timelist, null);
		// tipView is the no-data layout. handleResult and resetTopButtons decide its visibility
		// together with the edit and clear-all buttons.
		tipView = contentView.findViewById(R.id.nodata_lay);

		favorAdapter = new FavorAdapter(activity.getDelegate());

		// favorite list
		favorGridView = (HistoryGridView)contentView.findViewById(R.id.myyingshi_timelist_fav);
		// ITEM_TYPE_fav identifies the favorites list. The same value is used as the buttonId in
		// onItemClicked and as the load type.
		currentType = ITEM_TYPE_fav;
		favorGridView.setTag(currentType);
		favorAdapter.setType(ITEM_TYPE_fav);
		favorGridView.setAdapter(favorAdapter);
		// Five columns of dp_166 width with dp_30 horizontal gaps. FOCUS_SCROLL_ITEM scrolls the
		// grid one item at a time as focus moves.
		favorGridView.setNumColumns(5);
		favorGridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.dp_166));
		favorGridView.setHorizontalMargin(ResUtil.getDimensionPixelSize(R.dimen.dp_30));
		favorGridView.setVerticalMargin(ResUtil.getDimensionPixelSize(R.dimen.dp_34));
		favorGridView.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM);

		// Registers the grid with the base form, then gives the tab grid a back-reference so it
		// can reach this form.
		bindGridView(favorGridView);
		if(getTabGridView() != null){
			getTabGridView().setContentForm(this);
		}

		// The first load shows the loading indicator. Type -1 is treated the same as ITEM_TYPE_fav
		// by both the load and handleResult.
		loadFavorData(true, -1, false);
	}

	@SuppressLint("StaticFieldLeak")
    public void loadFavorData(final boolean showLoading, final int type, final boolean isRefresh) {

		Log.d(TAG, "tabSelect fav:");
		// Test and set happen under one lock so only one load runs at a time. A call made while
		// another is loading is dropped, not queued.
		synchronized (lock) {
			if (isLoading) {
				Log.w(TAG, "loadTopicData is loading");
				return;
			} else {
				isLoading = true;
			}
		}
		// Cleared before the task runs, so onTabEntered does not start a second load for the same
		// stale flag.
		tabController.needUpdateFavor = false;
		loadTask = new WorkAsyncTask2<MyYingshiActivity.ProgramLists>(this.activity) {

			@Override
			public MyYingshiActivity.ProgramLists doProgress() throws Exception {
				return loadFavorList();
			}

			@Override
			public void onPost(boolean result, MyYingshiActivity.ProgramLists item) throws Exception {
				handleResult(result, item);
			}

			@Override
			public void onPre() throws Exception {
				super.onPre();
				// Reloads after deletions pass false here, so the list refreshes without a loading
				// indicator.
				if (showLoading) {
					activity.showLoading();
				}
			}

			public MyYingshiActivity.ProgramLists loadFavorList() throws Exception {
				final MyYingshiActivity.ProgramLists item = new MyYingshiActivity.ProgramLists();

				try{
					// Any other type leaves item.history null, which handleResult treats like an
					// empty result.
					if (type == -1 || type == ITEM_TYPE_fav) {
						// When hasHistoryData() is true the database is read directly. Otherwise
						// the in-memory favorite cache wins, and the database is used only when
						// the cache is null or empty. Both database reads are capped at
						// MAX_LIMIT_FAV_HIS.
						if (hasHistoryData()) {
							item.history = SqlFavorDao.getFavorList(MAX_LIMIT_FAV_HIS);
						} else {
							List<Program> mCacheEntityFavorite = HistoryCacheDataManager.getInstance().getFavCacheList();
							if (mCacheEntityFavorite != null && mCacheEntityFavorite.size() > 0) {
								if (BusinessConfig.debugEnabled) {
									Log.d("WorkAsyncTask", "doprogress cache fav");
								}
								item.history = mCacheEntityFavorite;
							} else {
								if (BusinessConfig.debugEnabled) {
									Log.d("WorkAsyncTask", "doprogress sql fav");
								}
								item.history = SqlFavorDao.getFavorList(MAX_LIMIT_FAV_HIS);
							}
						}
					}
				}catch(Exception e) {
					// A failed read is only logged. The item goes back with history still null, so
					// the UI shows the empty state instead of an error.
					if (Logger2.isLoggable(Log.WARN)) {
						Logger2.warn("WorkAsyncTask", "doprogress mFavorList fail!", e);
					}
				}

				return item;

			}

			public void handleResult(boolean result, MyYingshiActivity.ProgramLists item)
					throws Exception {
				activity.hideAllLoading();
				autoLoad = false;
				try {
					synchronized (lock) {
						// The guard is released before any view work, so a later exception cannot
						// leave further loads blocked.
						isLoading = false;
					}

					Log.d("WorkAsyncTask", "onPost RecentDataItems");

					if (type == -1 || type == ITEM_TYPE_fav) {
						if (BusinessConfig.debugEnabled && item.history != null) {
							Log.d("WorkAsyncTask", "onPost item.mFavorList has=="+ item.history.size());
						}
						if (item.history != null && item.history.size() > 0) {
							if (BusinessConfig.debugEnabled) {
								Log.d("WorkAsyncTask", "onPost item.mFavorList has=="+item.history.size());
							}
							programLists.history = item.history ;
							isEmpty = false;
							favorAdapter.setData(item.history, pageParams);
							// The grid is made visible only when this form is the current one, so
							// a background reload does not show it over another tab.
							if (tabController.getCurrentForm() instanceof FavorContentForm) {
								favorGridView.setVisibility(View.VISIBLE);
							}
							// In delete mode the edit button is left as refreshState set it.
							if (!hidePlayingIcon) {
								tabController.getEditButton().setVisibility(View.VISIBLE);
							}
							tipView.setVisibility(View.GONE);
							// The selection is read from the grid before the adapter is notified.
							// In delete mode, a selection equal to the new size means the last
							// item was removed. For example, with 4 items left and selection 4, it
							// moves back to 3.
							int selectPos = favorGridView.getSelectedPosition();
							if (BusinessConfig.debugEnabled) {
								Log.d(TAG, item.history.size()+"==selectPos=="+selectPos);
							}
							if (selectPos >= 0 && hidePlayingIcon) {
								if(selectPos == item.history.size()) {
									selectPos = selectPos - 1;
								}
								favorAdapter.setSelectPos(selectPos);
								favorGridView.setSelectedPosition(selectPos);
								favorGridView.setSelectedPosition(selectPos);
							} else if (selectPos >= 0 && favorGridView.hasFocus()) {
								favorAdapter.setSelectPos(selectPos);
							} else if(!favorGridView.hasFocus()){
								favorAdapter.setSelectPos(-1);
							}

							favorAdapter.notifyDataSetChanged();

							// Applies only to loads that show the indicator, outside delete mode.
							// If the controller's default index is 1, focus goes to the first
							// favorite and focus handling starts; otherwise nothing is
							// highlighted. Exposure is reported either way.
							if (showLoading && !hidePlayingIcon) {
								if (tabController.getDefaultIndex() == 1) {
									Log.d(TAG, "defalutIndex=");
									favorAdapter.setSelectPos(0);
									favorGridView.setSelectedPosition(0);
									favorGridView.requestFocus();
									tabController.getFocusRootLayout().getFocusRender()
											.reset();
									tabController.setFocusStarted(true);
								}else{
									Log.d(TAG, "else defalutIndex=");
									favorAdapter.setSelectPos(-1);
								}
								FavorContentForm.this.reportExposure("fav");
							}
						} else {
							// Empty, failed or non-favorite results land here. onContentEmpty is
							// called only for loads that showed the indicator, and focus returns
							// to the tab grid.
							if (showLoading) {
								tabController.onContentEmpty();
							}
							tabController.setFocusStarted(true);
							tabController.getFocusRootLayout().getFocusRender().reset();
							programLists.history = null;
							favorGridView.setVisibility(View.GONE);
							if(getTabGridView() != null){
								getTabGridView().requestFocus();
							}
						}
					}

					// Runs whenever no list is held, not just after this load. It leaves delete
					// mode, hides both buttons and shows the tip view.
					if (programLists.history == null || (programLists.history != null && programLists.history.size() == 0)) {
						Log.w("WorkAsyncTask", "onPost item. null==");
						isEmpty = true;
						hidePlayingIcon = false;
						resetTab();
						favorAdapter.setDeleteMode(false);

						favorAdapter.notifyDataSetChanged();

						tabController.getClearAllButton().setVisibility(View.GONE);
						tabController.getEditButton().setVisibility(View.GONE);
						tipView.setVisibility(View.VISIBLE);

						if(getTabGridView() != null){
							getTabGridView().requestFocus();
						}
					}
				} catch(Exception e) {
					// Exceptions from the view updates are printed and swallowed. isLoading is
					// already false by this point.
					e.printStackTrace();
				}
			}

			@Override
			public void onCancel(boolean callByUser) {
				super.onCancel(callByUser);
				// A cancelled task must also release the guard, or every later load would return
				// early.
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
		// Returns isEmpty, so this reports true exactly when the favorites list is empty.
		return isEmpty;
	}

	@Override
	public void refreshContent() {
		super.refreshContent();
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
	public void refreshState(boolean playingTimeSelect, boolean isForce) {
		Log.d(TAG, " setDeleteType=" + playingTimeSelect
				+ ",selectpos=" + favorGridView.getSelectedPosition());
		// Returns without any change while the list is empty. Entering delete mode is also ignored
		// when the grid lacks focus, unless isForce is set.
		if (isEmpty) {
			Log.w(TAG, " setDeleteType isEmpty null return=");
			return;
		}
		if (playingTimeSelect && !favorGridView.hasFocus() && !isForce) {
			Log.w(TAG, " setDeleteType playlistTimeList no focus return=");
			return;
		}

		// hidePlayingIcon is the delete-mode flag read by onItemClicked, handleResult and
		// resetTopButtons.
		hidePlayingIcon = playingTimeSelect;

		if (favorGridView != null) {
			if (favorGridView.hasFocus()) {
				favorAdapter.setSelectPos(favorGridView.getSelectedPosition());
			} else {
				favorAdapter.setSelectPos(-1);
			}
		}

		// Entering delete mode swaps the edit button for clear-all; leaving swaps them back.
		if (playingTimeSelect) {
			tabController.getClearAllButton().setVisibility(View.VISIBLE);
			tabController.getEditButton().setVisibility(View.GONE);
			refreshTab();
		} else {
			tabController.getClearAllButton().setVisibility(View.GONE);
			tabController.getEditButton().setVisibility(View.VISIBLE);
			resetTab();
			if (favorGridView.hasFocus()) {
				if (favorGridView.getSelectedPosition() == 0) {
					favorGridView.setSelectedPosition(0);
				}
			}
		}

		if (favorAdapter != null) {
			favorAdapter.setDeleteMode(playingTimeSelect);
			favorAdapter.notifyDataSetChanged();
		}

		return;
	}


	@Override
	protected void onRefresh() {
		super.onRefresh();
		// The clear-all action asks for confirmation first, then reports with position 0 and no
		// program.
		showFavorDeleteDialog();
		reportItemAction(ITEM_TYPE_fav, 0, null, hidePlayingIcon);
	}


	@Override
	public void onItemClicked(View view, int buttonId, int pos, TBSInfo tabInfo) {
		if (BusinessConfig.debugEnabled) {
			Log.d(TAG, "==performItemOnClickfav, position = " + pos
					+ ", type = " + buttonId+",isDeleteType=="
					+ hidePlayingIcon);
		}

		if (hidePlayingIcon) {
			// deleteMode is true while a single-item removal runs in the background. Clicks made
			// during that time are ignored.
			if (deleteMode) {
				Log.d(TAG, "isDeleteing return=");
			} else {
				switch(buttonId) {
				case ITEM_TYPE_fav:
					final List<Program> programs = favorAdapter.getData();
					if (programs != null && pos >=0 && pos < programs.size()) {
						// Base-form fields set before the removal. pageCount takes the grid's
						// selected position.
						loadCount = 1;
						pageCount = favorGridView.getSelectedPosition();
						final Program p = programs.get(pos);
						reportItemAction(ITEM_TYPE_fav, pos, p, hidePlayingIcon);
						if (p != null && UserDataUploadManager.getInstance() != null) {
							Log.d(TAG, "delete favor p=" + p.name);
							new AsyncTask<Void, Integer, Void>(){
								@Override
								protected Void doInBackground(Void... voids) {
									// Removes the program from the cache, then through the upload
									// manager, then sends a Dmode delete notice with its id, all
									// on the AsyncTask thread.
									deleteMode = true;
									HistoryCacheDataManager.getInstance().addFavCache(p, false);
									UserDataUploadManager.getInstance().deleteFavor(p);
									DmodeDataManager.getInstance().sendFavDel(p.id);
									return null;
								}
								@Override
								protected void onPostExecute(Void aVoid) {
									deleteMode = false;
									// This reloads favorites only (ITEM_TYPE_fav) with no loading
									// indicator. The loading guard drops it if another load is
									// still running.
									loadFavorData(false, ITEM_TYPE_fav, false);
									sendUpdateBroadcast();
								}
							}.execute();
						}
					} else {
						Log.w(TAG, "delete favor null return=");
					}
					break;
				default:
					break;
				}
			}
		} else {
			// Outside delete mode a click opens the program.
			clickedType = buttonId;

			switch(buttonId) {
			case ITEM_TYPE_fav:
				final List<Program> favorList = favorAdapter.getData();
				if (favorList != null && pos >=0 && pos < favorList.size()) {
					final Program program = favorList.get(pos);
					reportItemAction(ITEM_TYPE_fav, pos, program, hidePlayingIcon);

					TBSInfo newTbs = new TBSInfo(tabInfo);
					// The copy's tbsFromInternal gets "_favor_p_" and the position appended. For
					// example, "x" at position 3 becomes "x_favor_p_3".
					newTbs.tbsFromInternal = tabInfo.tbsFromInternal + "_favor_p_" + pos;
					ExitTracker.openProgram(this.activity, program, newTbs);

					updateProgramStatus(ITEM_TYPE_fav, program, false);
				} else {
					Log.e(TAG, "click favor null return=");
				}
				break;
			default:
				break;
			}
		}
	}

	public void showFavorDeleteDialog() {
		Log.i(TAG, "===showFavorDeleteDialog=====");
		// Dismisses any open dialog first, so only one is shown at a time.
		if(dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// Picks the dialog message when it is shown. The confirm handler checks canUploadNow again
		// before any server-side deletion.
		final boolean isNetFavor = UserDataUploadManager.getInstance().canUploadNow();
		dialog = new AlertDialog2.Builder(this.activity).setMessage((isNetFavor ? R.string.toast_del_net_favor : R.string.toast_del_favor))
				.setPositiveButton(R.string.ok_del_lastplay, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i(TAG, "===showDeleteDialog====="+ isNetFavor);
						new AsyncTask<Void, Integer, Void>(){
							@Override
							protected Void doInBackground(Void... voids) {
								try {
									// Server favorites are deleted only when an upload is
									// possible. Both local tables and the cache are cleared
									// regardless. An exception skips the remaining steps, but
									// onPostExecute still reloads.
									if (UserDataUploadManager.getInstance().canUploadNow()){
										UserDataUploadManager.getInstance().deleteFavorAll();
									}
									SqlFavorDao.deleteAll();
									SqlNetFavorDao.deleteAll();
									HistoryCacheDataManager.getInstance().clearFavCache();
									DmodeDataManager.getInstance().sendFavDel("");
								}catch(Exception e) {
									Log.w(TAG, "Delete all history exception="+ e.toString());
								}
								return null;
							}


							@Override
							protected void onPostExecute(Void aVoid) {
								// Reloads quietly and returns focus to the tab grid, since the
								// grid is hidden once the list is empty.
								loadFavorData(false, ITEM_TYPE_fav, false);
								if(getTabGridView() != null){
									getTabGridView().requestFocus();
								}
								sendUpdateBroadcast();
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
		FavorContentForm.this.reportExposure("fav");
		Log.d(TAG, "tabSelect isFavNeedUpdate:"+ tabController.needUpdateFavor);
		// Unless the default index is 1, the item highlight is cleared whenever the tab is
		// entered.
		if(tabController != null &&  tabController.getDefaultIndex() != 1){
			Log.d(TAG, "tabSelect clearF:");
			favorAdapter.setSelectPos(-1);
		}
		// Reloads only when the controller marked favorites stale and no auto load is pending.
		// handleResult clears autoLoad.
		if (!autoLoad && tabController.needUpdateFavor) {
			loadFavorData(false, -1, false);
		}
		resetTopButtons();
	}

	// Notifies other components that the favorite list changed
	private void sendUpdateBroadcast(){
		try{
			TaskExecutor.execute(new Runnable(){
				public void run(){
					if (Logger2.isLoggable(Log.INFO)) {
						Logger2.info(TAG, "=sendBroadcast==");
					}
					Intent intent = new Intent();
					intent.setAction("com.yunos.update.buystats");
					intent.putExtra("isUpdate", true);

					LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext())
					.sendBroadcast(intent);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	protected void onItemSelected(int lastSelectedPos) {
		super.onItemSelected(lastSelectedPos);
		if (favorAdapter != null) {
			// Keeps the adapter's highlight in step with the grid's last selection.
			favorAdapter.setSelectPos(lastSelectedPos);
		}
	}

	private void resetTopButtons(){
		if(favorAdapter!=null){
			try{
				if (BusinessConfig.debugEnabled) {
					Log.d(TAG, "resetTopBtn="+ isEmpty);
				}
				// Both buttons are hidden when the adapter data is null or empty or isEmpty is
				// set. Otherwise the edit button is shown only outside delete mode, and clear-all
				// keeps whatever visibility it had.
				if ((
						(favorAdapter != null && favorAdapter.getData() == null) ||
								isEmpty ||
								(favorAdapter.getData() != null && favorAdapter.getData().size() == 0))) {
					tabController.getEditButton().setVisibility(View.GONE);
					tabController.getClearAllButton().setVisibility(View.GONE);
				} else {
					if (!isEmpty && !hidePlayingIcon) {
						tabController.getEditButton().setVisibility(View.VISIBLE);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
