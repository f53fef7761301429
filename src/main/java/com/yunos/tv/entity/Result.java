package com.yunos.tv.entity;

/**
 * A server answer parsed by Gson: the mtop return codes (ret, e.g. "SUCCESS::ok"), or the plain
 * service's code and success flag, and the data of type T.
 */
public class Result<T> {
    public String[] ret;
    public int code;
    public boolean success;
    public T data;

    /** True when the first return code starts with SUCCESS. */
    public boolean isRequestSuccess() {
        return ret != null && ret.length > 0 && ret[0] != null && ret[0].startsWith("SUCCESS");
    }

    /** The error of an answer that arrived but did not succeed: the service's message failed. */
    public com.yunos.tv.error.ErrorCodes errorToMtopErrorCode() {
        return com.yunos.tv.error.ErrorCodes.MTOP_MESSAGE_FAIL;
    }
}
