/*
 * Entry screen that passes its launch intent to LaunchIntentChecker and goes home when the intent
 * is null or fails the check. Each onResume posts dispatchRunnable and arms a 30 s StayHandler
 * watchdog, which calls goHome again while the screen stays resumed. onPause disarms the watchdog,
 * resets its count and finishes the activity. New intents are tracked and checked the same way,
 * and a, b and c supply the page name "loading_page" and its property map.
 */
package com.yunos.tv.yingshi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ut.mini.b_2;
import com.youku.tv.home.LaunchIntentChecker;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.utils.DeviceIdUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.yingshi.boutique.HECinemaApplication;
import com.yunos.tv.yingshi.boutique.LaunchTracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends Activity implements b_2 {

	private LaunchIntentChecker intentDispatcher = null;

	private boolean resumed = false;
	final private static String TAG = "WelcomeActivity";

	@Override
	public String a() {
		return null;
	}

	@Override
	public String b() {
		return "loading_page";
	}

	@Override
	public Map<String, String> c() {
		return a(HECinemaApplication.getAppContext());
	}

	/**
	 * Starts from the map that TBSInfo.getUTFromMap fills from a fresh TBSInfo. The internal from
	 * value is set to "loading_page" when it comes back empty or as the text "null" in any letter
	 * case.
	 */
	public Map<String, String> a(Context context) {
		Map<String, String> properties = new HashMap<String, String>();

		com.yunos.tv.ut.TBSInfo tbsInfo = new com.yunos.tv.ut.TBSInfo();// 这个表示本页面的TBSInfo
		TBSInfo.getUTFromMap(properties, tbsInfo, false);

		String fromTrack = properties.get(TBSInfo.TBS_FROM_INTERNAL);
		if (TextUtils.isEmpty(fromTrack) || fromTrack.equalsIgnoreCase("null")) {
			MapUtils.putValue(properties, TBSInfo.TBS_FROM_INTERNAL, "loading_page");
		}

		MapUtils.putValue(properties, "uuid", DeviceInfo.getUuid());
		MapUtils.putValue(properties, "product_name", AccountManager
				.getInstance().getProductName());
		MapUtils.putValue(properties, "pid", BusinessConfig.getPid());
		MapUtils.putValue(properties, "guid", DeviceIdUtils.getGuid(context));
		MapUtils.putValue(properties, "device_model", Build.MODEL);
		MapUtils.putValue(properties, "yt_id",
				LoginManager.instance().getYoukuID());
		MapUtils.putValue(properties, "yt_name",
				LoginManager.instance().getYoukuName());
		MapUtils.putValue(properties, "is_login",
				String.valueOf(LoginManager.instance().isLoginUT()));
		properties.put("spm-cnt", "a2o4r.loading_page");
		return properties;
	}

	/**
	 * Static and holding the activity only weakly, so a queued watchdog message does not keep a
	 * finished activity alive; handleMessage returns early once the activity is gone.
	 */
	public static class StayHandler extends Handler {
		public int stayCount = 0;
		WeakReference<WelcomeActivity> activityRef = null;

		public StayHandler(WelcomeActivity welcomeActivity) {
			activityRef = new WeakReference<WelcomeActivity>(welcomeActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			WelcomeActivity activity = activityRef.get();
			if (activity == null) {
				Log.w(TAG, "handleMessage, refrence is null");
				return;
			}
			// Trace with stayCount from 0: the timeouts at 30, 60 and 90 s call goHome and re-arm.
			// The one at 120 s calls goHome a fourth time, shows the toast and stops. A paused
			// page skips the branch.
			if (msg.what == STAY_TIMEOUT_WHAT && activity.isPageResumed()) {
				Log.w(TAG, "long time to stay at welcome activity, try go home, count: " + stayCount);
				activity.intentDispatcher.goHome();
				if (stayCount < 3) {
					sendEmptyMessageDelayed(STAY_TIMEOUT_WHAT, STAY_TIMEOUT_MS);
				} else {
					Toast toast = Toast.makeText(activity, "程序睡着了，请退出后重试", Toast.LENGTH_LONG);
					if (toast != null) {
						toast.show();
					}
				}
				stayCount++;
			}
		}
	};

	private static int STAY_TIMEOUT_WHAT = 1;
	private static int STAY_TIMEOUT_MS = 30 * 1000;
	private StayHandler stayHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		intentDispatcher = new LaunchIntentChecker(this);
		// Both must exist before onResume, which uses them for dispatchRunnable and the watchdog.
		stayHandler = new StayHandler(this);

		LaunchTracker.track(getCallingPackage(), getIntent());
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume welcomeActivity...");
		try {
			super.onResume();
		} catch (Throwable t) {
			Log.w(TAG, "onResume", t);
			this.onPostResume();
		}

		// The com.ut.mini call runs on TaskExecutor, off this callback, and any Throwable from it
		// is only logged.
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					com.ut.mini.g.a().a(WelcomeActivity.this);
				} catch (Throwable e) {
					Log.w(TAG, "UT pageAppear", e);
				}
			}
		});
		// Set before posting, so dispatchRunnable, which runs after onResume returns, sees the
		// page as resumed.
		resumed = true;
		if (stayHandler != null) {
			stayHandler.post(dispatchRunnable);
			stayHandler.sendEmptyMessageDelayed(STAY_TIMEOUT_WHAT, STAY_TIMEOUT_MS);
		}
	}

	@Override
	protected void onPause() {
		resumed = false;
		if (stayHandler != null) {
			stayHandler.removeMessages(STAY_TIMEOUT_WHAT);
			stayHandler.stayCount = 0;
		}
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					com.ut.mini.g.a().c(WelcomeActivity.this);
				} catch (Throwable e) {
					Log.w(TAG, "UT pageDisAppear", e);
				}
			}
		});
		super.onPause();
		Log.d(TAG, "onPause welcome");
		// The welcome screen does not outlive one pause: it finishes itself after the watchdog is
		// disarmed.
		finish();
	}

    @Override
    protected void onDestroy() {
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        super.onDestroy();
        Log.d(TAG, "onDestroy welcome");
    };

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent: " + intent);
		// Unlike dispatchRunnable, this ignores a null intent instead of going home, and it runs
		// the check whether or not the page is resumed.
		LaunchTracker.track(getCallingPackage(), intent);
		if (intent != null && intentDispatcher != null) {
			// As in dispatchRunnable, the user is sent home when the check is
			// false.
			if (!intentDispatcher.checkIntent(intent)) {
				intentDispatcher.goHome();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Starting at true means that when an ActivityNotFoundException is thrown during dispatch,
		// the key is reported as handled.
		boolean ok = true;
		try {
			ok = super.dispatchKeyEvent(event);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "dispatchKeyEvent ", e);
		}
		return ok;
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false means no search is started from this screen.
		return false;
	}

	public boolean isPageResumed() {
		return resumed;
	}

	private Runnable dispatchRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs after onResume through stayHandler.post; if the page was paused in between, it
			// does nothing, so a finishing screen does not dispatch.
			boolean isForeground = isPageResumed();
			Log.i(TAG, "GoAction, post to dispatchIntent, isForeground: " + isForeground);
			if (isForeground) {
				Intent intent = getIntent();
				Log.i(TAG, "GoAction, post to dispatchIntent");
				if (intent == null || !intentDispatcher.checkIntent(intent)) {
					intentDispatcher.goHome();
				}
			}
		}
	};
}
