package com.youku.passport.rpc;

/**
 * Answer of an account server call. code 3000 is a completed login; actionType tells the client
 * what to do next ("SUCCESS", "H5", "REGISTER"...).
 */
public class RpcResponse<T> {
    public int code;
    public String message;
    public String actionType;
    public T returnValue;
}
