/*
 * Runs a single MTOP request described by a JSON options object and hands back a Response through
 * a callback on the main thread, with optional read and write caching. The constructor reads the
 * api, version, cache and data settings; startRequest either falls back to the cache when there is
 * no network or posts readMtop to the shared MTop thread. readMtop fills in client properties,
 * picks and sets up either an inner or a Taobao Mtop instance, then builds and sends the request,
 * whose three listener outcomes all end in handleMtopResponse. Results are stored in mResult by
 * the worker threads, and then a message to mHandler makes handleMessage call onFinished on the UI
 * thread.
 */
package com.yunos.tv.weex.mtop;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.f;
import com.taobao.tao.remotebusiness.login.g;
import com.taobao.weex.WXEnvironment;
import com.youku.passport.PassportManager;
import com.youku.passport.ext.mtop.TaobaoLoginImpl;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.config.AppConfig;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.channel.AuthCodeEncoder;
import com.yunos.tv.channel.ChannelIdResolver;
import com.yunos.tv.common.utils.StreamUtil;
import com.yunos.tv.common.utils.HostAddressUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.util.SystemPropertyUtil;
import com.yunos.tv.weex.init.WXInitializtion;
import com.yunos.tv.weexsdk.cache.CacheInfo;
import com.yunos.tv.weexsdk.cache.CacheManager;
import com.yunos.tv.weexsdk.common.utils.DigestUtils;
import com.yunos.tv.weexsdk.common.utils.SystemUtil;
import com.yunos.tv.weexsdk.data.Response;
import com.yunos.tv.weexsdk.network.NetworkInfo;

import java.io.InputStream;
import java.util.Iterator;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.b;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicMtopRequest extends MtopRequest implements Handler.Callback {

    /**
     * Online and test indices passed as a pair to b.a, chosen by whether the account has an auth
     * code (DMODE) or not (OTT).
     */
    private static final int DMODE_MTOPSDK_ONLINE = 0;
    private static final int DMODE_MTOPSDK_TEST = 2;
    private static final int OTT_MTOPSDK_ONLINE = 0;
    private static final int OTT_MTOPSDK_TEST = 6;

    // 1-pre, 2-test, 0-online
    private static final int SERVER_PRE = 1;
    /**
     * Compared against the debug server type property read in readMtop: 1 selects prepare, 2 test,
     * anything else online.
     */
    private static final int SERVER_TEST = 2;
    private static final int SERVER_ONLINE = 0;

    /**
     * Message codes for handleMessage; success and cache success both report true to the callback.
     */
    private static final int MSG_FLAGS_SUCCESS = 100;
    private static final int MSG_FLAGS_FAIL = 101;
    private static final int MSG_FLAGS_CACHE_SUCCESS = 102;

    private static final String TAG = "MTOP";

    /**
     * While false, the asset cache MD5 is taken over the raw file bytes rather than over
     * re-serialized JSON.
     */
    private static final boolean FORMAT_ASSETS_CACHE = false;

    private final Context mContext;
    private final JSONObject mOptions;

    public interface IMtopRequestCallBack {
        
        public void onFinished(boolean success, Object data);
        
    }
    
    private final IMtopRequestCallBack mCallback;
    private final Handler mHandler;
    /**
     * Written by whichever thread produced the result, just before it sends a message; read only
     * in handleMessage on the main thread.
     */
    private Object mResult;
    
    private final boolean mNeedToken;
    private final String mType;
     /**
      * A value of 2 turns on remoteBusiness.l() before sending.
      */
     private final int mSecType;
     private final String mDomain;

    /** 是否是以mtop形式调用淘宝的接口 **/
    private boolean mIsTaoBaoRequest;

    /** Cache **/
    private String mCacheKey;
    /**
     * When read is true, both no network and a failed request fall back to readCache; when write
     * is true, a successful response is stored under mCacheKey.
     */
    private boolean mReadCache;
    private boolean mWriteCache;

    private JSONObject mData;

    /**
     * The static MTop thread handler shared by all requests: readMtop runs on it and it is also
     * passed to the remote business builder.
     */
    private static Handler handler = MtopManager.getInstance().getHandler();
    

    /**
     * A missing "api" makes getString throw JSONException, which is rethrown as
     * IllegalArgumentException; WXMtopModule catches it and reports status 505.
     */
    public BasicMtopRequest(Context ctx, JSONObject options, IMtopRequestCallBack callback) {
        mContext = ctx;
        // Bound to the main looper with this as its callback, so handleMessage runs on the UI
        // thread whichever thread sends the message.
        mHandler = new Handler(Looper.getMainLooper(), this);

        mOptions = options;
        mCallback = callback;

        // Mtop params
        try {
            setApiName(mOptions.getString("api"));
            setVersion(mOptions.optString("v", "*"));
            // ecode is true only when the option equals exactly 1.
            setNeedEcode(mOptions.optInt("ecode", 0) == 1);
            setNeedSession(mOptions.optBoolean("need_session", false));
            mIsTaoBaoRequest = mOptions.optBoolean("isTaoBao", false);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }

        // Cache
        JSONObject cache = mOptions.optJSONObject("cache");
        if (cache != null) {
            // The cache key defaults to the api name; read and write default to false when absent.
            mCacheKey = cache.optString("key", getApiName());
            mReadCache = cache.optBoolean("read");
            mWriteCache = cache.optBoolean("write");
        }

        // Other
        mData = mOptions.optJSONObject("data");
        mDomain = mOptions.optString("domain");
        mType = mOptions.optString("type");
        mSecType = mOptions.optInt("secType", 0);

        // Defaults data to an empty object so readMtop can always call optString and toString on
        // it.
        if (mData == null) {
            mData = new JSONObject();
        }
        // A token can be requested either at the top level of the options or inside data.
        mNeedToken = mOptions.optBoolean("need_token", false) || mData.optBoolean("need_token", false);
    }
    
    /**
     * Returns at once; the result always arrives later through the callback, from the cache
     * thread, the MTop thread or the fail path below.
     */
    public void startRequest() {
        if (!NetworkInfo.isNetworkAvailable(mContext)) {
            if (mReadCache) {
                CacheManager.getInstance().getCacheHandler().post(
                        new Runnable() {

                            @Override
                            public void run() {
                                // readCache sends its own success message, so only a miss needs
                                // the failure message here.
                                if (!readCache()) {
                                    mResult = new Response("cache", 404,
                                            "Cache not found", System.currentTimeMillis());
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = MSG_FLAGS_FAIL;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        });
            } else {
                // With no network and cache reading off, the request fails at once with status
                // 404.
                mResult = new Response("mtop", 404,
                        "Cache not found", System.currentTimeMillis());
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_FLAGS_FAIL;
                mHandler.sendMessage(msg);
            }
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    readMtop();
                }
            });
        }
    }

    private boolean readCache() {
        // Looks first in the JSONData.cache store under mCacheKey, then in an asset file whose
        // path is the same key.
        CacheInfo info = CacheManager.getInstance().cacheForName("JSONData.cache").getCacheInfo(mCacheKey);
        if (info != null && info.data != null) {
            Object jsonObject = JSON.parse(info.data);
            if (jsonObject != null) {
                // A stored entry keeps its saved MD5 and request time.
                mResult = new Response("cache", jsonObject, info.md5, info.requestTime);
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_FLAGS_CACHE_SUCCESS;
                mHandler.sendMessage(msg);
                return true;
            }
        }

        InputStream is = null;
        // Any failure opening, reading or parsing the asset is swallowed and the method returns
        // false.
        try {
            is = mContext.getAssets().open(mCacheKey, AssetManager.ACCESS_STREAMING);
            byte[] data = StreamUtil.readBytes(is);
            if (data != null) {
                Object jsonObject = JSON.parse(data);
                if (jsonObject != null) {
                    String md5;
                    if (FORMAT_ASSETS_CACHE) {
                        byte[] dataFormat = JSON.toJSONBytes(jsonObject);
                        md5 = DigestUtils.md5ToHex(dataFormat);
                    } else {
                        md5 = DigestUtils.md5ToHex(data);
                    }
                    // An asset result is stamped with the current time, since it has no stored
                    // request time.
                    mResult = new Response("assets", jsonObject, md5, System.currentTimeMillis());
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_FLAGS_CACHE_SUCCESS;
                    mHandler.sendMessage(msg);
                    return true;
                }
            }
        } catch (Throwable e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable e) {
                }
            }
        }

        return false;
    }

    private void readMtop() {
        // Runs on the MTop thread and edits mData in place before serializing it.
        JSONObject data = mData;

        // Add client props.
        String propKey = data.optString("property_key", null);
        boolean needToken = mNeedToken;
        if (propKey != null) {
            try {
                JSONObject clientProps = SystemUtil.getSystemInfo(mContext, null);
                if (needToken) {
                    clientProps.put("token", LoginManager.instance().getLoginToken());
                }

                // Put client specified props.
                JSONObject props = data.optJSONObject(propKey);
                if (props != null) {
                    Iterator<String> it = props.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        clientProps.putOpt(key, props.optString(key));
                    }
                }

                // Stored as a string, not a nested object; a failure anywhere in this block leaves
                // the field as it was.
                data.put(propKey, clientProps.toString());
            } catch (Throwable e) {
            }
        }

        // Fetch with mtop
        setData(data.toString());
        // Stays empty for inner requests, which send Constant.TTID instead.
        String ttid = "";

        Log.d(TAG, "mIsTaoBaoRequest" + ":" + mIsTaoBaoRequest);

        Mtop mtop = null;
        if (!mIsTaoBaoRequest) {
            mtop = Mtop.a("INNER", mContext);
            // The session is applied only when a token is needed together with a domain, or when
            // need_login is set.
            if ((mNeedToken && !TextUtils.isEmpty(mDomain))|| mOptions.optBoolean("need_login")) {
                try {
                    if (LoginManager.instance().isLogin()) {
                        String sToken = PassportManager.getInstance().getSToken();
                        String youkuID = LoginManager.instance().getYoukuID();
                        if (WXEnvironment.isApkDebugable())
                            Log.d(TAG, "getMtopResponse: stoken=" + (TextUtils.isEmpty(sToken) ? "" : "***") + ",ytid=" + youkuID);
                        // The session is set only when both the stoken and the youku id are
                        // non-empty; a logged-out user gets mtop.f() instead.
                        if (!TextUtils.isEmpty(sToken) && !TextUtils.isEmpty(youkuID)) {
                            mtop.a(sToken, youkuID);
                            Log.d(TAG, "getMtopResponse: stoken=has");
                        } else {
                            Log.d(TAG, "getMtopResponse: stoken no has=");
                        }
                    } else {
                        mtop.f();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                AppConfig appConfig = AppConfig.getInstance();
                if (appConfig != null) {
                    ttid = appConfig.getTtid();
                }
                if (TextUtils.isEmpty(ttid)) {
                    ttid = BusinessConfig.getYkTtid();
                }
                // The debug.taobao.ttid property overrides the result; the default is the base
                // ttid plus "@yunos_android_" plus the package name, or "7.5.0" when there is no
                // app context.
                ttid = SystemUtil.getSystemProperty("debug.taobao.ttid", ttid + "@yunos_android_" + (BusinessConfig.getAppContext() != null ? BusinessConfig.getAppContext().getPackageName() : "7.5.0"));

                mtop = Mtop.instance("havana-instance-taobao", mContext, ttid, 0);
                Log.d(TAG, "WXInitializtion.mHasInitedMtop:" + WXInitializtion.mHasInitedMtop);
                // One-time setup guarded by a static flag that is set only at the end, so an
                // exception midway leaves it false and the setup runs again on the next request.
                if (!WXInitializtion.mHasInitedMtop) {
                    if (AccountManager.getInstance().hasAuthCode()){
                        b.a("havana-instance-taobao", DMODE_MTOPSDK_ONLINE, DMODE_MTOPSDK_TEST);
                    } else {
                        b.a("havana-instance-taobao", OTT_MTOPSDK_ONLINE, OTT_MTOPSDK_TEST);
                    }
                    b.b("havana-instance-taobao", appConfig.getVersionName());

                    int serverType = HostAddressUtils.getInt("debug.yingshi.server_type", SERVER_ONLINE);

                    // Without an auth code, the instance's fields are filled from the encoded
                    // channel sign and the OTT indices.
                    if (!AccountManager.getInstance().hasAuthCode()) {
                        if (mtop.b() != null && mtop.b().M == null) {
                            mtop.b().M = new mtopsdk.framework.b.a.b();
                        }
                        if (mtop.b() != null){
                            String signStr = ChannelIdResolver.resolve(BusinessConfig.getAppContext());
                            mtop.b().h = AuthCodeEncoder.encode(signStr);
                            int index = OTT_MTOPSDK_ONLINE;
                            // The test server switches the index to OTT_MTOPSDK_TEST and sets the
                            // global envCode.
                            if (serverType == SERVER_TEST) { // 测试
                                com.yunos.tv.config.AppConfig.envCode = "4272";
                                index = OTT_MTOPSDK_TEST;
                            }
                            Log.d(TAG, "mtop appkey=YOUR_MTOP_APP_KEY index=" + index);
                            mtop.b().j = "YOUR_MTOP_APP_KEY";
                            mtop.b().k = index;
                            mtop.b().f = 0;
                            mtop.b().g = 6;
                        }
                    }
                    if (serverType == SERVER_PRE) {
                        mtop.a(EnvModeEnum.PREPARE);
                    } else if (serverType == SERVER_TEST) {
                        mtop.a(EnvModeEnum.TEST);
                    } else {
                        mtop.a(EnvModeEnum.ONLINE);
                    }

                    String authCode;
                    // Uses the account's auth code when there is one, otherwise encodes the
                    // channel sign; the result is always saved to BusinessMTopDao but passed to
                    // b.a only when it is non-empty.
                    if (AccountManager.getInstance().hasAuthCode()){
                        authCode = AccountManager.getInstance().getAuthCode();
                    } else {
                        String signStr = ChannelIdResolver.resolve(BusinessConfig.getAppContext());
                        Log.d(TAG, "get common code sign=" + signStr);
                        authCode = AuthCodeEncoder.encode(signStr);
                    }
                    Log.d(TAG, "get common code " + authCode);
                    BusinessMTopDao.setMtopAuthCode(authCode);
                    if (!TextUtils.isEmpty(authCode)) {
                        b.a(mtop.a(), authCode);
                    }
                    WXInitializtion.mHasInitedMtop = true;
                }
                // Runs on every Taobao request, after the one-time setup: any positive value of
                // this property selects PREPARE, including 2, and otherwise ONLINE.
                if (SystemPropertyUtil.getInt("debug.yingshi.server_type", 0) > 0) {
                    mtop.a(EnvModeEnum.PREPARE);
                } else {
                    mtop.a(EnvModeEnum.ONLINE);
                }

                // Registers a TaobaoLoginImpl with g.a for this instance on every Taobao request.
                g.a(mtop, new TaobaoLoginImpl(mContext));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // mtop is null only when the Taobao setup threw before the instance was assigned; in that
        // case no request is sent.
        if (mtop != null) {
            // The ttid comes from the branch above, and the app key and auth code come from
            // AccountManager; all three listener outcomes go to handleMtopResponse, which decides
            // success from the response itself.
            f remoteBusiness = f.a(mtop, this, mIsTaoBaoRequest ? ttid : Constant.TTID).a(AccountManager.getInstance().getAppKey(), AccountManager.getInstance().getAuthCode()).a(handler).a(
                    new com.taobao.tao.remotebusiness.a_2() {
                        @Override
                        public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                            handleMtopResponse(response, requestContext);
                        }
                        
                        @Override
                        public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                            handleMtopResponse(response, requestContext);
                        }
                        
                        @Override
                        public void onError(int requestType, MtopResponse response, Object requestContext) {
                            handleMtopResponse(response, requestContext);
                        }
                    });
            // The domain and POST are applied only when given; otherwise the builder's defaults
            // are used.
            if (!TextUtils.isEmpty(mDomain)) {
                remoteBusiness.a(mDomain);
            }
            if ("POST".equalsIgnoreCase(mType)) {
                remoteBusiness.a(MethodEnum.POST);
            }
            // api is read only for the log line, and only when debugEnabled is set.
            String api="";
            if(BusinessConfig.debugEnabled&&mOptions!=null&&mOptions.has("api"))
            {
                api = mOptions.optString("api","");
            }
            Log.d(TAG, "mSecType ==" + mSecType+",api=="+api);
            if (mSecType == 2){
                Log.d(TAG, "mSecType useWua==");
                remoteBusiness.l();
            }
            // Sends the built request.
            remoteBusiness.b();
        }

    }

    private void handleMtopResponse(MtopResponse response, Object arg) {
        // Stays MSG_FLAGS_FAIL unless the API succeeded and the body parsed to a non-null value.
        int flags = MSG_FLAGS_FAIL;

        Object result = null;

        try {
            // The parsed body is kept even when the API fails, so the failure Response below can
            // carry it.
            result = JSON.parse(response.getBytedata());
            if (response.isApiSuccess()) {
                if (result != null) {
                    try {
                        // data.timestamp is removed before hashing, so two payloads that differ
                        // only in timestamp get the same MD5; this has its own try so a body
                        // without a data object still succeeds.
                        if (result instanceof com.alibaba.fastjson.JSONObject) {
                            ((com.alibaba.fastjson.JSONObject) result).getJSONObject("data").remove("timestamp");
                        }
                    } catch (Throwable e) {

                    }
                    // These re-serialized bytes are used both for the MD5 and for the cache write.
                    byte[] dataFormat = JSON.toJSONBytes(result);

                    String md5 = DigestUtils.md5ToHex(dataFormat);

                    mResult = new Response("mtop", result, md5, System.currentTimeMillis());
                    Message msg = mHandler.obtainMessage();
                    msg.obj = response;
                    msg.what = MSG_FLAGS_SUCCESS;
                    // The success message is sent before the cache write is queued; the write then
                    // runs on the cache thread.
                    mHandler.sendMessage(msg);

                    flags = MSG_FLAGS_SUCCESS;

                    if (WXEnvironment.isApkDebugable()) {
                        Log.d(TAG, "mtop success " + mOptions);
                    }

                    // Write cache
                    if (mWriteCache) {
                        final CacheInfo info = new CacheInfo();
                        info.key = mCacheKey;
                        info.data = dataFormat;
                        info.md5 = md5;
                        info.requestTime = System.currentTimeMillis();

                        CacheManager.getInstance().getCacheHandler().post(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        CacheManager.getInstance().cacheForName("JSONData.cache").cache(
                                                info);
                                    }
                                });
                    }

                }
            } else {
                Log.w(TAG, "MTOP failed. options= " + mOptions);
                Log.w(TAG, "MTOP failed. " + response.toString());
            }
        } catch (Throwable e) {
            Log.w(TAG, "MTOP exception. options= " + mOptions);
            Log.w(TAG, "exception " + response.toString(), e);
        }

        // Handle fail
        if (flags == MSG_FLAGS_FAIL) {
            // On failure with cache reading on, the cache is tried; on a miss the 404 Response
            // carries the parsed server body as its fallback.
            if (mReadCache) {
                final Object fallback = result;
                CacheManager.getInstance().getCacheHandler().post(
                        new Runnable() {

                            @Override
                            public void run() {
                                if (!readCache()) {
                                    mResult = new Response("cache", 404,
                                            "Cache not found", fallback, System.currentTimeMillis());
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = MSG_FLAGS_FAIL;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        });
            } else {
                // Otherwise the failure message is the response's toString, or "Mtop fail." when
                // there is no response.
                mResult = new Response("mtop", 404, response != null ? response.toString() : "Mtop fail.", result, System.currentTimeMillis());
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = MSG_FLAGS_FAIL;
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Both success codes report true; MSG_FLAGS_FAIL reports false with whatever Response was
        // stored.
        switch (msg.what) {
            case MSG_FLAGS_SUCCESS:
                if (mCallback != null) {
                    mCallback.onFinished(true, mResult);
                }
                break;
            case MSG_FLAGS_CACHE_SUCCESS:
                if (mCallback != null) {
                    mCallback.onFinished(true, mResult);
                }
                break;
            case MSG_FLAGS_FAIL:
                if (mCallback != null) {
                    mCallback.onFinished(false, mResult);
                }
                break;
            default:
                break;
        }
        // Returns true for every code, including unknown ones.
        return true;
    }
}
