/*
 * Sends an RpcRequest through the app's mtop instance as a POST whose data is the JSON of
 * paramMap, and reads the answer's data into the requested RpcResponse class. post does this
 * synchronously on the caller's thread. remoteBusiness runs post on the thread pool and hands the
 * answer to the callback on the main thread.
 */
package com.youku.passport.service;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.f;
import com.youku.passport.PassportManager;
import com.youku.passport.callback.RpcRequestCallback;
import com.youku.passport.rpc.RpcRequest;
import com.youku.passport.rpc.RpcResponse;
import com.youku.passport.utils.Logger;
import com.youku.passport.utils.RequestUtil;
import com.youku.passport.utils.ThreadPool;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * RpcService over the mtop gateway: the request's parameters are the mtop data, the answer's
 * data is the response.
 */
public class MtopRpcService implements RpcService {
    private static final String TAG = "MtopRpcService";
    private static final int CODE_LOGIN_DONE = 3000;

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever pool thread made the
     * call.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void remoteBusiness(final RpcRequest request, final Class<? extends RpcResponse> responseClass,
                               final RpcRequestCallback callback) {
        ThreadPool.getInstance().executeParallel(new Runnable() {
            @Override
            public void run() {
                final RpcResponse response = post(request, responseClass);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) {
                            callback.onSystemError(null);
                        } else if (response.code == CODE_LOGIN_DONE || "SUCCESS".equals(response.actionType)) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }
                    }
                });
            }
        });
    }

    @Override
    public <T extends RpcResponse> T post(RpcRequest request, Class<T> responseClass) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.API_NAME);
        mtopRequest.setVersion(request.VERSION);
        // paramMap is a LinkedHashMap, so the parameters are serialized in the order they were
        // added.
        mtopRequest.setData(JSON.toJSONString(request.paramMap));
        Mtop mtop = Mtop.a("INNER", PassportManager.getInstance().getContext());
        MtopResponse response = f.a(mtop, mtopRequest).a(MethodEnum.POST).c();
        RequestUtil.handleMtopResponse(response);
        JSONObject data = RequestUtil.getResponse(response.getBytedata());
        try {
            // The data object is serialized again and parsed into responseClass. A missing data
            // object and a parse failure both end as null, which remoteBusiness reports through
            // onSystemError.
            return data == null ? null : JSON.parseObject(data.toJSONString(), responseClass);
        } catch (RuntimeException e) {
            Logger.w(TAG, "bad answer of", request.API_NAME, e);
            return null;
        }
    }
}
