/*
 * Shows a web page from the WEB_URL extra in a WebView built in code. If that setup throws, it
 * falls back to opening the same URL through an app URI. Before creating the WebView it calls
 * hookWebViewProvider, which uses reflection to place a WebView provider in the platform factory's
 * static field when that field is still empty. The WebView is passed to VipSessionManager before
 * anything loads, and it takes focus on every resume.
 */
package com.yunos.tv.yingshi.vip.cashier;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.yingshi.vip.activity.VipBaseActivity;
import com.yunos.tv.yingshi.vip.platform.VipSessionManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import com.yunos.tv.yingshi.boutique.R;

public class VipWebViewAcitivity extends VipBaseActivity {

    public static final String mTAG = "VipWebViewAcitivity";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = null;
        Bundle args = getIntent().getExtras();
        // Only a non-empty value starting with "http" is accepted, which covers both http and
        // https. Any other value leaves url null, so the WebView is still set up but loads
        // nothing.
        if (args != null && !TextUtils.isEmpty(args.getString("WEB_URL")) && args.getString("WEB_URL").startsWith("http")) {
            url = args.getString("WEB_URL");
        }
        try {
            setContentView(R.layout.vip_webview_activity);
            RelativeLayout root = (RelativeLayout) findViewById(R.id.vip_web_view_root);
            // Runs before the WebView constructor so the provider field is filled first.
            // hookWebViewProvider catches its own errors, so a failed hook reaches the catch below
            // only if the constructor then throws.
            hookWebViewProvider();
            webView = new WebView(this);
            RelativeLayout.LayoutParams params_web = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params_web);
            root.addView(webView);
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            VipSessionManager.getInstance().initWebView(webView);
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            try {
                // Fallback: the raw url is appended to a yunos_newactivity detail URI. When url is
                // null, the appended text is the word null. The activity finishes whether or not
                // that start succeeds.
                url = "yunos_newactivity://detail?webtype=yunos&videotop=0&url=" + url;
                ActivityStarter.startActivityByUri(this, url, getTBSInfo(), true);
                Log.e(mTAG, "webview error then open :" + url);
            } catch (Exception ee) {
                finish();
            }
            finish();
            Log.e(mTAG, "error finish");
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.requestFocus();
            webView.requestFocusFromTouch();
        }
    }

    /**
     * 通过反射创建WebView provider并写入android.webkit.WebViewFactory的sProviderInstance
     */
    public static void hookWebViewProvider() {
        // The provider class is looked up by SDK level. Above 22 it uses getProviderClass, at
        // exactly 22 it uses getFactoryClass, and below 22 it returns without changing anything.
        // For example, SDK 24 uses getProviderClass and then the constructor branch, while SDK 28
        // uses getProviderClass and then the static factory branch.
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field field = factoryClass.getDeclaredField("sProviderInstance");
            field.setAccessible(true);
            Object origProvider = field.get(null);
            if (origProvider != null) {
                Log.i(mTAG, "sProviderInstance isn't null");
            } else {
                Method getProviderClassMethod;
                if (sdkInt > 22) {
                    getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
                } else if (sdkInt == 22) {
                    getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
                } else {
                    Log.i(mTAG, "Don't need to Hook WebView");
                    return;
                }
                getProviderClassMethod.setAccessible(true);
                Class<?> factoryProviderClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
                Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
                Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
                delegateConstructor.setAccessible(true);
                // Both branches build the provider around a new WebViewDelegate created through
                // its non-public no-argument constructor.
                if (sdkInt < 26) { //低于Android O版本
                    Constructor<?> providerConstructor = factoryProviderClass.getConstructor(delegateClass);
                    if (providerConstructor != null) {
                        providerConstructor.setAccessible(true);
                        origProvider = providerConstructor.newInstance(delegateConstructor.newInstance());
                    }
                } else {
                    Field chromiumMethodName = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                    chromiumMethodName.setAccessible(true);
                    String chromiumMethodNameStr = (String) chromiumMethodName.get(null);
                    if (chromiumMethodNameStr == null) {
                        chromiumMethodNameStr = "create"; //默认是create
                    }
                    Method staticFactory = factoryProviderClass.getMethod(chromiumMethodNameStr, delegateClass);
                    if (staticFactory != null) {
                        origProvider = staticFactory.invoke(null, delegateConstructor.newInstance());
                    }
                }

                if (origProvider != null) {
                    // sProviderInstance is static, so Field.set ignores its first argument and
                    // writes only the provider value.
                    field.set("sProviderInstance", origProvider);
                    Log.i(mTAG, "Hook success!");
                } else {
                    Log.i(mTAG, "Hook failed!");
                }
            }
        } catch (Throwable e) {
            Log.w(mTAG, e);
        }
    }

    @Override
    public String getPageSpm() {
        return "a2o4r.13047549.0.0";
    }

}
