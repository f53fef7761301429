/*
 * Converts an mtop answer into a typed Result. The three overridden answer callbacks all go
 * through handle, which parses the response bytes and reads resultCode and resultMsg. Only when
 * the code is SUCCESS does it let the subclass fill the result through onContent, and then it
 * calls exactly one of the two dispatch hooks. Subclasses supply the result object through
 * newResult and may override codeOf or either hook.
 */
package com.youku.passport.adapter;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.a_2;
import com.youku.passport.callback.ICallback;
import com.youku.passport.result.Result;
import com.youku.passport.utils.Logger;
import com.youku.passport.utils.RequestUtil;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Turns the answer of a passport request into a Result for the caller's callback. The answer's
 * data is {"resultCode": 0 for success, "resultMsg": ..., "content": ...}; an answer without data
 * fails with Result.NETWORK_ERROR.
 */
public abstract class RequestAdapterAbs<R extends Result> implements a_2 {
    private static final String TAG = "RequestAdapter";
    protected final ICallback<R> mCallback;

    protected RequestAdapterAbs(ICallback<R> callback) {
        mCallback = callback;
    }

    protected abstract R newResult();

    /** Fills a successful result from the answer's data; a throw turns it into a failure. */
    protected void onContent(JSONObject data, R result) {
    }

    /** The answer's result code. */
    protected int codeOf(JSONObject data) {
        // A missing data object or a missing resultCode key both count as NETWORK_ERROR, so an
        // empty body never reads as success.
        return data != null && data.containsKey("resultCode") ? data.getIntValue("resultCode") : Result.NETWORK_ERROR;
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
        handle(response);
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object requestContext) {
        handle(response);
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
        handle(response);
    }

    private void handle(MtopResponse response) {
        // Called before the null check below, so it receives the raw response whatever the
        // outcome.
        RequestUtil.handleMtopResponse(response);
        JSONObject data = response == null ? null : RequestUtil.getResponse(response.getBytedata());
        R result = newResult();
        result.setResultCode(codeOf(data));
        if (data != null) {
            result.setResultMsg(data.getString("resultMsg"));
        }
        if (result.getResultCode() == Result.SUCCESS) {
            try {
                onContent(data, result);
            } catch (Throwable e) {
                Logger.w(TAG, "bad content", e);
                result.setResultCode(Result.NETWORK_ERROR);
            }
        }
        // Checked again because onContent may have turned a success into NETWORK_ERROR; for
        // example, resultCode 0 with content that makes onContent throw ends in onResultFailure.
        if (result.getResultCode() == Result.SUCCESS) {
            onResultSuccess(result);
        } else {
            onResultFailure(result);
        }
    }

    protected void onResultSuccess(R result) {
        if (mCallback != null) {
            mCallback.onSuccess(result);
        }
    }

    protected void onResultFailure(R result) {
        if (mCallback != null) {
            mCallback.onFailure(result);
        }
    }
}
