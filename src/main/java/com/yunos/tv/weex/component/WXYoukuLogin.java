/*
 * Shows a login QR code image and refreshes it when the login state changes. bindData registers
 * for login changes and starts a background task. If the user is logged in and a callback URL is
 * set, the task appends account values to that URL and renders it. If logged out, it asks
 * PassportManager for a login code, retrying once on failure, then starts login polling with that
 * code and renders the code URL with an encoded callback. Rendering posts an Mtop request that
 * returns an image URL, which the instance's image adapter loads on the main thread. A successful
 * login re-requests the code, and recycle or destroy clear the image, unregister and hide the
 * passport QR code.
 */
package com.yunos.tv.weex.component;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.tao.remotebusiness.a_2;
import com.taobao.tao.remotebusiness.f;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;
import com.youku.passport.PassportManager;
import com.youku.passport.UserInfo;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.QrCodeData;
import com.youku.passport.param.QrCodeParam;
import com.youku.passport.param.QrLoginParam;
import com.youku.passport.result.LoginResult;
import com.youku.passport.result.TResult;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.weex.component.utils.Base64;
import com.yunos.tv.weex.event.AccountUtil;
import com.yunos.tv.weex.mtop.MtopManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

public class WXYoukuLogin extends WXComponent<ImageView> implements ICallback<LoginResult>, LoginManager.LoginChangedListener {
    private static final String TAG = "WXYoukuLogin";

    /**
     * Callback URL from the "loginCallback" attribute. When it is null or empty, the logged-in
     * path renders nothing and the logged-out QR code carries no exp parameter.
     */
    private String mCallback;

    /**
     * Bound to the main looper, so views can be updated from network callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public WXYoukuLogin(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public WXYoukuLogin(final WXSDKInstance instance, final WXDomObject dom, final WXVContainer parent, final int ignoredLevel) {
        super(instance, dom, parent, ignoredLevel);
    }

    @Override
    protected void onHostViewInitialized(ImageView host) {
        super.onHostViewInitialized(host);
        // The initial value comes from the DOM attributes, and later changes arrive through
        // setProperty.
        mCallback = WXUtils.getString(getDomObject().getAttrs().get("loginCallback"), null);
    }

    @Override
    protected boolean setProperty(final String key, final Object param) {
        switch (key) {
            case "loginCallback":
                String callback = WXUtils.getString(param, null);
                // An unchanged value does nothing. A new one restarts the request only if bindData
                // has already started a task, because mQRCodeTask is null before then. This case
                // returns true without reaching the superclass.
                if (!TextUtils.equals(callback, mCallback)) {
                    mCallback = callback;
                    if (mQRCodeTask != null) {
                        requestQRCode();
                    }
                }
                return true;
        }
        return super.setProperty(key, param);
    }

    @Override
    protected ImageView initComponentHostView(@NonNull Context context) {
        return new ImageView(context);
    }

    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);
        requestQRCode();
        // The listener registered here is removed again in recycled and destroy.
        LoginManager.instance().registerLoginChangedListener(this);
    }

    /**
     * Last started task. A non-null value shows that bindData has run at least once.
     */
    private AsyncTask mQRCodeTask;

    private void requestQRCode() {
        if (mQRCodeTask != null) {
            // Any previous task is cancelled before the new one is created and executed.
            mQRCodeTask.cancel(true);
        }
        mQRCodeTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // The login state at run time picks the branch: logged in renders the callback
                // URL, logged out requests a login code.
                if (LoginManager.instance().isLogin()) {
                    if (!TextUtils.isEmpty(mCallback)) {
                        // If reading the token throws, stoken stays "" and the parameter is still
                        // sent empty.
                        String stoken = "";
                        try {
                            stoken = PassportManager.getInstance().getSToken();
                        } catch (Throwable throwable) {

                        }
                        Map<String, String> tmpParams = new HashMap<>();
                        tmpParams.put("token", LoginManager.instance().getLoginToken());
                        tmpParams.put("avatar", LoginManager.instance().getYoukuIcon());
                        tmpParams.put("name", LoginManager.instance().getYoukuName());
                        tmpParams.put("ptoken", "");
                        tmpParams.put("stoken", stoken);
                        tmpParams.put("encryptionType", "none");

                        String url = addParams(mCallback, tmpParams);
                        generateQRCode(url);
                    }
                } else {
                    // The result arrives through mGetQrcode, whose failure path tries once more.
                    PassportManager.getInstance().genQrCode(generateQrCodeParam(), mGetQrcode);
                }
                return null;
            }
        }.execute();
    }

    private QrCodeParam generateQrCodeParam() {
        QrCodeParam qrCodeParam = new QrCodeParam();
        qrCodeParam.ottLicense = DeviceInfo.getOttLicense();
        // No short URL is requested, and ytid is set only when the passport holds user info.
        qrCodeParam.genShortUrl = false;

        UserInfo userInfo = PassportManager.getInstance().getUserInfo();
        if (userInfo != null) {
            qrCodeParam.ytid = userInfo.ytid;
        }
        return qrCodeParam;
    }

    /**
     * First attempt at getting a login code. On failure it calls genQrCode again with
     * mRetryQrcode.
     */
    private ICallback<TResult<QrCodeData>> mGetQrcode = new ICallback<TResult<QrCodeData>>() {

        @Override
        public void onSuccess(TResult<QrCodeData> qrCodeDataTResult) {
            Log.i(TAG, "onSuccess get qrcode");
            onGetQrCodeSuccess(qrCodeDataTResult);
        }

        @Override
        public void onFailure(TResult<QrCodeData> qrCodeDataTResult) {
            Log.i(TAG, "on Fail get qrcode, code=" + (qrCodeDataTResult != null && qrCodeDataTResult.data != null ? qrCodeDataTResult.data.qrCode : "null"));
            PassportManager.getInstance().genQrCode(generateQrCodeParam(), mRetryQrcode);
        }
    };

    /**
     * Second and last attempt. A failure here is only logged, and no code is shown.
     */
    private ICallback<TResult<QrCodeData>> mRetryQrcode = new ICallback<TResult<QrCodeData>>() {

        @Override
        public void onSuccess(TResult<QrCodeData> qrCodeDataTResult) {
            Log.i(TAG, "onSuccess retry qrcode");
            onGetQrCodeSuccess(qrCodeDataTResult);
        }

        @Override
        public void onFailure(TResult<QrCodeData> qrCodeDataTResult) {
            Log.i(TAG, "on Fail retry qrcode, Give up, code=" + (qrCodeDataTResult != null && qrCodeDataTResult.data != null ? qrCodeDataTResult.data.qrCode : "null"));
        }
    };

    /**
     * Takes the code and its URL from the result. It starts login polling with this component as
     * the result callback, then renders the URL through the 10006 branch of onQRCodeLoginResult.
     */
    private void onGetQrCodeSuccess(TResult<QrCodeData> qrCodeDataTResult) {
        // get qrcode id ok
        if (qrCodeDataTResult == null) {
            Log.e(TAG, "onGetQrCodeSuccess.qrCodeDataTResult is null");
            return;
        }
        String qrCode = qrCodeDataTResult.data.qrCode;
        String qrcode = qrCodeDataTResult.data.qrCodeUrl;
        Log.i(TAG, "onGetQrCodeSuccess, code=" + qrCode + "; url=" + qrcode);
        // begin poll
        QrLoginParam param = new QrLoginParam();
        param.qrCode = qrCode;
        PassportManager.getInstance().qrCodeLogin(param, this);
        // 10006 selects the branch that adds the exp parameter and renders msg as a QR code.
        onQRCodeLoginResult(10006, qrcode);
    }

    @Override
    public void onSuccess(@NonNull LoginResult loginResult) {
        int status = loginResult.getResultCode();
        String result = loginResult.getResultMsg();
        Log.d(TAG, "onLogin success, status=" + status + ", result=" + result);
        // 200 selects the success branch, which counts the success, hides the passport QR code and
        // refreshes the account state.
        onQRCodeLoginResult(200, result);
    }

    @Override
    public void onFailure(@NonNull LoginResult loginResult) {
        int status = loginResult.getResultCode();
        Log.d(TAG, "onLogin fail, status=" + status + ", result=" + loginResult.getResultMsg());
        // 608/575: 重新生成二维码
        if (608 == status || 575 == status) {
            Log.d(TAG, "refresh qrcode");
            PassportManager.getInstance().genQrCode(generateQrCodeParam(), mGetQrcode);
        }
    }


    /**
     * Each call first records the package name and bundle URL into the shared analytics fields. An
     * empty bundle URL falls back to "tv-weex". Only 200 and 10006 lead to further action.
     */
    public void onQRCodeLoginResult(final int code, final String msg) {
        YoukuLoginUtManager.fromApk = getContext().getPackageName();
        String url = getInstance().getBundleUrl();
        YoukuLoginUtManager.fromPage = TextUtils.isEmpty(url) ? "tv-weex" : url;

        // Of the four codes listed, only 200 increments the success counter.
        if (code == 10006 || code == 200 || code == -9
                || code == -2) {

            if (code == 200) {
                try {
                    YoukuLoginUtManager.qrcode_yk_succ++;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        if (code == 200) {
            PassportManager.getInstance().setQrCodeVisible(false);
        }

        if (code == 10006) {

            String msgSign = msg;
            try {
                if (!TextUtils.isEmpty(mCallback)) {
                    // The callback is URL-encoded, then Base64-encoded and wrapped as {"callback":
                    // …}. That JSON is URL-encoded again and appended as "&exp=…". For example,
                    // "u?q=1" becomes "u?q=1&exp=%7B%22callback%22%3A%22…%22%7D".
                    String encodeCallback = new String(Base64.encodeBase64(URLEncoder.encode(mCallback, "UTF-8").getBytes()));
                    JSONObject exp = new JSONObject();
                    exp.put("callback", encodeCallback);
                    msgSign = msgSign + "&exp=" + URLEncoder.encode(exp.toString(), "UTF-8");
                }
                Log.d(TAG, "Qrcode='" + msgSign + "'");
                // If any of this throws, the exception is swallowed and no QR code is requested.
                generateQRCode(msgSign);
            } catch (Throwable throwable) {

            }
        } else if (code == 200) {
            // The global account state is notified first. This component's own listener method
            // then requests a new code.
            AccountUtil.instance().onAccountStateChanged();
            onAccountStateChanged();
        }
    }

    /**
     * Renders source as a QR image through the server. The work is posted to MtopManager's
     * handler, and the Mtop response supplies an image URL that is loaded into the host view. Any
     * exception is swallowed, leaving the current image in place.
     */
    private void generateQRCode(final String source) {
        MtopManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {

                    final String url = source;
                    JSONObject s = new JSONObject();
                    s.put("api", "mtop.wenyu.tvtrade.qrcode.generate");
                    JSONObject data = new JSONObject();
                    ViewGroup.LayoutParams layoutParams = getHostView().getLayoutParams();
                    // The size is sent only for a positive pixel width. MATCH_PARENT (-1) and
                    // WRAP_CONTENT (-2) leave it out.
                    if (layoutParams.width > 0) {
                        data.put("size", layoutParams.width);
                    }
                    data.put("content", url);
                    data.put("bizCode", "common");

                    s.put("data", data);

                    MtopRequest request = new MtopRequest();
                    request.setApiName("mtop.wenyu.tvtrade.qrcode.generate");
                    request.setVersion("1.0");
                    request.setData(data.toString());

                    f builder = f.a(Mtop.a("INNER", getContext()), request, "YOUR_TTID");
                    builder.a(MtopManager.getInstance().getHandler())
                            .a(new a_2() {
                                // System errors and errors are ignored, so a failed request leaves
                                // the previous image unchanged.
                                @Override
                                public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                                }

                                @Override
                                public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                                    if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                                        try {
                                            // The body is read as UTF-8 JSON with a "data" object.
                                            // Only imgUrl is used, and shortUrl is just logged.
                                            String strJson = new String(mtopResponse.getBytedata(), "UTF-8");
                                            JSONObject json = new JSONObject(strJson);
                                            JSONObject data = json.optJSONObject("data");
                                            String shortUrl = data.optString("shortUrl");
                                            if (!TextUtils.isEmpty(shortUrl)) {
                                                Log.d(TAG, "Qrcode.shortUrl='" + shortUrl + "'");
                                            }
                                            final String image = data.optString("imgUrl");
                                            Log.d(TAG, "Qrcode.imgUrl='" + image + "'");

                                            // The view is captured here, and the load is posted to
                                            // the main-looper handler so the adapter touches it on
                                            // the UI thread.
                                            final ImageView iv = getHostView();
                                            if (!TextUtils.isEmpty(image) && iv != null) {
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        IWXImgLoaderAdapter loaderAdapter = getInstance().getImgLoaderAdapter();
                                                        if (loaderAdapter != null) {
                                                            loaderAdapter.setImage(image,
                                                                    iv, null, null);
                                                        }
                                                    }
                                                });
                                            }
                                        } catch (Throwable throwable) {

                                        }
                                    }
                                }

                                @Override
                                public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                                }
                            }).b();
                } catch (Throwable throwable) {

                }
            }
        });
    }

    @Override
    public void recycled() {
        // Clears the image and removes the login listener before the superclass recycles, then
        // hides the passport QR code.
        ImageView iv = getHostView();
        IWXImgLoaderAdapter wxImgLoaderAdapter = getInstance().getImgLoaderAdapter();
        if (wxImgLoaderAdapter != null && iv != null) {
            wxImgLoaderAdapter.setImage(null, iv, null, null);
        }
        LoginManager.instance().unregisterLoginChangedListener(this);
        super.recycled();
        PassportManager.getInstance().setQrCodeVisible(false);
    }

    @Override
    public void destroy() {
        // Same cleanup as recycled, wrapped around the superclass destroy.
        ImageView iv = getHostView();
        IWXImgLoaderAdapter wxImgLoaderAdapter = getInstance().getImgLoaderAdapter();
        if (wxImgLoaderAdapter != null && iv != null) {
            wxImgLoaderAdapter.setImage(null, iv, null, null);
        }
        LoginManager.instance().unregisterLoginChangedListener(this);
        super.destroy();
        PassportManager.getInstance().setQrCodeVisible(false);
    }

    /**
     * Appends tmpParams to src as query parameters, skipping empty keys and keys already in src's
     * query. It returns src unchanged when src is empty or tmpParams is null or empty.
     */
    private static String addParams(String src, Map<String, String> tmpParams) {
        if (TextUtils.isEmpty(src) || tmpParams == null || tmpParams.isEmpty()) {
            return src;
        }

        StringBuilder sb = new StringBuilder(src);
        Set<String> params = Uri.parse(src).getQueryParameterNames();
        // "?" is added only when src has no query parameters yet.
        boolean ignoreQ = (params == null || params.isEmpty());
        if (ignoreQ) {
            sb.append("?");
        }
        boolean added = false;
        for (Map.Entry<String, String> entry : tmpParams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || params == null || params.contains(key)) {
                continue;
            }
            if (sb.lastIndexOf("?") != sb.length() - 1) {
                sb.append("&");
            }
            try {
                if (!TextUtils.isEmpty(value)) {
                    // Non-empty values are URL-encoded, and an empty value is written as "key=".
                    value = URLEncoder.encode(value, "UTF-8");
                }
                sb.append(key + "=" + value);
            } catch (Throwable throwable) {

            }
            added = true;
        }
        // If "?" was appended but nothing followed it, the "?" is removed again so the URL comes
        // back unchanged.
        if (ignoreQ && !added) {
            int pos = sb.length();
            sb = sb.replace(pos - 1, pos, "");
        }
        return sb.toString();
    }

    @Override
    public void onAccountStateChanged() {
        // Called on every login change, so the shown code always matches the current state.
        requestQRCode();
    }
}
