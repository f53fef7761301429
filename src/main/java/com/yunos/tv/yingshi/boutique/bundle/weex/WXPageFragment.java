/*
 * Hosts a Weex page inside a fragment, adds a loading view, and sends tracking events for each
 * render outcome. A network failure gets one automatic reload before the page gives up, reports
 * the error and tries to downgrade. Downgrading picks a fallback URL from the fragment arguments
 * or the bundle URL's "downgrade_h5" query, starts an activity for it and finishes the host
 * activity. mErrorCode and mErrorMsg are shared between the failure callbacks and onDowngrade,
 * which reports them and then clears them.
 */
package com.yunos.tv.yingshi.boutique.bundle.weex;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.taobao.weex.WXRenderErrorCode;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXResponse;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.TrackablePage;
import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.log.CommonLogger;
import com.yunos.tv.weex.ut.WXUserTracker;
import com.yunos.tv.weexsdk.WXFragment;
import com.yunos.tv.weexsdk.network.NetworkInfo;

import java.util.Map;
import java.util.Set;
import com.yunos.tv.yingshi.boutique.R;

public class WXPageFragment extends WXFragment implements TrackablePage {

    /**
     * Arguments key whose string value, when present, is used as the downgrade URL ahead of the
     * bundle URL's "downgrade_h5" query.
     */
    public static String FRAGMENT_ARG_DOWNGRADE_H5 = "arg_downgrade_h5";

    /**
     * With the post-increment check in onNetworkFail, a value of 1 allows exactly one reload
     * before the failure is treated as final.
     */
    private static final int MAX_RETRY_COUNT = 1;

    private static final String MODULE_NAME = "TVWeexMonitor";
    private static final String POINT_NAME = "TVWeexRender";

    private static final String MODULE_NAME_NEW = "OnlineWeexMonitor";
    private static final String POINT_NAME_NEW = "OnlineWeexRender";

    /**
     * Reset to zero after a successful render and after an instance-creation failure, so each new
     * load gets its own retry.
     */
    private int mNetworkErrorCount = 0;
    private String mErrorCode = "";
    private String mErrorMsg = "";
    private View mLoadingView;

    private String mPageName;
    private String mDowngradeH5;
    /**
     * Makes sure the instance-creation error is committed at most once for the life of this
     * fragment.
     */
    private boolean mIsCommitError = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            mDowngradeH5 = args.getString(FRAGMENT_ARG_DOWNGRADE_H5);
        }

        // mBundleUrl comes from the superclass; if it is null, the NullPointerException is caught
        // and mPageName stays null, which the tracking methods then send as the text "null".
        try {
            String bundleUrl = mBundleUrl;
            int queryStart = bundleUrl.indexOf('?');
            if(queryStart > 0) {
                mPageName = bundleUrl.substring(0, queryStart);
            } else {
                mPageName = bundleUrl;
            }
            Log.i("WXFragment", "pageName=" + mPageName);
        } catch (Throwable e) {
            Log.w("WXFragment", "parse pageName ", e);
        }

    }

    @Override
    protected int getPageLayout() {
        return R.layout.tv_weex_page_cc;
    }

    @Override
    protected void onInitLayout() {
        super.onInitLayout();
        // mLoadingView is only set here, so the layout must be initialised before showLoading or
        // hideLoading are called.
        mLoadingView = mContainer.findViewById(R.id.loadingView);
    }

    @Override
    protected void showLoading() {
        super.showLoading();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideLoading() {
        super.hideLoading();
        Log.d("WEEX", "hideLoading");
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onNetworkFail(WXResponse response) {
        try {
            // When the device is offline there is no retry and no downgrade; the superclass
            // handles the failure directly.
            if(NetworkInfo.isNetworkAvailable(getContext())) {
                // Worked example: first failure compares 0 < 1, retries and leaves the count at 1;
                // the second failure compares 1 < 1, so it falls through with the count at 2.
                if(mNetworkErrorCount++ < MAX_RETRY_COUNT) {
                    Log.w("WXFragment", "network fail, retry, fail count=" + mNetworkErrorCount);
                    // reload
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            reload();
                        }
                    });
                } else {
                    Log.w("WXFragment", "network fail, fail count=" + mNetworkErrorCount);
                    mErrorCode = "404";
                    mErrorMsg = "network error";
                    utWeexRender("render_has_network_fail", response != null ? response.statusCode : "199",
                            response != null ? response.errorMsg : "no network");
                    try {
                        String errorMsg =response != null ? response.statusCode
                                + "_" + response.errorMsg : "199_no_network";
                        CommonLogger.reportError("ott_weex_network_error", "-1003", "network_error_"
                                + mBundleUrl +"_" + errorMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The downgrade is attempted before the superclass failure handling runs; it
                    // reads the "404" code set just above.
                    onDowngrade();

                    super.onNetworkFail(response);
                }
            } else {
                super.onNetworkFail(response);
            }
        } catch (Throwable t) {
            super.onNetworkFail(response);
        }
        // Sent for every network failure, retries included, so the final failure produces both
        // this event and "render_has_network_fail"; a null response is reported as code "199".
        utWeexRender("render_network_fail", response != null ? response.statusCode : "199",
                response != null ? response.errorMsg : "no network");
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        super.onRenderSuccess(instance, width, height);

        mNetworkErrorCount = 0;
        try {
            com.alibaba.mtl.appmonitor.a.a_2.a(MODULE_NAME, POINT_NAME, mPageName);
            com.alibaba.mtl.appmonitor.a.a_2.a(MODULE_NAME_NEW, POINT_NAME_NEW, mPageName);
        } catch (Throwable t) {}
        //上屏成功
        utWeexRender("render_success", "", "");
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        mErrorCode = errCode;
        mErrorMsg = msg;
        super.onException(instance, errCode, msg);

        // Only instance-creation failures get the extra handling below; every exception is still
        // stored and tracked at the end.
        if(WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getDegradErrorCode().equals(errCode)) {
            mNetworkErrorCount = 0;

            try {
                if (!mIsCommitError) {
                    mIsCommitError = true;
                    com.alibaba.mtl.appmonitor.a.a_2.a(MODULE_NAME_NEW,
                            POINT_NAME_NEW, mPageName,
                            errCode, msg);
                }
                // The crash-log report is limited to bundle URLs containing either of two fixed
                // substrings.
                if (!TextUtils.isEmpty(mBundleUrl)
                        && (mBundleUrl.contains("market")
                        || mBundleUrl.contains("youku"))) {
                    CommonLogger.reportError("ott_weex_create_instance_error", "-1002", "create_instance_error_"
                            + mBundleUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        utWeexRender("exception", errCode, msg);
    }

    @Override
    protected boolean onDowngrade() {
        try {
            // Errors thrown by this call are swallowed so the downgrade still goes ahead.
            com.alibaba.mtl.appmonitor.a.a_2.a(MODULE_NAME, POINT_NAME, mPageName,
                    mErrorCode, mErrorMsg);
        } catch (Throwable t) {}
        //weex页面：降级
        utDowngrade();
        // Cleared after utDowngrade has recorded them, so a later downgrade without a new error
        // reports empty values.
        mErrorCode = "";
        mErrorMsg = "";

        try {
            String downgradeH5 = mDowngradeH5;
            // The fragment argument wins; the bundle URL's "downgrade_h5" query parameter is only
            // used when that argument is missing or empty.
            if(TextUtils.isEmpty(downgradeH5)) {
                String bundleUrl = mBundleUrl;
                if(TextUtils.isEmpty(bundleUrl)) {
                    return false;
                }

                Uri uri = Uri.parse(bundleUrl);
                downgradeH5 = uri.getQueryParameter("downgrade_h5");
            }

            if(!TextUtils.isEmpty(downgradeH5)) {
                Log.i("WXFragment", "try downgrade, url=" + downgradeH5);

                Uri dUri = Uri.parse(downgradeH5);
                String scheme = dUri.getScheme();
                Log.i("WXFragment", "scheme=" + scheme);
                // Web URLs are not opened directly; they are wrapped as the "url" parameter of a
                // detail URI, and Uri.Builder percent-encodes them on append.
                if("http".equalsIgnoreCase(scheme) ||
                        "https".equalsIgnoreCase(scheme)) {

                    Uri detailUri;
                    // The detail URI uses the account's referer scheme when one exists, otherwise
                    // the fixed "yunos_newactivity" scheme.
                    if(AccountManager.getInstance().hasRefererScheme()) {
                        String refSchema = AccountManager.getInstance().getRefererScheme();
                        String uriString = refSchema + "://detail?webtype=yunos&videotop=0";
                        Uri detailRawUri = Uri.parse(uriString);
                        detailUri = detailRawUri.buildUpon().appendQueryParameter("url", downgradeH5)
                                .build();
                    } else {
                        String uriString = "yunos_newactivity" + "://detail?webtype=yunos&videotop=0";
                        Uri detailRawUri = Uri.parse(uriString);
                        detailUri = detailRawUri.buildUpon().appendQueryParameter("url", downgradeH5)
                                .build();
                    }

                    String startUrl = detailUri.toString();

                    Log.i("WXFragment", "downgrade to http h5, url=" + startUrl);

                    TBSInfo tbsInfo = new TBSInfo();
                    TBSInfo.addTbsInfo(getActivity().getIntent(), tbsInfo, "");
                    // Marks the started page as coming from a Weex downgrade while keeping the
                    // rest of the tracking info from the current intent.
                    tbsInfo.tbsFrom = "wx_downgrade";
                    ActivityStarter.startActivityByUri(getActivity(), startUrl, tbsInfo, true);
                } else {
                    Set<String> paramNameSet = dUri.getQueryParameterNames();
                    Uri.Builder dUriBuilder = dUri.buildUpon();
                    dUriBuilder.clearQuery();
                    if(paramNameSet != null) {
                        for(String paramName : paramNameSet) {
                    if(!"upgrade_weex".equals(paramName)) {
                        dUriBuilder.appendQueryParameter(paramName, dUri.getQueryParameter(paramName));
                    }
                }
            }
            Uri startUri = dUriBuilder.build();
            String startUrl = startUri.toString();

            Log.i("WXFragment", "downgrade to h5, url=" + startUrl);

            TBSInfo tbsInfo = new TBSInfo();
            TBSInfo.addTbsInfo(getActivity().getIntent(), tbsInfo, "");
            tbsInfo.tbsFrom = "wx_downgrade";
            ActivityStarter.startActivityByUri(getActivity(), startUrl, tbsInfo, true);
        }
        // The host activity is finished only when a downgrade URL was found and a start was
        // attempted; otherwise control falls through to return false.
        getActivity().finish();
        return true;
        }
        } catch (Throwable e) {}

        return false;
    }

    public String getSpm() {
        // Fixed value used as "spm-cnt" in both tracking events.
        return "a2o4r.11176232.0.0";
    }

    @Override
    public TBSInfo getTBSInfo() {
        // A fresh, empty instance on every call.
        return new TBSInfo();
    }

    /**
     * Sends the "weex_page_downgrade" event with the stored error code and message, so it must run
     * before those fields are cleared.
     */
    private void utDowngrade() {
        try {
            Map<String, String> getPageProperties = WXUserTracker.getPageProperties();
            getPageProperties.put("ControlName", "weexpage_downgrade");
            getPageProperties.put("app_version", BusinessConfig.getAppVersionName());
            getPageProperties.put("spm-cnt", getSpm());
            getPageProperties.put("spm-url", "null");
            getPageProperties.put("error_code", mErrorCode);
            getPageProperties.put("error_msg", mErrorMsg);
            getPageProperties.put("page_name", String.valueOf(mPageName));
            String tbs_from = "";

            // Bundle and downgrade URLs are added only for a non-null bundle URL; "tbs_from" is
            // the bundle URL's "from" query, or null when that parameter is absent.
            if (mBundleUrl != null) {
                try {
                    getPageProperties.put("bundle-url", String.valueOf(mBundleUrl));
                    getPageProperties.put("downgrade-url", String.valueOf(mDowngradeH5));
                    Uri all_apps = Uri.parse(mBundleUrl);
                    if (all_apps != null) {
                        tbs_from = all_apps.getQueryParameter("from");
                    }
                } catch (Exception e) {

                }
            }
            getPageProperties.put("tbs_from", tbs_from);


            UTArgs arg = new UTArgs(getPageProperties);
            arg.setEventId("weex_page_downgrade");
            arg.setPageName("WXPage");
            UtManager.getInstance().sendEvent(arg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same property set as utDowngrade but with an explicit event name and error values, sent as
     * "weex_page_render"; String.valueOf turns null code or message into "null".
     */
    private void utWeexRender(String event, String errorCode, String errorMsg) {
        try {
            Map<String, String> getPageProperties = WXUserTracker.getPageProperties();
            getPageProperties.put("event", event);
            getPageProperties.put("app_version", BusinessConfig.getAppVersionName());
            getPageProperties.put("spm-cnt", getSpm());
            getPageProperties.put("spm-url", "null");
            getPageProperties.put("error_code", String.valueOf(errorCode));
            getPageProperties.put("error_msg", String.valueOf(errorMsg));
            getPageProperties.put("page_name", String.valueOf(mPageName));
            String tbs_from = "";
            if (mBundleUrl != null) {
                try {
                    getPageProperties.put("bundle-url", String.valueOf(mBundleUrl));
                    getPageProperties.put("downgrade-url", String.valueOf(mDowngradeH5));
                    Uri all_apps = Uri.parse(mBundleUrl);
                    if (all_apps != null) {
                        tbs_from = all_apps.getQueryParameter("from");
                    }
                } catch (Exception e) {

                }
            }
            getPageProperties.put("tbs_from", tbs_from);

            UTArgs arg = new UTArgs(getPageProperties);
            arg.setEventId("weex_page_render");
            arg.setPageName("WXPage");
            // Any exception while building or sending the event is printed and never reaches the
            // render callbacks that call this method.
            UtManager.getInstance().sendEvent(arg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
