package com.youku.passport.callback;

import com.youku.passport.rpc.RpcResponse;

/**
 * Answer of an RpcService call, on the main thread. onError gets the server's refusal (or null),
 * onSystemError a failure of the request itself.
 */
public interface RpcRequestCallback {
    void onSuccess(RpcResponse rpcResponse);

    void onError(RpcResponse rpcResponse);

    void onSystemError(RpcResponse rpcResponse);
}
