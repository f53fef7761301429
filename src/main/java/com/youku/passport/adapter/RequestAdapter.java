package com.youku.passport.adapter;

import com.youku.passport.callback.ICallback;
import com.youku.passport.result.Result;

/**
 * A request whose answer carries nothing beyond its result code.
 */
public class RequestAdapter extends RequestAdapterAbs<Result> {
    public RequestAdapter(ICallback<Result> callback) {
        super(callback);
    }

    @Override
    protected Result newResult() {
        return new Result();
    }
}
