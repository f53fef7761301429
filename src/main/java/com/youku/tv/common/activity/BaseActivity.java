/*
 * Base screen for the app: it records the lifecycle step last reached in an int, builds a
 * RaptorContext delegate in onCreate and releases it in onDestroy. Its UiHandler routes two
 * message codes to handleMessage, which drive a loading overlay with an optional delayed show and
 * a fixed 15-second auto-hide. The loading and error overlays are inflated lazily and added over
 * the window's decor view. The MENU key opens a global menu, and failures in setContentView or key
 * dispatch are caught rather than crashing the screen. A chain of overridable methods supplies the
 * page name, spm and tracking parameters; by default each falls back to another, ending in null or
 * in getTbsParams().
 */
package com.youku.tv.common.activity;

import com.yunos.tv.common.log.Logger2;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbetra.firebrick.safemode.SafeModeHelper;
import com.ut.mini.b_2;
import com.youku.android.mws.provider.account.AccountStateObserver;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.handler.UiHandler;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.router.PageRouter;
import com.youku.uikit.utils.ExceptionUtils;
import com.youku.uikit.widget.SphereLoadingView;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.startup.StartupHelper;
import com.yunos.tv.feiben.FeiBenDataManager;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.TrackablePage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

public abstract class BaseActivity extends FragmentActivity implements b_2, AccountStateObserver.Listener,
        RaptorContext.OnStateChangedListener, UiHandler.MessageListener,
        com.youku.uikit.report.ReportParamProvider, TrackablePage {

    /**
     * The state holds the last lifecycle callback reached, not an ordered progression. For
     * example, onNewIntent sets STATE_NEW_INTENT, and it stays that way until the next onResume.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_CREATED = 1;
    public static final int STATE_RESTARTED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_RESUMED = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_DESTROYED = 7;
    public static final int STATE_NEW_INTENT = 8;

    private static String LOG_TAG = "BaseActivity";

    /**
     * Null before onCreate; built by createUiDelegate and released in onDestroy.
     */
    protected RaptorContext uiDelegate;

    /** The uptime of the screen's last start (launch statistics). */
    protected long lastStartTime;
    /** The main thread's priority as the screen found it on create. */
    protected int mainThreadDefaultPriority;
    /** The screen's names for its items' statistics (page, control, click and exposure events). */
    protected com.youku.uikit.report.UikitComponent reportConfig;

    /**
     * Created with this activity as listener, so its messages arrive in handleMessage; the
     * delegate is built on the same handler.
     */
    protected UiHandler messageHandler = new UiHandler(this);

    protected int state = STATE_IDLE;
    /**
     * When false, dispatchKeyEvent swallows every key, MENU included.
     */
    protected boolean keyEventEnabled = true;

    public static final int MSG_ID_LOADING_BAR_TIMEOUT = 1;
    public static final int MSG_ID_LOADING_BAR_SHOW = 2;

    /**
     * Inflated on the first show request and then reused; hiding only sets it to GONE.
     */
    protected View loadingView = null;
    protected TextView loadingMessageView = null;
    /**
     * Kept so that a message set before the overlay exists is applied when createLoadingBar builds
     * it.
     */
    private String loadingMessage = "";
    protected SphereLoadingView loadingBar = null;
    protected com.youku.tv.menu.GlobalMenuDialog menuDialog = null;

    protected View errorView = null;
    /**
     * Uptime in ms of the click that opened the screen. It is taken from the "yk_prof_click_ts"
     * extra, or set to the onCreate time when the extra is absent or reading it throws.
     */
    protected long clickTimestamp = -1;

    protected TBSInfo tbsInfo = null;
    protected com.youku.uikit.report.ReportParam uiInfo = null;

    /**
     * TIMEOUT hides the bar and then gives subclasses the onLoadingTimeout hook. SHOW makes it
     * visible, which arms a new timeout.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ID_LOADING_BAR_TIMEOUT:
                setLoadingVisible(false);
                onLoadingTimeout();
                break;
            case MSG_ID_LOADING_BAR_SHOW:
                setLoadingVisible(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("yk_prof_click_ts")){
            try {
                clickTimestamp = intent.getLongExtra("yk_prof_click_ts", clickTimestamp);
            }catch (Exception e)
            {
                clickTimestamp = SystemClock.uptimeMillis();
            }
        }else{
            clickTimestamp = SystemClock.uptimeMillis();
        }

        /** yunostv start */
        StartupHelper.init(getApplicationContext());
        /** yunostv end */

        super.onCreate(savedInstanceState);
        if (isHardwareAccelerationEnabled()) {
            BusinessConfig.enableHardwareAcceleration(getWindow());
        }

        setState(STATE_CREATED);

        // The scene is built from the delegate and then attached back to it, so the delegate must
        // exist first.
        uiDelegate = createUiDelegate();
        com.youku.uikit.scene.UIScene uiScene = new com.youku.uikit.scene.UIScene(uiDelegate);
        uiDelegate.setUIScene(uiScene);

        // This calls the overridable b() and getPageSpm() during onCreate. Overrides must not
        // depend on fields that a subclass sets later in its own onCreate.
        tbsInfo = TBSInfo.handleTbsInfo(getIntent(), tbsInfo, b(), getPageSpm());

        // StrictMode detection is turned on only for builds flagged debuggable, and the penalties
        // only log or report; they never crash.
        if (isDebuggable()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()
                    .detectDiskWrites().detectNetwork().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects().penaltyDropBox().penaltyLog().build());
        }
    }

    /**
     * Hardware acceleration stays on unless the "force_enable_hw_acceleration" config parses as
     * false. An empty value or an exception keeps true, "TRUE" gives true, and any other text such
     * as "1" gives false.
     */
    protected static boolean isHardwareAccelerationEnabled() {
        boolean enable = true;
        try {
            String strEnable = ConfigManager.getInstance().getValue("force_enable_hw_acceleration", String.valueOf(true));
            enable = TextUtils.isEmpty(strEnable) ? enable : Boolean.valueOf(strEnable);
        } catch (Exception e) {

        }
        return enable;
    }

    /**
     * Called once from onCreate; subclasses may override it to build a different delegate. It
     * wires in messageHandler and this activity as the state listener.
     */
    protected RaptorContext createUiDelegate() {

        return new RaptorContext.Builder(this)
                .setRouter(new PageRouter())
                .setReporter(new com.youku.uikit.report.PageReporter(this))
                .setHandler(messageHandler)
                .setStateListener(this)
                .build();
    }

    public RaptorContext getDelegate() {
        return uiDelegate;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setState(STATE_NEW_INTENT);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setState(STATE_RESTARTED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lastStartTime = SystemClock.uptimeMillis();
        setState(STATE_STARTED);
    }

    /**
     * If the platform's onResume throws, the error is logged and onPostResume is called directly.
     * The state becomes RESUMED either way, which setLoadingVisible needs before it will show
     * anything.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Throwable te) {
            Logger2.d(LOG_TAG, "onResume", te);
            onPostResume();
        } finally {
            setState(STATE_RESUMED);
        }

        // The account listener and page tracking started here are undone in onPause, so
        // onAccountStateChanged only fires while the screen is resumed.
        com.youku.android.mws.provider.account.AccountProxy.getInstance().registerListener(this);
        com.youku.raptor.foundation.tracker.PageTrackManager.getInstance().startTrack(this, getTbsParams());
        FeiBenDataManager.getInstance().warmUpCdn();
    }

    @Override
    protected void onPause() {
        // Tracking ends before the state leaves RESUMED and before the platform's onPause.
        com.youku.raptor.foundation.tracker.PageTrackManager.getInstance().endTrack(this, getTbsParams());
        com.youku.android.mws.provider.account.AccountProxy.getInstance().unregisterListener(this);
        setState(STATE_PAUSED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        setState(STATE_STOPPED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Passing a null token to removeCallbacksAndMessages clears all pending work on an Android
        // handler. This stops a queued SHOW or TIMEOUT from touching the overlays after they are
        // hidden here.
        cancelAllTasks(null);
        hideAllLoading();
        hideErrorView();

        // This is set before the platform's onDestroy, so isDestroyed() is already true for any
        // code that runs during teardown.
        setState(STATE_DESTROYED);

        if (uiDelegate != null) {
            uiDelegate.release();
        }

        super.onDestroy();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {

        // Any Throwable from inflating or setting content is logged and the app is put into safe
        // mode. The screen then carries on without that content.
        try {
            super.setContentView(layoutResID);
        } catch (Throwable te) {
            Logger2.d(LOG_TAG, "setContentView layoutResID failed: ", te);
            SafeModeHelper.enterSafeMode(getApplicationContext());
        }
    }
    @Override
    public void setContentView(View view) {

        try {
            super.setContentView(view);
        } catch (Throwable te) {
            Logger2.d(LOG_TAG, "setContentView view failed: ", te);
            SafeModeHelper.enterSafeMode(getApplicationContext());
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

        try {
            super.setContentView(view, params);
        } catch (Throwable te) {
            Logger2.d(LOG_TAG, "setContentView view and params, failed: ", te);
            SafeModeHelper.enterSafeMode(getApplicationContext());
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (!keyEventEnabled) {
            // consume event to make app unresponsive
            return true;
        }

        // On MENU key-down, the global menu is toggled unless b() names one of the four pages
        // listed. The key is still passed to the platform's dispatch below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (UIKitConfig.isDebugMode()) Logger2.d(LOG_TAG, "Menu Key was pressed in activity:" + b());
            if (!"History_Favor_All".equals(b())
                    && !"YingshiDetail".equals(b())
                    && !"bodan_detail".equals(b())
                    && !"PlayerActivity".equals(b())) {
                toggleMenuDialog();
            }
        }
        // Starts as true so that, if the platform dispatch throws ActivityNotFoundException, the
        // event is reported as consumed.
        boolean result = true;
        try {
            result =  super.dispatchKeyEvent(event);
        }
        catch (ActivityNotFoundException rex) {
            Logger2.e(LOG_TAG, "dispatchKeyEvent, " + ExceptionUtils.getStackTraceString(rex));
        }

        return result;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    protected void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isStateResumed() {
        return state == STATE_RESUMED;
    }

    /**
     * Overrides the platform check with the state field, so it is true only once onDestroy has run
     * its setState.
     */
    @Override
    public boolean isDestroyed() {
        return state == STATE_DESTROYED;
    }

    /**
     * Paused, stopped and destroyed count as inactive; created, restarted, started, resumed and
     * new-intent states do not.
     */
    public boolean isInactive() {
        return state == STATE_DESTROYED || state == STATE_PAUSED || state == STATE_STOPPED;
    }

    /**
     * On API 17 and later, the state-based isDestroyed() is checked first. When the activity is
     * not destroyed, or on older APIs, the answer falls back to isFinishing().
     */
    protected boolean isFinishingOrDestroyed() {
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                && isDestroyed())
            return true;
        else
            return isFinishing();
    }

/**
 * Loading routines
 */

    public boolean shouldShowLoading() {
        return true;
    }

    public void showLoading() {
        showLoadingMessage("");
    }

    public void showLoadingMessage(String message) {
        showLoadingWithTimeout(message, 0);
    }

    /**
     * The text is set at once. A delay of 0 shows the bar now; any other delay posts SHOW for
     * later. The hide timeout is always 15 s from the moment it actually shows, so a 500 ms delay
     * gives a show at 0.5 s and a hide at 15.5 s.
     */
    public void showLoadingWithTimeout(String message, long delayms) {
        setLoadingMessage(message);
        if (delayms == 0) {
            setLoadingVisible(true);
        } else {
            sendMessageDelayed(MSG_ID_LOADING_BAR_SHOW, null, delayms);
        }
    }

    /**
     * Cancels both pending codes before hiding, so a delayed SHOW cannot bring the bar back
     * afterwards.
     */
    public void hideAllLoading() {
        cancelMessages(MSG_ID_LOADING_BAR_SHOW);
        cancelMessages(MSG_ID_LOADING_BAR_TIMEOUT);
        setLoadingVisible(false);
    }

    protected void onLoadingTimeout() {
        // 主要用来处理正在loading 但是loading超时的情况
    }

    public void showErrorView() {
        setErrorVisible(true);
    }

    public void hideErrorView() {
        setErrorVisible(false);
    }

    private void setLoadingMessage(String message) {
        loadingMessage = message;
        if (loadingMessageView != null) {
            loadingMessageView.setText(message);
        }
    }

    /**
     * Creates the overlay only for a show request. A show while not resumed does nothing, posts no
     * timeout and leaves the view as it was. Each visible show posts another 15 000 ms TIMEOUT,
     * and earlier ones are not cancelled.
     */
    private void setLoadingVisible(boolean visible) {
        if (loadingView == null && visible) {
            createLoadingBar();
        }
        // Both views must exist; if inflation failed, show and hide requests have no effect.
        if (loadingView != null && loadingBar != null) {
            if (visible) {
                if (isStateResumed()) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.VISIBLE);
                    sendMessageWithArgs(MSG_ID_LOADING_BAR_TIMEOUT, 0, 0, null, 15 * 1000);
                }
            } else {
                loadingView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * bringToFront puts the error overlay above the content and above a loading overlay that was
     * added earlier to the same decor view.
     */
    private void setErrorVisible(boolean visible) {
        if (errorView == null && visible) {
            createErrorView();
        }
        if (errorView != null) {
            if (visible) {
                errorView.setVisibility(View.VISIBLE);
                errorView.bringToFront();
            } else {
                errorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The overlay fills the decor view on top of the content and takes no focus, so D-pad focus
     * stays on the page. If the decor view is not a ViewGroup, the view is inflated but never
     * attached.
     */
    private void createLoadingBar() {

        try {
            if (loadingView == null) {
                loadingView = getLayoutInflater().inflate(R.layout.loading_base, null);
                loadingView.setFocusable(false);
                loadingView.setFocusableInTouchMode(false);
                if (getWindow().getDecorView() instanceof ViewGroup) {
                    ViewGroup loadingRootView = (ViewGroup)getWindow().getDecorView();
                    if (loadingRootView != null) {
                        ViewGroup.LayoutParams lyParam = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        loadingRootView.addView(loadingView, lyParam);
                    }
                }
                loadingBar = (SphereLoadingView) loadingView.findViewById(R.id.loadingBar);
                loadingMessageView = ((TextView)loadingView.findViewById(R.id.loadingMessage));
                // Applies any message stored by setLoadingMessage before the overlay existed.
                loadingMessageView.setText(loadingMessage);
            }
        } catch (Exception e) {
            Logger2.d(LOG_TAG, "createLoadingBar", e);
        }
    }

    //创建error view
    private void createErrorView() {
        // 创建异常显示背景
        try {
            if (errorView == null) {
                errorView = getLayoutInflater().inflate(R.layout.error, null);
                errorView.setFocusable(false);
                errorView.setFocusableInTouchMode(false);
                if (getWindow().getDecorView() instanceof ViewGroup) {
                    ViewGroup errorRootView = (ViewGroup)getWindow().getDecorView();
                    if (errorRootView != null) {
                        ViewGroup.LayoutParams lyParam = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        errorRootView.addView(errorView, lyParam);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.d(LOG_TAG, "createErrorView", e);
        }
    }

    /**
     * A dismissed dialog is not reused: each opening builds a new GlobalMenuDialog from the
     * delegate. Nothing opens before onCreate has built the delegate.
     */
    protected void toggleMenuDialog() {

        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        } else {
            Logger2.d(LOG_TAG, "showOrHideMenuDialog");
            if (uiDelegate != null) {
                menuDialog = new com.youku.tv.menu.GlobalMenuDialog(uiDelegate, R.style.globalMenuDialogStyle);
                menuDialog.show();
            }
        }
    }

/**
 * Task handler
 */

    public UiHandler getMessageHandler() {
        return messageHandler;
    }

    public void postTask(Runnable task) {
        messageHandler.post(task);
    }

    public void postTaskDelayed(Runnable task, long delayms) {
        messageHandler.postDelayed(task, delayms);
    }

    /**
     * Removes only queued messages with this code; posted Runnables are left in place.
     */
    public void cancelMessages(int what) {
        messageHandler.removeMessages(what);
    }

    public boolean sendMessageDelayed(int what, Object obj, long delayms) {
        return messageHandler.postMessage(what, obj, delayms);
    }

    public boolean sendMessageWithArgs(int what, int arg1, int arg2, Object obj, long delayms) {
        return messageHandler.postMessageWithArgs(what, arg1, arg2, obj, delayms);
    }

    public boolean hasMessage(int what) {
        return messageHandler.hasMessages(what, null);
    }

    /**
     * Removes callbacks and messages posted with this token; onDestroy passes null.
     */
    public void cancelAllTasks(Object token) {
        messageHandler.removeCallbacksAndMessages(token);
    }

    /**
     * Uses setBackground from API 16 and the older setBackgroundDrawable below it. Any error is
     * logged and ignored.
     */
    public void setWindowBackground(Drawable bg) {
        try {
            View decor = getWindow().getDecorView();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                decor.setBackground(bg);
            }else {
                decor.setBackgroundDrawable(bg);
            }
        } catch (Throwable te) {
            Logger2.d(LOG_TAG, "setBackgroundDrawable error: ", te);
        }
    }

    public ViewGroup getContentContainer() {
        return null;
    }

    @Override
    public boolean isOverlayPage() {
        return false;
    }

    @Override
    public int getPageState() {
        return state;
    }

    /**
     * Empty hook. It is called only while the listener is registered, from onResume to onPause.
     */
    @Override
    public void onAccountStateChanged(boolean loggedIn, boolean userChanged) {

    }

    /**
     * The page's name for statistics: the screens give it here (b, the UT page's name) or as
     * getPageName or, where it differs, getContentTag (My Yingshi's "History_Favor_All", which the MENU
     * key's list reads), and their spm as getPageSpm or getSpm; each form answers the other.
     */
    @Override
    public String b() {
        return getContentTag();
    }

    /**
     * With no override anywhere, b() → getContentTag() → getPageName() → getPageName3() returns
     * null, and getTbsParams then leaves the source page unset.
     */
    public String getPageName() {
        return getPageName3();
    }

    /** The activity's name in logs. */
    public String getActivityName() {
        return getClass().getSimpleName();
    }

    /** The page's name in its custom events; getPageName() where the page gives no other. */
    public String getPageName2() {
        return getPageName();
    }

    /**
     * Defaults to getSpm(), which is null unless a screen overrides either method.
     */
    public String getPageSpm() {
        return getSpm();
    }

    public String getSpm() {
        return null;
    }

    /** The page's statistics properties: its tracking parameters; screens add their own. */
    public ConcurrentHashMap<String, String> getUtProperties() {
        return getTbsParams();
    }

    public Map getPageProperties() {
        return getUtProperties();
    }

    /** The properties the page's items report with: the page's own. */
    public Map getProperties() {
        return getPageProperties();
    }

    /** The layout that holds the page's focus; null where the page has none of its own. */
    public ViewGroup getFocusRootView() {
        return null;
    }

    /** The page's content tag in its custom events; the page's name where it gives none. */
    public String getContentTag() {
        return getPageName();
    }

    /** The page's name as its tracking (spm a.b) gives it; the screens give it here or as getPageName. */
    public String getPageName3() {
        return null;
    }

    /** The page's properties in its reports. */
    public Map getReportProperties() {
        return getPageProperties();
    }

    @Override
    public String a() {
        return null;
    }

    /** The page's tracking map for UT (c() by the interface's name); screens may give their own. */
    @Override
    public Map c() {
        return getTrackMap();
    }

    public Map getTrackMap() {
        return getTbsParams();
    }

    public boolean isUserLoggedIn() {
        return com.youku.android.mws.provider.account.AccountProxy.getInstance().isLoggedIn();
    }

    /**
     * True when the installed app carries FLAG_DEBUGGABLE; false if the flag is absent or reading
     * it throws.
     */
    public boolean isDebuggable() {
        boolean debuggable = false;
        try {
            int appFlags = getApplicationInfo().flags;
            debuggable = ((appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {

        }
        return debuggable;
    }

    @Override
    public com.yunos.tv.ut.TBSInfo getProviderTBSInfo() {
        return tbsInfo;
    }

    @Override
    public TBSInfo getTBSInfo() {
        return tbsInfo;
    }

    @Override
    public com.youku.uikit.report.ReportParam getReportParam() {
        return uiInfo;
    }

    /**
     * Ignores a null key or value. It does nothing unless getReportParam() returns non-null; the
     * base uiInfo is null unless a subclass assigns it. The extra map is created on first use.
     */
    protected void putUtParam(String key, String value) {
        if (null == key || null == value)
            return;
        com.youku.uikit.report.ReportParam uiInfo = getReportParam();
        if (uiInfo != null) {
            if (uiInfo.extraParams == null)
                uiInfo.extraParams = new ConcurrentHashMap<>();
            com.yunos.tv.util.MapUtils.safePut(uiInfo.extraParams, key, value);

        }
    }

    public com.youku.uikit.report.UikitComponent getReportConfig() {
        return reportConfig;
    }

    /** The screen's statistics parameters; screens add their own. */
    public ConcurrentHashMap<String, String> getReportParams() {
        return getTbsParams();
    }

    public Map getReportMap() {
        return getReportParams();
    }

    /** PAGE_SHOWN (1): the page shows again (a new tab page, back from the screensaver); its visit is tracked from now. */
    protected void setPageState(int pageState) {
        // Only the value 1 acts here; every other state is ignored.
        if (pageState == 1) {
            com.youku.raptor.foundation.tracker.PageTrackManager.getInstance().startTrack(this, getTbsParams());
        }
    }

    /**
     * Builds a new map on each call from tbsInfo. When the source-page entry is missing, empty or
     * the text "null" in any case, it is filled with b(). For example, "NULL" with b() = "home"
     * gives "home".
     */
    public ConcurrentHashMap<String,String> getTbsParams() {

        ConcurrentHashMap<String,String> tbsParams = new ConcurrentHashMap<>();
        TBSInfo.getUTFromMap(tbsParams, tbsInfo, true);
        String fp = tbsParams.get(TBSInfo.TBS_FROM_INTERNAL);
        String from = b();
        if ((TextUtils.isEmpty(fp) || fp.equalsIgnoreCase("null")) && from != null) {
            tbsParams.put(TBSInfo.TBS_FROM_INTERNAL, from);
        }
        return tbsParams;
    }

}
