/*
 * Wraps one gateway request as a Callable. Each execute builds the request from a factory, sends
 * it through the shared provider and parses the JSON reply into a VipMtopResult whose payload type
 * comes from the class given at construction.
 */
package com.youku.vip.ottsdk.mtop;

import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.youku.android.mws.provider.mtop.MtopProvider;
import com.youku.android.mws.provider.mtop.MtopRequest2;

import java.util.concurrent.Callable;

public class MtopCall<T> implements Callable {
    public static final String TAG = "MtopCall";
    final Callable<MtopRequest2> requestFactory;
    MtopRequest2 currentRequest;
    private Class<T> responseClass;
    private final MtopRequest2 fallbackRequest;


    @Override
    public Object call() throws Exception {
        return execute();
    }

    public MtopCall(@NonNull Callable<MtopRequest2> requestFactory, Class<T> clazz) {
        this.requestFactory = requestFactory;
        this.responseClass = clazz;
        this.fallbackRequest = null;
    }

    /**
     * Returns null on any failure. Exceptions from the factory, the network request or the JSON
     * parsing are logged and swallowed, not thrown, so callers must null-check.
     */
    public VipMtopResult<T> execute() throws Exception {
        VipMtopResult<T> vipMtopResult = null;
        try {
            if (requestFactory != null) {
                // currentRequest is replaced on every call, so repeated executes rebuild the
                // request rather than reuse the previous one.
                currentRequest = requestFactory.call();
            }
            if (currentRequest == null && fallbackRequest != null) {
                currentRequest = fallbackRequest;
            }
            // Passing responseClass into the TypeReference resolves the generic T inside
            // VipMtopResult at runtime, which erasure would otherwise lose.
            vipMtopResult = JSON.parseObject(MtopProvider.getInstance().request(currentRequest),
                    new TypeReference<VipMtopResult<T>>(responseClass) {
                    });
        } catch (Exception e) {
            Log.e(TAG, "error mtop call", e);
        }

        return vipMtopResult;
    }
}
