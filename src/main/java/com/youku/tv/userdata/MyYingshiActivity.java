/*
 * Shows a tabbed user-data page in which a ContentFormHost switches among HistoryContentForm,
 * FavorContentForm, FavorPlayListForm, ReservationContentForm and LiveContentForm under a top
 * toolbar. onCreate reads the starting row from the intent, places either a preloaded cached view
 * or a freshly inflated layout into the decor view, and then initViews builds the host and the
 * form for that row. dispatchKeyEvent sends back, menu, up and left keys to the current form's
 * state before finishing or using default dispatch. Listeners for history, reservation and login
 * changes reload the visible form or set the host's update flags, and onDestroy removes them and
 * releases the host.
 */
package com.youku.tv.userdata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.selector.StaticSelector;
import com.youku.raptor.framework.handler.UiHandler;
import com.yunos.tv.util.MapUtils;
import com.youku.tv.common.NavButtonLoader;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.userdata.content.BaseContentForm;
import com.youku.tv.userdata.content.ContentFormHost;
import com.youku.tv.userdata.content.FavorContentForm;
import com.youku.tv.userdata.content.FavorPlayListForm;
import com.youku.tv.userdata.content.HistoryContentForm;
import com.youku.tv.userdata.content.LiveContentForm;
import com.youku.tv.userdata.content.ReservationContentForm;
import com.youku.tv.userdata.manager.LiveDataCache;
import com.youku.tv.userdata.manager.NetUserDataManager;
import com.youku.tv.userdata.manager.ReservationDataCache;
import com.youku.tv.userdata.manager.UserDataUploadManager;
import com.youku.tv.userdata.preload.HistoryPreloader;
import com.youku.tv.userdata.preload.HistoryViewCreator;
import com.youku.tv.userdata.widget.TopToolBar;
import com.youku.uikit.model.entity.EButtonNode;
import com.youku.uikit.utils.ExceptionUtils;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.PlayListItemdb;
import com.yunos.tv.entity.Program;
import com.yunos.tv.manager.HistoryCacheDataManager;
import com.yunos.tv.manager.UserReservationManager;
import com.yunos.tv.monitor.PageMonitor;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

/**
 * recentLayout and formManager stay null until initViews succeeds, and onIdle sets formManager
 * back to null, which is why the key handlers, listeners and lifecycle methods all check them
 * first.
 */
public class MyYingshiActivity extends BaseActivity {
	public static final int MAX_LIMIT_FAV_HIS = 100;
	private TopToolBar topToolBar;
	private TextView versionView;
	/**
	 * Returned by getContentTag, which passes it to the host's page info and to the launch-time
	 * event.
	 */
	protected String contentTag = "History_Favor_All";
	protected FocusRootLayout recentLayout = null;
	private ContentFormHost formManager;
	/**
	 * This handler is returned by createLoadingBar and runs the delayed reservation reloads. All
	 * of its callbacks are cleared in onStop, in onDestroy, and before re-initialising in
	 * onNewIntent.
	 */
	private UiHandler handler = new UiHandler(this);
	/**
	 * Holds the row index after parseSelectedRow has remapped it; initViews uses it to pick the
	 * first form. When it is non-zero, start-time capture and launch reporting are skipped.
	 */
	public int selectedRow = 0;
	public static final String FIRST_SELECT_ROW = "firstSelectRow";
	/**
	 * firstResume stays true until the first onResume, and until then onResume and the reservation
	 * listener do not reload anything.
	 */
	boolean fromResume = false;
	boolean firstResume = true;

	/**
	 * Delegates to getUtProperties, so the returned map also carries the is_login flag.
	 */
	@Override
	public Map getPageProperties() {
		return getUtProperties();
	}

	@Override
	public ViewGroup getFocusRootView() {
		return getRecentLayout();
	}

	/**
	 * Does not create anything; it hands out the shared handler.
	 */
	public Handler createLoadingBar() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// The window feature has to be requested before any content is added, so this runs
			// ahead of super.onCreate and the view setup. A failure is only printed, and creation
			// carries on.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			this.getWindow().setBackgroundDrawable(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
		if (BusinessConfig.DEBUG) {
			Log.i("MyYingshiActivity", "activity onCreate");
		}
		// The row has to be parsed before recordCreateTime, which reads selectedRow to decide
		// whether to capture the start timestamp.
		parseSelectedRow(getIntent());

		recordCreateTime();

		final ViewGroup parentView = (ViewGroup) getWindow().getDecorView();
		try {
			// Clearing the decor view makes the cached or inflated layout its only child, in place
			// of the default window content.
			parentView.removeAllViews();
			// Uses the view built in advance by HistoryPreloader when there is one. A null result
			// or any exception falls back to inflating the layout.
			ViewGroup mContentView = (ViewGroup) HistoryPreloader.getInstance()
					.getViewFactoryManager().getCachedView(HistoryViewCreator.viewType);
			if (mContentView != null) {
				if (BusinessConfig.DEBUG) {
					Log.i("MyYingshiActivity",
							"activity create contentView, hit cache");
				}
				parentView.addView(mContentView);
			} else {
				LayoutInflater.from(this).inflate(
						R.layout.activity_myyingshi_user, parentView,
						true); // 创建
				if (BusinessConfig.DEBUG) {
					Log.i("MyYingshiActivity", "activity create contentView");
				}

			}
		} catch (Exception e) {

			Log.e("MyYingshiActivity", "get from view factory error!");
			LayoutInflater.from(this).inflate(
					R.layout.activity_myyingshi_user, parentView, true); // 创建

		}

		// Runs on both paths; it looks up R.id.recent_layout inside whichever view was attached.
		initViews();

	}


	@Override
	protected void onNewIntent(Intent intent) {
		// When the views already exist, only the tab selection moves to the new row. Otherwise the
		// content view is attached again and initViews is rerun. For example, an intent with
		// firstSelectRow=2 is remapped to 4, and if tab 0 is showing, the tab list moves to
		// position 4.
		super.onNewIntent(intent);
		Log.i("MyYingshiActivity", "onNewIntent:");
		try {
			parseSelectedRow(intent);
			if (recentLayout != null && formManager != null) {
				Log.i("MyYingshiActivity", "onNewIntentmLastSelectedRow:"
						+ selectedRow);
				// The host's selected tab is compared with the remapped row, so an intent for the
				// tab already shown does not change focus.
				if (formManager.getCurrentForm() != null && formManager.getSelectedTab() != selectedRow) {
					formManager.getTabListView().setSelectedPosition(selectedRow);
					formManager.getTabListView().requestFocus();
					recentLayout.requestFocus();
				}


			} else {

				ViewGroup mContentView = (ViewGroup) HistoryPreloader
						.getInstance().getViewFactoryManager()
						.getCachedView(HistoryViewCreator.viewType);
				if (mContentView != null) {
					Log.d("MyYingshiActivity", "cacheView");
					setContentView(mContentView);
				} else {
					Log.d("MyYingshiActivity", "createView");
					setContentView(R.layout.activity_myyingshi_user);
				}

			}

		} catch (Exception e) {

			setContentView(R.layout.activity_myyingshi_user);
			Log.e("MyYingshiActivity", "get from view factory error!");

		}


		// Re-initialises only while recentLayout is still null, meaning no layout was found yet.
		// Pending handler messages are dropped first so they cannot run against the new forms.
		if (handler != null && recentLayout==null) {
			handler.removeCallbacksAndMessages(null);
			initViews();
		}
	}

	/**
	 * pageCreateTime is taken from the uptime clock on every create. The start timestamp is read
	 * from the intent extra only for row 0, and it defaults to 0 when the extra is absent, in
	 * which case reportLaunchTime measures from pageCreateTime instead.
	 */
	private void recordCreateTime() {
		pageCreateTime = SystemClock.uptimeMillis();
		if (selectedRow == 0 && getIntent()!=null) {
			pageStartTime = getIntent().getLongExtra(
					"yk_prof_act_ts", 0);
			Log.e("MyYingshiActivity", "MyYingshiActivity_pageStartTime:" + pageStartTime);
			Log.e("MyYingshiActivity", "MyYingshiActivity_pageonCreateTime:" + pageCreateTime);
		}
	}

	/**
	 * Cancels the host's tasks and releases it, then sets the field to null so later key events
	 * and listeners do nothing.
	 */
	void onIdle() {
		if (formManager != null) {
			formManager.cancelTasks();
			formManager.release();
			formManager = null;
		}
	}

	/**
	 * A URI query parameter takes priority over the int extra. If a URI is present but has no
	 * parameter, or parsing fails, selectedRow keeps its previous value. Negative values become 0.
	 * External 2 and 3 are remapped to rows 4 and 5 (the reservation and live forms), so an intent
	 * never starts on a FavorPlayListForm row. In lite mode any row of 4 or more falls back to 0,
	 * for example 3 → 5 → 0.
	 */
	protected void parseSelectedRow(Intent intent) {
		Uri uri = intent.getData();
		try {
			if (uri != null) {
				String firstSelectRow = uri.getQueryParameter(FIRST_SELECT_ROW);
				if (!TextUtils.isEmpty(firstSelectRow)) {
					selectedRow = Integer.parseInt(firstSelectRow);
				}
			} else {

				selectedRow = intent.getIntExtra(FIRST_SELECT_ROW, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (selectedRow <= 0) {
			selectedRow = 0;
		}

		if (selectedRow == 3) {
			selectedRow = 5;
		} else if (selectedRow == 2) {
			selectedRow = 4;
		}
		if (BoutiqueConfig.liteMode && selectedRow >= 4) {
			selectedRow = 0;
		}
	}

	@Override
	protected void onDestroy() {
		// The order matters: the monitor is released and the preloader's cached views are cleared,
		// then the host is released. After that, the listeners added in onPause and initViews are
		// removed, pending handler work is dropped and the toolbar is hidden and released.
		if (pageMonitor != null) {
			pageMonitor.release();
		}
		HistoryPreloader.getInstance().clearViewFactory();
		super.onDestroy();
		Log.i("MyYingshiActivity", "onDestroy:");
		onIdle();
		HistoryCacheDataManager.getInstance().unregisterHistoryChangedListener(
				typeStateListener);
		UserReservationManager.getInstance().removeListener(userDataListener);
		LoginManager.instance().unregisterLoginChangedListener(
				accountListener);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		if (topToolBar != null) {
			topToolBar.setVisibility(View.GONE);
			topToolBar.release();
		}
	}

	/**
	 * Refreshes the toolbar buttons on any login change. When the new state is logged out, it also
	 * empties both the live and reservation caches.
	 */
	LoginManager.OnAccountStateChangedListener accountListener = new LoginManager.OnAccountStateChangedListener() {

		@Override
		public void onAccountStateChanged() {
			Log.d("MyYingshiActivity", "mOnAccountStateChangedListener login");
			updateTopBar();
			if (!LoginManager.instance().isLogin()) {
				LiveDataCache.getInstance().clearReservations();
				ReservationDataCache.getInstance().clearReservations();
			}
		}
	};

	/**
	 * Builds the page in a fixed order: it configures the focus render, creates the host, stops
	 * focus rendering while the form is built, creates the row's form and calls onCreate on it,
	 * sets the default and selected tab before initTabs, shows the form and restarts focus. Any
	 * exception finishes the activity and returns before the toolbar, login listener and monitor
	 * are set up.
	 */
	private void initViews() {
		if (BusinessConfig.DEBUG) {
			Log.i("MyYingshiActivity", "activity init views/form");
		}
		try {
			// Passes true to NetUserDataManager.resetUpdateNetUserData each time the views are
			// initialised.
			NetUserDataManager.getInstance().resetUpdateNetUserData(true);
			recentLayout = (FocusRootLayout) this
					.findViewById(R.id.recent_layout);

			// 设置Item框
			recentLayout.getFocusRender().setDefaultSelector(
					new StaticSelector(
							new ColorDrawable()));
			// Focused items are drawn 10% larger in both directions, and the no-colour
			// ColorDrawable above gives a transparent selector.
			recentLayout.getFocusRender().getFocusParams().getScaleParam()
					.setScale(1.1F, 1.1F);

			formManager = new ContentFormHost(this, recentLayout);
			formManager
					.setPageInfo(getTBSInfo(), getContentTag());

			// Focus rendering stays stopped until startFocus runs at the end of the try block.
			recentLayout.getFocusRender().stop();

			versionView = (TextView) findViewById(R.id.txt_version);
			// When the account manager asks for the version to be hidden, the text view is kept
			// but set to empty text.
			if(AccountManager.getInstance().shouldHideVersion()){
				versionView.setText("");
			}else{
				versionView.setText(BusinessConfig.getVersionName());
			}

			BaseContentForm contentForm = null;

			// Rows 0 through 5 each map to one form. Rows 2 and 3 share FavorPlayListForm and
			// differ only in the item type passed in.
			if (selectedRow == 0) {
				contentForm = new HistoryContentForm(this, recentLayout,
						formManager, 0);
			} else if (selectedRow == 1) {
				contentForm = new FavorContentForm(this, recentLayout,
						formManager, 0);
			} else if (selectedRow == 2) {
				contentForm = new FavorPlayListForm(this, recentLayout,
						formManager, 0,
						BaseContentForm.ITEM_TYPE_topic);
			} else if (selectedRow == 3) {
				contentForm = new FavorPlayListForm(this, recentLayout,
						formManager, 0,
						BaseContentForm.ITEM_TYPE_playlist);
			} else if (selectedRow == 4) {// 预约
				contentForm = new ReservationContentForm(this, recentLayout,
						formManager, 0);
			} else if (selectedRow == 5) {// 直播
				contentForm = new LiveContentForm(this, recentLayout,
						formManager, 0);
			}
			if (BusinessConfig.DEBUG) {
				Log.i("MyYingshiActivity", "activity create content form");
			}
			contentForm.onCreate();
			formManager.setDefaultTab(selectedRow);
			formManager.setSelectedTab(selectedRow);
			formManager.initTabs();
			formManager.showContentForm(selectedRow, contentForm);

			startFocus();
		} catch (Exception e) {
			Log.e("MyYingshiActivity", "init error:");
			e.printStackTrace();
			finish();
			return;
		}
		if (BusinessConfig.DEBUG) {
			Log.i("MyYingshiActivity", "activity initTopBar");
		}
		// Reached only when the try block succeeded, because initTopBar relies on formManager.
		initTopBar();
		LoginManager.instance().registerLoginChangedListener(
				accountListener);
		// Only one monitor is created, attached to the root layout. It is paused in onPause,
		// resumed in onResume and released in onDestroy.
		if (ExceptionUtils.isMonitorEnabled() && pageMonitor == null) {
			pageMonitor = new PageMonitor();
			pageMonitor.attach(BusinessConfig.getApplication(), recentLayout);
		}
	}

	/**
	 * Marks focus as started on the host before restarting the focus render that initViews
	 * stopped.
	 */
	private void startFocus() {
		Log.d("MyYingshiActivity", "focusStart==");
		if (this.recentLayout != null) {
			if (formManager != null)
				formManager.setFocusStarted(true);
			this.recentLayout.getFocusRender().start();
		}
	}


	/**
	 * Does nothing unless a PageMonitor was created, which requires monitoring to be enabled.
	 */
	public void reportPageTime(long time) {
		if (pageMonitor != null) {
			pageMonitor.reportPageTime(time);
		}
	}

	/**
	 * 设置topbar
	 */
	private void initTopBar() {
		// The toolbar gets the activity's uiDelegate and is registered with the host. updateTopBar
		// then fills its buttons asynchronously.
		topToolBar = (TopToolBar) findViewById(R.id.myyingshi_top_toolbar);
		topToolBar.initContext(uiDelegate);
		formManager.setTopToolBar(topToolBar);
		updateTopBar();
	}

	public FocusRootLayout getRecentLayout() {
		return recentLayout;

	}

	@Override
	public void handleMessage(Message msg) {
		// For what 1006 with a non-null obj, the object's text is shown as a long toast. Every
		// message is then also passed to super.
		switch (msg.what) {

		case 1006:
			if (msg.obj != null) {
				setLoadingMessage(msg.obj.toString());
			}
			break;
		}

		super.handleMessage(msg);
	}

	/**
	 * Menu and back are acted on at ACTION_UP, up and left at ACTION_DOWN, and at most one flag is
	 * set per event. Back, menu and up go to the form rules first, then left is handled, and
	 * finally an unconsumed back or escape finishes the activity. An exception in either form
	 * stage is printed and the next stage runs.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (BusinessConfig.DEBUG) {
			Log.i("MyYingshiActivity", "==dispatchKeyEvent up=="
					+ event.getAction() + ",event.getRepeatCount()=="
					+ event.getRepeatCount());
		}
		boolean bMenu = false;
		boolean bUp = false;
		boolean back = false;
		boolean bLeft = false;

		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_UP) {
			bMenu = true;

		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {

			back = true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			bUp = true;

		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			bLeft = true;
		}
		try {
			if (back || bMenu || bUp) {
				if (formManager != null && formManager.getCurrentForm() != null) {
					BaseContentForm contentForm = formManager.getCurrentForm();
					Log.d("MyYingshiActivity", " contentForm=" + contentForm);
					if (contentForm != null) {
						// This check comes before any per-form branch. Pressing up from the grid
						// while the playing icon is not hidden moves focus to the top toolbar.
						if (!contentForm.isHidePlayingIcon() && bUp
								&& (contentForm.isGridFocused() || contentForm.isTabGridFocused())) {
							formManager.focusTopToolBar();
							return true;
						} else if (contentForm instanceof FavorContentForm) {
							FavorContentForm form = (FavorContentForm) contentForm;
							Log.d("MyYingshiActivity", " FavorContentForm=");
							if (!form.isContentReady() && bMenu) {
								form.refreshState(true, false);
								return true;
							} else if (form.isHidePlayingIcon() && back) {
								form.refreshState(false, false);
								return true;
							} else if (form.isHidePlayingIcon() && bUp && form.isGridFocused()) {
								formManager.focusEditButtons();
								return true;

							}else if (back
									&& formManager.getTabListView() != null
									&& !formManager.getTabListView()
											.hasFocus()) {
								formManager.getTabListView()
										.setSelectedPositionSmooth(
												formManager.getSelectedTab());
								formManager.getTabListView().requestFocus();
								return true;
							}
						} else if (contentForm instanceof HistoryContentForm) {
							HistoryContentForm form = (HistoryContentForm) contentForm;
							Log.d("MyYingshiActivity", " HistoryContentForm="
									+ form.isContentReady());
							if (!form.isContentReady() && bMenu) {
								form.refreshState(true, false);
								return true;
							} else if (form.isHidePlayingIcon() && back) {
								form.refreshState(false, false);
								return true;
							} else if (form.isHidePlayingIcon() && bUp && form.isGridFocused()) {
								formManager.focusEditButtons();
								return true;

							}else if (back
									&& formManager.getTabListView() != null
									&& !formManager.getTabListView()
											.hasFocus()) {
								formManager.getTabListView()
										.setSelectedPositionSmooth(
												formManager.getSelectedTab());
								formManager.getTabListView().requestFocus();
								return true;
							}
						}else if (contentForm instanceof ReservationContentForm) {
							ReservationContentForm form = (ReservationContentForm) contentForm;
							Log.d("MyYingshiActivity", " ReservationContentForm=");
							if (!form.isContentReady() && bMenu) {
								form.refreshState(true, false);
								return true;
							} else if (form.isHidePlayingIcon() && back) {
								form.refreshState(false, false);
								return true;
							} else if (form.isHidePlayingIcon() && bUp && form.isGridFocused()) {
								formManager.focusEditButtons();
								return true;

							}else if (back
									&& formManager.getTabListView() != null
									&& !formManager.getTabListView()
											.hasFocus()) {
								formManager.getTabListView()
										.setSelectedPositionSmooth(
												formManager.getSelectedTab());
								formManager.getTabListView().requestFocus();
								return true;
							}
						} else if (contentForm instanceof FavorPlayListForm) {
							FavorPlayListForm form = (FavorPlayListForm) contentForm;
							Log.d("MyYingshiActivity", " FavorPlayListContentForm=");
							if (!form.isContentReady() && bMenu) {
								form.refreshState(true, false);
								return true;
							} else if (form.isHidePlayingIcon() && back) {
								form.refreshState(false, false);
								return true;
							} else if (form.isHidePlayingIcon() && bUp && form.isGridFocused()) {
								formManager.focusEditButtons();
								return true;

							}else if (back
									&& formManager.getTabListView() != null
									&& !formManager.getTabListView()
											.hasFocus()) {
								formManager.getTabListView()
										.setSelectedPositionSmooth(
												formManager.getSelectedTab());
								formManager.getTabListView().requestFocus();
								return true;
							}
						} else if (contentForm instanceof LiveContentForm) {
							LiveContentForm form = (LiveContentForm) contentForm;
							Log.d("MyYingshiActivity", " LiveContentForm=");
							if (!form.isContentReady() && bMenu) {
								form.refreshState(true, false);
								return true;
							} else if (form.isHidePlayingIcon() && back) {
								form.refreshState(false, false);
								return true;
							} else if (form.isHidePlayingIcon() && bUp && form.isGridFocused()) {
								formManager.focusEditButtons();
								return true;

							}else if (back
									&& formManager.getTabListView() != null
									&& !formManager.getTabListView()
											.hasFocus()) {
								formManager.getTabListView()
										.setSelectedPositionSmooth(
												formManager.getSelectedTab());
								formManager.getTabListView().requestFocus();
								return true;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Left is swallowed while the playing icon is hidden and the edit buttons have focus,
			// so focus stays on them. For the live and playlist forms, pressing left at grid
			// position 0 moves focus to the tab list.
			if (bLeft && formManager != null && formManager.getCurrentForm() != null) {
				BaseContentForm contentForm = formManager.getCurrentForm();

				if (contentForm != null && contentForm.isHidePlayingIcon()
						&& formManager.getEditButtonLayout().hasFocus()) {
					Log.e("MyYingshiActivity", " contentForm return=");
					return true;

				} else if (contentForm != null
						&& contentForm instanceof LiveContentForm) {
					LiveContentForm form = (LiveContentForm) contentForm;
					Log.d("MyYingshiActivity", " LiveContentForm=");
					if (form != null && form.getGridView() != null
							&& form.getGridView().getSelectedPosition() == 0) {
						formManager.getTabListView().requestFocus();
						return true;
					}
				} else if (contentForm instanceof FavorPlayListForm) {
					FavorPlayListForm form = (FavorPlayListForm) contentForm;
					Log.d("MyYingshiActivity", " FavorPlayListContentForm=");
					if (form != null && form.getGridView() != null
							&& form.getGridView().getSelectedPosition() == 0) {
						formManager.getTabListView().requestFocus();
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only ACTION_UP finishes the activity. The matching ACTION_DOWN of back or escape goes to
		// the default dispatch.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)
				&& event.getAction() == KeyEvent.ACTION_UP) {
			Log.i("MyYingshiActivity",
					"==dispatchKeyEvent KEYCODE_BACK finish=="
							+ event.getAction() + ",event.getKeyCode()=="
							+ event.getKeyCode());
			finish();
			return true;
		} else {

			return super.dispatchKeyEvent(event);
		}

	};

	@Override
	protected void onPause() {
		// The history and reservation listeners are added at the first pause only, and the flag
		// stops them from being added again. They then stay registered until onDestroy.
		if (pageMonitor != null) {
			pageMonitor.pause();
		}
		super.onPause();
		if (listenersRegistered) {

		} else {
			listenersRegistered = true;
			HistoryCacheDataManager.getInstance().registerHistoryChangedListener(
					typeStateListener);

			UserReservationManager.getInstance().addListener(
					userDataListener);
		}

	}

	/**
	 * Only stores the flag in fromResume; nothing else here reads it.
	 */
	public void setLoadingVisible(boolean isResume) {
		fromResume = isResume;
	}

	private boolean listenersRegistered = false;
	protected PageMonitor pageMonitor = null;
	/**
	 * When the reservation form is showing, it reloads 2000 ms later unless the playing icon is
	 * hidden or no resume has happened yet. Any other form only sets needUpdateReservation on the
	 * host. onStop clears the handler, so a reload still pending when the activity stops is
	 * dropped.
	 */
	UserReservationManager.ReservationChangeListener userDataListener = new UserReservationManager.ReservationChangeListener() {
		@Override
		public void onDataChanged() {
			Log.d("MyYingshiActivity", "onUserDataChanged=");
			try {
				if (formManager != null && formManager.getCurrentForm() != null) {
					BaseContentForm contentForm = formManager.getCurrentForm();
					if (contentForm instanceof ReservationContentForm) {

						if (BusinessConfig.DEBUG) {
							Log.d("MyYingshiActivity",
									"ReservationContentForm type updtae=");
						}
						final ReservationContentForm form = (ReservationContentForm) contentForm;
						if (form.isHidePlayingIcon() || firstResume) {
							return;
						}
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Checked when the delayed task runs, because the activity may
								// have finished during the 2000 ms wait.
								if (MyYingshiActivity.this.isActivityGone(MyYingshiActivity.this)) {
									return;
								}

								form.loadData(true, false);
							}
						}, 2000);
					} else {
						formManager.needUpdateReservation = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * Type 12 only sets needUpdateFavor, and does nothing while the FavorContentForm is showing.
	 * Type 11 reloads a visible HistoryContentForm right away, or else sets needUpdateHistory.
	 * Every other type is ignored.
	 */
	HistoryCacheDataManager.HistoryChangedListener typeStateListener = new HistoryCacheDataManager.HistoryChangedListener() {
		@Override
		public void onHistoryChanged(int type,
				int state) {
			Log.d("MyYingshiActivity", "type=" + type + ",state=" + state);
			if (formManager != null && formManager.getCurrentForm() != null) {
				BaseContentForm contentForm = formManager.getCurrentForm();
				if (type == 12) {
					if (contentForm instanceof FavorContentForm) {

					} else {
						if (BusinessConfig.DEBUG) {
							Log.d("MyYingshiActivity",
									"FavorContentForm type else updtae=");
						}
						formManager.needUpdateFavor = true;
					}
				} else if (type == 11) {

					if (contentForm instanceof HistoryContentForm) {
						if (BusinessConfig.DEBUG) {
							Log.d("MyYingshiActivity",
									"HistoryContentForm type updtae=");
						}
						((HistoryContentForm) contentForm).loadData(
								false, true);
					} else {

						if (BusinessConfig.DEBUG) {
							Log.d("MyYingshiActivity",
									"HistoryContentForm type else updtae=");
						}
						formManager.needUpdateHistory = true;
					}
				}
			}
		}
	};


	/**
	 * isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older versions only isFinishing
	 * is consulted.
	 */
	private boolean isActivityGone(Activity activity) {
		if (activity == null)
			return true;

		return activity.isFinishing()
				|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
	}

	/**
	 * The first resume just clears firstResume. Later resumes reload a visible FavorPlayListForm,
	 * and reload a FavorContentForm only while the host's needUpdateFavor flag is unset.
	 * Exceptions are swallowed so that resume always reaches the monitor step.
	 */
	protected void onResume() {
		super.onResume();
		if (BusinessConfig.DEBUG) {
			Log.d("MyYingshiActivity", "activity onResume");
		}
		try {
			if(firstResume){
				firstResume = false;
			}else {
				setLoadingVisible(true);
				if (formManager != null && formManager.getCurrentForm() != null) {
					BaseContentForm contentForm = formManager.getCurrentForm();
					if (contentForm != null
							&& contentForm instanceof FavorPlayListForm) {
						if (BusinessConfig.DEBUG) {
							Log.d("MyYingshiActivity",
									"FavorPlayListContentForm type updtae=");
						}
						((FavorPlayListForm) contentForm).loadData(false);
					} else if (contentForm != null
							&& contentForm instanceof FavorContentForm) {
						if(!formManager.needUpdateFavor){
							if (BusinessConfig.DEBUG) {
								Log.d("MyYingshiActivity",
										"FavorContentForm type updtae=");
							}
							FavorContentForm form = (FavorContentForm) contentForm;
							form.loadFavorData(false, BaseContentForm.ITEM_TYPE_fav, true);
						}
					}
				}
			}
		} catch (Exception r) {

		}

		if (ExceptionUtils.isMonitorEnabled() && pageMonitor != null) {
			pageMonitor.resume();
		}
	}

	@Override
	protected void onStop() {
		// Removing the handler's callbacks here cancels delayed reservation reloads while the
		// activity is not visible.
		super.onStop();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		UserDataUploadManager.getInstance().release();
	}

	@Override
	public String getContentTag() {
		return contentTag;
	}

	@Override
	public ConcurrentHashMap<String, String> getUtProperties() {
		// Adds is_login as the string "true" or "false" to the map from the superclass.
		ConcurrentHashMap<String, String> pageProperties = super.getUtProperties();
		pageProperties.put("is_login", String.valueOf(LoginManager.instance().isLogin()));
		return pageProperties;
	}

	@Override
	public String getPageName() {
		return "a2o4r.8556561.0.0";
	}

	/**
	 * 上传 页面启动时间
	 */
	public void reportLaunchTime() {
		if (selectedRow != 0) {
			Log.d("MyYingshiActivity", "utActivityLaunchTime return");
			return;
		}
		long launchTime =0;
		final long onResumeTime = SystemClock.uptimeMillis();
		if(pageStartTime>0) {
			launchTime = onResumeTime - pageStartTime;
		} else {
			if (pageCreateTime > 0) {
				launchTime = onResumeTime - pageCreateTime;
			}
		}
		final ConcurrentHashMap<String, String> properties ;
		properties =  new ConcurrentHashMap<String, String>();
		if(pageStartTime>0 && pageCreateTime> pageStartTime) {
			MapUtils.safePut(properties, "CreateTime", String.valueOf(pageCreateTime - pageStartTime));
		}
		if (BusinessConfig.DEBUG) {
			StringBuilder log = new StringBuilder();
			log.append("ActivityLaunchTime:");
			log.append(launchTime);
			log.append(" CreateTime:");
			log.append(pageCreateTime - pageStartTime);
			log.append(SystemClock.uptimeMillis() - pageCreateTime);
			Log.i("MyYingshiActivity", log.toString());
		}
		com.youku.raptor.foundation.reporter.EventReporter.getInstance().reportCustomEvent("PageLaunchCost",
				properties, getContentTag(), getTBSInfo());
	}

	/**
	 * Both fields are static, so they are shared across instances; recordCreateTime overwrites
	 * pageCreateTime on each create.
	 */
	public static long pageStartTime =0;
	public static long pageCreateTime =0;

	/**
	 * 设置topbar数据
	 */
	@SuppressLint("StaticFieldLeak")
	private void updateTopBar() {
		// Loads the button list on AsyncTask's thread pool and binds it on the UI thread in
		// onPostExecute. A load failure returns null, and the toolbar is then left unchanged.
		Log.i("MyYingshiActivity", "=updateTopBar===");
		AsyncTask<Object, Object, List<EButtonNode>> asyncTask = new AsyncTask<Object, Object, List<EButtonNode>>() {
			@Override
			protected List<EButtonNode> doInBackground(Object... objects) {
				return loadButtons(objects);
			}


			@Override
			protected void onPostExecute(List<EButtonNode> list) {
				bindButtons(list);
			}

			protected List<EButtonNode> loadButtons(Object... objects) {
				List<EButtonNode> rets = null;
				try {
					rets = NavButtonLoader.loadButtons(16);
					return rets;
				} catch (Exception e) {
				}
				return null;
			}

			protected void bindButtons(List<EButtonNode> data) {
				super.onPostExecute(data);
				Log.i("MyYingshiActivity", "=onPostExecute==fav=");
				if (data != null) {
					try {
						Log.i("MyYingshiActivity", "=onPostExecute==fav=" + data.size());
						topToolBar.bindData(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Groups favourite, history and playlist item lists into public fields, which start out null.
	 */
	public static class ProgramLists {
		public List<Program> favorites;
		public List<Program> history;
		public List<PlayListItemdb> playLists;
	}

	/**
	 * Shows the message as a long toast; handleMessage calls this for messages with what 1006.
	 */
	public void setLoadingMessage(String message){
		Toast.makeText(MyYingshiActivity.this, message, Toast.LENGTH_LONG).show();
	}
}
