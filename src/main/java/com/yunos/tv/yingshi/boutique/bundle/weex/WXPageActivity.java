/*
 * Shows a weex page for the URL carried in the launching Intent's data. onCreate works out the
 * bundle URL, the downgrade H5 URL and the force-login flag, registers the activity with
 * WXActivityManager, and commits a WXPageFragment that holds the render arguments. onResume closes
 * the page when forced login was required but the user is still logged out on a later resume. The
 * menu key, when nothing else consumes it, toggles a GlobalMenuDialog. onDestroy unregisters the
 * activity from the manager and trims the UrlDrawable cache.
 */
package com.yunos.tv.yingshi.boutique.bundle.weex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.ut.mini.b_2;
import com.ut.mini.c_2;
import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.menu.GlobalMenuDialog;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.router.PageRouter;
import com.youku.uikit.utils.ExceptionUtils;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.TrackablePage;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.weex.init.WXInitializtion;
import com.yunos.tv.weexsdk.WXFragment;
import com.yunos.tv.weexsdk.component.focus.effect.UrlDrawable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import com.yunos.tv.yingshi.boutique.R;

/**
 * weex page
 *
 */
public class WXPageActivity extends FragmentActivity implements b_2, TrackablePage {

    /**
     * Assigned only in onCreate, and left null when the activity finishes early because it has no
     * bundle URL.
     */
    WXFragment weexFragment;
    private String bundleUrl;
    /**
     * Only the exact value "1" turns on forced login; see isForceLogin.
     */
    private String forceLoginFlag;
    private String downgradeH5Url;
    private String logTag = "WXPage";
    private String pageName;
    /**
     * Lets onResume skip the login check on the resume that directly follows onCreate, where login
     * was just started. It is cleared at the end of every resume that does not finish the page.
     */
    private boolean isFirstResume = true;
    private GlobalMenuDialog menuDialog = null;
    /**
     * Built lazily on the first menu press and reused for every later dialog.
     */
    private RaptorContext menuContext = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // crash protect
        try {
            // Any failure while setting the theme is ignored, so the page still opens with the
            // default theme.
            setTheme(R.style.WX_Yingshi_Background);
        } catch (Throwable t) {
        }

        Uri uri = null;
        boolean fromWx = false;
        try {
            Intent intent = this.getIntent();
            uri = intent.getData();
            if (uri != null) {
                // For a URI with the app's own scheme, the page URL is in its "url" parameter. Any
                // other URI is used whole as the bundle URL.
                if(AccountManager.getInstance().getAppScheme().equals(uri.getScheme())) {
                    fromWx = true;
                    bundleUrl = uri.getQueryParameter("url");
                    downgradeH5Url = uri.getQueryParameter("downgrade_h5");
                    forceLoginFlag = uri.getQueryParameter("forceLogin");
                } else {
                    bundleUrl = uri.toString();
                    downgradeH5Url = uri.getQueryParameter("downgrade_h5");
                    forceLoginFlag = uri.getQueryParameter("forceLogin");
                }
            }
        } catch (Throwable t) {

        }
        // super.onCreate must still run before finish, because an Activity that returns from
        // onCreate without calling it throws SuperNotCalledException.
        if (uri == null || TextUtils.isEmpty(bundleUrl)) {
            super.onCreate(savedInstanceState);
            finish();
            Log.w("WXPageActivity", "Need bundleUrl");
            return;
        }

        // pass the remaining query parameters on to the weex page url
        if(fromWx) {
            try{
                // Names come back as a set, and getQueryParameter returns the first value, so a
                // repeated parameter is copied once. For url=P, downgrade_h5=H, forceLogin=1 and
                // from=home, the result is P with forceLogin=1 and from=home appended.
                Set<String> names = uri.getQueryParameterNames();
                if(names != null) {
                    Uri.Builder weexPageUrlBuilder = Uri.parse(bundleUrl).buildUpon();
                    for (String s : names) {
                        if (!"url".equals(s) && !"downgrade_h5".equals(s)) {
                            weexPageUrlBuilder.appendQueryParameter(s, uri.getQueryParameter(s));
                        }
                    }
                    bundleUrl = weexPageUrlBuilder.build().toString();
                }
            } catch (Throwable e){
            }
        }

        // The oldest tracked page is finished before this one is added, so this new page can never
        // be the one chosen. The weak reference keeps the manager from holding the activity alive.
        WXActivityManager.getInstance().finishOldestActivity();
        WXActivityManager.getInstance().addActivity(new WeakReference<Activity>(this));
        Log.d("WXPageActivity", "bundleUrl=" + bundleUrl);
        // init weex
        WXInitializtion.initWeexIfNeeded(getApplication());

        try {
            // For example, "a/b.js?x=1" becomes pageName "a/b.js", and the extra becomes
            // "WXPageActivity.a/b.js".
            pageName = truncateBundleUrl(bundleUrl);//截取页面url前部分
            getIntent().putExtra("pageName", "WXPageActivity." + pageName);
        }catch (Throwable t){
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tv_weex_page_main);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        weexFragment = new WXPageFragment();//用于呈现weex content
        Bundle bundle = new Bundle();
        bundle.putString(WXFragment.FRAGMENT_ARG_RENDER_URL, bundleUrl);
        bundle.putBoolean(WXFragment.FRAGMENT_ARG_BUNDLE_CACHEABLE, true);
        bundle.putLong(WXFragment.FRAGMENT_ARG_BUNDLE_EXPIRED_TIME, 2 * 60 * 1000);//整个url bundle 过期时间2分钟
        bundle.putBoolean(WXFragment.FRAGMENT_ARG_AUTO_RECYCLE, true);

        // The downgrade argument is set only when the URI supplied a non-empty value.
        if(!TextUtils.isEmpty(downgradeH5Url))
            bundle.putString(WXPageFragment.FRAGMENT_ARG_DOWNGRADE_H5, downgradeH5Url);

        weexFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.container, weexFragment, "WXPageActivity");

        fragmentTransaction.commit();

        try {
            // Any exception thrown here is swallowed, so onCreate carries on.
            c_2.a().e().d(this);
        }catch(Exception e){
        }
        reportPageEnter();

        // Login starts here only when the flag is "1" and the user is logged out. If starting the
        // login throws, the page is closed at once.
        if(isForceLogin()) {
            if (!LoginManager.instance().isLogin()) {
                try{
                    LoginManager.instance().forceLogin(this, "user_login");
                }catch (Throwable e){
                    Log.e("WXAccountModule", "account login failed");
                    e.printStackTrace();
                    this.finish();
                }
            }
        }

    }

    private boolean isForceLogin() {
        return !TextUtils.isEmpty(forceLoginFlag) && forceLoginFlag.equals("1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a later resume, for example after returning from the login screen, a still logged-out
        // user gets a "back" refresh broadcast and the page closes. The return skips the calls
        // below.
        if(!isFirstResume) {
            if (isForceLogin()) {
                if (!LoginManager.instance().isLogin()) {
                    Log.d("WXPage", "onResume+++++++");
                    Intent intent = new Intent(
                            "com.yunos.account.bind.action.refresh_state");
                    intent.putExtra("command", "back");
                    LocalBroadcastHelper.getInstance(getApplicationContext())
                            .sendBroadcast(intent);
                    finish();
                    return;
                }
            }
        }
        try {
            // Passes this page's b() value ("WXPage") and the property map from c().
            c_2.a().e().a(this, b());
            c_2.a().e().a(this, c());
        }catch(Exception e){
            e.printStackTrace();
        }
        isFirstResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(logTag, "onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            c_2.a().e().c(this);
        } catch(Exception e) {
            e.printStackTrace();
        }
        Log.d(logTag, "onPause");
    }

    private String truncateBundleUrl(String bundleUrl) {
        // A result of at most 0 covers both a missing '?' (-1) and a leading '?' (0). So "?x=1" is
        // returned unchanged, and "a/b.js?x=1" becomes "a/b.js".
        if(bundleUrl == null || bundleUrl.indexOf('?') <= 0)
            return bundleUrl;
        return bundleUrl.substring(0, bundleUrl.indexOf('?'));
    }

    /* page properties for user tracking */
    @Override
    public Map<String, String> c() {
        Map<String, String> pageProperties = new HashMap<String, String>();
        try {
            // The map is new and empty at this point, so the lookup finds nothing and the
            // from-internal entry is set to b().
            String fromInternal = pageProperties.get(TBSInfo.TBS_FROM_INTERNAL);
            if (TextUtils.isEmpty(fromInternal)
                    || fromInternal.equalsIgnoreCase("null"))
                pageProperties.put(TBSInfo.TBS_FROM_INTERNAL, b());// tbs

            MapUtils.putValue(pageProperties, "uuid", DeviceInfo.getUuid());
            MapUtils.putValue(pageProperties, "product_name", AccountManager.getInstance().
                    productName);
            MapUtils.putValue(pageProperties, "pid", BusinessConfig.getYkPid());
            MapUtils.putValue(pageProperties, "device_model", Build.MODEL);
            MapUtils.putValue(pageProperties, "yt_id", LoginManager.instance()
                    .getYoukuID());
            MapUtils.putValue(pageProperties, "yt_name", LoginManager.instance()
                    .getYoukuName());
            MapUtils.putValue(pageProperties, "is_login",
                    String.valueOf(LoginManager.instance().isLogin()));
            MapUtils.putValue(pageProperties, "spm-cnt", getSpm());
            MapUtils.putValue(pageProperties, "spm-url", "null");
            MapUtils.putValue(pageProperties, "app_version", BusinessConfig.getAppVersionName());
        } catch (Exception e) {
            // On failure, the map is returned holding whatever entries were added before the
            // exception.
            Log.e(logTag, "getPageProperties error");
        }
        return pageProperties;
    }

    @Override
    public TBSInfo getTBSInfo() {
        // Each call returns a new, default TBSInfo.
        return new TBSInfo();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isConsumed = false;
        try {
            // If a key handler fails to start an activity, the event is treated as not consumed,
            // so the menu fallback below can still run.
            isConsumed = super.dispatchKeyEvent(event);
        } catch (ActivityNotFoundException e) {
            Log.w(logTag, "dispatchKeyEvent, " + ExceptionUtils.toLogString(e));
        }
        Log.i(logTag, "isConsumed:" + isConsumed);
        // Only the key-down of an unconsumed MENU key opens the menu. All other events return the
        // framework's result unchanged.
        if (!isConsumed && event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (UIKitConfig.isDebugMode()) {
                Log.d(logTag, "Menu Key was pressed in activity:" + b());
            }
            showMenu();
            isConsumed = true;
        }
        return isConsumed;
    }

    protected void showMenu() {
        try{
            if (menuContext == null)
                menuContext = buildMenuContext();
            // A second press while the dialog is showing dismisses it. Otherwise a new dialog
            // replaces the stored reference each time.
            if (this.menuDialog != null && this.menuDialog.isShowing()) {
                this.menuDialog.dismiss();
            }else {
                this.menuDialog = new GlobalMenuDialog(this.menuContext, R.style.Weex_MenuDialogStyle);
                this.menuDialog.show();
            }
        }catch (Throwable e){
            Log.d(logTag, "menu show exception!");
            e.printStackTrace();
        }
    }

    /**
     * 初始化菜单上下文
     */
    private RaptorContext buildMenuContext() {
        return new RaptorContext.Builder(this).setRouter(new PageRouter()).build();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "onDestroy");
        // The result of the removal and the remaining count are only logged and do not change
        // teardown.
        boolean remove = WXActivityManager.getInstance().removeActivity(this);
        if (remove) {
            Log.w(logTag, "onDestroy() 本次进来退出。");
        }
        int size = WXActivityManager.getInstance().getActivityCount();
        if (size == 0) {
            Log.d(logTag, "onDestroy() yingshidtetail size=0");
        }
        try {
            // Runs on every destroy. Errors are printed and do not stop destruction.
            UrlDrawable.trimCache();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public String a() {
        return null;
    }

    @Override
    public String b() {
        // logTag, "WXPage", is also the page name used in reportPageEnter and in the from-internal
        // entry of c().
        return logTag;
    }

    public String getSpm() {
        // A fixed value, used as spm-cnt by both c() and reportPageEnter.
        return "a2o4r.11176232.0.0";
    }

    /**
     * Sends the "weex_page_enter" event once from onCreate. Unlike c(), it takes yt_name from
     * getUserName and writes the string "null" for both user fields when the user is logged out.
     */
    private void reportPageEnter() {
        try {
            Map<String, String> args = new HashMap<String, String>();
            args.put("ControlName", "weexpage_enter");
            args.put("uuid", DeviceInfo.getUuid());
            args.put("product_name", AccountManager.getInstance().
                    productName);
            args.put("pid", BusinessConfig.getYkPid());
            args.put("device_model", Build.MODEL);
            if (LoginManager.instance().isLogin()) {
                args.put("yt_id", LoginManager.instance().getYoukuID());
                args.put("yt_name", LoginManager.instance().getUserName());
            } else {
                args.put("yt_id", "null");
                args.put("yt_name", "null");
            }
            args.put("app_version", BusinessConfig.getAppVersionName());
            args.put("spm-cnt", getSpm());
            args.put("spm-url", "null");
            // String.valueOf gives "null" when truncating the URL threw and pageName was never
            // set.
            args.put("page_name", String.valueOf(pageName));
            if (bundleUrl != null) {
                try {
                    args.put("bundle-url", String.valueOf(bundleUrl));
                } catch (Exception e) {
                }
            }
            String from = "";
            try {
                // For an app-scheme launch, "from" appears here only because onCreate copied the
                // outer query parameters onto bundleUrl. If it is absent or parsing fails, "null"
                // is sent.
                Uri uri = Uri.parse(bundleUrl);
                if (uri != null)
                    from = uri.getQueryParameter("from");
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(from))
                from = "null";
            TBSInfo tbsInfo = new TBSInfo();
            tbsInfo.tbsFrom = from;
            UtManager.getInstance().sendTbsEventFull("weex_page_enter", logTag,
                    args, tbsInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
