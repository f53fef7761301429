package com.youku.passport.service;

import com.youku.passport.callback.RpcRequestCallback;
import com.youku.passport.rpc.RpcRequest;
import com.youku.passport.rpc.RpcResponse;

/**
 * Sends account (havana) requests; the answer's data is read as the given RpcResponse class.
 */
public interface RpcService {
    /**
     * Sends in the background. The callback hears on the main thread: onSuccess for a completed
     * login (code 3000) or actionType SUCCESS, onError for any other answer, onSystemError (null)
     * when there was none.
     */
    void remoteBusiness(RpcRequest request, Class<? extends RpcResponse> responseClass, RpcRequestCallback callback);

    /** Sends and waits; null when there was no answer. */
    <T extends RpcResponse> T post(RpcRequest request, Class<T> responseClass);
}
