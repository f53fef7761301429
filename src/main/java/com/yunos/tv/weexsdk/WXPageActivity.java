/*
 * Activity that takes a Weex bundle URL from its intent data and hosts a WXFragment that renders
 * it. For the yunostv_weex scheme the url query parameter is the bundle, and the other parameters
 * except url and downgrade_h5 are appended to it; any other URI is used whole. Without a URL the
 * activity finishes at once.
 */
package com.yunos.tv.weexsdk;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import java.util.Set;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 承载单个wx页面的Activity
 */
public class WXPageActivity extends FragmentActivity {
    private static final String TAG = "WXPageActivity";

    WXFragment mFragment;
    private String mBundleUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri uri = null;
        boolean isFromProtocol = false;
        try {
            // A parse failure here leaves mBundleUrl empty, which is then handled as a missing URL
            // below.
            uri = getIntent().getData();
            if (uri != null) {
                if ("yunostv_weex".equals(uri.getScheme())) {
                    isFromProtocol = true;
                    mBundleUrl = uri.getQueryParameter("url");
                } else {
                    mBundleUrl = uri.toString();
                }
            }
        } catch (Throwable err) {
        }
        // 强制要求传递URL
        if (uri == null || TextUtils.isEmpty(mBundleUrl)) {
            // super.onCreate is still required before finishing, because Android throws if an
            // activity's onCreate does not call through to it.
            super.onCreate(savedInstanceState);
            finish();
            Log.w(TAG, "Need bundleUrl");
            return;
        }

        // 追加其他协议头参数，除了url参数和h5降级参数
        if (isFromProtocol) {
            try {
                Log.d(TAG, "bundleUrl before append=" + mBundleUrl);
                Set<String> paramNames = uri.getQueryParameterNames();
                if (paramNames != null) {
                    // Example: parameters url=U, a=1 and downgrade_h5=1 give U with a=1 added to
                    // its query.
                    Uri.Builder builder = Uri.parse(mBundleUrl).buildUpon();
                    for (String name : paramNames) {
                        if (!"url".equals(name) && !"downgrade_h5".equals(name)) {
                            String value = uri.getQueryParameter(name);
                            builder.appendQueryParameter(name, value);
                        }
                    }
                    mBundleUrl = builder.build().toString();
                }
            } catch (Throwable err) {
            }
        }
        Log.d(TAG, "bundleUrl=" + mBundleUrl);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_weex_page_main);

        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();

        mFragment = new WXFragment();

        Bundle args = new Bundle();
        args.putString(WXFragment.FRAGMENT_ARG_RENDER_URL, mBundleUrl);
        args.putBoolean(WXFragment.FRAGMENT_ARG_AUTO_RECYCLE, true);
        mFragment.setArguments(args);
        // Replaces any existing fragment in the container, tagged with this activity's TAG.
        fm.replace(R.id.container, mFragment, TAG);
        fm.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}
