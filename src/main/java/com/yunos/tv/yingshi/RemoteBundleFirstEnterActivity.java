/*
 * Shows a loading screen while the bundle named by the "bundlename" extra is loaded through
 * BundleLoader, then opens the "uri" extra as an ACTION_VIEW intent. onCreate starts the first
 * load and posts a timeout. BundleHandler turns that timeout into a cancel plus a delayed retry,
 * and each retry reloads and re-arms itself until a load callback arrives or the retry limit sends
 * the user home. Any load callback clears every pending message before opening the target. Pausing
 * cancels the load and finishes the screen, and the property maps describe the page for analytics.
 */
package com.yunos.tv.yingshi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogUtils;
import com.ut.mini.b_2;
import com.yunos.tv.common.log.Logger2;
import com.youku.tv.home.LaunchIntentChecker;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.TrackablePage;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.analytics.UtEvent;
import com.yunos.tv.yingshi.boutique.init.BundleLoadCallback;
import com.yunos.tv.yingshi.boutique.init.BundleLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 远程bundle未加载完成时，提示正在加载，并在加载完成后打开目标uri
 * 
 */

public class RemoteBundleFirstEnterActivity extends Activity implements
        b_2, TrackablePage {
    private String logTag = "RBFirstEnterActivity";
    /**
     * Message codes for the one BundleHandler; they must stay distinct, since handleMessage picks
     * its branch by what alone.
     */
    private static int bundleTimeoutWhat = 12450;
    private static int retryWhat = 12460;
    private static int tipUpdateWhat = 12470;

    /**
     * Serves both as the wait before the first timeout and as the gap between retries.
     */
    private static int timeoutMillis = 5 * 1000;
    /**
     * Trace with no callback: the timeout fires at 5 s and the first retry at 10 s. loadBundle
     * then loads at retryCount 0 through 20, which is 21 retries 5 s apart, and the 22nd call, at
     * about 115 s, finds 21 > 20 and launches home.
     */
    private static int maxRetryCount = 20;
    /**
     * This is static, and onCreate resets it, so each launch counts its own retries.
     */
    private static int retryCount = 0;

    private String fromTrack = "";
    private String bundleName;
    private String openUri;

    /**
     * Built in onCreate, so it runs on the main thread's looper; it reads the enclosing activity's
     * fields directly.
     */
    public class BundleHandler extends Handler {
        WeakReference<RemoteBundleFirstEnterActivity> activityRef;

        public BundleHandler(RemoteBundleFirstEnterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // A timeout means the first load gave no callback within timeoutMillis, so that load
            // is cancelled and a retry is queued another timeoutMillis later.
            if (msg.what == bundleTimeoutWhat) {
                if (Logger2.isLoggable(Log.WARN)) {
                    Logger2.warn(logTag, "handleMessage, 10s no have callback");
                }
                BundleLoader.cancel(bundleName);
                handler.sendEmptyMessageDelayed(retryWhat, timeoutMillis);
            } else if (msg.what == retryWhat) {
                loadBundle();
            } else if (msg.what == tipUpdateWhat) {
                updateLoadingTip();
            }
        }
    }

    /**
     * Each call either gives up once retryCount has passed maxRetryCount, clearing all messages
     * and launching home, or counts one more attempt, queues the next retry and starts another
     * load. That queued retry keeps the loop going; only a load callback or the give-up branch
     * stops it.
     */
    private void loadBundle() {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(logTag, "try loading NewactivityEnterActivity bundle trycount:" + retryCount);
        }
        if (retryCount > maxRetryCount) {
            cancelPendingMessages();
            LaunchIntentChecker.launchHome(getApplicationContext());
        } else {
            ++retryCount;
            // Removing first keeps at most one retry queued, so the retry chain never forks into
            // two.
            handler.removeMessages(retryWhat);
            handler.sendEmptyMessageDelayed(retryWhat, timeoutMillis);
            // Clearing the queue before openTargetUri stops a later retry from starting another
            // load after the target has been opened.
            BundleLoader.load(this.bundleName, new BundleLoadCallback() {
                @Override
                public void onLoaded(final String isReadyBundle) {
                    if (Logger2.isLoggable(Log.DEBUG)) {
                        Logger2.debug(logTag,
                                "loading newactivity isReadyBundle: "
                                        + isReadyBundle);
                    }

                    // 加载完成不代表成功了
                    cancelPendingMessages();
                    openTargetUri();
                }
            });
        }
    }
    /**
     * Set only for the child bundle's layout; while it is null, updateLoadingTip does nothing and
     * queues no refresh.
     */
    private TextView loadingTipView = null;

    /**
     * Elapsed-realtime start of the progress tip; the first load's callback sets it to 0 so the
     * last tip shows the full value.
     */
    private long startTime = 0L;


    BundleHandler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundleName = getIntent().getStringExtra("bundlename");
        LogUtils.debug(logTag, "mRemoteBundleName: " + bundleName);
        openUri = getIntent().getStringExtra("uri");
        if (Logger2.isLoggable(Log.DEBUG))
            Logger2.debug(logTag, "loading NewactivityEnterActivity mOpenUri=" + openUri);

        // The handler must exist before the timeout is posted and before any callback can reach
        // cancelPendingMessages.
        handler = new BundleHandler(this);
        retryCount = 0;

        // The child bundle gets its own layout and, further down, a percentage tip in place of the
        // progress bar.
        boolean isChild = "com.youku.child.tv".equals(bundleName);
        if (isChild) {
            setContentView(R.layout.child_welcome_loading);
        } else {
            setContentView(R.layout.welcome_loading);
        }

        // Posted before the load starts, so a load that never calls back still leads into the
        // retry path.
        handler.sendEmptyMessageDelayed(bundleTimeoutWhat, timeoutMillis);

        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(logTag, "loading NewactivityEnterActivity: ");
        }
        BundleLoader.load(bundleName, new BundleLoadCallback() {
            @Override
            public void onLoaded(final String isReadyBundle) {
                // runOnUiThread keeps the view and handler work on the main thread, whichever
                // thread the callback comes from.
                RemoteBundleFirstEnterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Logger2.isLoggable(Log.DEBUG)) {
                            Logger2.debug(logTag, "loading newactivity isReadyBundle: " + isReadyBundle);
                        }
                        // With startTime 0 the elapsed time becomes time since boot, so the tip
                        // reads 100% once the device has been up 50 s or more. updateLoadingTip
                        // runs before cancelPendingMessages, so the refresh it queues is removed
                        // again.
                        startTime = 0;
                        updateLoadingTip();

                        // 加载完成不代表成功了

                        cancelPendingMessages();
                        openTargetUri();
                    }
                });
            }
        });

        // Sent once per onCreate, whether or not the load later succeeds.
        sendFirstOpenStat();

        if (isChild) {
            View loadingWrap = this.findViewById(R.id.child_mode_loading_wrap);
            View progBar = this.findViewById(R.id.progressbar_loading);
            loadingTipView = (TextView) findViewById(R.id.child_mode_loading_tip2);
            // The wrap is shown and the progress bar hidden only when both views exist in the
            // layout.
            if (loadingWrap != null && progBar != null) {
                loadingWrap.setVisibility(View.VISIBLE);
                progBar.setVisibility(View.GONE);
            }

            // Starting the clock just before the first tip makes it read 1%, because the lower
            // clamp lifts the 0 value.
            startTime = SystemClock.elapsedRealtime();

            updateLoadingTip();
        }
    }

    private void updateLoadingTip() {
        final TextView tipView = loadingTipView;
        if (tipView != null) {
            // Percent is elapsed ms divided by 500, clamped to 1..100: 2,500 ms gives 5%, anything
            // under 1,000 ms gives 1%, and 50 s or more gives 100%.
            int percent = (int) Math.max(Math.min(100L, (SystemClock.elapsedRealtime() - startTime) / 10L / 50L), 1L);
            String content = this.getResources().getString(R.string.child_mode_loading_tip2, percent + "%");
            tipView.setText(content);
            if (handler != null) {
                // Re-arms every second; the chain stops only when cancelPendingMessages removes
                // the queued tipUpdateWhat message.
                handler.sendEmptyMessageDelayed(tipUpdateWhat, 1000L);
            }
        }
    }

    private void cancelPendingMessages() {
        if (handler != null) {
            handler.removeMessages(bundleTimeoutWhat);
            handler.removeMessages(retryWhat);
            handler.removeMessages(tipUpdateWhat);
            // Passing null clears every message and runnable on this handler, so nothing queued
            // survives.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(logTag, "onPause: ");
        }
        // Leaving the screen ends the wait for good: the load is cancelled, the queue emptied and
        // the activity finished. Starting the target in openTargetUri also pauses this activity,
        // and that is how the loading screen closes after a successful open.
        BundleLoader.cancel(bundleName);
        cancelPendingMessages();

        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Logger2.isLoggable(Log.DEBUG))
            Logger2.debug(logTag, "onStop: ");
    }

    @Override
    protected void onDestroy() {
        BundleLoader.cancel(bundleName);
        super.onDestroy();
        if (Logger2.isLoggable(Log.DEBUG))
            Logger2.debug(logTag, "onDestroy: ");
    }

    @Override
    public String a() {
        return null;
    }

    @Override
    public String b() {
        return logTag;
    }

    /**
     * fromTrack is never assigned in this class, so "from" and "from_track" are always "null". If
     * a lookup throws, the map keeps the entries put before it and is still returned.
     */
    @Override
    public Map<String, String> c() {
        Map<String, String> properties = new HashMap<String, String>();
        try {
            String from = fromTrack;
            if (TextUtils.isEmpty(from)) {
                from = "null";
            }
            properties.put("uuid", DeviceInfo.getUuid());
            properties.put("product_name", AccountManager.getInstance().productName);
            properties.put("pid", BusinessConfig.getPid());
            properties.put("device_model", Build.MODEL);
            properties.put("yt_id", LoginManager.instance().getYoukuID());
            properties.put("yt_name", LoginManager.instance().getYoukuName());
            properties.put("is_login",
                    String.valueOf(LoginManager.instance().isLoginUT()));
            properties.put("spm-cnt", getSpmCnt());
            properties.put("spm-url", "null");
            properties.put("from", from);
            properties.put("from_track", from);
            properties.put("app_version", BusinessConfig.getAppVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Fixed spm value shared by c and getFirstOpenProperties.
     */
    public String getSpmCnt() {
        return "a2o4r.yingshi_crazyd.0.0";
    }

    @Override
    public TBSInfo getTBSInfo() {
        return new TBSInfo();
    }

    /**
     * Sends one "firstopen_remotebundle" event carrying getFirstOpenProperties; any exception is
     * printed and swallowed, so onCreate carries on.
     */
    private void sendFirstOpenStat() {
        try {
            String from = fromTrack;
            if (TextUtils.isEmpty(from)) {
                from = "null";
            }
            com.yunos.tv.ut.TBSInfo info = new com.yunos.tv.ut.TBSInfo();
            info.tbsFrom = from;

            UtEvent event = new UtEvent("firstopen_remotebundle");
            event.setPageName(logTag);
            event.setEventName("firstopen_remotebundle");
            event.setProperties(getFirstOpenProperties());
            UtManager.getInstance().sendAnalyticsEvent(event);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null openUri makes Uri.parse throw, and a missing handler makes startActivity throw. Both
     * are logged, and the loading screen is then finished.
     */
    private void openTargetUri() {
        try {
            if (Logger2.isLoggable(Log.DEBUG))
                Logger2.debug(logTag, "gotoOpenNewactivity...OpenUri:" + openUri);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TOP closes any activities above an existing instance of the target in its
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse(openUri));
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.warn(logTag, "gotoOpenNewactivity for " + openUri + " failed: " + e.toString());
            // Finishing here covers the failure case; on success, onPause does the finishing.
            finish();
        }
    }

    /**
     * Same entries as c, except that there is no "from" key.
     */
    public Map<String, String> getFirstOpenProperties() {
        Map<String, String> properties = new HashMap<String, String>();
        try {
            String from = fromTrack;
            if (TextUtils.isEmpty(from)) {
                from = "null";
            }
            properties.put("uuid", DeviceInfo.getUuid());
            properties.put("product_name", AccountManager.getInstance().productName);
            properties.put("pid", BusinessConfig.getPid());
            properties.put("device_model", Build.MODEL);
            properties.put("yt_id", LoginManager.instance().getYoukuID());
            properties.put("yt_name", LoginManager.instance().getYoukuName());
            properties.put("is_login",
                    String.valueOf(LoginManager.instance().isLoginUT()));
            properties.put("spm-cnt", getSpmCnt());
            properties.put("spm-url", "null");
            properties.put("from_track", from);
            properties.put("app_version", BusinessConfig.getAppVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }
}
